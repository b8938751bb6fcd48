/*
 * Blurs the image at a given path through ImageBlur's path-based JNI call with a fixed radius of
 * 2, then logs the elapsed milliseconds.
 */
package vd;

import android.graphics.Bitmap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.widget.ImageBlur;

public class ImageBlurHelper {

    public static final int BLUR_RADIUS = 2; // 模糊半径

    public static Bitmap blurImage(String imagePath) {
        Bitmap blurBitmap;
        long start = System.currentTimeMillis();
        blurBitmap = ImageBlur.doBlurJniBitMapPath(APP.getAppContext(), imagePath, BLUR_RADIUS);
        LOG.I("KrForbidImageBlur", "time=" + (System.currentTimeMillis() - start));
        return blurBitmap;
    }
}
