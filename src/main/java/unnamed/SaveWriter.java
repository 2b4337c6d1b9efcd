/*
 * Writes save data; an IOException is swallowed, so a failed save leaves a short record.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveWriter
{
    public DataOutputStream out;

    public SaveWriter(DataOutputStream out)
    {
        this.out = out;
    }

    /**
     * Uses DataOutputStream's length-prefixed modified UTF-8, which DataInputStream.readUTF reads
     * back on load.
     */
    public final void writeUTF(String value)
    {
        try
        {
            this.out.writeUTF(value);
        }
        catch (IOException e)
        {
        }
    }

    public final void writeInt(int value)
    {
        try
        {
            this.out.writeInt(value);
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Only the low 16 bits are written. readShort returns them signed, so -1 comes back as -1 but
     * 40000 does not survive.
     */
    public final void writeShort(int value)
    {
        try
        {
            this.out.writeShort(value);
        }
        catch (IOException e)
        {
        }
    }
}
