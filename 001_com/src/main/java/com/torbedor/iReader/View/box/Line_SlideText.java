/*
 * Builds a tappable row with a title and an optional value text stacked vertically. Its height
 * switches between a collapsed size when there is no value and 72dp when there is one. Every
 * setTitle and setTitleAndValue call first runs applyDefaults, which restores the background,
 * makes the whole row report clicks to ListenerSlideText and resets the row padding. Left padding
 * passed to setPadding(int) is only stored and reaches the title at the next of those calls.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class Line_SlideText extends ABSPluginView {
    public TextView titleText;
    public TextView valueText;
    public int paddingLeft;
    public ListenerSlideText slideListener;
    // 普通模式（只有选项）高度
    public final int collapsedHeight = Util.dipToPixel(getContext(), 56);

    public Line_SlideText(Context context) {
        this(context, null);
    }


    public Line_SlideText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.plugin_view_slide_text,
                this, true);
        super.init(context, attrs, defStyle);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.plugin_attr);
        // The attribute at index 3 of plugin_attr is read as the value color; when it is absent,
        // mValueColor keeps whatever it held after super.init.
        if (ta.hasValue(3)) {
            mValueColor = ta.getColor(3, 0);
        }
        // The children are taken by position, so the layout must keep the title first and the
        // value second; reordering it breaks these casts.
        titleText = (TextView) getChildAt(0);
        valueText = (TextView) getChildAt(1);
        if (mSubjectColor != 0) {
            titleText.setTextColor(mSubjectColor);
        }
        if (mValueColor != 0) {
            valueText.setTextColor(mValueColor);
        }
        ta.recycle();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    public void setListenerSlideText(ListenerSlideText l) {
        slideListener = l;
    }

    /**
     * applyDefaults attaches this to the whole row, so taps are reported only after a title has
     * been set.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (slideListener != null) {
                slideListener.onSlideClick(Line_SlideText.this);
            }
        }

    };

    /**
     * 设置图标
     *
     * @param icon
     */
    public void setLeftIcon(int icon) {
    }

    /**
     * 是指图片（右）
     *
     * @param icon
     */
    public void setRightIcon(int icon) {
    }

    /**
     * 设置图标
     *
     * @param icon
     */
    public void setIcon(int icon) {

    }

    /**
     * 设置图标和文字间的间距
     *
     * @param padding
     */
    public void setIconPadding(int padding) {
        titleText.setCompoundDrawablePadding(padding);
    }

    public void setIconPaddingRight(int padding) {
        titleText.setCompoundDrawablePadding(padding);
    }

    public void setBoxTitleGravity(int gravity) {
        // The cast needs the title's parent to give it LinearLayout params; the gravity set here
        // places the title within that parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        params.gravity = gravity;
        titleText.setLayoutParams(params);
    }

    /**
     * 设置父容器左边间距
     *
     * @param valuePadding
     */
    public void setPadding(int valuePadding) {
        // Unlike the four-argument View.setPadding, this only records the value for applyDefaults
        // and setPaddingRight, and nothing changes on screen until one of those runs.
        paddingLeft = valuePadding;
    }

    public void setPaddingRight(int rightDimen) {
        // The next setTitle or setTitleAndValue overwrites the padding set here, because
        // applyDefaults resets it to 16dp on the left and 0 elsewhere, so call this afterwards.
        this.setPadding(paddingLeft, 0, rightDimen, 0);
    }

    /**
     * 设置Value到父控件的间距
     *
     * @param valuePadding
     */
    public void setValuePadding(int valuePadding) {
        // Applies only while the value is visible and is not remembered, so call it after
        // setTitleAndValue has shown the value.
        if (valueText.getVisibility() == View.VISIBLE) {
            valueText.setPadding(valuePadding, 0, valuePadding, 0);
        }
    }

    @Override
    public void setSubjectColor(int color) {
        super.setSubjectColor(color);
        // The null check covers a call that arrives before init has found the title view.
        if (mSubjectColor != 0 && titleText != null) {
            titleText.setTextColor(mSubjectColor);
        }
    }

    public TextView getValueTextView() {
        return valueText;
    }

    public void setTitle(String textstr) {
        applyDefaults();
        // Collapses the row and hides the value, so a value shown by an earlier setTitleAndValue
        // disappears.
        setHeight(collapsedHeight);
        this.titleText.setText(textstr);
        valueText.setVisibility(View.GONE);
    }

    public void setTitle(String textstr, boolean isSetOnclick) {
        // Unlike the one-argument form, this keeps the current height and value visibility.
        applyDefaults();
        this.titleText.setText(textstr);
    }

    public void setTitleAndValue(String text, String value) {
        setTitleAndValue(text, value, collapsedHeight);
    }

    public void setTitleAndValue(String text, String value, int height) {
        applyDefaults();
        this.titleText.setText(text);
        this.valueText.setText(value);
        // TextUtils.isEmpty treats null and "" alike. A value of "" gives the passed height
        // (collapsedHeight by default) with the value hidden, while "8 items" gives 72dp with the
        // value shown.
        if (TextUtils.isEmpty(value)) {
            setHeight(height);
            valueText.setVisibility(View.GONE);
        } else {
            // 恢复高度为72dp
            setDefaultHeight();
            valueText.setVisibility(View.VISIBLE);
        }
    }

    // 帅选模式（有选项有值类似选择类型）
    private void setDefaultHeight() {
        // Both height helpers change only existing layout params; before the row has any, the
        // height request is dropped.
        if (getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.height = Util.dipToPixel(getContext(), 72);
            setLayoutParams(params);
        }

    }

    // 普通模式（只有选项）
    private void setHeight(int height) {
        if (getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }

    }

    private void applyDefaults() {
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
        this.setOnClickListener(clickListener);
        // Both branches give the row 16dp of left padding and zero on the other sides. A stored
        // paddingLeft also indents the title and zeroes the title's other padding.
        if (paddingLeft != 0) {
            titleText.setPadding(paddingLeft, 0, 0, 0);
            setPadding(Util.dipToPixel(getContext(), 16), 0, 0, 0);
        } else
            setPadding(Util.dipToPixel(getContext(), 16), 0, 0, 0);
    }
}
