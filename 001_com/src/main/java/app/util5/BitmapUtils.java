/*
 * Bitmap helpers for a book reader: they open image streams from raw resources, assets or plain
 * files, decode them in two passes (bounds first, then a sampled decode), compress or save the
 * result, reshape it (round corners, circles, scaling), capture views into bitmaps and compose
 * cover backgrounds from nine-patch edge images. Cover backgrounds, edge images and default covers
 * go through the VolleyLoader singleton, and composed backgrounds are looked up under the
 * formatted keys BG_KEY_FORMAT_COLOR and BG_KEY_FORMAT_PATH. Several methods recycle a bitmap they
 * were given or made, so callers must not use such a bitmap again. The last group maps numeric
 * book type ids to type ids, icons and labels.
 */
package app.util5;

import app.util2.StringUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Share.ShareLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.widget.ImageBlur;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 位图工具类，提供 Bitmap 的加载、解码、压缩、保存、转换、绘制和资源回收等能力。
 *
 * 本类为 android.graphics.Bitmap 和 BitmapFactory 的统一封装层，简化常见操作。
 */
public class BitmapUtils {

    /**
 * 路径前缀：/res/raw/ 资源和 /assets/ 资源。
 */
    public static final String RAW_RES_PREFIX = "/res/raw/";
    /**
     * openStream2 strips these prefixes by fixed length: "/res/raw/" is 9 characters and
     * "/assets/" is 8, which are the offsets its substring calls use.
     */
    public static final String ASSETS_PREFIX = "/assets/";

    /**
 * 安全打开输入流，不抛出异常。支持 /res/raw/、/assets/ 和文件路径。
 */
    public static final InputStream openStream2(String filePath) {
        // The stream comes from the first matching source: the class-path resource for the raw
        // prefix, then assets, then the file system. Any exception, including a null path failing
        // on startsWith, is swallowed, so the caller must check the result for null and close any
        // stream it gets.
        InputStream inputStream = null;
        try {
            if (filePath.startsWith(RAW_RES_PREFIX)) {
                inputStream = BitmapUtils.class.getResourceAsStream(filePath);
                // When the class path has no such raw resource, the same name without "/res/raw/"
                // is tried as an asset, so "/res/raw/a.png" falls back to the asset "a.png".
                if (inputStream == null)
                    inputStream = APP.getAppContext().getAssets().open(filePath.substring(9));
            } else if (filePath.startsWith(ASSETS_PREFIX)) {
                inputStream = APP.getAppContext().getAssets().open(filePath.substring(8));
            } else {
                inputStream = new FileInputStream(filePath);
            }
        } catch (Exception e) {
        }
        // Null here means no source could be opened.
        return (inputStream);
    }

    /**
 * 回收 Drawable 占用的位图，无位图时解除回调。
 */
    public static void recycleDrawable(Drawable drawable) {
        // Only BitmapDrawable is handled; any other Drawable is left untouched. A present bitmap
        // is recycled in place, so every view still showing it must have let it go first.
        if ((drawable != null) && (drawable instanceof BitmapDrawable))
            if (((BitmapDrawable) drawable).getBitmap() != null)
                ((BitmapDrawable) drawable).getBitmap().recycle();
            else {
                // With no bitmap there is nothing to free, so only the callback link back to the
                // owning view is cut.
                drawable.setCallback(null);
            }
    }

    /**
 * 回收 ImageView 的绘制 Drawable 并清空引用。
 */
    public static void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // The view drops the drawable before its bitmap is recycled, so the view never draws a
            // recycled bitmap.
            imageView.setImageDrawable(null);
            recycleDrawable(drawable);
        }
    }

    /**
 * 将 View 绘制到 Bitmap 上，用于分享截图功能。
 */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            // The bitmap takes the view's current measured size, so the view must already be
            // measured; a zero width or height makes createBitmap throw, which the outer catch
            // turns into a null result.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            try {
                Drawable bgDrawable = view.getBackground();
                if (bgDrawable != null) {
                    // Drawing order matters: the background goes down first, ShareLayout views
                    // then add their extra content, and view.draw paints the normal view on top.
                    bgDrawable.draw(canvas);
                }
                if (view instanceof ShareLayout) {
                    ((ShareLayout) view).drawContent(canvas);
                }
                view.draw(canvas);
            } catch (Throwable e) {
                LOG.e(e);
            }
        } catch (OutOfMemoryError e) {
            // Out of memory is logged and a collection is requested; the result stays null because
            // creation failed.
            LOG.e(e);
            System.gc();
        } catch (Throwable e) {
            LOG.e(e);
        }
        // If drawing failed inside the inner try, the bitmap is still returned, partly drawn.
        return bitmap;
    }

    /**
 * 根据文本内容创建白色背景的文字位图，自动换行。
 */
    public static final Bitmap createTextBitmap(String text, int width) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(18f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        // A maxLine of -1 fails the "maxLine > 0" test in drawTextLines, so every wrapped line is
        // drawn.
        return drawTextLines(text, paint, Color.WHITE, -1, width);
    }

    /**
 * 根据文本内容和指定的样式参数创建文字位图。
 */
    public static final Bitmap createStyledTextBitmap(String text, int backgroundColor, int textColor, int textSize, int maxLine, int width) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        return drawTextLines(text, paint, backgroundColor, maxLine, width);
    }

    /**
 * 按宽度换行绘制多行文字，maxLine 大于 0 时限制最大行数。
 */
    public static final Bitmap drawTextLines(String text, TextPaint paint, int backgroundColor, int maxLine, int width) {
        if (paint == null || StringUtil.isEmpty(text))
            return (null);
        // The padding is 10 dip turned into pixels; it is used as left, top and bottom margin.
        int defaultPadding = Util.dipToPixel(APP.getAppContext(), 10);
        // The lines are broken at width minus both paddings, while drawing starts at the padding,
        // so the right margin equals the left one.
        ArrayList<String> lines = StringUtil.breakLines(paint, text, width - (defaultPadding << 1));
        int lineCount = lines != null ? lines.size() : 0;
        // A positive maxLine only shrinks the count: with 5 wrapped lines, maxLine 3 gives 3 and
        // maxLine 8 keeps 5.
        if (maxLine > 0)
            lineCount = maxLine > lineCount ? lineCount : maxLine;
        // Empty wrap output or a zero count yields null instead of a bitmap with no lines.
        if (lineCount == 0)
            return null;
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Each line is the font's full top-to-bottom span plus 10 pixels. With top -20 and bottom
        // 5 that is 35, so three lines and a padding of 20 give a bitmap 3*35+40 = 145 pixels
        // tall.
        int lineHeight = fontMetricsInt.bottom - fontMetricsInt.top + 10;
        Bitmap textBitmap = Bitmap.createBitmap(width, lineHeight * lineCount + (defaultPadding << 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.drawColor(backgroundColor);
        for (int i = 0; i < lineCount; i++) {
            canvas.drawText(lines.get(i), defaultPadding, (i * lineHeight) + defaultPadding - fontMetricsInt.top, paint);
        }
        return (textBitmap);
    }

    /**
 * 压缩为 PNG 字节数组并回收源 Bitmap
 */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // The source bitmap is recycled after encoding, so callers must not touch it after this
        // call.
        bitmap.recycle();
        return bytes.toByteArray();
    }

    /**
 * 为bitmap设置四个圆角
 */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {
        // The output has the source's size; the source itself is neither changed nor recycled.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffffffff;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        // The canvas is first cleared to transparent, so pixels outside the rounded rectangle stay
        // empty.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the white rounded rectangle was drawn, which masks
        // the corners off.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
* 缩放图片,给定缩放比例
*/
    public static Bitmap scaleBitmap(Bitmap bmpSrc, float scale) {
        Bitmap newbm;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // The matrix scales both axes by the same factor with filtering on; a 200x100 bitmap with
        // scale 0.5 gives 100x50. The source is not recycled.
        newbm = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(),
                bmpSrc.getHeight(), matrix, true);
        return newbm;
    }

    /**
     * 缩放图片,分别给定横向和纵向缩放比例
     */
    public static Bitmap scaleBitmapXY(Bitmap bmpSrc, float scalex, float scaley) {
        Bitmap newbm;
        Matrix matrix = new Matrix();
        matrix.postScale(scalex, scaley);

        // Axes scale independently, so a 200x100 bitmap with 0.5 and 2 gives 100x200.
        newbm = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(),
                bmpSrc.getHeight(), matrix, true);
        return newbm;
    }

    /**
     * 将 Bitmap 压缩为 PNG 字节数组，可选是否回收源 Bitmap。
     *
     * @param bitmap         待压缩的 Bitmap
     * @param recycleAfter   是否在压缩后立即回收源 Bitmap
     * @return PNG 格式的字节数组
     */
    public static byte[] toPngBytesRecycling(final Bitmap bitmap, final boolean recycleAfter) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Recycling happens after compress has written all bytes, so the returned array stays
        // valid either way.
        if (recycleAfter) {
            bitmap.recycle();
        }
        byte[] out = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            FILE.close(byteArrayOutputStream);
        }
        return out;
    }

    /**
     * 基于指定目标宽高计算 inSampleSize。
     *
     * 先根据宽高比选择 width 或 height 维度计算基准采样率，
     * 再确保解码后总像素数不超过目标两倍（targetW * targetH * 2）。
     *
     * @param opts    BitmapFactory.Options，outWidth/outHeight 由 inJustDecodeBounds 填充
     * @param targetW 目标宽度
     * @param targetH 目标高度
     * @return inSampleSize 值（1=原始尺寸）
     */
    public static final int computeSampleSize(final BitmapFactory.Options opts, final int targetW, final int targetH) {
        // The options must come from a bounds-only decode so that outWidth and outHeight hold the
        // source size. A source that fits inside the target in both axes keeps 1.
        final int srcH = opts.outHeight;
        final int srcW = opts.outWidth;
        int inSampleSize = 1;

        if (srcH > targetH || srcW > targetW) {
            // For a landscape source the height ratio is the base, otherwise the width ratio;
            // Math.round can give 0 when the source is only slightly larger, which the loop below
            // then raises.
            if (srcW > srcH) {
                inSampleSize = Math.round((float) srcH / targetH);
            } else {
                inSampleSize = Math.round((float) srcW / targetW);
            }

            final float totalPixels = srcW * srcH;
            final float maxTargetPixels = targetW * targetH * 2;

            // The ratio is raised until the decoded area is at most twice the target area. Source
            // 1000x1000 with target 500x100: base round(1000/500)=2; limit 100000;
            // 1000000/4=250000 is too large so 3, 1000000/9=111111 still too large so 4,
            // 1000000/16=62500 fits, result 4.
            for (float sampleRatio = inSampleSize; totalPixels / (sampleRatio * sampleRatio) > maxTargetPixels; sampleRatio++) {
                inSampleSize = (int) (sampleRatio + 1);
            }
        }

        return inSampleSize;
    }

    /**
     * 将 Bitmap 保存为 JPEG 格式文件。
     *
     * @param bitmap  待保存的 Bitmap
     * @param filePath 目标文件路径
     * @param quality 压缩质量（0-100）
     * @return 成功返回文件路径，失败返回空字符串
     */
    public static final String saveAsJpeg(final Bitmap bitmap, final String filePath, final int quality) {
        String exportPath = filePath;
        OutputStream outputStream = null;
        try {
            // A null or recycled bitmap gives "" without creating a file; the finally block still
            // runs.
            if (BitmapUtils.isBitmapInvalid(bitmap))
                return "";
            // The target file is made empty first, so an old file at this path is overwritten, not
            // appended to.
            FILE.createEmptyFile(exportPath);
            outputStream = new BufferedOutputStream(new FileOutputStream(exportPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        } catch (Exception e) {
            // Any failure while creating or writing turns the result into "", which callers test
            // instead of catching.
            exportPath = "";
        } finally {
            FILE.close(outputStream);
        }
        return (exportPath);

    }

    /**
     * 将 Bitmap 以默认质量（100）保存为 JPEG 格式文件。
     *
     * @param bitmap   待保存的 Bitmap
     * @param filePath 目标文件路径
     * @return 成功返回文件路径，失败返回空字符串
     */
    public static final String saveAsJpegDefault(final Bitmap bitmap, final String filePath) {
        // Quality 100 is the JPEG maximum; the file is still lossy.
        return saveAsJpeg(bitmap, filePath, 100);
    }

    /**
     * 安全解码输入流为 Bitmap。
     *
     * @param inStream 输入流（解码后自动关闭）
     * @param opts     解码选项，可为 null
     * @return Bitmap 对象，失败返回 null
     */
    public static final Bitmap decodeStreamSafe(final InputStream inStream, final BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            // Null options make BitmapFactory use its defaults.
            bitmap = BitmapFactory.decodeStream(inStream, null, opts);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in every case, so callers must not reuse it after this call.
            FILE.close(inStream);
        }

        return bitmap;
    }

    /**
     * 安全解码文件为 Bitmap，自动关闭输入流。
     *
     * @param filePath 文件路径
     * @param opts     解码选项，可为 null
     * @return Bitmap 对象，失败返回 null
     */
    public static final Bitmap decodeFileSafe(final String filePath, final BitmapFactory.Options opts) {
        if (StringUtil.isEmpty(filePath))
            return (null);
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            // An existing file on disk wins over the prefixes, so a real file named like
            // "/assets/x" is read from disk.
            if (FILE.isExist(filePath)) {
                inputStream = new BufferedInputStream(new FileInputStream(filePath));
                bitmap = BitmapUtils.decodeStreamSafe(inputStream, opts);
                return (bitmap);
            }

            // Assets are opened by the name after "/assets/"; raw paths use the class loader.
            // Other missing paths open no stream at all.
            if (filePath.startsWith(ASSETS_PREFIX)) {
                inputStream = APP.getResources().getAssets().open(filePath.substring(ASSETS_PREFIX.length()));
            } else if (filePath.startsWith(RAW_RES_PREFIX)) {
                inputStream = BitmapUtils.class.getResourceAsStream(filePath);
            }
            bitmap = BitmapUtils.decodeStreamSafe(inputStream, opts);
            return (bitmap);
        } catch (Exception e) {
            return (null);
        } finally {
            // decodeStreamSafe has already closed the stream; this second close covers the paths
            // where it was never reached.
            FILE.close(inputStream);
        }
    }

    /**
     * 按目标尺寸采样解码图片，并以 JPEG（质量 60）写入新路径。
     */
    public static final String compressImageFile(final Context context, final String oldCoverPath, final String newCoverPath, final int h, final int w) throws IOException {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.outHeight = h;
        // The first decode only fills outWidth and outHeight, which computeSampleSize needs;
        // outHeight set above is overwritten by it.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldCoverPath, opts);
        opts.inJustDecodeBounds = false;
        // Width goes first here while the method takes h before w; computeSampleSize expects width
        // then height.
        opts.inSampleSize = computeSampleSize(opts, w, h);
        Bitmap bitmap = BitmapUtils.decodeFileSafe(oldCoverPath, opts);

        // A failed decode is reported as an IOException, unlike a failed write, which returns "".
        if (bitmap == null)
            throw new IOException();

        try {
            File checkFile = new File(newCoverPath);
            // Any old output file is removed first so the new JPEG replaces it completely.
            checkFile.delete();
            FileOutputStream fos = new FileOutputStream(newCoverPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.close();
        } catch (IOException e) {
            LOG.e(e);
            return "";
        } finally {
            // The decoded bitmap is only used for this write, so it is recycled whether the write
            // succeeded or not.
            if (!bitmap.isRecycled())
                (bitmap).recycle();
        }
        return (newCoverPath);
    }

    /**
     * 按默认封面尺寸采样解码封面，加入缓存并写入新路径（有透明通道时存为 PNG，否则 JPEG）。
     */
    public static final void cacheCoverImage(final String oldCoverPath, final String newCoverPath) throws Exception {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // A missing source file throws here, which reaches the caller through the throws clause.
        InputStream inputStream = new FileInputStream(new File(oldCoverPath));
        final Bitmap defBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.cover_default_new);
        final int w = defBitmap.getWidth();
        // The default cover's width and height are the sampling target, so cached covers come out
        // near default-cover size.
        final int h = opts.outHeight = defBitmap.getHeight();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, opts);
        FILE.close(inputStream);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = computeSampleSize(opts, w, h);
        // The first stream was consumed by the bounds decode, so a fresh stream is opened for the
        // real decode.
        InputStream inputStream2 = new FileInputStream(new File(oldCoverPath));
        Bitmap bitmap = BitmapUtils.decodeStreamSafe(inputStream2, opts);
        // The bitmap is cached under the new path and then written there; it is not recycled
        // because the cache now holds it. An invalid decode returns silently, with nothing cached
        // or written.
        if (!BitmapUtils.isBitmapInvalid(bitmap))
            VolleyLoader.getInstance().addCache(newCoverPath, bitmap);

        else
            return;
        try {
            File checkFile = new File(newCoverPath);
            checkFile.delete();
            FileOutputStream fos = new FileOutputStream(newCoverPath);
            // Bitmaps with an alpha channel go to PNG so transparency survives; others go to JPEG
            // at quality 100.
            if (bitmap.hasAlpha()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.close();
        } catch (IOException e) {
            LOG.e(e);
        }

    }

    /** draw type - 绘制类型 */
    public static final int MODE_NONE = 0;
    /**
     * These values select which edge images createCoverBackground and
     * createCoverBackgroundFromPath draw; MODE_NONE matches no branch, so only the fill or source
     * image remains.
     */
    public static final int MODE_LEFT_EDGE = 1;
    public static final int MODE_RIGHT_EDGE = 2;
    public static final int MODE_BOTH_EDGES = 3;

    /**
     * 创建封面背景：以纯色填充并按绘制类型绘制 NinePatch 边缘图像。
     *
     * @param width            宽度
     * @param height           高度
     * @param backgroundColor  背景颜色
     * @param mode             绘制类型
     */
    public static final Bitmap createCoverBackground(final int width, final int height, final int backgroundColor, final int mode, RectF rectF1, RectF rectF2, RectF rectF3) {
        // The key holds color, size and mode, so each combination is composed once and then served
        // from the cache while that bitmap is still valid.
        final String key = String.format(BG_KEY_FORMAT_COLOR, backgroundColor, width, height, mode);
        Bitmap bitmap = VolleyLoader.getInstance().get(key, 0, 0);
        // A missing or recycled cache entry triggers a rebuild; bitmap is reset so that a failure
        // returns null.
        if (BitmapUtils.isBitmapInvalid(bitmap)) {
            bitmap = null;
            try {
                Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap2.eraseColor(backgroundColor);
                Canvas canvas = new Canvas(bitmap2);
                // In MODE_BOTH_EDGES both edges are mirrored: the right-side image fills rectF1
                // and the left-side image fills rectF3.
                if (mode == MODE_BOTH_EDGES) {
                    Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch nnp1 = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix mmm = new Matrix();
                    // 以 rectF1 右边缘为轴水平翻转
                    mmm.setValues(new float[]{-1f, 0, rectF1.right, 0, 1, 0, 0, 0, 1});
                    // setMatrix replaces the whole canvas matrix; save and restore put the
                    // previous one back before the next drawing.
                    canvas.setMatrix(mmm);
                    RectF rectF22 = rectF1;
                    nnp1.draw(canvas, rectF22);
                    canvas.restore();

                    Bitmap leftSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    NinePatch nnp0 = new NinePatch(leftSide, leftSide.getNinePatchChunk(), null);

                    canvas.save();
                    mmm = new Matrix();
                    // With translation right+left, x maps to left+right-x, so rectF3 is mirrored
                    // in place about its own center: for a rect from 280 to 300, 280 maps to 300
                    // and 300 to 280.
                    mmm.setValues(new float[]{-1f, 0, rectF3.right + rectF3.left, 0, 1, 0, 0, 0, 1});
                    canvas.setMatrix(mmm);
                    RectF rectF55 = rectF3;
                    nnp0.draw(canvas, rectF55);
                    canvas.restore();
                } else if (mode == MODE_LEFT_EDGE) {
                    // MODE_LEFT_EDGE draws both edge images unmirrored: left_side in rectF1 and
                    // right_side in rectF3.
                    Bitmap leftSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    NinePatch nnp0 = new NinePatch(leftSide, leftSide.getNinePatchChunk(), null);
                    RectF rectF44 = rectF1;
                    nnp0.draw(canvas, rectF44);
                    Bitmap r_side = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch nnp1 = new NinePatch(r_side, r_side.getNinePatchChunk(), null);
                    RectF rectF33 = rectF3;
                    nnp1.draw(canvas, rectF33);
                } else if (mode == MODE_RIGHT_EDGE) {
                    // MODE_RIGHT_EDGE draws a mirrored right_side in rectF1, the spine image in
                    // rectF2, and an unmirrored right_side in rectF3.
                    Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch nnp1 = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix mmm = new Matrix();
                    // 以 rectF1 右边缘为轴水平翻转
                    mmm.setValues(new float[]{-1f, 0, rectF1.right, 0, 1, 0, 0, 0, 1});
                    canvas.setMatrix(mmm);
                    RectF rectF5 = rectF1;
                    nnp1.draw(canvas, rectF5);
                    canvas.restore();
                    Bitmap book_spiner = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.book_spine);
                    NinePatch book_spinerNp = new NinePatch(book_spiner, book_spiner.getNinePatchChunk(), null);
                    RectF rectF6 = rectF2;
                    book_spinerNp.draw(canvas, rectF6);
                    rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    nnp1 = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                    RectF rectF7 = rectF3;
                    nnp1.draw(canvas, rectF7);
                }
                // The result is assigned only after all drawing succeeded; an exception leaves
                // null.
                bitmap = bitmap2;
            } catch (Exception e) {
                LOG.e(e);
            }

        }
        return bitmap;
    }

    /**
     * 创建封面背景：从指定的图片路径加载作为背景图，并按绘制类型绘制 NinePatch 边缘图像。
     * 若图片宽度小于400px则平铺（REPEAT）
     *
     * @param width          宽度
     * @param height         高度
     * @param oldCoverPath   背景图片路径
     * @param mode           绘制类型
     */
    public static final Bitmap createCoverBackgroundFromPath(final int width, final int height, final String oldCoverPath, final int mode, RectF rectF1, RectF rectF2, RectF rectF3) {
        if (TextUtils.isEmpty(oldCoverPath)) {
            return null;
        }

        // File.lastModified gives 0 for a missing file. Adding the time to the key means a changed
        // image file gets a new cache entry.
        long lastModified = new File(oldCoverPath).lastModified();
        // The P-format key keeps path-based backgrounds apart from color-based ones of the same
        // size and mode.
        final String key = String.format(BG_KEY_FORMAT_PATH, oldCoverPath + lastModified, width, height, mode);
        Bitmap cache = VolleyLoader.getInstance().get(key, 0, 0);

        if (BitmapUtils.isBitmapInvalid(cache)) {
            try {
                // The first stream only serves the bounds decode and is closed; a null stream
                // fails here and is caught below, returning null.
                InputStream is = BitmapUtils.openStream2(oldCoverPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                is.close();

                int bitmapW = options.outWidth;
                // Sampling targets the background size, so a large photo decodes at most a few
                // times larger than needed.
                options.inSampleSize = BitmapUtils.computeSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // 设置解码为可回收，允许系统在内存不足时回收位图
                options.inPurgeable = true;

                InputStream is2 = BitmapUtils.openStream2(oldCoverPath);
                // The output has exactly the requested size, whatever the decoded image's size.
                Bitmap cache2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap abmp = BitmapFactory.decodeStream(is2, null, options);

                Canvas canvas = new Canvas(cache2);
                is2.close();

                if (cache2 != null) {
                    BitmapDrawable drawable = new BitmapDrawable(abmp);
                    // Sources narrower than 400 pixels, judged by the original width before
                    // sampling, are tiled in both directions instead of stretched.
                    if (bitmapW < 400) {
                        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    drawable.setBounds(new Rect(0, 0, width, height));
                    drawable.draw(canvas);
                    // After the full-area draw, the image is drawn again between the edge areas:
                    // for RIGHT_EDGE from rectF1's width to width minus rectF3's width; for
                    // LEFT_EDGE from 0 to width minus rectF3's width.
                    if (mode == MODE_RIGHT_EDGE) {
                        drawable.setBounds(new Rect((int)(rectF1.width()), 0, (int) (width - rectF3.width()), height));
                        drawable.draw(canvas);
                    } else if (mode == MODE_LEFT_EDGE) {
                        drawable.setBounds(new Rect(0, 0, (int) (width - rectF3.width()), height));
                        drawable.draw(canvas);
                    }

                    // The edge images follow the same modes and mirroring as in
                    // createCoverBackground.
                    if (mode == MODE_BOTH_EDGES) {
                        Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                        NinePatch nnp1 = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                        canvas.save();
                        Matrix mmm = new Matrix();
                        // 以 rectF1 右边缘为轴水平翻转
                        mmm.setValues(new float[]{-1f, 0, rectF1.right, 0, 1, 0, 0, 0, 1});
                        canvas.setMatrix(mmm);
                        nnp1.draw(canvas, rectF1);
                        canvas.restore();

                        Bitmap leftSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                        NinePatch nnp0 = new NinePatch(leftSide, leftSide.getNinePatchChunk(), null);

                        canvas.save();
                        mmm = new Matrix();
                        mmm.setValues(new float[]{-1f, 0, rectF3.right + rectF3.left, 0, 1, 0, 0, 0, 1});
                        canvas.setMatrix(mmm);
                        nnp0.draw(canvas, rectF3);
                        canvas.restore();
                    } else if (mode == MODE_LEFT_EDGE) {
                        Bitmap leftSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                        NinePatch nnp0 = new NinePatch(leftSide, leftSide.getNinePatchChunk(), null);
                        nnp0.draw(canvas, rectF1);
                        Bitmap r_side = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                        NinePatch nnp1 = new NinePatch(r_side, r_side.getNinePatchChunk(), null);
                        nnp1.draw(canvas, rectF3);
                    } else if (mode == MODE_RIGHT_EDGE) {
                        Bitmap rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                        NinePatch nnp1 = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                        canvas.save();
                        Matrix mmm = new Matrix();
                        // 以 rectF1 右边缘为轴水平翻转
                        mmm.setValues(new float[]{-1f, 0, rectF1.right, 0, 1, 0, 0, 0, 1});
                        canvas.setMatrix(mmm);
                        nnp1.draw(canvas, rectF1);
                        canvas.restore();
                        Bitmap book_spiner = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.book_spine);
                        NinePatch book_spinerNp = new NinePatch(book_spiner, book_spiner.getNinePatchChunk(), null);
                        book_spinerNp.draw(canvas, rectF2);
                        rightSide = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                        nnp1 = new NinePatch(rightSide, rightSide.getNinePatchChunk(), null);
                        nnp1.draw(canvas, rectF3);
                    }

                    // The finished background is stored under the key, so the next call with the
                    // same file, size and mode returns it without decoding.
                    VolleyLoader.getInstance().addCache(key, cache2);
                    return cache2;
                } else {
                    return null;
                }

            } catch (Exception e) {
                LOG.e(e);
                return null;
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                return null;
            }
        }
        return cache;
    }

    /**
     * Both formats end with width, height and mode; P takes the path plus modified time and C the
     * color integer.
     */
    public static final String BG_KEY_FORMAT_PATH = "BG_GL_P%s_W%d_H%d_S%d";
    public static final String BG_KEY_FORMAT_COLOR = "BG_GL_C%d_W%d_H%d_S%d";

    /** 最大解码像素数（1920x1440 = 2764800），防止位图生成过大 */
    public static final int MAX_DECODE_PIXELS = 1920 * 1440;

    /**
     * 从资源 ID 安全解码 Bitmap，捕获异常并返回 null。
     *
     * @param resources     Resources 对象
     * @param resourceId    资源 ID
     * @return Bitmap 对象，失败返回 null
     */
    public static Bitmap decodeResourceQuietly(Resources resources, int resourceId) {
        // Out of memory is caught here, as well as exceptions, so callers only need a null check.
        try {
            return BitmapFactory.decodeResource(resources, resourceId);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError error) {
            return null;
        }
    }

    /**
     * 从资源 ID 安全解码 Bitmap，捕获异常并返回 null。
     *
     * @param resources     Resources 对象
     * @param resourceId    资源 ID
     * @param opts          解码选项
     * @return Bitmap 对象，失败返回 null
     */
    public static Bitmap decodeResourceSafe(Resources resources, int resourceId, BitmapFactory.Options opts) {
        try {
            // Unlike decodeResourceQuietly, options can request sampling or a bitmap config.
            return BitmapFactory.decodeResource(resources, resourceId, opts);
        } catch (OutOfMemoryError error) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The call blocks on network I/O, so it must run off the UI thread; only malformed URLs, I/O
     * errors and out of memory are caught, and all give null.
     */
    public static final Bitmap downloadBitmap(final String url) {
        InputStream urlStream = null;
        try {
            // The stream opened from the URL is closed in finally.
            urlStream = new URL(url).openStream();
            return BitmapFactory.decodeStream(urlStream);
        } catch (MalformedURLException e) {
            LOG.e(e);
        } catch (OutOfMemoryError oom) {
            // 内存不足时返回 null
        } catch (IOException e) {
            LOG.e(e);
        } finally {
            FILE.close(urlStream);
        }
        return null;
    }


    /**
     * 将 Drawable 转换为 Bitmap。
     *
     * 使用 Drawable 的内在尺寸创建位图，根据透明度选择 RGB_565 或 ARGB_8888 配置。
     *
     * @param drawable 待转换的 Drawable
     * @return 转换后的 Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int opacity = drawable.getOpacity();
        // Opaque drawables use RGB_565 at 2 bytes a pixel, half of ARGB_8888. A drawable with no
        // intrinsic size, reported as -1, makes createBitmap throw.
        Bitmap result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                opacity != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(result);
        // Bounds are set to the intrinsic size so the drawable fills the new bitmap exactly; this
        // changes the drawable's own bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return result;
    }

    /**
     * 解码并缩放 Bitmap 到指定尺寸。
     *
     * 使用 inJustDecodeBounds 获取原始尺寸后计算 inSampleSize 实现采样加载。
     * 支持两种模式：fillMode=true 用于剪切填充，fillMode=false 用于适应缩放。
     *
     * 算法流程：
     * 1. 第一次解码（inJustDecodeBounds=true）获取原始尺寸
     * 2. 根据源图与目标尺寸的比例计算基准 inSampleSize
     * 3. 检查解码后总像素数，若超过上限则进一步增大 inSampleSize
     * 4. 第二次解码（真正加载位图）
     * 5. Bitmap.createScaledBitmap() 缩放到目标尺寸
     * 6. 若 fillMode=true：Bitmap.createBitmap() 再次裁剪至目标尺寸
     *
     * @param filePath    文件路径
     * @param targetH     目标高度
     * @param targetW     目标宽度
     * @param fillMode    true=剪切填充到目标尺寸；false=适应缩放
     * @return 缩放后的 Bitmap，出错返回 null
     */
    public static Bitmap decodeSampledBitmap(String filePath, int targetH, int targetW, boolean fillMode) {
        // Null or empty paths and non-positive targets give null before any file access.
        if (!isValidDecodeInput(filePath, targetH, targetW)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds no pixels are decoded; the recycle only covers a bitmap
            // coming back anyway.
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            if (bmp != null) {
                bmp.recycle();
                bmp = null;
            }
            // 第一步：已更新源图尺寸，开始计算缩放参数
            double heightRatio = (options.outHeight * 1.0) / targetH;
            double widthRatio = (options.outWidth * 1.0) / targetW;
            // 填充模式取较小比例，适应模式取较大比例
            boolean fitToWidth = fillMode ? heightRatio > widthRatio : heightRatio < widthRatio;
            // The ratio is cut to an int, not rounded. Source 4000x3000 and target 600x600:
            // heights give 5.0, widths 6.67; fill mode uses the height ratio, 5, and fit mode the
            // width ratio, 6.
            options.inSampleSize = (int) (fitToWidth ? widthRatio : heightRatio);
            // A ratio below 1 means upscaling, so sampling stays at 1. The loop after this raises
            // the sample size until the decoded area is at most MAX_DECODE_PIXELS; with 4000x3000
            // and 5 that is 480000, so no increase.
            if (options.inSampleSize <= 1)
                options.inSampleSize = 1;

            // 防止超过最大解码限制：srcH * srcW / (inSampleSize * inSampleSize) <= MAX_DECODE_PIXELS
            while (options.outHeight * options.outWidth / (options.inSampleSize * options.inSampleSize) > MAX_DECODE_PIXELS)
                options.inSampleSize++;

            // The target keeps the source's aspect ratio along the chosen side: fill mode for
            // 4000x3000 into 600x600 gives 800x600, fit mode gives 600x450.
            int dstTargetH, dstTargetW;
            if (fitToWidth) {
                dstTargetH = (int) (targetW * 1.0 * options.outHeight / options.outWidth);
                dstTargetW = targetW;
            } else {
                dstTargetW = (int) (targetH * 1.0 * options.outWidth / options.outHeight);
                dstTargetH = targetH;
            }

            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(filePath, options);
            if (bmp == null) {
                return null;
            }

            // 第二步：根据计算好的目标尺寸缩放位图
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, dstTargetW, dstTargetH, true);
            // createScaledBitmap can return the same object, so the decoded bitmap is recycled
            // only when a new one was made.
            if (scaledBitmap != null && scaledBitmap != bmp) {
                bmp.recycle();
                bmp = scaledBitmap;
                scaledBitmap = null;
            }

            // Fill mode crops the centered target area: for 800x600 into 600x600 the crop starts
            // at x=(800-600)>>1=100, y=0.
            if (fillMode) {
                // 剪切填充：从缩放后的图像中央裁剪至目标尺寸
                Bitmap croppedBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - targetW) >> 1, (bmp.getHeight() - targetH) >> 1, targetW, targetH);
                if (croppedBmp == null || croppedBmp == bmp) {
                    return bmp;
                }
                bmp.recycle();
                return croppedBmp;
            }
            return bmp;
        } catch (OutOfMemoryError error) {
            return null;
        }
    }

    /**
     * Accepts only a non-null, non-empty path and targets greater than zero.
     */
    private static boolean isValidDecodeInput(String filePath, int targetH, int targetW) {
        return filePath != null && !filePath.equals("") && targetH > 0 && targetW > 0;
    }

    /**
     * 缩放图片到指定宽高
     *
     * @param bitmap 源图片
     * @param width  目标宽度
     * @param height 目标高度
     * @return 缩放后的图片，出错时返回 null
     */
    public static Bitmap scaleToSize(Bitmap bitmap, float width, float height) {
        // Float sizes are cut, not rounded, so 99.9 becomes 99; filtering is off, which gives
        // nearest-neighbor scaling.
        int nwidth = (int) width;
        int nheight = (int) height;
        try {
            return Bitmap.createScaledBitmap(bitmap, nwidth, nheight, false);
        } catch (Throwable e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * 将输入 Bitmap 按最短边裁剪成圆形。
     *
     * 取宽高中较小值为直径，创建同尺寸圆形位图，先填充白色圆形，
     * 再以 SRC_IN 混合模式将原图绘制到圆形区域内。
     *
     * @param bitmap 原始 Bitmap
     * @return 圆形 Bitmap，内存不足时返回 null
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        // The diameter is the shorter side. The source is drawn at its own origin, so for a
        // 200x100 bitmap the left 100x100 square is kept.
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float circleRadius = shortSide / 2.0f;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        try {
            Bitmap circularBitmap = Bitmap.createBitmap(shortSide, shortSide, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circularBitmap);
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps the source only inside the white circle drawn just before.
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return circularBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 创建带边框的圆形图片
     *
     * @param source      源图片
     * @param strokeWidth 边框宽度 单位为px
     * @param strokeColor 边框颜色
     * @return 带边框的圆形图片
     */
    public static Bitmap toCircleWithBorder(Bitmap source, int strokeWidth, int strokeColor) {
        // 创建画板Bitmap
        int bm_Size = Math.min(source.getWidth(), source.getHeight()) + (strokeWidth * 2);
        // The canvas is the shorter side plus the stroke on both ends: a 100x80 source with stroke
        // 4 gives 88x88, and the circle fills the whole canvas in the stroke color.
        float centerPoint = bm_Size / 2f;
        Bitmap bitmap = Bitmap.createBitmap(bm_Size, bm_Size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        // 绘制边框
        canvas.drawCircle(centerPoint, centerPoint, centerPoint, strokePaint);
        // 绘制原图
        canvas.drawBitmap(source, strokeWidth, strokeWidth, null);
        return bitmap;
    }

    /**
     * 截取测量的view为Bitmap，未测量时先按屏幕宽度测量布局
     *
     * @param view 目标 View
     * @return bitmap
     */
    public static Bitmap captureMeasuredView(View view) {
        Bitmap bitmap = null;
        if (view == null)
            return null;
        try {
            // Only an unmeasured view is measured here: its layout params are replaced, its width
            // is fixed to the display width, and its height is left to its content.
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                view.setLayoutParams(lp);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(PluginRely.getDisplayWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, heightSpec);
                // Layout at the origin gives children their positions, so draw below renders them.
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // Drawing then follows captureView: background, ShareLayout content, the view itself,
            // and a null result on failure.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            try {
                Drawable viewBg = view.getBackground();
                if (viewBg != null) {
                    viewBg.draw(canvas);
                }
                if (view instanceof ShareLayout) {
                    ((ShareLayout) view).drawContent(canvas);
                }
                view.draw(canvas);
            } catch (Throwable e) {
                LOG.e(e);
            }
        } catch (OutOfMemoryError e) {
            LOG.e(e);
            System.gc();
        } catch (Throwable e) {
            LOG.e(e);
        }
        return bitmap;
    }

    /**
     * 缩放图片到给定高度
     *
     * @param bitmap 源图片
     * @param height 目标高度
     * @return 缩放后的图片，出错时返回 null
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, float height) {
        // One factor scales both axes so the aspect ratio is kept: 300x200 to height 100 gives 0.5
        // and a 150x100 result.
        float scale = height / bitmap.getHeight();

        try {
            return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale),
                    false);
        } catch (Throwable e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * 根据文件扩展名获取书籍类型，未识别时返回 9。
     */
    public static int getFileTypeId(String path) {
        // The extension is lower-cased, so "A.PDF" matches "pdf". Unknown extensions keep 9, the
        // same id as ebk2 and ebk3.
        int typeid = 9;
        String suffix = FILE.getExt(path).toLowerCase();
        if (suffix.equals("ebk2") || suffix.equals("ebk3")) {
            typeid = 9;
        } else if (suffix.equals("pdf")) {
            typeid = 12;
        } else if (suffix.equals("txt")) {
            typeid = 1;
        } else if (suffix.equals("epub")) {
            typeid = 5;
        } else if (suffix.equals("htm")) {
            typeid = 4;
        } else if (suffix.equals("chm")) {
            typeid = 3;
        } else if (suffix.equals("umd")) {
            typeid = 2;
        }
        return typeid;
    }

    /**
     * 根据文件类型获取默认封面。
     *
     * typeid 为 13 时使用 cover_net 资源，其他类型使用通用默认封面。
     *
     * @param typeid 书籍类型标识
     * @return 默认封面 Bitmap
     */
    public static Bitmap getDefaultCover(int typeid) {
        int resId = R.drawable.cover_default_new;
        // Type 13 reads the drawable straight from the application resources and casts it to
        // BitmapDrawable; every other type gets the default cover through the loader cache.
        if (typeid == 13) {
            resId = R.drawable.cover_net;
            BitmapDrawable drawable = (BitmapDrawable) IreaderApplication.getInstance().getResources().getDrawable(resId);
            if (drawable != null)
                return drawable.getBitmap();
            else
                return null;
        } else {
            return VolleyLoader.getInstance().get(APP.getAppContext(), resId);
        }
    }

    /**
     * 为 View 设置模糊背景，对封面 Bitmap 进行模糊处理后作为 View 的背景 Drawable。
     *
     * @param view   目标 View
     * @param bitmap 封面位图
     * @param alpha  背景透明度（0-255）
     */
    public static void setBlurredBackground(View view, Bitmap bitmap, int alpha) {
        if (BitmapUtils.isBitmapInvalid(bitmap)) {
            return;
        }
        // These three numbers are passed to ImageBlur.scaleBlurDark as they are; a null or
        // recycled bitmap leaves the background unchanged.
        int scaleRatio = 30;
        int blurRadius = 40;
        int downsample = 5;
        final Bitmap blurBitmap = ImageBlur.scaleBlurDark(bitmap, scaleRatio, blurRadius, downsample);
        Drawable drawable = new BitmapDrawable(blurBitmap);
        // The alpha ranges from 0, fully transparent, to 255, fully opaque, and is applied to the
        // blurred drawable, not to the source bitmap.
        drawable.setAlpha(alpha);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 根据书籍类型获取对应的格式图标位图。
     *
     * 支持常见的电子书和文档格式：
     * - TXT、UMD、CHM、EPUB、PDF、EBK、MOBI
     * - 文档格式：DOC、DOCX、WPS、XLS、XLSX、ET、PPT、PPTX、DPS
     *
     * @param type 书籍类型
     * @return 对应格式的图标 Bitmap，未知类型返回透明图标
     */
    public static Bitmap getCoverTypeIcon(int type) {
        // Types without a case keep the transparent drawable, so callers always get an icon from
        // the loader, even if it is empty.
        int bgid = R.drawable.transparent;
        switch (type) {
            case 1: {
                bgid = R.drawable.cover_type_txt;
            }
            break;
            case 2: {
                bgid = R.drawable.cover_type_umd;
            }
            break;
            // Types 3 and 4 share the CHM icon; getFileTypeId maps "htm" to 4, so an .htm book
            // shows it.
            case 3:
            case 4: {
                bgid = R.drawable.cover_type_chm;
            }
            break;
            case 5: {
                bgid = R.drawable.cover_type_epub;
            }
            break;
            // Types 8, 9 and 10 share the EBK icon, which includes the fallback id 9 from
            // getFileTypeId.
            case 8:
            case 9:
            case 10: {
                bgid = R.drawable.cover_type_ebk;
            }
            break;
            case 12: {
                bgid = R.drawable.cover_type_pdf;
            }
            break;
            case 14:
                bgid = R.drawable.cover_type_doc;
                break;
            case 15:
                bgid = R.drawable.cover_type_docx;
                break;
            case 16:
                bgid = R.drawable.cover_type_wps;
                break;
            case 17:
                bgid = R.drawable.cover_type_xls;
                break;
            case 18:
                bgid = R.drawable.cover_type_xlsx;
                break;
            case 19:
                bgid = R.drawable.cover_type_et;
                break;
            case 20:
                bgid = R.drawable.cover_type_ppt;
                break;
            case 21:
                bgid = R.drawable.cover_type_pptx;
                break;
            case 22:
                bgid = R.drawable.cover_type_dps;
                break;
            case 25:
                bgid = R.drawable.cover_type_mobi;
                break;

        }
        // Icons are served through the loader cache, so repeated calls reuse decoded resources.
        return VolleyLoader.getInstance().get(APP.getAppContext(), bgid);
    }

    /**
     * 根据书籍类型获取对应的格式文字标签。
     *
     * 支持常见的电子书和文档格式标签：
     * - TXT、UMD、CHM、EPUB、PDF、EBK、MOBI、HWN
     * - 文档格式：DOC、DOCX、WPS、XLS、XLSX、ET、PPT、PPTX、DPS
     * - 类型 26、27 显示"有声"
     * - 未知类型显示本地化的"未知"文字
     *
     * @param type     书籍类型
     * @param filePath 文件路径，TXT 类型时取其扩展名
     * @return 对应格式的文字标签
     */
    public static String getFileTypeLabel(int type, String filePath) {
        // This starting value is kept only for types 26 and 27, whose case just breaks out; every
        // other type reaches an assignment.
        String descStr = "\u6709\u58f0";
        switch (type) {
            case 1:
                // Type 1 shows the path's own extension upper-cased, so "a.txt" shows "TXT"; with
                // no extension it still shows "TXT".
                String _ext = FILE.getExt(filePath);
                if (!TextUtils.isEmpty(_ext)) {
                    descStr = _ext.toUpperCase();
                } else {
                    descStr = "TXT";
                }
                break;
            case 2:
                descStr = "UMD";
                break;
            case 3:
                descStr = "CHM";
                break;
            case 5:
            // Type 24 shares the EPUB label, although getCoverTypeIcon has no case for it and
            // gives the transparent icon.
            case 24:
                descStr = "EPUB";
                break;

            case 8:
            case 9:
            case 10:
                descStr = "EBK";
                break;
            case 12:
                descStr = "PDF";
                break;
            case 14:
                descStr = "DOC";
                break;
            case 15:
                descStr = "DOCX";
                break;
            case 16:
                descStr = "WPS";
                break;
            case 17:
                descStr = "XLS";
                break;
            case 18:
                descStr = "XLSX";
                break;
            case 19:
                descStr = "ET";
                break;
            case 20:
                descStr = "PPT";
                break;
            case 21:
                descStr = "PPTX";
                break;
            case 22:
                descStr = "DPS";
                break;
            case 25:
                descStr = "MOBI";
                break;
            case 29:
                descStr = "HWN";
                break;

            case 26:
            case 27:
                break;
            // Type 4 has no label case and lands here, even though getCoverTypeIcon gives it the
            // CHM icon.
            default:
                descStr = APP.getResources().getString(R.string.book_detail_unknow_info);
                break;
        }
        return descStr;
    }

    /**
     * 安全回收位图资源，释放像素内存。
     *
     * 检查 Bitmap 非空且未回收后调用 recycle()，防止重复回收导致崩溃。
     *
     * @param bitmap 待回收的 Bitmap 对象
     */
    public static final void recycleBitmap(Bitmap bitmap) {
        // The recycled check means calling this twice on one bitmap has no further effect.
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * 判断 Bitmap 是否无效。
     *
     * 满足以下任一条件时返回 true：
     * - Bitmap 位图对象为 null
     * - Bitmap 已被回收
     *
     * @param bitmap 待检查的 Bitmap
     * @return true=位图无效；false=位图可用
     */
    public static final boolean isBitmapInvalid(final Bitmap bitmap) {
        // Several methods here use this as the cache-hit test: a recycled cached bitmap counts as
        // missing and is rebuilt.
        if (bitmap == null)
            return true;
        return bitmap.isRecycled();
    }

}
