/*
 * Moves an actor along tile paths toward its leader, issuing one step per update. When a tile
 * beside the leader is free, the actor follows its current path. If the leader has changed tile or
 * the path has run out, it replans to the shortest path among the four tiles two steps from the
 * leader. When no tile beside the leader is free, the actor follows its path using map step
 * checks, and once the path is used up it picks a random destination. Paths are arrays of packed
 * tile coordinates held on the actor, read through pathIndex.
 */
package unnamed;

public final class PathFollower implements Behavior {
   private Mover actor;
   private Mover target;
   private PathFinder game;
   private int destX;
   private int destY;

   public PathFollower(Mover actor) {
      this.actor = actor;
      this.target = actor.leader;
      this.game = actor.game;
   }

   /**
    * Returns true only on the tick where a step is issued. A step sets the actor's offset to the
    * pixel distance to the next tile centre and advances pathIndex. Replanning, a blocked step and
    * choosing a wander target all return false.
    */
   public final boolean update(Map map) {
      Mover target = this.target;
      Mover actor = this.actor;
      boolean nearTarget = map.isFree(actor, target.tileX - 1, target.tileY)
            || map.isFree(actor, target.tileX + 1, target.tileY)
            || map.isFree(actor, target.tileX, target.tileY - 1)
            || map.isFree(actor, target.tileX, target.tileY + 1);

      if (nearTarget) {
         if (!target.tileChanged && actor.path != null && actor.pathIndex < actor.path.length) {
            if (actor.path != null && actor.pathIndex < actor.path.length) {
               // path entries pack the tile x in the low 16 bits and the tile y in the high 16 bits
               int nextX = (actor.path[actor.pathIndex] & 0xffff) * Map.tileSize + (Map.tileSize >> 1);
               int nextY = (actor.path[actor.pathIndex] >>> 16) * Map.tileSize + (Map.tileSize >> 1);
               int currentX = actor.tileX * Map.tileSize + (Map.tileSize >> 1);
               int currentY = actor.tileY * Map.tileSize + (Map.tileSize >> 1);
               // Direction codes: 3 is +x, 2 is -x, 0 is +y and 1 is -y. A diagonal or zero move
               // requests no direction.
               if (nextY == currentY && nextX > currentX) {
                  actor.requestDirection(3);
               } else if (nextY == currentY && nextX < currentX) {
                  actor.requestDirection(2);
               } else if (nextX == currentX && nextY > currentY) {
                  actor.requestDirection(0);
               } else if (nextX == currentX && nextY < currentY) {
                  actor.requestDirection(1);
               }

               if (map.isFree(actor, nextX / Map.tileSize, nextY / Map.tileSize)) {
                  actor.offsetX = nextX - currentX;
                  actor.offsetY = nextY - currentY;
                  ++actor.pathIndex;
                  return true;
               }

               // A blocked next tile discards the path, so a later update replans it.
               actor.clearPath();
            }

            return false;
         }

         // look for paths to the tiles two steps away from the target
         int targetTileX = this.target.x / Map.tileSize;
         int targetTileY = this.target.y / Map.tileSize;
         int[][] candidates = new int[4][];
         int count = 0;
         int[] leftPath;
         // Each candidate is tried only if its tile is free and a path is found; successful paths
         // are packed from index 0, so count is the number of entries filled.
         if (map.isFree(this.actor, targetTileX - 2, targetTileY) && (leftPath = this.game.findPath(this.actor, this.target.x - (Map.tileSize << 1), this.target.y)) != null) {
            ++count;
            candidates[0] = leftPath;
         }

         int[] upPath;
         if (map.isFree(this.actor, targetTileX, targetTileY - 2) && (upPath = this.game.findPath(this.actor, this.target.x, this.target.y - (Map.tileSize << 1))) != null) {
            candidates[count++] = upPath;
         }

         int[] rightPath;
         if (map.isFree(this.actor, targetTileX + 2, targetTileY) && (rightPath = this.game.findPath(this.actor, this.target.x + (Map.tileSize << 1), this.target.y)) != null) {
            candidates[count++] = rightPath;
         }

         int[] downPath;
         if (map.isFree(this.actor, targetTileX, targetTileY + 2) && (downPath = this.game.findPath(this.actor, this.target.x, this.target.y + (Map.tileSize << 1))) != null) {
            candidates[count++] = downPath;
         }

         // keep the shortest path found
         int[] shortest = candidates[0];

         // The strict comparison keeps the earlier candidate on ties, so left, up, right and down
         // win in that order. With no candidates the actor's path becomes null.
         for(int i = 1; i < count; ++i) {
            shortest = candidates[i].length < shortest.length ? candidates[i] : shortest;
         }

         this.actor.path = shortest;
         this.actor.pathIndex = 0;
         return false;
      }

      if (actor.path != null && actor.pathIndex < actor.path.length) {
         if (actor.path != null && actor.pathIndex < actor.path.length) {
            int nextX = (actor.path[actor.pathIndex] & 0xffff) * Map.tileSize + (Map.tileSize >> 1);
            int nextY = (actor.path[actor.pathIndex] >>> 16) * Map.tileSize + (Map.tileSize >> 1);
            int currentX = actor.tileX * Map.tileSize + (Map.tileSize >> 1);
            int currentY = actor.tileY * Map.tileSize + (Map.tileSize >> 1);
            int direction = -1;
            if (nextY == currentY && nextX > currentX) {
               direction = 3;
            } else if (nextY == currentY && nextX < currentX) {
               direction = 2;
            } else if (nextX == currentX && nextY > currentY) {
               direction = 0;
            } else if (nextX == currentX && nextY < currentY) {
               direction = 1;
            }

            // Unlike the branch above, this checks whether the step in the chosen direction is
            // allowed from the actor's pixel-derived tile. A direction of -1 is passed through
            // when the move is not along one axis.
            if (map.canStep(actor.x / Map.tileSize, actor.y / Map.tileSize, direction)) {
               if (direction != -1) {
                  actor.requestDirection(direction);
               }

               actor.offsetX = nextX - currentX;
               actor.offsetY = nextY - currentY;
               ++actor.pathIndex;
               return true;
            }

            actor.clearPath();
         }
      } else {
         // no path left: head for a random tile
         this.destX = RandomUtil.nextInt(0, map.mapWidth) * Map.tileSize;
         this.destY = RandomUtil.nextInt(0, map.mapHeight) * Map.tileSize;
         actor.setPath(this.destX, this.destY);
      }

      return false;
   }
}
