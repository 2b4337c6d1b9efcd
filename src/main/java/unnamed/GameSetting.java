/*
 * A named integer setting whose value writes through to game state for some names. The position of
 * the name in SettingNames.names decides the behaviour: position 1 reads and writes Hero.money,
 * position 3 always reads as 0, and positions 4 to 6 replace the three GameConfig slots with new
 * items built from the value. Any other name only keeps its stored value.
 */
package unnamed;

public final class GameSetting implements Settable {
   public String name;
   private int value;

   public GameSetting(String name, int value) {
      this.name = name;
      this.value = value;
   }

   public final int getValue() {
      // The loop checks every entry, so a name listed twice is handled at the first matching
      // position that has a case.
      for(int i = 0; i < SettingNames.names.length; ++i) {
         if (this.name.equals(SettingNames.names[i])) {
            switch(i) {
            case 1:
               return Hero.money;
            case 3:
               return 0;
            }
         }
      }

      return this.value;
   }

   public final void setValue(int value) {
      // The stored value is updated in every case, so toString shows the last value set even when
      // reads come from Hero.money.
      this.value = value;

      for(int i = 0; i < SettingNames.names.length; ++i) {
         if (this.name.equals(SettingNames.names[i])) {
            switch(i) {
            case 1:
               Hero.money = value;
               break;
            case 4:
               GameConfig.slots[0] = new Item(value);
               break;
            case 5:
               GameConfig.slots[1] = new Item(value);
               break;
            case 6:
               GameConfig.slots[2] = new Item(value);
            }
         }
      }

   }

   public final String toString() {
      return this.name + " " + this.value;
   }
}
