package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the bookshelf. A book on the shelf is deleted through the shelf's confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfDeleteTest {

    @Test
    public void confirmedDeleteTakesTheBookOffTheShelf() throws Exception {
        DBAdapter.getInstance().init();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shelf.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Chapter 1\nOn the shelf.\n".getBytes("UTF-8"));
        }
        BookItem book = new BookItem(file.getAbsolutePath());
        assertTrue(DBAdapter.getInstance().insertBook(book) > 0);

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shelf.mainTabFragment.switchToTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        BookShelfFragment fragment = (BookShelfFragment) shelf.mainTabFragment.getCurrentFragment();
        assertNotNull(fragment);

        fragment.showDeleteBookDialog(file.getAbsolutePath(), book.mName, 0);
        AlertDialog dialog = shelf.getAlertDialogController().dialog;
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DBAdapter.getInstance().queryBook(file.getAbsolutePath()));
    }
}
