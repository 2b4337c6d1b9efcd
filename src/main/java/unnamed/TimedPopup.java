/*
 * A message popup. It shows for duration milliseconds from startTime; a persistent one stays until
 * the left soft key takes it away.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TimedPopup
{
    public String text;
    public long startTime;
    public int duration;
    public boolean persistent;

    public TimedPopup(String text)
    {
        this(text, 2000, false);
    }

    public TimedPopup(String text, boolean persistent)
    {
        this(text, 2000, persistent);
    }

    /**
     * The clock starts when the popup is created, not when it is first drawn.
     */
    public TimedPopup(String text, int duration, boolean persistent)
    {
        this.text = text;
        // A persistent popup ignores the duration it was given and takes Integer.MAX_VALUE
        // milliseconds, roughly 24 days.
        this.duration = persistent ? Integer.MAX_VALUE : duration;
        this.persistent = persistent;
        this.startTime = System.currentTimeMillis();
    }

    public final void drawPopup(Graphics g)
    {
        // The box pads the text by 8 pixels on each side and the line by 4 pixels above and below,
        // and is centred on the screen.
        int width = GameConfig.smallFont.stringWidth(this.text) + 16;
        int height = GameConfig.lineHeight + 8;
        GraphicsUtil.drawBox(g, (GameConfig.screenWidth - width) >> 1, (GameConfig.screenHeight - height) >> 1, width, height);
        // Subtraction binds tighter than the shift, so the text top equals the box top plus 4.
        GraphicsUtil.drawText(g, this.text, GameConfig.screenWidth >> 1, (GameConfig.screenHeight - height >> 1) + 4, Graphics.TOP | Graphics.HCENTER);
    }
}
