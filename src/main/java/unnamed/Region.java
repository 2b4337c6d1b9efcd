/*
 * A box of a sprite frame. type 0 is a damage box, 1 a hit box; other types mark layout regions
 * (dialog text lines, HUD slots). colors gives the debug outline colour of each type.
 */
package unnamed;

public final class Region
{
    public static final int[] colors = { 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0xff00ff, 0x00ffff, 0xffffff, 0x808080 };

    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
}
