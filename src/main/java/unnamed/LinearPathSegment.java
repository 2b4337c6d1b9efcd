/*
 * Path segment that moves linearly from startPoint to endPoint across the node's startTime to
 * endTime range; load reads both points after the base node data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class LinearPathSegment extends Node {
    public Point startPoint = new Point();
    private Point endPoint;
    public int action;
    public int time;

    public final Point interpolate(int time) {
        int dx = this.endPoint.x - this.startPoint.x;
        int dy = this.endPoint.y - this.startPoint.y;
        // Both end times count: times 10 through 19 give 10, so at time 15 a dx of 20 moves 10.
        int duration = this.endTime - this.startTime + 1;
        int elapsed = time - this.startTime;
        return new Point(this.startPoint.x + (dx * elapsed) / duration,
                this.startPoint.y + (dy * elapsed) / duration);
    }

    public final void load(DataInputStream stream, Level level) throws IOException {
        super.load(stream, level);
        this.startPoint = new Point(stream.readShort(), stream.readShort());
        this.endPoint = new Point(stream.readShort(), stream.readShort());
    }
}
