/*
 * The map scene: the hero on the current map, his keys, the triggers, exits and enemies, the
 * weather and the HUD.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class StepContext implements Scene, Loadable
{
    // the CreditsGame that owns this scene
    public CreditsGame state;
    public Map map;
    public PathFinder pathFinder = new PathFinder();
    public Vector enemies = new Vector();
    public Vector hitEffects = new Vector();
    public Vector shots = new Vector();
    public Vector itemDrops = new Vector();
    public AnimationPlayer backdrop;
    public boolean backdropShown;
    public boolean active;
    public boolean paused;
    public boolean locked;
    public boolean ready;
    public int phase;
    public int transition;
    // the weather (0 none, 2 snow, others rain), set through setState
    public int weather;
    private int[] dropX;
    private int[] dropY;
    private int dropSpeed;
    // system commands 0, 1 and 2 (plain values nothing else reads)
    public int step;
    public boolean mode;
    public boolean flag;
    // the hero's category slot
    public static final int HERO_SLOT = 0;

    public StepContext(CreditsGame state)
    {
        this.state = state;
        this.map = new Map(this);
    }

    // New game: resets the game state and loads the first map
    public final void newGame()
    {
        GameConfig.load();
        GameConfig.cache.clear();
        ScriptManager.clearScripts();
        ScriptManager.clearCache();
        ScriptManager.registerDefaults();
        CreditsGame.clearMessages();
        GameConfig.eventList.removeAllElements();
        GameConfig.pool = new BuffList();
        GameConfig.slots = new Item[3];
        GameConfig.cooldowns = new int[4];
        GameConfig.skillLevels = new int[8];
        GameConfig.quickItem1 = -1;
        GameConfig.quickItem2 = -1;
        GameConfig.focusSlot = HERO_SLOT;
        GameConfig.focusMoveX = 0;
        GameConfig.focusMoveY = 0;
        GameConfig.textBoxShown = false;
        GameConfig.listShown = false;
        GameConfig.choiceShown = false;
        GameConfig.storyShown = false;
        Hero.money = 1000;
        Hero.statPoints = 10;
        Hero.growthBase = new int[] { 10, 10, 10, 10 };
        GameConfig.heroStats = new Hero();
        GameConfig.heroStats.setup(0, 1);
        Mover hero = new Mover(HERO_SLOT, null, this.pathFinder, this.map);
        hero.stats = GameConfig.heroStats;
        hero.setBehavior(0);
        GameConfig.player = hero;
        this.state.resetCurtain();
        this.map.loadMap("map01", -1, -1, false, false);
    }

    public final Mover getHero()
    {
        return GameConfig.player;
    }

    public final Mover currentMover()
    {
        return GameConfig.player;
    }

    // a map's movers start with the hero (his sheet again: unloading the last map released it)
    public final void setSpriteList(SpriteList list)
    {
        this.getHero().loadType();
        list.add(this.getHero());
    }

    public final void setHeroPos(int x, int y)
    {
        GameConfig.player.setPosition(x, y);
    }

    // the map is loaded
    public final void refresh()
    {
        this.ready = true;
    }

    // reaching the world map saves to the second slot, as the tips say
    public final void openWorldMap()
    {
        DialogManager.loadMap(this.state, "worldmap.map", -1, -1);
        this.state.router.save(1);
    }

    public final void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    public final void setMode(boolean mode)
    {
        this.mode = mode;
    }

    // SwitchHero: the hero takes the character of that slot
    public final void switchHero(int slot)
    {
        this.getHero().slot = slot;
        this.getHero().loadType();
        GameConfig.focusSlot = slot;
    }

    public final void setStep(int step)
    {
        this.step = step;
    }

    // SetWeather
    public final void setWeather(int type, int count, int speed)
    {
        this.setState(type, count, speed);
    }

    // weather of a type (0 none, 2 snow, others rain), count * 4 drops falling speed * 4 (rain)
    // or speed (snow) pixels a frame
    public final void setState(int type, int count, int speed)
    {
        this.weather = type;
        this.dropX = new int[count << 2];
        this.dropY = new int[count << 2];
        this.dropSpeed = speed;
        for (int i = 0; i < this.dropX.length; i++)
        {
            this.dropX[i] = RandomUtil.nextInt(0, GameConfig.screenWidth);
            this.dropY[i] = RandomUtil.nextInt(0, GameConfig.screenHeight);
        }
    }

    public final void render(Graphics g)
    {
        this.map.paint(g, 0, 0, true);
        if (this.weather != 0)
        {
            g.setColor(this.weather == 2 ? 0xffffff : 0xa0c0ff);
            for (int i = 0; i < this.dropX.length; i++)
            {
                if (this.weather == 2)
                {
                    g.fillRect(this.dropX[i], this.dropY[i], 2, 2);
                    this.dropY[i] += this.dropSpeed;
                    this.dropX[i] += (i & 1) == 0 ? 1 : -1;
                }
                else
                {
                    g.drawLine(this.dropX[i], this.dropY[i], this.dropX[i] - 2, this.dropY[i] + 6);
                    this.dropY[i] += this.dropSpeed << 2;
                    this.dropX[i] -= this.dropSpeed;
                }
                if (this.dropY[i] > GameConfig.screenHeight)
                {
                    this.dropY[i] = 0;
                    this.dropX[i] = RandomUtil.nextInt(0, GameConfig.screenWidth + 20);
                }
            }
        }
        this.state.drawKeyHints(g);
    }

    public final void update()
    {
        Mover hero = this.getHero();
        Map map = this.map;
        if (this.state.chainActive)
        {
            this.state.handleKeys();
        }
        // a running script holds the hero, except the key tutorial, which waits for his keys
        if (GameConfig.battleMode || this.state.chainActive)
        {
            if (GameConfig.isUpKey())
            {
                hero.steerUp(map, true);
            }
            else if (GameConfig.isDownKey())
            {
                hero.steerDown(map, true);
            }
            else if (GameConfig.isLeftKey())
            {
                hero.steerLeft(map, true);
            }
            else if (GameConfig.isRightKey())
            {
                hero.steerRight(map, true);
            }
            else if (GameConfig.isFireKey())
            {
                GameConfig.resetState();
                if (this.interact(hero))
                {
                    return;
                }
                Enemy.heroAction(this, 5);
            }
            else if (GameConfig.isLeftSoftKey())
            {
                DisplaySettings.menuOpen = false;
                this.state.setState(this.state.displaySettings, false, true, false);
                return;
            }
            else if (GameConfig.keyDigit() == 0)
            {
                // key 0 saves to the second slot on the world map only, as the tips say
                GameConfig.resetState();
                if ("worldmap.map".equals(Map.mapName))
                {
                    this.state.router.save(1);
                }
            }
            else if (GameConfig.keyDigit() == 1 || GameConfig.keyDigit() == 3 || GameConfig.keyDigit() == 7 || GameConfig.keyDigit() == 9)
            {
                int key = GameConfig.keyDigit();
                GameConfig.resetState();
                Enemy.heroAction(this, key);
            }
        }
        // while he attacks, Enemy.updateBattle plays his blow (move would reset moving)
        if (hero.moving != 8)
        {
            hero.move(map);
        }
        for (Mover m = map.spriteList.head; m != null; m = m.next)
        {
            // enemies, shots, effects and chests (negative slots) are not NPCs
            if (m != hero && m.slot > -1)
            {
                m.move(map);
            }
        }
        if (hero.tileChanged)
        {
            for (int i = 0; i < map.triggers.size(); i++)
            {
                GameEvent t = (GameEvent)map.triggers.elementAt(i);
                if (t.autoStart && t.area.x <= hero.x && hero.x < t.area.x + t.area.width && t.area.y <= hero.y && hero.y < t.area.y + t.area.height)
                {
                    t.trigger(this);
                    return;
                }
            }
        }
        Enemy.updateBattle(this);
        DisplaySettings.autoUse();
        map.centerOnHero();
        map.checkExits(hero.x, hero.y);
    }

    // fire: the trigger or the chest the hero faces; false when there is none
    private boolean interact(Mover hero)
    {
        int aheadX = hero.x + (hero.direction == 2 ? -12 : hero.direction == 3 ? 12 : 0);
        int aheadY = hero.y + (hero.direction == 1 ? -12 : hero.direction == 0 ? 12 : 0);
        for (int i = 0; i < this.map.triggers.size(); i++)
        {
            GameEvent t = (GameEvent)this.map.triggers.elementAt(i);
            if (!t.autoStart && (t.area.x <= aheadX && aheadX < t.area.x + t.area.width && t.area.y <= aheadY && aheadY < t.area.y + t.area.height || t.actor != hero && hero.isAheadOf(t.actor)))
            {
                t.trigger(this);
                return true;
            }
        }
        for (Mover m = this.map.spriteList.head; m != null; m = m.next)
        {
            if (m instanceof TreasureBox && hero.isAheadOf(m))
            {
                ((TreasureBox)m).open();
                return true;
            }
        }
        return false;
    }

    public final void enter()
    {
        this.map.needsCenter = true;
        this.map.viewDirty = true;
    }

    public final void exit()
    {
    }

    public final void load(DataInputStream stream) throws IOException
    {
        this.map.load(stream);
    }

    public final void bind(SaveWriter writer)
    {
        this.map.bind(writer);
    }
}
