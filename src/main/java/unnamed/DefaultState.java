/*
 * The scene that stands before the title: it draws and does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DefaultState implements Scene
{
    public final void render(Graphics g)
    {
    }

    public final void update()
    {
    }

    public final void enter()
    {
    }

    public final void exit()
    {
    }
}
