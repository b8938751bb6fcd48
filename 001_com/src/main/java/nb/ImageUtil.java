package nb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Puts an image from an address (the app's server, through URL.rewrite) or a file path into an
 * ImageView: the placeholder first, then the bitmap once loaded on a worker, unless the view has
 * been given another address meanwhile. Loaded bitmaps are kept in a small memory cache.
 */
public class ImageUtil {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The address each view waits for. */
    private static final java.util.Map<ImageView, String> WANTED = new java.util.WeakHashMap<>();

    public static void loadImage(ImageView view, String url) { loadImage(view, url, 0); }

    /** The image as the view's background (an ImageView gets it as its picture). */
    public static void loadImage(final android.view.View view, final String url) {
        if (view instanceof ImageView || view == null) {
            loadImage((ImageView) view, url, 0);
            return;
        }
        view.setTag(R.id.store_volley_image_tag, url);
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), cached));
            return;
        }
        APP.execute(() -> {
            final Bitmap bmp = fetch(url);
            if (bmp != null) {
                CACHE.put(url, bmp);
                view.post(() -> {
                    if (url.equals(view.getTag(R.id.store_volley_image_tag))) {
                        view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), bmp));
                    }
                });
            }
        });
    }

    public static void loadImage(final ImageView view, final String url, int placeholder) {
        load(view, url, placeholder, true);
    }

    /** As loadImage; cache false keeps the loaded bitmap out of the memory cache. */
    public static void load(final ImageView view, final String url, int placeholder, final boolean cache) {
        if (view == null) {
            return;
        }
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        synchronized (WANTED) {
            WANTED.put(view, url);
        }
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        APP.execute(() -> {
            final Bitmap bmp = fetch(url);
            if (bmp != null) {
                if (cache) {
                    CACHE.put(url, bmp);
                }
                view.post(() -> {
                    boolean wanted;
                    synchronized (WANTED) {
                        wanted = url.equals(WANTED.get(view));
                    }
                    if (wanted) {
                        view.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    public static void load(ImageView view, String url, int placeholder) { loadImage(view, url, placeholder); }
    public static void load(ImageView view, String url) { loadImage(view, url, 0); }
    public static void loadImageWithPlaceholder(ImageView view, String url, int placeholder) { loadImage(view, url, placeholder); }
    public static void loadAvatar(ImageView view, String url, int placeholder) { loadImage(view, url, placeholder); }
    public static void loadCover(ImageView view, String url) { loadImage(view, url, 0); }

    private static Bitmap fetch(String url) {
        if (!URL.isHttpHttps(url)) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new java.net.URL(URL.rewrite(url)).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            try (InputStream in = c.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LOG.E("ImageUtil", "load " + url + ": " + e);
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
