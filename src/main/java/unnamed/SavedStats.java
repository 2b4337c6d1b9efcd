package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SavedStats extends LevelEvent {
   private int combo;
   private int turnCount;
   private boolean hintFlag;
   private boolean animFlag;
   private int hintShown;
   private int screenWidth;

   public final void load(DataInputStream stream) throws IOException {
      super.load(stream);
      this.combo = stream.readInt();
      this.turnCount = stream.readInt();
      this.hintShown = stream.readInt();
      this.hintFlag = stream.readBoolean();
      this.animFlag = stream.readBoolean();
      this.screenWidth = stream.readInt();
   }

   public final void execute() {
      if (this.hintFlag) {
         CreditsGame.flashTime = this.hintShown;
         CreditsGame.flashColorA = this.combo;
         CreditsGame.flashColorB = this.turnCount;
      }

      if (this.animFlag) {
         CreditsGame.shakeTime = this.screenWidth;
         CreditsGame.shakeMode = 1;
      }

   }
}
