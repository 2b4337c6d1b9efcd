/*
 * Plain data holder for an item's name, level, stats, position, size and target point.
 */
package unnamed;

public final class ItemStats {
   public String name;
   public int level;
   public int hp;
   public int mp;
   public int attack;
   public int defense;
   public int speed;
   public int x;
   public int y;
   public int width;
   public int height;
   public int targetX;
   public int targetY;
}
