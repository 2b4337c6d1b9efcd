/*
 * Battle data: the enemy sheets E_01, E_02 and the boss E_05, the projectile sheet dan1, the hit animations
 * and NumberEffect's digit sheet.
 */
import java.io.IOException;

public class DataBattle
{
    static void all() throws IOException
    {
        enemy("E_01", 0x2040c0);
        enemy("E_02", 0x202020);
        // a boss (types from 5 on show the HP bar)
        enemy("E_05", 0x800080);
        // /dan1: 0-3 the hero's kinds (3 a blast), 4-8 an enemy's kinds, 21-24 an enemy's kind 2
        MakeData.Sheet d = new MakeData.Sheet();
        int[][] blow8 = { { 1, -4, -8, 8, 8 } };
        d.action(new int[] { d.box(0xffff40, 8, 8, blow8) }, 100);
        d.action(new int[] { d.box(0x40ffff, 8, 8, blow8) }, 100);
        d.action(new int[] { d.box(0xffffff, 8, 30, new int[][] { { 1, -4, -30, 8, 30 } }) }, 100);
        int[][] blast = { { 1, -16, -32, 32, 32 } };
        d.action(new int[] { d.box(0xff8000, 16, 16, new int[0][]), d.box(0xff4000, 32, 32, blast), d.box(0xff8000, 24, 24, new int[0][]) }, 100);
        // an enemy's shots fly 40 px a frame: as big as that, so they cannot pass the hero
        for (int i = 4; i < 21; i++)
        {
            d.action(new int[] { d.box(0xff2020, 32, 32, new int[][] { { 1, -16, -32, 32, 32 } }) }, 100);
        }
        for (int i = 21; i < 25; i++)
        {
            int[] frames = new int[6];
            for (int f = 0; f < 6; f++)
            {
                frames[f] = d.box(0xc02020, 12, 12, new int[][] { { 1, -6, -12, 12, 12 } });
            }
            d.action(frames, 100);
        }
        d.write("dan1");
        // /hit: action 0 a blow on an enemy, 1 on the hero
        MakeData.Sheet h = new MakeData.Sheet();
        h.action(new int[] { h.box(0xffffff, 12, 12, new int[0][]), h.box(0xffff00, 20, 20, new int[0][]) }, 100);
        h.action(new int[] { h.box(0xff0000, 12, 12, new int[0][]), h.box(0xff8080, 20, 20, new int[0][]) }, 100);
        h.write("hit");
        // NumberEffect's digit sheet: 16 x 14 cells, digits then the sign at x 160, three rows
        MakeData.png("A_01", 176, 42, 0xff4040);
    }

    // an enemy: 0-7 stand and walk per direction, 8-11 attack per direction (the second frame
    // holds the blow); every frame's body is a type 0 region
    static void enemy(String name, int color) throws IOException
    {
        MakeData.Sheet s = new MakeData.Sheet();
        int[][] body = { { 0, -8, -24, 16, 24 } };
        for (int i = 0; i < 8; i++)
        {
            s.action(new int[] { s.box(color + i * 0x10, 16, 24, body) }, 100);
        }
        for (int dir = 0; dir < 4; dir++)
        {
            int bx = dir == 2 ? -24 : dir == 3 ? 8 : -8;
            int by = dir == 0 ? -8 : dir == 1 ? -40 : -24;
            s.action(new int[] { s.box(color, 16, 24, body), s.box(0xffffff, 16, 24, new int[][] { body[0], { 1, bx, by, 16, 16 } }), s.box(color, 16, 24, body) }, 200);
        }
        s.write(name);
    }
}
