package unnamed;

public final class ActionSlot {
   public Slot slot;
   public int count;

   public ActionSlot(Slot slot) {
      this.slot = slot;
      this.count = 1;
   }
}
