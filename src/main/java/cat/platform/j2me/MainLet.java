/*
 * The MIDlet: starts the game on a full-screen canvas.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.CreditsGame;
import unnamed.GameCanvas;
import unnamed.GameConfig;

public final class MainLet extends MIDlet
{
    /**
     * Set by the constructor; quitApp reaches the running MIDlet through it, so it needs the
     * constructor to have run first.
     */
    public static MainLet instance;
    // CreditsGame.setState notes each scene change here; it is never shown
    public Form frm_test = new Form("test");
    private GameCanvas canvas;

    public MainLet()
    {
        instance = this;
    }

    protected void startApp()
    {
        // startApp can be called again after a pause; a canvas already built means setup is done,
        // so no second game or thread is made.
        if (this.canvas != null)
        {
            return;
        }
        this.canvas = new GameCanvas();
        // The canvas size is stored in GameConfig before load, the game's construction and enter
        // run.
        GameConfig.screenWidth = this.canvas.getWidth();
        GameConfig.screenHeight = this.canvas.getHeight();
        GameConfig.load();
        CreditsGame game = new CreditsGame();
        this.canvas.setScene(game);
        game.enter(this.canvas);
        Display.getDisplay(this).setCurrent(this.canvas);
        // The canvas runs on its own thread, started last, once the scene is set, entered and
        // shown.
        new Thread(this.canvas).start();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public static void quitApp()
    {
        // destroyApp does nothing here, so quitting comes down to notifyDestroyed.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
