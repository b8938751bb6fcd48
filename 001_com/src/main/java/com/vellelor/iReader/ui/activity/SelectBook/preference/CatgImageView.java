/*
 * Turns a tap into a click only when both the press and the release fall strictly inside a margin
 * of EDGE_INSET pixels and the finger has moved less than one and a half times the system touch
 * slop. ACTION_DOWN stores the press point that ACTION_UP compares against, and every other action
 * goes to the default handling.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;

import app.preference.Dimens;

public class CatgImageView extends AppCompatImageView {
    public int touchSlop;
    public int edgeInset;
    public int downX;
    public int downY;

    public CatgImageView(Context context) {
        super(context);
        initParams();
    }

    public CatgImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public CatgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    public final void initParams() {
        edgeInset = Dimens.EDGE_INSET;
        ViewConfiguration configuration = ViewConfiguration.get(APP.getAppContext());
        // The scaled slop is multiplied by 3/2 in integer arithmetic, so a slop of 8 becomes 12. A
        // movement of 12 px or more on either axis then cancels the click.
        touchSlop = configuration.getScaledTouchSlop() * 3 / 2;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Returning false for a press in the margin declines the gesture, so this view
                // gets no ACTION_UP for it.
                if (downX > edgeInset && downX < getWidth() - edgeInset
                        && downY > edgeInset && downY < getHeight() - edgeInset){
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float absX = Math.abs(upX - downX);
                float absY = Math.abs(upY - downY);
                if (absX >= touchSlop || absY >= touchSlop) {
                    return false;
                }

                if (upX <= edgeInset || upX >= getWidth() - edgeInset
                        || upY <= edgeInset || upY >= getHeight() - edgeInset) {
                    return false;
                }
                performClick();
                return true;

        }
        return super.onTouchEvent(event);
    }
}
