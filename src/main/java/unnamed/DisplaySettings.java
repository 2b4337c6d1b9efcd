/*
 * The system menu: items, status, skills, quests, and the shop and the smith.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DisplaySettings implements Scene
{
    // set by the system-menu tutorial; scripts wait until the menu opens
    public static boolean menuOpen;
    private CreditsGame game;
    // the shop's goods list
    public int animationKey;

    public DisplaySettings(CreditsGame game)
    {
        this.game = game;
    }

    public final int getSideOffset(int page)
    {
        return 0;
    }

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
