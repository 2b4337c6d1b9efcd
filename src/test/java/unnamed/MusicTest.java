/*
 * Checks which song MusicPlayer picks for each scene and map, and whether scene changes start,
 * keep or stop it. pause starts the harness and pauses the game. It then copies the global map
 * name, title page and both song fields before forcing page 1. restore writes them back and only
 * then resumes, so each test may overwrite those statics freely. Player states are compared with
 * the MIDP constants 300 (PREFETCHED) and 400 (STARTED).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
 * The song choice rules of MusicPlayer and CreditsGame.playMusic. /PlaySound.bin names songs 2, 3
 * and 4 for map01, map02 and map40. The game is paused (CreditsGame.exit) so its thread keeps
 * still while a test changes scenes.
 */
public class MusicTest
{
    private CreditsGame game;
    /**
     * Globals that every test may change, copied before each test and written back after it.
     */
    private String mapName;
    private int page;
    private String now;
    private String next;

    @Before
    public void pause() throws Exception
    {
        Harness.start();
        this.game = CreditsGame.instance;
        // Pausing before the copies are taken keeps the game thread from changing the song between
        // saving and restoring it.
        this.game.exit();
        this.mapName = Map.mapName;
        this.page = this.game.titleState.page;
        // With page 0 the map scene picks tiger, as chooseSongPlaysTigerOnTheLogoAndTheTableOnMaps
        // shows, so page 1 is the setting under which the ordinary choices hold.
        this.game.titleState.page = 1;
        this.now = MusicPlayer.currentSong;
        this.next = MusicPlayer.nextSong;
    }

    @After
    public void restore()
    {
        Map.mapName = this.mapName;
        this.game.titleState.page = this.page;
        MusicPlayer.currentSong = this.now;
        MusicPlayer.nextSong = this.next;
        // Resumed last, so the thread restarts with the restored values already in place.
        this.game.resume();
    }

    @Test
    public void nextSongForNamesTheSongOfTheSceneEntered()
    {
        Map.mapName = "map02.map";
        // map02 gives song 3, and the call also leaves its answer in nextSong, as the next line
        // checks.
        assertEquals("3", MusicPlayer.nextSongFor(this.game, this.game.titleState, this.game.stepContext));
        assertEquals("3", MusicPlayer.nextSong);
        assertEquals("3", MusicPlayer.nextSongFor(this.game, this.game.stepContext, this.game.displaySettings));
        // back from the menu the map keeps whatever plays
        MusicPlayer.currentSong = "tiger";
        assertEquals("tiger", MusicPlayer.nextSongFor(this.game, this.game.displaySettings, this.game.stepContext));
        // The title scene gives song 0, whatever the map.
        assertEquals("0", MusicPlayer.nextSongFor(this.game, null, this.game.titleState));
        Map.mapName = "map99.map";
        // A map with no song gives -1, for the map scene and for level alike.
        assertEquals("-1", MusicPlayer.nextSongFor(this.game, null, this.game.stepContext));
        assertEquals("-1", MusicPlayer.nextSongFor(this.game, null, this.game.level));
    }

    @Test
    public void chooseSongPlaysTigerOnTheLogoAndTheTableOnMaps()
    {
        // With page 0 the map scene gets tiger, even before any map is set.
        this.game.titleState.page = 0;
        this.chosen(this.game.stepContext, "tiger");
        this.game.titleState.page = 1;
        this.chosen(this.game.titleState, "0");
        Map.mapName = "map40.map";
        this.chosen(this.game.displaySettings, "4");
        Map.mapName = "map99.map";
        // nextSongFor gave -1 for this unknown map, but chooseSong on the map scene gives song 1.
        this.chosen(this.game.stepContext, "1");
        // For level, chooseSong returns no player at all and records -1.
        assertNull(MusicPlayer.chooseSong(this.game, this.game.level));
        assertEquals("-1", MusicPlayer.currentSong);
    }

    private void chosen(Scene scene, String song)
    {
        // The player it builds is closed at the end, so each check leaves no open player behind.
        MusicPlayer player = MusicPlayer.chooseSong(this.game, scene);
        assertEquals(song, MusicPlayer.currentSong);
        // no sound device here: MicroEmulator's player still reaches PREFETCHED
        assertEquals(300, player.player.getState());
        player.close();
    }

    @Test
    public void scenesChangeTheSongAndTheMenuKeepsIt()
    {
        // Saved so that the last line can put the game back in the scene it was in.
        Scene scene = this.game.currentState;
        Map.mapName = "map01.map";
        this.game.setState(this.game.stepContext, false, false, true);
        assertEquals("2", MusicPlayer.currentSong);
        MusicPlayer mapSong = this.game.music;
        // Entering the map scene starts the song (STARTED).
        assertEquals(400, mapSong.player.getState());
        this.game.setState(this.game.displaySettings, false, false, true);
        this.game.setState(this.game.stepContext, false, false, true);
        // A trip into the menu and back keeps the very same MusicPlayer rather than building a new
        // one.
        assertSame(mapSong, this.game.music);
        Map.mapName = "map02.map";
        this.game.setState(this.game.stepContext, false, false, true);
        assertEquals("3", MusicPlayer.currentSong);
        // hiding stops the song, resuming plays it again
        this.game.exit();
        assertEquals(300, this.game.music.player.getState());
        this.game.resume();
        assertEquals(400, this.game.music.player.getState());
        // Paused again before the title switch, so the game is paused when restore resumes it.
        this.game.exit();
        this.game.setState(this.game.titleState, false, false, true);
        assertEquals("0", MusicPlayer.currentSong);
        this.game.setState(scene, false, false, false);
    }
}
