/*
 * Builds book-cover bitmaps from a source image. Each public method scales the image to fit inside
 * a requested box while keeping its aspect ratio, then passes the result to createScaledBitmap.
 * That method sets up a scale Matrix and calls createBitmap, which paints a shadow rectangle and
 * the scaled image onto a new ARGB_8888 bitmap with SHADOW_RADIUS of extra room. createShadow
 * returns that bitmap directly. createBookCover keeps the lower margin trimmed, then paints
 * gradient strips for the page edge, the fold and the opposite edge over it. No state is kept
 * between calls: each Paint, Shader and Canvas is built per call.
 */
package vellelor.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 文件描述：封面图片（阴影、书页、折痕）绘制工具类
 */
public class CoverDrawable {

    /**
     * The class has only static helpers, and the private constructor keeps it from being
     * instantiated.
     */
    private CoverDrawable() {
    }

    // shadow size
    private static final float SHADOW_RADIUS = 26f;
    // shadow color
    private static final int SHADOW_COLOR = 0xAF111111;

    /**
     * @param srcBitmap 图片源, 为空时返回null
     * @param width     所需图片宽度
     * @param height    所需图片高度
     */
    public static Bitmap createShadow(Bitmap srcBitmap, int width, int height) {
        if (null == srcBitmap) {
            return null;
        }
        // 先获取图片真实的宽高
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        // 获取缩放比例
        float scale = Math.min((float) width / srcWidth, (float) height / srcHeight);

        // 最终阴影图片的宽高，按照比例缩放
        int shadowWidth = (int) (srcWidth * scale);
        // Fit-inside scale: a 200x300 source asked for 100x100 gets scale min(0.5, 0.333) = 0.333,
        // so the result is 66x100 and is never wider or taller than asked.
        int shadowHeight = (int) (srcHeight * scale);

        // The blur radius is half of SHADOW_RADIUS, and createBitmap adds a full SHADOW_RADIUS to
        // the bitmap size so the blur has room around the image; the nearly opaque fill is painted
        // under the image.
        Paint mShadowPaint = new Paint();
        mShadowPaint.setShadowLayer(SHADOW_RADIUS / 2, 0, 0, SHADOW_COLOR);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setFilterBitmap(true);
        mShadowPaint.setColor(0xEF000000);
        mShadowPaint.setStyle(Paint.Style.FILL);
        // With clipShadow false, the 66x100 example becomes a 92x126 bitmap, because the 26-pixel
        // margin is added to both width and height.
        return createScaledBitmap(srcBitmap, shadowWidth, shadowHeight, SHADOW_RADIUS, false, mShadowPaint);
    }

    /**
     * @param srcBitmap    图片源, 不能为空
     * @param coverWidth   封面图片的宽度
     * @param coverHeight  封面图片的高度
     * @param scrollStart  书页渐变开始x
     * @param scrollEnd    书页渐变结束x
     * @param foldXPoint   折痕渐变开始x
     * @param nextXPoint   折痕渐变结束x
     */
    static public Bitmap createBookCover(Bitmap srcBitmap, int coverWidth, int coverHeight, int scrollStart,
            int scrollEnd, int foldXPoint, int nextXPoint) {
        // 先获取图片真实的宽高
        int srcWidth = srcBitmap.getWidth();
        // There is no null check here, so a null srcBitmap throws NullPointerException instead of
        // returning null as createShadow does.
        int srcHeight = srcBitmap.getHeight();

        // 获取缩放比例
        float scale = Math.min((float) coverWidth / srcWidth, (float) coverHeight / srcHeight);
        // 最终图片的宽高，按照比例缩放
        int finalWidth = (int) (srcWidth * scale);
        int finalHeight = (int) (srcHeight * scale);

        Paint mShadowPaint = new Paint();
        mShadowPaint.setShadowLayer(SHADOW_RADIUS / 2, 0, 0, SHADOW_COLOR);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setFilterBitmap(true);
        mShadowPaint.setColor(0xEF111111);
        mShadowPaint.setStyle(Paint.Style.FILL);

        // 初始化3个effect
        // a.书页
        Paint mEdgePaint = new Paint();
        // b.折边
        Paint mFoldPaint = new Paint();
        // 封面书页(与书页等宽, 取相反的渐变(用于制造正反两面封面的明暗度)
        Paint mEndEdgePaint = new Paint();

        // 带阴影的缩放图（裁剪下方阴影）
        Bitmap shadowBitmap = createScaledBitmap(srcBitmap, finalWidth, finalHeight, SHADOW_RADIUS, true, mShadowPaint);
        // 书页颜色
        Shader edgeShader = new LinearGradient(scrollStart, 0, scrollEnd, 0, EDGE_COLOR_START, EDGE_COLOR_END, Shader.TileMode.CLAMP);
        // The page-edge strip goes from dark at scrollStart to fully transparent at scrollEnd;
        // CLAMP keeps the end colours outside that range.
        mEdgePaint.setShader(edgeShader);
        // 封面两边颜色
        Shader endEdgeShader = new LinearGradient(scrollStart, 0, scrollEnd, 0, END_EDGE_COLOR_START, END_EDGE_COLOR_END,
                Shader.TileMode.CLAMP);
        // Same span with the colours reversed, so the strip drawn later at the right edge darkens
        // toward the outside, mirroring the left one.
        mEndEdgePaint.setShader(endEdgeShader);
        // 折痕
        Shader foldShader = new LinearGradient(foldXPoint, 0, nextXPoint, 0, new int[] { FOLD_COLOR_START, FOLD_COLOR_END, FOLD_COLOR_START },
                new float[] { FOLD_START, 0.5f, 1f }, Shader.TileMode.CLAMP);
        // Colour stops at 0, 0.5 and 1 make the fold transparent at foldXPoint and nextXPoint and
        // darkest halfway between them.
        mFoldPaint.setShader(foldShader);
        // Drawing goes straight into shadowBitmap, so the method returns the same object that
        // createScaledBitmap produced.
        Canvas mCanvas = new Canvas(shadowBitmap);
        // Every x the caller passes is shifted by half the shadow margin (13 pixels) instead of
        // being measured from the bitmap's own corner.
        mCanvas.translate(SHADOW_RADIUS / 2, SHADOW_RADIUS / 2);
        // 画书页
        mCanvas.drawRect(scrollStart, 0, scrollEnd, finalHeight, mEdgePaint);
        // 画折痕
        mCanvas.drawRect(foldXPoint, 0, nextXPoint, finalHeight, mFoldPaint);
        // 画封面两边的两个边界
        // 先将画布平移
        mCanvas.translate(finalWidth - (scrollEnd - scrollStart), 0);
        // The canvas is moved so the same scrollStart..scrollEnd range lands at the right-hand
        // edge. For example, finalWidth 100 with scrollStart 0 and scrollEnd 4 gives a 96-pixel
        // move, so the strip covers 96..100.
        mCanvas.drawRect(scrollStart, 0, scrollEnd, finalHeight, mEndEdgePaint);
        return shadowBitmap;

    }

    /**
     * 绘制封面图片
     * 将缩放、封面阴影顶图贴合到一个画布上
     * srcBitmap       源图片
     * dstWidth        需要显示的宽度
     * dstHeight       需要显示的高度
     * offset          绘制阴影的扩大尺寸
     * clipShadow      是否需要裁剪阴影
     * paint           阴影画笔
     */
    private static Bitmap createScaledBitmap(Bitmap srcBitmap, int dstWidth, int dstHeight, float offset, boolean clipShadow, Paint paint) {
        Matrix m = null;
        if (false || m == null) {
            m = new Matrix();
        }
        // 原Bitmap宽度
        int origWidth = srcBitmap.getWidth();
        // 原Bitmap高度
        int origHeight = srcBitmap.getHeight();
        // 宽度缩放比例
        float scaleX = (float) dstWidth / origWidth;
        // 高度缩放比例
        float scaleY = (float) dstHeight / origHeight;
        // 设置缩放比例
        m.setScale(scaleX, scaleY);
        // 图片贴合到画布上
        return createBitmap(srcBitmap, 0, 0, origWidth, origHeight, m, offset, clipShadow, paint);
    }

    /**
     * 最终创建画布，创建一个宽高加阴影偏移量的bitmap绘制图片和阴影
     * source  原图片
     * x       原图片的开始x
     * y       原图片的开始y
     * width  原图片的宽度
     * height 原图片的高度
     * m       图片缩放Matrix
     * offset  阴影偏移量
     * clipShadow 是否裁剪阴影
     * paint   阴影画笔
     */
    private static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, float offset, boolean clipShadow,
            Paint paint) {
        int currWidth = width;
        int currHeight = height;
        // The output is offset pixels wider than the drawn image, and offset taller (or offset/2
        // taller when clipShadow is set). For example, 66x100 with offset 26 gives 92x126, or
        // 92x113 when clipped.
        RectF finalRect = null;
        // 创建画布
        Canvas canvas = new Canvas();
        // 为了多画一些阴影，对画布平移二分之一偏移量
        canvas.translate(offset / 2, offset / 2);
        // 原图片要绘制的部分（原图片原始大小）
        Rect srcR = new Rect(x, y, x + width, y + height);
        // 缩放前要绘制的区域（由Matrix映射到缩放后的大小）
        RectF dstR = new RectF(0, 0, width, height);
        // An identity matrix, such as a 100x100 source asked for 100x100 (scale 1), skips this
        // branch. The bitmap then keeps the source size plus the margin.
        if (null != m && !m.isIdentity()) {
            RectF deviceR = new RectF();
            // 根据Matrix和图片源获取缩放后的RectF
            m.mapRect(deviceR, dstR);
            // 缩放后的图片宽度
            currWidth = Math.round(deviceR.width());
            // 缩放后的图片高度
            currHeight = Math.round(deviceR.height());
            // A non-null finalRect marks the scaled path, which the drawing steps below test for.
            finalRect = deviceR;
        }
        // 这里是创建空的画布
        Bitmap mBitmap = Bitmap.createBitmap((int) offset + currWidth, (int) (clipShadow ? offset / 2 : offset) + currHeight,
                Bitmap.Config.ARGB_8888);
        // Under a pure scale, mapRect of a rect at (0,0) keeps left and top at 0. The concat then
        // maps source-sized coordinates, used by both drawRect and drawBitmap, to the scaled size.
        if (null != finalRect) {
            // 对根据Matrix的图片，需要添加偏移量
            canvas.translate(-finalRect.left, -finalRect.top);
            canvas.concat(m);
        } else {
            // Without a matrix the rect is drawn with a plain paint, so it has no shadow.
            paint = new Paint();
        }
        // 设置画布
        canvas.setBitmap(mBitmap);
        // 先画个图在阴影下面
        canvas.drawRect(0, 0, width, height, paint);
        // 创建抗锯齿、位图过滤的Paint
        Paint destPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // 图片贴合到画布上
        canvas.drawBitmap(source, srcR, dstR, destPaint);
        // The source bitmap is only read from, and the caller gets a newly allocated bitmap.
        return mBitmap;
    }

    private static final float EDGE_START = 0f;
    private static final float EDGE_END = 4f;
    private static final int EDGE_COLOR_START = 0xF0222222;
    private static final int EDGE_COLOR_END = 0x00111111;
    private static final int END_EDGE_COLOR_START = 0x00111111;
    private static final int END_EDGE_COLOR_END = 0xF0222222;
    private static final float FOLD_START = 0f;
    private static final float FOLD_END = 8f;
    private static final int FOLD_COLOR_START = 0x00111111;
    private static final int FOLD_COLOR_MID = 0x40111111;
    private static final int FOLD_COLOR_END = 0x80111111;

}
