/*
 * Reads a scene's script list from a stream. A count byte comes first; then, for each entry, a
 * type byte chooses a LinearPathSegment or an ActionEvent, which loads its own data from the same
 * stream using the scene.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ScriptReader
{
    public Node[] scripts;
    Map map;
    Level owner;

    public final void load(DataInputStream stream, Level sceneData) throws IOException
    {
        this.owner = sceneData;
        this.map = sceneData.map;
        // The count is a signed byte, so at most 127 entries fit; a negative count makes the array
        // allocation throw.
        byte count = stream.readByte();
        this.scripts = new Node[count];

        for (int i = 0; i < count; ++i)
        {
            Node node;
            // a type byte of 1 selects a path segment, anything else an action event
            if (stream.readByte() == 1)
            {
                node = new LinearPathSegment();
                node.load(stream, sceneData);
            }
            else
            {
                node = new ActionEvent();
                node.load(stream, sceneData);
            }

            this.scripts[i] = node;
        }

    }
}
