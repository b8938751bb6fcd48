/*
 * Static helpers that produce bitmaps in several ways: laying one over a solid background,
 * downsampled decoding from a file, fetching from a URL with one redirect hop, tiling horizontally
 * into a three-slot strip, and decoding base64. The network, tiling and base64 helpers catch and
 * log exceptions and return null instead of throwing. The pure-color strip builds a tile and
 * reuses the generic tiling method.
 */
package com.vivo.adsdk.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class BitmapUtil {

    public static final String TAG = "BitmapUtil";

    private BitmapUtil() {
    }

    /**
     * 绘制指定颜色背景的bitmap
     *
     * @param bgColor 背景颜色
     * @param src     bitmap
     * @return 绘制背景后的bitmap
     */
    public static Bitmap drawBitmapBackground(int bgColor, Bitmap src, int alpha) {
        // Fills dst with bgColor, whose own alpha governs the fill, then draws src over it.
        // setAlpha comes after the fill, so it affects only src: alpha 128 blends src about half
        // over the background. The output keeps src's size and config.
        Paint paint = new Paint();
        paint.setColor(bgColor);
        Bitmap dst =
                Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(dst);
        canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
        paint.setAlpha(alpha);
        canvas.drawBitmap(src, 0, 0, paint);
        return dst;
    }

    /**
     * 获得适合的inSample采样
     */
    public static int getFitInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        // options must already hold outWidth/outHeight from a bounds-only decode. Each axis ratio
        // is rounded and the smaller is taken: 4000x3000 with a 1000x1000 request gives 4 and 3,
        // so 3. The result can be 0, e.g. width 100 for 300 gives round(0.33)=0, which the decoder
        // treats as 1.
        int inSampleSize = 1;
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.min(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    /**
     * 获得适合比例的bitmap
     */
    public static Bitmap getFitSampleBitmap(String path, int reqWidth, int reqHeight) {
        // The first pass only fills the dimensions without allocating pixels; the second decodes
        // pixels at the computed sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The decoder rounds this down to a power of two, so a computed 3 decodes at 2.
        options.inSampleSize = getFitInSampleSize(reqWidth, reqHeight, options);
        options.inJustDecodeBounds = false;
        // 根据options参数，减少所需要的内存
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * 通过Url加载图片bitmap，301/302时跟随一次重定向
     */
    public static Bitmap getFitSampleBitmapFromUrl(String urlPath) {
        URL url = null;
        Bitmap bm = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        HttpURLConnection conn2 = null;
        InputStream inputStream2 = null;
        try {
            url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            int responseCode = conn.getResponseCode();
            // Only one hop of 301 or 302 is followed. Any other status, including 303 or 307, or a
            // second redirect, leaves bm null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 连接成功
                inputStream = conn.getInputStream();
                bm = BitmapFactory.decodeStream(inputStream);
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                String Location_url = conn.getHeaderField("location");// 获取重定向的地址
                // A missing or empty Location header leaves bm null.
                if (!TextUtils.isEmpty(Location_url)) {
                    URL url_Redirect = new URL(Location_url);
                    conn2 = (HttpURLConnection) url_Redirect.openConnection();
                    conn2.setRequestMethod("GET");
                    conn2.setConnectTimeout(10000);
                    int responseCode2 = conn2.getResponseCode();
                    if (responseCode2 == HttpURLConnection.HTTP_OK) {
                        // 连接成功
                        inputStream2 = conn2.getInputStream();
                        bm = BitmapFactory.decodeStream(inputStream2);
                    }
                }
            }
        } catch (IOException e) {
            // Any failure is only logged, and null is returned.
            VADLog.d(TAG, "" + e.getMessage());
        } catch (Exception e) {
            VADLog.d(TAG, "" + e.getMessage());
        } finally {
            // Each resource is released in its own try, so a failure on one does not skip the
            // rest.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                VADLog.d(TAG, "" + e.getMessage());
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                VADLog.d(TAG, "" + e.getMessage());
            }
            try {
                if (conn2 != null) {
                    conn2.disconnect();
                }
            } catch (Exception e) {
                VADLog.d(TAG, "" + e.getMessage());
            }
            try {
                if (inputStream2 != null) {
                    inputStream2.close();
                }
            } catch (Exception e) {
                VADLog.d(TAG, "" + e.getMessage());
            }
        }
        return bm;
    }

    /**
     * 合并水平方向的图片组（结果宽度按3张图片计算）
     * @param bitmapList    bitmap列表
     * @param space         间隙
     * @param singleW       bitmap的宽
     * @param singleH       bitmap的高
     * @return 合并后的bitmap，出错时为null
     */
    public static Bitmap getHorizontalGroupBitmap(List<Bitmap> bitmapList, int space, int singleW, int singleH) {
        Bitmap resultBitmap = null;
        try {
            // The width is always sized for three tiles and two gaps whatever the list length:
            // singleW 100 and space 10 give 320.
            resultBitmap = Bitmap.createBitmap(singleW * 3 + space * 2, singleH, Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(resultBitmap);
            int sumLeft = 0;
            // Null entries are skipped without advancing sumLeft, so later tiles shift left. Tiles
            // past the third start beyond the canvas width and are clipped.
            for (int i = 0; i < bitmapList.size(); i++) {
                Bitmap bm = bitmapList.get(i);
                if (null != bm) {
                    Rect rct = new Rect();
                    rct.left = sumLeft;
                    rct.top = 0;
                    rct.right = sumLeft + singleW;
                    rct.bottom = singleH;
                    // A null source rect means the whole bitmap, scaled into rct.
                    cas.drawBitmap(bm, null, rct, null);
                    sumLeft = sumLeft + singleW + space;
                }
            }

        } catch (Exception e) {
            // For example, createBitmap throws on a zero or negative size, which ends here as
            // null.
            VOpenLog.e(TAG, "" + e.getMessage());
            return null;
        }
        return resultBitmap;
    }

    /**
     * 用纯色图片生成水平方向的图片组
     * @param width         bitmap的宽
     * @param height        bitmap的高
     * @param space         间隙
     * @param singleColor   需要填充的背景颜色
     * @return 合并后的bitmap，出错时为null
     */
    public static Bitmap getHorizontalGroupBitmapPureColor(int width, int height, int space, int singleColor) {
        Bitmap resultBitmap = null;
        try {
            // A single solid tile is reused three times. The gaps between tiles stay transparent,
            // since a new ARGB_8888 bitmap starts with all pixels zero.
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(bm);
            cas.drawColor(singleColor);
            List<Bitmap> bitmapList = new ArrayList<Bitmap>();
            for (int i = 0; i < 3; i++) {
                bitmapList.add(bm);
            }
            // Tile size is passed as singleW/singleH: 50x50 with space 5 gives a 160x50 strip.
            resultBitmap = getHorizontalGroupBitmap(bitmapList, space, width, height);

        } catch (Exception e) {
            VOpenLog.e(TAG, "" + e.getMessage());
            return null;
        }
        return resultBitmap;
    }

    /*base64字符串转bitmap*/
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Malformed base64 or null input throws and is caught here. Bytes that decode but are
            // not an image make decodeByteArray return null. Both cases yield null.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            VOpenLog.d(TAG, "stringToBitmap error");
        }
        return bitmap;
    }



}
