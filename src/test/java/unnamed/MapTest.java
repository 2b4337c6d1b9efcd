package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/*
 * The map scene through the real game. The canvas is hidden (the game's own pause) so that the
 * game thread stands still, and the tests step the frames themselves: what tick does when no
 * dialog is open (the scripts, then the scene), then the paint.
 */
public class MapTest
{
    static CreditsGame game;
    static Graphics g;

    @BeforeClass
    public static void pause() throws Exception
    {
        Harness.start();
        game = CreditsGame.instance;
        g = Image.createImage(176, 220).getGraphics();
        game.canvas.hideNotify();
    }

    @AfterClass
    public static void resume()
    {
        // the next key resumes the game
        game.canvas.keyPressed(-5);
        game.canvas.keyReleased(-5);
    }

    static void frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            game.scriptManager.updateAll();
            game.updateScene();
            game.renderFrame(g);
        }
    }

    // a new game, played until the loading screen is gone
    static StepContext newGame()
    {
        game.stepContext.newGame();
        frames(25);
        return game.stepContext;
    }

    static void hold(int key, int n)
    {
        game.onKeyPressed(key);
        frames(n);
        game.onKeyReleased(key);
    }

    static void putHero(int tileX, int tileY, int direction)
    {
        GameConfig.player.setPosition(tileX * 16 + 8, tileY * 16 + 8);
        GameConfig.player.direction = direction;
    }

    // east from tile 18, 7: map01 to map02, map02 to the world map
    static void takeTheEastExit()
    {
        putHero(18, 7, 3);
        hold(-4, 6);
        frames(25);
    }

    @Test
    public void newGameFromTheTitleLoadsMap01() throws Exception
    {
        // the title menu (a test before may have left the game-over page)
        game.titleState.page = 1;
        game.setState(game.titleState, false, true, false);
        game.titleState.cursor = 0;
        game.onKeyPressed(-5);
        frames(1);
        game.onKeyReleased(-5);
        // the loading screen shows first, then the map scene draws
        assertTrue(CreditsGame.introProgress < 100);
        frames(25);
        assertEquals(100, CreditsGame.introProgress);
        assertTrue(game.currentState == game.stepContext);
        assertEquals("map01.map", Map.mapName);
        assertEquals(4, GameConfig.player.tileX);
        assertEquals(7, GameConfig.player.tileY);
        assertTrue(GameConfig.heroStats.hp > 0);
        assertTrue(GameConfig.player.stats == GameConfig.heroStats);
    }

    @Test
    public void theHeroWalksUntilAWallAndTheCameraFollows()
    {
        StepContext s = newGame();
        int x = GameConfig.player.x;
        hold(-4, 3);
        assertTrue(GameConfig.player.x > x);
        // the wall at x 7 stops him on tile 6
        hold(-4, 20);
        assertEquals(6, GameConfig.player.tileX);
        assertEquals(7, GameConfig.player.tileY);
        // down the open east side, the camera follows
        putHero(17, 3, 0);
        hold(56, 60);
        assertEquals(13, GameConfig.player.tileY);
        assertTrue(s.map.cameraY > 0);
        // the phoenix form flies over the wall
        putHero(6, 7, 3);
        s.currentMover().setControlled(true);
        hold(-4, 6);
        s.currentMover().setControlled(false);
        assertTrue(GameConfig.player.tileX > 7);
    }

    @Test
    public void npcsMoveByTheirBehaviour()
    {
        StepContext s = newGame();
        Mover idle = s.map.spriteList.get(3);
        Mover patrol = s.map.spriteList.get(21);
        Mover wander = s.map.spriteList.get(26);
        int idleX = idle.x;
        int patrolX = patrol.x;
        frames(12);
        assertEquals(idleX, idle.x);
        // the patrol walks four tiles along its facing (east) and comes back
        assertTrue(patrol.x > patrolX);
        assertEquals(patrol.y, 11 * 16 + 8);
        frames(40);
        assertTrue(wander.path != null);
        assertFalse(s.map.spriteList.get(2) != null);
    }

    @Test
    public void theChaserClosesInOnTheHero()
    {
        StepContext s = newGame();
        Mover chaser = s.map.spriteList.get(15);
        // at the top the sprites drawn before the Chaser are other NPCs, never the hero
        putHero(4, 3, 0);
        Mover hero = GameConfig.player;
        int before = Math.abs(chaser.tileX - hero.tileX) + Math.abs(chaser.tileY - hero.tileY);
        frames(150);
        int after = Math.abs(chaser.tileX - hero.tileX) + Math.abs(chaser.tileY - hero.tileY);
        assertTrue(before > 5);
        assertTrue("distance " + after, after <= 1);
    }

    @Test
    public void anExitLoadsTheTargetMapAtItsTile()
    {
        newGame();
        takeTheEastExit();
        assertEquals("map02.map", Map.mapName);
        assertEquals(2, GameConfig.player.tileX);
        assertEquals(6, GameConfig.player.tileY);
        // its two enemies stand in the battle list
        assertEquals(2, game.stepContext.enemies.size());
        // and the way back
        putHero(1, 6, 2);
        hold(-3, 6);
        frames(25);
        assertEquals("map01.map", Map.mapName);
        assertEquals(17, GameConfig.player.tileX);
    }

    static void press(int key)
    {
        hold(key, 1);
        frames(1);
    }

    @Test
    public void aFightOnMap02EndsInAKillAndItsDropInTheBag()
    {
        StepContext s = newGame();
        // skill one learned in the system menu: left soft key, down to the skills, fire, fire
        press(-6);
        press(-2);
        press(-2);
        press(-5);
        press(-5);
        press(-7);
        press(-7);
        takeTheEastExit();
        int money = Hero.money;
        // a few steps toward the enemies, then skill one and fire until one dies
        hold(-4, 12);
        for (int i = 0; i < 20 && s.enemies.size() == 2; i++)
        {
            press(49);
            hold(-5, 6);
        }
        assertEquals(1, s.enemies.size());
        assertTrue(GameConfig.heroStats.hp > 0);
        assertTrue(GameConfig.heroStats.exp > 0);
        assertTrue(Hero.money > money);
        // the drop lands: money goes to the purse, an item into the bag
        Missile drop = (Missile)s.itemDrops.elementAt(0);
        money = Hero.money;
        frames(25);
        assertEquals(0, s.itemDrops.size());
        assertEquals(money + drop.item.goldAmount, Hero.money);
        assertTrue(drop.item.goldAmount > 0 || GameConfig.pool.contains(drop.item.name));
    }

    @Test
    public void theWorldMapExitOpensItAndSavesToTheSecondSlot()
    {
        newGame();
        takeTheEastExit();
        GameConfig.saveExists[1] = false;
        takeTheEastExit();
        assertEquals("worldmap.map", Map.mapName);
        assertEquals(3, GameConfig.player.tileX);
        assertTrue(GameConfig.saveExists[1]);
    }

    @Test
    public void enteringAnAutoTriggerStartsItsScript()
    {
        newGame();
        putHero(2, 13, 2);
        hold(-3, 6);
        frames(2);
        boolean shown = GameConfig.popup != null && "A demo trigger ran.".equals(GameConfig.popup.text);
        for (int i = 0; i < GameConfig.messageQueue.size(); i++)
        {
            shown |= "A demo trigger ran.".equals(((TimedPopup)GameConfig.messageQueue.elementAt(i)).text);
        }
        assertTrue(shown);
    }

    @Test
    public void aChestOpensOnceAndGivesItsGold()
    {
        newGame();
        int gold = Hero.money;
        putHero(2, 3, 1);
        game.onKeyPressed(-5);
        frames(1);
        game.onKeyReleased(-5);
        assertEquals(gold + 100, Hero.money);
        TreasureBox box = null;
        for (Mover m = game.stepContext.map.spriteList.head; m != null; m = m.next)
        {
            box = m instanceof TreasureBox ? (TreasureBox)m : box;
        }
        assertNotNull(box);
        assertTrue(box.opened);
        game.onKeyPressed(-5);
        frames(1);
        game.onKeyReleased(-5);
        assertEquals(gold + 100, Hero.money);
    }

    @Test
    public void map40HasWeather()
    {
        StepContext s = newGame();
        assertEquals(0, s.weather);
        putHero(10, 13, 0);
        hold(-2, 6);
        frames(25);
        assertEquals("map40.map", Map.mapName);
        assertEquals(3, s.weather);
        assertEquals(5, GameConfig.player.tileX);
        assertEquals(2, GameConfig.player.tileY);
    }

    @Test
    public void releasedSpritesTranslucentImagesAndAMapWithNoMoversDraw()
    {
        // a released image sprite draws nothing
        ImageSprite sprite = new ImageSprite();
        sprite.image = Image.createImage(4, 4);
        sprite.update();
        sprite.render(g, 0, 0);
        // the translucency level is the alpha the pixels get
        int[] pixel = new int[1];
        TranslucentImage.toTranslucent(Image.createImage(2, 2), 200).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(200, pixel[0] >>> 24);
        // a scene's own map40 has no movers and no sprites between them
        newGame();
        Map map = new Map(game.stepContext);
        map.loadMap("map40", 0, 0, true, false);
        assertEquals(0, map.spriteList.count);
        map.paint(g, 0, 0, true);
    }

    @Test
    public void aSceneMapSkipsItsActorsAndTriggersAndAShortMapFails() throws Exception
    {
        newGame();
        Map map = new Map(game.stepContext);
        map.loadMap("map01", 0, 0, true, false);
        // its exits are read whole: the east one leads to map02
        map.checkExits(19 * 16 + 8, 7 * 16 + 8);
        assertEquals("map02.map", Map.mapName);
        // map01 without its last bytes
        File whole = new File(MapTest.class.getResource("/map01.map").toURI());
        File cut = new File(whole.getParentFile(), "cut.map");
        byte[] data = new byte[(int)whole.length() - 4];
        InputStream in = MapTest.class.getResourceAsStream("/map01.map");
        for (int n = 0; n < data.length; n += in.read(data, n, data.length - n))
        {
        }
        in.close();
        FileOutputStream out = new FileOutputStream(cut);
        out.write(data);
        out.close();
        try
        {
            new Map(game.stepContext).loadMap("cut", 0, 0, true, false);
            fail("a map cut short loads");
        }
        catch (Exception e)
        {
            assertTrue(e instanceof java.io.EOFException);
        }
        finally
        {
            cut.delete();
        }
    }

    @Test
    public void aFollowerDropsItsPathWhenTheNextTileIsAWall()
    {
        StepContext s = newGame();
        Mover follower = s.map.spriteList.get(25);
        follower.setPosition(6 * 16 + 8, 7 * 16 + 8);
        GameConfig.player.tileChanged = false;
        // the next step, east to 7, 7, is the wall
        follower.path = new int[] { 7 | 7 << 16 };
        follower.pathIndex = 0;
        assertFalse(new PathFollower(follower).update(s.map));
        assertTrue(follower.path == null);
    }
}
