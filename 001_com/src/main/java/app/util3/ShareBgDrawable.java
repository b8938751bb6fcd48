/*
 * Draws a share-card background in one of several styles, with a fill, optional decorations and an
 * optional mask. setStyle2 picks a colour fill for a style, setBackgroundBitmap switches to a
 * centre-cropped picture, and setTopOffset places a gradient band and dotted line. draw clips to
 * the bounds and paints the fill, then the borders or the flower icon, then the mask. The border
 * strips, icon, gradient and dot paint are built once in the constructor and only repositioned at
 * each draw.
 */
package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ShareBgDrawable extends Drawable {

    public Context context;

    public BitmapDrawable leftBorder;
    public BitmapDrawable topBorder;
    /**
     * Raw pixels, not converted from dp, used for both the side strips and the top and bottom
     * strips.
     */
    public int borderWidth;

    public Drawable background;
    /**
     * Only 0 to 3 mean something to the drawing code; any other value gets a transparent fill and
     * no border.
     */
    public int style;

    /*** 镂空图标 ***/
    public BitmapDrawable flowerIcon;
    public int iconMargin;

    /*** 渐变遮罩 ***/
    public Drawable gradient;
    /*** 蒙版的颜色 ***/
    public Paint maskPaint;
    public boolean showMask;

    /**
     * Height of the gradient band and y position of the dotted line; they are drawn only in style
     * 1 and only when this is above zero.
     */
    public int topOffset;

    /*** 虚线 画笔 ***/
    public Paint dashPaint;
    public Path dashPath;

    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_EXTEND_1 = 1;
    private static final int STYLE_EXTEND_2 = 2;
    private static final int STYLE_EXTEND_3 = 3;

    public ShareBgDrawable(Context context) {
        this.context = context;

        leftBorder = (BitmapDrawable) context.getResources().getDrawable(R.drawable.share_style0_border_icon);
        topBorder = (BitmapDrawable) this.context.getResources().getDrawable(R.drawable.share_style0_border_icon_horiz);
        // Repeat tiling lets one small bitmap fill a strip of any length.
        leftBorder.setTileModeY(Shader.TileMode.REPEAT);
        topBorder.setTileModeX(Shader.TileMode.REPEAT);

        //镂空图标与背景颜色没有关系
        flowerIcon = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon_bg_flower));
        borderWidth = 8;

        //渐变颜色背景
        gradient = this.context.getResources().getDrawable(R.drawable.shape_gradient);

        //桌面图标轻微压置的距离
        iconMargin = Util.dipToPixel(context, 4.4f);

        //背景虚线
        int dashRadius = Util.dipToPixel(context, 4);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dashRadius);
        //设置生成的虚线为通过circle进行旋转，令生成的虚线为圆点，大小为dashRadius
        dashPath = new Path();
        dashPath.addCircle(0, 0, dashRadius, Path.Direction.CW);
        /*令生成的虚线间隔为3*dashRadius，offset为0*/
        dashPaint.setPathEffect(new PathDashPathEffect(dashPath, dashRadius * 3, 0, PathDashPathEffect.Style.ROTATE));

        //扩展模板需要一层蒙版
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * call draw() in onDraw at first if you want to use this draw instance
     *
     * @param canvas canvas inner view
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // With empty bounds nothing is drawn, which also keeps the scale arithmetic below free of
        // zero sizes.
        if (getBounds().width() == 0 || getBounds().height() == 0) return;

        // The clip cuts off the part of the flower icon that is pushed past the right edge by
        // iconMargin.
        canvas.clipRect(getBounds());
        drawFill(getBounds(), canvas);
        drawBorders(getBounds(), canvas);

        // The mask is painted last, over the fill and any decoration.
        if (showMask) {
            canvas.drawRect(getBounds(), maskPaint);
        }
    }

    public final void drawFill(Rect rect, Canvas canvas) {

        if (rect == null || background == null) return;

        // Centre-crop: the bitmap is scaled by the larger of the two ratios so it covers the rect.
        // For example, a 100x200 bitmap in a 300x300 rect gets rate 300/100 = 3 and bounds
        // (0,-150,300,450), and the clip trims the top and bottom.
        if (background instanceof BitmapDrawable && style == 2) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            float bitmap_rate = 1.0f;
            if (bitmap.getWidth() * rect.height() > rect.width() * bitmap.getHeight())
                bitmap_rate = (float) rect.height() / (float) bitmap.getHeight();
            else
                bitmap_rate = (float) rect.width() / (float) bitmap.getWidth();
            background.setBounds((int) (rect.width() / 2 - bitmap.getWidth() * bitmap_rate / 2), (int) (rect.height() / 2 - bitmap.getHeight() * bitmap_rate / 2),
                    (int) (rect.width() / 2 + bitmap.getWidth() * bitmap_rate / 2), (int) (rect.height() / 2 + bitmap.getHeight() * bitmap_rate / 2));
        } else background.setBounds(rect);

        background.draw(canvas);

        // The gradient covers y 0 to topOffset, and the dotted line runs across the full width at
        // y = topOffset.
        if (style == STYLE_EXTEND_1 && topOffset > 0) {
            //绘制渐变效果的背景
            gradient.setBounds(0, 0, rect.width(), topOffset);
            gradient.draw(canvas);

            //绘制一条虚线
            dashPath.reset();
            dashPath.moveTo(0, topOffset);
            dashPath.lineTo(rect.width(), topOffset);
            canvas.drawPath(dashPath, dashPaint);
        }
    }

    public final void drawBorders(Rect rect, Canvas canvas) {
        if (rect == null) return;

        // Each strip's bounds are set once and then redrawn after a translate. For example, with a
        // 300x200 rect and width 8, the left strip covers x 0..8 and again 292..300, and the top
        // strip covers x 8..292 at y 0..8 and again at y 192..200.
        if (style == STYLE_NORMAL) {
            canvas.save();
            leftBorder.setBounds(0, 0, borderWidth, rect.height());
            topBorder.setBounds(borderWidth, 0, rect.width() - borderWidth, borderWidth);
            leftBorder.draw(canvas);
            topBorder.draw(canvas);
            canvas.restore();

            //竖排平移到右侧
            canvas.save();
            canvas.translate(rect.width() - borderWidth, 0);
            leftBorder.draw(canvas);
            canvas.restore();

            //横排直接平移
            canvas.save();
            canvas.translate(0, rect.height() - borderWidth);
            topBorder.draw(canvas);
            canvas.restore();
        } else if (style == STYLE_EXTEND_1) {
            // The icon is 5/12 of the width with its aspect ratio kept. For example, a width of
            // 360 gives 150 px; a 100x80 icon then becomes 120 px tall, placed flush top-right and
            // shifted iconMargin px past the edge.
            int dw = flowerIcon.getIntrinsicWidth();
            int dh = flowerIcon.getIntrinsicHeight();
            int localDw = rect.width() * 5 / 12;
            int localDh = localDw * dh / dw;
            flowerIcon.setBounds(rect.width() + iconMargin - localDw, 0, rect.width() + iconMargin, localDh);
            flowerIcon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, so a view never assumes this drawable fully covers what lies
        // behind it.
        return PixelFormat.TRANSLUCENT;
    }

    /*** 设置背景图片 ***/
    public void setBackgroundBitmap(Bitmap bitmap) {
        // A null bitmap leaves the background and style unchanged but still triggers a redraw.
        if (bitmap != null) {
            this.background = new BitmapDrawable(bitmap);
            this.style = STYLE_EXTEND_2;
        }
        invalidateSelf();
    }

    /**
     * Replaces the background in every case, including a bitmap set earlier, so a custom bitmap
     * must be set after this call. Style 2 ends up with a transparent fill here.
     */
    public void setStyle2(int style) {
        this.style = style;

        switch (style) {
            case STYLE_NORMAL:
                this.background = new ColorDrawable(context.getResources().getColor(R.color.fcfcfc));
                break;
            case STYLE_EXTEND_1:
                this.background = new ColorDrawable(context.getResources().getColor(R.color.share_bg_style1_color));
                // The dot colour matches the style 1 fill.
                dashPaint.setColor(context.getResources().getColor(R.color.share_bg_style1_color));
                break;
            case STYLE_EXTEND_3:
                this.background = new ColorDrawable(context.getResources().getColor(R.color.item_h1_text_color));
                break;
            default:
                this.background = new ColorDrawable(Color.TRANSPARENT);
                break;
        }
        invalidateSelf();
    }

    public void setTopOffset(int offset) {
        // A redraw is requested in any style, but the offset only shows in style 1.
        topOffset = offset;
        invalidateSelf();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }
}
