/*
 * Switch that calls APP.setEnableScrollToRight(false) whenever a touch event reaches it, then
 * dispatches the event as usual; nothing here sets the flag back to true.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

import com.torbedor.iReader.app.APP;

public class ZYSwitch extends SwitchCompat
{

    public ZYSwitch(Context context)
    {
        super(context);
    }

    public ZYSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZYSwitch(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Runs for every event type, DOWN included, before the switch handles the gesture.
        APP.setEnableScrollToRight(false);
        return super.dispatchTouchEvent(event);
    }
}
