/*
 * A cutscene read from a .scene file by DialogManager.loadScene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Level implements Scene
{
    public CreditsGame game;
    public Map map;
    public int sceneId;
    public int mode;
    public boolean ownsMap;
    public Track[] tracks;
    public Track[] frontTracks;
    public Track[] backTracks;
    public Track[] overlayTracks;
    public LevelEvent[] events;
    public ScriptReader layout;
    // set while the scene plays; the script that started it waits until it drops
    public boolean ready;
    public int elapsed;
    public int currentTime;

    public Level(CreditsGame game)
    {
        this.game = game;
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
}
