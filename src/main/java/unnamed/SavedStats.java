/*
 * A level event that reads screen flash and shake settings from a stream and applies them to the
 * static effect fields of CreditsGame. load must run before execute. After the base fields, it
 * reads the two flash colours, the flash time, the flash flag, the shake flag and the shake time,
 * in that order, so the data must follow the same layout. execute copies only the groups whose
 * flag is set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SavedStats extends LevelEvent {
   private int flashColorA;
   private int flashColorB;
   private boolean flash;
   private boolean shake;
   private int flashTime;
   private int shakeTime;

   public final void load(DataInputStream stream) throws IOException {
      super.load(stream);
      this.flashColorA = stream.readInt();
      this.flashColorB = stream.readInt();
      this.flashTime = stream.readInt();
      this.flash = stream.readBoolean();
      this.shake = stream.readBoolean();
      this.shakeTime = stream.readInt();
   }

   public final void execute() {
      if (this.flash) {
         CreditsGame.flashTime = this.flashTime;
         CreditsGame.flashColorA = this.flashColorA;
         CreditsGame.flashColorB = this.flashColorB;
      }

      if (this.shake) {
         CreditsGame.shakeTime = this.shakeTime;
         // A shake always uses mode 1; other modes are not set here.
         CreditsGame.shakeMode = 1;
      }

   }
}
