/*
 * Models a sprite that moves over a tile map in pixel steps. Steering calls or the current
 * Behavior queue pixel distances in offsetX and offsetY, and move() uses up those distances
 * moveStep pixels per call. Along the way move() records a trail for a follower, picks an
 * animation frame from direction and moving, and then refreshes tileX and tileY. Tile tests use
 * getBottom() as the sprite's foot point, while x is its horizontal anchor. Drawing shows the body
 * plus an optional effect and dust animation, and update() releases all three players.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A map sprite whose pixel position, size, visibility and slot come from Active; slot selects its
 * entry in GameConfig.categories.
 */
public class Mover extends Active {
   /**
    * Pixel distance still to travel along x; positive means rightwards, and move() consumes it in
    * moveStep chunks.
    */
   public int offsetX;
   public int offsetY;
   /**
    * Tile cell of the x/y anchor, kept current by snapToTile after each move or slide.
    */
   public int tileX;
   public int tileY;
   /**
    * Sprite whose trail this one can follow; enableTrail turns on recording for it.
    */
   public Mover leader;
   public PathFinder game;
   /**
    * Tiles to walk, each packed as (tileY << 16) + tileX, consumed from pathIndex onward.
    */
   public int[] path;
   public int pathIndex;
   public String typeName;
   public int speed = 2;
   /**
    * Link to the following sprite in the level's sprite list, as walked by tryMove.
    */
   public Mover next;
   public Mover target;
   public AnimationPlayer animation;
   private AnimationPlayer effectAnim;
   private AnimationPlayer dustAnim;
   /**
    * Zero means no effect is drawn; otherwise render plays animation frame effectFrame - 1.
    */
   public int effectFrame;
   public int dustFrame;
   public Map level;
   public Hero stats;
   /**
    * While true, render plays the dust animation once and clears this flag when it finishes.
    */
   public boolean effectActive;
   /**
    * Holds GameConfig.cooldowns while this sprite is controlled, so they can be put back
    * afterwards.
    */
   private int[] savedCooldowns = new int[3];
   public boolean controlled = false;
   /**
    * Recent pixel positions, filled only when another sprite's enableTrail has set recordTrail on
    * this one.
    */
   public Vector trailX;
   public Vector trailY;
   private boolean recordTrail;
   private boolean paused = false;
   private boolean stuck = false;
   private boolean pixelCollision = true;
   /**
    * Pixels moved per step by move() and the slide methods; turnStep is the per-call push that
    * steering adds to the offsets.
    */
   private int moveStep = 4;
   private int turnStep;
   private Behavior behavior;
   public boolean tileChanged;
   public int direction;
   /**
    * 0 when idle and 1 while stepping; updateAnimation picks frames only for values below 2, and
    * steering acts only for values up to 2.
    */
   public int moving;
   public boolean locked;
   /**
    * Frame index per direction (0 to 3), as {idle, moving}; controlledFrames is used instead while
    * controlled.
    */
   private int[][] normalFrames;
   private int[][] controlledFrames;
   public boolean turnPending;
   public int turnFrame;
   /**
    * Extra pixels added to turnStep when steering looks ahead for the next tile edge.
    */
   private int hitMargin;
   public boolean stopped;
   public String animationKey;

   public Mover(int slot, Mover leader, PathFinder game, Map level) {
      // Sets turnStep to the initial moveStep of 4, so both start equal.
      this.moveStep = (this.turnStep = this.moveStep);
      this.hitMargin = 4;
      this.stopped = false;
      this.animationKey = "C1S1";
      this.normalFrames = new int[][]{{0, 4}, {1, 5}, {2, 6}, {3, 7}};
      this.controlledFrames = new int[][]{{28, 32}, {29, 33}, {30, 34}, {31, 35}};
      this.tileChanged = true;
      // Turns on trail recording in the leader before this sprite's own fields are set.
      this.enableTrail(leader);
      this.game = game;
      this.level = level;
      // slot must be set before loadType, which reads it to choose the type label and animation.
      this.slot = slot;
      this.loadType();
   }

   /**
    * Draws in screen space by subtracting the view offsets xofs/yofs from world pixels.
    */
   public void render(Graphics g, int xofs, int yofs) {
      if (Config.debugDraw) {
         g.setColor(0x00FF00);
         // Debug mode outlines the current tile with a 2-pixel border on each side.
         g.fillRect(this.tileX * Map.tileSize - xofs - 2, this.tileY * Map.tileSize - yofs - 2, Map.tileSize + 4, Map.tileSize + 4);
         if (this.path != null) {
            g.setColor(0xFF0000);

            // path entries hold a tile packed as (tileY << 16) + tileX
            for(int a = 0; a < this.path.length - 1; ++a) {
               g.drawLine((this.path[a] & 0xFFFF) * Map.tileSize + (Map.tileSize >> 1) - xofs, (this.path[a] >>> 16) * Map.tileSize + (Map.tileSize >> 1) - yofs, (this.path[a + 1] & 0xFFFF) * Map.tileSize + (Map.tileSize >> 1) - xofs, (this.path[a + 1] >>> 16) * Map.tileSize + (Map.tileSize >> 1) - yofs);
            }
         }
      }

      if (super.visible) {
         this.paintBody(g, xofs, yofs);
         if (this.effectFrame != 0) {
            if (this.effectAnim == null) {
               // Effect and dust players are created lazily on first use and stay cached until
               // update() releases them.
               this.effectAnim = new AnimationPlayer("/" + Config.effectSprite);
            }

            if (this.effectAnim != null) {
               this.effectAnim.play(this.effectFrame - 1, -1);
               // The effect is drawn with its base at the sprite's top edge, that is the foot
               // point minus height.
               this.effectAnim.draw(g, super.x - xofs, this.getBottom() - yofs - super.height);
            }
         }

         if (this.effectActive) {
            if (this.dustAnim == null) {
               this.dustAnim = new AnimationPlayer("/" + Config.dustSprite);
            }

            if (this.dustAnim != null) {
               // The dust animation plays once (loop count 1) at the foot point, then its player
               // is released so the next effect starts fresh.
               this.dustAnim.play(this.dustFrame, 1);
               this.dustAnim.draw(g, super.x - xofs, this.getBottom() - yofs);
               if (this.dustAnim.isFinished()) {
                  this.effectActive = false;
                  this.dustAnim.release();
                  this.dustAnim = null;
               }
            }
         }
      }

   }

   public void paintBody(Graphics g, int xofs, int yofs) {
      // Slot 16 is anchored at y rather than at the foot point, which matches its shifted
      // getBottom().
      if (super.slot == 16) {
         this.animation.draw(g, super.x - xofs, super.y - yofs);
      } else {
         this.animation.draw(g, super.x - xofs, this.getBottom() - yofs);
      }

   }

   /**
    * Calls must alternate true then false: the false branch writes back savedCooldowns, which stay
    * zero until a true call fills them.
    */
   public final void setControlled(boolean controlled) {
      this.controlled = controlled;
      if (!controlled) {
         // Leaving control also unlocks the level's game state.
         this.level.gameState.locked = false;
      }

      int a;
      if (controlled) {
         for(a = 0; a < 3; ++a) {
            this.savedCooldowns[a] = GameConfig.cooldowns[a];
         }

         // A controlled sprite steps 12 pixels, others 8; setMoveStep discards pending offsets
         // when the step changes.
         this.setMoveStep(12);
      } else {
         for(a = 0; a < 3; ++a) {
            GameConfig.cooldowns[a] = this.savedCooldowns[a];
         }

         this.setMoveStep(8);
      }

   }

   /**
    * A pending turn plays the current animation to its end, then switches to turnFrame; otherwise
    * the frame comes from the direction and moving tables.
    */
   protected void updateAnimation() {
      if (this.turnPending) {
         this.animation.play();
         if (this.animation.isFinished()) {
            this.turnPending = false;
            this.animation.play(this.turnFrame, -1);
         }
      } else if (this.moving < 2) {
         // Directions of 4 or more index no table row, so they fall back to row 0.
         if (this.direction >= this.normalFrames.length) {
            this.direction = 0;
         }

         if (this.controlled) {
            // For example, direction 0 while moving (moving = 1) plays frame 32 when controlled
            // and frame 4 otherwise.
            this.animation.play(this.controlledFrames[this.direction][this.moving], -1);
         } else {
            this.animation.play(this.normalFrames[this.direction][this.moving], -1);
         }
      }

   }

   /**
    * Foot point in pixels is y plus the baseline; slot 16 sits 40 pixels higher.
    */
   public int getBottom() {
      return super.slot == 16 ? super.y + super.baseline - 40 : super.y + super.baseline;
   }

   /**
    * Runs once per tick: step toward the queued offsets, then update the frame, the tile cell and
    * the afterMove hook, in that order.
    */
   public void move(Map map) {
      // The stepping only runs when canMove is false, and the base canMove always returns false.
      if (!this.canMove(map)) {
         // The behavior is asked for new offsets only once the previous ones are used up;
         // setBehavior must run before this point, or behavior is null.
         if (this.isAligned()) {
            this.behavior.update(map);
         }

         boolean moved = false;
         int oldx = super.x;
         int oldy = super.y;
         int newx = super.x;
         int newy = super.y;
         if (this.offsetX > 0) {
            newx += this.moveStep;
            this.offsetX -= this.moveStep;
            moved = true;
         } else if (this.offsetX < 0) {
            newx -= this.moveStep;
            this.offsetX += this.moveStep;
            moved = true;
         }

         if (this.offsetY > 0) {
            newy += this.moveStep;
            map.requestRedraw();
            this.offsetY -= this.moveStep;
            moved = true;
         } else if (this.offsetY < 0) {
            newy -= this.moveStep;
            map.requestRedraw();
            this.offsetY += this.moveStep;
            moved = true;
         }

         // Remainders smaller than a step are dropped: with moveStep 8 and offsetX 12, one call
         // moves 8 and then zeroes the leftover 4.
         if (Math.abs(this.offsetX) < this.moveStep) {
            this.offsetX = 0;
         }

         if (Math.abs(this.offsetY) < this.moveStep) {
            this.offsetY = 0;
         }

         if (moved) {
            // Any step in this call marks the sprite as moving; a call with no offset left sets
            // moving back to 0.
            this.moving = 1;
            if (this.tryMove(oldx, oldy, newx, newy)) {
               super.x = newx;
               super.y = newy;
               if (this.recordTrail) {
                  this.trailX.addElement(new Integer(newx));
                  this.trailY.addElement(new Integer(newy));
                  // The trail keeps at most one tile's worth of steps; if tileSize were 32 and
                  // moveStep 8, only the last 4 positions remain.
                  if (this.trailX.size() > Map.tileSize / this.moveStep) {
                     this.trailX.removeElementAt(0);
                     this.trailY.removeElementAt(0);
                  }
               }

               // Flags the map to recenter when this sprite is the one in focus.
               if (GameConfig.focusSlot == super.slot) {
                  map.needsCenter = true;
               }
            } else {
               super.x = oldx;
               super.y = oldy;
            }
         } else {
            this.moving = 0;
         }
      }

      this.updateAnimation();
      // snapToTile must follow the position change so that tileChanged reflects this tick.
      this.snapToTile();
      this.afterMove();
   }

   public boolean canMove(Map level) {
      return false;
   }

   public void afterMove() {
   }

   /**
    * True when s lies on the facing side (0 = larger y, 1 = smaller y, 2 = smaller x, 3 = larger
    * x) and is less than 32 pixels away.
    */
   public final boolean isAheadOf(Mover s) {
      boolean ahead;
      switch (this.direction) {
         case 0:
            ahead = s.y > super.y;
            break;
         case 1:
            ahead = s.y < super.y;
            break;
         case 2:
            ahead = s.x < super.x;
            break;
         case 3:
            ahead = s.x > super.x;
            break;
         default:
            ahead = false;
      }

      if (ahead && this.distanceTo(s) < 32) {
         ahead = true;
      } else {
         ahead = false;
      }

      return ahead;
   }

   /**
    * Controlled sprites are never reported as near; otherwise this compares pixel distance against
    * dist.
    */
   public final boolean isWithin(Mover s, int dist) {
      if (s.controlled) {
         return false;
      } else {
         return this.distanceTo(s) < dist;
      }
   }

   /**
    * Moves s's tile one cell against this sprite's facing, then tests whether that cell is this
    * tile or one of six neighbours: above, below and the four diagonals.
    */
   public final boolean isAdjacentAhead(Mover s) {
      if (s.equals(this)) {
         return false;
      } else {
         int posx = s.tileX;
         int posy = s.tileY;
         // For example, facing 1 with s at (5,5) gives (5,6); this sprite at (5,6), (5,7) or (4,5)
         // counts as adjacent.
         if (this.direction == 1) {
            posy = ++posy;
         } else if (this.direction == 0) {
            posy = --posy;
         } else if (this.direction == 2) {
            posx = ++posx;
         } else if (this.direction == 3) {
            posx = --posx;
         }

         boolean b = this.tileX == posx && this.tileY == posy || this.tileX == posx && this.tileY + 1 == posy || this.tileX == posx && this.tileY - 1 == posy || this.tileX - 1 == posx && this.tileY + 1 == posy || this.tileX - 1 == posx && this.tileY - 1 == posy || this.tileX + 1 == posx && this.tileY + 1 == posy || this.tileX + 1 == posx && this.tileY - 1 == posy;
         // Sharing a tile with s also counts, whatever the shifted-cell test gave.
         if (!b && (s.tileX != this.tileX || s.tileY != this.tileY)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Same test as isAdjacentAhead, but s's tile is shifted two cells instead of one.
    */
   public final boolean isAheadTwo(Mover s) {
      if (s.equals(this)) {
         return false;
      } else {
         int posx = s.tileX;
         int posy = s.tileY;
         if (this.direction == 1) {
            posy = posy + 2;
         } else if (this.direction == 0) {
            posy = posy - 2;
         } else if (this.direction == 2) {
            posx = posx + 2;
         } else if (this.direction == 3) {
            posx = posx - 2;
         }

         boolean b = this.tileX == posx && this.tileY == posy || this.tileX == posx && this.tileY + 1 == posy || this.tileX == posx && this.tileY - 1 == posy || this.tileX - 1 == posx && this.tileY + 1 == posy || this.tileX - 1 == posx && this.tileY - 1 == posy || this.tileX + 1 == posx && this.tileY + 1 == posy || this.tileX + 1 == posx && this.tileY - 1 == posy;
         if (!b && (s.tileX != this.tileX || s.tileY != this.tileY)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Replaces the body animation for the current slot; a negative slot leaves everything
    * unchanged.
    */
   public final void loadType() {
      if (super.slot > -1) {
         this.typeName = GameConfig.categories[super.slot].label;
         if (this.animation != null) {
            // The old player is released before being replaced so its resources are not kept.
            this.animation.release();
         }

         this.animation = new AnimationPlayer("/" + GameConfig.categories[super.slot].animationName);
         this.updateAnimation();
         this.loadSize();
      }

   }

   /**
    * Width and height come from frame 0's rectangle, whatever frame is playing.
    */
   public final void loadSize() {
      Rect rect = this.animation.getFrameRect(0);
      super.width = rect.width;
      super.height = rect.height;
   }

   /**
    * Releases all three animation players; loadType must run again before drawing or animating,
    * since those use animation without a null check.
    */
   public void update() {
      if (this.effectAnim != null) {
         this.effectAnim.release();
         this.effectAnim = null;
      }

      if (this.dustAnim != null) {
         this.dustAnim.release();
         this.dustAnim = null;
      }

      if (this.animation != null) {
         this.animation.release();
         this.animation = null;
      }

   }

   public final boolean isAligned() {
      if (this.offsetX == 0 && this.offsetY == 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Steps change together with turnStep, and any pending offset is dropped so it cannot be left
    * at a size that is not a multiple of the new step.
    */
   public final void setMoveStep(int step) {
      if (this.moveStep != step) {
         this.moveStep = step;
         this.turnStep = step;
         this.resetOffset();
      }

   }

   private void resetOffset() {
      this.offsetX = 0;
      this.offsetY = 0;
   }

   /**
    * Each call gives the leader fresh empty trail vectors, discarding any positions recorded
    * before.
    */
   public final void enableTrail(Mover leader) {
      this.leader = leader;
      if (leader != null) {
         leader.trailX = new Vector();
         leader.trailY = new Vector();
         leader.recordTrail = true;
      }

   }

   /**
    * Builds an L-shaped tile path from the current tile to the tile holding pixel (x, y), with one
    * entry per tile stepped and none for the start.
    */
   public final void setPath(int x, int y) {
      int tx = x / Map.tileSize;
      int ty = y / Map.tileSize;
      int xdiff = tx - this.tileX;
      int ydiff = ty - this.tileY;
      this.path = new int[Math.abs(xdiff) + Math.abs(ydiff)];
      int sx;
      int sy;
      int a;
      // When the x distance is larger, y is walked first along the current column, then x along
      // the target row. For example, (2,3) to (6,4) gives (2,4), (3,4), (4,4), (5,4), (6,4).
      if (Math.abs(xdiff) > Math.abs(ydiff)) {
         sx = this.tileX;
         sy = ty;

         for(a = 0; a < Math.abs(ydiff); ++a) {
            if (ydiff > 0) {
               this.path[a] = (this.tileY + a + 1 << 16) + sx;
            } else {
               this.path[a] = (this.tileY - a - 1 << 16) + sx;
            }
         }

         for(a = 0; a < Math.abs(xdiff); ++a) {
            if (xdiff > 0) {
               this.path[a + Math.abs(ydiff)] = (sy << 16) + sx + a + 1;
            } else {
               this.path[a + Math.abs(ydiff)] = (sy << 16) + sx - a - 1;
            }
         }
      } else {
         // On a tie or a larger y distance, x is walked first along the current row, then y along
         // the target column.
         sx = tx;
         sy = this.tileY;

         for(a = 0; a < Math.abs(xdiff); ++a) {
            if (xdiff > 0) {
               this.path[a] = (sy << 16) + this.tileX + a + 1;
            } else {
               this.path[a] = (sy << 16) + this.tileX - a - 1;
            }
         }

         for(a = 0; a < Math.abs(ydiff); ++a) {
            if (ydiff > 0) {
               this.path[a + Math.abs(xdiff)] = (sy + a + 1 << 16) + sx;
            } else {
               this.path[a + Math.abs(xdiff)] = (sy - a - 1 << 16) + sx;
            }
         }
      }

      // An equal start and target gives an empty path, so hasPath is false at once.
      this.pathIndex = 0;
   }

   public final void clearPath() {
      this.resetOffset();
      this.path = null;
      this.pathIndex = 0;
   }

   /**
    * Any queued movement and path are discarded first, so a new behavior starts from a clean
    * state.
    */
   public final void setBehavior(int type) {
      this.clearPath();
      Behavior b;
      switch (type) {
         case 0:
            b = new IdleBehavior(this);
            break;
         case 1:
            b = new ChaseBehavior(this);
            break;
         case 2:
            b = new PatrolBehavior(this);
            break;
         case 3:
            b = new PathFollower(this);
            break;
         case 4:
            b = new WanderBehavior(this);
            break;
         case 5:
            b = new ScatterBehavior(this);
            break;
         // Type codes outside 0 to 5 fall back to idle.
         default:
            b = new IdleBehavior(this);
      }

      this.behavior = b;
   }

   /**
    * A jump resets the trail to the single new position so that a follower does not trace a line
    * through the skipped space.
    */
   public final void setPosition(int x, int y) {
      super.setPosition(x, y);
      this.snapToTile();
      if (this.trailX != null) {
         this.trailX.removeAllElements();
         this.trailY.removeAllElements();
         this.trailX.addElement(new Integer(x));
         this.trailY.addElement(new Integer(y));
      }

   }

   /**
    * Uses the x/y anchor, not the foot point, and reports through tileChanged whether the cell
    * differs from the last call.
    */
   private void snapToTile() {
      int cx = super.x / Map.tileSize;
      int cy = super.y / Map.tileSize;
      if (this.tileX == cx && this.tileY == cy) {
         this.tileChanged = false;
      } else {
         this.tileChanged = true;
         this.tileX = cx;
         this.tileY = cy;
      }

   }

   public final boolean hasPath() {
      return this.path != null && this.pathIndex < this.path.length;
   }

   public final void requestDirection(int dir) {
      // A direction change is ignored while a turn animation is pending or while the direction is
      // a turn code (4 or more).
      boolean b = this.direction < 4 && !this.turnPending;
      if (b) {
         this.direction = dir;
      }

   }

   /**
    * Codes of 4 or more are turn animations: the frame numbered by the code plays until
    * updateAnimation sees it finish and switches to turnFrame.
    */
   public final void setDirection(int dir) {
      this.direction = dir;
      if (dir < 4) {
         this.turnPending = false;
      } else {
         this.turnPending = true;
      }

      this.animation.setInfinite(-1);
      this.animation.play(this.direction, -1);
   }

   /**
    * The first call only faces up; later calls push offsetY up by turnStep unless the tile above
    * blocks and a sideways nudge is tried.
    */
   public final void steerUp(Map map, boolean b) {
      if (this.moving <= 2) {
         if (this.direction != 1) {
            this.direction = 1;
         } else {
            int tx = super.x / Map.tileSize;
            int ty = this.getBottom() / Map.tileSize;
            int offx = super.x % Map.tileSize;
            int offy = this.getBottom() % Map.tileSize;
            if (ty > 0) {
               // The tile above is tested only when the foot point plus the look-ahead crosses the
               // tile's top; with turnStep 8 and hitMargin 4, offy 10 gives -2 and triggers the
               // test.
               if (offy + this.getSideOffset(1) < 0) {
                  // Controlled sprites check only map bounds; other sprites ask map.isFree, which
                  // is given this sprite.
                  if (this.controlled) {
                     if (!map.inBounds(tx, ty - 1)) {
                        // When blocked, the sprite is nudged toward whichever diagonal neighbour
                        // is open on the side of the tile centre it sits on; exactly at the centre
                        // neither nudge applies.
                        if (offx < Map.tileSize >> 1 && tx > 0 && map.inBounds(tx - 1, ty - 1)) {
                           this.offsetX -= this.turnStep;
                        } else if (offx > Map.tileSize >> 1 && tx < map.mapWidth - 1 && map.inBounds(tx + 1, ty - 1)) {
                           this.offsetX += this.turnStep;
                        }

                        return;
                     }
                  } else if (!map.isFree(this, tx, ty - 1)) {
                     if (offx < Map.tileSize >> 1 && tx > 0 && map.isFree(this, tx - 1, ty - 1)) {
                        this.offsetX -= this.turnStep;
                     } else if (offx > Map.tileSize >> 1 && tx < map.mapWidth - 1 && map.isFree(this, tx + 1, ty - 1)) {
                        this.offsetX += this.turnStep;
                     }

                     return;
                  }
               }

               this.offsetY -= this.turnStep;
            }

         }
      }
   }

   /**
    * Mirror of steerUp for moving down: it faces 0, looks below the foot point and nudges sideways
    * when blocked.
    */
   public final void steerDown(Map map, boolean b) {
      if (this.moving <= 2) {
         if (this.direction != 0) {
            this.direction = 0;
         } else {
            int tx = super.x / Map.tileSize;
            int ty = this.getBottom() / Map.tileSize;
            int offx = super.x % Map.tileSize;
            int offy = this.getBottom() % Map.tileSize;
            if (ty < map.getHeightInTiles()) {
               if (offy + this.getSideOffset(0) >= Map.tileSize) {
                  if (this.controlled) {
                     if (!map.inBounds(tx, ty + 1)) {
                        if (offx < Map.tileSize >> 1 && tx > 0 && map.inBounds(tx - 1, ty + 1)) {
                           this.offsetX -= this.turnStep;
                        } else if (offx > Map.tileSize >> 1 && tx < map.mapWidth - 1 && map.inBounds(tx + 1, ty + 1)) {
                           this.offsetX += this.turnStep;
                        }

                        return;
                     }
                  } else if (!map.isFree(this, tx, ty + 1)) {
                     if (offx < Map.tileSize >> 1 && tx > 0 && map.isFree(this, tx - 1, ty + 1)) {
                        this.offsetX -= this.turnStep;
                     } else if (offx > Map.tileSize >> 1 && tx < map.mapWidth - 1 && map.isFree(this, tx + 1, ty + 1)) {
                        this.offsetX += this.turnStep;
                     }

                     return;
                  }
               }

               this.offsetY += this.turnStep;
            }

         }
      }
   }

   /**
    * Faces 2, then pushes offsetX left; near the tile's left edge it moves only if the left tile
    * is open, otherwise it tries a vertical nudge toward an open diagonal.
    */
   public final void steerLeft(Map map, boolean b) {
      if (this.moving <= 2) {
         if (this.direction != 2) {
            this.direction = 2;
         } else {
            int tx = super.x / Map.tileSize;
            int ty = this.getBottom() / Map.tileSize;
            int offx = super.x % Map.tileSize;
            int offy = this.getBottom() % Map.tileSize;
            if (tx > -1) {
               if (offx + this.getSideOffset(2) < 0) {
                  if (this.controlled) {
                     if (map.inBounds(tx - 1, ty)) {
                        this.offsetX -= this.turnStep;
                     } else if (offy < Map.tileSize >> 1 && ty > 0 && map.inBounds(tx - 1, ty - 1)) {
                        this.offsetY -= this.turnStep;
                     } else if (offy > Map.tileSize >> 1 && ty < map.mapHeight - 1 && map.inBounds(tx - 1, ty + 1)) {
                        this.offsetY += this.turnStep;
                     }
                  } else if (map.isFree(this, tx - 1, ty)) {
                     this.offsetX -= this.turnStep;
                  } else if (offy < Map.tileSize >> 1 && ty > 0 && map.isFree(this, tx - 1, ty - 1)) {
                     this.offsetY -= this.turnStep;
                  } else if (offy > Map.tileSize >> 1 && ty < map.mapHeight - 1 && map.isFree(this, tx - 1, ty + 1)) {
                     this.offsetY += this.turnStep;
                  }
               } else if (tx > 0) {
                  this.offsetX -= this.turnStep;
               }
            }

         }
      }
   }

   /**
    * Mirror of steerUp for rightward motion: it faces 3, looks past the right tile edge and nudges
    * vertically when blocked.
    */
   public final void steerRight(Map map, boolean b) {
      if (this.moving <= 2) {
         if (this.direction != 3) {
            this.direction = 3;
         } else {
            int tx = super.x / Map.tileSize;
            int ty = this.getBottom() / Map.tileSize;
            int offx = super.x % Map.tileSize;
            int offy = this.getBottom() % Map.tileSize;
            if (tx < map.getWidthInTiles()) {
               if (offx + this.getSideOffset(3) >= Map.tileSize) {
                  if (this.controlled) {
                     if (!map.inBounds(tx + 1, ty)) {
                        if (offy < Map.tileSize >> 1 && ty > 0 && map.inBounds(tx + 1, ty - 1)) {
                           this.offsetY -= this.turnStep;
                        } else if (offy > Map.tileSize >> 1 && ty < map.mapHeight - 1 && map.inBounds(tx + 1, ty + 1)) {
                           this.offsetY += this.turnStep;
                        }

                        return;
                     }
                  } else if (!map.isFree(this, tx + 1, ty)) {
                     if (offy < Map.tileSize >> 1 && ty > 0 && map.isFree(this, tx + 1, ty - 1)) {
                        this.offsetY -= this.turnStep;
                     } else if (offy > Map.tileSize >> 1 && ty < map.mapHeight - 1 && map.isFree(this, tx + 1, ty + 1)) {
                        this.offsetY += this.turnStep;
                     }

                     return;
                  }
               }

               this.offsetX += this.turnStep;
            }

         }
      }
   }

   /**
    * Moves y by offset immediately in moveStep chunks, stopping at the first closed tile; a
    * positive offset increases y. With moveStep 8 and offset 20, two steps of 8 run and then the
    * remaining 4 is tried once.
    */
   public final void slideUp(Map map, int offset, boolean forceDirection) {
      int oldx = super.x;
      int oldy = super.y;
      int newx = super.x;
      int newy = super.y;
      if (forceDirection) {
         this.requestDirection(0);
      }

      int i = this.moveStep;
      if (offset > 0) {
         // tryMove writes x and y itself, so each accepted step already moves the sprite, and
         // getBottom() in the next check sees the new y.
         while(offset >= i && map.isOpenTile(newx / Map.tileSize, (this.getBottom() + i) / Map.tileSize) && this.tryMove(oldx, oldy, newx, newy + i)) {
            newy += i;
            offset -= i;
         }

         // A last step shorter than moveStep is tried only if its target tile is open.
         if (offset > 0 && map.isOpenTile(newx / Map.tileSize, (this.getBottom() + offset) / Map.tileSize)) {
            this.tryMove(oldx, oldy, newx, newy + offset);
         }
      } else if (offset < 0) {
         while(offset <= -i && map.isOpenTile(newx / Map.tileSize, (this.getBottom() - i) / Map.tileSize) && this.tryMove(oldx, oldy, newx, newy - i)) {
            newy -= i;
            offset += i;
         }

         if (offset < 0 && map.isOpenTile(newx / Map.tileSize, (this.getBottom() + offset) / Map.tileSize)) {
            this.tryMove(oldx, oldy, newx, newy + offset);
         }
      }

      if (GameConfig.focusSlot == super.slot) {
         map.needsCenter = true;
      }

      // Unlike move(), slides do not record the trail or change the moving flag.
      this.snapToTile();
      map.requestRedraw();
   }

   /**
    * Same as slideUp with the y sign reversed: a positive offset decreases y.
    */
   public final void slideDown(Map map, int offset, boolean forceDirection) {
      int oldx = super.x;
      int oldy = super.y;
      int newx = super.x;
      int newy = super.y;
      if (forceDirection) {
         this.requestDirection(1);
      }

      int i = this.moveStep;
      if (offset > 0) {
         while(offset >= i && map.isOpenTile(newx / Map.tileSize, (this.getBottom() - i) / Map.tileSize) && this.tryMove(oldx, oldy, newx, newy - i)) {
            newy -= i;
            offset -= i;
         }

         if (offset > 0 && map.isOpenTile(newx / Map.tileSize, (this.getBottom() - offset) / Map.tileSize)) {
            this.tryMove(oldx, oldy, newx, newy - offset);
         }
      } else if (offset < 0) {
         while(offset <= -i && map.isOpenTile(newx / Map.tileSize, (this.getBottom() + i) / Map.tileSize) && this.tryMove(oldx, oldy, newx, newy + i)) {
            newy += i;
            offset += i;
         }

         if (offset < 0 && map.isOpenTile(newx / Map.tileSize, (this.getBottom() - offset) / Map.tileSize)) {
            this.tryMove(oldx, oldy, newx, newy - offset);
         }
      }

      if (GameConfig.focusSlot == super.slot) {
         map.needsCenter = true;
      }

      this.snapToTile();
      map.requestRedraw();
   }

   /**
    * Horizontal counterpart of slideUp: a positive offset increases x, tested against the tile at
    * the foot point's row.
    */
   public final void slideLeft(Map map, int offset, boolean forceDirection) {
      int oldx = super.x;
      int oldy = super.y;
      int newx = super.x;
      int newy = super.y;
      if (forceDirection) {
         this.requestDirection(3);
      }

      int i = this.moveStep;
      if (offset > 0) {
         while(offset >= i && map.isOpenTile((newx + i) / Map.tileSize, this.getBottom() / Map.tileSize) && this.tryMove(oldx, oldy, newx + i, newy)) {
            newx += i;
            offset -= i;
         }

         if (offset > 0 && map.isOpenTile((newx + offset) / Map.tileSize, this.getBottom() / Map.tileSize)) {
            this.tryMove(oldx, oldy, newx + offset, newy);
         }
      } else if (offset < 0) {
         while(offset <= -i && map.isOpenTile((newx - i) / Map.tileSize, this.getBottom() / Map.tileSize) && this.tryMove(oldx, oldy, newx - i, newy)) {
            newx -= i;
            offset += i;
         }

         if (offset < 0 && map.isOpenTile((newx + offset) / Map.tileSize, this.getBottom() / Map.tileSize)) {
            this.tryMove(oldx, oldy, newx + offset, newy);
         }
      }

      if (GameConfig.focusSlot == super.slot) {
         map.needsCenter = true;
      }

      this.snapToTile();
   }

   /**
    * Same as slideLeft with the x sign reversed: a positive offset decreases x.
    */
   public final void slideRight(Map map, int offset, boolean forceDirection) {
      int oldx = super.x;
      int oldy = super.y;
      int newx = super.x;
      int newy = super.y;
      if (forceDirection) {
         this.requestDirection(2);
      }

      int i = this.moveStep;
      if (offset > 0) {
         while(offset >= i && map.isOpenTile((newx - i) / Map.tileSize, this.getBottom() / Map.tileSize) && this.tryMove(oldx, oldy, newx - i, newy)) {
            newx -= i;
            offset -= i;
         }

         if (offset > 0 && map.isOpenTile((newx - offset) / Map.tileSize, this.getBottom() / Map.tileSize)) {
            this.tryMove(oldx, oldy, newx - offset, newy);
         }
      } else if (offset < 0) {
         while(offset <= -i && map.isOpenTile((newx + i) / Map.tileSize, this.getBottom() / Map.tileSize) && this.tryMove(oldx, oldy, newx + i, newy)) {
            newx += i;
            offset += i;
         }

         if (offset < 0 && map.isOpenTile((newx - offset) / Map.tileSize, this.getBottom() / Map.tileSize)) {
            this.tryMove(oldx, oldy, newx - offset, newy);
         }
      }

      if (GameConfig.focusSlot == super.slot) {
         map.needsCenter = true;
      }

      this.snapToTile();
   }

   /**
    * Leaves x and y at the new position but puts tileX and tileY back to the old cell, so the
    * following snapToTile sees the change and sets tileChanged.
    */
   private boolean tryMove(int oldx, int oldy, int newx, int newy) {
      super.x = newx;
      super.y = newy;
      this.tileX = super.x / Map.tileSize;
      this.tileY = super.y / Map.tileSize;

      // walks the sprite list without testing anything, so every move is accepted
      for(Mover s = this.level.spriteList.head; s != null; s = s.next) {
      }

      this.tileX = oldx / Map.tileSize;
      this.tileY = oldy / Map.tileSize;
      return true;
   }

   /**
    * Look-ahead for steering: 0 (down) and 3 (right) give +(turnStep + hitMargin), 1 (up) and 2
    * (left) give the negative; with turnStep 8 and hitMargin 4 that is ±12.
    */
   private int getSideOffset(int side) {
      switch(side) {
         case 0:
            return this.turnStep + this.hitMargin;
         case 1:
            return -this.turnStep - this.hitMargin;
         case 2:
            return -this.turnStep - this.hitMargin;
         case 3:
            return this.turnStep + this.hitMargin;
         default:
            return 0;
      }
   }

   /**
    * Adds the squared x and y pixel gaps, passes the sum to RandomUtil.sqrt and truncates the
    * result to int.
    */
   private int distanceTo(Mover s) {
      return (int)RandomUtil.sqrt((long)((super.x - s.x) * (super.x - s.x) + (super.y - s.y) * (super.y - s.y)));
   }

   /**
    * Box test with a 50-pixel margin: x is treated as the horizontal centre and the vertical span
    * runs from foot point minus height to the foot point.
    */
   public final boolean overlaps(int x, int y, int w, int h) {
      if (super.x + (super.width >> 1) >= x - 50 && super.x - (super.width >> 1) <= x + w + 50 && this.getBottom() >= y - 50 && this.getBottom() - super.height <= y + h + 50) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * This class never sets pixelCollision to false, so it always compares the current frames' hit
    * boxes at each sprite's x/y; ownType and otherType are passed on unchanged.
    */
   public final boolean collidesWith(Mover s, int ownType, int otherType) {
      boolean b = false;
      if (this.pixelCollision) {
         Region[] ownRegions = this.animation.getCurrentFrame().getHitBoxes();
         Region[] otherRegions = s.animation.getCurrentFrame().getHitBoxes();
         if (AnimationPlayer.regionsCollide(ownRegions, super.x, super.y, ownType, otherRegions, s.x, s.y, otherType)) {
            b = true;
         }
      } else if (s.tileX == this.tileX && s.tileY == this.tileY) {
         b = true;
      }

      return b;
   }

   /**
    * Empty hooks that subclasses can override; the base versions do nothing.
    */
   public void onTick() {
   }

   public void onDamage(int i) {
   }

   public void onInteract(int a, int b, Mover s) {
   }
}
