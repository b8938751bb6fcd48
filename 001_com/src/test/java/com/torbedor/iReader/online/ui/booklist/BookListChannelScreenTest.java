package com.torbedor.iReader.online.ui.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import q8.UrlJumpHelper;

/** Job: book lists. The jump helper opens the book-list channel, which lists the server's lists. */
@RunWith(RobolectricTestRunner.class)
public class BookListChannelScreenTest {

    @Test
    public void channelShowsTheServersBookLists() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlJumpHelper.openBookListChannel(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        ActivityBookListChannel channel = Robolectric.buildActivity(ActivityBookListChannel.class, intent).setup().get();
        for (int i = 0; i < 300 && channel.bookLists.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(server.catalogue.subjects.size(), channel.bookLists.size());
        assertEquals(server.catalogue.subjects.get("1")[0], channel.bookLists.get(0).bookName);
        assertEquals(server.catalogue.subjects.size(), channel.adapter.getCount());
    }
}
