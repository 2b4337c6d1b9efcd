/*
 * The logo and the title menu, and the game-over and game-finished pages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitleState implements Scene
{
    private CreditsGame game;
    // the page shown: 0 the logo, 2 the game finished, 13 the game over, other values the menu
    public int path;

    public TitleState(CreditsGame game)
    {
        this.game = game;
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
