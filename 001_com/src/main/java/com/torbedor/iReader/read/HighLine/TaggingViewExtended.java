package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The wrapped keyword text of a knowledge popup, with room for its padding. It reports its size
 * once laid out (so the popup can be placed) and a tap on it as a tap on the keyword.
 */
public class TaggingViewExtended extends TaggingView {

    public interface OnWordClickListener {
        void onWordClick(String word);
    }

    public interface OnMeasuredListener {
        void onMeasured(int w, int h);
    }

    public int horizontalPadding;
    public int verticalPadding;
    public OnWordClickListener wordClickListener;
    public OnMeasuredListener measuredListener;

    public TaggingViewExtended(Context context, String text, int maxWidth, int horizontalPadding, int verticalPadding) {
        super(context, text, maxWidth);
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        wordClickListener = listener;
    }

    public void setOnMeasuredListener(OnMeasuredListener listener) {
        measuredListener = listener;
    }

    /** Once the view is laid out its text size goes to the measured listener. */
    public void startMeasure() {
        post(new Runnable() {
            @Override
            public void run() {
                if (measuredListener != null) {
                    measuredListener.onMeasured(mWidth, mHeight);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && wordClickListener != null) {
            wordClickListener.onWordClick(mTaggingStr);
        }
        return true;
    }
}
