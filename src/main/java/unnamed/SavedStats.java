package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SavedStats extends SaveSection {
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

   public final void update() {
      if (this.hintFlag) {
         CreditsGame.hintShown = this.hintShown;
         CreditsGame.combo = this.combo;
         CreditsGame.turnCount = this.turnCount;
      }

      if (this.animFlag) {
         CreditsGame.screenWidth = this.screenWidth;
         CreditsGame.animVisible = 1;
      }

   }
}
