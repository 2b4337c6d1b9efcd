/*
 * A thrown item that flies from a start point in a random direction and draws its icon with a
 * shadow. launch sets the item, the start point in fixed point scaled by 1000, a speed of 6 or 7,
 * a velocity from the 5-degree sine and cosine tables, and a lifetime of 10 or 11. render draws
 * from the fixed-point start, not from the mover's position. aimAngle turns the offset between a
 * mover and a target into an angle in 5-degree steps by comparing squared cosines against the
 * table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Missile extends Mover {
   public Item item;
   public int dx;
   public int dy;
   public int iconOffset = 0;
   public int lifetime = 10;
   public int gravity = -3;
   public int startXFixed;
   public int startYFixed;
   public boolean exploded = false;
   public int speed = 6;
   public boolean hit = false;

   public Missile(Mover owner, PathFinder game, Map map) {
      super(-200, owner, null, null);
   }

   public final void launch(Item item, int startX, int startY) {
      this.item = item;
      this.setPosition(startX, startY);
      this.startXFixed = startX * 1000;
      this.startYFixed = startY * 1000;
      int angle = RandomUtil.nextInt(360);
      this.speed = 6 + RandomUtil.nextInt(2);
      // Tables hold one entry per 5 degrees, so angle 97 uses index 19. dy is negated because
      // screen y grows downward.
      this.dx = this.speed * MathUtil.cosTable[(angle + 360) % 360 / 5];
      this.dy = -(this.speed * MathUtil.sinTable[(angle + 360) % 360 / 5]);
      this.lifetime = 10 + RandomUtil.nextInt(2);
   }

   public final void render(Graphics g, int x, int y) {
      int iconId = this.item.iconId;
      int screenX = this.startXFixed / 1000 - x;
      int screenY = this.startYFixed / 1000 - y;
      // The shadow is drawn 8 pixels below the icon's position.
      ImageUtil.drawClipped(g, ImageUtil.itemShadow, 0, 0, 16, 11, screenX, screenY + 8, 0);
      // icons are laid out in 16x16 cells
      int column = iconId % (ImageUtil.itemIcons.getWidth() / 16);
      int row = iconId / (ImageUtil.itemIcons.getWidth() / 16);
      // A positive iconOffset lifts the icon while the shadow stays put.
      ImageUtil.drawClipped(g, ImageUtil.itemIcons, column << 4, row << 4, 16, 16, screenX, screenY - (this.iconOffset > 0 ? this.iconOffset : 0), 0);
   }

   /**
    * Picks a quadrant from the signs of the offsets, then finds the first step from 1 to 19 whose
    * squared table cosine exceeds the squared cosine of the offset. Each step past the first adds
    * or subtracts 5 degrees from the quadrant's base angle. When no step matches, the quadrant's
    * fixed end angle is returned. Equal x values return 180 or 0 without calling cosSquared.
    */
   public int aimAngle(int targetX, int targetY, Mover from) {
      int x = from.x;
      int y = from.y;
      if (y > targetY) {
         if (x < targetX) {
            for(int step = 1; step < 20; ++step) {
               if (cosSquared(x, y, targetX, targetY) < MathUtil.cosTable[step] * MathUtil.cosTable[step]) {
                  return 180 + (step - 1) * 5;
               }
            }

            return 270;
         } else {
            if (x > targetX) {
               for(int step = 1; step < 20; ++step) {
                  if (cosSquared(x, y, targetX, targetY) < MathUtil.cosTable[step] * MathUtil.cosTable[step]) {
                     return 180 - (step - 1) * 5;
                  }
               }

               return 90;
            }

            return 180;
         }
      } else if (y <= targetY) {
         if (x < targetX) {
            for(int step = 1; step < 20; ++step) {
               if (cosSquared(x, y, targetX, targetY) < MathUtil.cosTable[step] * MathUtil.cosTable[step]) {
                  return 0 - (step - 1) * 5;
               }
            }

            return -90;
         } else {
            if (x > targetX) {
               for(int step = 1; step < 20; ++step) {
                  if (cosSquared(x, y, targetX, targetY) < MathUtil.cosTable[step] * MathUtil.cosTable[step]) {
                     return (step - 1) * 5;
                  }
               }

               return 90;
            }

            return 0;
         }
      } else {
         return 180;
      }
   }

   // dx^2 * 10^6 / (dx^2 + dy^2), i.e. the squared cosine scaled by 1000^2
   private static long cosSquared(int x1, int y1, int x2, int y2) {
      // For offsets 3 and 4 this gives 9 * 1000000 / 25 = 360000. The long casts keep the scaled
      // numerator from overflowing int.
      return (long)Math.abs(x1 - x2) * 1000L * (long)Math.abs(x1 - x2) * 1000L / (Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
   }
}
