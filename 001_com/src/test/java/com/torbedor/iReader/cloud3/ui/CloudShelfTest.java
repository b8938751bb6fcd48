package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;

import app.navigation.CloudLauncher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: cloud shelf. Signed in, the shelf's cloud shelf lists the books the server holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void cloudShelfListsTheUsersBooks() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf shelf = FromLauncher.home();
        FromLauncher.signIn("13800001818", "1818");
        Catalogue.setPaid(Account.getInstance().getUserName(), 2, true);
        try {
            // The cloud shelf opens over the shelf, on its cover fragments.
            CloudLauncher.openCloudBooks(shelf, false);
            FromLauncher.idle(500);
            CloudFragment cloud = (CloudFragment) shelf.getCoverFragmentManager().getTopFragment();
            assertNotNull(cloud);
            // The list shows once the loading arc, drawn frame by frame, has reached full.
            View root = shelf.getWindow().getDecorView();
            Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            assertTrue("no cloud books listed: " + cloud.bookAdapter.getCount(), FromLauncher.until(() -> {
                root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 360, 640);
                root.draw(new Canvas(frame));
                return cloud.bookAdapter.getCount() == 1;
            }, 15000));
        } finally {
            Catalogue.setPaid(Account.getInstance().getUserName(), 2, false);
        }
    }
}
