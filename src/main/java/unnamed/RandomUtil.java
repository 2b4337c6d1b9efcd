/*
 * Static helpers: random numbers, integer square root, rectangle overlap, text splitting and
 * wrapping, and resource loading.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class RandomUtil
{
    /**
     * One Random shared by every helper here, created once when the class loads.
     */
    private static Random random = new Random();

    /**
     * Returns any int, negative values included; it gives the same result as nextInt().
     */
    public static int next()
    {
        return random.nextInt();
    }

    public static int nextInt()
    {
        return random.nextInt();
    }

    // 0 to n - 1
    public static int nextInt(int n)
    {
        // The remainder keeps the sign of the raw value, and abs folds it back, so -7 % 5 = -2
        // becomes 2. The result lies in 0 to n - 1. An n of 0 throws ArithmeticException.
        return Math.abs(random.nextInt() % n);
    }

    // min to max - 1
    public static int nextInt(int min, int max)
    {
        // For min 3 and max 8 this is 3 + nextInt(5), which gives 3 to 7.
        return min + nextInt(max - min);
    }

    // min to max, both included
    public static int randomRange(int min, int max)
    {
        // The extra 1 makes max reachable: 2 to 4 is 2 + nextInt(3).
        return min + nextInt(max - min + 1);
    }

    // -n to n
    public static int randomOffset(int n)
    {
        // For n 3 this is nextInt(-3, 4), so -3 + nextInt(7), which gives -3 to 3.
        return nextInt(-n, n + 1);
    }

    /**
     * Floor integer square root, done bit by bit with no floating point. For 10 the loop leaves
     * root 4 and value 6 at bit 4, then root 3 and value 1 at bit 1, and returns 3. A negative
     * value shrinks bit to 0 and returns 0.
     */
    public static long sqrt(long value)
    {
        long root = 0;
        // Starts from the largest power of four a long holds, and the first loop lowers it to the
        // largest power of four not above value.
        long bit = 1L << 62;

        while (bit > value)
        {
            bit >>= 2;
        }

        while (bit != 0)
        {
            if (value >= root + bit)
            {
                value -= root + bit;
                root = (root >> 1) + bit;
            }
            else
            {
                root >>= 1;
            }
            bit >>= 2;
        }

        return root;
    }

    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        // The edges count as inclusive, so two boxes that only touch (x1 + w1 == x2) still report
        // an overlap.
        return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
    }

    /**
     * Two adjacent separators give an empty part, and a trailing separator gives a trailing empty
     * part. Text with no separator comes back as a single-element array holding the whole text.
     */
    public static String[] split(String text, String separator)
    {
        Vector parts = new Vector();
        int start = 0;
        int end;

        while ((end = text.indexOf(separator, start)) != -1)
        {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }

        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String[] wrapText(Font font, String text)
    {
        // The default width is the screen width less the padding on both sides.
        return wrapText(font, text, GameConfig.screenWidth - (CreditsGame.padding << 1));
    }

    // breaks the text into lines no wider than width; a newline also breaks
    public static String[] wrapText(Font font, String text, int width)
    {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();

        // Breaks fall between any two characters, not only at spaces, so a word can be split
        // across lines.
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\n')
            {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            // The length check puts a character wider than width alone on its own line, so the
            // loop never emits an empty line here.
            if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > width)
            {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }

        // The last line is always added, so empty text gives one empty string and a trailing
        // newline gives a trailing empty line.
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // a missing resource gives an empty stream, so its first read throws an EOFException
    public static DataInputStream openStream(String path)
    {
        InputStream in = RandomUtil.class.getResourceAsStream(path);
        if (in == null)
        {
            in = new ByteArrayInputStream(new byte[0]);
        }
        return new DataInputStream(in);
    }

    public static Image loadImage(String path)
    {
        // A path with any dot, even in a folder name, is used as given; "hero" becomes "hero.png".
        if (path.indexOf('.') == -1)
        {
            path = new StringBuffer().append(path).append(".png").toString();
        }
        return ImageUtil.loadImage(path);
    }

    // mode picks a palette variant of the image; the shipped images have one each
    public static Image loadImage(String path, int mode)
    {
        return loadImage(path);
    }

    public static Image loadLinkedImage(String path, int mode)
    {
        return loadImage(path, mode);
    }

    // shows the first frame of the action
    public static void prepareAnim(AnimationPlayer animation, int action)
    {
        animation.setAction(action);
    }
}
