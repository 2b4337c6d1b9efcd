package unnamed;

import cat.platform.j2me.MainLet;

/*
 * Starts the real MIDlet once, headless, in MicroEmulator, and waits for the game to exist.
 */
public final class Harness
{
    // the scene current right after the MIDlet started
    public static Scene firstScene;

    public static synchronized void start() throws Exception
    {
        if (MainLet.instance == null)
        {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "cat.platform.j2me.MainLet" });
            firstScene = CreditsGame.instance.currentState;
        }
    }

    // no loading screen, dialog, popup or script left by a test before
    public static void reset()
    {
        CreditsGame.introProgress = 100;
        CreditsGame.clearMessages();
        GameConfig.textBoxShown = GameConfig.listShown = GameConfig.choiceShown = GameConfig.storyShown = false;
        ScriptManager.clearScripts();
    }
}
