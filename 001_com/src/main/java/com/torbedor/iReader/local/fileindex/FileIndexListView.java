package com.torbedor.iReader.local.fileindex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.OverScrollListView;

import app.localbook.FileBrowseUtils;

import app.filebrowser.CompletionCallback;

/**
 * ListView that keeps the label of the current section pinned at the top.
 */

public class FileIndexListView extends OverScrollListView {

    public int mDownX;
    public int mDownY;
    public int mRawY;

    public int mSortMode;

    public LayoutInflater mInflater = null;
    public TextView mTitleView;
    public View mLabelView, mLabelLine;
    public int mTop, mLeft, mRight, mBottom;
    public int mFirstChildTop;

    public int mHeaderHeight = -1;

    public ListAdapter mListAdapter;

    public CompletionCallback mOnIndexListener;

    public FileIndexItem mCurrentItem;

    public FileIndexAdapter mFileAdapter;

    public int mOffsetY;
    
    public FileIndexGestureDetector mGestureDetector;

    public FileIndexListView(Context context) {
        super(context);
        initViews(context);
    }

    public FileIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FileIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @SuppressLint("InflateParams")
    public final void initViews(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLabelView = mInflater.inflate(R.layout.file_browser_label_layout_index, null);

        mTitleView = (TextView) mLabelView.findViewById(R.ViewId.file_list_label_text);
        mLabelLine = mLabelView.findViewById(R.ViewId.file_list_label_line);
        mLabelLine.setVisibility(View.INVISIBLE);
    }
    
    
    public void setOnIndexListener(CompletionCallback listener) {
        mOnIndexListener = listener;
        mGestureDetector = new FileIndexGestureDetector(new FileIndexGestureListener());
        setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSortMode != 3 && getChildCount() > 0) {
            try {

                mFileAdapter = (FileIndexAdapter) getAdapter();
                int first = getFirstVisiblePosition();
                mCurrentItem = mFileAdapter.getItem(first);

                View headerView = null;
                for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child.getTag() instanceof FileIndexAdapter.LabelViewHolder) {
                        headerView = child;
                        mHeaderHeight = headerView.getMeasuredHeight();
                        break;
                    }
                }

                mLeft = getLeft() + getLeftPaddingOffset();
                mTop = getTop() + getTopPaddingOffset();
                mRight = getRight() - getRightPaddingOffset();
                mBottom = mTop + mHeaderHeight;
                mOffsetY = 0;
                mFirstChildTop = 0;
                if (headerView != null) {
                    mFirstChildTop = headerView.getTop();
                }
                if (mFirstChildTop > 0 && mFirstChildTop < mHeaderHeight) {
                    mOffsetY = mFirstChildTop - mHeaderHeight;
                }
                if (mCurrentItem != null) {
                    String lastLabel = "";
                    char label = mCurrentItem.mTitle;
                    if (label <= '\u0004' && label >= '\u0001') {
                        lastLabel = FileBrowseUtils.getCategoryLabel(label);
                    } else {
                        lastLabel = String.valueOf(label);
                    }
                    mTitleView.setText(lastLabel);

                }
                if(first == 0 && mFirstChildTop > 0) {
                    return;
                }
                
                mLabelView.measure(View.MeasureSpec.makeMeasureSpec(mRight - mLeft, View.MeasureSpec.EXACTLY),
                        mHeaderHeight < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                                : View.MeasureSpec.makeMeasureSpec(mHeaderHeight, View.MeasureSpec.EXACTLY));
                mLabelView.layout(mLeft, mTop, mRight,mBottom);

                canvas.save();
                canvas.translate(0, mOffsetY);
                mLabelView.draw(canvas);
                canvas.restore(); 
            } catch (Exception e) {
                LOG.e(e);
            }

        }
    }

    public void setSortMode(int sortMode) {
        mSortMode = sortMode;
    }
    
    public int getSortMode() {
        return mSortMode;
    }

    public String getSortName() {
        String curSubMenu = "";
        switch (mSortMode) {
            case 1:
                curSubMenu = "按时间";
                break;
            default:
                curSubMenu = "按名称";
                break;
        }
        return curSubMenu;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mListAdapter = adapter;
        super.setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return mListAdapter;
    }

    public int getDownX() {
        return mDownX;
    }

    public int getRawY() {
        return mRawY;
    }


    public class FileIndexGestureDetector extends GestureDetector {
        public FileIndexGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            mRawY = (int) ev.getRawY();
            LOG.I("onTouchEvent", "onTouchEvent mDownY:" + mDownY + " mRawY:" + mRawY);
            return super.onTouchEvent(ev);
        }
    }

    public class FileIndexGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Adapter adapter = getAdapter();
            if (e.getY() < mHeaderHeight && mOnIndexListener != null && adapter != null
                    && adapter.getCount() > 0) {
                if (mSortMode == 2) {
                    mOnIndexListener.onComplete();
                    return true;
                }
                e.setAction(MotionEvent.ACTION_CANCEL);
                
            }
            return super.onSingleTapUp(e);
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
        
    }

}
