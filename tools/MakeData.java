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
        characters();
        config();
        maps();
        DataBattle.all();
        DataTitle.all();
        DataScripts.all();
        DataScenes.all();
        DataMenu.all();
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

    // a row of 16 x 16 tiles, one solid colour each (a map's tile sheet)
    static void tiles(String name, int[] colors) throws IOException
    {
        BufferedImage image = new BufferedImage(16 * colors.length, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++)
        {
            for (int y = 0; y < 16; y++)
            {
                // a darker edge shows the tile grid
                image.setRGB(x, y, x % 16 == 0 || y == 0 ? (colors[x / 16] >> 1 & 0x7f7f7f) + (colors[x / 16] >> 2 & 0x3f3f3f) : colors[x / 16]);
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
            if (unnamed.ScriptOpcodes.stringArgCounts[opcode] == -1)
            {
                lines.writeInt(strings.length);
            }
            if (unnamed.ScriptOpcodes.intArgCounts[opcode] == -1)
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

    // ---- characters, tables and maps (the map scene) -------------------------------------

    // GameConfig.categories by slot: portrait sheet ("" uses /H_06), shown name, walking sheet.
    // The hero is slot 0; Map.loadActors shows only the NPC slots 3, 11, 12, 15, 16, 21, 25, 26, 27.
    static String[][] CATEGORIES = {
        { "", "Hero", "C_00" },
        { "", "Villager", "C_01" },
        { "", "Villager", "C_01" },
        { "", "Elder", "C_03" },
        { "", "Villager", "C_01" }, { "", "Villager", "C_01" }, { "", "Villager", "C_01" }, { "", "Villager", "C_01" },
        { "", "Villager", "C_01" }, { "", "Villager", "C_01" }, { "", "Villager", "C_01" },
        { "", "Merchant", "C_11" },
        { "", "Smith", "C_12" },
        { "", "Villager", "C_01" }, { "", "Villager", "C_01" },
        { "", "Chaser", "C_15" },
        { "", "Villager", "C_01" }, { "", "Villager", "C_01" }, { "", "Villager", "C_01" }, { "", "Villager", "C_01" },
        { "", "Villager", "C_01" },
        { "", "Patrol", "C_21" },
        { "", "Villager", "C_01" }, { "", "Villager", "C_01" }, { "", "Villager", "C_01" },
        { "", "Follower", "C_25" },
        { "", "Wanderer", "C_26" },
        { "", "Kitten", "C_27" },
    };

    // quests (label, description), one a line
    static String[][] MISSIONS = {
        { "the lost ring", "find the elder's ring" },
        { "the old map", "bring the map to the smith" },
    };

    // kill counters (the name a script reads), one a line
    static String[] NPCS = {
        "青衣人",
        "黑衣刺客",
        "铁面判官2",
    };

    // chests (TreasureBox.load): map prefix, tile x, tile y, item type, item count, gold, spirit.
    // One reward each: items first, then gold, then spirit.
    static Object[][] BOXES = {
        { "map01", new int[] { 2, 2, 0, 0, 100, 0 } },
        { "map02", new int[] { 13, 2, 0, 0, 0, 20 } },
    };

    static void config() throws IOException
    {
        DataOutputStream o = out("config.bin");
        o.writeShort(CATEGORIES.length);
        for (int i = 0; i < CATEGORIES.length; i++)
        {
            o.writeUTF(CATEGORIES[i][0]);
            o.writeUTF(CATEGORIES[i][1]);
            o.writeUTF(CATEGORIES[i][2]);
        }
        o.writeShort(MISSIONS.length);
        for (int i = 0; i < MISSIONS.length; i++)
        {
            o.writeUTF(MISSIONS[i][0]);
            o.writeUTF(MISSIONS[i][1]);
        }
        o.writeShort(NPCS.length);
        for (int i = 0; i < NPCS.length; i++)
        {
            o.writeUTF(NPCS[i]);
        }
        o.writeShort(BOXES.length);
        for (int i = 0; i < BOXES.length; i++)
        {
            int[] b = (int[])BOXES[i][1];
            o.writeByte(0);
            o.writeUTF((String)BOXES[i][0]);
            o.writeByte(b[0]);
            o.writeByte(b[1]);
            o.writeByte(b[2]);
            o.writeByte(b[3]);
            o.writeInt(b[4]);
            o.writeInt(b[5]);
        }
        o.close();
    }

    // A walking sheet: actions 0-3 stand facing down, up, left, right, 4-7 walk the same ways,
    // 8-11 attack (the middle frame holds the blow, region type 1), 28-35 the phoenix form
    // (12-27 repeat the stand actions). A darker mark shows the facing; type 0 is the body.
    static void character(String name, int color) throws IOException
    {
        Sheet s = new Sheet();
        int[][] body = { { 0, -7, -22, 14, 22 } };
        int dark = (color >> 1 & 0x7f7f7f);
        int[][] stand = new int[36][];
        for (int form = 0; form < 2; form++)
        {
            int c = form == 0 ? color : 0xff8020;
            int w = form == 0 ? 14 : 26;
            int h = form == 0 ? 22 : 18;
            for (int dir = 0; dir < 4; dir++)
            {
                int mx = dir == 2 ? -w / 2 : dir == 3 ? w / 2 - 4 : -2;
                int my = dir == 0 ? -6 : dir == 1 ? -h : -h + 4;
                int[] a = { s.rect(c, w, h), -w / 2, -h };
                int[] b = { s.rect(c, w, h - 2), -w / 2, -h + 2 };
                int[] m = { s.rect(dark, 4, 4), mx, my };
                int still = s.frame(new int[][] { a, m }, body);
                int step = s.frame(new int[][] { b, { m[0], mx, my + 2 } }, body);
                stand[form * 28 + dir] = new int[] { still };
                stand[form * 28 + 4 + dir] = new int[] { still, step };
            }
        }
        for (int dir = 0; dir < 4; dir++)
        {
            int bx = dir == 2 ? -23 : dir == 3 ? 7 : -8;
            int by = dir == 0 ? -6 : dir == 1 ? -38 : -22;
            int[] a = { s.rect(color, 14, 22), -7, -22 };
            int blow = s.frame(new int[][] { a, { s.rect(0xffffff, 16, 16), bx, by } }, new int[][] { body[0], { 1, bx, by, 16, 16 } });
            int still = s.frame(new int[][] { a }, body);
            stand[8 + dir] = new int[] { still, blow, still };
        }
        for (int i = 12; i < 28; i++)
        {
            stand[i] = stand[i % 4];
        }
        for (int i = 0; i < 36; i++)
        {
            s.action(stand[i], i >= 8 && i < 12 ? 100 : 200);
        }
        s.write(name);
    }

    static void characters() throws IOException
    {
        character("C_00", 0x2060e0);
        character("C_01", 0x909090);
        character("C_03", 0xe0e0a0);
        character("C_11", 0xe0c020);
        character("C_12", 0x804020);
        character("C_15", 0xe03030);
        character("C_21", 0x30c0c0);
        character("C_25", 0xc030c0);
        character("C_26", 0x80e040);
        character("C_27", 0xffa0c0);
        // /A_03 the chest: action 0 closed, 1 open
        Sheet chest = new Sheet();
        chest.action(new int[] { chest.box(0x8b5a2b, 14, 12, new int[0][]) }, 100);
        chest.action(new int[] { chest.frame(new int[][] { { chest.rect(0x8b5a2b, 14, 8), -7, -8 }, { chest.rect(0xffd700, 14, 4), -7, -12 } }, new int[0][]) }, 100);
        chest.write("A_03");
        // /A_06 the exit marker: action 0 under the sprites, 1 over them
        Sheet exit = new Sheet();
        exit.action(new int[] { exit.frame(new int[][] { { exit.rect(0x4080ff, 12, 12), -6, -6 } }, new int[0][]) }, 100);
        exit.action(new int[] { exit.frame(new int[][] { { exit.rect(0xa0d0ff, 4, 4), -2, -12 } }, new int[0][]),
            exit.frame(new int[][] { { exit.rect(0xa0d0ff, 4, 4), -2, -16 } }, new int[0][]) }, 300);
        exit.write("A_06");
        // /A_07 a map decoration: a flickering fire
        Sheet fire = new Sheet();
        fire.action(new int[] { fire.box(0xff6000, 10, 12, new int[0][]), fire.box(0xffc000, 8, 14, new int[0][]) }, 200);
        fire.write("A_07");
        tiles("tiles", new int[] { 0x3a8a3a, 0x707070, 0xc0a060, 0x3050c0 });
        png("tree", 16, 28, 0x1f5f1f);
        png("banner", 32, 10, 0xa02020);
        png("cloud", 40, 14, 0xe0e0f0);
    }

    // A map in the layout Map.loadMap reads (readMapData, loadActors, loadObjects, exits,
    // loadAnimations). Tiles: 0 grass, 1 wall, 2 path, 3 water; walls and water block.
    static class MapFile
    {
        int w, h;
        int[][] ground;        // [y][x]
        int[][] detail;        // second layer, -1 none
        byte[][] walls;        // [y][x] collision, 99 the start tile
        Vector enemies = new Vector(), sprites = new Vector(), actors = new Vector(), objects = new Vector(), exits = new Vector(), images = new Vector();

        MapFile(int w, int h)
        {
            this.w = w;
            this.h = h;
            ground = new int[h][w];
            detail = new int[h][w];
            walls = new byte[h][w];
            for (int y = 0; y < h; y++)
            {
                for (int x = 0; x < w; x++)
                {
                    detail[y][x] = -1;
                    if (x == 0 || y == 0 || x == w - 1 || y == h - 1)
                    {
                        wall(x, y);
                    }
                }
            }
        }

        void wall(int x, int y)
        {
            ground[y][x] = 1;
            walls[y][x] = 1;
        }

        void open(int x, int y)
        {
            ground[y][x] = 2;
            walls[y][x] = 0;
        }

        // an exit area of one tile to a map's target tile (an opening in the border)
        void exit(int x, int y, String map, int tx, int ty)
        {
            open(x, y);
            exits.addElement(new Object[] { map, new int[] { x * 16, y * 16, tx, ty } });
        }

        // an NPC at the centre of a tile, with its behaviour (Mover.setBehavior) and facing
        void actor(int slot, int x, int y, int behavior, int dir)
        {
            actors.addElement(new int[] { x * 16 + 8, y * 16 + 8, slot, behavior, dir });
        }

        // a trigger (DialogManager.addActor) over one tile: kind 1 registers only when the map is
        // entered through an exit or a save and then starts at once; autoStart runs on entering
        void trigger(int x, int y, int kind, boolean autoStart, String script, int slot)
        {
            objects.addElement(new Object[] { new int[] { x * 16, y * 16, 16, 16, kind, slot }, new Boolean(autoStart), script });
        }

        // a layer sprite: an AnimSprite (sheet, action) or an ImageSprite (image)
        void sprite(int layer, String file, int action, boolean anim, int x, int y, int sw, int sh)
        {
            sprites.addElement(new Object[] { new int[] { layer, action, x, y, sw, sh, anim ? 1 : 0 }, file });
        }

        void write(String name) throws IOException
        {
            DataOutputStream o = out(name + ".map");
            o.writeByte(1);
            o.writeUTF("tiles");
            o.writeUTF(name);
            o.writeInt(16);
            o.writeInt(16);
            o.writeInt(w);
            o.writeInt(h);
            o.writeByte(2);
            for (int layer = 0; layer < 2; layer++)
            {
                for (int x = 0; x < w; x++)
                {
                    for (int y = 0; y < h; y++)
                    {
                        o.writeInt(layer == 0 ? ground[y][x] : detail[y][x]);
                    }
                }
            }
            for (int i = 0; i < 2 * w * h; i++)
            {
                o.writeByte(0);
            }
            for (int x = 0; x < w; x++)
            {
                for (int y = 0; y < h; y++)
                {
                    o.writeByte(walls[y][x]);
                }
            }
            o.writeBoolean(enemies.size() > 0);
            if (enemies.size() > 0)
            {
                o.writeInt(enemies.size());
                for (int i = 0; i < enemies.size(); i++)
                {
                    int[] e = (int[])enemies.elementAt(i);
                    o.writeInt(e[0]);
                    o.writeInt(e[1]);
                    o.writeInt(e[2]);
                }
            }
            for (int layer = 0; layer < 3; layer++)
            {
                int count = 0;
                for (int i = 0; i < sprites.size(); i++)
                {
                    count += ((int[])((Object[])sprites.elementAt(i))[0])[0] == layer ? 1 : 0;
                }
                o.writeInt(count);
                for (int i = 0; i < sprites.size(); i++)
                {
                    int[] p = (int[])((Object[])sprites.elementAt(i))[0];
                    if (p[0] != layer)
                    {
                        continue;
                    }
                    o.writeBoolean(p[6] == 1);
                    if (p[6] == 1)
                    {
                        o.writeInt(p[1]);
                    }
                    else
                    {
                        o.writeByte(0);
                    }
                    o.writeUTF((String)((Object[])sprites.elementAt(i))[1]);
                    o.writeInt(p[2]);
                    o.writeInt(p[3]);
                    o.writeInt(p[4]);
                    o.writeInt(p[5]);
                    o.writeShort(0);
                    o.writeShort(0);
                }
            }
            o.writeInt(actors.size());
            for (int i = 0; i < actors.size(); i++)
            {
                int[] a = (int[])actors.elementAt(i);
                o.writeInt(a[0]);
                o.writeInt(a[1]);
                o.writeInt(a[2]);
                o.writeByte(a[3]);
                o.writeByte(a[4]);
            }
            o.writeInt(objects.size());
            for (int i = 0; i < objects.size(); i++)
            {
                Object[] t = (Object[])objects.elementAt(i);
                int[] r = (int[])t[0];
                o.writeShort(r[0]);
                o.writeShort(r[1]);
                o.writeShort(r[2]);
                o.writeShort(r[3]);
                o.writeByte(r[4]);
                o.writeBoolean(((Boolean)t[1]).booleanValue());
                o.writeUTF((String)t[2]);
                o.writeShort(r[5]);
                o.writeBoolean(false);
            }
            o.writeByte(exits.size());
            for (int i = 0; i < exits.size(); i++)
            {
                Object[] e = (Object[])exits.elementAt(i);
                int[] r = (int[])e[1];
                o.writeUTF((String)e[0]);
                o.writeShort(16);
                o.writeShort(r[0]);
                o.writeShort(16);
                o.writeShort(r[1]);
                o.writeInt(r[2]);
                o.writeInt(r[3]);
            }
            o.writeByte(images.size());
            for (int i = 0; i < images.size(); i++)
            {
                Object[] m = (Object[])images.elementAt(i);
                int[] v = (int[])m[1];
                o.writeUTF((String)m[0]);
                o.writeShort(v[0]);
                o.writeShort(v[1]);
                o.writeByte(v[2]);
                o.writeByte(v[3]);
                o.writeBoolean(v[4] == 1);
            }
            o.writeInt(0x204020);
            o.close();
        }
    }

    static void maps() throws IOException
    {
        // map01, 20 x 15: the hero starts at (4, 7); a wall at x 7, y 6-8 stands east of him
        MapFile m = new MapFile(20, 15);
        m.walls[7][4] = 99;
        for (int y = 6; y <= 8; y++)
        {
            m.wall(7, y);
        }
        for (int x = 12; x <= 14; x++)
        {
            m.ground[9][x] = 3;
            m.walls[9][x] = 1;
        }
        for (int x = 1; x < 19; x++)
        {
            m.detail[7][x] = m.walls[7][x] == 1 ? -1 : 2;
        }
        m.exit(19, 7, "map02", 2, 6);
        m.exit(10, 14, "map40", 5, 2);
        // NPCs: slot, tile, behaviour (0 idle, 1 chase, 2 patrol, 3 follow, 4 wander, 5 scatter), facing
        m.actor(3, 10, 6, 0, 0);
        m.actor(11, 13, 4, 0, 0);
        m.actor(12, 16, 4, 0, 0);
        m.actor(15, 15, 11, 1, 0);
        m.actor(21, 3, 11, 2, 3);
        m.actor(25, 17, 11, 3, 0);
        m.actor(26, 11, 12, 4, 0);
        m.actor(27, 8, 12, 5, 0);
        // triggers: fire on the NPCs of slots 3, 11, 12; "scene" and the demo start on entering
        m.trigger(10, 6, 0, false, "talk", 3);
        m.trigger(13, 4, 0, false, "shop", 11);
        m.trigger(16, 4, 0, false, "smith", 12);
        m.trigger(18, 1, 0, true, "scene", 0);
        m.trigger(1, 13, 0, true, "mapdemo", 0);
        m.sprite(0, "A_07", 0, true, 6 * 16 + 8, 3 * 16 + 14, 10, 14);
        m.sprite(1, "tree", 0, false, 12 * 16, 7 * 16 - 20, 16, 28);
        m.sprite(2, "banner", 0, false, 9 * 16, 16, 32, 10);
        m.images.addElement(new Object[] { "cloud", new int[] { 20, 60, 2, 0, 1 } });
        m.write("map01");
        new Script().op(35, "A demo trigger ran.", new int[] { 0 }).write("mapdemo");

        // map02, 20 x 15: back to map01 on the west, two enemies
        m = new MapFile(20, 15);
        m.exit(0, 6, "map01", 17, 7);
        m.enemies.addElement(new int[] { 1, 10, 4 });
        m.enemies.addElement(new int[] { 2, 12, 8 });
        m.exit(19, 7, "worldmap.map", 0, 0);
        m.write("map02");

        // the world map: its start tile, back to map02 on the west
        m = new MapFile(12, 14);
        m.walls[7][3] = 99;
        m.exit(0, 7, "map02", 17, 7);
        m.write("worldmap");

        // map40, 14 x 15: rain (Map.loadMap starts weather on map40 to map46), back to map01 north
        m = new MapFile(14, 15);
        m.exit(5, 0, "map01", 10, 12);
        m.write("map40");
    }
}
