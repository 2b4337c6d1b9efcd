/*
 * The title's data: the logo and title images, /PlaySound.bin (map name to song name, read by
 * MusicPlayer's static block) and the songs, each a standard MIDI file of a few notes.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataTitle
{
    static void all() throws IOException
    {
        MakeData.png("logo", 120, 60, 0xc04020);
        MakeData.png("title", 150, 50, 0x8040a0);
        String[][] table = { { "map01", "2" }, { "map02", "3" }, { "map40", "4" } };
        DataOutputStream o = MakeData.out("PlaySound.bin");
        // a header of no bytes to skip, then the rows
        o.writeInt(0);
        o.writeInt(table.length);
        for (int i = 0; i < table.length; i++)
        {
            o.writeByte(i);
            o.writeUTF(table[i][0]);
            o.writeUTF(table[i][1]);
        }
        o.close();
        midi("0", 0, new int[] { 60, 64, 67, 72 });
        midi("1", 24, new int[] { 57, 60, 64, 60 });
        midi("tiger", 56, new int[] { 67, 72, 76 });
        midi("2", 73, new int[] { 62, 65, 69, 65 });
        midi("3", 40, new int[] { 55, 59, 62, 67 });
        midi("4", 48, new int[] { 50, 53, 57, 53 });
    }

    // format 0, one track, 96 ticks a quarter note: the instrument, then each note a quarter long
    static void midi(String name, int program, int[] notes) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(bytes);
        t.write(new byte[] { 0, (byte) 0xc0, (byte) program });
        for (int i = 0; i < notes.length; i++)
        {
            t.write(new byte[] { 0, (byte) 0x90, (byte) notes[i], 100, 96, (byte) 0x80, (byte) notes[i], 64 });
        }
        t.write(new byte[] { 0, (byte) 0xff, 0x2f, 0 });
        DataOutputStream o = MakeData.out(name + ".mid");
        o.writeBytes("MThd");
        o.writeInt(6);
        o.writeShort(0);
        o.writeShort(1);
        o.writeShort(96);
        o.writeBytes("MTrk");
        o.writeInt(bytes.size());
        o.write(bytes.toByteArray());
        o.close();
    }
}
