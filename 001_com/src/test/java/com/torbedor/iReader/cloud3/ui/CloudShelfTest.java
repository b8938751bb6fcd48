package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: cloud shelf. Signed in, the shelf menu's "my books" lists the books the server holds for the user, row by row. */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void cloudShelfListsTheUsersBooks() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf home = FromLauncher.home();
        FromLauncher.signIn("13800001818", "1818");
        Catalogue.setPaid(Account.getInstance().getUserName(), 2, true);
        try {
            // The shelf's "+" opens its menu; the "my books" row (action 10) opens the cloud shelf over the shelf.
            FromLauncher.tap(home.mainTabFragment.getTabLayout().tabs.get(0));
            BookShelfFragment shelf = (BookShelfFragment) home.mainTabFragment.getTabSlot(0).getFragment();
            FromLauncher.menuRow(shelf, 10);
            CloudFragment cloud = (CloudFragment) home.getCoverFragmentManager().getTopFragment();
            assertNotNull(cloud);
            // The list shows once the loading arc, drawn frame by frame, has reached full; then the book's row is laid out.
            View root = home.getWindow().getDecorView();
            Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            String name = catalogue.books.get(2).name;
            boolean listed = FromLauncher.until(() -> {
                root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 360, 640);
                root.draw(new Canvas(frame));
                for (int i = 0; i < cloud.bookListView.getChildCount(); i++) {
                    TextView shown = cloud.bookListView.getChildAt(i).findViewById(R.id.alreBexName);
                    if (shown != null && shown.isShown() && shown.getText().toString().contains(name)) {
                        return true;
                    }
                }
                return false;
            }, 15000);
            assertTrue("no row for " + name + ": " + cloud.bookAdapter.getCount() + " books, " + cloud.bookListView.getChildCount()
                    + " rows, list shown " + cloud.bookListView.isShown(), listed);
        } finally {
            Catalogue.setPaid(Account.getInstance().getUserName(), 2, false);
        }
    }
}
