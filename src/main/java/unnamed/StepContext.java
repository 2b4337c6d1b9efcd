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
    public Game2 assets = new Game2();
    public Vector exitMovers = new Vector();
    public Vector overlayMovers = new Vector();
    public Vector frontMovers = new Vector();
    public Vector animMovers = new Vector();
    public AnimationPlayer backdrop;
    public boolean backdropShown;
    public boolean active;
    public boolean paused;
    public boolean locked;
    public boolean ready;
    public int phase;
    public int transition;
    public int pendingFlag;

    public StepContext(CreditsGame state)
    {
        this.state = state;
        this.map = new Map(this);
    }

    // New game: resets the game state and loads the first map
    public final void newGame()
    {
    }

    public final Mover getHero()
    {
        return GameConfig.player;
    }

    public final Mover currentMover()
    {
        return GameConfig.player;
    }

    public final void setSpriteList(SpriteList list)
    {
    }

    public final void setHeroPos(int x, int y)
    {
        GameConfig.player.setPosition(x, y);
    }

    public final void refresh()
    {
    }

    public final void openWorldMap()
    {
    }

    public final void setFlag(boolean flag)
    {
    }

    public final void setMode(boolean mode)
    {
    }

    public final void setLevel(int level)
    {
    }

    public final void setStep(int step)
    {
    }

    public final void setParams(int type, int count, int speed)
    {
    }

    public final void setState(int type, int count, int speed)
    {
    }

    public final void render(Graphics g)
    {
    }

    public final void update()
    {
    }

    public final void enter()
    {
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
