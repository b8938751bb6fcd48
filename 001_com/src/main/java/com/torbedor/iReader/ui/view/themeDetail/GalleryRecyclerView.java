/*
 * Horizontal list that caps fling speed and, while a finger moves, reports to APP whether a drag
 * at either end of the list may scroll left or right. The owner must keep position and lastPage
 * current through the setters, since nothing here changes them. Each ACTION_DOWN clears both APP
 * flags, and each move sets them again from the current drag direction. Both touch handlers then
 * defer to RecyclerView's own handling.
 */
package com.torbedor.iReader.ui.view.themeDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;

public class GalleryRecyclerView extends RecyclerView {
    /**
     * Index of the page shown, compared against the first and last item.
     */
    public int position = 0;
    public boolean lastPage = false;
    public static final int MAX_FLING_VELOCITY = 8000;
    public float lastX;

    /**
     * Caps speed at 8000 in either direction and keeps the sign: 12000 becomes 8000, -9000 becomes
     * -8000, and 0 stays 0.
     */
    public final int clampFling(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, MAX_FLING_VELOCITY);
        }
        return Math.max(velocity, -MAX_FLING_VELOCITY);

    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(clampFling(velocityX), clampFling(velocityY));
    }

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        boolean enableScrollToLeft = false;
        boolean enableScrollToRight = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                enableScrollToLeft =false;
                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);
                lastX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left; for example, lastX 300 and currentX 280
                // give 20. The int cast drops fractions, so a move under one pixel counts as zero
                // and sets neither flag.
                int distance = (int) (lastX - currentX);
                lastX = currentX;
                // At the first item, dragging right allows scrolling right. Otherwise a
                // single-item adapter allows left in any direction, and the last item allows left
                // only when dragging left. lastPage blocks both end cases.
                if (position == 0 && !lastPage && distance < 0) {
                    enableScrollToRight = true;
                } else if (getAdapter() != null && (getAdapter().getItemCount() == 1 || position == getAdapter().getItemCount() - 1 && !lastPage && distance > 0)) {
                    enableScrollToLeft = true;
                }
                // Both flags are written on every move, so one set by an earlier move is cleared
                // once its condition no longer holds.
                APP.setEnableScrollToLeft(enableScrollToLeft);
                APP.setEnableScrollToRight(enableScrollToRight);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Same flag logic as onInterceptTouchEvent, for events this view receives after it has taken
     * the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        boolean enableScrollToLeft = false;
        boolean enableScrollToRight = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                enableScrollToLeft =false;
                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);
                lastX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (lastX - currentX);
                lastX = currentX;

                if (position == 0 && !lastPage && distance < 0) {
                    enableScrollToRight = true;
                } else if (getAdapter() != null && (getAdapter().getItemCount() == 1 || position == getAdapter().getItemCount() - 1 && !lastPage && distance > 0)) {
                    enableScrollToLeft = true;
                }
                APP.setEnableScrollToLeft(enableScrollToLeft);
                APP.setEnableScrollToRight(enableScrollToRight);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }

        lastX = currentX;
        return super.onTouchEvent(event);

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
