/*
 * Draws a pill-shaped download and status button on top of a TextView, with a rounded outline or
 * fill in a state color, a progress fill that grows from the left, centered status text that turns
 * white where the fill covers it, an icon to the left of the "in use" text, and a translucent
 * press overlay. Callers use updateState to choose the text from stateTexts and to store the
 * color, state and progress. draw then runs prepareDraw before the fill, outline, text, icon and
 * press steps, and each step reads the bounds and paints that prepareDraw sets. All steps share
 * strokePaint and reconfigure it, so the order of steps matters.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

/**
 * @Description 下载进度用按钮
 */

public class UIDownloadRoundTextView extends TextView {

    public TextPaint textPaint;
    // 边框及进度用Paint
    public Paint strokePaint;
    /**
     * Inset by half the stroke width from bounds in prepareDraw; the outline, the progress mask
     * and the press overlay all use this shape.
     */
    public RectF roundRect = new RectF();
    public Rect scratchRect = new Rect();
    // 是否处于按下状态
    public boolean pressed;
    // 状态颜色
    public int stateColor;
    // 当前状态值
    public int state;
    // 下载进度 0~1
    public double progress;
    // 状态文本内容
    public String text;
    public boolean inUse; //用于标识是否用于当前主题

    public Bitmap usingIcon; // 正在使用icon
    /**
     * drawText writes this and drawUsingIcon reads it, so drawText must run first in each frame.
     */
    public float textCenterX;
    /**
     * Taken from the canvas clip bounds on each draw, and stays null until the first draw.
     */
    public Rect bounds;

    /**
     * Key for the download-now text. Any action code that updateState does not recognise falls
     * back to this text. The progress fill and the white text are skipped in this state.
     */
    public static final int DOWNLOAD_NOW_STATE = 10000;
    // 各状态对应的文本
    public SparseArray<String> stateTexts;
    // 边框宽度
    public static int strokeWidthPx = Util.dipToPixel(APP.getAppContext(), 1);
    // “正在使用”icon与文本间隔
    public static int iconGapPx = Util.dipToPixel(APP.getAppContext(), 8);

    public UIDownloadRoundTextView(Context context) {
        super(context);
        initPaints();
    }

    public UIDownloadRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UIDownloadRoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * 画内容部分
     *
     * @param canvas
     */
    public final void drawProgressFill(final Canvas canvas) {
        // 缓存原始PaintStyle 用于恢复
        Paint.Style saved = strokePaint.getStyle();
        // Fill is drawn only when progress is nonzero, the text is non-empty, and the state is not
        // DOWNLOAD_NOW_STATE, 4, 6, 7 or 0. For example, progress 0.4 with bounds.left 0 and width
        // 200 gives a boundary of 80.
        if (state != DOWNLOAD_NOW_STATE && state != 4 && progress != 0 && !TextUtils.isEmpty(text) && state != 6 && state != 7 && state != 0) {
            // 剪切进度
            int progressRightBoundary = (int) (bounds.left + bounds.width() * progress);
            // The offscreen layer lets SRC_IN blend only against the rounded rect drawn into it,
            // which clips the square progress rect to the pill shape.
            int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(APP.getResources().getColor(R.color.color_dark_text_primary));
            canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, strokePaint);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            strokePaint.setColor(stateColor);
            canvas.drawRect(bounds.left, bounds.top, progressRightBoundary, bounds.bottom, strokePaint);
            // Clears the xfermode and restores the style because drawBackground reuses strokePaint
            // for the outline.
            strokePaint.setXfermode(null);
            strokePaint.setStyle(saved);
            canvas.restoreToCount(layerId);
        }
    }

    /**
     * 画背景
     *
     * @param canvas
     */
    public final void drawBackground(Canvas canvas) {
        canvas.save();
        // Uses the style that prepareDraw chose: stroked normally, filled for the in-use state 4.
        // A radius of half the height gives semicircular ends.
        canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, strokePaint);
        canvas.restore();
    }

    /**
     * 画文本
     *
     * @param canvas
     */
    public final void drawText(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // top ascent baseline descent bottom
        float baseline = bounds.top + (bounds.bottom - bounds.top) / 2 - (fm.bottom - fm.top) / 2 - fm.top;
        // For the in-use text, the text shifts right by half of the icon width plus the gap, so
        // the icon and text together stay centered. A 24 px icon with an 8 px gap gives a shift of
        // 16.
        float centerX = text.equals(APP.getString(R.string.skin_list_useing)) ? bounds.centerX() + (usingIcon.getWidth() + iconGapPx) / 2 : bounds.centerX();
        textCenterX = centerX;
        canvas.drawText(text, centerX, baseline, textPaint);
        // -----------------文字反色---------------------
        int saved = textPaint.getColor();
        // Same condition as drawProgressFill, so the white text lines up with the filled region.
        if (state != DOWNLOAD_NOW_STATE && state != 4 && progress != 0 && !TextUtils.isEmpty(text) && state != 6
                && state != 7 && state != 0) {
            int rightBounds = (int) (bounds.left + bounds.width() * progress);
            canvas.save();
            // Redrawing the text in white, clipped to the filled part, splits the text color at
            // the progress edge.
            canvas.clipRect(bounds.left, bounds.top, rightBounds, bounds.bottom);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, textCenterX, baseline, textPaint);
            textPaint.setColor(saved);
            canvas.restore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs first so the TextView's own content sits under the custom drawing.
        super.draw(canvas);
        prepareDraw(canvas);
        drawProgressFill(canvas);
        drawBackground(canvas);
        drawText(canvas);
        // ---绘制"正在使用"icon----
        drawUsingIcon(canvas);
        // ----点击效果---
        if (pressed && (!text.equals(APP.getString(R.string.skin_list_useing)))) {
            // The overlay is black at alpha 30. It leaves strokePaint filled and dark, and the
            // next prepareDraw resets both.
            strokePaint.setARGB(30, 0, 0, 0);
            strokePaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, strokePaint);
        }
    }

    public final void drawUsingIcon(Canvas canvas) {
        // ---绘制"正在使用"icon----
        if (text.equals(APP.getString(R.string.skin_list_useing))) {
            // The icon's right edge sits iconGapPx left of the text's left edge, and the icon is
            // centered vertically. For example, textCenterX 116, text width 60, gap 8 and icon 24
            // place the icon at x = 116 - 38 - 24 = 54.
            canvas.drawBitmap(usingIcon, textCenterX - (textPaint.measureText(text) / 2 + iconGapPx) - usingIcon.getWidth(), bounds.centerY() - usingIcon.getHeight() / 2, strokePaint);
        }
    }

    public final void initPaints() {
        // 使用软件绘制层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // 文本位于view中央
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidthPx);
        roundRect = new RectF();
        scratchRect = new Rect();
        // “正在使用”icon
        usingIcon = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.using);
        Context ctx = getContext();
        stateTexts = new SparseArray<>();
        // updateState looks up its text in these entries. Entries can be replaced later through
        // setStateText.
        stateTexts.put(4, ctx.getString(R.string.skin_list_use));
        stateTexts.put(2, ctx.getString(R.string.theme_list_resume));
        stateTexts.put(1, ctx.getString(R.string.skin_list_pause));
        stateTexts.put(6, ctx.getString(R.string.plugin_installed));
        stateTexts.put(7, ctx.getString(R.string.plugin_Update));
        stateTexts.put(5, ctx.getString(R.string.plugin_install));
        stateTexts.put(DOWNLOAD_NOW_STATE, ctx.getString(R.string.skin_download_now));
    }

    /**
     * 更新主题状态
     *
     * @param action   主题状态
     * @param persent  进度
     * @param isInUsed 是否为当前使用的主题
     */
    public void updateState(int action, double persent, final String saveDir, boolean isInUsed) {
        this.inUse = isInUsed;
        Context ctx = getContext();
        Resources res =  ctx.getResources();
        stateColor = res.getColor(R.color.color_theme_download_state);
        // Codes 1, 2, 4, 5, 6 and 7 use their own entry. Any other value, including 0 and
        // DOWNLOAD_NOW_STATE, shows the download-now text.
        switch (action) {
            case 4:
                // Key 1 is overwritten with saveDir here, so a later call with action 1 shows that
                // string in place of the pause text.
                stateTexts.put(1, saveDir);
                text = stateTexts.get(action);
                break;
            case 1:
                stateTexts.put(1, saveDir);
                text = stateTexts.get(action);
                break;
            case 2:
                stateTexts.put(1, saveDir);
                text = stateTexts.get(action);
                break;
            case 6:
                stateColor = res.getColor(R.color.color_theme_download_state);
                stateTexts.put(1, saveDir);
                text = stateTexts.get(action);
                break;
            case 7:
                text = stateTexts.get(action);
                break;
            case 5:
                text = stateTexts.get(action);
                break;
            default://默认显示‘立即下载’
                text = stateTexts.get(DOWNLOAD_NOW_STATE);
                stateColor = res.getColor(R.color.color_theme_download_state);
                break;
        }
        // 使用中的主题且进度为0或1时显示“正在使用”
        if (inUse && (persent == 0 || persent == 1)) {
            text = ctx.getString(R.string.skin_list_useing);
            stateColor = res.getColor(R.color.color_theme_download_state);
        }

        // Stores the raw action even when the default branch ran, so the drawing conditions see
        // the original code.
        this.state = action;
        this.progress = persent;
        // 水平，垂直居中
        setGravity(Gravity.CENTER);
        int p = 1;
        setPadding(p, p, p, p);
        // An empty text skips the redraw.
        if (!TextUtils.isEmpty(text)) {
            invalidate();
        }
    }

    /**
     * 准备动作，计算字体大小等
     */
    public final void prepareDraw(Canvas canvas) {
        Paint p = getPaint(); // text paint from R.layout.xml
        bounds = canvas.getClipBounds();
        // 缩进一个单位，不缩进时笔触居中会画不完整
        roundRect.set(bounds.left + strokeWidthPx / 2f, bounds.top + strokeWidthPx / 2f, bounds.right - strokeWidthPx / 2f, bounds.bottom - strokeWidthPx / 2f);
        // Copies the TextView's own text size, so layout attributes or setTextSize control it.
        textPaint.setTextSize(p.getTextSize());
        // ---------配置状态effect-------------------
        strokePaint.setColor(stateColor);
        // The pill is filled with white text only when the in-use text shows in state 4. Otherwise
        // it is outlined and the text takes the state color.
        if (text.equals(APP.getString(R.string.skin_list_useing)) && state == 4) {
            strokePaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            setTextColor(Color.WHITE);
        } else {
            strokePaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(stateColor);
            setTextColor(stateColor);
        }
    }

    @Override
    public void setPressed(boolean isPressed) {
        super.setPressed(isPressed);
        this.pressed = isPressed;
        // The redraw makes the press overlay in draw appear or disappear.
        postInvalidate();
    }

    public void setStateText(int state, String text) {
        // Takes effect on the next updateState that looks up this key.
        stateTexts.put(state, text);
    }

    public void setStateColor(int stateColor) {
        // Lasts only until the next updateState, which always resets stateColor.
        this.stateColor = stateColor;
    }
}
