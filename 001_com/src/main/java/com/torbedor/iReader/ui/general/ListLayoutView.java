/*
 * A vertical LinearLayout that creates one child per adapter item, up to itemLimit, and does no
 * scrolling or view recycling. setAdapter attaches a shared DataSetObserver, and every change
 * notification tears down all rows and builds them again. Rows get click handlers from
 * onItemClickListener whether it is set before or after the adapter. onMeasure stacks the rows'
 * heights and stops measuring once maxHeight would be passed.
 */
package com.torbedor.iReader.ui.general;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class ListLayoutView extends LinearLayout {
    public BaseAdapter adapter = null;
    public AdapterView.OnItemClickListener onItemClickListener = null;
    public int itemLimit = -1;
    public int maxHeight = -1;

    /**
     * Built once in the constructor and moved from the old adapter to the new one in setAdapter,
     * so only the current adapter can trigger a rebuild.
     */
    public final DataSetObserver dataSetObserver;

    public ListLayoutView(Context context) {
        this(context, null);
    }

    public ListLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Listen();
            }
        };

    }

    /**
     * @param itemLimit 只显示前itemLimit个
     */
    public void setAdapter(BaseAdapter adapter, int itemLimit) {
        this.itemLimit = itemLimit;
        setAdapter(adapter);
    }

    /**
     * adapter must not be null, because it is registered and counted immediately.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        Listen();
    }

    /**
     * Rebinds rows in place by passing each one as convertView, and discards the view that getView
     * returns. This only updates rows when the adapter fills the view it is given. It never adds
     * or removes rows, and it needs an adapter set first.
     */
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            adapter.getView(i, getChildAt(i), this);
        }
    }

    private void Listen() {
        removeAllViews();
        final int childCount;
        if (adapter.getCount() == 0) {
            childCount = 0;
        } else {
            // For example, with 10 items: an itemLimit of 3 gives 3 rows and -1 gives 10. With 2
            // items and an itemLimit of 3, it gives 2 rows.
            childCount = adapter.getCount() < itemLimit || itemLimit == -1 ? adapter.getCount() : itemLimit;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = adapter.getView(i, null, this);
            // The tag holds the row position passed to onItemClick. The parent argument is null
            // and the id is 0.
            child.setTag(i);
            if (onItemClickListener != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(null, child, (Integer) child.getTag(), 0);
                    }
                });
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(child, lp);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightPadding = getPaddingTop() + getPaddingBottom();
        int widthPadding = getPaddingLeft() + getPaddingRight();


        int height = heightPadding;
        int maxWidth = widthPadding;

        int count = getChildCount();
        if (count > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // let children measure their full height when only bounded by an upper limit
            if (MeasureSpec.AT_MOST == heightMode) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, height);
                int childMeisureHeight = child.getMeasuredHeight();
                height += childMeisureHeight;
                maxWidth = Math.max(maxWidth, widthPadding + child.getMeasuredWidth());
                // The row just measured is already included in height, so this stops when one more
                // row of the same height would pass maxHeight. With maxHeight 300 and 100px rows,
                // the loop breaks after the third row at height 300, and later rows are left
                // unmeasured. A maxHeight of 0 or -1 disables the check.
                if (maxHeight > 0 && maxHeight < height + childMeisureHeight) {
                    break;
                }
            }
        }
        // The summed height and the widest row plus padding are set directly, without being
        // resolved against the parent's measure spec.
        setMeasuredDimension(maxWidth, height);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /*设置每个item的点击事件*/
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Clearing with null removes the click handlers from existing rows.
        if (getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (this.onItemClickListener == null) {
                child.setOnClickListener(null);
                continue;
            }
            // The listener is read from the field at click time, so replacing the field affects
            // rows that are already attached.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListLayoutView.this.onItemClickListener.onItemClick(null, child, (Integer) child.getTag(), 0);
                }
            });
        }
    }
}
