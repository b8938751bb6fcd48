/*
 * Hosts the category popup. showClassLayout inflates a ClassLayout, loads its rows, sizes it from
 * the screen with ClassLayout's ratios and adds it with a short grow animation. It records the
 * popup's rectangle in bounds, and a gesture detector on this frame treats a single tap outside
 * that rectangle as a dismiss. Dismissing hides the keyboard and calls the callback's onDismiss.
 * setListener_ClassCallBack does nothing while classLayout is null, so it must follow
 * showClassLayout.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.read.R;

import java.util.Set;

import classcallback.ClassCallBack;

public class ClassRootFrameLayout extends FrameLayout {

    public GestureDetector gestureDetector;
    public Rect bounds;
    public ClassLayout classLayout;


    public ClassRootFrameLayout(Context context) {
        super(context);
    }

    public ClassLayout getLayout() {
        return classLayout;
    }

    public ClassRootFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClassRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true whatever the children did, so this frame keeps receiving every touch
        // stream.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * A tap-up outside bounds dismisses and consumes the event; inside it falls back to the
     * default result.
     */
    public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // 如果在弹出遮罩层之外
            boolean contains = bounds.contains((int) x, (int) y);
            if (!contains) {
                dismiss(false);
                return true;
            }

            return super.onSingleTapUp(e);
        }

    }

    public void setListener_ClassCallBack(ClassCallBack listen) {
        if (classLayout != null) {
            classLayout.setListener_ClassCallBack(listen);
        }
    }


    /**
     * topOffset becomes the popup's top margin; each call inflates and adds a new ClassLayout.
     */
    public void showClassLayout(int topOffset, Set<String> classNames_) {
        LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View classV = inflater.inflate(R.layout.bookshelf_class2, null);
        classLayout = (ClassLayout) classV;

        classLayout.loadClasses();

        int screenWidth = DeviceInfor.DisplayWidth();
        float dialogWidth = DeviceInfor.DisplayWidth() * ClassLayout.WIDTH_RATIO;
        float dialogHeight = DeviceInfor.DisplayHeight() * ClassLayout.HEIGHT_RATIO;

        // Centers the popup; a 1080-pixel width gives a 702-pixel popup and a left margin of (1080
        // - 702) >> 1 = 189.
        int layoutLeft = (int) (screenWidth - dialogWidth) >> 1;
        int layoutTop = topOffset;

        LayoutParams layoutParams = new LayoutParams((int) dialogWidth, (int) dialogHeight);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(layoutLeft, layoutTop, layoutLeft, 0);
        this.addView(classLayout, layoutParams);
        // Scales height from 0.2 to full over 300 ms with width unchanged; the default pivot is
        // the top-left, so the popup grows downward.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.2f, 1.0f);
        scaleAnimation.setDuration(300);
        classLayout.setAnimation(scaleAnimation);
        // The rectangle is in this frame's coordinates, the same space as the tap coordinates
        // checked in SingleTapListener.
        bounds = new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
        classLayout.setData(classNames_);
        gestureDetector = new GestureDetector(new SingleTapListener());
        // Every touch on this frame goes to the gesture detector, which decides whether the event
        // is consumed.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }


    /**
     * Acts only when the argument is false; the keyboard is hidden and onDismiss called only when
     * a callback is set.
     */
    public void dismiss(boolean isShowing) {
        if (isShowing == false) {
            if (classLayout == null) {
                return;
            }
            ClassCallBack callBack = classLayout.getClassCallBack();
            if (callBack != null) {
                InputMethodManager imm = (InputMethodManager) classLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(classLayout.getWindowToken(), 0);
                callBack.onDismiss();
            }
        }

    }

    public void hideKeyboard() {
        if (classLayout == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) classLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(classLayout.getWindowToken(), 0);

    }

}
