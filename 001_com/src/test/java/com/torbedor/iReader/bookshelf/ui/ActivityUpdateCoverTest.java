package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.bookshelf.data.IreaderDbHelper;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: cover change. Picking a bundled cover on the cover screen stores it as the shelf book's cover. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUpdateCoverTest {

    @Test
    public void pickingACoverUpdatesTheBook() throws Exception {
        DBAdapter.getInstance().close();
        IreaderDbHelper.instance = null;
        DBAdapter.getInstance().init();
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Covered.txt").getAbsolutePath();
        BookItem book = new BookItem(path);
        book.mName = "Covered";
        DBAdapter.getInstance().insertBook(book);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityUpdateCover.class).putExtra("BookPath", path);
        ActivityUpdateCover screen = Robolectric.buildActivity(ActivityUpdateCover.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, screen.gridView.getAdapter().getCount());
        View second = screen.gridView.getChildAt(1);
        assertNotNull("the covers are shown", second);
        FromLauncher.tap(second);

        String cover = DBAdapter.getInstance().queryBook(path).mCoverPath;
        ActivityUpdateCover.CoverOption picked = (ActivityUpdateCover.CoverOption) screen.gridView.getAdapter().getItem(1);
        assertEquals(PATH.getCoverDir() + picked.id + "Covered", cover);
        assertTrue("the screen marks the picked cover", ActivityUpdateCover.CoverOption.matches(picked, screen.selectedCoverPath));
    }
}
