package app.ixbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.tools.FILE;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.bookopen.BookOpener;

/**
 * Job: online reading. A chapter picked from a store book's chapter list runs the server's read command:
 * a readable chapter is fetched (pack list, the book's header, chapter file, its key) and the reader opens
 * the book at it and shows its text; a chapter the user has not bought opens the order page instead and
 * nothing is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineChapterReadTest {

    @Test
    public void readableChapterIsFetchedAndOpenedUnpaidChapterShowsTheOrder() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        // The device is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        APP.setCurrActivity(detail);

        // Book 1 is free: its chapter 2 is downloaded with its key, then the reader opens the book there.
        BookOpener.getInstance().openChapter(detail, 0, "1", null, 0, "2", 0);
        Intent reader = nextStarted(detail);
        assertNotNull("no reader started", reader);
        assertEquals(Activity_RalvoLia_TXT.class.getName(), reader.getComponent().getClassName());
        assertEquals(PATH.getSerializedEpubBookDir(1) + "The Lantern Keeper.zyepub", reader.getStringExtra(Activity_RalvoLia_TXT.EXTRA_FILE_PATH));
        assertEquals(2, reader.getIntExtra(Activity_RalvoLia_TXT.EXTRA_READ_POSITION, 0));
        String chapter = PATH.getSerializedEpubChapPathName(1, 2);
        assertTrue(FILE.isExist(chapter));
        assertNotNull(DrmTokenTask.getDrmToken(1, 2, null));
        core.Doc doc = core.load(chapter, null);
        assertNotNull(doc);
        assertTrue(String.valueOf(doc.chapters.get(0).paras), String.valueOf(doc.chapters.get(0).paras).contains("The lamp room smelled of oil"));

        // Book 2's chapter 2 is paid and billing answers unpaid: the order page opens, the chapter stays on the server.
        BookOpener.getInstance().openChapter(detail, 0, "2", null, 0, "2", 0);
        Intent order = nextStarted(detail);
        assertNotNull("no order page", order);
        assertEquals(ActivityFee.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getStringExtra("feeUrl"), order.getStringExtra("feeUrl").contains("/chap_order?bid=2&cp=2"));
        ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, order).setup().get();
        assertTrue(shadowOf(fee.webView).getLastLoadedUrl().contains("/chap_order?bid=2&cp=2"));
        assertFalse(FILE.isExist(PATH.getSerializedEpubChapPathName(2, 2)));

        // The book's header came with book 1's chapter: the reader opens the book at chapter 2 and shows the downloaded text.
        Activity_RalvoLia_TXT readerScreen = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, reader).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(readerScreen.isOpening());
        assertEquals(1, readerScreen.getRalvoLiaFragment().bookController.getBookItem().mBookID);
        core engine = readerScreen.getRalvoLiaFragment().layoutCore;
        assertEquals(2, engine.getChapIndexCur());
        StringBuilder shown = new StringBuilder(engine.getPageContent());
        while (engine.onNextPage(0, 0) && engine.getChapIndexCur() == 2) {
            shown.append(engine.getPageContent());
        }
        assertTrue(shown.toString(), shown.toString().startsWith("The Lamp Room\nThe lamp room smelled of oil"));
    }

    private static Intent nextStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
