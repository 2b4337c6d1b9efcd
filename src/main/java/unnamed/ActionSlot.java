/*
 * Pairs an item with a stack count that starts at one.
 */
package unnamed;

public final class ActionSlot {
   public Item item;
   public int count;

   public ActionSlot(Item item) {
      this.item = item;
      this.count = 1;
   }
}
