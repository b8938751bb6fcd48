package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section headers stay pinned at its top while their section scrolls by. The
 * adapter says which row types are headers; the header of the first visible row is drawn over
 * the top, with a soft shadow under it when the shadow is on.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean mShadowVisible = true;
    private View mPinned;
    private int mPinnedPosition = -1;
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        invalidate();
    }

    private int headerPosition(int first) {
        ListAdapter a = getAdapter();
        if (!(a instanceof PinnedSectionListAdapter) && !(a instanceof android.widget.WrapperListAdapter
                && ((android.widget.WrapperListAdapter) a).getWrappedAdapter() instanceof PinnedSectionListAdapter)) {
            return -1;
        }
        PinnedSectionListAdapter p = a instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) a
                : (PinnedSectionListAdapter) ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
        for (int i = Math.min(first, a.getCount() - 1); i >= 0; i--) {
            int j = a == p ? i : i - getHeaderViewsCount();
            if (j >= 0 && j < p.getCount() && p.isItemViewTypePinned(p.getItemViewType(j))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int pos = getAdapter() == null || getChildCount() == 0 ? -1 : headerPosition(getFirstVisiblePosition());
        if (pos < 0 || (pos == getFirstVisiblePosition() && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        if (pos != mPinnedPosition || mPinned == null) {
            mPinned = getAdapter().getView(pos, pos == mPinnedPosition ? mPinned : null, this);
            mPinnedPosition = pos;
            int ws = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            mPinned.measure(ws, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinned.layout(0, 0, mPinned.getMeasuredWidth(), mPinned.getMeasuredHeight());
        }
        // The next header pushes the pinned one up.
        int offset = 0;
        int next = -1;
        for (int i = pos + 1; i <= getLastVisiblePosition() && next < 0; i++) {
            if (headerPosition(i) == i) {
                next = i;
            }
        }
        if (next > pos) {
            View nextView = getChildAt(next - getFirstVisiblePosition());
            if (nextView != null && nextView.getTop() < mPinned.getHeight()) {
                offset = nextView.getTop() - mPinned.getHeight();
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinned.draw(canvas);
        if (mShadowVisible) {
            mShadow.setBounds(0, mPinned.getHeight(), mPinned.getWidth(), mPinned.getHeight() + 8);
            mShadow.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinned = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

}
