/*
 * Abstract base for objects at an x, y position, which subclasses update and paint relative to a
 * view offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Entity
{
    public int x;
    public int y;
    public String label;

    public abstract void paint(Graphics g, int viewX, int viewY);

    public abstract void update();

    public Entity(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
