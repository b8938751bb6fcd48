package image;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.VolleyLoader;

import kf.BitmapBlur;

/** Covers of books not allowed in the reader's region are shown blurred. */
public class ForbidCoverUtil {
    public static final float SCALE = 0.5f;
    public static final int RADIUS = 12;

    public static Bitmap blurCover(ImageContainer response) {
        return blur(response == null ? null : response.bitmap);
    }

    /** The cached cover of the key, blurred; null when nothing usable is cached. */
    public static Bitmap blurCachedCover(String cacheKey) {
        return blur(VolleyLoader.getInstance().getCachedBitmap(cacheKey));
    }

    public static Bitmap blur(Bitmap cover) {
        if (cover == null || cover.isRecycled()) {
            return null;
        }
        return BitmapBlur.blur(cover, SCALE, RADIUS);
    }
}
