package util;

/** Plane geometry of the pattern lock's dots. */
public final class GeometryUtils {
    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /** The angle in degrees, 0 to 90, whose tangent is opposite / adjacent. */
    public static double computeAngle(float opposite, float adjacent) {
        return Math.toDegrees(Math.atan2(opposite, adjacent));
    }

    /** Whether (x, y) lies within radius of (centerX, centerY). */
    public static boolean isWithin(float centerX, float centerY, float radius, float x, float y) {
        return distance(centerX, centerY, x, y) <= radius;
    }
}
