/*
 * Keeps one checked item among the CompoundButton_EX children of a LinearLayout, like a radio
 * group. A click goes through clickListener to indexOfView, which checks the clicked child and
 * unchecks the rest; then selectedIndex is updated and the text, the index and resolveValue() are
 * reported to the change listener. The setDefault methods set the check states and selectedIndex
 * without notifying anyone. resolveValue picks the reported value from itemValues, then itemTexts,
 * then the bare index. container must be set before any method that walks its children runs, and
 * every child must be a CompoundButton_EX.
 */
package com.torbedor.iReader.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

import java.util.LinkedHashMap;

/****
 * <PRE>
 * 仿Android RadioButton
 * </PRE>
 */
public abstract class BaseGroupButton extends ThemeRelativeLayout {

    public static final int DEFAULT_SELECT_MODE = 1;
    /**
     * 所有选择项的显示内容
     */
    public CharSequence[] itemTexts;

    /**
     * 选中项索引
     */
    public int selectedIndex;

    /**
     * 所有选择项的实际内容
     */
    public Object[] itemValues;

    /**
     * 保存View和背景资源ID的键值对
     */
    public LinkedHashMap<Integer, Integer> idBackgroundMap = new LinkedHashMap<Integer, Integer>();

    /**
     * 集合状态改变监听对象
     */
    public Listener_CompoundChange compoundChangeListener;
    /**
     * Parent of the option buttons; each child's index is the same index used in itemTexts and
     * itemValues.
     */
    public LinearLayout container;

    public BaseGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGroupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseGroupButton(Context context) {
        super(context);
    }

    /**
     * Clicks on the item already selected, or on a view outside container, leave selectedIndex
     * alone and fire no listener, so it fires only on a real change. indexOfView still runs first,
     * so a view outside container leaves every child unchecked.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = indexOfView(view);
            if (index >= 0 && index != selectedIndex) {
                selectedIndex = index;
                if (compoundChangeListener != null) {
                    // The listener gets the display text (null when there is none), the index and
                    // resolveValue().
                    compoundChangeListener.onCompoundChangeListener(BaseGroupButton.this, getItemText(selectedIndex), selectedIndex, resolveValue());
                }
            }
        }
    };

    public void onIndexChanged(int newIndex) {
    }

    /**
     * 将所有子View置为非选中状态
     * <p>
     * 如果有与指定View相同则为选项
     */
    public int indexOfView(View view) {
        // Compared by reference, so only the exact child object matches; -1 is returned when there
        // is no match, and every child is then unchecked.
        int index = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX tmp = (CompoundButton_EX) container.getChildAt(i);
            if (view == tmp) {
                tmp.setChecked(true);
                index = i;
            } else {
                tmp.setChecked(false);
            }
        }
        return index;
    }

    public Object getCurrValue() {
        // Same result as resolveValue(), so selectedIndex must be a valid index whenever
        // itemValues or itemTexts is set.
        return resolveValue();
    }

    public LinearLayout getLayout() {
        return container;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setCompoundChangeListener(Listener_CompoundChange changeListener) {
        this.compoundChangeListener = changeListener;
    }

    /**
     * 设置控件默认选中项
     *
     * @param index 选中项索引
     */
    public void setDefaultByIndex(int index) {
        // Reset first, so an index outside the child range leaves -1 and no child checked. The
        // change listener is not called.
        selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX temp = (CompoundButton_EX) container.getChildAt(i);
            if (i == index) {
                temp.setChecked(true);
                selectedIndex = i;
                continue;
            } else {
                temp.setChecked(false);
            }
        }
    }

    /**
     * 设置控件默认选中项
     * <p>
     * 实际内容值方式，与setDefaultByIndex方法需要二选一
     *
     * @param value 选中项值
     */
    public void setDefaultByValue(Object value) {
        // Matches with equals against itemValues, so value must be non-null. Children past the end
        // of itemValues, or all of them when itemValues is null, are unchecked. If several values
        // are equal, each match stays checked and the last one sets selectedIndex.
        selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX temp = (CompoundButton_EX) container.getChildAt(i);
            if (itemValues != null && itemValues.length > i && value.equals(itemValues[i])) {
                temp.setChecked(true);
                selectedIndex = i;
                continue;
            } else {
                temp.setChecked(false);
            }
        }
    }

    /**
     * 设置每个选项对应的实际值
     * <p>
     * 需要与默认显示的顺序对应
     *
     * @param values
     */
    public void setItemValue(Object[] values) {
        // Kept as given; its order must follow the child order, because every lookup uses the
        // child index.
        itemValues = values;
    }

    /**
     * 更新所有选项的显示文字
     */
    public void refreshChildTexts() {
        // An exception is caught and logged. For example, with 2 entries in itemTexts and 3
        // children, children 0 and 1 get their new text and the third keeps its old text.
        try {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                CompoundButton child = (CompoundButton_EX) container.getChildAt(i);
                child.setText(itemTexts[i]);
                child.invalidate();
            }
        } catch (Exception e) {
            LOG.I("LOG", "GroupButtonBase invalidateChild error!!!");
        }
    }

    public Object resolveValue() {
        Object result;
        // Order of preference is values, then texts, then the index itself. With itemValues null,
        // itemTexts {"A","B"} and selectedIndex 1 the result is "B"; with both arrays null it is
        // the boxed 1.
        if (itemValues != null) {
            result = itemValues[selectedIndex];
        } else if (itemTexts != null) {
            result = itemTexts[selectedIndex];
        } else {
            result = selectedIndex;
        }
        return result;
    }

    public void onThemeChange() {
    }

    /**
     * 获取每个选项对应的显示文字
     */
    public CharSequence getItemText(int selectedIndex) {
        // A missing array or an out-of-range index gives null instead of an exception.
        if (null != itemTexts && selectedIndex >= 0 && selectedIndex < itemTexts.length)
            return itemTexts[selectedIndex];
        return null;
    }


    /**
     * 某个Object类型的Item item使用指定drawable作为背景
     *
     * @param pos   item值
     * @param resid drawable资源ID
     */
    public void setItemBackground(Object pos, int resid) {
        // Every child whose value equals pos gets the background, so duplicate values all change;
        // pos must be non-null.
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX temp = (CompoundButton_EX) container.getChildAt(i);
            if (itemValues != null && itemValues.length > i && pos.equals(itemValues[i])) {
                temp.setBackgroundResourceId(resid);
            }
        }
    }

    public void setBackgroundAt(int index, int drawableRes) {
        // An index outside the child range changes nothing.
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX temp = (CompoundButton_EX) container.getChildAt(i);
            if (i == index) {
                temp.setBackgroundResourceId(drawableRes);
            }
        }
    }

    /**
     * 将自定义view与其对应的drawable资源ID保存在键值对中
     */
    public void putIdBackground(Integer viewId, int drawableResId) {
        // A repeated viewId replaces its drawable but keeps its first position in iteration order.
        idBackgroundMap.put(viewId, drawableResId);
    }
}
