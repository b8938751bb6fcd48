package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The message list of the reading page: a tap reveals the next message, a long press starts or
 * stops auto reading, and a drag scrolls (stopping auto reading) and hides or shows the bars.
 */
public class ReadRecycleView extends RecyclerView {

    public interface OnReadTouchListener {
        void onClickRead();

        void onScrollRead();

        void onToggleAutoRead();

        void onBarsVisibilityChanged(boolean show);
    }

    public OnReadTouchListener readTouchListener;
    public boolean autoPlay;
    public GestureDetector gestureDetector;

    public ReadRecycleView(Context context) {
        this(context, null);
    }

    public ReadRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (readTouchListener != null) {
                    readTouchListener.onClickRead();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (readTouchListener != null) {
                    readTouchListener.onToggleAutoRead();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (readTouchListener != null) {
                    readTouchListener.onScrollRead();
                    readTouchListener.onBarsVisibilityChanged(distanceY > 0);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    public void setReadTouchListener(OnReadTouchListener listener) {
        readTouchListener = listener;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
