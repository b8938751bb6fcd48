/*
 * Button-like view that draws a label centred in a rounded frame and, while a download runs, fills
 * the frame from the left in proportion to progress. In progress mode the label is drawn twice
 * under two clips, in progressTextPaint over the filled part and in textPaint over the rest, so
 * its colour changes exactly at the fill edge. onMeasure fixes the text baseline and x from the
 * measured size, setText measures the label width, and onTouchEvent keeps a pressed flag that adds
 * a translucent overlay on top.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 *
 * 显示下载状态和下载进度的button
 */

public class DownloadStatusButton extends View {

    public Paint progressPaint;
    public Paint framePaint;
    public Paint pressPaint;
    public TextPaint textPaint;
    public TextPaint progressTextPaint;
    public String text;
    /**
     * Fraction filled, 0 to 1; setDownloadProgress stores a percentage divided by 100 and onDraw
     * clamps it into that range.
     */
    public float progress;
    public int textColor;
    public int cornerRadius;
    /**
     * Measured in setText with the paint's size at that moment; a later setTextSize leaves it
     * unchanged until setText runs again.
     */
    public int textWidth;
    /**
     * textHeight and textAscent come from the 14sp metrics read once in initPaints.
     */
    public int textHeight;
    public int textBaseline;
    public int textAscent;
    public int textX;
    public RectF bounds;
    public boolean showProgress = false;
    public boolean pressed;

    public DownloadStatusButton(Context context) {
        super(context);
        bounds = new RectF();
        initPaints(context);
    }

    public DownloadStatusButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        initPaints(context);
    }

    public DownloadStatusButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF();
        initPaints(context);
    }

    private void initPaints(Context context) {
        textColor = context.getResources().getColor(R.color.md_text_color);
        cornerRadius = 0;

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(textColor);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(context.getResources().getColor(R.color.cartoon_download_frame_gray));
        framePaint.setStrokeWidth(Util.dipToPixel(context, 1));
        framePaint.setStyle(Paint.Style.STROKE);

        pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressPaint.setColor(APP.Listen(R.color.ripple_gray_2000));
        pressPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Util.sp2px(context, 14.0F));
        textPaint.setColor(context.getResources().getColor(R.color.color_ff333333));

        progressTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        progressTextPaint.setTextSize(Util.sp2px(context, 14.0F));
        progressTextPaint.setColor(context.getResources().getColor(R.color.public_white));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        textAscent = (int) Math.abs(fontMetrics.ascent);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a label nothing is drawn, frame included.
        if (text == null) {
            return;
        }
        super.onDraw(canvas);
        bounds.set(0, 0, (float) getMeasuredWidth(), (float) getMeasuredHeight());
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, framePaint);

        if (showProgress) {
            if (progress < 0) {
                progress = 0f;
            } else if (progress > 1) {
                progress = 1f;
            }
            canvas.save();
            // Example: width 200 and progress 0.45 give the fill and white label from x 0 to 90,
            // and the normal label from 90 to 200.
            canvas.clipRect(0, 0, (float) getMeasuredWidth() * progress, (float) getMeasuredHeight());
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, progressPaint);
            canvas.drawText(text, textX, textBaseline, progressTextPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect((float) getMeasuredWidth() * progress, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawText(text, textX, textBaseline, textPaint);
            canvas.restore();
        } else {
            canvas.drawText(text, textX, textBaseline, textPaint);
        }

        // The overlay is drawn last so it tints frame, fill and label alike.
        if (pressed) {
            canvas.save();
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, pressPaint);
            canvas.restore();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centres the text box vertically: height 40, text height 19 and ascent 15 give a baseline
        // at (40 − 19) / 2 + 15 = 25.
        textBaseline = (getMeasuredHeight() - textHeight) / 2 + textAscent;
        updateTextX();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still handles clicks and its result is returned in every case; the cases
        // below only change the pressed look.
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                return result;
            case MotionEvent.ACTION_MOVE:
                // 触摸点坐标相对于本View，移出View范围时取消按下状态
                if (event.getX() < 0 || event.getX() > getWidth() || event.getY() > getHeight() || event.getY() < 0) {
                    pressed = false;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        return result;
    }

    public void setBgColor(@ColorInt int color) {
        framePaint.setColor(color);
    }

    public void setBgRadius(int cornerRadius) {
        // Takes dp and stores pixels.
        this.cornerRadius = Util.dipToPixel(APP.getAppContext(), cornerRadius);
    }

    public void setText(@StringRes int resId) {
        setText(APP.getString(resId));
    }

    public void setText(String text) {
        this.text = text;
        textWidth = (int) textPaint.measureText(text);
        updateTextX();
    }

    public void setTextSize(int sizeSP) {
        if (textPaint != null) {
            textPaint.setTextSize(Util.sp2px(getContext(), sizeSP));
            progressTextPaint.setTextSize(Util.sp2px(getContext(), sizeSP));
        }
    }

    public void setTextAndRefresh(@StringRes int resId) {
        setText(APP.getString(resId));
        invalidate();
    }

    private void updateTextX() {
        // Before the first measure the width is 0, which gives a negative x; onMeasure recomputes
        // it.
        textX = (getMeasuredWidth() - textWidth) / 2;
    }

    public void setTextColor(int color) {
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(Util.sp2px(getContext(), 14.0F));
        }
        textPaint.setColor(color);
    }

    public void setShowBorder(boolean isShowBorder) {
        if (isShowBorder) {
            framePaint.setStrokeWidth(Util.dipToPixel(getContext(), 1));
            framePaint.setStyle(Paint.Style.STROKE);
        } else {
            // Without a border the frame paint fills, so the setBgColor colour becomes a solid
            // background.
            framePaint.setStrokeWidth(0f);
            framePaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setDownloadProgress(float total) {
        showProgress = true;
        // Takes a percentage: 45 becomes 0.45.
        this.progress = total / 100f;
        LOG.I("testProgress", "setDownloadProgress=" + total);
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
