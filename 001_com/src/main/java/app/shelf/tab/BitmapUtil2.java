/*
 * Decodes, samples and transforms Android bitmaps through one lazily created shared instance.
 * Sampled decoding runs two passes. A bounds-only decode fills outWidth and outHeight,
 * calculateInSampleSize turns them into an integer divisor, and a second decode with that divisor
 * builds the smaller bitmap. String paths starting with /res/raw/ or /assets/ are read from the
 * app's asset manager with the prefix removed, and other paths are read as plain files. Most
 * failures, OutOfMemoryError among them, are caught and returned as null.
 */
package app.shelf.tab;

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
import android.util.Log;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil2 {
    public static final String RES_RAW_PREFIX = "/res/raw/";
    public static final String ASSETS_PREFIX = "/assets/";
    /**
     * Volatile so that a thread reading a non-null instance under the double-checked lock also
     * sees it fully constructed.
     */
    public static volatile BitmapUtil2 instance;

    /**
     * The null check is repeated inside the lock, so only one instance is ever created.
     */
    public static BitmapUtil2 getInstance() {
        if (instance == null) {
            synchronized (BitmapUtil2.class) {
                if (instance == null) {
                    instance = new BitmapUtil2();
                }
            }
        }
        return instance;
    }

    /**
     * Needs options already filled by a bounds-only decode. A picture larger than the request on
     * either side first gets the ratio of its shorter side to the matching requested side. The
     * divisor then grows until the sampled pixel count is at most twice the requested area.
     * Example: 3000x1000 into 100x100 starts at round(1000/100)=10. 3,000,000/100=30,000 is over
     * the 20,000 cap, so it climbs to 11, then 12, and stops at 13, where 3,000,000/169 is about
     * 17,751. A picture that already fits returns 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                     int reqHeight) {
        int inSampleSize = 1;
        final int srcHeight = options.outHeight;
        final int srcWidth = options.outWidth;
        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            if (srcWidth > srcHeight) {
                inSampleSize = Math.round((float) srcHeight / reqHeight);
            } else {
                inSampleSize = Math.round((float) srcWidth / reqWidth);
            }

            final float totalPixels = srcWidth * srcHeight;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public Bitmap decodeResource(Resources res, int id) {
        return decodeResource(res, id, null);
    }

    /**
     * Out-of-memory and other exceptions from decoding are swallowed and give null; a null opts
     * decodes at full size.
     */
    public Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeResource(res, id, opts);
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }
        return bm;
    }

    public Bitmap decodeResource(Context context, int id) {
        return decodeResource(context.getResources(), id);
    }

    public Bitmap decodeResource(Context context, int id, BitmapFactory.Options opts) {
        return decodeResource(context.getResources(), id, opts);
    }

    public Bitmap decodeFile(String path) {
        return decodeFileWithOptions(path, null);
    }

    /**
     * Any failure to open or decode returns null, and the finally block closes the stream in every
     * case. When opts has inJustDecodeBounds set, the call only fills opts and returns null.
     */
    public Bitmap decodeFileWithOptions(String path, BitmapFactory.Options opts) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            return BitmapFactory.decodeStream(inputStream, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The first decode only writes the image size into decodeOptions. inJustDecodeBounds is then
     * cleared so that the second decode, at the computed sample size, builds pixels. Any exception
     * gives null.
     */
    public Bitmap decodeSampledResource(Resources res, int id, int reqWidth, int reqHeight) {
        try {
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            decodeOptions.inPurgeable = true;
            BitmapFactory.decodeResource(res, id, decodeOptions);
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, reqWidth, reqHeight);
            return decodeResource(res, id, decodeOptions);
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap decodeSampledResource(Context context, int id, int reqWidth, int reqHeight) {
        return decodeSampledResource(context.getResources(), id, reqWidth, reqHeight);
    }

    /**
     * Fills a rounded rectangle with corner radius pixels, then draws the source with SRC_IN so it
     * appears only where the rectangle has coverage, which cuts off the corners. The paint color
     * matters only through its full alpha, and the output is ARGB_8888 at the source size.
     */
    public Bitmap toRoundedCorners(Bitmap bitmap, float pixels) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            int color = 0xFF424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Closes in once decoding returns or fails, so the caller must not use the stream afterwards.
     * Only OutOfMemoryError becomes null; runtime exceptions propagate.
     */
    public Bitmap decodeStream(InputStream in, BitmapFactory.Options opts) {
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a vertical strip nine sixteenths as wide as it is tall, centered horizontally in the
     * top-left square of the source. Returns null when the source is null or recycled, or when the
     * crop throws.
     */
    public Bitmap cropCenter(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        try {
            Bitmap src;
            int w = source.getWidth();
            int h = source.getHeight();
            w = w > h ? h : w;
            src = Bitmap.createBitmap(source, 0, 0, w, w);
            // Example: an 800x600 source gives a 600x600 square. The strip width is
            // 600*9/16=337.5, cut to 337, and offset=(600-337.5)/2=131.25, cut to 131, so the
            // strip spans x 131 to 468 over all 600 rows.
            int baseMs = 16;
            int tempWidth = w * 9;
            int offset = (int) ((w - tempWidth * 1.f / baseMs) / 2.f);
            Bitmap rightTop =
                    Bitmap.createBitmap(src, offset, 0, (int) (tempWidth * 1.f / baseMs), w);
            // The intermediate square is recycled unless it is the source itself; the returned
            // strip is a separate bitmap.
            if (src != source && !src.isRecycled()) {
                src.recycle();
            }
            return rightTop;
        } catch (Exception e) {
            Log.e("log", e.getMessage());
        }
        return null;
    }

    /**
     * Renders the drawable at its intrinsic size. Opaque drawables get RGB_565, which has no alpha
     * channel and uses two bytes per pixel; the rest get ARGB_8888. A drawable without an
     * intrinsic size reports -1, createBitmap rejects that, and null is returned.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                    Bitmap.Config.ARGB_8888 :
                    Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * createBitmap with a matrix enlarges the output to hold the rotated rectangle, so turning a
     * 200x100 bitmap by 90 degrees gives 100x200. The last argument turns on filtering.
     */
    public Bitmap rotate(Bitmap srcBitmap, float degree) {
        try {
            int bmpW = srcBitmap.getWidth();
            int bmpH = srcBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            return Bitmap.createBitmap(srcBitmap, 0, 0, bmpW, bmpH, matrix, true);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 into 100x100 uses
     * sx 0.5 and sy 1.0.
     */
    public Bitmap scale(Bitmap srcBitmap, int width, int height) {
        try {
            int bmpW = srcBitmap.getWidth();
            int bmpH = srcBitmap.getHeight();
            Matrix matrix = new Matrix();
            float sx = width / (float) bmpW;
            float sy = height / (float) bmpH;
            matrix.postScale(sx, sy);
            return Bitmap.createBitmap(srcBitmap, 0, 0, bmpW, bmpH, matrix, true);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Like decodeBounds, the final decode opens a /res/raw/ path from the app assets and any
     * other path as a plain file.
     */
    public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inPurgeable = true;
        // decodeBounds returns this same options object, now holding the image size that
        // calculateInSampleSize reads next.
        decodeOptions = decodeBounds(path, decodeOptions);
        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, reqWidth, reqHeight);
        decodeOptions.inJustDecodeBounds = false;
        if (path != null && path.startsWith(RES_RAW_PREFIX)) {
            return decodeFromPath(path, decodeOptions);
        }
        return decodeFileWithOptions(path, decodeOptions);
    }

    /**
     * Always sets inJustDecodeBounds, so it only fills opts.outWidth and outHeight and never
     * returns pixels. With the prefix dropped, /res/raw/cover.png opens the asset cover.png.
     * Errors are printed or ignored, and the same opts object is returned.
     */
    public BitmapFactory.Options decodeBounds(String path, BitmapFactory.Options opts) {
        try {
            opts.inJustDecodeBounds = true;
            InputStream is;
            if (path.startsWith(RES_RAW_PREFIX)) {
                is = APP.getAppContext().getAssets().open(path.substring(RES_RAW_PREFIX.length()));
            } else {
                is = new FileInputStream(path);
            }
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return opts;
    }

    /**
     * Tries an existing file at path first, then an asset named by the text after /res/raw/ or
     * /assets/. A missing path with neither prefix yields null. Exceptions return null,
     * OutOfMemoryError is logged before null is returned, and the finally block closes any asset
     * stream opened here.
     */
    public Bitmap decodeFromPath(String path, BitmapFactory.Options opts) {
        InputStream in = null;
        try {
            if ((!TextUtils.isEmpty(path)) && FILE.isExist(path)) {
                return decodeFileWithOptions(path, opts);
            }

            if (path.startsWith(RES_RAW_PREFIX)) {
                in = APP.getAppContext().getAssets().open(path.substring(RES_RAW_PREFIX.length()));
            } else if (path.startsWith(ASSETS_PREFIX)) {
                in = APP.getAppContext().getAssets().open(path.substring(ASSETS_PREFIX.length()));
            }
            if (in != null) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            LOG.E("LOG", "decodeSampledBitmapFromResource内存溢出，如果频繁出现这个情况 可以尝试配置增加内存缓存大小");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
        }
        return null;
    }
}
