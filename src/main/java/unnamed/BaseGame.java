/*
 * Base for game screens that translates key events into shared input state. Each pressed key code
 * is filtered, recorded in a static list of held keys and ORed into a static bit mask. A release
 * clears its bit and hands the held-key slot back to the most recently pressed key that is still
 * down. Painting is delegated to renderFrame in subclasses.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class BaseGame implements GameState {
   /**
    * Bit mask of held keys, built from keyToFlag values.
    */
   private static int flags = 0;
   static Vector pressed = new Vector();

   public BaseGame() {
      GameConfig.viewWidth = GameConfig.screenWidth;
      GameConfig.viewHeight = GameConfig.screenHeight;
   }

   public final void paint(Graphics g) {
      this.renderFrame(g);
   }

   public abstract void renderFrame(Graphics g);

   /**
    * Character codes for '0' to '9' map to bits 0 to 9, '*' to bit 10 and '#' to bit 11. Codes -1
    * to -7 map to bits 12 to 18, and any other code maps to bit 19.
    */
   private static int keyToFlag(int key) {
      switch(key) {
      case -7:
         return 131072;
      case -6:
         return 262144;
      case -5:
         return 65536;
      case -4:
         return 32768;
      case -3:
         return 16384;
      case -2:
         return 8192;
      case -1:
         return 4096;
      case 35:
         return 2048;
      case 42:
         return 1024;
      case 48:
         return 1;
      case 49:
         return 2;
      case 50:
         return 4;
      case 51:
         return 8;
      case 52:
         return 16;
      case 53:
         return 32;
      case 54:
         return 64;
      case 55:
         return 128;
      case 56:
         return 256;
      case 57:
         return 512;
      default:
         return 524288;
      }
   }

   public void onKeyPressed(int keyCode) {
      keyCode = GameConfig.filterKey(keyCode);
      // While a key is being scanned, the key is only reported and is not recorded as held.
      if (GameConfig.scanningKey) {
         GameConfig.scannedKey = keyCode;
      } else {
         Integer key = new Integer(keyCode);
         if (!pressed.contains(key)) {
            pressed.addElement(key);
         }

         GameConfig.heldKey = keyCode;
         flags |= keyToFlag(keyCode);
      }
   }

   public void onKeyReleased(int keyCode) {
      keyCode = GameConfig.filterKey(keyCode);
      flags &= ~keyToFlag(keyCode);
      pressed.removeElement(new Integer(keyCode));
      // Falls back to the latest key still held; with none left, the shared state is reset.
      if (!pressed.isEmpty()) {
         Integer last = (Integer)pressed.lastElement();
         GameConfig.heldKey = last;
      } else {
         GameConfig.resetState();
      }

   }
}
