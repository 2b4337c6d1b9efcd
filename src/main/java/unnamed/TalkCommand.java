/*
 * Script command that reads a position and a text after the common Command fields; on execute it
 * passes them to GameHelper.startLevel with the text prefixed by D.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TalkCommand extends LevelEvent
{
    private String text;
    private int x;
    private int y;

    public final void load(DataInputStream stream) throws IOException
    {
        super.load(stream);
        // x and y are signed bytes, so each lies in -128 to 127.
        this.x = stream.readByte();
        this.y = stream.readByte();
        this.text = stream.readUTF();
    }

    public final void execute()
    {
        DialogManager.startLevel((ObjectTable)null, this.x, this.y, new StringBuffer().append("D").append(this.text).toString());
    }
}
