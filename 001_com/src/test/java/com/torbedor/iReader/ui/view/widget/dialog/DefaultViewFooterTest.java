package com.torbedor.iReader.ui.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        ViewGroup footer = DefaultView.getDefaultFooter("Cancel", "OK", listener, extra);

        footer.findViewById(R.ViewId.zy_dialog_footer_left).performClick();
        footer.findViewById(R.ViewId.zy_dialog_footer_right).performClick();

        assertEquals(2, events.size());
        assertEquals(12, events.get(0)[0]);
        assertSame(extra, events.get(0)[1]);
        assertEquals(11, events.get(1)[0]);
        assertSame(extra, events.get(1)[1]);
    }

    @Test
    public void withoutALeftLabelOnlyTheRightButtonShows() {
        ViewGroup footer = DefaultView.getDefaultFooter("", "OK", listener, null);

        assertEquals(View.GONE, footer.findViewById(R.ViewId.zy_dialog_footer_left).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.ViewId.zy_dialog_footer_divider_v).getVisibility());
        footer.findViewById(R.ViewId.zy_dialog_footer_right).performClick();
        assertEquals(1, events.size());
        assertEquals(11, events.get(0)[0]);
        assertTrue(footer.getLayoutParams().height > 0);
    }
}
