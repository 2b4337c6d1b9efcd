/*
 * Plays frame animations from sprite sheets that are loaded once per path and shared through a
 * static reference-counted cache. A player takes a sheet in its constructor through load and hands
 * it back with release, which frees the sheet when the last holder lets go. Callers pick an action
 * with setAction or play, call play once per tick to advance frame timing, and call draw to render
 * the current frame. The remaining methods read the current action's frames, durations and typed
 * boxes, and a static helper tests region overlap between two placed box sets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimationPlayer {
   public int frame;
   private boolean active = false;
   private boolean finished = false;
   private int repeat = 0;
   public int frameTime;
   public int action;
   public SpriteSheet sheet;
   private boolean ready = false;
   // sprite sheets shared between players, reference-counted by path
   private static Vector sheetPaths = new Vector();
   /**
    * The three vectors are parallel: index i in each describes the same sheet, so additions and
    * removals must happen at the same index in all three.
    */
   private static Vector sheets = new Vector();
   private static Vector sheetRefs = new Vector();

   /**
    * Releasing the previous player first keeps the counts balanced when an actor swaps animations.
    * If both use the same path and the previous held the only reference, the sheet is freed and
    * then loaded again.
    */
   public AnimationPlayer(AnimationPlayer previous, String path) {
      if (previous != null) {
         previous.release();
      }

      this.load(path, false);
   }

   public AnimationPlayer(String path) {
      this(path, false);
   }

   private AnimationPlayer(String path, boolean flag) {
      this.load(path, false);
   }

   /**
    * A path without the ".bin" suffix gets it added, so "hero" and "hero.bin" share one cache
    * entry. A cached sheet only gains a reference; a new one is created and stored with a count of
    * one. The player registers as an observer on the sheet in both cases.
    */
   private void load(String path, boolean packed) {
      if (!path.endsWith(".bin")) {
         path = path + ".bin";
      }

      int i;
      if ((i = sheetPaths.indexOf(path)) != -1) {
         SpriteSheet cached = (SpriteSheet)sheets.elementAt(i);
         int refs = (Integer)sheetRefs.elementAt(i);
         sheetRefs.setElementAt(new Integer(refs + 1), i);
         this.sheet = cached;
      } else {
         SpriteSheet created = new SpriteSheet(path, packed);
         this.sheet = created;
         sheetPaths.addElement(path);
         sheets.addElement(created);
         sheetRefs.addElement(new Integer(1));
      }

      this.sheet.addObserver(this);
   }

   /**
    * The count is ignored; -1 never reaches zero when play decrements it, so the action loops.
    */
   public final void setInfinite(int count) {
      this.repeat = -1;
   }

   /**
    * Restarts the chosen action from its first frame without changing active or the repeat count.
    */
   public final void setAction(int action) {
      this.action = action;
      this.frame = 0;
      this.frameTime = 0;
      this.finished = false;
   }

   public final void play() {
      this.play(this.action, this.repeat);
   }

   /**
    * Advances the animation by one tick. An out-of-range new action or a frame index past the
    * current action's frames stops playback. Switching to a different action restarts at frame 0.
    * A repeat count at or below zero is replaced by times. Each call adds 100 to frameTime after
    * the check. With a duration of 300, calls one to three reach 100, 200 and 300, and the fourth
    * call moves to the next frame and sets the time to 100.
    */
   public final void play(int newAction, int times) {
      if (newAction >= this.sheet.actions.length) {
         this.active = false;
      } else {
         // Clamps an action index left over from another sheet to the last action.
         if (this.action >= this.sheet.actions.length) {
            this.action = this.sheet.actions.length - 1;
         }

         if (this.sheet.actions[this.action].frames.length <= this.frame) {
            this.active = false;
         } else {
            if (this.action != newAction) {
               this.frame = 0;
               this.frameTime = 0;
            }

            this.action = newAction;
            this.active = true;
            if (this.repeat <= 0) {
               this.repeat = times;
            }

            if (this.active) {
               if (this.frameTime >= this.sheet.actions[this.action].durations[this.frame]) {
                  this.frameTime = 0;
                  if (this.frame < this.sheet.actions[this.action].frames.length - 1) {
                     ++this.frame;
                     this.finished = false;
                  } else {
                     this.finished = true;
                     --this.repeat;
                     if (this.repeat == 0) {
                        this.active = false;
                     } else {
                        this.frame = 0;
                     }
                  }
               }

               this.frameTime += 100;
            }

         }
      }
   }

   public final void draw(Graphics g, int x, int y) {
      // Draws nothing when the frame index is past the action's frames.
      if (this.sheet.actions[this.action].frames.length > this.frame) {
         this.sheet.actions[this.action].frames[this.frame].draw(g, x, y);
      }
   }

   /**
    * Returns true as soon as any defender region of defenderType overlaps any attacker region of
    * attackerType, with each region shifted by its owner's position. Null arrays give false.
    */
   public static boolean regionsCollide(Region[] defenderRegions, int defenderX, int defenderY, int defenderType, Region[] attackerRegions, int attackerX, int attackerY, int attackerType) {
      if (defenderRegions != null && attackerRegions != null) {
         for(int i = 0; i < defenderRegions.length; ++i) {
            Region defender;
            if ((defender = defenderRegions[i]).type == defenderType) {
               for(int j = 0; j < attackerRegions.length; ++j) {
                  Region attacker;
                  if ((attacker = attackerRegions[j]).type == attackerType && RandomUtil.overlaps(defender.x + defenderX, defender.y + defenderY, defender.width, defender.height, attacker.x + attackerX, attacker.y + attackerY, attacker.width, attacker.height)) {
                     return true;
                  }
               }
            }
         }

         return false;
      } else {
         return false;
      }
   }

   public final Frame getCurrentFrame() {
      return this.sheet.actions[this.action].frames[this.frame];
   }

   /**
    * The index is not used; the bounds always come from the first frame of the current action.
    */
   public final Rect getFrameRect(int index) {
      return this.sheet.actions[this.action].frames[0].getBounds();
   }

   public final boolean isStopped() {
      return !this.active;
   }

   public final boolean isFinished() {
      return this.finished;
   }

   /**
    * True only on the last frame once its time has reached that frame's duration, which is the
    * state in which the next play call finishes a repetition.
    */
   public final boolean isAtEnd() {
      if (this.frame != this.sheet.actions[this.action].frames.length - 1) {
         return false;
      } else {
         return this.frameTime >= this.sheet.actions[this.action].durations[this.frame];
      }
   }

   public final Frame getPartFrame(int frameIndex) {
      return this.sheet.frames[frameIndex];
   }

   public final Action getAction(int actionIndex) {
      return this.sheet.actions[actionIndex];
   }

   /**
    * Drops this player's reference. The last holder removes the entry from all three vectors and
    * frees the sheet. The observer link is removed in both cases.
    */
   public final void release() {
      int index = sheetPaths.indexOf(this.sheet.path);
      int refs;
      if ((refs = (Integer)sheetRefs.elementAt(index)) > 1) {
         sheetRefs.setElementAt(new Integer(refs - 1), index);
      } else {
         sheetPaths.removeElementAt(index);
         sheets.removeElementAt(index);
         this.sheet.release();
         sheetRefs.removeElementAt(index);
      }

      this.sheet.removeObserver(this);
   }

   /**
    * Scans every frame of the given action for a box of type 0; hasHitBox does the same for type
    * 1.
    */
   public final boolean hasDamageBox(int actionIndex) {
      Action anim = this.sheet.actions[actionIndex];

      for(int i = 0; i < anim.frames.length; ++i) {
         Frame frame = anim.frames[i];

         for(int j = 0; j < frame.hitBoxes.length; ++j) {
            if (frame.hitBoxes[j].type == 0) {
               return true;
            }
         }
      }

      return false;
   }

   public final boolean hasHitBox(int actionIndex) {
      Action anim = this.sheet.actions[actionIndex];

      for(int i = 0; i < anim.frames.length; ++i) {
         Frame frame = anim.frames[i];

         for(int j = 0; j < frame.hitBoxes.length; ++j) {
            if (frame.hitBoxes[j].type == 1) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * frameTime equals 100 only right after play moves to a new frame or starts from zero, so a
    * frame with a type 1 box reports a hit once per frame.
    */
   public final boolean isHitFrame() {
      Frame frame = this.sheet.actions[this.action].frames[this.frame];

      for(int i = 0; i < frame.hitBoxes.length; ++i) {
         if (frame.hitBoxes[i].type == 1 && this.frameTime == 100) {
            return true;
         }
      }

      return false;
   }

   public final int getFrameDuration() {
      return this.sheet.actions[this.action].durations[this.frame];
   }

   /**
    * Leaves frameTime unchanged, so the last frame still runs its full duration.
    */
   public final void skipToEnd() {
      this.frame = this.sheet.actions[this.action].frames.length - 1;
   }
}
