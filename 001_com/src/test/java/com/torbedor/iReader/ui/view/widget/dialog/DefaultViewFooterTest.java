package com.torbedor.iReader.ui.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.FromLauncher;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The two-button footer of the app's dialogs: which event each button sends, and its one-button form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultViewFooterTest {

    private final List<Object[]> events = new ArrayList<>();
    private final IDefaultFooterListener listener = (what, data) -> events.add(new Object[]{what, data});

    @Test
    public void leftSendsTwelveAndRightSendsElevenWithTheExtraInfo() {
        Object extra = new Object();
        ViewGroup footer = shown(DefaultView.getDefaultFooter("Cancel", "OK", listener, extra));

        FromLauncher.tap(footer.findViewById(R.ViewId.zy_dialog_footer_left));
        FromLauncher.tap(footer.findViewById(R.ViewId.zy_dialog_footer_right));

        assertEquals(2, events.size());
        assertEquals(12, events.get(0)[0]);
        assertSame(extra, events.get(0)[1]);
        assertEquals(11, events.get(1)[0]);
        assertSame(extra, events.get(1)[1]);
    }

    @Test
    public void withoutALeftLabelOnlyTheRightButtonShows() {
        ViewGroup footer = shown(DefaultView.getDefaultFooter("", "OK", listener, null));

        assertEquals(View.GONE, footer.findViewById(R.ViewId.zy_dialog_footer_left).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.ViewId.zy_dialog_footer_divider_v).getVisibility());
        FromLauncher.tap(footer.findViewById(R.ViewId.zy_dialog_footer_right));
        assertEquals(1, events.size());
        assertEquals(11, events.get(0)[0]);
        assertTrue(footer.getLayoutParams().height > 0);
    }

    /** The footer at the bottom of a screen's window, as the reader's dialogs show it. */
    private static ViewGroup shown(ViewGroup footer) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.addContentView(footer, footer.getLayoutParams());
        return footer;
    }
}
