/*
 * Turns text into a QR code JPEG file, optionally with a scaled image drawn at its centre.
 * saveQrCode encodes with ZXing at the requested size and crops the matrix to the rectangle around
 * its set modules. It then paints each module into an ARGB pixel array and passes the bitmap
 * through overlayBitmap before compressing it to filePath. saveQrCodeDefault makes the same call
 * with error-correction level H, the level that tolerates the most covered modules.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torbedor.iReader.tools.LOG;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QrImageUtil {

    /**
     * 把覆盖物缩放后画在底图中央
     *
     * @param source  底图
     * @param overlay 覆盖物
     * @return 合成后的图片，底图为空、尺寸为0或绘制失败时返回null
     */
    public static Bitmap overlayBitmap(Bitmap source, Bitmap overlay) {
        if (source == null) {
            return null;
        }
        if (overlay == null) {//没有覆盖
            return source;
        }
        int source_w = source.getWidth();
        int source_h = source.getHeight();
        int overlay_w = overlay.getWidth();
        int overlay_h = overlay.getHeight();
        if (source_w == 0 || source_h == 0) {
            return null;
        }
        if (overlay_w == 0 || overlay_h == 0) {
            return source;
        }
        // 覆盖物缩放到底图宽度的1/5
        float fm = source_w * 1.0F / 5;
        float proportional = fm / overlay_w;

        Bitmap outBitmap = Bitmap.createBitmap(source_w, source_h, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(outBitmap);
            canvas.drawBitmap(source, 0, 0, null);
            // 设置缩放比例
            canvas.scale(proportional, proportional, source_w / 2, source_h / 2);
            // Offsets go negative when the overlay is larger than the base; e.g. base 500, overlay
            // 1000: drawn from -250 to 750, factor 0.1 about pivot 250 maps it to 200..300, a
            // centred 100-wide image.
            canvas.drawBitmap(overlay, (source_w - overlay_w) / 2, (source_h - overlay_h) / 2, null);
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
        return outBitmap;
    }

    public static boolean saveQrCode(String content, int width, int height, int backgroundColor, int color,
                                     Bitmap bitmap, String filePath, ErrorCorrectionLevel level) {
        // Null or empty content returns false before anything is encoded or written.
        if (content == null || "".equals(content)) {
            return false;
        }
        Bitmap outBitmap = null;
        try {
            // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
            // No quiet zone is requested; the crop below also strips the padding ZXing adds when
            // the requested size is not a whole multiple of the module count.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // rec is read as left and top in [0] and [1] and extents in [2] and [3]. The copy
            // takes exactly those extents.
            int[] rec = matrix.getEnclosingRectangle();
            int resWidth = rec[2];
            int resHeight = rec[3];
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {//宽
                for (int j = 0; j < resHeight; j++) {//高
                    if (matrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }

            // From here the output size is the cropped size, so the saved image can be smaller
            // than the width and height passed in.
            width = resWidth;
            height = resHeight;

            int foregroundColor = color;
            // A colour of 0 selects opaque black as the default; backgroundColor is used exactly
            // as given.
            if (foregroundColor == 0) {
                foregroundColor = 0xff000000;
            }

            // Pixels are row-major: (x, y) sits at y * width + x, e.g. width 3 puts (1, 2) at
            // index 7.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (resMatrix.get(x, y))//qrcode resMatrix 二维码
                    {
                        pixels[y * width + x] = foregroundColor;
                    } else {
                        pixels[y * width + x] = backgroundColor;
                    }
                }
            }
            outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (bitmap != null) {
                // overlayBitmap can return null, which skips the file write and ends in false.
                outBitmap = overlayBitmap(outBitmap, bitmap);
            }

            if (outBitmap != null) {
                // JPEG at quality 100; the stream is closed in finally whether compress succeeds,
                // returns false or throws.
                FileOutputStream out = new FileOutputStream(filePath);
                try {
                    if (outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                        return true;
                } finally {
                    out.close();
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including encoding errors or running out of memory, is logged and the
            // method returns false.
            LOG.e(e);
        }

        return false;
    }

    public static boolean saveQrCodeDefault(String content, int width, int height, int backgroundColor, int color,
                                            Bitmap bitmap, String filePath) {
        return saveQrCode(content, width, height, backgroundColor, color, bitmap, filePath, ErrorCorrectionLevel.H);
    }
}
