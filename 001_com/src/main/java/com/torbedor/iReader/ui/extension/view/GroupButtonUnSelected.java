package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

/**
 * A row of text buttons (the footer of a dialog): each button has a text and a value, and a tap
 * tells the listener the button, its text, index and value. The first button takes the left
 * colour and background, the last the right ones, those between the middle ones. Colours may be
 * given as colour resources or as colours.
 */
public class GroupButtonUnSelected extends RelativeLayout {
    private final LinearLayout mBottomLayout;
    private CharSequence[] mTexts;
    private Object[] mValues;
    private int mColor;
    private int mColorLeft;
    private int mColorMiddle;
    private int mColorRight;
    private int mBgLeft;
    private int mBgMiddle;
    private int mBgRight;
    private LinearLayout.LayoutParams mFirstParams;
    private LinearLayout.LayoutParams mOtherParams;
    private Listener_CompoundChange mListener;

    public GroupButtonUnSelected(Context context) {
        this(context, null);
    }

    public GroupButtonUnSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBottomLayout = new LinearLayout(context);
        mBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        mBottomLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mBottomLayout, lp);
    }

    public LinearLayout getBottomLayout() {
        return mBottomLayout;
    }

    /** The row holding the buttons, in their order. */
    public LinearLayout getLayout() {
        return mBottomLayout;
    }

    /** A colour resource id (package 0x7f or 0x01) is read as such; anything else is a colour. */
    private int color(int c) {
        int pkg = c >>> 24;
        return (pkg == 0x7f || pkg == 0x01) ? getResources().getColor(c, null) : c;
    }

    public void setColor(int color) { mColor = color; mColorLeft = mColorMiddle = mColorRight = 0; refresh(); }
    public void setColorLeft(int color) { mColorLeft = color; refresh(); }
    public void setColorMiddle(int color) { mColorMiddle = color; refresh(); }
    public void setColorRight(int color) { mColorRight = color; refresh(); }

    /** Backgrounds (drawable resources) of the middle, the right (last) and the left (first) buttons. */
    public void setItemBackgrounds(int middle, int right, int left) {
        mBgMiddle = middle;
        mBgRight = right;
        mBgLeft = left;
        refresh();
    }

    public void setButtonBackgrounds(int middle, int right, int left) { setItemBackgrounds(middle, right, left); }
    public void setBackgroundID(int middle, int right, int left) { setItemBackgrounds(middle, right, left); }

    public void setItemLayoutParams(LinearLayout.LayoutParams first, LinearLayout.LayoutParams others) {
        mFirstParams = first;
        mOtherParams = others;
        for (int i = 0; i < mBottomLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = i == 0 ? mFirstParams : mOtherParams;
            mBottomLayout.getChildAt(i).setLayoutParams(lp != null ? new LinearLayout.LayoutParams(lp)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    public void setItemValue(Object[] values) { mValues = values; }

    public void setItems(CharSequence[] texts) {
        mTexts = texts;
        build(texts == null ? 0 : texts.length);
    }

    public void setItemsRes(int arrayId) { setItems(getResources().getTextArray(arrayId)); }
    public void setItemTextArray(int arrayId) { setItemsRes(arrayId); }
    public void setItemTexts(int arrayId) { setItemsRes(arrayId); }
    public void setTextArray(int arrayId, boolean show) {
        mTexts = getResources().getTextArray(arrayId);
        if (show) {
            build(mTexts.length);
        }
    }

    /** Shows count buttons; without texts, the values are their labels. */
    public void show(int count) { build(count); }

    public void setItemsSelectable(int index, boolean selectable) {
        if (index >= 0 && index < mBottomLayout.getChildCount()) {
            mBottomLayout.getChildAt(index).setEnabled(selectable);
        }
    }

    public void setCompoundChangeListener(Listener_CompoundChange listener) { mListener = listener; }

    private void build(int count) {
        mBottomLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            CharSequence text = mTexts != null && i < mTexts.length ? mTexts[i]
                    : (mValues != null && i < mValues.length ? String.valueOf(mValues[i]) : "");
            tv.setText(text);
            tv.setOnClickListener(v -> {
                if (mListener != null) {
                    Object value = mValues != null && index < mValues.length ? mValues[index] : null;
                    mListener.onCompoundChangeListener(v, ((TextView) v).getText(), index, value);
                }
            });
            LinearLayout.LayoutParams lp = i == 0 ? mFirstParams : mOtherParams;
            mBottomLayout.addView(tv, lp != null ? new LinearLayout.LayoutParams(lp)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    private void refresh() {
        int n = mBottomLayout.getChildCount();
        for (int i = 0; i < n; i++) {
            TextView tv = (TextView) mBottomLayout.getChildAt(i);
            boolean first = i == 0, last = i == n - 1 && n > 1;
            int c = first && mColorLeft != 0 ? mColorLeft : last && mColorRight != 0 ? mColorRight
                    : !first && !last && mColorMiddle != 0 ? mColorMiddle : mColor;
            if (c != 0) {
                tv.setTextColor(ColorStateList.valueOf(color(c)));
            }
            int bg = first ? mBgLeft : last ? mBgRight : mBgMiddle;
            if (bg != 0) {
                tv.setBackgroundResource(bg);
            }
        }
    }
}
