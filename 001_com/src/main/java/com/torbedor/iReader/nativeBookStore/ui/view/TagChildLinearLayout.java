/*
 * Draws a small badge of white text on a drawable background over the top edge of this layout's
 * last child, near that child's right edge. setTagText measures the badge width. layoutTag turns
 * the last child's bounds into the background bounds and the text origin. dispatchDraw paints the
 * badge after the children so it sits above them. onLayout reruns layoutTag after the children are
 * placed, so the badge follows the child.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class TagChildLinearLayout extends LinearLayout {
    public String tagText;
    public int tagWidth;
    public int tagHeight;
    public TextPaint textPaint;
    public Drawable tagBackground;

    public int paddingVertical;
    public int paddingHorizontal;
    public int textAscent;
    public int textX;
    public int textY;

    public TagChildLinearLayout(Context context) {
        super(context);
        initResources(context);
    }

    public TagChildLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public TagChildLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    private void initResources(Context context) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Util.sp2px(context, 10.0F));
        textPaint.setColor(Color.WHITE);
        tagBackground = context.getResources().getDrawable(R.drawable.book_detail_tag_btn_bg);

        paddingVertical = Util.dipToPixel(context, 2);
        paddingHorizontal = Util.dipToPixel(context, 5);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textAscent = (int) Math.abs(fontMetrics.ascent);
        // The badge height is the font's ascent-to-descent span plus vertical padding on both
        // sides.
        tagHeight = paddingVertical * 2 + (int) (fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // textX stays 0 until layoutTag has placed the badge against a child, so this skips
        // drawing before then and also when no text is set.
        if (!TextUtils.isEmpty(tagText) && textX > 0) {
            tagBackground.draw(canvas);
            canvas.drawText(tagText, textX, textY, textPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutTag();
    }

    private void layoutTag() {
        if (getChildCount() < 1) {
            return;
        }
        View lastChild = getChildAt(getChildCount() - 1);
        int childTop = lastChild.getTop();

        // The badge is centred on the child's top edge. For example, top 40, tagHeight 30,
        // tagWidth 60, child right 200 and 3 dp as 9 px put the background at (149, 25), and 15 px
        // padding gives textX 164.
        int backgroundTop = childTop - tagHeight / 2;
        textY = backgroundTop + paddingVertical + textAscent;
        int backgroundLeft = lastChild.getRight() - tagWidth + Util.dipToPixel(getContext(), 3);
        textX = backgroundLeft + paddingHorizontal;
        tagBackground.setBounds(backgroundLeft, backgroundTop,
                backgroundLeft + tagWidth, backgroundTop + tagHeight);
    }

    public void setTagText(String tagText) {
        // Empty text is ignored and keeps any earlier tag; nothing invalidates here, so the badge
        // appears on the next draw.
        if (TextUtils.isEmpty(tagText)) {
            return;
        }
        this.tagText = tagText;
        tagWidth = (int) textPaint.measureText(tagText) + paddingHorizontal * 2;
        layoutTag();
    }
}
