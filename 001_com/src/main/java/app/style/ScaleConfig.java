/*
 * Provides six scale factors: two fixed, and four that depend on APP.isCompactMode. Each factor is
 * stored in a constant when the class initializes.
 */
package app.style;

import com.torbedor.iReader.app.APP;

public class ScaleConfig {

    /**
     * Each constant takes the value of the method called on its right; for example LARGE_SCALE is
     * smallScale(), which is 0.6 in compact mode and 1.1 otherwise. All are fixed at class
     * initialization, so a later mode change is not seen.
     */
    public final static float SMALL_SCALE = tinyScale();
    public final static float MEDIUM_SCALE = baseScale();
    public final static float TINY_SCALE = mediumScale();
    public final static float LARGE_SCALE = smallScale();
    public final static float XLARGE_SCALE = largeScale();
    public final static float HUGE_SCALE = xlargeScale();

    public final static float smallScale() {
        if (APP.isCompactMode())
            return 0.6f;
        else
            return 1.1f;
    }

    public final static float xlargeScale() {
        if (APP.isCompactMode())
            return 1.2f;
        else
            return 2.3f;
    }

    public final static float largeScale() {
        if (APP.isCompactMode())
            return 0.99f;
        else
            return 1.7f;
    }

    public final static float mediumScale() {
        if (APP.isCompactMode())
            return 0.8f;
        else
            return 1f;
    }

    public final static float baseScale() {
        return 0.55f;
    }

    public final static float tinyScale() {
        return 0.4f;
    }
}
