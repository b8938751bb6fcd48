/*
 * A Region tagged left or right by TYPE_LEFT or TYPE_RIGHT.
 */
package reader.model;

import android.graphics.Region;

public class ClipInfo {
    public final static int TYPE_LEFT = 0;
    public final static int TYPE_RIGHT = 1;
    public int type;
    public Region region;
}
