package com.torbedor.iReader.ui.extension.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.FromLauncher;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drawn switch: its thumb under a finger that drags it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZYCheckBoxTest {

    @Test
    public void theThumbFollowsAShortDragRightAndSnapsBackToTheNearerOnEnd() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ZYCheckBox box = new ZYCheckBox(screen);
        // A track wider than the thumb, so the thumb has room to travel.
        box.loadBitmaps(R.drawable.switch_on_bg, R.drawable.switch_on_bg, R.mipmap.icon,
                R.drawable.switch_on_thumb, R.drawable.switch_off_thumb);
        box.setChecked(true);
        screen.addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FromLauncher.idle(0);
        assertTrue(box.offPosition - box.onPosition >= 12);

        View root = box.getRootView();
        int[] at = new int[2];
        box.getLocationInWindow(at);
        float x = at[0] + box.onPosition, y = at[1] + box.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        FromLauncher.idle(20);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + 6, y, 0));
        assertEquals(box.onPosition + 6, box.position, 0.01f);
        FromLauncher.idle(20);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 6, y, 0));

        assertEquals(box.onPosition, box.position, 0.01f);
        assertTrue(box.isChecked());
    }
}
