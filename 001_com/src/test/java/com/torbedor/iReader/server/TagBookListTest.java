package com.torbedor.iReader.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.read.kt.fragment.MoreBooksTagFragment;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A store tag opens the tag's book list (fragment 17, as StoreNavigator.openTagList launches it) with the server's books and its tag chips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TagBookListTest {

    @Test
    public void aTagListsTheBooksCarryingIt() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Catalogue.Book book = catalogue.books.values().iterator().next();
        String tag = book.tags.split(",")[0];
        List<Catalogue.Book> tagged = catalogue.search(tag);
        Application application = RuntimeEnvironment.getApplication();

        Bundle args = new Bundle();
        args.putString(MoreListFragment.KEYWORD_ARG, tag);
        args.putString(MoreBooksTagFragment.TAG_INDEX_ARG_KEY, "1");
        Intent intent = new Intent(application, BookStoreMainActivity.class);
        intent.putExtra("type", BookStoreFragmentManager.FRAGMENT_MORE_BOOKS_TAG);
        intent.putExtra("bundle", args);
        BookStoreMainActivity store = Robolectric.buildActivity(BookStoreMainActivity.class, intent).setup().get();
        View root = store.getWindow().getDecorView();

        StoreScreensTest.waitFor(root, tagged.get(0).name);
        StoreScreensTest.waitFor(root, tag);
        String shown = StoreScreensTest.shown(root);
        assertFalse("the chips show tags, not tracking strings: " + shown, shown.contains("section_"));
        for (Catalogue.Book b : tagged) {
            assertTrue(shown, shown.contains("\"" + b.name + "\""));
        }
        for (Catalogue.Book b : catalogue.books.values()) {
            if (!tagged.contains(b)) {
                assertFalse(shown, shown.contains("\"" + b.name + "\""));
            }
        }
    }
}
