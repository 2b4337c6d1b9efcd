/*
 * Abstract base for positioned, sized objects that subclasses draw and update each frame; it gives
 * the bottom edge including baseline and an inclusive rectangle overlap test.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Active {
    public int slot = -1;
    public int x;
    public int y;
    public int width;

    public int getBottom() {
        return this.y + this.height + this.baseline;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public abstract void render(Graphics graphics, int offsetX, int offsetY);

    public abstract void update();

    public int height;
    public int baseline;
    public boolean visible = true;

    /**
     * Edges count as touching: an object at x 0 with width 10 overlaps an area whose left edge is
     * 10.
     */
    public boolean overlaps(int areaX, int areaY, int areaWidth, int areaHeight) {
        return this.x + this.width >= areaX && this.x <= areaX + areaWidth && this.y + this.height >= areaY
                && this.y <= areaY + areaHeight;
    }

}
