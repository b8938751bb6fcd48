/*
 * A RecyclerView with nested scrolling turned off. Every intercept check clears the app-wide left
 * and right scroll flags held by APP. onMeasure replaces the measured size, using the height
 * stored through setHeight.
 */
package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;

public class ChatStoryUserRecyclerView extends RecyclerView {

    public int height;

    public ChatStoryUserRecyclerView(Context context) {
        super(context);
        initView();
    }

    public ChatStoryUserRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Both flags are cleared on every event that reaches the intercept check, and nothing here
        // sets them back.
        APP.setEnableScrollToLeft(false);
        APP.setEnableScrollToRight(false);
        return super.onInterceptTouchEvent(e);
    }

    /**
     * onMeasure reads this value. It is 0 until set, and the setter does not request a new layout.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    // The measured height is forced to the value given by setHeight
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The normal measure runs first so RecyclerView can lay out its children; its result is
        // then overwritten.
        super.onMeasure(widthSpec, heightSpec);
        setMeasuredDimension(widthSpec, MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
    }
}
