package unnamed;

public final class ItemStats {
   public String name;
   public int level;
   public int hp;
   public int mp;
   public int attack;
   public int defense;
   public int speed;
}
