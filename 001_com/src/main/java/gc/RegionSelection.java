/*
 * Holds a selection mode constant and the android Region it refers to.
 */
package gc;

import android.graphics.Region;

public class RegionSelection {
    public static final int MODE_NONE = 0;
    public static final int MODE_REGION = 1;
    public int mode;
    public Region region;
}
