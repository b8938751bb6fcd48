package com.torbedor.iReader.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Asking for a book: the typed title and phone reach the server when OK is pressed, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAskBookTest {

    @Test
    public void okSendsTheRequest() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        int before = server.catalogue.bookRequests.size();
        ActivityAskBook ask = Robolectric.buildActivity(ActivityAskBook.class).setup().get();
        ask.phoneEdit.setText("13800001111");
        ask.messageEdit.setText("The Salt Road, volume 2");
        FromLauncher.tap(((ViewGroup) ask.groupButton.getBottomLayout()).getChildAt(0));
        for (int i = 0; i < 200 && server.catalogue.bookRequests.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(before + 1, server.catalogue.bookRequests.size());
        assertArrayEquals(new String[]{"13800001111", "The Salt Road, volume 2"}, server.catalogue.bookRequests.get(before));
        assertTrue(ask.isFinishing());
    }
}
