/*
 * A ViewPager that stops intercepting touches for paging while the folder listener reports a
 * draggable or dragging state, so the drag reaches the child views. Without a listener it behaves
 * like a plain ViewPager.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import bookshelf.FolderListener;

public class FolderViewPager extends ViewPager {
    public FolderViewPager(Context context) {
        super(context);
    }

    public FolderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderListener folderListener;

    public void setListener(FolderListener l) {
        this.folderListener = l;
    }

    public float lastX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (folderListener != null) {
            // Returning false leaves the event with the children instead of starting a page swipe.
            if (folderListener.isDraggable() || folderListener.isDragging()) {
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }


}
