/*
 * Shows the second-level items of one preference category inside a CIRQUE_SIZE square, drawn over
 * a dashed CirqueView. The first bind fixes the slots. Up to eight items get eight TextViews bound
 * one to one. Longer lists get seven TextViews plus an image slot at IMAGE_INDEX and are paged
 * seven at a time, and the category's sortOrder carries the position from one bind to the next.
 * Each slot's click reaches the PrefListener as onExpandClick with this container and the clicked
 * view, and each TextView carries its item as its tag.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import app.preference.Dimens;
import app.preference.PrefListener;
import app.preference.PreferenceTables;

public class ExpandViewContainer extends ViewGroup {
    public static final int IMAGE_INDEX = 1;
    /**
     * A category with at most ROW_LIMIT + 1 = 8 items fits in the ITEM_COUNT slots. A longer one
     * gives one slot to the image and pages through the other ROW_LIMIT slots.
     */
    public static final int ROW_LIMIT = 7;
    public static final int ITEM_COUNT = 8;
    public CirqueView cirqueView;
    public int mode;
    public PrefListener listener;
    /**
     * Holds only the item slots, in creation order. The CirqueView is a child of the group but not
     * of this list, so measuring and layout handle it separately.
     */
    public ArrayList<View> children = new ArrayList<>();

    public ExpandViewContainer(Context context, int mode) {
        super(context);
        this.mode = mode;
        initView();
    }

    public ExpandViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ArrayList<View> getChildren() {
        return children;
    }

    public CirqueView getCirqueView() {
        return cirqueView;
    }

    public void initView() {
        // The circle is added as the first child, so the slots added later are drawn on top of it.
        addCirqueView();
    }


    public final void addTextViewsFew() {
        // Slots are created only while the list is empty, so the first bind decides the slot
        // layout and later binds reuse the same views.
        if (children.size() == 0) {
            for (int i = 0; i < ITEM_COUNT; i++) {
                addTextView();
            }
        }
    }

    public final void addCirqueView() {
        cirqueView = new CirqueView(getContext(), mode);
        addView(cirqueView);
    }

    public final void addTextViewsWithImage() {
        if (children.size() == 0) {
            for (int i = 0; i < ITEM_COUNT; i++) {
                if (i == IMAGE_INDEX) {
                    FrameLayout frame = new FrameLayout(getContext());
                    ImageView image = new ImageView(getContext());
                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onExpandClick(ExpandViewContainer.this, frame);
                            }
                        }
                    });
                    frame.addView(image);
                    addView(frame);
                    children.add(frame);
                } else {
                    addTextView();
                }
            }
        }
    }

    public final void addTextView() {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpandClick(ExpandViewContainer.this, text);
                }
            }
        });
        addView(text);
        children.add(text);
    }

    public void bind(PreferenceCategory preferenceCategory) {
        bindData(preferenceCategory);
    }

    public void bindData(PreferenceCategory preferenceCategory) {
        List<PreferenceCategory.PreferenceItem2> items = preferenceCategory.getItems();
        int size = items.size();
        if (size <= ROW_LIMIT + 1) {
            addTextViewsFew();
        } else {
            addTextViewsWithImage();
        }
        int index = size - 1;
        if (size <= ROW_LIMIT + 1) {
            bindTextViews(preferenceCategory, items);
        } else {
            bindItemsWithImage(preferenceCategory, items, index);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every slot is centred on the same point of the container, and the circle then covers the
        // whole measured area.
        layoutChildren();
        layoutCirqueView();
    }

    public final void layoutCirqueView() {
        cirqueView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public final void layoutChildren() {
        View view;
        for (int i = 0; i < children.size(); i++) {
            view = children.get(i);
            int left = getMeasuredWidth() / 2 - view.getMeasuredWidth() / 2;
            int top = getMeasuredHeight() / 2 - view.getMeasuredHeight() / 2;
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view;
        for (int i = 0; i < children.size(); i++) {
            view = children.get(i);
            // OR-ing EXACTLY with a size builds an exact measure spec, so each slot is ITEM_SIZE
            // square and both the circle and this group are CIRQUE_SIZE square.
            view.measure(MeasureSpec.EXACTLY | Dimens.ITEM_SIZE, MeasureSpec.EXACTLY | Dimens.ITEM_SIZE);
        }
        cirqueView.measure(MeasureSpec.EXACTLY | Dimens.CIRQUE_SIZE, MeasureSpec.EXACTLY | Dimens.CIRQUE_SIZE);
        setMeasuredDimension(Dimens.CIRQUE_SIZE, Dimens.CIRQUE_SIZE);
    }

    /**
     * 循环绑定，思路：
     * 1、位置key不变，名称value左移或者右移
     * 2、位置key左移或者右移，名称value不变
     */
    public final void bindItemsWithImage(PreferenceCategory catg, List<PreferenceCategory.PreferenceItem2> items, int index) {
        // sortOrder holds the index of the last item shown, with 0 treated as "start from the
        // beginning", and leftCount counts the items after it. Example with ten items (index 9):
        // sortOrder 0 gives leftCount 10, so the slots take items 0 to 6 and 6 is stored. On the
        // next bind leftCount is 3, so the slots take items 7, 8 and 9, then wrap through which to
        // items 0 to 3, and 3 is stored.
        int sortOrder = catg.getSortOrder();
        int leftCount = index - sortOrder;
        if (sortOrder == 0) {
            leftCount = leftCount + 1;
        }
        // When the last item shown was the final one, paging restarts at item 0. leftCount is at
        // least 8 on this path, so the whole page reads straight from the start.
        if (sortOrder == index) {
            leftCount = index + 0;
            sortOrder = 0;
        }
        TextView child;
        int which = 0;
        int loopCount = 0;
        for (int i = 0; i < children.size(); i++) {
            if (i == IMAGE_INDEX) {
                FrameLayout frame = (FrameLayout) children.get(i);
                frame.setBackgroundResource(PreferenceTables.getIcon2nd(catg.getCategoryId()));
                ImageView image = (ImageView) frame.getChildAt(0);
                image.setScaleType(ImageView.ScaleType.CENTER);
                Drawable drawable = getResources().getDrawable(PreferenceTables.getRefreshIcon(catg.getCategoryId()));
                drawable.setBounds(0, 0, Util.dipToPixel2(28), Util.dipToPixel2(28));
                image.setImageDrawable(drawable);
            } else {
                child = (TextView) children.get(i);
                PreferenceCategory.PreferenceItem2 item;
                // With seven or more items left, the page reads straight on. Otherwise the
                // remaining items come first and the rest of the page is filled from the start of
                // the list.
                if (leftCount >= ROW_LIMIT) {
                    item = items.get(sortOrder == 0 ? sortOrder + loopCount : sortOrder + 1 + loopCount);
                    loopCount = loopCount + 1;
                } else {
                    if (loopCount < leftCount) {
                        item = items.get(sortOrder == 0 ? sortOrder + loopCount : sortOrder + 1 + loopCount);
                        loopCount = loopCount + 1;
                    } else {
                        item = items.get(which);
                        which = which + 1;
                    }
                }
                bindTextItem(catg, child, item);
            }
        }
        // The stored sortOrder is the list index of the last item placed on this page.
        if (leftCount >= ROW_LIMIT) {
            catg.setSortOrder(sortOrder == 0 ? sortOrder + loopCount -1: sortOrder + loopCount);
        } else {
            catg.setSortOrder(which - 1);
        }
    }

    public final void bindTextViews(PreferenceCategory catg, List<PreferenceCategory.PreferenceItem2> items) {
        for (int i = 0; i < children.size(); i++) {
            // Each slot takes the item at its own position, so this path expects at least as many
            // items as there are slots.
            TextView child = (TextView) children.get(i);
            PreferenceCategory.PreferenceItem2 item;
            item = items.get(i);
            bindTextItem(catg, child, item);
        }
    }

    public final void bindTextItem(PreferenceCategory catg, TextView child, PreferenceCategory.PreferenceItem2 item) {
        String src = item.getItemName();
        // For category 2 this one label is replaced by a form without the slash before it is
        // formatted.
        if (catg.getCategoryId() == 2 && "惊悚/恐怖".equals(src)) {
            src = "惊悚恐怖";
        }
        child.setText(formatLabel(src));
        child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        child.setTag(item);
        // Checked items get white text on the category's selected background. Unchecked items use
        // the category colour on the normal background.
        if (item.isChecked()) {
            child.setTextColor(Color.WHITE);
            child.setBackgroundResource(PreferenceTables.getSelectedIcon2nd(catg.getCategoryId()));
        } else {
            child.setTextColor(getResources().getColor(PreferenceTables.getBgColor(catg.getCategoryId())));
            child.setBackgroundResource(PreferenceTables.getIcon2nd(catg.getCategoryId()));
        }
    }

    public final String formatLabel(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // Labels longer than three characters are cut to five and broken after the second, so a
        // seven-character name becomes two characters, a newline and the next three. Labels of up
        // to three characters stay unchanged, and null or empty input gives an empty string.
        if (src.length() > 3) {
            if (src.length() > 5) {
                src = src.substring(0, 5);
            }
            src = src.substring(0, 2) +
                    "\n" +
                    src.substring(2, src.length());
        }
        return src;
    }

    public void setListener(PrefListener listener) {
        this.listener = listener;
    }
}
