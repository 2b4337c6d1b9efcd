package unnamed;

public final class WanderBehavior implements Behavior {
    private Mover target;
    private int startX;
    private int startY;

    public WanderBehavior(Mover target) {
        this.target = target;
    }

    public final boolean update(Map map) {
        if (this.target.path != null && this.target.pathIndex < this.target.path.length) {
            if (this.target.path != null && this.target.pathIndex < this.target.path.length) {
                // Path entries pack the tile column in the low 16 bits and the row in the high bits
                int nextX = (this.target.path[this.target.pathIndex] & '\uffff') * Map.tileSize
                        + (Map.tileSize >> 1);
                int nextY = (this.target.path[this.target.pathIndex] >>> 16) * Map.tileSize
                        + (Map.tileSize >> 1);
                int currentX = this.target.tileX * Map.tileSize + (Map.tileSize >> 1);
                int currentY = this.target.tileY * Map.tileSize + (Map.tileSize >> 1);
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

                if (!map.canStep(this.target.x / Map.tileSize, this.target.y / Map.tileSize,
                        direction)) {
                    this.target.clearPath();
                    return false;
                } else {
                    if (direction != -1) {
                        this.target.requestDirection(direction);
                    }

                    this.target.offsetX = nextX - currentX;
                    this.target.offsetY = nextY - currentY;
                    this.target.pathIndex++;
                    return true;
                }
            } else {
                return false;
            }
        } else {
            this.startX = RandomUtil.nextInt(0, map.mapWidth) * Map.tileSize;
            this.startY = RandomUtil.nextInt(0, map.mapHeight) * Map.tileSize;
            this.target.setPath(this.startX, this.startY);
            return false;
        }
    }
}
