/*
 * Draws a pill-shaped font choice: a stroked rounded outline, an optional fill showing progress,
 * and on the left either defaultText or a font thumbnail scaled to iconHeight. On the right it
 * shows a check icon when selected or right-aligned text in MODE_TEXT. The setters change the
 * fields and call invalidate, and onDraw rebuilds the whole picture from those fields on every
 * pass. A single Paint is reused for each step, so onDraw sets its color and style before every
 * use.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import app.util5.BitmapUtils;

public class FontAnimView extends View {
    public int iconHeight;
    public int textColor;
    public int progressColor;
    public Paint paint;
    public Paint fillPaint;

    public int padding;
    /**
     * While true, defaultText is drawn in place of any bitmap; setting an image clears it.
     */
    public boolean showDefault = true;
    public String defaultText = "系统默认";
    public Bitmap bitmap;//字体缩略图
    public Rect srcRect;//原图区域
    public RectF destRect;//填充区域

    public static final int MODE_ICON = 0;//图标
    public static final int MODE_TEXT = 1;//普通文字样式
    public static final int MODE_PROGRESS = 2;//有进度的样式
    public static final int MODE_PROGRESS_ALT = 3;//有进度的样式
    public static final int MODE_HIGHLIGHT = 4;
    /**
     * Chooses what onDraw puts on the right and whether the progress fill can appear.
     */
    public int mode = MODE_ICON;

    /**
     * Fraction of the width to fill; the fill is drawn only when it lies strictly between 0 and 1.
     */
    public float progress;//填充进度
    public String text;
    public RectF bounds;
    public Path clipPath;

    public Bitmap selectedIcon;//勾选icon
    public int selectedColor;
    public int backgroundColor;
    public int cornerRadius;

    /**
     * Outline thickness; bounds are inset by it so the stroke is not cut off at the view edges.
     */
    public int strokeWidth;
    public int baselineY;

    public FontAnimView(Context context) {
        this(context, null);
    }

    public FontAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(Util.sp2px(context, 11f));
        strokeWidth = Util.dipToPixel(context, 1.33f);
        paint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        selectedIcon = VolleyLoader.getInstance().get(context, R.drawable.icon_font_selected);
        selectedColor = context.getResources().getColor(R.color.color_E8554D);
        textColor = context.getResources().getColor(R.color.color_33ffffff);
        progressColor = context.getResources().getColor(R.color.color_33d8d8d8);
        backgroundColor = context.getResources().getColor(R.color.fcfcfc);

        cornerRadius = Util.dipToPixel(context, 40);
        padding = Util.dipToPixel(context, 12);
        iconHeight = Util.dipToPixel(context, 13.33f);
        bounds = new RectF();
        clipPath = new Path();
        srcRect = new Rect();
        destRect = new RectF();
    }

    public void setDefaultText(boolean showDefault, String defaultText) {
        this.showDefault = showDefault;
        this.defaultText = defaultText;
        invalidate();
    }

    /**
     * State codes 1, 5 and 7 map to MODE_PROGRESS, 2 to MODE_PROGRESS_ALT, 4 and 6 to
     * MODE_HIGHLIGHT, and any other value to MODE_TEXT; a selected item becomes MODE_ICON whatever
     * its state. MODE_HIGHLIGHT draws only the outline, with no fill.
     */
    public void setProgressState(int state, float progress, boolean isSelected, String text) {
        switch (state) {
            case 1:
                mode = MODE_PROGRESS;
                break;
            case 2:
                mode = MODE_PROGRESS_ALT;
                break;
            case 4:
                mode = MODE_HIGHLIGHT;
                break;
            case 5:
                mode = MODE_PROGRESS;
                break;
            case 6:
                mode = MODE_HIGHLIGHT;
                break;
            case 7:
                mode = MODE_PROGRESS;
                break;
            default:
                mode = MODE_TEXT;
                break;
        }
        if (isSelected) {
            mode = MODE_ICON;
        }
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    public void setImageResource(int res) {
        showDefault = false;
        bitmap = VolleyLoader.getInstance().get(getContext(), res);
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        // Invalid bitmaps are ignored, keeping the current image or default text.
        if (BitmapUtils.isBitmapInvalid(bitmap)) {
            return;
        }
        showDefault = false;
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        bounds.set(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
        if (baselineY <= 0) {
            // Centers the text vertically: with height 100, ascent -30 and descent 8 this gives
            // (100 - 38) / 2 + 30 = 61. The value is kept once it is positive, so later changes in
            // height or text size do not move it.
            baselineY = (int) ((getMeasuredHeight() + paint.getFontMetrics().ascent - paint.getFontMetrics().descent) / 2 - paint.getFontMetrics().ascent);
        }
        //选中
        if (mode == MODE_ICON) {
            paint.setColor(selectedColor);
            // Check icon sits padding in from the right edge, vertically centered.
            canvas.drawBitmap(selectedIcon, getMeasuredWidth() - selectedIcon.getWidth() - padding + strokeWidth, (getMeasuredHeight() - selectedIcon.getHeight()) / 2, null);
        } else if (mode == MODE_TEXT) {
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            // Left x of the text, chosen so its right end sits padding in from the right edge.
            int textWidth = (int) (getMeasuredWidth() - padding - paint.measureText(text) + strokeWidth);
            canvas.drawText(text, textWidth, baselineY, paint);
        } else if (mode == MODE_PROGRESS || mode == MODE_PROGRESS_ALT || mode == MODE_HIGHLIGHT) {
            paint.setColor(textColor);
        }
        //描边
        paint.setStyle(Paint.Style.STROKE);
        // The outline uses the stroke style set just above; when the manufacturer is BBK the
        // corners are square, otherwise they use cornerRadius, and the same shape becomes the clip
        // path for the fill.
        clipPath.reset();
        if ("BBK".equalsIgnoreCase(Build.MANUFACTURER)) {
            canvas.drawRoundRect(bounds, 0, 0, paint);
            clipPath.addRoundRect(bounds, 0, 0, Path.Direction.CCW);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
        }
        //填充
        if ((mode == MODE_PROGRESS || mode == MODE_PROGRESS_ALT) && progress > 0 && progress < 1) {
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.clipPath(clipPath);//先裁剪
            // The fill runs from the left edge to that fraction of the full width, e.g. 200 px at
            // 0.25 ends at 50 px; bounds is reset at the top of onDraw, so this change does not
            // carry into the next frame.
            bounds.right = getMeasuredWidth() * progress;
            canvas.clipRect(bounds, Region.Op.INTERSECT);//裁剪填充
            canvas.drawRect(bounds, paint);
            // Restoring removes both clips before the text or thumbnail is drawn.
            canvas.restore();
        }
        if (showDefault) {
            //白色文案
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(defaultText, strokeWidth + padding, baselineY, paint);
        } else if (!BitmapUtils.isBitmapInvalid(bitmap)) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Scales the thumbnail to iconHeight while keeping its aspect ratio, e.g. a 300x60
            // bitmap at iconHeight 40 becomes 200 px wide, placed padding in from the left and
            // centered vertically.
            int w = (int) (iconHeight * srcRect.width() * 1f / srcRect.height());
            destRect.set(padding + strokeWidth, (getMeasuredHeight() - iconHeight) / 2, padding + w + strokeWidth, (getMeasuredHeight() - iconHeight) / 2 + iconHeight);
            canvas.drawBitmap(bitmap, srcRect, destRect, null);
        }
    }
}
