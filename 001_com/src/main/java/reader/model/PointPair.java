/*
 * Two selection end points, with a test of their order.
 */
package reader.model;

import android.graphics.Point;

import com.torbedor.iReader.tools.LOG;

public class PointPair {
    public Point startPoint = new Point();
    public Point endPoint = new Point();

    /**
     * Two pages compare x, else y: start (50,200), end (40,300) is reversed only when hasTwoPages
     * is true.
     */
    public boolean isReversed(boolean hasTwoPages) {
        return hasTwoPages ? this.endPoint.x < this.startPoint.x : this.endPoint.y < this.startPoint.y;
    }

    public boolean isValid() {
        return this.startPoint != null && this.endPoint != null;
    }

    public void logPoints() {
        LOG.E("LOG", "Point1:[" + this.startPoint.x + "," + this.startPoint.y + "],Point2:[" + this.endPoint.x + "," + this.endPoint.y + "]");
    }
}
