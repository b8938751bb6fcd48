package app.launch;

import com.torbedor.iReader.tools.Util;

/** Sizes given in dp turned into pixels of this screen. */
public class DimenUtil {
    public static int toPixel(int dp) {
        return Util.dipToPixel2(dp);
    }
}
