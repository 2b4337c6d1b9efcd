/*
 * The logo and the title menu, and the game-over and game-finished pages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleState implements Scene
{
    /**
     * The labels are indexed by item id, not by menu row. itemAt maps a row to its id, so the
     * labels stay right when Continue is hidden.
     */
    private static final String[] LABELS = { "新游戏", "继续游戏", "音乐", "退出" };
    private CreditsGame game;
    // the page shown: 0 the logo, 2 the game finished, 13 the game over, other values the menu
    public int page;
    // the menu row under the cursor
    public int cursor;
    // frames the page has shown
    private int time;
    /**
     * The logo and the background are loaded together on the first enter, gated only on logo being
     * null.
     */
    private Image logo;
    private Image background;

    public TitleState(CreditsGame game)
    {
        this.game = game;
    }

    /**
     * Only the logo page clears the screen, to white. The game-over and menu pages draw over
     * whatever the frame already holds, and page 2 draws nothing here.
     */
    public final void render(Graphics g)
    {
        int w = GameConfig.screenWidth;
        int h = GameConfig.screenHeight;
        if (this.page == 0)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, w, h);
            g.drawImage(this.logo, w >> 1, h >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        else if (this.page == 13)
        {
            g.setColor(0xff4040);
            g.drawString("游戏结束", w >> 1, h >> 1, Graphics.HCENTER | Graphics.BASELINE);
        }
        else if (this.page != 2)
        {
            g.drawImage(this.background, w >> 1, h >> 2, Graphics.HCENTER | Graphics.VCENTER);
            for (int i = 0; i < this.itemCount(); i++)
            {
                // Rows start at mid-screen, lineHeight + 6 apart. With lineHeight 12 they sit at
                // h/2, h/2 + 18 and so on, and the cursor box reaches 3 px above and below each
                // text line.
                int y = (h >> 1) + i * (GameConfig.lineHeight + 6);
                if (i == this.cursor)
                {
                    g.setColor(0x806020);
                    g.fillRect((w >> 1) - 40, y - 3, 80, GameConfig.lineHeight + 6);
                }
                g.setColor(0xffffff);
                String label = LABELS[this.itemAt(i)];
                // The suffix is rebuilt every frame from musicOn, so a toggle shows at once.
                if (this.itemAt(i) == 2)
                {
                    label = label + (GameConfig.musicOn ? "：开" : "：关");
                }
                g.drawString(label, w >> 1, y, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    public final void update()
    {
        this.time++;
        if (this.page == 0)
        {
            // the logo passes after three seconds or on a key
            if (this.time > 30 || GameConfig.isActive())
            {
                this.openMenu();
            }
        }
        else if (this.page == 2)
        {
            // CreditsGame rolls the credits until a key ends them
            if (!this.game.endingActive)
            {
                this.openMenu();
            }
        }
        else if (this.page == 13)
        {
            // The game-over page ignores keys for its first ten frames.
            if (this.time > 10 && GameConfig.isActive())
            {
                this.openMenu();
            }
        }
        else if (GameConfig.isUpKey())
        {
            // Adding itemCount - 1 keeps the value non-negative, so up from row 0 with 4 items
            // gives (0 + 3) % 4 = 3, the last row.
            this.cursor = (this.cursor + this.itemCount() - 1) % this.itemCount();
        }
        else if (GameConfig.isDownKey())
        {
            this.cursor = (this.cursor + 1) % this.itemCount();
        }
        else if (GameConfig.isFireKey())
        {
            // The cursor is a row, so it is mapped to an item id before choose.
            this.choose(this.itemAt(this.cursor));
        }
        // This runs after every branch, on every page.
        GameConfig.resetState();
    }

    /**
     * Page is left as the caller set it, and that page decides here whether music starts or the
     * ending is flagged.
     */
    public final void enter()
    {
        this.time = 0;
        this.cursor = 0;
        if (this.logo == null)
        {
            this.logo = RandomUtil.loadImage("/logo");
            this.background = RandomUtil.loadImage("/title");
        }
        if (this.page == 0 && GameConfig.musicOn)
        {
            this.game.playMusic();
        }
        if (this.page == 2)
        {
            // Page 2's update waits for the game to clear this flag, then opens the menu.
            this.game.endingActive = true;
        }
    }

    public final void exit()
    {
    }

    /**
     * The menu is always page 1, with the cursor and the frame count reset.
     */
    private void openMenu()
    {
        this.page = 1;
        this.cursor = 0;
        this.time = 0;
        if (GameConfig.musicOn)
        {
            this.game.playMusic();
        }
    }

    // 0 new game, 1 continue, 2 music on/off, 3 exit
    private void choose(int item)
    {
        switch (item)
        {
        case 0:
            this.game.stepContext.newGame();
            break;
        case 1:
            // This is only reachable when a save exists, since Continue is hidden otherwise; it
            // loads the lowest slot that holds one.
            this.game.router.load(this.firstSave());
            break;
        case 2:
            GameConfig.musicOn = !GameConfig.musicOn;
            if (GameConfig.musicOn)
            {
                this.game.playMusic();
            }
            else
            {
                this.game.pauseMusic();
            }
            break;
        default:
            // the canvas loop ends and calls MainLet.quitApp
            this.game.canvas.requestStop();
            break;
        }
    }

    // Continue is offered only when a slot holds a save
    private int itemCount()
    {
        // With no save the menu has three rows: new game, music and exit.
        return this.firstSave() < 0 ? 3 : 4;
    }

    private int itemAt(int row)
    {
        // With no save, rows 0, 1 and 2 map to ids 0, 2 and 3, skipping Continue; with a save the
        // row is the id.
        return row > 0 && this.firstSave() < 0 ? row + 1 : row;
    }

    private int firstSave()
    {
        for (int i = 0; i < GameConfig.saveExists.length; i++)
        {
            if (GameConfig.saveExists[i])
            {
                return i;
            }
        }
        return -1;
    }
}
