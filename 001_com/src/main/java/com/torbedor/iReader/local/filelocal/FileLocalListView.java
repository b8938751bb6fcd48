/*
 * A ListView that, when its sort type is 1, draws a pinned group label over the top of the list.
 * The label is a separately inflated layout that is measured, laid out and drawn by hand in
 * dispatchDraw. Its text is the coverPath of the first visible adapter item, and its height is
 * copied from the first visible child tagged as a FileListAdapter.LabelViewHolder. Touches reach a
 * TouchDetector only after setListenerLabelCall installs it. Its TapListener reports a single tap
 * inside the label band to the OnLabelClickListener.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.read.R;

import app.book.model.BookFile;

import app.bookshelf3.FileListAdapter;

import filebrowser.OnLabelClickListener;

public class FileLocalListView extends ListView {
    /**
     * Inflated with a null parent, so it is never attached to the view tree and only appears
     * through the manual draw in dispatchDraw.
     */
    public View labelLayout;
    public FileListAdapter adapter;
    public TextView labelView;
    public int labelLeft, labelTop, labelRight, labelBottom;
    /**
     * Stays -1 until a label row has been on screen; while negative, dispatchDraw measures the
     * label with an unspecified height, and onSingleTapUp compares tap positions against -1.
     */
    public int labelHeight = -1;
    public int sortType;
    /**
     * Zero or negative vertical shift applied to the canvas before drawing the label, so the
     * pinned label slides up as the next label row reaches the top.
     */
    public int labelOffset;
    public BookFile currentItem;
    /**
     * Top of the list's padded content area; the pinned label is laid out from here down to
     * labelBottom.
     */
    public int labelTopEdge;
    public TouchDetector gestureDetector;
    public OnLabelClickListener listener;
    public LayoutInflater inflater = null;

    public FileLocalListView(Context context) {
        super(context);
        // The inflater is kept in the field as well; the two other constructors do the same work
        // through initLabelView.
        labelLayout = (inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_browser_label_layout, null);
        labelView = (TextView) labelLayout.findViewById(R.id.file_list_label_text);
    }

    /**
     * Static accessors let the anonymous touch listener and TapListener reach these fields through
     * an explicit owner.
     */
    public static TouchDetector getTouchDetectorOf(FileLocalListView owner) {
        return owner.gestureDetector;
    }

    public static int getSortTypeOf(FileLocalListView owner) {
        return owner.sortType;
    }

    public static int getLabelHeightOf(FileLocalListView owner) {
        return owner.labelHeight;
    }

    // Pins the label of the first visible item on top of the list and pushes it up as the next label arrives.
    @Override
    public void dispatchDraw(Canvas c) {
        // Rows are drawn first so that the pinned label is painted over them.
        super.dispatchDraw(c);
        // Nothing is pinned in other sort orders or while the list has no visible rows.
        if (sortType != 1 || getChildCount() <= 0) {
            return;
        }
        View item = null;

        try {
            // If the adapter is missing or is not a FileListAdapter, the exception is caught below
            // and this frame has no pinned label.
            adapter = (FileListAdapter) getAdapter();
            int position = getFirstVisiblePosition();
            currentItem = adapter.getItem(position);
            int itemNum = getChildCount();
            // Finds the first visible child that is a label row; if none is visible, labelHeight
            // keeps its value from an earlier frame and item stays null.
            for (int k = 0; k < itemNum; k++) {
                View temp = getChildAt(k);
                if (temp.getTag() instanceof FileListAdapter.LabelViewHolder) {
                    labelHeight = temp.getMeasuredHeight();
                    item = temp;
                    break;
                }
            }
            labelLeft = getLeft() + getLeftPaddingOffset();
            labelTopEdge = getTop() + getTopPaddingOffset();
            labelRight = getRight() - getRightPaddingOffset();
            labelBottom = labelTopEdge + labelHeight;
            labelOffset = 0;
            labelTop = 0;
            if (item != null) {
                labelTop = item.getTop();
            }
            // Pushes the pinned label up while the next label row overlaps it: with labelHeight 40
            // and that row's top at 25, labelOffset is -15. A row at 0 or at 40 and below leaves
            // the offset at 0.
            if (labelTop > 0 && labelTop < labelHeight) {
                labelOffset = labelTop - labelHeight;
            }
            if (currentItem != null) {
                // With no item at the first position the label keeps its previous text.
                labelView.setText(currentItem.coverPath);
            }
            // At the very top of the list with the first label row below the top edge, the real
            // row is already in view, so no copy is drawn.
            if (position == 0 && labelTop > 0) {
                return;
            }
            // Width is fixed to the list's padded width; height is fixed to labelHeight, or left
            // unspecified while it is still -1.
            labelLayout.measure(View.MeasureSpec.makeMeasureSpec(labelRight - labelLeft, View.MeasureSpec.EXACTLY),
                    labelHeight < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            : View.MeasureSpec.makeMeasureSpec(labelHeight, View.MeasureSpec.EXACTLY));
            labelLayout.layout(labelLeft, labelTopEdge, labelRight, labelBottom);
            // The save and restore keep the label's translation from affecting anything drawn
            // later on this canvas.
            c.save();
            c.translate(0, labelOffset);
            labelLayout.draw(c);
            c.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    public int getSortType() {
        return sortType;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Until this is called gestureDetector is null and no touch listener is set, so the anonymous
     * listener below never dereferences a null detector.
     */
    public void setListenerLabelCall(OnLabelClickListener listener) {
        this.listener = listener;
        gestureDetector = new TouchDetector(new TapListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true here makes the ListView skip its own onTouchEvent for that event,
                // following the OnTouchListener contract.
                return FileLocalListView.getTouchDetectorOf(FileLocalListView.this).onTouchEvent(motionEvent);
            }
        });
    }

    public void setSortType(int type) {
        sortType = type;
    }

    /**
     * Shared setup for the two XML constructors; it mirrors the single-argument constructor.
     */
    private void initLabelView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        labelLayout = inflater.inflate(R.layout.file_browser_label_layout, null);
        labelView = (TextView) labelLayout.findViewById(R.id.file_list_label_text);
    }

    public FileLocalListView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initLabelView(context);
    }

    public FileLocalListView(Context context, AttributeSet attributes, int type) {
        super(context, attributes, type);
        initLabelView(context);
    }

    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event2, float param, float paramLong) {
            return super.onScroll(event, event2, param, paramLong);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return super.onSingleTapConfirmed(event);
        }

        // A tap on the pinned label opens the label selection.
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Adapter adapter = FileLocalListView.this.getAdapter();
            // The Y position is relative to the list, so only taps within the top labelHeight
            // pixels count. An empty or missing adapter, or a missing listener, falls through to
            // the default handling.
            if (event.getY() < FileLocalListView.getLabelHeightOf(FileLocalListView.this) && listener != null && adapter != null && adapter.getCount() > 0) {
                if (FileLocalListView.getSortTypeOf(FileLocalListView.this) == 1) {
                    listener.onLabelClick();
                    return true;
                }
            }
            return super.onSingleTapUp(event);
        }
    }

    /**
     * A plain GestureDetector subclass whose onTouchEvent only delegates to the superclass.
     */
    public class TouchDetector extends GestureDetector {
        public TouchDetector(GestureDetector.OnGestureListener paramOnGestureListener) {
            super(paramOnGestureListener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent2) {
            return super.onTouchEvent(motionEvent2);
        }
    }
}
