/*
 * Re-shows a completion dropdown that is already open after the view's layout changes. A layout
 * listener registered in onFinishInflate raises pendingShow. The next onDraw clears it and posts
 * showPopup, which calls showDropDown only while the popup is showing.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class FixedAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Cleared in onDraw before posting, so later draws post nothing until another layout change
     * sets it again.
     */
    public boolean pendingShow = false;

    public FixedAutoCompleteTextView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAutoCompleteTextView(Context context) {
        super(context);
    }

    public void showPopup() {
        if (isPopupShowing()) {
            showDropDown();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pendingShow) {
            pendingShow = false;
            // Posted so that the dropdown is re-shown after the current draw pass, once the new
            // layout is in place.
            post(new Runnable() {
                public void run() {
                    showPopup();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                pendingShow = true;
            }
        });
    }
}
