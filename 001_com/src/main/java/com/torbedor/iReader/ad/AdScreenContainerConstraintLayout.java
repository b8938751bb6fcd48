package com.torbedor.iReader.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Records where the last finger-down landed, in this layout's own coordinates, so callers can read
 * it after the touch has been dispatched.
 */
public class AdScreenContainerConstraintLayout extends ConstraintLayout {

    public boolean clickOnLeft;

    public int clickX;
    public int clickY;

    public AdScreenContainerConstraintLayout(Context context) {
        super(context);
    }

    public AdScreenContainerConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdScreenContainerConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当前手指落下的区域是否在左侧
     *
     * @return 是否在左侧
     */
    public boolean isClickOnLeft() {
        return clickOnLeft;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN updates the fields, so they keep the position of the gesture's
            // first touch through MOVE and UP. A touch exactly on the midline counts as right.
            clickOnLeft = ev.getX() < getWidth() / 2f;
            clickX = (int) ev.getX();
            clickY = (int) ev.getY();
        }
        // Recording never consumes the event; children still receive it as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 手指点击所在的相对该布局的x坐标
     *
     * @return x
     */
    public int getClickX() {
        return clickX;
    }

    /**
     * 手指点击所在的相对该布局的y坐标
     *
     * @return y
     */
    public int getClickY() {
        return clickY;
    }
}
