/*
 * Holds a rectangle as two corner points, with a test for corners stored in reversed order and a
 * log line of both.
 */
package gc;

import android.graphics.Point;

import com.torbedor.iReader.tools.LOG;

public class Bounds {
    public Point topLeft = new Point();
    public Point bottomRight = new Point();

    /**
     * True when the second point lies before the first on the chosen axis; for example, x values
     * 10 then 4 count as reversed.
     */
    public boolean isReversed(boolean horizontal) {
        if (horizontal) {
            return bottomRight.x < topLeft.x;
        } else {
            return bottomRight.y < topLeft.y;
        }
    }

    public void logBounds() {
        LOG.E("LOG", "Point1:[" + topLeft.x + "," + topLeft.y + "],Point2:[" + bottomRight.x + "," + bottomRight.y + "]");
    }

    public boolean isSet() {
        return topLeft != null && bottomRight != null;
    }
}
