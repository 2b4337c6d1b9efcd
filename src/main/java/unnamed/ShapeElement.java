/*
 * One drawing primitive inside a sprite sheet frame: an image region, a line, a rectangle, a
 * triangle, an arc, a rounded rectangle or a text string, chosen by a type code from 0 to 10. read
 * fills the fields for its type from the sheet's binary stream, and draw renders it at a given
 * position with the stored colour. For an image region, read needs the sheet's image array filled
 * beforehand, because it takes the image by index.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShapeElement {
   private int type;
   /**
    * Stays -1 for image regions, which read no colour.
    */
   private int color = -1;
   private String text;
   private int font;
   private int index;
   private short srcX;
   private short srcY;
   protected short width;
   protected short height;
   private byte imageIndex;
   private int x2;
   private int y2;
   private Image image;

   protected final void draw(Graphics g, int x, int y, byte transform) {
      g.setColor(this.color);
      switch(this.type) {
      case 0:
         try {
            // Draws the stored source rectangle with the frame's transform, anchored at its
            // top-left. A failed draw is caught and, when Config.enabled, printed with the
            // element's index instead of stopping the frame.
            g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, transform, x, y, Graphics.TOP | Graphics.LEFT);
         } catch (Exception e) {
            if (Config.enabled) {
               System.out.println("模块[" + this.index + "]有错误！");
            }
         }
         break;
      case 1:
         // Only the start point is offset by the position; the stored width and height are the
         // line's end point.
         g.drawLine(x, y, this.width, this.height);
         break;
      case 2:
         g.drawRect(x, y, this.width, this.height);
         break;
      case 3:
         g.fillRect(x, y, this.width, this.height);
         break;
      case 4:
         // Three lines joining (x, y), (width, height) and (x2, y2) outline the same triangle that
         // type 5 fills.
         g.drawLine(x, y, this.width, this.height);
         g.drawLine(this.x2, this.y2, this.width, this.height);
         g.drawLine(x, y, this.x2, this.y2);
         break;
      case 5:
         g.fillTriangle(x, y, this.width, this.height, this.x2, this.y2);
         break;
      case 6:
         // For arcs x2 and y2 are the start angle and arc angle, and for rounded rectangles (types
         // 8 and 9) they are the corner arc width and height.
         g.drawArc(x, y, this.width, this.height, this.x2, this.y2);
         break;
      case 7:
         g.fillArc(x, y, this.width, this.height, this.x2, this.y2);
         break;
      case 8:
         g.drawRoundRect(x, y, this.width, this.height, this.x2, this.y2);
         break;
      case 9:
         g.fillRoundRect(x, y, this.width, this.height, this.x2, this.y2);
         break;
      case 10:
         GraphicsUtil.drawText(g, this.text, x, y, this.font);
         break;
      default:
         break;
      }

   }

   /**
    * Field order per type must match the stream: image regions read source x, y, width, height and
    * an image index. Shapes read a colour, width and height, and types 4 to 9 also read x2 and y2.
    * Text reads a colour, a UTF string and a font id. Any exception is swallowed, leaving the
    * fields read so far in place and the rest at their defaults.
    */
   protected final void read(int index, DataInputStream stream, SpriteSheet sheet) {
      try {
         this.index = index;
         this.type = stream.readByte();
         switch(this.type) {
         case 0:
            this.srcX = stream.readShort();
            this.srcY = stream.readShort();
            this.width = stream.readShort();
            this.height = stream.readShort();
            this.imageIndex = stream.readByte();
            this.image = sheet.images[this.imageIndex];
            break;
         case 1:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            break;
         case 2:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            break;
         case 3:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            break;
         case 4:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            this.x2 = stream.readShort();
            this.y2 = stream.readShort();
            break;
         case 5:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            this.x2 = stream.readShort();
            this.y2 = stream.readShort();
            break;
         case 6:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            this.x2 = stream.readShort();
            this.y2 = stream.readShort();
            break;
         case 7:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            this.x2 = stream.readShort();
            this.y2 = stream.readShort();
            break;
         case 8:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            this.x2 = stream.readShort();
            this.y2 = stream.readShort();
            break;
         case 9:
            this.color = stream.readInt();
            this.width = stream.readShort();
            this.height = stream.readShort();
            this.x2 = stream.readShort();
            this.y2 = stream.readShort();
            break;
         case 10:
            this.color = stream.readInt();
            this.text = stream.readUTF();
            this.font = stream.readInt();
            break;
         default:
            break;
         }
      } catch (Exception ignore) {
      }
   }
}
