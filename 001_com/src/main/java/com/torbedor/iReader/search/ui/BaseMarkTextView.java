/*
 * Abstract base View for search-result text that subclasses draw in onDraw with these helpers.
 * drawEllipsizedText fits one line and drawSplitText up to two lines into the width inside the
 * padding, both via computeFitLength, then hand the text to drawHighlightedText, which paints
 * keyword matches in a separate color. The vertical position is shared through a one-element int
 * array: each helper moves it down by the text height before drawing, making it a baseline, and by
 * the gaps afterwards, so consecutive calls stack.
 */
package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.regex.Pattern;

import com.torbedor.iReader.search.R;

import vc.UiUtils;

public abstract class BaseMarkTextView extends View {
    /**
     * As a regex this matches the two characters '#*'; in a replaceAll replacement the backslash
     * is consumed, so the marker inserted around a match is also '#*', and split later cuts the
     * text there.
     */
    public static final String HIGHLIGHT_MARK        = "#\\*";
    /**
     * endGap and lineGap stay 0 unless set; endGap follows each drawn block and lineGap separates
     * the two lines of drawSplitText.
     */
    public    int       endGap;
    public    int       lineGap;
    public    Rect      textBounds  = new Rect();
    public    int       marginLarge;
    public    int       marginSmall;
    public    String    keyword     = "";

    public abstract void onDraw(Canvas canvas);

    public BaseMarkTextView(Context context) {
        super(context);
        init();
    }

    public BaseMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        marginLarge = UiUtils.dp2pxByDensity(getContext(), 5);
        marginSmall = UiUtils.dp2pxByDensity(getContext(), 2);
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Height of this string's glyph bounds, so strings without tall or descending glyphs measure
     * smaller.
     */
    public int measureTextHeight(TextPaint textPaint, String source) {
        textPaint.getTextBounds(source, 0, source.length(), textBounds);
        return textBounds.bottom - textBounds.top;
    }

    public int getHeightNoPadding() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getWidthNoPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setKey(String key) {
        this.keyword = key;
    }

    public void drawEllipsizedText(Canvas canvas, String source, TextPaint textPaint,
                                   int[] startY, int testTextHeight) {

        // -1 means measure the height from source; any other value is used as given. When 15 of 20
        // characters fit, the first 14 are kept and '...' appended.
        testTextHeight = testTextHeight == -1 ? measureTextHeight(textPaint, source) : testTextHeight;
        startY[0] += testTextHeight;
        int maxLen = computeFitLength(source, textPaint, getWidthNoPadding());
        if (source.length() != maxLen && maxLen > 0) {
            source = source.substring(0, maxLen - 1) + "...";
        }
        drawHighlightedText(canvas, source, getPaddingLeft(), startY[0], textPaint);
        startY[0] += endGap;
    }

    public void drawSplitText(Canvas canvas, String source, TextPaint textPaint, int[] startY,
                              int testTextHeight) {
        testTextHeight = testTextHeight == -1 ? measureTextHeight(textPaint, source) : testTextHeight;
        startY[0] += testTextHeight;
        int showLen = computeFitLength(source, textPaint, getWidthNoPadding());
        String showSpilt = source.substring(0, showLen);
        drawHighlightedText(canvas, showSpilt, getPaddingLeft(), startY[0], textPaint);
        if (!showSpilt.equals(source)) {
            startY[0] += testTextHeight + lineGap;
            int secondLen = computeFitLength(source.substring(showLen), textPaint, getWidthNoPadding());
            String show2LineSplit = source.substring(showLen, showLen + secondLen);
            // Only when the remainder overflows the second line are its last two fitted characters
            // replaced by '...'; a remainder that fits is drawn whole.
            if (secondLen != source.length() - showLen) {
                show2LineSplit = show2LineSplit.substring(
                        0, show2LineSplit.length() - 2 > 0 ? show2LineSplit.length() - 2 : 0) + "...";
            }
            drawHighlightedText(canvas, show2LineSplit, getPaddingLeft(), startY[0], textPaint);
        }
        startY[0] += endGap;
    }

    private void drawHighlightedText(Canvas canvas, String source, int startX, int startY, TextPaint
            textPaint) {
        String sourceTemp;
        String keyLowSource = "";
        boolean hasMarkMatchKey = false;
        boolean hasMarkMatchKeyUpFirst = false;
        try {
            // keyword is matched literally, but in the replacement a '$' in it can throw; the catch
            // then draws the text without highlighting.
            if (source.contains(keyword)) {
                sourceTemp = source.replaceAll(Pattern.quote(keyword), HIGHLIGHT_MARK + keyword + HIGHLIGHT_MARK);
                hasMarkMatchKey = true;
            } else {
                sourceTemp = source;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sourceTemp = source;
        }

        // A keyword starting in lowercase also matches its capitalized form: for 'java', 'Java and
        // java' becomes '#*Java#* and #*java#*', split into '', 'Java', ' and ', 'java', and both
        // matches are highlighted.
        if (!TextUtils.isEmpty(keyword) && Character.isLowerCase(keyword.charAt(0))) {
            keyLowSource = keyword
                    .replaceFirst(keyword.charAt(0) + "", Character.toUpperCase(keyword.charAt(0)) + "");
            try {
                if (sourceTemp.contains(keyLowSource)) {
                    sourceTemp = sourceTemp.replaceAll(Pattern.quote(keyLowSource),
                            HIGHLIGHT_MARK + keyLowSource + HIGHLIGHT_MARK);
                    hasMarkMatchKeyUpFirst = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!(hasMarkMatchKey || hasMarkMatchKeyUpFirst)) {
            canvas.drawText(sourceTemp, 0, sourceTemp.length(), startX, startY, textPaint);
            return;
        }

        int originColor = textPaint.getColor();
        String[] strings = sourceTemp.split(HIGHLIGHT_MARK);
        for (String s : strings) {
            if (s.equals(keyword) || (!TextUtils.isEmpty(keyLowSource)&&s.equals(keyLowSource))) {
                textPaint.setColor(getContext().getResources().getColor(R.color.md_text_color));
                canvas.drawText(s, 0, s.length(), startX, startY, textPaint);
            } else {
                textPaint.setColor(originColor);
                canvas.drawText(s, 0, s.length(), startX, startY, textPaint);
            }
            canvas.drawText(s, 0, s.length(), startX, startY, textPaint);
            // Segments are laid out left to right by advancing startX by each one's measured
            // width.
            startX += measureTextWidth(s, textPaint);
        }
        // Restores the caller's color because the same TextPaint is passed in again for later
        // lines.
        textPaint.setColor(originColor);
    }

    private float measureTextWidth(String source, TextPaint textPaint) {
        return textPaint.measureText(source);
    }

    /**
     * 默认不带省略号
     */
    private int computeFitLength(String value, TextPaint textPaint, float maxWidth) {
        // Returns how many leading characters fit in maxWidth: 0 for empty input, the full length
        // when it already fits, with a negative width treated as 0.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        if (maxWidth < 0) {
            maxWidth = 0;
        }
        int valueLen = value.length();
        int valueWidth = (int) measureTextWidth(value, textPaint);
        int removeCharCount = (int) (valueWidth - maxWidth);
        int maxLength = valueLen;
        if (removeCharCount > 0) {
            // The overflow divided by the average character width gives a first guess. For 20
            // characters 400 px wide and a 300 px limit, 100 / 20 drops 5, giving 15; since the
            // first check measures the whole string, the loop then tries prefixes from 14 downward
            // until one fits or the length reaches 0.
            int count = removeCharCount / (valueWidth / value.length());
            maxLength = valueLen - count;
            float textWidth = measureTextWidth(value, textPaint);
            while (textWidth > maxWidth && maxLength > 0) {
                maxLength--;
                if (maxLength <= 0) {
                    break;
                }
                value = value.substring(0, maxLength);
                textWidth = measureTextWidth(value, textPaint);
            }
            maxLength = Math.max(maxLength, 0);
            maxLength = maxLength > value.length() ? value.length() : maxLength;
        } else {
            maxLength = valueLen > 0 ? valueLen : maxLength;
        }
        return maxLength;
    }
}
