package com.torbedor.iReader.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torbedor.iReader.app.FromLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The read-aloud sleep-time window, shown through the reader's window stack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WindowReadTTSTimeOutTest {

    private static final int WINDOW_ID = 900000002;

    @Test
    public void choiceIsReportedInMinutesAndClosesTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowControl control = new WindowControl(activity);
        WindowReadTTSTimeOut window = new WindowReadTTSTimeOut(activity);
        final int[] chosen = {0};
        window.setListener(minute -> chosen[0] = minute);

        control.show(WINDOW_ID, window);
        assertTrue(control.isShowing(WINDOW_ID));
        // The same id shown twice stays one window.
        control.show(WINDOW_ID, new WindowReadTTSTimeOut(activity));
        assertEquals(window, control.getWindow(WINDOW_ID));

        FromLauncher.tap(window.thirtyMinView);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(30, chosen[0]);
        assertFalse(control.isShowing(WINDOW_ID));
    }

    @Test
    public void cancelReportsMinusOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowControl control = new WindowControl(activity);
        WindowReadTTSTimeOut window = new WindowReadTTSTimeOut(activity);
        final int[] chosen = {0};
        window.setListener(minute -> chosen[0] = minute);
        control.show(WINDOW_ID, window);

        FromLauncher.tap(window.cancelView);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1, chosen[0]);
    }
}
