/*
 * Global game state, its data tables, the fonts and the key model.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class GameConfig
{
    public static int screenWidth = 176;
    public static int screenHeight = 220;
    // the view size, copied from the screen size by BaseGame
    public static int viewWidth;
    public static int viewHeight;

    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int lineHeight = smallFont.getHeight();

    // the key held now (0 for none)
    public static int heldKey;
    public static boolean scanningKey = false;
    public static int scannedKey;

    public static Category[] categories = new Category[0];
    public static Role[] missions = new Role[0];
    public static Option[] npcs = new Option[0];
    public static TreasureBox[] boxes = new TreasureBox[0];

    // script variables by name
    public static Hashtable cache = new Hashtable();
    public static Vector eventList = new Vector();
    public static Vector messageQueue = new Vector();
    public static TimedPopup popup;
    public static boolean popupShown;

    public static Mover player;
    public static Hero heroStats = new Hero();
    public static BuffList pool = new BuffList();
    // weapon, armour, boots
    public static Item[] slots = new Item[3];
    // the four skills' cooldowns (cooldowns count down from cooldownLengths) and the eight skills' levels
    public static int[] cooldowns = new int[4];
    public static int[] cooldownLengths = { 20, 40, 60, 100 };
    public static int[] skillLevels = new int[8];
    // the items on the two quick slots, -1 for none
    public static int quickItem1 = -1;
    public static int quickItem2 = -1;
    public static boolean[] saveExists = new boolean[3];

    // the slot of the mover the camera follows
    public static int focusSlot;
    // camera scroll still to go (opcode 26)
    public static int focusMoveX;
    public static int focusMoveY;
    public static int spawnTimer;
    public static boolean battleMode = true;
    public static boolean musicOn = true;
    public static boolean hintShown;
    public static boolean altMode;
    public static boolean flagL;

    // the dialog state: text box, choice, story screen, the lines and their colour codes
    public static boolean textBoxShown;
    public static boolean listShown;
    public static boolean choiceShown;
    public static boolean storyShown;
    public static String[] textLines = new String[0];
    public static int[] textColors = new int[0];
    public static int[] colorStarts = new int[0];
    public static String[] choices = new String[0];
    public static String leftChoice = "";
    public static String rightChoice = "";
    public static int scrollX;
    public static int scrollY;

    // reads the character, quest, kill-count and chest tables from /config.bin
    public static void load()
    {
        try
        {
            DataInputStream in = RandomUtil.openStream("/config.bin");
            categories = new Category[in.readShort()];
            for (int i = 0; i < categories.length; i++)
            {
                categories[i] = new Category(in.readUTF(), in.readUTF(), in.readUTF());
            }
            missions = new Role[in.readShort()];
            for (int i = 0; i < missions.length; i++)
            {
                missions[i] = new Role(i, i, in.readUTF(), in.readUTF());
            }
            npcs = new Option[in.readShort()];
            for (int i = 0; i < npcs.length; i++)
            {
                npcs[i] = new Option(i, in.readUTF());
            }
            boxes = new TreasureBox[in.readShort()];
            for (int i = 0; i < boxes.length; i++)
            {
                boxes[i] = new TreasureBox();
                boxes[i].load(in);
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setHintShown(boolean shown)
    {
        hintShown = shown;
    }

    public static void setAltMode(boolean mode)
    {
        altMode = mode;
    }

    public static void setFlagL(boolean flag)
    {
        flagL = flag;
    }

    // up, down, left, right and fire also answer to 2, 8, 4, 6 and 5
    public static boolean isUpKey()
    {
        return heldKey == -1 || heldKey == Canvas.KEY_NUM2;
    }

    public static boolean isDownKey()
    {
        return heldKey == -2 || heldKey == Canvas.KEY_NUM8;
    }

    public static boolean isLeftKey()
    {
        return heldKey == -3 || heldKey == Canvas.KEY_NUM4;
    }

    public static boolean isRightKey()
    {
        return heldKey == -4 || heldKey == Canvas.KEY_NUM6;
    }

    public static boolean isFireKey()
    {
        return heldKey == -5 || heldKey == Canvas.KEY_NUM5;
    }

    // the left soft key
    public static boolean isLeftSoftKey()
    {
        return heldKey == -6;
    }

    // the right soft key
    public static boolean isRightSoftKey()
    {
        return heldKey == -7;
    }

    // the digit of a number key, -1 for any other key
    public static int keyDigit()
    {
        return heldKey >= Canvas.KEY_NUM0 && heldKey <= Canvas.KEY_NUM9 ? heldKey - Canvas.KEY_NUM0 : -1;
    }

    public static boolean isActive()
    {
        return heldKey != 0;
    }

    // the device's arrows, fire, soft keys, digits, * and #; any other key counts as none
    public static int filterKey(int keyCode)
    {
        if (keyCode >= -7 && keyCode <= -1 || keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND)
        {
            return keyCode;
        }
        return 0;
    }

    public static void resetState()
    {
        heldKey = 0;
    }
}
