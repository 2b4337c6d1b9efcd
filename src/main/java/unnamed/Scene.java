/*
 * Scene contract: draw to a Graphics, update, and hooks for entering and leaving.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Scene
{
    void render(Graphics g);

    void update();

    void enter();

    void exit();
}
