/*
 * Draws a string as wrapped lines inside a drawable, with padding, line spacing, a line limit and
 * a trailing "..." on the last allowed line. Setters store a value and call invalidateLayout,
 * which clears layoutDirty; setBounds insets the bounds by the padding into textBounds and, while
 * layoutDirty is false, runs updateLayout → computeLayout → layoutLines. layoutLines measures
 * every character, breaks lines where the summed width passes textBounds.width(), and stores a
 * LineInfo per line in the shared LayoutResult. draw then replays those lines against textPaint,
 * so a layout must be computed or injected through setLayoutResult/copyLayout before anything
 * appears.
 */
package app.text.render;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持换行、省略号、行间距等功能
 */
public class LayoutTextDrawable extends TextDrawableBase {

    public static final String ELLIPSIS = "...";
    public static int debugCounter;

    public static final int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;
    public static final int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
    /**
     * Scratch buffer for per-character widths, shared by every instance because it is static;
     * layoutLines measures at most 500 characters, so any text beyond that is never laid out or
     * drawn.
     */
    public static float[] charWidths = new float[500];

    public static final String SAMPLE_TEXT = "阅";
    public static final String REFERENCE_CHAR = "i";

    public int textColor;
    public ColorStateList textColorList;

    /**
     * The drawable bounds inset by the four paddings; every line position and the wrap width come
     * from this rectangle, not from getBounds().
     */
    public Rect textBounds;
    public Drawable backgroundDrawable;

    /**
     * Baseline of the first line, textBounds.top plus the font ascent; set by each layoutLines
     * run.
     */
    public int baselineY;
    public Paint textPaint;
    /**
     * lineSpacing is extra pixels between lines, scaled by lineSpacingScale in layoutLines;
     * lineHeight is fontMetrics bottom minus top.
     */
    public int ascent, lineHeight, lineSpacing = 1;
    public float lineSpacingScale = 1;

    public int lineStartX;
    /**
     * Width kept on a truncated last line; computeLineEndX adds it to textBounds.left to place the
     * ellipsis.
     */
    public int lineOffset;
    public LayoutResult layout;
    /**
     * Index of the last character that layoutLines placed on a line.
     */
    public int lastCharIndex = 0;
    public Paint.FontMetricsInt fontMetrics;

    public int maxLines = Integer.MAX_VALUE;
    public int maxHeight = Integer.MAX_VALUE;
    // 省略号的宽度
    public float ellipsisWidth;
    public int textGravity = 2;

    public int paddingLeft, paddingRight, paddingTop, paddingBottom;

    public String text = "";
    /**
     * layoutDirty is true when the stored layout matches the current text and bounds;
     * invalidateLayout and onBoundsChange set it to false so the next setBounds recomputes.
     */
    public boolean layoutDirty = false, ellipsizeEnabled = true;

    public LayoutTextDrawable(View callback) {
        super(callback);
        initDefaults();
    }

    /**
     * Treats null as "" on both sides so equals never sees null, and only marks the layout stale
     * when the content really changes; the new lines appear after the next setBounds or
     * updateLayout.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (this.text == null) {
            this.text = "";
        }
        if (!this.text.equals(text)) {
            this.text = text;
            invalidateLayout();
        }
    }


    public void setTypeface(Typeface typeface) {
        // Compared by reference, so an equal but separate Typeface object still forces a new
        // layout.
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            invalidateLayout();
            invalidateSelf();
        }
    }

    public int getTextStyle() {
        Typeface typeface = this.textPaint.getTypeface();
        return typeface != null ? typeface.getStyle() : 0;
    }

    /**
     * Wraps the single color in a ColorStateList so updateTextColor can treat plain colors and
     * state lists the same way.
     */
    public void setTextColor(@ColorInt int textColor) {
        textColorList = ColorStateList.valueOf(textColor);
        updateTextColor();
    }

    public void setTextColorList(ColorStateList list) {
        if (list == null)
            throw new NullPointerException();
        textColorList = list;
        updateTextColor();
    }

    /**
     * Full line box height, bottom minus top, the same value computeFontMetrics stores in
     * lineHeight.
     */
    public int getFontHeight() {
        Paint.FontMetricsInt fontMetric = textPaint.getFontMetricsInt();
        return fontMetric.bottom - fontMetric.top;
    }

    public void setTextShadow(float radius, float dx, float dy, int shadowColor) {
        textPaint.setShadowLayer(radius, dx, dy, shadowColor);
        invalidateSelf();
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines == maxLines) {
            return;
        }
        this.maxLines = maxLines;
        invalidateLayout();
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight == maxHeight) {
            return;
        }
        this.maxHeight = maxHeight;
        invalidateLayout();
    }

    public void setEllipsizeEnabled(boolean ellipsize) {
        if (ellipsizeEnabled == ellipsize) {
            return;
        }
        ellipsizeEnabled = ellipsize;
        invalidateLayout();
    }

    /**
     * Returns the live list held by layout, so callers see later relayouts and their edits reach
     * draw.
     */
    public List<LineInfo> getLines() {
        return layout.lines;
    }

    public void setLineSpacing(int lineSpacing) {
        if (this.lineSpacing == lineSpacing) {
            return;
        }
        this.lineSpacing = lineSpacing;
        invalidateLayout();
    }

    public void setLineSpacingAndScale(int lineSpacing, float lineSpacingScale) {
        if (this.lineSpacing == lineSpacing
                && this.lineSpacingScale == lineSpacingScale) {
            return;
        }
        this.lineSpacing = lineSpacing;
        this.lineSpacingScale = lineSpacingScale;
        invalidateLayout();
    }

    public void setTextAlign(Paint.Align align) {
        if (textPaint.getTextAlign() == align) {
            return;
        }
        textPaint.setTextAlign(align);
        invalidateLayout();
    }

    public LayoutResult getLayout() {
        return layout;
    }

    /**
     * Skips work when there is no host view or no text, and only computes when layoutDirty is
     * false, so repeated setBounds calls with unchanged state do not re-measure.
     */
    @Override
    public void updateLayout(@NonNull Rect bounds) {
        View textView = (View) getCallback();
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (!layoutDirty) {
            computeLayout();
        }
    }

    public void setBackgroundDrawable(Drawable background) {
        if (background == null) {
            return;
        }
        backgroundDrawable = background;
        invalidateSelf();
    }

    public void setBackgroundResource(int resid) {
        View textView = (View) getCallback();
        if (textView == null) {
            return;
        }
        backgroundDrawable = textView.getResources().getDrawable(resid);
        invalidateSelf();
    }

    public Drawable getBackground() {
        return backgroundDrawable;
    }

    /**
     * Replaces the computed lines with caller-supplied ones while keeping width, height and
     * ellipsis data untouched.
     */
    public void setLines(List<LineInfo> lines) {
        layout.lines.clear();
        if (lines != null && lines.size() > 0) {
            layout.lines.addAll(lines);
        }
    }

    public void setPaddingRight(int padding) {
        if (paddingRight == padding) {
            return;
        }
        paddingRight = padding;
    }

    public void setPaddingTop(int padding) {
        if (paddingTop == padding) {
            return;
        }
        paddingTop = padding;
        invalidateLayout();
    }

    public void setPaddingAll(int padding) {
        if (paddingLeft == padding && paddingTop == padding
                && paddingRight == padding && paddingBottom == padding) {
            return;
        }
        setPadding(padding, padding, padding, padding);
    }

    public void setPaddingLeft(int padding) {
        if (paddingLeft == padding) {
            return;
        }
        paddingLeft = padding;
        invalidateLayout();
    }

    public void setPaddingBottom(int padding) {
        if (paddingBottom == padding) {
            return;
        }
        paddingBottom = padding;
        invalidateLayout();
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingLeft == left && paddingTop == top && paddingRight == right
                && paddingBottom == bottom) {
            return;
        }
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        invalidateLayout();
    }

    public void setTextGravity(int gravity) {
        textGravity = gravity;
    }

    public int getTextWidth() {
        return TextUtils.isEmpty(text) ? 0 : (int) textPaint.measureText(text);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background is drawn first and even when the text is empty, so it sits under the
        // text.
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Each LineInfo holds an index and count into this array, so the text must not have
        // changed since layoutLines ran or the slices point at other characters.
        char[] textChars = text.toCharArray();
        int lineCount = layout.lines.size();
        for (int i = 0; i < lineCount; i++) {
            LineInfo li = layout.lines.get(i);
            try {
                // startX is the x anchor for the paint's alignment: left edge for LEFT, right edge
                // for RIGHT, center for CENTER.
                canvas.drawText(textChars, li.textIndex, li.textCount, li.startX,
                        li.baseLineY, textPaint);
            } catch (Throwable ignore) {
                // A failing line is logged and skipped; the loop continues with the remaining
                // lines.
                LOG.e(ignore);
            }
            // 处于被省略的状态时，在最后一行绘制省略符
            if (layout.ellipsized && i == lineCount - 1) {
                // The ellipsis shares the last line's baseline and is placed at the x worked out
                // by computeLineEndX.
                canvas.drawText(ELLIPSIS, layout.ellipsisX, li.baseLineY, textPaint);
            }
        }
    }

    public void copyLayout(LayoutResult result) {
        layout.copyFrom(result);
    }

    /**
     * Output of one layout pass: the lines, the content size without padding, and where and
     * whether to draw the ellipsis.
     */
    public static class LayoutResult {
        public List<LineInfo> lines = new ArrayList<>();
        public int width, height;
        public int ellipsisX;
        public boolean ellipsized = false;

        public void clear() {
            lines.clear();
            ellipsized = false;
            ellipsisX = 0;
            width = 0;
            height = 0;
        }

        /**
         * An empty or missing source resets this result instead of copying; otherwise line objects
         * are shared, not cloned.
         */
        public void copyFrom(LayoutResult src) {
            if (src == null || src.lines == null || src.lines.size() == 0) {
                clear();
                return;
            }
            lines.clear();
            lines.addAll(src.lines);
            this.width = src.width;
            this.height = src.height;
            this.ellipsisX = src.ellipsisX;
            this.ellipsized = src.ellipsized;
        }
    }

    /**
     * One laid-out line: a character range of text plus the x anchor and baseline it is drawn at.
     */
    public static class LineInfo {
        public int textIndex;
        public int textCount;
        public int startX;
        public int baseLineY;

        public LineInfo(int textIndex, int textCount, int startX, int baseLineY) {
            this.textIndex = textIndex;
            this.textCount = textCount;
            this.startX = startX;
            this.baseLineY = baseLineY;
        }

        @Override
        public String toString() {
            return "LineIndex{" +
                    "textIndex=" + textIndex +
                    ", textCount=" + textCount +
                    ", startX=" + startX +
                    ", baseLineY=" + baseLineY +
                    '}';
        }
    }


    /**
     * Forwards the state to the background first, then re-resolves the text color; the return
     * value reflects only this drawable's own state change.
     */
    @Override
    public boolean setState(int[] stateSet) {
        boolean changed = super.setState(stateSet);
        if (backgroundDrawable != null) {
            backgroundDrawable.setState(stateSet);
        }
        updateTextColor();
        return changed;
    }

    /**
     * Resolves the color from the host view's drawable state rather than this drawable's state,
     * and falls back to 0 when the list has no match; a redraw is requested only when the resolved
     * color differs from the last one.
     */
    public void updateTextColor() {
        View tv = (View) getCallback();
        if (tv == null) {
            return;
        }
        ColorStateList textColor = textColorList;
        int currTextColor = textColor.getColorForState(tv.getDrawableState(),
                0);
        boolean changeTextColor = false;
        if (currTextColor != this.textColor) {
            this.textColor = currTextColor;
            changeTextColor = true;
        }

        textPaint.setColor(this.textColor);
        if (changeTextColor) {
            invalidateSelf();
        }
    }

    public int getLineStartX() {
        return lineStartX;
    }

    public int getBaselineY() {
        return baselineY;
    }

    public int getLastCharIndex() {
        return lastCharIndex;
    }

    public int getTextGravity() {
        return textGravity;
    }

    /**
     * Final so the constructor call cannot be overridden; keeps an existing textPaint and only
     * creates an anti-aliased one when none is set.
     */
    public final void initDefaults() {
        textBounds = new Rect();
        layout = new LayoutResult();

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
        }
    }

    /**
     * Clears the old result first, so empty text leaves no lines and zero layout size; marks the
     * layout current only after layoutLines completes.
     */
    public void computeLayout() {
        clearLayout();
        if (TextUtils.isEmpty(text)) {
            layoutHeight = 0;
            layoutWidth = 0;
            return;
        }
        computeFontMetrics();
        layoutLines();

        layoutDirty = true;
    }

    /**
     * 标记需要重新布局
     */
    public void invalidateLayout() {
        layoutDirty = false;
    }

    /**
     * Stores |top| as the ascent so the first baseline sits one full ascent below textBounds.top.
     */
    private void computeFontMetrics() {
        fontMetrics = textPaint.getFontMetricsInt();
        lineHeight = fontMetrics.bottom - fontMetrics.top;
        ascent = Math.abs(fontMetrics.top);
    }

    public void clearLayout() {
        lineStartX = 0;
        layout.clear();
    }

    public int layoutHeight, layoutWidth;

    /**
     * Injects a layout computed elsewhere; pair it with markLayoutValid so the next setBounds does
     * not recompute and overwrite it.
     */
    public void setLayoutResult(List<LineInfo> lines, int layoutWidth,
                                int layoutHeight, int ellipsisX, boolean ellipsized) {
        layout.clear();
        if (lines != null && lines.size() > 0) {
            layout.lines.addAll(lines);
        }
        layout.width = layoutWidth;
        layout.height = layoutHeight;
        layout.ellipsisX = ellipsisX;
        layout.ellipsized = ellipsized;
    }

    /**
     * Same bounds and padding handling as setBounds but without running a layout; the base
     * setBounds still reaches onBoundsChange when the rectangle changes, which marks the layout
     * stale for the next setBounds.
     */
    public void applyBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(left, top, right, bottom);
        }
        textBounds.set(left + paddingLeft, top + paddingTop,
                right - paddingRight, bottom - paddingBottom);
    }

    /**
     * Runs from the base setBounds when the rectangle changes, so new bounds always force a
     * relayout in the override below.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        layoutDirty = false;
    }

    /**
     * Walks the characters once, adding widths until a line overflows or exactly fills
     * textBounds.width(), and records each finished line. lineWidth is an int, so each addition
     * floors: characters 10.7 wide sum as 10, 20, 31 rather than 32.1. Example with width 100,
     * 30-wide characters and five characters: indices 0–2 reach 90, index 3 gives 120 and closes
     * line (0,3); index 3 starts line two, which ends at index 4 as line (3,2), lastCharIndex 4,
     * layout width 60.
     */
    public final void layoutLines() {
        // The scaled spacing is truncated to whole pixels, e.g. 5 × 1.5 gives 7.
        int lineSpacingImpl = (int) (lineSpacing * lineSpacingScale);
        int currY, lineWidth, textLen = Math.min(text.length(),
                charWidths.length);
        int lineMaxWidth = textBounds.width();
        // Baseline for drawText; one line gives contentHeight ascent + bottom, which equals
        // lineHeight.
        baselineY = textBounds.top + ascent; //纵坐标(与drawText的y等价)
        textPaint.measureText((REFERENCE_CHAR).toCharArray(), 0, 1);
        currY = baselineY;//第一行的基线
        textPaint.getTextWidths(text, 0, textLen, charWidths);//获得每个字符的宽度
        List<LineInfo> lineInfos = new ArrayList<LineInfo>();
        int lineStartX = computeLineStartX();
        // lineIndex counts from 1, so it equals maxLines while the last allowed line is being
        // filled.
        int startLineIndex = 0, lineCharCount = 0, lineIndex = 1;
        lineWidth = 0;
        // 是否进行了省略
        boolean ellipsized = false;
        for (int i = 0; i < textLen; i++) {
            if (lineIndex > maxLines) {
                break;
            }
            float fontWidth = charWidths[i];
            lineWidth += fontWidth;
            // 超出此行可以显示的宽度
            if (lineWidth > lineMaxWidth) {
                // 最后一行超出时，从前面最多3个字符中腾出省略号的位置
                if (ellipsizeEnabled && lineIndex == maxLines && i < textLen - 1) {
                    // The overflowing character i does not fit, so trimming starts at i - 1 with
                    // the line width before i was added.
                    int overflowIndex = i - 1;
                    int overflowWidth = (int) (lineWidth - fontWidth);
                    if (ellipsisWidth == 0) {
                        ellipsisWidth = textPaint.measureText(ELLIPSIS);
                    }
                    // 对齐方式是右对齐
                    if (textPaint.getTextAlign() == Paint.Align.RIGHT) {
                        // For right-aligned text the truncated line ends ellipsisWidth short of
                        // the right edge, leaving room for the ellipsis drawn at the right edge.
                        lineStartX = (int) (textBounds.right - ellipsisWidth);
                    }
                    int defusedWidth = 0;
                    int offsetWords = 0;
                    // Drops at most three characters (i-1, i-2, i-3), stopping once the freed
                    // width covers the ellipsis. Example: width 100, 30-wide characters, ellipsis
                    // 25, maxLines 1: at i = 3 width is 120, dropping index 2 frees 30 ≥ 25, so
                    // line (0,2) is kept, lineOffset 60 and the ellipsis sits at left + 60.
                    for (int u = overflowIndex; u > Math.max(0, i - 4); u--) {
                        fontWidth = charWidths[u];
                        overflowWidth -= fontWidth;
                        defusedWidth += fontWidth;
                        offsetWords++;
                        if (defusedWidth >= ellipsisWidth) {
                            lineInfos.add(new LineInfo(startLineIndex, lineCharCount - offsetWords, lineStartX, currY));
                            lineOffset = overflowWidth;
                            lastCharIndex = overflowIndex - offsetWords;
                            break;
                        }
                    }
                    // Pushing lineIndex past maxLines makes the next iteration stop the loop, so
                    // no further lines are measured.
                    lineIndex++;
                    lineWidth = (int) charWidths[i];
                    ellipsized = true;
                    lineCharCount = 0;
                    continue;
                }
                // Normal wrap: the current line ends before the overflowing character, which
                // becomes the first character of the next line.
                lineInfos.add(new LineInfo(startLineIndex, lineCharCount, lineStartX, currY));
                lineIndex++;
                lastCharIndex = i - 1;
                // The baseline moves down only when another line is still allowed, so the height
                // is not grown for a line that will never be drawn.
                boolean hasNextLine = i < textLen && lineIndex <= maxLines;
                if (hasNextLine) {
                    currY += lineHeight + lineSpacingImpl;
                }
                lineCharCount = hasNextLine ? 1 : 0;
                lineWidth = (int) charWidths[i];
                startLineIndex = i;
            } else if (lineWidth == lineMaxWidth) {
                // Exact fit: the character at i belongs to this line, unlike the overflow branch
                // where it moves to the next line.
                lineCharCount++;
                // 最后一行最后一个字符到达界限时，从末尾最多3个字符中腾出省略号的位置
                if (ellipsizeEnabled && lineIndex == maxLines && i < textLen - 1) {
                    if (ellipsisWidth == 0) {
                        ellipsisWidth = textPaint.measureText(ELLIPSIS);
                    }
                    // 对齐方式是右对齐
                    if (textPaint.getTextAlign() == Paint.Align.RIGHT) {
                        lineStartX = (int) (textBounds.right - ellipsisWidth);
                    }
                    int removedCount = 0;
                    int tempElpissisWidth = 0;
                    int currentLineWidth = lineWidth;
                    // Here the trim starts at i itself, removing up to three characters from i
                    // down to i-2 until their width covers the ellipsis.
                    for (int u = i; u > Math.max(0, i - 3); u--) {
                        fontWidth = charWidths[u];
                        currentLineWidth -= fontWidth;
                        tempElpissisWidth += fontWidth;
                        removedCount++;
                        if (tempElpissisWidth >= ellipsisWidth) {
                            lineInfos.add(new LineInfo(startLineIndex, lineCharCount - removedCount, lineStartX, currY));
                            lineOffset = currentLineWidth;
                            lastCharIndex = i - removedCount;
                            break;
                        }
                    }
                    lineIndex++;
                    ellipsized = true;
                } else {
                    // Example: width 100 with 25-wide characters; index 3 brings the width to
                    // exactly 100, so line (start,4) is closed and the next line starts at index 4
                    // with width 0.
                    lineInfos.add(new LineInfo(startLineIndex, lineCharCount, lineStartX, currY));
                    lineIndex++;
                    startLineIndex = i + 1;
                    if (startLineIndex < textLen && lineIndex <= maxLines) {
                        currY += lineHeight + lineSpacingImpl;
                    }
                }
                lineCharCount = 0;
                lineWidth = 0;
            } else {
                lineCharCount += 1;
            }
        }
        // A partly filled final line is added here; when nothing is pending the reported width
        // becomes the full line width.
        if (lineCharCount > 0) {
            lineInfos.add(new LineInfo(startLineIndex, lineCharCount, lineStartX, currY));
            lastCharIndex += lineCharCount;
        } else {
            lineWidth = lineMaxWidth;
        }
        // Height of all lines from textBounds.top to the last line's bottom, without padding.
        int contentHeight = currY + fontMetrics.bottom - textBounds.top;
        layoutWidth = lineWidth;
        // Only the bottom padding is added here, while getHeight adds both top and bottom padding
        // to layout.height.
        layoutHeight = getPaddingBottom() + contentHeight;
        // computeLineEndX runs after the loop so it reads the lineOffset set by any ellipsis
        // trimming in this pass.
        setLayoutResult(lineInfos, lineWidth, contentHeight, computeLineEndX(), ellipsized);
    }

    public int getContentHeight() {
        return layout.height;
    }

    public int getContentWidth() {
        return layout.width;
    }

    public Rect getTextBounds() {
        return textBounds;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public String getText() {
        return text;
    }

    public boolean isInBounds(int x, int y) {
        return getBounds().contains(x, y);
    }

    public boolean boundsContainRect(int left, int top, int right, int bottom) {
        return getBounds().contains(left, top, right, bottom);
    }

    public boolean isInTextBounds(int x, int y) {
        return textBounds.contains(x, y);
    }

    public boolean textBoundsContainRect(int left, int top, int right, int bottom) {
        return textBounds.contains(left, top, right, bottom);
    }

    /**
     * Maps the paint alignment to the x anchor drawText expects; alignments not matched fall back
     * to the left edge.
     */
    public final int computeLineStartX() {
        int lineStartX_;

        Paint.Align align = textPaint.getTextAlign();
        switch (align) {
            case LEFT:
                lineStartX_ = textBounds.left;
                break;
            case RIGHT:
                lineStartX_ = textBounds.right;
                break;
            case CENTER:
                lineStartX_ = textBounds.centerX();
                break;
            default:
                lineStartX_ = textBounds.left;
                break;
        }
        return lineStartX_;
    }

    /**
     * For RIGHT the ellipsis is anchored at the right edge; every other alignment places it after
     * the kept text at left + lineOffset.
     */
    public final int computeLineEndX() {
        int lineEndX_;

        Paint.Align align = textPaint.getTextAlign();
        switch (align) {
            case RIGHT:
                lineEndX_ = textBounds.right;
                break;
            default:
                lineEndX_ = textBounds.left + lineOffset;
                break;
        }
        return lineEndX_;
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(bounds);
        }
        textBounds.set(bounds.left + paddingLeft, bounds.top + paddingTop,
                bounds.right - paddingRight, bounds.bottom - paddingBottom);
        // The base setBounds runs onBoundsChange first when the rectangle changes, so textBounds
        // must be updated before this check for the layout to use the new area.
        if (!layoutDirty) {
            updateLayout(bounds);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(left, top, right, bottom);
        }
        textBounds.set(left + paddingLeft, top + paddingTop, right
                - paddingRight, bottom - paddingBottom);
        if (!layoutDirty) {
            updateLayout(getBounds());
        }
    }

    @Override
    public void setPaint(Paint paint) {
        Paint textPaint = this.textPaint;
        if (textPaint == paint) {
            return;
        }
        textPaint.set(paint);
        invalidateLayout();
    }

    /**
     * Overrides the base version to size textPaint and mark the layout stale rather than relayout
     * at once. Example: 16 sp at a scaled density of 2 becomes 32 px; a value equal to the current
     * size does nothing.
     */
    @Override
    public void applyTextSize(int unit, float size) {
        View context = (View) getCallback();
        if (context == null) {
            return;
        }
        Context mContext = context.getContext();
        float pixelSize = TypedValue.applyDimension(unit, size, mContext == null ? Resources.getSystem().getDisplayMetrics() : mContext.getResources().getDisplayMetrics());
        if (pixelSize == this.textPaint.getTextSize()) {
            return;
        }
        this.textPaint.setTextSize(pixelSize);
        invalidateLayout();
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        if (backgroundDrawable != null) {
            backgroundDrawable.invalidateSelf();
        }
    }

    @Override
    public int getWidth() {
        // Size including padding; both values stay 0 until a layout has been computed or injected.
        return layout.width + paddingLeft + paddingRight;
    }

    @Override
    public int getHeight() {
        return layout.height + paddingTop + paddingBottom;
    }

    @Override
    public float getTextSize() {
        return textPaint.getTextSize();
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setTextSizeDip(float textSizeDIP) {
        applyTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDIP);
    }

    @Override
    public void setTextSizeSp(float textSizeSP) {
        applyTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    /**
     * 设置布局结果的宽高
     */
    public void setLayoutExtent(int layoutWidth, int layoutHeight) {
        // Overrides only the reported size; the lines and ellipsis data stay as they are.
        layout.width = layoutWidth;
        layout.height = layoutHeight;
    }

    /**
     * Use after setLayoutResult or copyLayout so setBounds and updateLayout keep the injected
     * layout instead of recomputing it.
     */
    public void markLayoutValid() {
        // Mark the layout as already computed
        layoutDirty = true;
    }
}
