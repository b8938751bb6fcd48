/*
 * Draws a one-row settings-style item on its own canvas: an optional left icon, a main text, a
 * title and a subtitle on the right, and an optional small right icon. The texts are
 * LayoutTextDrawable objects, not child views. init sets colors and sizes from XML attributes or
 * from theme defaults. onMeasure computes all bounds once the size is known, and onDraw only
 * paints them. Title and subtitle share one line when they fit and are stacked into two lines
 * otherwise; onThemeChanged recolors all three texts.
 */
package com.torbedor.iReader.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.text.render.LayoutTextDrawable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class MultiLineView extends View implements OnThemeChangedListener {

    public LayoutTextDrawable textView;
    public LayoutTextDrawable subtitleView;
    public LayoutTextDrawable titleView;
    public Drawable leftDrawable;
    /**
     * Bounds make this icon rightIconMargin wide and rightIconSize tall.
     */
    public Drawable rightDrawable;//max 10 * 6
    public int leftIconSize;
    public int rightIconSize;
    public int rightIconMargin;
    /**
     * Horizontal gap between icon, main text and right-hand texts. textGap is the gap between
     * title and subtitle on a shared line.
     */
    public int contentGap;
    public int textGap;

    public MultiLineView(Context context) {
        super(context);
        init(context, null);
    }

    public MultiLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor ends here, so all three text drawables always exist before measuring or
     * drawing.
     */
    public final void init(Context context, AttributeSet attrs) {
        textView = new LayoutTextDrawable(this);
        subtitleView = new LayoutTextDrawable(this);
        titleView = new LayoutTextDrawable(this);

        // With attributes, the main text and subtitle get their text from XML; the title is only
        // set through setTitleAndSubtitle.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLineView);

            rightDrawable = a.getDrawable(R.styleable.ItemLineView_drawableRight);
            leftDrawable = a.getDrawable(R.styleable.ItemLineView_drawableLeft);

            textView.setTextColor(
                a.getColor(R.styleable.ItemLineView_textColor, getResources().getColor(R.color.color_common_text_primary)));

            // Title and subtitle share one color and size, so they read as a single secondary
            // block.
            int textDescColor =
                a.getColor(R.styleable.ItemLineView_descColor, getResources().getColor(R.color.color_common_text_secondary));
            subtitleView.setTextColor(textDescColor);
            titleView.setTextColor(textDescColor);

            textView.applyTextSize(TypedValue.COMPLEX_UNIT_PX, (int)a.getDimension(R.styleable.ItemLineView_textSize,
                Util.spToPixel(getContext(), 16)));

            int textDescSize =
                (int)a.getDimension(R.styleable.ItemLineView_descSize, Util.spToPixel(getContext(), 12));
            subtitleView.applyTextSize(TypedValue.COMPLEX_UNIT_PX, textDescSize);
            titleView.applyTextSize(TypedValue.COMPLEX_UNIT_PX, textDescSize);

            String content = a.getString(R.styleable.ItemLineView_conTent);
            textView.setText(content);

            String desc = a.getString(R.styleable.ItemLineView_desc);
            subtitleView.setText(desc);

            a.recycle();
        } else {
            // Without attributes, the secondary color comes from ThemeManager, while the main text
            // uses a fixed resource color.
            textView.setTextColor(getResources().getColor(R.color.color_common_text_primary));
            textView.setTextSizeSp(16);

            int subDescColor = ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color);
            subtitleView.setTextColor(subDescColor);
            subtitleView.setTextSizeSp(12);

            titleView.setTextColor(subDescColor);
            titleView.setTextSizeSp(12);
        }

        // Right alignment keeps the subtitle at the right edge beside the right icon, with the
        // title just to its left.
        subtitleView.setTextAlign(Paint.Align.RIGHT);
        titleView.setTextAlign(Paint.Align.RIGHT);

        // Each text is limited to one line; long text is fitted by LayoutTextDrawable, not
        // wrapped.
        textView.setMaxLines(1);
        subtitleView.setMaxLines(1);
        titleView.setMaxLines(1);

        leftIconSize = Util.dipToPixel(getContext(), 17);
        rightIconSize = Util.dipToPixel(getContext(), 10);
        rightIconMargin = Util.dipToPixel(getContext(), 6);
        // The gaps reuse the 10 dp icon size and 6 dp margin.
        contentGap = rightIconSize;
        textGap = rightIconMargin;
    }

    /**
     * Marks both text layouts stale and asks for a new measure pass, since a longer title can
     * force the stacked layout.
     */
    public void setTitleAndSubtitle(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);

        subtitleView.invalidateLayout();
        titleView.invalidateLayout();
        requestLayout();
    }

    public void setText(String text) {
        textView.setText(text);

        textView.invalidateLayout();
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (leftDrawable != null) {
            leftDrawable.draw(canvas);
        }
        if (rightDrawable != null) {
            rightDrawable.draw(canvas);
        }

        textView.draw(canvas);
        subtitleView.draw(canvas);
        titleView.draw(canvas);
    }

    /**
     * Nothing is done here; all positions are computed in onMeasure.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Uses the measured size from super and lays out the icons and text bounds against it.
     * Changing text must therefore go through requestLayout, not just invalidate.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (leftDrawable != null) {
            // Both icons are centered vertically; the left one sits just inside the left padding.
            leftDrawable.setBounds(getPaddingLeft(), (getMeasuredHeight() - leftIconSize) / 2,
                getPaddingLeft() + leftIconSize, (getMeasuredHeight() + leftIconSize) / 2);
        }

        if (rightDrawable != null) {
            rightDrawable.setBounds(getMeasuredWidth() - getPaddingRight() - rightIconMargin,
                (getMeasuredHeight() - rightIconSize) / 2, getMeasuredWidth() - getPaddingRight(),
                (getMeasuredHeight() + rightIconSize) / 2);
        }

        // The main text starts after the left icon and a gap, even when there is no left drawable,
        // and is centered on its font height.
        int left = getPaddingLeft() + leftIconSize + contentGap;
        int textHeight = textView.getFontHeight();
        int top = (getMeasuredHeight() - textHeight) / 2;
        textView.setBounds(left, top, getMeasuredWidth(), getMeasuredHeight());

        // The right-hand column starts one gap after the laid-out main text.
        left += textView.layoutWidth + contentGap;

        // Example at density 1 with no padding and width 400: left is 27 plus the main text's
        // width, and right is 400 - 6 - 10 = 384.
        int right = getMeasuredWidth() - getPaddingRight() - rightIconMargin - contentGap;
        // Needed width for one line: both text widths plus the 6 dp gap between them.
        float tw = subtitleView.getTextWidth() + titleView.getTextWidth() + textGap;
        int textDescHeight = subtitleView.getFontHeight();

        if (tw > right - left) {
            // 一行放不下，标题和副标题分两行显示
            top = (getMeasuredHeight() - (textDescHeight * 2)) / 2;
            // Two-line case: the pair is centered as a block of twice the font height, with the
            // title on top and the subtitle one line lower.
            titleView.setBounds(left, top, right, getMeasuredHeight());
            subtitleView.setBounds(left, top + textDescHeight, right, getMeasuredHeight());
        } else {
            // 放得下，标题和副标题同一行显示
            top = (getMeasuredHeight() - textDescHeight) / 2;
            // One-line case: the subtitle is right-aligned to the column's edge. The right edge
            // then moves left past it and the gap so the title ends just before it.
            subtitleView.setBounds(left, top, right, getMeasuredHeight());
            right -= subtitleView.layoutWidth + textGap;
            titleView.setBounds(left, top, right, getMeasuredHeight());
        }
    }

    /**
     * Theme colors override any XML colors, and isDarkMode is not read. Only the texts change
     * here, not the icons.
     */
    @Override
    public void onThemeChanged(boolean isDarkMode) {
        textView.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_color));
        subtitleView.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color));
        titleView.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color));
    }
}
