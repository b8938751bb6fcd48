/*
 * Draws a sticky section header over the top of the list when sortType is 1; rows whose BookFile
 * is pending act as section labels. The header text comes from the adapter's label before the
 * first visible row, and the header is shifted up as the next label row reaches the top.
 * setListenerLabelCall installs a gesture detector so that single taps within the header height go
 * to the label listener. The hosting activity sets sortType from its load message.
 */
package com.torbedor.iReader.local.ui;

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

public class LocalListView extends ListView {
    /**
     * Stays -1 until a label row is seen on screen; dispatchDraw then measures the header with an
     * unspecified height and tap detection never matches.
     */
    public int labelHeight = -1;
    /**
     * 悬浮部分
     */
    public TextView labelText;
    public LayoutInflater inflater = null;
    public BookFile stickyItem;
    public int sortType;
    /**
     * Negative vertical shift applied to the header so the next label row can push it up.
     */
    public int labelOffsetY;
    public int labelBottom;
    public int labelRight;
    public int labelLeft;
    public int labelChildTop;
    public int listTop;
    public View labelView;
    public OnLabelClickListener labelListener;
    public LabelGestureDetector gestureDetector;
    public View labelChild;
    /**
     * 文件列表适配器
     */
    public FileListAdapter fileAdapter;

    public LocalListView(Context context) {
        super(context);
        initLabel(context);
    }

    public LocalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabel(context);
    }

    public LocalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLabel(context);
    }

    /**
     * Each frame finds the first visible label row and takes its height and top. Those values
     * persist from earlier frames when no label row is visible. Example: labelHeight 40 and a
     * label row at top 25 give labelOffsetY -15, so the header is drawn 15px higher. At position 0
     * with the first label still below the top, no overlay is drawn because the real label is
     * visible.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 栏目类型才处理
        if (sortType == 1 && getChildCount() > 0) {
            try {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    stickyItem = (BookFile) child.getTag();
                    if (stickyItem.isLoadPending()) {
                        labelChild = child;
                        labelHeight = labelChild.getMeasuredHeight();
                        break;
                    }
                }
                fileAdapter = (FileListAdapter) getAdapter();
                stickyItem = (BookFile) getChildAt(0).getTag();
                // The header shows the section that owns the first visible row, not just the row
                // itself.
                stickyItem = fileAdapter.findLabelBefore(stickyItem);
                labelLeft = getLeft() + getLeftPaddingOffset();
                listTop = getTop() + getTopPaddingOffset();
                labelRight = getRight() - getRightPaddingOffset();
                labelBottom = listTop + labelHeight;
                labelOffsetY = 0;
                // 标题行顶部位置, 用于把悬浮标题推上去
                if (labelChild != null)
                    labelChildTop = labelChild.getTop();
                if (labelChildTop > 0 && labelChildTop < labelHeight) {
                    labelOffsetY = labelChildTop - labelHeight;
                }
                if (getFirstVisiblePosition() == 0 && labelChildTop > 0) {
                    return;
                }
                if (stickyItem != null) {
                    labelText.setText(stickyItem.title);
                }
                // Width is exact to the list's inner span; height is exact to labelHeight once
                // known.
                labelView.measure(View.MeasureSpec.makeMeasureSpec(labelRight - labelLeft, View.MeasureSpec.EXACTLY),
                        labelHeight < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                                : View.MeasureSpec.makeMeasureSpec(labelHeight, View.MeasureSpec.EXACTLY));
                labelView.layout(labelLeft, listTop, labelRight, labelBottom);
                canvas.save();
                canvas.translate(0, labelOffsetY);
                labelView.draw(canvas); // 显示标题栏
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public void setListenerLabelCall(OnLabelClickListener listener) {
        labelListener = listener;
        // Each call builds a new detector and replaces any previous touch listener. A header tap
        // returns true on the up event, so the list does not also treat it as an item click.
        gestureDetector = new LabelGestureDetector(new TapGestureListener());

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setSortType(int sort) {
        this.sortType = sort;
    }

    private void initLabel(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        labelView = inflater.inflate(R.layout.file_browser_label_layout,
                null);
        labelText = (TextView) labelView
                .findViewById(R.id.file_list_label_text);
        labelView.setTag(labelView);
    }

    public class LabelGestureDetector extends GestureDetector {
        public LabelGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }

    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Adapter adapter = LocalListView.this.getAdapter();
            // event Y is relative to this view, so only taps within the top labelHeight pixels
            // count, and only when the list is non-empty in sectioned mode.
            if (event.getY() < getLabelHeight()) {
                if (labelListener != null
                        && adapter != null
                        && adapter.getCount() > 0
                        && getSortType(LocalListView.this) == 1) {
                    labelListener.onLabelClick();
                    return true;
                }
            }
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Static accessors over the public fields, used by the inner listener for sortType.
     */
    public static int peekLabelHeight(LocalListView target) {
        return target.labelHeight;
    }

    public static OnLabelClickListener getLabelListener(LocalListView target) {
        return target.labelListener;
    }

    public static LabelGestureDetector getLabelGestureDetector(
            LocalListView target) {
        return target.gestureDetector;
    }

    public static int getSortType(LocalListView target) {
        return target.sortType;
    }
}
