package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.torbedor.iReader.tools.LOG;

import java.io.FileOutputStream;
import java.io.InputStream;

import app.util2.BitmapUtil;

/** Screen size and the scaling of a picked picture into a file no larger than the screen needs. */
public class ImageUtil {

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Decodes the picture at uri down to about width x height and writes it as JPEG to outPath. */
    public static boolean scaleImage(Context context, Uri uri, int width, int height, String outPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, width, height);
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            LOG.e(e);
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
