/*
 * Short-lived screen effect whose behaviour is picked by init through mode: a drifting animation
 * (0), a popup number drawn from digit sheets (1), a one-shot animation (2 and 20), and step- or
 * timer-driven modes (3 and 4) that only move. Each tick, move advances the effect and render
 * draws it, both switching on mode. advanceLift walks the mode 1 popup through its lift tables.
 * Every mode ends by setting finished, which nothing here clears.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberEffect extends Mover
{
    /**
     * Read by init, move, render and getBottom; the values handled are 0, 1, 2, 3, 4 and 20.
     */
    private int mode;
    private String imageName;
    private int frame = 0;
    /**
     * Holds the drift direction (0 to 3) in mode 0, but the number to display in mode 1.
     */
    private int value;
    private int variant;
    private int bounceY;
    /**
     * Per-tick drift that move adds to the position in mode 0; both drifts start at zero, and init
     * sets only the one for the chosen axis.
     */
    private int xOffset;
    private int yOffset;
    /**
     * Row index into animTable or numberTable in mode 1, and a tick counter in mode 3.
     */
    private int step;
    /**
     * Pixels the popup number sits above y; once advanceLift has run it is 50 plus the lift of
     * a table row.
     */
    private int lift = 0;
    /**
     * Rows used when variant is 0. Column 0 picks wordImage when 1 and digitImage otherwise, column
     * 1 is the sheet row in 14 px units, column 2 is the lift added to 50, and column 3 is how
     * many times the digits are drawn. A count of 0 draws nothing.
     */
    private int[][] animTable = {
        {1, 0, 0, 1}, 
        {1, 2, 20, 1}, 
        {1, 2, 20, 1}, 
        {1, 1, 16, 1}, 
        {1, 0, 16, 1}, 
        {0, 0, 15, 4}, 
        {0, 0, 15, 3}, 
        {0, 0, 15, 2}, 
        {0, 0, 15, 1}, 
        {0, 0, 15, 0}
    };
    /**
     * Rows used for non-zero variants: column 0 is the lift added to 50 and column 1 the draw
     * count; the sheet row comes from variant instead.
     */
    private int[][] numberTable = {
        {0, 4}, 
        {20, 4}, 
        {15, 4}, 
        {15, 4}, 
        {15, 4}, 
        {15, 3}, 
        {15, 2}, 
        {15, 1}, 
        {15, 0}
    };
    /**
     * Sheet of 16 by 14 px cells: digit d sits at x = d * 16, and the sign glyph at x 160. Shared
     * by all instances.
     */
    private static Image digitImage;
    public static Image wordImage;
    public static Image frameImage;
    /**
     * Falls by 2 per move in modes 1 and 4; the effect ends once it drops below -14, which from 0
     * is the eighth move.
     */
    private int timer = 0;
    public boolean finished = false;

    public NumberEffect(Mover owner, PathFinder game, Map map)
    {
        super(-150, null, null, null);
        this.speed = 5;
    }

    /**
     * Must run before move or render, because modes 0, 2 and 20 create their AnimationPlayer here. In
     * mode 0 the start point is already shifted one drift step: direction 2 at (100, 50) starts at
     * (90, 50), and the first move takes it to (80, 50). For other mode values only mode is
     * recorded.
     */
    public final void init(int mode, int value, int x, int y, int variant, String imageName)
    {
        this.mode = mode;
        if (mode == 0)
        {
            this.imageName = imageName;
            this.animation = new AnimationPlayer(new StringBuffer().append("/").append(this.imageName).toString());
            this.value = value;
            switch(this.value)
            {
                case 0:
                    this.yOffset = 10;
                    this.setPosition(x, y + this.yOffset);
                    break;
                case 1:
                    this.yOffset = -10;
                    this.setPosition(x, y + this.yOffset);
                    break;
                case 2:
                    this.xOffset = -10;
                    this.setPosition(x + this.xOffset, y);
                    break;
                case 3:
                    this.xOffset = 10;
                    this.setPosition(x + this.xOffset, y);
            }

            return;
        }
        else
        {
            if (mode == 1)
            {
                this.value = value;
                this.variant = variant;
                this.setPosition(x, y);
                // Restarts the table walk so that advanceLift and render begin at row 0.
                this.step = 0;
            }
            else
            {
                if (mode == 2 || mode == 20)
                {
                    this.imageName = imageName;
                    this.animation = new AnimationPlayer(new StringBuffer().append("/").append(this.imageName).toString());
                    this.setPosition(x, y);
                }

                return;
            }

            return;
        }
    }

    /**
     * The stored frame is replayed into AnimationPlayer.play by move on every tick in modes 0, 2 and
     * 20.
     */
    public final void setFrame(int frame, int unused)
    {
        this.animation.setAction(frame);
        this.frame = frame;
    }

    /**
     * In mode 1, sets lift from the current row, then advances step and sets
     * finished once step reaches the table length (10 rows for variant 0, 9 otherwise). Example:
     * at step 1 with variant 0 the lift becomes 50 + 20 = 70 and step becomes 2. Other modes
     * ignore the call.
     */
    public final void advanceLift()
    {
        if (this.mode == 1)
        {
            if (this.variant == 0)
            {
                this.lift = 50 + this.animTable[this.step][2];
                ++this.step;
                if (this.step >= this.animTable.length)
                {
                    this.finished = true;
                }
            }
            else
            {
                this.lift = 50 + this.numberTable[this.step][0];
                ++this.step;
                if (this.step >= this.numberTable.length)
                {
                    this.finished = true;
                }
            }

            return;
        }
        else
        {
            return;
        }
    }

    public final void render(Graphics g, int viewX, int viewY)
    {
        if (this.mode == 0)
        {
            this.animation.draw(g, this.x - viewX, this.getBottom() - viewY);
            return;
        }
        else
        {
            if (this.mode == 1)
            {
                int value = this.value;
                int drawX = this.x - viewX;
                // Subtracting lift from y makes the number rise as the lift grows.
                int drawY = this.y - this.lift - viewY;
                int row = this.variant;
                int index = this.step;
                int repeat;
                int digit;
                Image image;
                if (row != 0)
                {
                    // Each repeat draws the same digits in the same place; the sheet row is
                    // variant * 14.
                    for (repeat = 0; repeat < this.numberTable[index][1]; ++repeat)
                    {
                        for (digit = 0; digit < String.valueOf(Math.abs(value)).toCharArray().length; ++digit)
                        {
                            // Centres the digits on drawX. For 123 the width is 3 * 16 = 48, so
                            // the digits sit at drawX - 24, - 8 and + 8; the source x of each cell
                            // is the digit times 16.
                            ImageUtil.drawClipped(g, digitImage, (String.valueOf(Math.abs(value)).charAt(digit) - '0') * 16, row * 14, 16, 14, drawX - (String.valueOf(Math.abs(value)).toCharArray().length * 16) / 2 + digit * 16, drawY, 0);
                        }

                        // sign glyph in front of the digits
                        ImageUtil.drawClipped(g, digitImage, 160, row * 14, 16, 14, drawX - (String.valueOf(Math.abs(value)).toCharArray().length * 16) / 2 - 16, drawY, 0);
                    }

                    return;
                }

                for (repeat = 0; repeat < this.animTable[index][3]; ++repeat)
                {
                    // Column 0 of the row selects the sheet for this frame.
                    if (this.animTable[index][0] == 1)
                    {
                        image = wordImage;
                    }
                    else
                    {
                        image = digitImage;
                    }

                    for (digit = 0; digit < String.valueOf(Math.abs(value)).toCharArray().length; ++digit)
                    {
                        ImageUtil.drawClipped(g, image, (String.valueOf(Math.abs(value)).charAt(digit) - '0') * 16, 14 * this.animTable[index][1], 16, 14, drawX - (String.valueOf(Math.abs(value)).toCharArray().length * 16) / 2 + digit * 16, drawY, 0);
                    }
                }
            }
            else
            {
                if (this.mode == 2)
                {
                    // Mode 2 anchors the animation at getBottom, while mode 20 below anchors it at
                    // y.
                    this.animation.draw(g, this.x - viewX, this.getBottom() - viewY);
                    return;
                }

                if (this.mode == 20)
                {
                    this.animation.draw(g, this.x - viewX, this.y - viewY);
                    return;
                }
            }

        }
    }

    public final int getBottom()
    {
        // For mode 20 the bottom reported is 40 px below y + baseline, even though render
        // anchors that mode at y.
        return this.mode == 20 ? this.y + this.baseline + 40 : this.y + this.baseline;
    }

    public final void move(Map map)
    {
        if (this.mode == 0)
        {
            this.animation.play(this.frame, -1);
            this.setPosition(this.x + this.xOffset, this.y + this.yOffset);
        }
        else if (this.mode == 1)
        {
            this.timer -= 2;
            if (this.timer < -14)
            {
                this.finished = true;
            }
        }
        else if (this.mode != 2 && this.mode != 20)
        {
            if (this.mode == 3)
            {
                // Runs ten ticks. bounceY falls by 4 for steps 1 to 6, reaching -24, then rises
                // by 4 for steps 7 to 10, ending at -8. The eleventh call sets finished.
                if (this.step >= 10)
                {
                    this.finished = true;
                    return;
                }

                ++this.step;
                if (this.step <= 6)
                {
                    this.bounceY -= 4;
                }
                else
                {
                    this.bounceY += 4;
                }
            }
            else if (this.mode == 4)
            {
                this.timer -= 2;
                if (this.timer < -14)
                {
                    this.finished = true;
                }
            }
        }
        else
        {
            // Plays the animation once; the effect ends as soon as the AnimationPlayer reports that it
            // is finished.
            this.animation.play(this.frame, -1);
            if (this.animation.isFinished())
            {
                this.finished = true;
            }
        }

    }

    /**
     * Loaded once, when the class is first used, and shared by every effect.
     */
    static
    {
        digitImage = RandomUtil.loadImage("/A_01");
        wordImage = RandomUtil.loadImage("/A_00");
        frameImage = RandomUtil.loadImage("/A_18");
    }
}
