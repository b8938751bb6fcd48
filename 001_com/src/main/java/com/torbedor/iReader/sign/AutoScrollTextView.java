/*
 * Shows one line of text at a time from a list and, when there are two or more lines, scrolls the
 * next line up into place on a timer. ScrollHandler posts MSG_SCROLL every interval and starts
 * ScrollAnimation. Each animation frame moves the current line up by one view height while fading
 * it out, and moves the next line up from one view height below while fading it in. When the
 * animation ends, the positions and alpha are reset, textIndex moves to the next line, and an
 * exposure report may fire for that item. The original strings are kept in sourceTexts, and texts
 * holds copies cut with "..." to fit viewWidth; these are rebuilt whenever measuring finds a new
 * width.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.stat.EventTracker;

/**
 * @Description: 可使用setTexts方法设置文本，自动滚动
 */
public class AutoScrollTextView extends View {
    /**
     * The only message ScrollHandler reacts to. Both scheduleScroll and cancelScroll use it to
     * check for, queue or remove the pending scroll.
     */
    public static final int            MSG_SCROLL     = 1;
    public boolean                     debug          = false;
    public int                         paddingLeft;                     // 最左端padding长度
    public List<String>                texts;                           // 用来显示的文字列表
    public Paint                       titlePaint;
    public Paint                       summaryPaint;
    public Paint                       highlightPaint;
    public int                         titleBaseline;
    public int                         summaryBaseline;
    public Paint.FontMetricsInt        fontMetrics;
    public int                         viewWidth;                       // Widget宽度
    public int                         viewHeight;                       // Widget高度
    public int                         textColor;
    /**
     * Converted to pixels once, when the field is set. setTextSize2 takes an already converted
     * pixel value.
     */
    public int                         textSize       = Util.spToPixel(APP.getAppContext(), 13);
    public ScrollHandler               scrollHandler;
    /**
     * Milliseconds between scroll starts, counted from one start to the next, so the 600 ms
     * animation falls inside it. With the defaults, a line stays still for about 2400 ms.
     */
    public int                         interval       = 3000;           // 每次滚动时间
    public int                         animDuration   = 600;            // 滚动动画时长
    /**
     * Reused for every scroll step. Its listener, set in init, does the step's bookkeeping.
     */
    public ScrollAnimation             scrollAnimation;
    public Rect                        textBounds;                      // 用来测量文字宽高
    /**
     * True from onAnimationStart to onAnimationEnd. It stops scheduleScroll from queueing another
     * step, and it makes onDraw paint the incoming line.
     */
    public boolean                     animating;
    public int                         textIndex      = 0;              // 当前显示文本索引
    /**
     * Current drawing baselines. The animation changes them, and onMeasure or the end of an
     * animation resets them to titleBaseline and summaryBaseline.
     */
    public int                         summaryY;
    public int                         titleY;
    /**
     * Holds the ellipsized lines from the last rewrap. prepareTexts copies it into texts.
     */
    public List<String>                wrappedTexts;
    /**
     * The unmodified strings from setTexts. They are kept so the lines can be cut again from the
     * full text when the width changes.
     */
    private final List<String>         sourceTexts    = new ArrayList<>();
    /**
     * Alpha of the paints as created. Fades scale from it, and applyAlpha restores it.
     */
    public int                         baseAlpha;
    /**
     * Set whenever the text, width or size changes, so the next prepareTexts rebuilds wrappedTexts
     * instead of reusing it.
     */
    public boolean                     needsRewrap    = true;
    public String                      ellipsis       = "...";
    public int                         ellipsisWidth;
    public int                         extraHeight    = Util.dipToPixel2(APP.getAppContext(), 20); // 测量高度时的额外留白
    public List<SignData.TipItem>      items;
    /**
     * Position in texts drawn with highlightPaint. It stays -1 until setHighlight is called, and
     * while it is -1 no position matches.
     */
    public int                         highlightIndex = -1;            // 高亮文字index

    public AutoScrollTextView(Context context) {
        super(context);
        init(context);
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both paints share one size and color. fontMetrics comes from titlePaint and is used for both
     * baselines in onMeasure.
     */
    public final void init(Context context) {
        titlePaint = new TextPaint();
        titlePaint.setTextSize(textSize);
        textColor = context.getResources().getColor(R.color.cartoon_bottom_info_bg);
        titlePaint.setColor(textColor);
        titlePaint.setAntiAlias(true);
        fontMetrics = titlePaint.getFontMetricsInt();

        summaryPaint = new TextPaint();
        summaryPaint.setTextSize(textSize);
        summaryPaint.setColor(textColor);
        summaryPaint.setAntiAlias(true);

        baseAlpha = titlePaint.getAlpha();

        textBounds = new Rect();
        texts = new ArrayList<>();
        wrappedTexts = new ArrayList<>();

        scrollAnimation = new ScrollAnimation();
        scrollAnimation.setDuration(animDuration);
        scrollAnimation.setInterpolator(new LinearInterpolator());
        scrollAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The order matters. Positions are reset and the index is advanced before the
                // redraw, so the next frame draws the new current line at titleBaseline, where the
                // incoming line ended. Restoring alpha keeps it from being drawn with the faded
                // title alpha.
                saveCurrentPos();
                advanceIndex();
                applyAlpha();
                animating = false;
                invalidate();
                logDebug("onAnimationEnd");

                // Runs after the index has advanced, so it reports the line that has just become
                // current.
                reportExposure();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // The handler holds the view only through a weak reference.
        scrollHandler = new ScrollHandler(this);
    }

    /**
     * 推进到下一条文本，到末尾后回到第一条
     */
    public final void advanceIndex() {
        // Wraps to 0 after the last position. For three lines the index goes 0, 1, 2, 0. For an
        // empty list, size-1 is -1, so the index stays 0.
        if (texts == null) return;
        if (textIndex >= texts.size() - 1) {
            textIndex = 0;
        } else {
            textIndex += 1;
        }
    }

    /**
     * 按当前宽度截断文字，超出部分以省略号结尾
     *
     * @param sourceStrings 需要折断成line的文字
     */
    public final void prepareTexts(List<String> sourceStrings) {
        // With no measured width, lines cannot be fitted yet, and texts keeps whatever it holds.
        // measureEllipsis calls this again once the width is known.
        if (viewWidth == 0) return;
        if (sourceStrings != null && sourceStrings.size() > 0 && needsRewrap) {
            wrappedTexts.clear();
            for (String text : sourceStrings) {
                // Empty strings are skipped, so positions in texts can differ from positions in
                // the source list.
                if (TextUtils.isEmpty(text)) continue;
                wrappedTexts.add(ellipsize(text));
            }
        }
        // Runs even when no rewrap happened, so texts always ends up equal to the last wrapped
        // result.
        texts.clear();
        texts.addAll(wrappedTexts);
        needsRewrap = false;
    }

    public final void saveCurrentPos() {
        titleY = titleBaseline;
        summaryY = summaryBaseline;
    }

    public final void applyAlpha() {
        titlePaint.setAlpha(baseAlpha);
        summaryPaint.setAlpha(baseAlpha);
    }

    public final void logDebug(String message) {
        if (TextUtils.isEmpty(message)) return;
        if (debug) {
            LOG.E("AutoScrollTextView", message);
        }
    }

    /**
     * Creates the paint that onDraw uses at the highlighted position. It uses the current
     * textSize, but later calls to setTextSize2 do not update it.
     */
    public void setHighlight(int index, int color) {
        highlightPaint = new Paint();
        highlightPaint.setColor(color);
        highlightPaint.setTextSize(textSize);
        highlightIndex = index;
    }

    /**
     * Null or empty input is ignored and the current lines stay. The raw strings go into texts
     * first, so something can be drawn before the first measure, and prepareTexts replaces them
     * with cut lines once a width exists.
     */
    public void setTexts(List<String> texts) {
        if (texts == null || texts.size() == 0) return;
        if (this.texts == null) {
            this.texts = new ArrayList<>();
        }
        this.texts.clear();
        this.texts.addAll(texts);
        sourceTexts.clear();
        sourceTexts.addAll(texts);
        needsRewrap = true;
        prepareTexts(texts);
        if (this.texts == null || this.texts.size() == 0) return;
        requestLayout();

        // A single line is shown still: any pending scroll is removed. With more lines, an index
        // that is out of range after a shorter list is reset to 0 before scrolling resumes.
        if (this.texts.size() == 1) {
            textIndex = 0;
            cancelScroll();
            invalidate();
        } else {
            if (textIndex >= this.texts.size()) textIndex = 0;
            scheduleScroll();
        }
    }

    public void setTextColor(int color) {
        if (textColor != color) {
            textColor = color;
            titlePaint.setColor(textColor);
            summaryPaint.setColor(textColor);
            invalidate();
        }
    }

    /**
     * Changes both paints and the font metrics, then asks for a new layout, so onMeasure works out
     * the baselines again and cuts the lines to the new size.
     */
    public void setTextSize2(int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            titlePaint.setTextSize(textSize);
            summaryPaint.setTextSize(this.textSize);
            fontMetrics = titlePaint.getFontMetricsInt();
            needsRewrap = true;
            requestLayout();
        }
    }

    /**
     * 当前展示条目的曝光上报
     */
    public final void reportExposure() {
        // items is indexed by textIndex, so it is assumed to line up one to one with the displayed
        // lines. Positions past the end of items are not reported.
        if (items != null && textIndex < items.size()) {
            // The "-1" check compares the string contents.
            if (items.get(textIndex) != null && "-1".equals(items.get(textIndex).tipId)) {
                EventTracker.show_digest_discount_remind("", "", items.get(textIndex));
            }
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setItems(List<SignData.TipItem> items) {
        this.items = items;
    }

    public String getCurrentText() {
        if (texts == null || texts.size() == 0) return "";
        if (textIndex >= texts.size()) return "";
        return texts.get(textIndex);
    }

    /**
     * 下一条文本，末尾时回到第一条
     */
    public String getNextText() {
        if (texts == null || texts.size() == 0) return "";
        // Wraps like advanceIndex. With three lines at index 2 this returns the first line, which
        // is the one the animation brings in.
        if ((textIndex + 1) >= texts.size()) return texts.get(0);
        return texts.get(textIndex + 1);
    }

    public int getTextIndex() {
        return textIndex;
    }

    public void scheduleScroll() {
        // The checks keep at most one MSG_SCROLL pending, and none while fewer than two lines
        // exist or a step is still animating.
        if (scrollHandler != null &&
                hasMultipleTexts() &&
                !animating &&
                !scrollHandler.hasMessages(MSG_SCROLL)) {
            scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
        }
    }

    public void cancelScroll() {
        if (scrollHandler != null) {
            scrollHandler.removeMessages(MSG_SCROLL);
        }
    }

    public final boolean hasMultipleTexts() {
        return texts != null && texts.size() > 1;
    }

    public String getActiveText() {
        return getCurrentText();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String title = getCurrentText();
        if (!TextUtils.isEmpty(title)) {
            // The current line uses highlightPaint when its position is the highlighted one.
            final Paint paintToUse = textIndex == highlightIndex ? highlightPaint : titlePaint;
            canvas.drawText(title, 0, title.length(), paddingLeft, titleY, paintToUse);
            logDebug("onDraw : " + titleY);
        }

        String summary = getNextText();
        // The next line is drawn only during a scroll, or at any time while a highlight is set. It
        // is drawn at summaryY, which at rest is one view height below the current line.
        if (!TextUtils.isEmpty(summary) && (animating || highlightIndex >= 0)) {
            Paint paintToUse = summaryPaint;
            int size = texts == null ? 0 : texts.size();
            if (size != 0) {
                // The same wrapped index that getNextText uses, so the highlight check matches the
                // line being drawn. For example, with size 3 and textIndex 2, this gives 0.
                final int placeOfNextText = (textIndex + 1) % size;
                if (placeOfNextText == highlightIndex) {
                    paintToUse = highlightPaint;
                }
            }
            canvas.drawText(summary, 0, summary.length(), paddingLeft, summaryY, paintToUse);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int prevWidth = viewWidth;
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is not fixed, it is taken from the first line's text bounds plus
        // vertical padding and extraHeight, without reference to the size the parent offers.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            if (texts != null && texts.size() != 0) {// 高度未定时按首条文本高度计算
                titlePaint.getTextBounds(texts.get(0), 0, texts.get(0).length(), textBounds);
                viewHeight = textBounds.height() + getPaddingTop() + getPaddingBottom() + extraHeight;
            }
        }
        paddingLeft = getPaddingLeft();
        // Puts the text's vertical center at the view's center. For example, with viewHeight 60,
        // ascent -14 and descent 4, the baseline is 30 + 9 - 4 = 35.
        titleBaseline = viewHeight / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        // The same centering, offset by one full view height. In that example it is 95, so the
        // next line waits just below the view and arrives at 35 when the scroll ends.
        summaryBaseline = viewHeight + viewHeight / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        titleY = titleBaseline;
        summaryY = summaryBaseline;
        setMeasuredDimension(viewWidth, viewHeight);
        // A change to a non-zero width forces the lines to be cut again. measureEllipsis then
        // measures "..." and does the rewrap.
        if (viewWidth != 0 && viewWidth != prevWidth) {
            needsRewrap = true;
        }
        measureEllipsis();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Alpha is restored first, in case a scroll was interrupted midway with faded paints.
        // Hiding the view stops the timer, and showing it starts the timer again.
        if (visibility == VISIBLE) {
            applyAlpha();
            scheduleScroll();
        } else {
            cancelScroll();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Same handling as a visibility change: without window focus the timer is stopped, and
        // with focus it is started again.
        if (hasWindowFocus) {
            applyAlpha();
            scheduleScroll();
        } else {
            cancelScroll();
        }
    }

    /**
     * @see #onMeasure(int, int)
     */
    public final void measureEllipsis() {
        if (viewWidth == 0) return;
        titlePaint.getTextBounds(ellipsis, 0, ellipsis.length(), textBounds);
        ellipsisWidth = textBounds.width();
        // Always rewraps from sourceTexts, not from texts, so lines cut at a wider width are not
        // cut a second time.
        prepareTexts(sourceTexts);
    }

    /**
     * @param origin 原始文本
     * @return 超过行宽则添加省略号
     */
    public final String ellipsize(String origin) {
        if (TextUtils.isEmpty(origin)) return origin;
        String result = origin;
        boolean needEllipsis = false;
        // breakText returns how many leading characters fit within the width. If the whole string
        // fits, the loop is skipped and the text is returned unchanged.
        int breakIndex = titlePaint.breakText(origin, true, viewWidth, null);
        // Repeats until the cut text fits in the width left after the ellipsis. For example, with
        // a width of 100 and an ellipsis width of 12: 20 characters fit in 100, so the text is cut
        // to 20. Then 17 fit in 88, so it is cut to 17. All 17 fit, so the result is those 17
        // characters plus "...".
        while (breakIndex < result.length()) {
            needEllipsis = true;
            result = result.substring(0, breakIndex);
            breakIndex = titlePaint.breakText(result, true, viewWidth - ellipsisWidth, null);
        }
        return needEllipsis ? result + ellipsis : result;
    }

    /**
     * 滚动动画：当前行上移淡出，下一行上移淡入
     */
    public class ScrollAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);// 0-->1
            // Does nothing until onAnimationStart has set animating.
            if (!animating) return;
            logDebug("" + interpolatedTime);
            titleY = titleBaseline;
            summaryY = summaryBaseline;
            // Both lines move up by interpolatedTime × viewHeight from their rest baselines. With
            // viewHeight 60, at t = 0.5 the current line is at 35 - 30 = 5 and the next at 95 - 30
            // = 65. At t = 1 the next line reaches 35.
            titleY -= interpolatedTime * viewHeight;
            summaryY -= interpolatedTime * viewHeight;
            // The fades cross. At t = 0.5 with base alpha 255, both lines are drawn at alpha 127.
            titlePaint.setAlpha((int) ((1 - interpolatedTime) * baseAlpha));
            summaryPaint.setAlpha((int) ((interpolatedTime) * baseAlpha));
            invalidate();
        }
    }

    public static class ScrollHandler extends Handler {
        public WeakReference<AutoScrollTextView> viewRef;

        public ScrollHandler(AutoScrollTextView view) {
            super();
            viewRef = new WeakReference<AutoScrollTextView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After starting a step it queues the next message itself, so the cycle runs on its
            // own until cancelScroll removes the message. It stops once the view has been
            // collected.
            if (msg.what == MSG_SCROLL) {
                AutoScrollTextView ast = viewRef.get();
                if (ast != null) {
                    ast.startAnimation(ast.scrollAnimation);
                    sendEmptyMessageDelayed(MSG_SCROLL, ast.interval);
                }
            }
        }
    }
}
