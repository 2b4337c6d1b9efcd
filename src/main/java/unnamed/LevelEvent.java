/*
 * An event of a scene, fired once when the scene's clock reaches its frame time.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class LevelEvent
{
    public int time;

    public void load(DataInputStream stream) throws IOException
    {
        this.time = stream.readShort();
    }

    public abstract void execute();
}
