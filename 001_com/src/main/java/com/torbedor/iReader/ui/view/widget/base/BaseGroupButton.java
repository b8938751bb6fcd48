/*
 * Drives a single-choice group of CompoundButton_EX children held in mContainer, with labels
 * (mLabels) and optional values (mValues) indexed by child position. The click listener ocLis
 * checks the clicked child, unchecks the others, updates mSelectedIndex and passes the label,
 * index and resolved value to the CompoundChangeListener. The setDefault methods change the
 * selection in code without notifying the listener.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

import listener.CompoundChangeListener;

import java.util.LinkedHashMap;

public abstract class BaseGroupButton extends ThemeRelativeLayout {
public static final int DEFAULT_VALUE= 1;
    public LinearLayout mContainer;
    public CharSequence[] mLabels;
    public Object[] mValues;
    public LinkedHashMap<Integer, Integer> resMap = new LinkedHashMap<Integer, Integer>();
    public int mSelectedIndex;//选中的索引 
    public CompoundChangeListener mCompoundChangeListener;

    public void setCompoundChangeListener(CompoundChangeListener lis) {
        mCompoundChangeListener = lis;
    }

    public OnClickListener ocLis = new OnClickListener() {

        @Override
        public void onClick(View v) {

            int index = indexOfView(v);
            // The listener fires only when the clicked view is a child and differs from the
            // current selection; clicking the already checked item again does nothing.
            if (index >= 0 && index != mSelectedIndex) {
                mSelectedIndex = index;
                if (mCompoundChangeListener != null) {
                    mCompoundChangeListener.onCompoundChanged(BaseGroupButton.this, getNameValue(index), index, resolveCurrentValue());
                }
            }
        }
    };

    public BaseGroupButton(Context context) {
        super(context);
    }

    public BaseGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGroupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTheme() {
    }

    /**
     * 找到View在 LinearLayout 的索引,并只选中该View
     */
    public int indexOfView(View v) {

        int pos = -1;
        // Every child is cast to CompoundButton_EX, so the container must hold only those; if v is
        // not a child, every button ends up unchecked and -1 is returned.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            CompoundButton_EX btn = ((CompoundButton_EX) mContainer.getChildAt(i));
            if (v == btn) {
                ((CompoundButton_EX) mContainer.getChildAt(i)).setChecked(true);
                pos = i;
            } else {
                ((CompoundButton_EX) mContainer.getChildAt(i)).setChecked(false);
            }
        }
        return pos;
    }

    public void setItemValue(Object[] values) {
        mValues = values;
    }

    public CharSequence getNameValue(int index) {
        CharSequence value = null;
        // Returns null when there is no label array or the index falls outside it, e.g. -1.
        if (mLabels != null && index >= 0 && index < mLabels.length) {
            value = mLabels[index];
        }
        return value;
    }

    public void invalidateChild() {
        // Labels are matched to children by position; any exception, e.g. fewer labels than
        // children, is logged and ends the loop.
        try {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                CompoundButton_EX btn = (CompoundButton_EX) mContainer.getChildAt(i);
                btn.setText(mLabels[i]);
                btn.invalidate();
            }
        } catch (Exception e) {
            LOG.I("LOG", "GroupButtonBase invalidateChild error!!!");
        }
    }

    public void show(int values) {
    }

    public void setDefaultByIndex(int index) {
        // An index with no matching child leaves every button unchecked and the selection at -1.
        mSelectedIndex = -1;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            CompoundButton_EX compon = ((CompoundButton_EX) mContainer.getChildAt(i));
            if (i == index) {
                compon.setChecked(true);
                mSelectedIndex = i;
            } else {
                compon.setChecked(false);
            }
        }
    }

    public void setDefaultByValue(Object value) {
        mSelectedIndex = -1;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            CompoundButton_EX compon = ((CompoundButton_EX) mContainer.getChildAt(i));
            // value must be non-null since equals is called on it; children beyond the end of
            // mValues stay unchecked, and if several values match, all of them are checked and the
            // last becomes the selection.
            if (mValues != null && mValues.length > i) {
                if (value.equals(mValues[i])) {
                    compon.setChecked(true);
                    mSelectedIndex = i;
                } else {
                    compon.setChecked(false);
                }
            } else {
                compon.setChecked(false);
            }
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void updateBgByIndex(int index, int resId) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            CompoundButton_EX compon = ((CompoundButton_EX) mContainer.getChildAt(i));
            if (i == index) {
                compon.setBackgroundResourceId(resId);
            }
        }
    }

    public void updateBgByValue(Object value, int resId) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            CompoundButton_EX compon = ((CompoundButton_EX) mContainer.getChildAt(i));
            // Every child whose value equals the argument gets the background, not only the first.
            if (mValues != null && mValues.length > i) {
                if (value.equals(mValues[i])) {
                    compon.setBackgroundResourceId(resId);
                }
            }
        }
    }

    /**
     * 获取当前值 如果没有设定values且控件又存在labels数组 则value为 label的值
     */
    public Object resolveCurrentValue() {
        Object value;
        // Values take precedence over labels, and with neither the index itself is returned; e.g.
        // no values, labels {"A","B"} and index 1 give "B". The index must be valid for whichever
        // array is read.
        if (mValues != null) {
            value = mValues[mSelectedIndex];
        } else {
            if (mLabels == null) {
                value = mSelectedIndex;
            } else {
                value = mLabels[mSelectedIndex];
            }
        }
        return value;
    }

    public Object getCurrValue() {
        return resolveCurrentValue();
    }
    public void put(Integer key,int value ){
    	   // Stores a key-to-value pair in the insertion-ordered resMap; a repeated key overwrites
    	   // its value but keeps its original position.
    	   resMap.put(key, value);
    }
}
