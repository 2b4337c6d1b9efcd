/*
 * Checks that the MIDlet opens on the title scene, and that hiding the canvas pauses it with a
 * white prompt above mid-screen that the next key only dismisses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
    @Test
    public void midletStartsToTitle() throws Exception
    {
        Harness.start();
        assertTrue(Harness.firstScene instanceof TitleState);
    }

    @Test
    public void hidingPausesWithAPromptAndTheNextKeyOnlyResumes() throws Exception
    {
        Harness.start();
        GameCanvas canvas = CreditsGame.instance.canvas;
        canvas.hideNotify();
        Image shot = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        canvas.paint(shot.getGraphics());
        int[] row = new int[GameConfig.screenWidth * 12];
        // Reads the 12 pixel rows that end at half the screen height.
        shot.getRGB(row, 0, GameConfig.screenWidth, 0, GameConfig.screenHeight / 2 - 12, GameConfig.screenWidth, 12);
        boolean prompt = false;
        for (int i = 0; i < row.length; i++)
        {
            // Masking off alpha lets any fully white pixel count as the prompt.
            prompt |= (row[i] & 0xffffff) == 0xffffff;
        }
        assertTrue(prompt);

        GameConfig.resetState();
        canvas.keyPressed(-2);
        canvas.keyReleased(-2);
        // The first press only resumed, so no key is held until the second press.
        assertEquals(0, GameConfig.heldKey);
        canvas.keyPressed(-2);
        assertEquals(-2, GameConfig.heldKey);
        canvas.keyReleased(-2);
    }
}
