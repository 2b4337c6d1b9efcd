/*
 * Moves a Mover between random tiles. When the mover has no path, or has used up its path, update
 * picks a random tile, has the mover plan a path there and returns false. Otherwise it turns the
 * next path entry into a direction and a one-tile pixel offset, advances pathIndex and returns
 * true. A step that the map refuses clears the path, so the next call picks a new destination.
 */
package unnamed;

public final class WanderBehavior implements Behavior {
    private Mover mover;
    private int destX;
    private int destY;

    public WanderBehavior(Mover mover) {
        this.mover = mover;
    }

    public final boolean update(Map map) {
        if (this.mover.path != null && this.mover.pathIndex < this.mover.path.length) {
            if (this.mover.path != null && this.mover.pathIndex < this.mover.path.length) {
                // Path entries pack the tile column in the low 16 bits and the row in the high bits
                int nextX = (this.mover.path[this.mover.pathIndex] & 0xFFFF) * Map.tileSize
                        + (Map.tileSize >> 1);
                int nextY = (this.mover.path[this.mover.pathIndex] >>> 16) * Map.tileSize
                        + (Map.tileSize >> 1);
                int currentX = this.mover.tileX * Map.tileSize + (Map.tileSize >> 1);
                int currentY = this.mover.tileY * Map.tileSize + (Map.tileSize >> 1);
                // The direction is 3 when x grows, 2 when x shrinks, 0 when y grows and 1 when y
                // shrinks. It stays -1 when the entry is not a straight neighbour, and then no
                // turn is requested.
                int direction = -1;
                if (nextY == currentY && nextX > currentX) {
                    direction = 3;
                } else if (nextY == currentY && nextX < currentX) {
                    direction = 2;
                } else if (currentX == nextX && nextY > currentY) {
                    direction = 0;
                } else if (currentX == nextX && nextY < currentY) {
                    direction = 1;
                }

                // The tile checked comes from the mover's pixel position, not from tileX and
                // tileY.
                if (!map.canStep(this.mover.x / Map.tileSize, this.mover.y / Map.tileSize,
                        direction)) {
                    this.mover.clearPath();
                    return false;
                } else {
                    if (direction != -1) {
                        this.mover.requestDirection(direction);
                    }

                    // The offset is the pixel gap between the two tile centres, for example 16, 0
                    // for one tile in the +x direction at a tile size of 16.
                    this.mover.offsetX = nextX - currentX;
                    this.mover.offsetY = nextY - currentY;
                    this.mover.pathIndex++;
                    return true;
                }
            } else {
                return false;
            }
        } else {
            // The random tile is multiplied by tileSize, so setPath gets the pixel corner of that
            // tile, not its centre.
            this.destX = RandomUtil.nextInt(0, map.mapWidth) * Map.tileSize;
            this.destY = RandomUtil.nextInt(0, map.mapHeight) * Map.tileSize;
            this.mover.setPath(this.destX, this.destY);
            return false;
        }
    }
}
