/*
 * The scripts and the dialog sheets. "talk" is run by the fire trigger on the NPC of
 * slot 3 on map01: a list picks one demo (words, a quest, tricks, a story, tutorials). Text avoids
 * the capitals D, R, Y, G and B: they are GemColors' colour codes.
 */
import java.io.IOException;

public class DataScripts
{
    // the NPC of slot 3 and where it stands on map01 (pixels of its tile's corner), the hero's slot
    static final int NPC = 3, NX = 160, NY = 96, HERO = 0, ELDER = 3;
    static final String[] S0 = new String[0];
    static final int[] I0 = new int[0];

    static void all() throws IOException
    {
        sheets();
        // each script is built twice: the first pass finds the line of every label in l
        int[] l = new int[12];
        talk(new MakeData.Script(), l);
        talk(new MakeData.Script(), l).write("talk");
        tutorial(new MakeData.Script(), l);
        tutorial(new MakeData.Script(), l).write("tutorial");
        tricks().write("tricks");
    }

    static int[] i(int a) { return new int[] { a }; }
    static int[] i(int a, int b) { return new int[] { a, b }; }
    static int[] i(int a, int b, int c) { return new int[] { a, b, c }; }
    static String[] s(String a, String b) { return new String[] { a, b }; }

    static void sheets() throws IOException
    {
        // /H_06 the dialog box: frames 0 and 1 (two portrait colours); regions 0-2 the text lines,
        // 3 the name, all relative to the screen centre where CreditsGame draws the sheet
        MakeData.Sheet h = new MakeData.Sheet();
        int[][] regions = { { 4, -44, 44, 128, 14 }, { 4, -44, 60, 128, 14 }, { 4, -44, 76, 128, 14 }, { 4, -86, 92, 40, 14 } };
        int box = h.rect(0x202850, 174, 70);
        int edge = h.rect(0xc0c0e0, 174, 2);
        for (int f = 0; f < 2; f++)
        {
            int face = h.rect(f == 0 ? 0xd09060 : 0x60a0d0, 36, 44);
            h.action(new int[] { h.frame(new int[][] { { box, -87, 40 }, { edge, -87, 40 }, { face, -84, -6 } }, regions) }, 100);
        }
        h.write("H_06");
        // /A_13 the key-combo tutorial: actions 0-8 the hint of each key around the hero,
        // 9-17 the same hints after a press too short
        MakeData.Sheet a = new MakeData.Sheet();
        int[][] at = { { -6, -44 }, { -6, 6 }, { -30, -20 }, { 18, -20 }, { -6, -56 }, { -30, -56 }, { -6, -56 }, { 18, -56 }, { -6, -56 } };
        for (int k = 0; k < 18; k++)
        {
            int[] p = at[k % 9];
            a.action(new int[] { a.frame(new int[][] { { a.rect(k < 9 ? 0xffff40 : 0xff4040, 12, 12), p[0], p[1] } }, new int[0][]) }, 100);
        }
        a.write("A_13");
        // the story banner, a screen animation of three frames, a map animation, the NPC's
        // status effect (Config.effectSprite) and emotion marks (Config.dustSprite)
        MakeData.simpleSheet("S_01", 1, 0x806020, 160, 16, new int[0][]);
        MakeData.Sheet ui = new MakeData.Sheet();
        ui.action(new int[] { ui.box(0xff8000, 20, 20, new int[0][]), ui.box(0xffc000, 40, 40, new int[0][]), ui.box(0xffff80, 60, 60, new int[0][]) }, 300);
        ui.write("S_02");
        MakeData.simpleSheet("S_03", 1, 0x40e0e0, 16, 24, new int[0][]);
        MakeData.simpleSheet("A_04", 2, 0xff40ff, 8, 8, new int[0][]);
        MakeData.simpleSheet("A_05", 2, 0xffffff, 10, 10, new int[0][]);
    }

    static MakeData.Script talk(MakeData.Script t, int[] l) throws IOException
    {
        t.op(7, i(NPC, 1));
        t.op(44, i(NPC, 0));
        t.op(9, "hello, traveller. a Yshort talkD or a Gshow of tricksD? the fire key pages on, the arrows pick.", i(ELDER, 0));
        t.op(10, I0);
        // the first talk equips the hero: a sword, armour and boots (SettingNames 4-6 take item
        // ids); JME jumps past them once weapon is not 0
        int gift = t.here();
        t.op(1, "weapon", i(0, gift + 4));
        t.op(0, "weapon", i(27));
        t.op(0, "armor", i(37));
        t.op(0, "boots", i(45));
        t.op(15, new String[] { "what shall i show?", "words", "a quest", "tricks", "a story", "tutorials" }, I0);
        t.op(16, I0);
        for (int k = 0; k < 5; k++)
        {
            t.op(73, "choice", i(k, l[k]));
        }
        // words: a paged coloured text box, a popup, a key wait, variables, an expression, money,
        // a dialog that closes by itself
        l[0] = t.here();
        t.op(0, "gold", i(7));
        t.op(60, "bonus", i(3));
        t.op(9, "listen: the Rred lanternD burns by night, the Ygold bellD rings at dawn, and the Bblue riverD carries every secret down to the sea. when all three agree, the Gjade gateD opens.", i(ELDER, 1));
        t.op(10, I0);
        t.op(35, "now press a number key", i(0));
        t.op(19, I0);
        t.op(4, new String[] { "gold", "input", "48", "-", "bonus", "*", "gold", "+" }, I0);
        t.op(0, "money", i(1500));
        t.op(9, "key code [input] makes Ygold [gold]D; your purse holds [money].", i(HERO, 0));
        t.op(10, I0);
        t.op(71, new String[] { "3", "1", "this box closes by itself.", "20" }, i(7));
        t.op(14, i(l[10]));
        // a quest: the soft keys answer; take it, then finish it (an item gift) or drop it
        l[1] = t.here();
        t.op(17, new String[] { "Dwill you find my lost ring?", "yes", "no" }, I0);
        t.op(18, I0);
        t.op(1, "choice", i(0, l[6]));
        t.op(20, i(0));
        t.op(35, "quest taken: the lost ring", i(0));
        t.op(17, new String[] { "Dfound it already?", "yes", "give up" }, I0);
        t.op(18, I0);
        t.op(1, "choice", i(0, l[5]));
        t.op(21, i(0));
        t.op(71, new String[] { "2,3" }, i(5));
        t.op(35, "quest done!", i(1));
        t.op(14, i(l[10]));
        l[5] = t.here();
        t.op(47, i(0));
        t.op(14, i(l[10]));
        l[6] = t.here();
        t.op(35, "maybe another day", i(0));
        t.op(14, i(l[10]));
        // tricks: a second script does the sprite, camera, screen and animation opcodes
        l[2] = t.here();
        t.op(78, "tricks", I0);
        t.op(14, i(l[10]));
        l[3] = t.here();
        t.op(11, s("S_01", "long ago, when the river still ran north, a lantern maker lived at the edge of this town. every night he lit one lantern more, and every morning one traveller more found the way home. the right soft key skips this story."), I0);
        t.op(12, I0);
        t.op(14, i(l[10]));
        l[4] = t.here();
        t.op(78, "tutorial", I0);
        l[10] = t.here();
        t.op(44, i(NPC, 1));
        return t;
    }

    // sprites, camera, screen and animations around the NPC
    static MakeData.Script tricks() throws IOException
    {
        MakeData.Script t = new MakeData.Script();
        // runs freely (no gates) while it rolls a die
        t.op(0, "dice", i(0));
        t.op(49, i(1));
        t.op(30, "dice", i(1, 6));
        t.op(49, i(0));
        t.op(72, new int[] { 0, 12, 100, 88 });
        t.op(7, i(NPC, 2));
        t.op(6, i(NPC, 32, 0));
        t.op(13, i(800));
        t.op(7, i(NPC, 3));
        t.op(6, i(NPC, -32, 0));
        t.op(13, i(800));
        t.op(28, i(NPC, 1));
        t.op(44, i(NPC, 1));
        t.op(80, i(NPC, 0, 2));
        t.op(42, i(NPC, 0));
        t.op(13, i(500));
        t.op(42, i(NPC, 1));
        // an idle NPC does not walk a path: it wanders while WalkNpc gives it one
        t.op(53, i(NPC, 4));
        t.op(46, i(NPC, NX + 48, NY - 32));
        t.op(53, i(NPC, 0));
        t.op(8, i(NPC, NX + 48, NY));
        t.op(13, i(800));
        t.op(5, i(NPC, NX, NY));
        t.op(28, i(NPC, 0));
        t.op(43, i(NPC));
        t.op(26, i(NX + 80, NY + 40));
        t.op(13, i(500));
        t.op(75, i(NX, NY));
        t.op(13, i(500));
        t.op(43, i(HERO));
        t.op(79, i(0));
        t.op(13, i(500));
        t.op(79, i(1));
        t.op(48, i(NPC));
        t.op(13, i(800));
        t.op(48, i(HERO));
        t.op(45, i(-4));
        // the flags of system commands 0, 1, 2, 4, 8 and 11, set and cleared
        int[] flags = { 0, 1, 2, 4, 8, 11 };
        for (int k = 0; k < 12; k++)
        {
            t.op(71, new String[] { k < 6 ? "1" : "0" }, i(flags[k % 6]));
        }
        t.op(39, i(1, 0, 0));
        t.op(68, i(10, 1));
        t.op(13, i(800));
        t.op(69, s("ffffff", "ff0000"), i(4));
        t.op(58, i(1));
        t.op(13, i(500));
        t.op(58, i(0));
        t.op(39, i(1, 0, 1));
        t.op(38, "S_03", new int[] { 3, NX - 16, NY, 1, 0, 1 });
        t.op(59, s("S_02", "glow"), new int[] { 2, 88, 110, 0, 1 });
        t.op(74, "glow", I0);
        t.op(71, s("S_03", "tag"), new int[] { 12, -1, NX + 32, NY, 1, 0, 0 });
        t.op(71, s("S_02", "ring"), new int[] { 15, -1, 88, 60, 0, 0 });
        t.op(71, new String[] { "0,1" }, i(6));
        t.op(13, i(1500));
        t.op(71, new String[] { "tag" }, i(13));
        t.op(71, new String[] { "ring" }, i(16));
        t.op(72, new int[] { 0, 0, 100, 100 });
        t.op(9, "that was all. the die showed [dice].", i(0, 1));
        t.op(10, I0);
        return t;
    }

    // the key-combo and system-menu tutorials, the credits, maps and state
    static MakeData.Script tutorial(MakeData.Script t, int[] l) throws IOException
    {
        t.op(15, new String[] { "which one?", "arrow keys", "fire key", "number keys", "key 9", "system menu", "credits", "a fight", "map change" }, I0);
        t.op(16, I0);
        for (int k = 0; k < 8; k++)
        {
            t.op(73, "choice", i(k, l[k]));
        }
        for (int k = 0; k < 4; k++)
        {
            l[k] = t.here();
            t.op(71, new String[] { "" }, i(19 + k));
            t.op(14, i(l[11]));
        }
        l[4] = t.here();
        t.op(71, new String[] { "" }, i(17));
        t.op(14, i(l[11]));
        l[5] = t.here();
        t.op(71, new String[] { "" }, i(14));
        t.op(35, "the credits are over", i(0));
        t.op(14, i(l[11]));
        l[6] = t.here();
        t.op(23, i(1, NX / 16 + 3, NY / 16));
        t.op(24, "/mapdemo", new int[] { 0, NX, NY + 32, 16, 16, 1, NPC, 0 });
        t.op(35, "a trigger waits two tiles below me", i(0));
        t.op(14, i(l[11]));
        l[7] = t.here();
        t.op(22, i(0));
        t.op(27, "map02", i(2, 2));
        l[11] = t.here();
        return t;
    }
}
