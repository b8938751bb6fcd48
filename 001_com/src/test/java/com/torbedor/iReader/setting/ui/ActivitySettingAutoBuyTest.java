package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import app.bookshelf.data.IreaderDbHelper;
import app.setting.AutoBuyAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: online reading. The auto-buy screen lists the books set to buy on, each switched on; switching one off clears it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingAutoBuyTest {

    @Test
    public void autoOrderBookShowsOnAndSwitchingOffClearsIt() {
        DBAdapter.getInstance().close();
        IreaderDbHelper.instance = null;
        DBAdapter.getInstance().init();
        BookItem book = new BookItem("/books/serial.epub");
        book.mFile = "/books/serial.epub";
        book.mName = "Serial";
        book.mBookID = 7301;
        book.mAutoOrder = 1;
        DBAdapter.getInstance().insertBook(book);

        ActivitySettingAutoBuy activity = Robolectric.buildActivity(ActivitySettingAutoBuy.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.auto_buy_next_book_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        SwitchCompat rowSwitch = ((AutoBuyAdapter.ViewHolder) row.getTag()).switchButton;
        assertTrue(rowSwitch.isChecked());

        rowSwitch.setChecked(false);
        assertEquals(0, DBAdapter.getInstance().queryBookID(7301).mAutoOrder);
    }

    @Test
    public void switchedOffBookStaysOffWhenItsRowIsReusedForAnotherBook() {
        DBAdapter.getInstance().close();
        IreaderDbHelper.instance = null;
        DBAdapter.getInstance().init();
        for (int id = 7302; id <= 7303; id++) {
            BookItem book = new BookItem("/books/serial" + id + ".epub");
            book.mFile = "/books/serial" + id + ".epub";
            book.mName = "Serial " + id;
            book.mBookID = id;
            book.mAutoOrder = 1;
            DBAdapter.getInstance().insertBook(book);
        }

        ActivitySettingAutoBuy activity = Robolectric.buildActivity(ActivitySettingAutoBuy.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.auto_buy_next_book_lv);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        SwitchCompat rowSwitch = ((AutoBuyAdapter.ViewHolder) row.getTag()).switchButton;
        int firstBookId = (Integer) rowSwitch.getTag();
        rowSwitch.performClick();
        assertEquals(0, DBAdapter.getInstance().queryBookID(firstBookId).mAutoOrder);

        list.getAdapter().getView(1, row, list);
        assertTrue(rowSwitch.isChecked());
        assertEquals(0, DBAdapter.getInstance().queryBookID(firstBookId).mAutoOrder);
    }
}
