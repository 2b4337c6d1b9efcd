/*
 * A map image that drifts one pixel every periodX and periodY frames (the sign gives the
 * direction), drawn behind the sprites or in front of them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapAnimation
{
    public Map owner;
    public String name;
    public Image image;
    public int x;
    public int y;
    public int periodX;
    public int periodY;
    public int counterX;
    public int counterY;
    public boolean behind;

    public MapAnimation(Map owner)
    {
        this.owner = owner;
    }
}
