/*
 * Frame that hosts the book page and tracks its size. After normal dispatch, each touch is also
 * passed to a lazily created BookTouchHelper unless the read config's effect mode is 3. Size
 * changes go to the registered SizeChangeListener. That callback runs immediately or is posted to
 * the view's message queue, depending on callOnJNIEventBookOpenSuccess.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import touch.BookTouchHelper;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class BookView extends FrameLayout {
    public SizeChangeListener zoomListener;
    public BookTouchHelper bookEffect;
    public boolean callOnJNIEventBookOpenSuccess;

    public BookView(Context context) {
        super(context);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setSizeChangeListener(SizeChangeListener l) {
        zoomListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // Children handle the event first, and their result is returned unchanged whatever the
        // helper does.
        boolean result = super.dispatchTouchEvent(ev);

        // Mode is re-read on every event. Once created, the helper is kept and reused, and is
        // simply not called while the mode is 3.
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3) {


            if (this.bookEffect == null) {
                this.bookEffect = new BookTouchHelper(this);
            }
            this.bookEffect.handleTouch(this, ev);

        }

        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomListener != null) {
            if (!callOnJNIEventBookOpenSuccess) {
                zoomListener.onSizeChanged(w, h);
            } else {
                // Posting runs the callback after the current layout pass, on the UI thread; w and
                // h are captured as the values of this call.
                post(new Runnable() {
                    @Override
                    public void run() {
                        zoomListener.onSizeChanged(w, h);
                    }
                });
            }
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public interface SizeChangeListener {
        public void onSizeChanged(int w, int h);
    }

    /**
     * 为 true 时，onSizeChanged 回调通过 post 延迟执行
     */
    public void setCallOnJNIEventBookOpenSuccess(boolean callOnJNIEventBookOpenSuccess) {
        this.callOnJNIEventBookOpenSuccess = callOnJNIEventBookOpenSuccess;
    }
}
