package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * The title through the running game: the logo, the menu's cursor and music option, and the
 * game-over and game-finished pages that lead back to the menu.
 */
public class TitleTest
{
    private CreditsGame game;

    private void key(int code)
    {
        this.game.onKeyPressed(code);
        this.game.tick();
        this.game.onKeyReleased(code);
    }

    @Test
    public void logoPassesToTheMenuWhoseCursorMovesAndTurnsMusicOff() throws Exception
    {
        Harness.start();
        Harness.reset();
        this.game = CreditsGame.instance;
        boolean[] saves = GameConfig.saveExists;
        GameConfig.saveExists = new boolean[3];
        // the start: the logo plays the jingle, a key passes to the menu and its song
        this.game.titleState.page = 0;
        // as at the program's start, no song has been chosen yet
        this.game.musicRequested = false;
        MusicPlayer.currentSong = null;
        this.game.setState(this.game.titleState, false, true, false);
        assertEquals("tiger", MusicPlayer.currentSong);
        this.key(48);
        assertSame(this.game.titleState, this.game.currentState);
        assertEquals(1, this.game.titleState.page);
        assertEquals("0", MusicPlayer.currentSong);

        this.key(-2);
        assertEquals(1, this.game.titleState.cursor);
        // no save: New game, Music, Exit, so up from the top wraps to Exit, row 2
        this.key(-1);
        this.key(-1);
        assertEquals(2, this.game.titleState.cursor);
        this.key(-1);
        this.key(-5);
        assertFalse(GameConfig.musicOn);
        assertEquals(300, this.game.music.player.getState());
        this.key(-5);
        assertTrue(GameConfig.musicOn);
        assertEquals(400, this.game.music.player.getState());

        // with a save Continue is the second row, so Exit is row 3
        GameConfig.saveExists = new boolean[] { false, true, false };
        this.key(-1);
        this.key(-1);
        assertEquals(3, this.game.titleState.cursor);
        GameConfig.saveExists = saves;
    }

    @Test
    public void gameOverAndCreditsLeadBackToTheMenu() throws Exception
    {
        Harness.start();
        Harness.reset();
        this.game = CreditsGame.instance;
        // as opcode 56 and the hero's death do
        this.game.titleState.page = 13;
        this.game.setState(this.game.titleState, true, true, true);
        assertEquals("0", MusicPlayer.currentSong);
        // a key held from the fight does not skip the page at once
        this.key(-5);
        assertEquals(13, this.game.titleState.page);
        for (int i = 0; i < 11; i++)
        {
            this.game.tick();
        }
        this.key(-5);
        assertEquals(1, this.game.titleState.page);

        // opcode 54: the credits roll until CreditsGame ends them
        this.game.titleState.page = 2;
        this.game.setState(this.game.titleState, true, true, true);
        assertTrue(this.game.endingActive);
        this.game.tick();
        assertEquals(2, this.game.titleState.page);
        this.game.endingActive = false;
        this.game.tick();
        assertEquals(1, this.game.titleState.page);
    }
}
