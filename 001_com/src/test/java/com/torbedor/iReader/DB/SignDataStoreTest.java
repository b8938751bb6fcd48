package com.torbedor.iReader.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.sign.SignData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Today's sign state (SignController.init/submitSignData): one row per user and day, the latest
 * answer replaces the earlier one, and other users or days are not seen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDataStoreTest {

    @Before
    public void open() {
        DBAdapter.getInstance().init();
    }

    private SignData sign(String user, String date, boolean signed, String desc) {
        SignData data = new SignData();
        data.userId = user;
        data.formatDate = date;
        data.is_signed = signed;
        data.cacheTime = 600;
        data.current_ts = 1765584000L;
        data.buttonDesc = desc;
        return data;
    }

    @Test
    public void latestAnswerOfTheDayIsRead() {
        DBAdapter.getInstance().insertSignData(sign("ann", "2026-12-13", false, "sign in"));
        DBAdapter.getInstance().insertSignData(sign("ann", "2026-12-13", true, "signed"));

        SignData read = DBAdapter.getInstance().querySignData("ann", "2026-12-13");
        assertNotNull(read);
        assertTrue(read.is_signed);
        assertEquals("signed", read.buttonDesc);
        assertEquals(600, read.cacheTime);
        assertEquals(1765584000L, read.current_ts);
    }

    @Test
    public void otherUserOrDayHasNoRow() {
        DBAdapter.getInstance().insertSignData(sign("ann", "2026-12-13", true, "signed"));

        assertNull(DBAdapter.getInstance().querySignData("bob", "2026-12-13"));
        assertNull(DBAdapter.getInstance().querySignData("ann", "2026-12-14"));
    }

    @Test
    public void quoteInUserNameIsKeptAsData() {
        DBAdapter.getInstance().insertSignData(sign("o'neil", "2026-12-13", false, "sign in"));

        SignData read = DBAdapter.getInstance().querySignData("o'neil", "2026-12-13");
        assertNotNull(read);
        assertFalse(read.is_signed);
    }
}
