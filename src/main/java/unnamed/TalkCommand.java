/*
 * Script command that reads a portrait category, a frame and a text after the common LevelEvent
 * fields; on execute it passes them to DialogManager.showTextBox with the text prefixed by D.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TalkCommand extends LevelEvent
{
    private String text;
    private int category;
    private int frame;

    public final void load(DataInputStream stream) throws IOException
    {
        super.load(stream);
        // category and frame are signed bytes, so each lies in -128 to 127.
        this.category = stream.readByte();
        this.frame = stream.readByte();
        this.text = stream.readUTF();
    }

    public final void execute()
    {
        DialogManager.showTextBox(null, this.category, this.frame, new StringBuffer().append("D").append(this.text).toString());
    }
}
