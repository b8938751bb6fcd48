/*
 * Draws a settings-style row by hand: an optional left icon, a one-line title, an optional
 * one-line description under it, an optional outlined text button on the right, and an optional
 * right icon. setData picks the row height and which texts show, onMeasure computes every bounds
 * from the measured size, and onDraw paints them in order. Touch handling tints either the button
 * or the whole row while pressed, and calls the stored listener only on an UP inside the button.
 * Theme changes recolour the title and the description.
 */
package com.torbedor.iReader.ui.view.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.text.render.LayoutTextDrawable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import app.util2.StringUtil;

public class AccountLineView extends View implements OnThemeChangedListener {

    /**
     * Width in pixels of the button outline.
     */
    public static final float DEFAULT_STROKE_WIDTH = 0.8f;
    public LayoutTextDrawable titleLayout;
    public Drawable rightIcon;
    public Drawable leftIcon;
    public int leftIconSize;
    public int rightIconHeight;
    public int rightIconWidth;
    public int rightPadding;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL; drawRightText fills the button only while it
     * is set.
     */
    public boolean pressed;
    public int normalColor;
    public int pressedColor;
    public LayoutTextDrawable descLayout;
    public boolean hasDesc;
    public int descGap;
    /**
     * 72 dp with a description and 60 dp without; setData writes one of them into the layout
     * params.
     */
    public int heightWithDesc;
    public int heightWithoutDesc;
    public int descColor;
    public int descSize;
    public Paint strokePaint;
    public Paint pressedPaint;
    public int verticalPadding;
    public int horizontalPadding;
    /**
     * The right text's bounds grown by horizontalPadding and verticalPadding; used both to draw
     * the outline and to hit-test touches.
     */
    public RectF rightTextBounds;
    public int cornerRadius;
    public boolean hasRightText;
    public LayoutTextDrawable rightTextLayout;
    public View.OnClickListener clickListener;

    public AccountLineView(Context context) {
        super(context);
        init(context, null);
    }

    public AccountLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AccountLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(21)
    public AccountLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Outline first, then a fill in whatever colour onTouchEvent last gave pressedPaint.
     */
    public final void drawRightText(Canvas canvas) {
        if (hasRightText) {
            rightTextLayout.draw(canvas);
            canvas.drawRoundRect(rightTextBounds, cornerRadius, cornerRadius, strokePaint);
            if (pressed)
                canvas.drawRoundRect(rightTextBounds, cornerRadius, cornerRadius, pressedPaint);
        }
    }

    public final void init(Context context, AttributeSet attrs) {
        titleLayout = new LayoutTextDrawable(this);
        if (attrs != null) {
            // Attributes come from the ItemLineView styleable; the array is recycled once read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLineView);
            rightIcon = a.getDrawable(R.styleable.ItemLineView_drawableRight);
            leftIcon = a.getDrawable(R.styleable.ItemLineView_drawableLeft);
            titleLayout.setTextColor(a.getColor(R.styleable.ItemLineView_textColor, getResources().getColor(R.color.color_common_text_primary)));
            descColor = a.getColor(R.styleable.ItemLineView_descColor, ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color));
            titleLayout.applyTextSize(TypedValue.COMPLEX_UNIT_PX, (int) a.getDimension(R.styleable.ItemLineView_textSize, Util.spToPixel(getContext(), 16)));
            descSize = (int) a.getDimension(R.styleable.ItemLineView_descSize, Util.spToPixel(getContext(), 12));
            String text = a.getString(R.styleable.ItemLineView_conTent);
            titleLayout.setText(text);
            a.recycle();
        } else {
            titleLayout.setTextColor(getResources().getColor(R.color.color_common_text_primary));
            titleLayout.setTextSizeSp(16.0f);
            descColor = ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color);
            descSize = Util.spToPixel(getContext(), 12);
        }
        titleLayout.setMaxLines(1);
        leftIconSize = Util.dipToPixel(getContext(), 17);
        rightIconHeight = Util.dipToPixel(getContext(), 10);
        rightIconWidth = Util.dipToPixel(getContext(), 6);
        // Reuses the 10 dp icon height as a gap, both before the right icon and between the left
        // icon and the title.
        rightPadding = rightIconHeight;
        pressedColor = getResources().getColor(R.color.color_common_area_pressed);
        // Transparent, and pressedPaint starts with it, so the button shows no fill until touched.
        normalColor = getResources().getColor(R.color.transparent);
        pressed = false;

        descGap = Util.dipToPixel(getContext(), 4);
        descLayout = new LayoutTextDrawable(this);
        descLayout.applyTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
        descLayout.setTextColor(descColor);
        descLayout.setMaxLines(1);

        rightTextLayout = new LayoutTextDrawable(this);
        // The right text uses the description's size.
        rightTextLayout.applyTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
        rightTextLayout.setTextColor(getResources().getColor(R.color.theme_mefragment_item_text_desc_color));
        rightTextLayout.setMaxLines(1);

        cornerRadius = Util.dipToPixel(getContext(), 15);
        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.color_common_text_hint));
        strokePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        pressedPaint = new Paint();
        pressedPaint.setColor(normalColor);
        pressedPaint.setStyle(Paint.Style.FILL);
        rightTextBounds = new RectF();
        horizontalPadding = Util.dipToPixel(getContext(), 15);//文字四角扩大边距
        verticalPadding = Util.dipToPixel(getContext(), 6);

        heightWithDesc = Util.dipToPixel(getContext(), 72);
        heightWithoutDesc = Util.dipToPixel(getContext(), 60);
    }

    /**
     * Writes the height straight into getLayoutParams(), so the view must already have layout
     * params. With an empty btnText the listener argument is not stored and the button is hidden.
     */
    public void setData(String desc, String btnText, View.OnClickListener clickListener) {
        if (!StringUtil.isEmpty(desc)) {
            hasDesc = true;
            getLayoutParams().height = heightWithDesc;
            descLayout.setText(desc);
            descLayout.invalidateLayout();
        } else {
            getLayoutParams().height = heightWithoutDesc;
            hasDesc = false;
        }
        if (!StringUtil.isEmpty(btnText)) {
            hasRightText = true;
            rightTextLayout.setText(btnText);
            rightTextLayout.invalidateLayout();
            this.clickListener = clickListener;
        } else {
            hasRightText = false;
        }
        // A new layout pass lets onMeasure recompute all bounds for the new height and parts.
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (leftIcon != null)
            leftIcon.draw(canvas);
        if (rightIcon != null)
            rightIcon.draw(canvas);
        titleLayout.draw(canvas);
        if (hasDesc) {
            descLayout.draw(canvas);
        }
        drawRightText(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every bounds below is derived from this measured size, so changes to padding or to icon
        // sizes take effect only after a new measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (leftIcon != null)
            leftIcon.setBounds(getPaddingLeft(), (getMeasuredHeight() - leftIconSize) / 2, getPaddingLeft() + leftIconSize, (getMeasuredHeight() + leftIconSize) / 2);

        if (rightIcon != null) {
            rightIcon.setBounds(getMeasuredWidth() - getPaddingRight() - rightIconWidth
                    , (getMeasuredHeight() - rightIconHeight) / 2
                    , getMeasuredWidth() - getPaddingRight()
                    , (getMeasuredHeight() + rightIconHeight) / 2);
        }

        if (hasRightText) {
            // Built from the right edge inward: at density 2, width 720, padding 30, icon 12, gap
            // 20, padding 30 and text 100 give text 528 to 628 and an outline from 498 to 658.
            int left = getMeasuredWidth() - getPaddingRight() - rightIconWidth - rightPadding - horizontalPadding - rightTextLayout.getTextWidth();
            int right = getMeasuredWidth() - getPaddingRight() - rightIconWidth - rightPadding - horizontalPadding;
            // Centred vertically on the font height.
            int top = (getMeasuredHeight() - rightTextLayout.getFontHeight()) / 2;
            int bottom = top + rightTextLayout.getFontHeight();
            rightTextLayout.setBounds(left, top, right, bottom);
            rightTextBounds.left = left - horizontalPadding;
            rightTextBounds.top = top - verticalPadding;
            rightTextBounds.right = right + horizontalPadding;
            rightTextBounds.bottom = bottom + verticalPadding;
        }
        // The title starts after the left icon's size plus the gap, even when there is no left
        // icon.
        int titleLeft = getPaddingLeft() + leftIconSize + rightPadding;
        int titleHeight = titleLayout.getFontHeight();
        if (!hasDesc) {
            int titleTop = (getMeasuredHeight() - titleHeight) / 2;
            titleLayout.setBounds(titleLeft, titleTop, getMeasuredWidth(), titleHeight);
        } else {
            // The title and the description are centred as one block: 144 px row, title 32, gap 8,
            // description 24 gives a total of 64, title top 40 and description top 80.
            int textHeight = titleHeight + descGap + descLayout.getFontHeight();
            int titleTop = (getMeasuredHeight() - textHeight) / 2;
            titleLayout.setBounds(titleLeft, titleTop, getMeasuredWidth(), titleHeight);
            int descTop = titleTop + titleHeight + descGap;
            descLayout.setBounds(titleLeft, descTop, getMeasuredWidth(), textHeight);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onThemeChanged(boolean isChanged) {
        // The title takes the theme's item text colour, not the colour init set.
        titleLayout.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_color));
        descColor = ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color);
        descLayout.setTextColor(descColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (hasRightText) {
                    // Inside the button the button is filled and the row stays clear; outside, the
                    // row is tinted and the button left clear. Coordinates are truncated to int
                    // before the test.
                    if (rightTextBounds.contains((int) event.getX(), (int) event.getY())) {
                        pressedPaint.setColor(pressedColor);
                        setBackgroundColor(normalColor);
                    } else {
                        pressedPaint.setColor(normalColor);
                        setBackgroundColor(pressedColor);
                    }
                } else {
                    setBackgroundColor(pressedColor);
                }
                // pressed is set only on DOWN; MOVE just updates the colours.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressed = true;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP and CANCEL reset both colours; only an UP inside the button fires the
                // listener, and it then returns true without passing the event to
                // super.onTouchEvent.
                pressed = false;
                setBackgroundColor(normalColor);
                postInvalidate();
                if (hasRightText) {
                    pressedPaint.setColor(normalColor);
                    if (rightTextBounds.contains((int) event.getX(), (int) event.getY())) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (clickListener != null) {
                                clickListener.onClick(this);
                                return true;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every other path also hands the event to View.onTouchEvent.
        return super.onTouchEvent(event);
    }
}
