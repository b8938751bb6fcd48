/*
 * A ListView that draws a sticky label over its top edge, showing the author of the LocalBook in
 * the first visible row. After the rows are drawn, dispatchDraw looks for the first visible row
 * tagged with itemType 1. That row gives the label's height and pushes the label upward as it
 * scrolls up under it. Every row view must carry a LocalBook tag, and any exception while drawing
 * is caught and printed. Touches inside the label's bounds go only to the label. After
 * setListenerLabelCall, a tap on the label reports OnLabelClickListener.onLabelClick.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.read.R;

import filebrowser.OnLabelClickListener;

import d9.LocalBook;

public class AlreBexListView extends ListView {
    public int stickyOffset;
    public int sortType;
    /**
     * Stays -1 until a row with itemType 1 has been seen. Measuring then uses UNSPECIFIED height,
     * and bottom comes out one pixel above top.
     */
    public int headerHeight = -1;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int translateY;
    public LabelGestureDetector gestureDetector;
    public LocalBook headerItem;
    public View labelView;
    public TextView labelText;
    public OnLabelClickListener labelListener;

    public LayoutInflater inflater = null;
    public Rect hitRect = new Rect();

    public AlreBexListView(Context context) {
        super(context);
        init(context);
    }

    public AlreBexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlreBexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        labelView = inflater.inflate(R.layout.file_browser_label_layout, null);
        labelText = labelView.findViewById(R.id.file_list_label_text);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tagView = null;
        try {
            // An empty list draws no label.
            if (getChildCount() <= 0) {
                return;
            }

            int position = getFirstVisiblePosition();
            View viewHead = getChildAt(0);
            LocalBook adapterBook = (LocalBook) viewHead.getTag();
            headerItem = adapterBook;
            int firstVisiblePosition = position;

            int index = 0;
            int count = getChildCount();
            while (index < count) {
                View v = getChildAt(index);
                LocalBook adapterBook2 = (LocalBook) v.getTag();
                if (adapterBook2.itemType == 1) {
                    tagView = v;
                    // The label height is that row's height plus two divider heights. For example,
                    // a 60 px row with 2 px dividers gives 64.
                    headerHeight = v.getMeasuredHeight() + getDividerHeight() * 2;
                    break;

                }
                index++;
            }

            // The label is laid out from the list's own left, top and right, inset by the padding
            // offsets, and is headerHeight tall.
            left = getLeft() + getLeftPaddingOffset();
            top = getTop() + getTopPaddingOffset();
            right = getRight() - getRightPaddingOffset();
            bottom = top + headerHeight;
            translateY = 0;
            stickyOffset = 0;
            if (null != tagView) {
                // With headerHeight 64, divider 2 and the itemType 1 row's top at 42, stickyOffset
                // is 40. Since 0 < 40 < 64, translateY is -24 and the label is drawn 24 px higher,
                // as if the coming row pushes it out. At 0 or below, or at 64 or above, it stays
                // at 0.
                stickyOffset = tagView.getTop() - getDividerHeight();
                if (stickyOffset > 0 && stickyOffset < headerHeight) {
                    translateY = stickyOffset - headerHeight;
                }
            }

            if (headerItem != null) {
                labelText.setText(headerItem.author);
            }

            // At the very top of the list, with an itemType 1 row still below the top edge, no
            // overlay is drawn.
            if (firstVisiblePosition == 0) {
                if (stickyOffset > 0) {
                    return;
                }
            }

            labelView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                    headerHeight < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            : View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
            labelView.layout(left, top, right, bottom);
            // Save and restore keep the translation from affecting anything drawn on the canvas
            // later.
            canvas.save();
            canvas.translate(0, translateY);
            labelView.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        try {
            // Uses the bounds the label got in the last dispatchDraw. Before any layout these are
            // empty, so all touches reach the list.
            labelView.getHitRect(hitRect);
            // Touches inside the label go to the label alone, so tapping the label reports the
            // event as handled and the row under it is not touched.
            if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                labelView.dispatchTouchEvent(ev);
                return true;
            }

            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    public int getSortType() {
        return sortType;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Every touch on the label goes to the gesture detector, and the listener returns true, so the
     * label consumes all its events.
     */
    public void setListenerLabelCall(OnLabelClickListener listenerLabelCall) {
        labelListener = listenerLabelCall;
        gestureDetector = new LabelGestureDetector(new GestureTapListener());

        labelView.setClickable(true);
        labelView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Only onSingleTapUp changes behavior. The other callbacks pass through to the default
     * listener.
     */
    public class GestureTapListener extends GestureDetector.SimpleOnGestureListener {

        public GestureTapListener() {

        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        /**
         * A tap counts as a label click only when its Y is less than headerHeight, a listener is
         * set and the adapter has at least one item. Otherwise it falls back to the default
         * result.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            Adapter adapter = getAdapter();
            if (e.getY() < headerHeight) {
                if (labelListener != null && adapter != null && adapter.getCount() > 0) {
                    labelListener.onLabelClick();
                    return true;
                }
            }

            return super.onSingleTapUp(e);
        }
    }

    /**
     * Passes events to GestureDetector unchanged.
     */
    public class LabelGestureDetector extends GestureDetector {

        public LabelGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }
}
