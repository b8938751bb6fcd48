package com.torbedor.iReader.Platform.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.server.StoreJobsTest;
import com.torbedor.read.R;

import java.net.URI;
import java.net.URLDecoder;

import navigation.BookLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A store book's detail shared to LINE (its share button, then the share panel's LINE entry) hands the
 * text with the book's link to LINE's message address once, and the share screen closes on LINE's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareActivityTest {

    @Test
    public void lineShareOpensLineWithTheTextAndClosesOnItsAnswer() throws Exception {
        Catalogue.Book book = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue.books.get(1);
        // A phone with LINE on it.
        PackageInfo lineApp = new PackageInfo();
        lineApp.packageName = "jp.naver.line.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lineApp);
        View page = StoreJobsTest.detail(StoreJobsTest.home(), book);
        FromLauncher.tap(page.findViewById(R.id.search_view));
        UIShare panel = (UIShare) ShadowDialog.getLatestDialog();
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.shown(panel.mGridView, "LINE"));
        ShareActivity share = FromLauncher.opened(ShareActivity.class);

        ShadowActivity.IntentForResult line = shadowOf(share).getNextStartedActivityForResult();
        String address = line.intent.getDataString();
        assertTrue(address, address.startsWith("line://msg/text/"));
        String text = URLDecoder.decode(address.substring("line://msg/text/".length()), "UTF-8");
        assertTrue(text, text.endsWith("\n" + BookLink.getBookUrl(book.id)));
        assertEquals(ShareActivity.REQUEST_LINE_CODE, line.requestCode);
        assertNull(ShareActivity.LINE_SHARE_CONTENT);

        shadowOf(share).receiveResult(line.intent, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
    }
}
