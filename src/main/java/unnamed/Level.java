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
    public boolean playing;
    public int elapsed;
    public int currentTime;
    // the camera of a scene played over black
    private Map blank;

    public Level(CreditsGame game)
    {
        this.game = game;
    }

    public final void render(Graphics g)
    {
        if (this.mode == 1)
        {
            this.map.paint(g, 0, 0, true);
            return;
        }

        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int i = 0; i < this.tracks.length; i++)
        {
            this.tracks[i].render(g, 0, 0);
        }
    }

    // one step of the clock a frame; a dialog line opened by a TalkCommand holds the clock
    public final void update()
    {
        if (GameConfig.textBoxShown)
        {
            return;
        }

        this.currentTime = this.elapsed;
        for (int i = 0; i < this.events.length; i++)
        {
            if (this.events[i].time == this.currentTime)
            {
                this.events[i].execute();
            }
        }

        int end = 0;
        Node[] nodes = this.layout.scripts;
        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i] instanceof LinearPathSegment && this.currentTime >= nodes[i].startTime && this.currentTime <= nodes[i].endTime)
            {
                // the camera's top left corner follows the segment; Map.paint keeps it on the map
                Point p = ((LinearPathSegment)nodes[i]).interpolate(this.currentTime);
                this.map.cameraX = p.x;
                this.map.cameraY = p.y;
                this.map.viewDirty = true;
            }

            end = Math.max(end, nodes[i].endTime);
        }

        if (this.currentTime > end)
        {
            this.playing = false;
            this.game.setState(this.game.stepContext, true, true, this.ownsMap);
            return;
        }

        this.elapsed++;
    }

    public final void enter()
    {
        this.currentTime = this.elapsed;
        if (this.mode == 0)
        {
            if (this.blank == null)
            {
                this.blank = new Map(this.game.stepContext);
            }

            this.map = this.blank;
            this.map.cameraX = 0;
            this.map.cameraY = 0;
        }
    }

    // removes the tracks from the map layers (which releases their sprites) and drops a map of its own
    public final void exit()
    {
        if (this.mode == 1)
        {
            this.map.removeSprites(this.backTracks, 0);
            this.map.removeSprites(this.frontTracks, 1);
            this.map.removeSprites(this.overlayTracks, 2);
        }
        else
        {
            for (int i = 0; i < this.tracks.length; i++)
            {
                this.tracks[i].update();
            }
        }

        if (this.ownsMap)
        {
            this.map.clearMapData();
            this.ownsMap = false;
        }

        this.map = null;
    }
}
