package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.read.Book.BookItem;
import com.vellelor.iReaderFree.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookshelf.data.IreaderDbHelper;
import shelfholder.BookHolder;

/** Job: the bookshelf. Books on the shelf are deleted through the shelf's confirm dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfDeleteTest {

    private BookItem book;
    private String path;

    private BookShelfFragment openShelfWithBook(String fileName) throws Exception {
        // The adapter and its helper are app singletons: reopen them on this test's database.
        DBAdapter.getInstance().close();
        IreaderDbHelper.instance = null;
        DBAdapter.getInstance().init();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Chapter 1\nOn the shelf.\n".getBytes("UTF-8"));
        }
        path = file.getAbsolutePath();
        book = new BookItem(path);
        assertTrue(DBAdapter.getInstance().insertBook(book) > 0);

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        // The start may still switch to the tab it picks; the shelf's tab is tapped after that.
        BookShelfFragment fragment = FromLauncher.openShelf(shelf);
        assertNotNull(fragment);
        return fragment;
    }

    private static AlertDialog shownDialog(BookShelfFragment fragment) {
        AlertDialog dialog = ((ActivityBookShelf) fragment.getActivity()).getAlertDialogController().dialog;
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void confirmedDeleteTakesTheBookOffTheShelf() throws Exception {
        BookShelfFragment fragment = openShelfWithBook("shelf.txt");

        fragment.showDeleteBookDialog(path, book.mName, 0);
        FromLauncher.tap(shownDialog(fragment).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DBAdapter.getInstance().queryBook(path));
    }

    @Test
    public void selectedBooksAreDeletedThroughTheBatchDialog() throws Exception {
        BookShelfFragment fragment = openShelfWithBook("selected.txt");
        ShelfCache.getInstance().clear();
        BookHolder selected = new BookHolder();
        selected.id = DBAdapter.getInstance().queryBook(path).mID;
        selected.path = path;
        selected.name = book.mName;
        ShelfCache.getInstance().addBook(selected);

        fragment.showDeleteBooksDialog();
        AlertDialog dialog = shownDialog(fragment);
        assertEquals(View.VISIBLE, dialog.findViewById(R.ViewId.delete_tip).getVisibility());
        FromLauncher.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        // The books are removed by the shelf's delete worker thread, which reports back through
        // the fragment's handler.
        assertNotNull(fragment.backupTask);
        fragment.backupTask.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DBAdapter.getInstance().queryBook(path));
        assertEquals(0, ShelfCache.getInstance().size2());
    }
}
