/*
 * Decodes bitmaps from file paths, from prefixed paths opened through the app's AssetManager, and
 * from app resources, and offers rotate, scale, rounded-corner and drawable-to-bitmap transforms.
 * Sized decoding takes two passes: a bounds-only decode fills outWidth and outHeight,
 * calculateInSampleSize turns them into a power-free integer divisor, and a second decode with
 * inJustDecodeBounds cleared produces the pixels. Most methods catch exceptions and
 * OutOfMemoryError and return null instead of throwing, so callers must handle a null bitmap. A
 * single shared instance is handed out by getInstance.
 */
package vd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * A path starting with either prefix is opened through the AssetManager with the prefix
     * stripped, not as a file on disk.
     */
    public static final String RES_RAW_PREFIX = "/res/raw/";
    public static final String ASSETS_PREFIX = "/assets/";

    public static BitmapLoader instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static BitmapLoader getInstance() {
        if (instance == null) {
            synchronized (BitmapLoader.class) {
                instance = new BitmapLoader();
                return instance;
            }
        }
        return instance;
    }

    /**
     * 对bitmap做预处理
     */
    public BitmapFactory.Options readBounds(String filePath, BitmapFactory.Options options) {
        // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills the out
        // fields of the passed options. The same options object is returned with
        // inJustDecodeBounds still true, so a caller must clear it before a real decode, as
        // decodeFile does.
        InputStream inJustDecodeBounds = null;
        try {
            options.inJustDecodeBounds = true;
            if (filePath.startsWith(RES_RAW_PREFIX)) {
                inJustDecodeBounds = APP.getAppContext().getAssets().open(filePath.substring(RES_RAW_PREFIX.length()));
            } else {
                inJustDecodeBounds = new FileInputStream(filePath);
            }
            BitmapFactory.decodeStream(inJustDecodeBounds, null, options);
            inJustDecodeBounds.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return options;
    }

    /**
     * Passing null options gives a full-size default decode. Any exception or OutOfMemoryError
     * yields null, and the finally block closes the stream on every path once it has been opened.
     */
    public Bitmap decodeFileStream(final String path, BitmapFactory.Options inOpt) {
        Bitmap bitmap = null;
        FileInputStream st = null;
        try {
            st = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(st, null, inOpt);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * An existing file wins over the prefixes, and file paths are handed to decodeFileStream. A
     * path that is not a file and matches neither prefix leaves st null and returns null.
     * Exceptions are swallowed silently, while OutOfMemoryError is logged.
     */
    public Bitmap decodeFromPath(final String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream st = null;
        try {
            if (!TextUtils.isEmpty(path) && FILE.isExist(path)) {
                return decodeFileStream(path, options);
            } else if (path.startsWith(RES_RAW_PREFIX)) {
                st = APP.getAppContext().getAssets().open(path.substring(RES_RAW_PREFIX.length()));
            } else if (path.startsWith(ASSETS_PREFIX)) {
                st = APP.getAppContext().getAssets().open(path.substring(ASSETS_PREFIX.length()));
            }
            if (st != null) {
                bitmap = BitmapFactory.decodeStream(st, null, options);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            LOG.E("LOG", "decodeSampledBitmapFromResource内存溢出，如果频繁出现这个情况" +
                    " 可以尝试配置增加内存缓存大小");
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * The matrix rotates around the origin and createBitmap fits the result to its bounding box,
     * so a 100x50 bitmap rotated 90 degrees comes back 50x100. Filtering is on to smooth the
     * resampled pixels.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
                    matrix, true);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 从SD卡中加载位图
     *
     * @param path      文件路径
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     */
    public Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        // The first pass fills the real size, the sample size is derived from it, and
        // inJustDecodeBounds must be false before the second pass or no pixels would be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options = readBounds(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return decodeFileStream(path, options);
    }

    /**
     * 从SD卡中加载位图
     */
    public Bitmap decodeFile(String path) {
        return decodeFileStream(path, null);
    }

    /**
     * Requires outWidth and outHeight already filled by a bounds pass, and returns 1 when the
     * image fits both limits. Example: for 3000x1000 with a 500x500 request, the wider image
     * divides its height, giving round(1000/500)=2. Then 3,000,000/4=750,000 exceeds the cap of
     * 500*500*2=500,000, so the loop raises the value to 3. At 3, 3,000,000/9≈333,333 fits the
     * cap, and 3 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the divisor until the decoded pixel count is at most twice the requested
            // area.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }


    /**
     * The stream is closed in every case, so the caller must not reuse it. Only OutOfMemoryError
     * is turned into null; other runtime exceptions propagate.
     */
    public Bitmap decodeStreamSafely(InputStream is, BitmapFactory.Options opts) {
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 加载bitmap先读bitmap宽高 根据要显示的大小 相对宽高计算sample大小
     */
    public Bitmap decodeResource(Context context, int resId,
                                 int reqWidth, int reqHeight) {
        // The Context overloads only fetch Resources and delegate to the matching Resources-based
        // method.
        Resources resources = context.getResources();
        return decodeResourceSampled(resources, resId, reqWidth, reqHeight);
    }

    public Bitmap decodeResource(Context context, int resId, BitmapFactory.Options options) {
        Resources resources = context.getResources();
        return decodeResource(resources, resId, options);
    }

    public Bitmap decodeResource(Context context, int resId) {
        Resources resources = context.getResources();
        return decodeResource(resources, resId);
    }

    /**
     * This is the resource version of decodeFile's two-pass scheme. The first decodeResource call
     * only fills the size, and any exception in either pass returns null.
     */
    public Bitmap decodeResourceSampled(Resources res, int resId,
                                        int reqWidth, int reqHeight) {
        try {
            // 第一次解析将inJustDecodeBounds设置为true，获取图片大小
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 使用获取到的inSampleSize再次解析图片
            return decodeResource(res, resId, options);
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap decodeResource(Resources res, int resId) {
        return decodeResource(res, resId, null);
    }

    /**
     * Null options decode at full size. Both OutOfMemoryError and other exceptions become null.
     */
    public Bitmap decodeResource(Resources res, int resId, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scale bitmap
     *
     * @param bitmap   bitmap
     * @param newWidth new width
     * @param newHight new height
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHight) {
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, 200x100 to
        // 100x100 uses factors 0.5 and 1.0.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap
                    .createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drawable to bitmap
     *
     * @param drawable drawable
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        try {
            // Drawables without an intrinsic size report -1, which makes createBitmap throw and
            // the method return null. An opaque drawable gets RGB_565, which has no alpha and uses
            // 2 bytes per pixel; anything else gets ARGB_8888.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Round the corners of a bitmap
     *
     * @param bitmap bitmap
     * @param pixels round radiu pixels
     */
    public Bitmap roundCorners(Bitmap bitmap, float pixels) {
        try {
            // The output is always ARGB_8888 so that the cut-away corners can stay transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final int color = 0xff424242;
            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent before the mask is drawn.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The rounded rectangle acts as a mask, and only its alpha matters for the next step,
            // not the colour value.
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            // With SRC_IN, the source bitmap is kept only where the mask already has pixels, which
            // leaves the corners outside the rounded rectangle transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            return null;
        }
    }
}
