package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SceneTest
{
    private ByteArrayOutputStream buf;

    private DataOutputStream begin()
    {
        this.buf = new ByteArrayOutputStream();
        return new DataOutputStream(this.buf);
    }

    private DataInputStream in()
    {
        return new DataInputStream(new ByteArrayInputStream(this.buf.toByteArray()));
    }

    // a track as Track.load reads it: keys are {x, y, action, time}
    private Track track(Level level, int start, int end, int[][] keys) throws Exception
    {
        DataOutputStream o = begin();
        o.writeByte(1);
        o.writeShort(start);
        o.writeShort(end);
        o.writeShort(keys.length);
        for (int i = 0; i < keys.length; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                o.writeShort(keys[i][j]);
            }
        }
        o.writeUTF("T_01");
        Track track = new Track(0, level);
        track.load(in());
        return track;
    }

    // the colour the track draws at screen pixel (x, y) at a time of its scene
    private int colourAt(Track track, Level level, int time, int x, int y)
    {
        level.currentTime = time;
        Image image = Image.createImage(176, 220);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        track.render(g, 0, 0);
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    // T_01: action 0 shows 0xe03030 then 0xa02020 (100 ms each), action 1 shows white
    @Test
    public void trackFollowsItsKeyframesAndShowsTheirActionFrames() throws Exception
    {
        Harness.start();
        Level level = new Level(CreditsGame.instance);
        level.map = new Map(CreditsGame.instance.stepContext);
        Track t = track(level, 0, 30, new int[][] { { 10, 50, 0, 0 }, { 110, 50, 0, 10 }, { 110, 50, 1, 20 } });

        Point p = t.interpolate(5);
        assertEquals(60, p.x);
        assertEquals(50, p.y);
        assertEquals(60, t.x);
        assertEquals(-10000, t.interpolate(25).x);

        // one scene step is one 100 ms step of the action
        assertEquals(0xe03030, colourAt(t, level, 0, 10, 40));
        assertEquals(0xa02020, colourAt(t, level, 1, 20, 40));
        assertEquals(0xa02020, colourAt(t, level, 5, 60, 40));
        // between the 2nd and 3rd keyframe the 2nd one's action runs on; at the last, its own
        assertEquals(0xa02020, colourAt(t, level, 15, 110, 40));
        assertEquals(0xffffff, colourAt(t, level, 20, 110, 40));
        assertEquals(0, colourAt(t, level, 25, 110, 40));
    }

    @Test
    public void aTrackIsCulledInMapSpaceAndOnlyInItsTime() throws Exception
    {
        Harness.start();
        Level level = new Level(CreditsGame.instance);
        level.map = new Map(CreditsGame.instance.stepContext);
        Track t = track(level, 5, 15, new int[][] { { 100, 50, 0, 5 }, { 100, 50, 1, 15 } });

        // before its start the map still asks it (its frame lookup must not run before keyframe 0)
        level.currentTime = 2;
        assertTrue(t.overlaps(0, 0, 176, 220));
        assertEquals(0, colourAt(t, level, 2, 100, 40));

        level.map.cameraX = 80;
        level.currentTime = 8;
        assertTrue(t.overlaps(80, 0, 176, 220));
        assertFalse(t.overlaps(200, 0, 176, 220));
        assertEquals(0xa02020, colourAt(t, level, 8, 20, 40));
    }

    private static boolean has(Active[] layer, Active sprite)
    {
        for (int i = 0; i < layer.length; i++)
        {
            if (layer[i] == sprite)
            {
                return true;
            }
        }
        return false;
    }

    private static void step(CreditsGame game)
    {
        game.scriptManager.updateAll();
        game.updateScene();
    }

    // scene.sc (Trailer "scene", then an info popup) on map01, stepped as CreditsGame.tick steps it
    @Test
    public void theShippedScenePlaysOnTheMapThenItsScriptGoesOn() throws Exception
    {
        Harness.start();
        CreditsGame game = CreditsGame.instance;
        game.exit();
        try
        {
            game.stepContext.newGame();
            // the loading screen holds the scenes until the frames have drawn it
            for (int i = 0; i < 100 && CreditsGame.introProgress < 100; i++)
            {
                Thread.sleep(50);
            }
            ObjectTable script = ScriptManager.loadScript("/scene", GameConfig.player, false);
            ScriptManager.registerScript(script);
            Level level = game.level;
            assertSame(level, game.currentState);
            assertTrue(level.playing);
            assertEquals(1, level.mode);
            assertFalse(level.ownsMap);
            assertSame(game.stepContext.map, level.map);
            assertTrue(has(level.map.layer1Sprites, level.frontTracks[0]));
            assertTrue(has(level.map.layer2Sprites, level.overlayTracks[0]));

            // the TalkCommand at 12 opens a dialog line, which holds the clock and the script
            for (int i = 0; i < 20 && !GameConfig.textBoxShown; i++)
            {
                step(game);
            }
            assertEquals(12, level.currentTime);
            int line = script.line;
            step(game);
            step(game);
            assertEquals(12, level.currentTime);
            assertEquals(line, script.line);
            GameConfig.textBoxShown = false;

            // the layout's last end time is 45; the camera panned to (48, 32)
            for (int i = 0; i < 60 && game.currentState == level; i++)
            {
                step(game);
            }
            assertSame(game.stepContext, game.currentState);
            assertEquals(46, level.currentTime);
            assertFalse(level.playing);
            Map map = game.stepContext.map;
            assertFalse(has(map.layer1Sprites, level.frontTracks[0]));
            assertFalse(has(map.layer2Sprites, level.overlayTracks[0]));
            step(game);
            assertTrue(script.line > line);
            TimedPopup shown = GameConfig.messageQueue.isEmpty() ? GameConfig.popup : (TimedPopup)GameConfig.messageQueue.lastElement();
            assertEquals("The scene is over.", shown.text);
        }
        finally
        {
            game.resume();
        }
    }

    // a scene file that is not there gives no scene to wait for, and none is entered
    @Test
    public void aMissingSceneIsNotEntered() throws Exception
    {
        Harness.start();
        CreditsGame game = CreditsGame.instance;
        Scene before = game.currentState;
        assertNull(DialogManager.loadScene(game, "missing"));
        assertSame(before, game.currentState);
    }

    // a scene over black built as DialogManager.loadScene builds one, stepped frame by frame
    @Test
    public void theClockStepsFiresEventsAtTheirTimeMovesTheCameraAndEnds() throws Exception
    {
        Harness.start();
        CreditsGame game = CreditsGame.instance;
        Scene before = game.currentState;
        game.exit();
        try
        {
            Level level = game.level;
            level.mode = 0;
            level.ownsMap = false;
            level.tracks = new Track[] { track(level, 0, 8, new int[][] { { 30, 60, 0, 0 }, { 90, 60, 0, 8 } }) };
            level.backTracks = new Track[0];
            level.frontTracks = level.tracks;
            level.overlayTracks = new Track[0];
            DataOutputStream o = begin();
            o.writeShort(3);
            o.writeInt(0x123456);
            o.writeInt(0x654321);
            o.writeInt(4);
            o.writeBoolean(true);
            o.writeBoolean(false);
            o.writeInt(0);
            SavedStats flash = new SavedStats();
            flash.load(in());
            level.events = new LevelEvent[] { flash };
            o = begin();
            o.writeByte(2);
            o.writeByte(1);
            o.writeShort(0);
            o.writeShort(4);
            o.writeShort(0);
            o.writeShort(0);
            o.writeShort(50);
            o.writeShort(25);
            o.writeByte(0);
            o.writeShort(0);
            o.writeShort(8);
            level.layout = new ScriptReader();
            level.layout.load(in(), level);
            level.playing = true;
            level.elapsed = 0;
            game.setState(level, false, true, false);
            CreditsGame.flashColorA = 0;
            GameConfig.textBoxShown = false;

            int[] cameraX = { 0, 10, 20, 30, 40, 40, 40, 40, 40 };
            for (int step = 0; step <= 8; step++)
            {
                level.update();
                assertEquals(step, level.currentTime);
                assertEquals(step < 3 ? 0 : 0x123456, CreditsGame.flashColorA);
                assertEquals(cameraX[step], level.map.cameraX);
                assertTrue(level.playing);
            }

            // past the last end time: back to the map scene, and the waiting script may go on
            level.update();
            assertEquals(game.stepContext, game.currentState);
            assertFalse(level.playing);
            assertNull(level.map);
        }
        finally
        {
            game.setState(before, false, false, false);
            game.resume();
        }
    }
}
