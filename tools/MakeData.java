/*
 * Writes the game's data files into src/main/resources in the layouts their loaders read.
 * Run by hand from the project folder:
 *   javac -d /tmp/makedata -cp src/main/java tools/*.java && java -cp /tmp/makedata MakeData
 * Sprite sheets hold no images: their parts are coloured rectangles (ShapeElement type 3).
 * Images are solid-colour placeholders.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

public class MakeData
{
    static String dir = "src/main/resources/";

    public static void main(String[] args) throws IOException
    {
        new File(dir).mkdirs();
        common();
    }

    // ---- writers -------------------------------------------------------------------------

    static DataOutputStream out(String name) throws IOException
    {
        return new DataOutputStream(new FileOutputStream(dir + name));
    }

    static void png(String name, int width, int height, int rgb) throws IOException
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", new File(dir + name + ".png"));
    }

    // A sprite sheet of rectangle parts (SpriteSheet.readData, ShapeElement, Frame, Action).
    static class Sheet
    {
        Vector parts = new Vector();   // int[]{color, w, h}
        Vector frames = new Vector();  // Object[]{int[][] parts {part, dx, dy}, int[][] regions {type, x, y, w, h}}
        Vector actions = new Vector(); // int[][]{frames, durations}

        int rect(int color, int w, int h)
        {
            parts.addElement(new int[] { color, w, h });
            return parts.size() - 1;
        }

        // one frame of parts placed at offsets, with its hit and layout regions
        int frame(int[][] placed, int[][] regions)
        {
            frames.addElement(new Object[] { placed, regions });
            return frames.size() - 1;
        }

        // a frame of one w x h rectangle whose bottom centre is the sprite's anchor
        int box(int color, int w, int h, int[][] regions)
        {
            return frame(new int[][] { { rect(color, w, h), -w / 2, -h } }, regions);
        }

        // an action showing each frame for duration ms
        int action(int[] frameIds, int duration)
        {
            int[] durations = new int[frameIds.length];
            for (int i = 0; i < durations.length; i++)
            {
                durations[i] = duration;
            }
            actions.addElement(new int[][] { frameIds, durations });
            return actions.size() - 1;
        }

        void write(String name) throws IOException
        {
            DataOutputStream o = out(name + ".bin");
            o.writeByte(0);
            o.writeShort(parts.size());
            for (int i = 0; i < parts.size(); i++)
            {
                int[] p = (int[])parts.elementAt(i);
                o.writeByte(3);
                o.writeInt(p[0]);
                o.writeShort(p[1]);
                o.writeShort(p[2]);
            }
            o.writeShort(frames.size());
            for (int i = 0; i < frames.size(); i++)
            {
                Object[] f = (Object[])frames.elementAt(i);
                int[][] placed = (int[][])f[0];
                int[][] regions = (int[][])f[1];
                o.writeShort(placed.length);
                for (int j = 0; j < placed.length; j++)
                {
                    o.writeShort(placed[j][0]);
                    o.writeShort(placed[j][1]);
                    o.writeShort(placed[j][2]);
                    o.writeByte(0);
                }
                o.writeByte(regions.length);
                for (int j = 0; j < regions.length; j++)
                {
                    for (int k = 0; k < 5; k++)
                    {
                        o.writeShort(regions[j][k]);
                    }
                }
            }
            o.writeShort(actions.size());
            for (int i = 0; i < actions.size(); i++)
            {
                int[][] a = (int[][])actions.elementAt(i);
                o.writeByte(0);
                o.writeShort(a[0].length);
                for (int j = 0; j < a[0].length; j++)
                {
                    o.writeShort(a[0][j]);
                    o.writeShort(a[1][j]);
                }
            }
            o.close();
        }
    }

    // A sheet whose actions 0 .. count - 1 each show one w x h box of the given colour.
    static void simpleSheet(String name, int count, int color, int w, int h, int[][] regions) throws IOException
    {
        Sheet s = new Sheet();
        for (int i = 0; i < count; i++)
        {
            s.action(new int[] { s.box(color, w, h, regions) }, 100);
        }
        s.write(name);
    }

    // A script (ScriptManager.loadScript): add lines with op, then write.
    static class Script
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream lines = new DataOutputStream(bytes);
        int count;
        Vector globals = new Vector(); // Object[]{name, Integer}

        // one line; strings and ints as the opcode takes them (counts are written where the
        // opcode's table entry is -1)
        Script op(int opcode, String[] strings, int[] ints) throws IOException
        {
            lines.writeShort(opcode);
            if (unnamed.ScriptOpcodes.cmdFlags[opcode] == -1)
            {
                lines.writeInt(strings.length);
            }
            if (unnamed.ScriptOpcodes.argCounts[opcode] == -1)
            {
                lines.writeInt(ints.length);
            }
            for (int i = 0; i < strings.length; i++)
            {
                lines.writeUTF(strings[i]);
            }
            for (int i = 0; i < ints.length; i++)
            {
                lines.writeInt(ints[i]);
            }
            count++;
            return this;
        }

        Script op(int opcode, String s, int[] ints) throws IOException
        {
            return op(opcode, new String[] { s }, ints);
        }

        Script op(int opcode, int[] ints) throws IOException
        {
            return op(opcode, new String[0], ints);
        }

        Script global(String name, int value)
        {
            globals.addElement(new Object[] { name, new Integer(value) });
            return this;
        }

        // the line the next op gets
        int here()
        {
            return count;
        }

        void write(String name) throws IOException
        {
            // the last line is never run: a script ends when it reaches it
            op(25, new int[0]);
            DataOutputStream o = out(name + ".sc");
            o.writeShort(count);
            lines.flush();
            o.write(bytes.toByteArray());
            o.writeShort(0);
            o.writeShort(globals.size());
            for (int i = 0; i < globals.size(); i++)
            {
                Object[] g = (Object[])globals.elementAt(i);
                o.writeUTF((String)g[0]);
                o.writeInt(((Integer)g[1]).intValue());
            }
            o.writeShort(0);
            o.close();
        }
    }

    // ---- the data --------------------------------------------------------------------------

    // sheets and images the map scene and the HUD always load
    static void common() throws IOException
    {
        // /U_20 the HUD: frame 0 the panel with six slot regions (four skills, two quick items),
        // frame 1 the bar fill with its three bar regions (hp, mp, exp), frame 2 the bar frames
        Sheet hud = new Sheet();
        int[][] slots = new int[6][];
        for (int i = 0; i < 6; i++)
        {
            slots[i] = new int[] { 2, -84 + i * 20, 88, 16, 16 };
        }
        hud.frame(new int[][] { { hud.rect(0x303030, 176, 22), -88, 86 } }, slots);
        int[][] bars = { { 2, -86, -108, 60, 4 }, { 2, -86, -102, 60, 4 }, { 2, -86, -96, 60, 4 } };
        hud.frame(new int[][] { { hud.rect(0xd03030, 60, 4), -86, -108 }, { hud.rect(0x3060d0, 60, 4), -86, -102 }, { hud.rect(0xd0d030, 60, 4), -86, -96 } }, bars);
        hud.frame(new int[][] { { hud.rect(0x000000, 1, 1), -86, -109 } }, new int[0][]);
        hud.action(new int[] { 0 }, 100);
        hud.write("U_20");
        // /A_10 the enemy HP bar: frame 0 its region, frames 1-4 the enemy icons, frame 5 the fill
        Sheet bar = new Sheet();
        bar.frame(new int[][] { { bar.rect(0x404040, 80, 6), -40, -100 } }, new int[][] { { 2, -40, -100, 80, 6 } });
        for (int i = 0; i < 4; i++)
        {
            bar.frame(new int[][] { { bar.rect(0x800000 + i * 0x2000, 10, 10), -52, -102 } }, new int[0][]);
        }
        bar.frame(new int[][] { { bar.rect(0xff2020, 80, 6), -40, -100 } }, new int[0][]);
        bar.action(new int[] { 0 }, 100);
        bar.write("A_10");
        // /A_09 the loading screen, /A_01 the minimap cursor
        simpleSheet("A_09", 1, 0x4060a0, 40, 8, new int[0][]);
        simpleSheet("A_01", 1, 0xffffff, 3, 3, new int[0][]);
        png("cd1", 16, 16, 0x20a020);
        png("cd2", 16, 16, 0x606060);
        png("itemicon", 256, 64, 0xa08040);
        png("itemshandow", 16, 8, 0x202020);
        png("xiaonum", 160, 14, 0xffff00);
        png("xiaozi", 42, 60, 0xffa000);
        png("A_00", 160, 42, 0xffff00);
        png("A_18", 42, 60, 0xffa000);
    }
}
