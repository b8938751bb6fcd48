/*
 * Draws a single settings-style row entirely on a canvas: an optional left icon and left-aligned
 * content text, with optional right-side items that all measure from the right padding edge. These
 * are a right icon, a red dot, a "NEW" badge, right-aligned description text and an on/off switch.
 * initAttributes runs from every constructor and builds the paints and fixed pixel sizes. Setters
 * change a field and call invalidate, and onDraw calls the draw helpers in a fixed order. The
 * switch thumb position comes from switchProgress, which setSwitched sets directly or hands to
 * SwitchAnimation. Taps go to an OnSwitchListener, and onThemeChanged recolors the paints.
 */
package com.torbedor.iReader.ui.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.ColorInt;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;

/**
 * 左Icon与文字，右面可带一张图片的view
 */
public class ItemLineView extends View implements View.OnClickListener, OnThemeChangedListener {
    public Drawable              rightIcon;
    public Drawable              leftIcon;
    public String                content;
    public String                desc;
    public int                   textSize;
    public int                   descSize;
    public int                   textColor;
    public int                   descColor;
    public Paint                 contentPaint;
    public Paint                 descPaint;
    public Rect                  contentBounds;
    public Rect                  descBounds;
    /**
     * Fixed pixel sizes set in initAttributes from dp values (17, 10 and 6 dp); XML attributes do
     * not change them, and the drawables' own sizes are ignored.
     */
    public int                   leftIconSize;
    public int                   rightIconHeight;
    public int                   rightIconWidth;
    public boolean               dotVisible   = false;
    public Paint                 dotPaint;
    public int                   dotRadius;
    public OnSwitchListener      clickListener;
    /**
     * Filled with the measured bounds of "NEW" by drawNewBadge and read by getNewBadgeWidth; it
     * stays empty (width 0) until the badge has been drawn once.
     */
    public Rect                  newBounds;
    public boolean               newVisible   = false;
    public Drawable              newBadgeBackground;
    public int                   newBadgeHeight;
    public Paint                 newPaint;
    public boolean               switchVisible   = false;
    public boolean               switchChecked = false;
    /**
     * Thumb position from 0 (left, off) to 1 (right, on); values in between occur only while
     * SwitchAnimation runs, and only the exact values 0 and 1 change the switch colors.
     */
    public float                 switchProgress  = 0.0f;
    public Paint                 switchPaint;
    public GradientDrawable      switchShape;
    public int                   switchWidth;
    public int                   switchThumbSize;

    /**
     * Only onClick is called in this file, from this view's onClick with the view itself as
     * argument.
     */
    public interface OnSwitchListener {
        void onClick(View v);
        void onSwitched(View view, boolean switched);
    }

    public ItemLineView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ItemLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }


    /**
     * Hides only the badge and the dot; text, icons and switch state stay as they are.
     */
    public void reset()
    {
        newVisible = false;
        dotVisible = false;
        invalidate();
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener listener)
    {
        this.clickListener = listener;
    }

    /**
     * 设置右边Icon
     *
     * @param resId
     */
    public void setRightIcon(Drawable resId) {
        this.rightIcon = resId;
        invalidate();
    }

    /**
     * 设置左边Icon
     *
     * @param resId
     */
    public void setLeftIcon(Drawable resId) {
        this.leftIcon = resId;
        invalidate();
    }

    public void setNewVisible(boolean visible)
    {
        newVisible = visible;
        invalidate();
    }

    public void setDotVisible(boolean visible)
    {
        dotVisible = visible;
        invalidate();
    }

    /**
     * 设置显示文字
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
        invalidate();
    }

    /**
     * Both the field and descPaint are updated, because drawing reads the paint and not the field.
     */
    public void setDescSize(int fontSize)
    {
        this.descSize = fontSize;
        descPaint.setTextSize(fontSize);
        invalidate();
    }

    /**
     * 设置字体颜色
     *
     * @param color
     */
    public void setTextColor(@ColorInt int color) {
        this.textColor = color;
        contentPaint.setColor(color);
        invalidate();
    }

    public void setDescColor(@ColorInt int color)
    {
        this.descColor = color;
        descPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置字体大小
     *
     * @param fontSize
     */
    public void setTextSize(int fontSize) {
        this.textSize = fontSize;
        contentPaint.setTextSize(fontSize);
        invalidate();
    }

    /**
     * Declared final so a subclass cannot replace it while it runs inside a constructor. With
     * attrs, missing values fall back to 16sp content, 12sp desc and the common primary and
     * secondary colors. Without attrs the desc color default is the item-desc color resource
     * instead. It also makes the view its own click listener, which is how taps reach
     * OnSwitchListener.onClick.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLineView);
            rightIcon = ta.getDrawable(R.styleable.ItemLineView_drawableRight);
            leftIcon = ta.getDrawable(R.styleable.ItemLineView_drawableLeft);
            textColor = ta.getColor(R.styleable.ItemLineView_textColor, getResources().getColor(R.color.color_common_text_primary));
            descColor = ta.getColor(R.styleable.ItemLineView_descColor, getResources().getColor(R.color.color_common_text_secondary));
            // getDimension returns pixels as a float; the cast truncates, e.g. 42.7 becomes 42.
            textSize = (int) ta.getDimension(R.styleable.ItemLineView_textSize, Util.spToPixel(getContext(), 16));
            descSize = (int) ta.getDimension(R.styleable.ItemLineView_descSize, Util.spToPixel(getContext(), 12));
            content = ta.getString(R.styleable.ItemLineView_conTent);
            desc = ta.getString(R.styleable.ItemLineView_desc);
            // The TypedArray must be recycled after the last read; nothing reads from ta after
            // this.
            ta.recycle();
        } else {
            textColor = getResources().getColor(R.color.color_common_text_primary);
            descColor = getResources().getColor(R.color.theme_mefragment_item_text_desc_color);

            textSize = Util.spToPixel(getContext(), 16);
            descSize = Util.spToPixel(getContext(), 12);
        }
        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setTextSize(textSize);
        contentPaint.setColor(textColor);
        contentPaint.setTextAlign(Paint.Align.LEFT);
        descPaint = new Paint();
        descPaint.setAntiAlias(true);
        descPaint.setTextSize(descSize);
        descPaint.setColor(descColor);
        // With RIGHT alignment the x passed to drawText is the right edge of the text, which is
        // what drawDesc relies on.
        descPaint.setTextAlign(Paint.Align.RIGHT);

        leftIconSize = Util.dipToPixel(getContext(), 17);
        rightIconHeight = Util.dipToPixel(getContext(), 10);
        rightIconWidth = Util.dipToPixel(getContext(), 6);
        switchWidth = Util.dipToPixel(getContext(), 38);
        switchThumbSize = Util.dipToPixel(getContext(), 20);

        contentBounds = new Rect();
        descBounds = new Rect();
        newBounds = new Rect();

        setOnClickListener(this);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获得右边Icon占宽度，如果没用Icon
     */
    public final int getRightIconWidth() {
        // Returns the fixed 6dp width whenever a right icon is set, regardless of the drawable's
        // own width; 0 lets the right-side items move up to the padding edge.
        return rightIcon == null ? 0 : rightIconWidth;
    }

    /**
     * 获得Icon与文字距离右边的宽度，如果控件没有Icon返回0
     */
    public final int getRightIconSpace() {
        return rightIcon == null ? 0 : Util.dipToPixel(getContext(), 10);
    }

    /**
     * 获得LeftIcon宽度，没用返回0
     *
     * @return
     */
    public final int getLeftIconWidth() {
        return leftIcon == null ? 0 : leftIconSize;
    }

    /**
     * 获得左边Icon与文字的间距，没有左边Icon返回0
     */
    public final int getLeftIconSpace() {
        return leftIcon == null ? 0 : Util.dipToPixel(getContext(), 10);
    }

    /**
     * Created lazily on the first visible badge draw; the null check on newPaint makes later calls
     * do nothing. The badge text is white, 6sp and centered on its x.
     */
    public final void initNewBadge()
    {
        if(newPaint == null) {
            newPaint = new Paint();
            newPaint.setAntiAlias(true);
            newPaint.setColor(getResources().getColor(R.color.white));
            newPaint.setTextSize(Util.spToPixel(getContext(), 6));
            newPaint.setTextAlign(Paint.Align.CENTER);

            newBadgeBackground = getResources().getDrawable(R.drawable.bg_shape_red);
            newBadgeHeight = Util.dipToPixel(getContext(), 10);
        }
    }

    /**
     * Created lazily on the first visible dot draw, so the dot color is read from ThemeManager
     * only at that moment.
     */
    public final void initDot()
    {
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setColor(ThemeManager.getInstance().getColor(R.color.color_common_text_accent));
            dotRadius = Util.dipToPixel(getContext(), 3.5f);
        }
    }

    /**
     * Called on every drawSwitch. The paint is created once with a 1.5dp stroke, then the thumb
     * shape and track color are chosen only when progress is exactly 0 (unswitched shape and
     * tertiary gray) or exactly 1 (themed switched shape with a red stroke). For any value in
     * between, the previous choice is kept.
     */
    public final void initSwitch()
    {
        if(switchPaint == null) {
            int switchStrokeWidth = Util.dipToPixel(getContext(), 1.5f);
            switchPaint = new Paint();
            switchPaint.setAntiAlias(true);
            switchPaint.setStrokeWidth(switchStrokeWidth);
        }
        if(switchProgress == 0.0f)
        {
            switchShape = (GradientDrawable)getResources().getDrawable(R.drawable.item_line_view_unswitched_shape);
            switchPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
        } else if(switchProgress == 1.0f)
        {
            switchShape = (GradientDrawable)ThemeManager.getInstance().getDrawable(R.drawable.item_line_view_switched_shape);
            int strokeColor = ThemeManager.getInstance().getColor(R.color.theme_red_font_color);
            switchPaint.setColor(strokeColor);
            switchShape.setStroke(Util.dipToPixel(getContext(), 1.5f), strokeColor);
        }
    }

    /**
     * Drives switchProgress over 150 ms in the direction given by switchChecked. Turning on maps
     * time t to progress t, and turning off maps it to 1 - t; for example, at t = 0.4 while
     * turning off the progress is 0.6.
     */
    public class SwitchAnimation extends Animation
    {
        public SwitchAnimation()
        {
            super();
            setDuration(150);
            // Keeps the final transformation after the animation ends; progress itself stays at
            // its last value, 0 or 1.
            setFillAfter(true);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if(isSwitched(ItemLineView.this))
            {
                setSwitchProgress(ItemLineView.this, interpolatedTime);
            } else
            {
                setSwitchProgress(ItemLineView.this, 1 - interpolatedTime);
            }

            // At the end points it swaps the shape and track color the same way initSwitch does;
            // since interpolatedTime reaches 1 at the end, 1 - 1 gives exactly 0 on the way off.
            if(getSwitchProgress(ItemLineView.this) == 0f)
            {
                getSwitchPaint(ItemLineView.this).setColor(getResources().getColor(R.color.color_common_text_tertiary));
                setSwitchShape(ItemLineView.this, (GradientDrawable) getResources().getDrawable(R.drawable.item_line_view_unswitched_shape));
            } else if(getSwitchProgress(ItemLineView.this) == 1f)
            {
                setSwitchShape(ItemLineView.this, (GradientDrawable) ThemeManager.getInstance().getDrawable(R.drawable.item_line_view_switched_shape));
                int strokeColor = ThemeManager.getInstance().getColor(R.color.theme_red_font_color);
                getSwitchPaint(ItemLineView.this).setColor(strokeColor);
                getSwitchShape(ItemLineView.this).setStroke(Util.dipToPixel(getContext(), 1.5f), strokeColor);
            }
            // Redraws on each animation frame so drawSwitch places the thumb at the new progress.
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }

    /**
     * These static accessors give SwitchAnimation access to the switch fields of the view it
     * animates.
     */
    public static float getSwitchProgress(ItemLineView itemLineView) {
        return  itemLineView.switchProgress;
    }

    public static boolean isSwitched(ItemLineView itemLineView) {
        return  itemLineView.switchChecked;
    }

    public static Paint getSwitchPaint(ItemLineView itemLineView)
    {
        return itemLineView.switchPaint;
    }

    public static GradientDrawable getSwitchShape(ItemLineView itemLineView)
    {
        return itemLineView.switchShape;
    }

    public static void setSwitchProgress(ItemLineView itemLineView, float progress) {
        itemLineView.switchProgress = progress;
    }

    public static void setSwitchShape(ItemLineView itemLineView, GradientDrawable shape)
    {
        itemLineView.switchShape = shape;
    }

    /**
     * Makes the switch visible and records its checked state. With animated, SwitchAnimation then
     * moves progress toward the new state; otherwise progress jumps straight to 1 or 0 and one
     * redraw follows.
     */
    public void setSwitched(boolean switched, boolean animated)
    {
        // The description is cleared because drawDesc places its right edge at the right padding
        // edge, the same place the switch track ends.
        desc = "";
        switchVisible = true;
        switchChecked = switched;
        if(animated)
        {
            Animation animation = new SwitchAnimation();
            startAnimation(animation);
        } else
        {
            switchProgress = switched ? 1 : 0;
            invalidate();
        }
    }

    /**
     * The width comes from the bounds measured in drawNewBadge during the current onDraw; it is 0
     * whenever the badge is hidden.
     */
    public final int getNewBadgeWidth()
    {
        if(!newVisible)
            return 0;
        else
            return newBounds.width();
    }

    public final int getNewBadgeGap()
    {
        return newVisible ? Util.dipToPixel(getContext(), 10) : 0;
    }

    /**
     * Equal to the left icon gap: 10dp with a left icon, otherwise 0.
     */
    public final int getDescStartOffset()
    {
        return getLeftIconSpace();
    }

    public final void drawRightIcon(Canvas canvas) {
        // 画ICON
        if (rightIcon != null) {
            // Centers the icon vertically; e.g. with height 48 and a 10-pixel icon height, top is
            // 19 and bottom is 29.
            rightIcon.setBounds(getMeasuredWidth() - getPaddingRight() - rightIconWidth, (getHeight() - rightIconHeight) / 2,
                    getMeasuredWidth() - getPaddingRight(), (getHeight() + rightIconHeight) / 2);
            rightIcon.draw(canvas);
        }
    }

    public final void drawSwitch(Canvas canvas)
    {
        if(switchVisible) {
            // Any error from initSwitch or from drawing is logged instead of leaving onDraw, so
            // the rest of the row still draws.
            try {
                initSwitch();

                // The track ends at the right padding edge and starts switchWidth (38dp) to its
                // left.
                int switchLeftPos = getMeasuredWidth() - getPaddingRight() - switchWidth;

                canvas.drawLine(switchLeftPos, getMeasuredHeight() / 2, switchLeftPos + switchWidth, getMeasuredHeight() / 2, switchPaint);

                // The thumb travels switchWidth - switchThumbSize (38dp - 20dp = 18dp); at
                // progress 0.5 its left edge is 9dp past the track start.
                int shapeLeftPos = (int)(switchLeftPos + (switchWidth - switchThumbSize) * switchProgress);

                switchShape.setBounds(
                        shapeLeftPos,
                        (getMeasuredHeight() - switchThumbSize) / 2,
                        shapeLeftPos + switchThumbSize,
                        (getMeasuredHeight() + switchThumbSize) / 2);
                switchShape.draw(canvas);

            } catch (Throwable throwable)
            {
                LOG.E("ItemLineView", "drawSwitchButton", throwable);
            }
        }
    }

    public final void drawDot(Canvas canvas)
    {
        if (dotVisible) {
            initDot();

            // The dot center sits where the right icon and its gap end; with a right icon that is
            // 6dp + 10dp = 16dp left of the padding edge, and with none it is on the padding edge.
            // No width is reserved for the dot.
            canvas.drawCircle(getMeasuredWidth() - getPaddingRight() - getRightIconSpace() - getRightIconWidth(),
                    getMeasuredHeight() / 2, dotRadius, dotPaint);
        }
    }

    public final void drawNewBadge(Canvas canvas)
    {
        if(newVisible)
        {
            initNewBadge();
            // The badge width is measured with descPaint, so it follows the desc text size, while
            // the text is drawn with newPaint at 6sp.
            descPaint.getTextBounds("NEW", 0, 3, newBounds);

            // The badge's right edge uses the same slot as the dot, just left of the right icon
            // and its gap.
            int right = getMeasuredWidth() - getPaddingRight() - getRightIconWidth() - getRightIconSpace();
            int left = right - newBounds.width();
            newBadgeBackground.setBounds(left, (getHeight() - newBadgeHeight) / 2, right, (getMeasuredHeight() + newBadgeHeight) / 2);
            newBadgeBackground.draw(canvas);

            int baseline = UiUtil.getVerticalBaseLineY(this, newPaint);
            // newPaint is center-aligned, so the midpoint of left and right centers "NEW" on the
            // badge.
            canvas.drawText("NEW", (left + right) / 2, baseline, newPaint);
        }
    }

    public final void drawContent(Canvas canvas)
    {
        // 画文字
        if (!TextUtils.isEmpty(content)) {
            // getTextBounds replaces all of contentBounds, leaving left as the text's own start
            // offset, and then the padding, left icon width and gap are added. For example,
            // padding 16 with a left icon gives 16 + 17dp + 10dp plus that offset.
            contentPaint.getTextBounds(content, 0, content.length(), contentBounds);
            contentBounds.left += getPaddingLeft() + getLeftIconWidth() + getLeftIconSpace();
            int y = UiUtil.getVerticalBaseLineY(this, contentPaint);
            canvas.drawText(content, contentBounds.left, y, contentPaint);
        }
    }

    public final void drawDesc(Canvas canvas)
    {
        // The right edge of the right-aligned desc is the padding edge minus the right icon, its
        // gap, the badge width and the badge gap. For example, width 360, padding 16, icon 6 + 10
        // and badge 20 + 10 give 298. The badge width is only current because onDraw draws the
        // badge first.
        if (!TextUtils.isEmpty(desc)) {
            descPaint.getTextBounds(desc, 0, desc.length(), descBounds);
            descBounds.left += getPaddingLeft() + getLeftIconWidth() + getLeftIconSpace() + getDescStartOffset();

            // 右对齐
            int hPos = getMeasuredWidth() - getPaddingRight() - getRightIconWidth() - getRightIconSpace() - getNewBadgeWidth() - getNewBadgeGap();
            int y = UiUtil.getVerticalBaseLineY(this, descPaint);
            canvas.drawText(desc, hPos, y, descPaint);
        }
    }

    public final void drawLeftIcon(Canvas canvas)
    {
        // 画ICON
        if (leftIcon != null) {
            // The left icon is a leftIconSize square at the left padding edge, centered
            // vertically.
            leftIcon.setBounds(getPaddingLeft(), (getHeight() - leftIconSize) / 2, getPaddingLeft() + leftIconSize, (getHeight() + leftIconSize) / 2);
            leftIcon.draw(canvas);

            contentBounds.left = getPaddingLeft() + leftIconSize + getLeftIconSpace();
        } else
        {
            contentBounds.left = getPaddingLeft();
        }
    }

    /**
     * 确保字体居中画法
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The order matters: drawNewBadge fills newBounds before drawDesc reads the badge width,
        // and items drawn later appear over earlier ones where they overlap.
        super.onDraw(canvas);
        drawLeftIcon(canvas);
        drawRightIcon(canvas);
        drawSwitch(canvas);
        drawContent(canvas);
        drawDot(canvas);
        drawNewBadge(canvas);
        drawDesc(canvas);
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null)
            clickListener.onClick(this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onThemeChanged(boolean skinChanged) {
        int strokeColor = ThemeManager.getInstance().getColor(R.color.theme_red_font_color);
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.item_line_view_switched_shape);
        drawable.setStroke(Util.dipToPixel(getContext(), 1.5f), strokeColor);

        // The track color is refreshed only when the switch has been drawn once and is at rest, at
        // progress exactly 0 or 1.
        if(switchPaint != null && switchShape != null)
        {
            if(switchProgress == 0.0f)
            {
                switchPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
            } else if(switchProgress == 1.0f)
            {
                switchPaint.setColor(strokeColor);
            }
        }

        descPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_desc_color));
        contentPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_color));
        invalidate();
    }
}
