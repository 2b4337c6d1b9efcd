/*
 * Plays MIDI background music. A static table read from /PlaySound.bin maps map names to song
 * names. chooseSong creates a player for the scene being entered, while nextSongFor only reports
 * which song that would be. Each instance wraps one prefetched Player that play, stop and close
 * act on, and the static currentSong holds the last song a constructor was given.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer
{
    public Player player;
    /**
     * Rows of map name and song name; the table stays null if the resource could not be read.
     */
    private static String[][] songTable;
    public static String currentSong;
    public static String nextSong;

    static
    {
        try
        {
            DataInputStream stream;
            // The header starts with an int byte count, and that many bytes are skipped one by one
            // before the entry count is read.
            int skipCount = (stream = RandomUtil.openStream("/PlaySound.bin")).readInt();

            for (int i = 0; i < skipCount; ++i)
            {
                stream.readByte();
            }

            songTable = new String[stream.readInt()][2];

            // each entry maps a map name to a song name
            for (int i = 0; i < songTable.length; ++i)
            {
                stream.readByte();
                songTable[i][0] = stream.readUTF();
                songTable[i][1] = stream.readUTF();
            }

            stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates a player for /song.mid with loop count -1, which repeats without end. Errors are
     * swallowed and can leave player null, which stop, play and close check for.
     */
    private MusicPlayer(String song)
    {
        currentSong = song;
        String path = new StringBuffer().append("/").append(song).append(".mid").toString();
        InputStream input = this.getClass().getResourceAsStream(path);

        try
        {
            this.player = Manager.createPlayer(input, "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(-1);
        }
        catch (Exception e)
        {
        }
    }

    public static MusicPlayer chooseSong(CreditsGame game, Scene scene)
    {
        MusicPlayer player = null;
        // Title scene ids 14 and 0 play the tiger song once; otherwise the song depends on which
        // scene is being entered.
        if (game.titleState.page != 14 && game.titleState.page != 0)
        {
            if (scene.equals(game.titleState))
            {
                player = new MusicPlayer("0");
                currentSong = "0";
            }
            else if (scene.equals(game.stepContext) || scene.equals(game.displaySettings))
            {
                for (int i = 0; i < songTable.length; ++i)
                {
                    // The lookup key is mapName minus its last four characters, so a name like
                    // cave.map matches the entry cave.
                    if (songTable[i][0].equals(Map.mapName.substring(0, Map.mapName.length() - 4)))
                    {
                        MusicPlayer mapPlayer = new MusicPlayer(songTable[i][1]);
                        currentSong = songTable[i][1];
                        return mapPlayer;
                    }
                }

                // A map missing from the table plays song 1.
                MusicPlayer defaultPlayer = new MusicPlayer("1");
                currentSong = "1";
                return defaultPlayer;
            }
        }
        else
        {
            player = new MusicPlayer("tiger", 1);
            currentSong = "tiger";
        }

        currentSong = player == null ? "-1" : currentSong;
        return player;
    }

    /**
     * Names the song for a move between scenes without creating a player, and also stores it in
     * nextSong. Going from the sub scene back to the map keeps the current song, and the title
     * gives 0. A map or sub scene uses the table, while anything else, including a map missing
     * from the table, gives -1. from may be null; to may not.
     */
    public static String nextSongFor(CreditsGame game, Scene from, Scene to)
    {
        if (from != null && from.equals(game.displaySettings) && to.equals(game.stepContext))
        {
            nextSong = currentSong;
            System.out.println(new StringBuffer().append("next=").append(nextSong).append(" now=").append(currentSong).toString());
            return currentSong;
        }
        else if (to.equals(game.titleState))
        {
            nextSong = "0";
            return "0";
        }
        else if (to.equals(game.stepContext) || to.equals(game.displaySettings))
        {
            for (int i = 0; i < songTable.length; ++i)
            {
                if (songTable[i][0].equals(Map.mapName.substring(0, Map.mapName.length() - 4)))
                {
                    nextSong = songTable[i][1];
                    return songTable[i][1];
                }
            }
        }

        nextSong = "-1";
        return "-1";
    }

    public MusicPlayer(String song, int loopCount)
    {
        currentSong = song;
        String path = new StringBuffer().append("/").append(song).append(".mid").toString();
        InputStream input = this.getClass().getResourceAsStream(path);

        try
        {
            this.player = Manager.createPlayer(input, "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(loopCount);
        }
        catch (Exception e)
        {
        }
    }

    public final void stop()
    {
        // Only a started player is stopped; stopping returns it to
        // PREFETCHED, so play can start it again.
        if (this.player != null && this.player.getState() == Player.STARTED)
        {
            try
            {
                this.player.stop();
            }
            catch (MediaException e)
            {
            }
        }

    }

    public final void play()
    {
        // PREFETCHED is the state in which both constructors leave a working player.
        if (this.player != null && this.player.getState() == Player.PREFETCHED)
        {
            try
            {
                this.player.start();
            }
            catch (MediaException e)
            {
            }
        }

    }

    /**
     * Releases the player and clears the reference, so later play, stop or close calls do nothing.
     */
    public final void close()
    {
        if (this.player != null)
        {
            this.player.close();
            this.player = null;
        }
    }
}
