/*
 * A node of a scene's timeline, active from startTime to endTime.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Node
{
    public int startTime;
    public int endTime;

    public void load(DataInputStream stream, Level level) throws IOException
    {
        this.startTime = stream.readShort();
        this.endTime = stream.readShort();
    }
}
