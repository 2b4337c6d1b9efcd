/*
 * A positioned sprite that draws a single image with an alpha value, relative to a camera offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Active {
   public byte alpha;
   public Image image;
   public String imageName;

   public final void render(Graphics g, int x, int y) {
      // Skips drawing when hidden or when update has cleared the image; the bounds line below is
      // still drawn.
      if (!this.visible || this.image == null) {
      } else {
         GraphicsUtil.drawClipped(g, this.image, this.x - x, this.y - y, 0, 0, this.image.getWidth(), this.image.getHeight(), this.alpha);
      }

      // Debug aid: a green line along the bottom edge, from x to x + width.
      if (Config.showBounds) {
         g.setColor(0x00FF00);
         g.drawLine(this.x - x, this.getBottom() - y, this.x + this.width - x, this.getBottom() - y);
      }
   }

   /**
    * Drops the image reference, so render draws nothing until a new image is assigned.
    */
   public final void update() {
      this.image = null;
   }

   public final boolean overlaps(int x, int y, int width, int height) {
      return super.overlaps(x, y, width, height);
   }
}
