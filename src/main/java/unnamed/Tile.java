/*
 * Grid cell kept both as a Point2 and as separate x and y fields.
 */
package unnamed;

public final class Tile
{
    public Point2 cell = new Point2();
    public int cellX;
    public int cellY;
}
