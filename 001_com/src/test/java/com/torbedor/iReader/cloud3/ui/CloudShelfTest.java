package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.read.Book.BookItem;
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
    public void aCloudBookAddedToTheShelfIsDownloadedOntoIt() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf home = FromLauncher.home();
        FromLauncher.signIn("13800001819", "1819");
        String user = Account.getInstance().getUserName();
        Catalogue.setPaid(user, 4, true);
        Catalogue.setPaid(user, catalogue.audio.id, true);
        try {
            CloudFragment cloud = openCloud(home);
            View root = home.getWindow().getDecorView();
            Runnable draw = () -> draw(root);
            Catalogue.Book book = catalogue.books.get(4);
            // The list shows once the loading arc, drawn frame by frame, has reached full; then the book's row is laid out.
            View[] row = new View[1];
            assertTrue("no row for " + book.name + ": " + cloud.bookAdapter.getCount() + " books, " + cloud.bookListView.getChildCount()
                    + " rows", FromLauncher.until(() -> {
                draw.run();
                for (int i = 0; i < cloud.bookListView.getChildCount(); i++) {
                    TextView shown = cloud.bookListView.getChildAt(i).findViewById(R.id.alreBexName);
                    if (shown != null && shown.isShown() && shown.getText().toString().contains(book.name)) {
                        row[0] = cloud.bookListView.getChildAt(i);
                    }
                }
                return row[0] != null && row[0].findViewById(R.id.alreBexStatus).isShown();
            }, 15000));
            // Its name and author show as the server names them, with no quotes.
            assertEquals(book.name, ((TextView) row[0].findViewById(R.id.alreBexName)).getText().toString());
            assertEquals(book.author, ((TextView) row[0].findViewById(R.id.alreBexAuthor)).getText().toString());
            TextView add = row[0].findViewById(R.id.alreBexStatus);
            assertEquals(home.getString(R.string.add_to_bookshelf), add.getText().toString());
            // The first visit shows the long-press guide over the list; a tap takes it away.
            View guide = FromLauncher.shown(root, home.getString(R.string.cloud_guide_long_click));
            if (guide != null) {
                Thread.sleep(600);
                FromLauncher.tap(guide);
            }
            Thread.sleep(600);
            FromLauncher.tap(add);
            // The book's file comes down into the books folder, and the shelf holds it, its download done.
            String path = PATH.getBookDir() + book.name + ".epub";
            assertTrue("not on the shelf", FromLauncher.until(() -> {
                BookItem item = DBAdapter.getInstance().queryBook(path);
                return item != null && item.mDownStatus == 0 && new java.io.File(path).exists();
            }, 20000));

            // A finger's swipe shows the audio tab, which lists the audio book the user bought, and one more
            // the reserve tab, where the user has none.
            float w = cloud.viewPager.getWidth(), h = cloud.viewPager.getHeight() / 2f;
            FromLauncher.drag(cloud.viewPager, new float[]{w * 0.9f, h}, new float[]{w * 0.05f, h});
            assertTrue("no audio book", FromLauncher.until(() -> {
                draw.run();
                return cloud.viewPager.getScrollX() == cloud.purchasedPageView.getLeft()
                        && FromLauncher.shown(cloud.purchasedListView, catalogue.audio.name) != null;
            }, 10000));
            FromLauncher.drag(cloud.viewPager, new float[]{w * 0.9f, h}, new float[]{w * 0.05f, h});
            // The pager has come to rest on the reserve page, which shows its empty note.
            assertTrue("no empty reserves", FromLauncher.until(() -> {
                draw.run();
                return cloud.viewPager.getScrollX() == cloud.reservePageView.getLeft()
                        && cloud.reservePageView.findViewById(R.id.llNotResult).isShown();
            }, 10000));
        } finally {
            Catalogue.setPaid(user, 4, false);
            Catalogue.setPaid(user, catalogue.audio.id, false);
        }
    }

    /** The shelf's "+" opens its menu; the "my books" row (action 10) opens the cloud shelf over the shelf. */
    static CloudFragment openCloud(ActivityBookShelf home) throws Exception {
        FromLauncher.tap(home.mainTabFragment.getTabLayout().tabs.get(0));
        FromLauncher.menuRow((BookShelfFragment) home.mainTabFragment.getTabSlot(0).getFragment(), 10);
        return (CloudFragment) home.getCoverFragmentManager().getTopFragment();
    }

    /** One frame of the screen, drawn as the display does. */
    static void draw(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        root.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
    }
}
