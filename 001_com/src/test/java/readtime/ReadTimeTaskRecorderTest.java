package readtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.SPHelperTemp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reading-time task's day records: which page (sign-in or reader) came first today decides the
 * day code sent with the task request; the sign-in status and the retain popup count once a day.
 * The preferences live with the app's own application (SPHelperTemp binds it).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTimeTaskRecorderTest {

    private static final long DAY = 24L * 3600 * 1000;
    private final ReadTimeTaskRecorder recorder = ReadTimeTaskRecorder.INSTANCE;

    @Before
    public void setUp() {
        // A fresh helper binds this test's application preferences, not a former test's.
        SPHelperTemp.instance = null;
    }

    @Test
    public void dayCodeFollowsWhichPageCameFirstToday() {
        assertEquals(0, recorder.compareReadDays());
        assertEquals("1", recorder.getSignInDayCode());

        // Sign-in page today, reader yesterday: the sign-in page counts as first.
        SPHelperTemp.getInstance().setLong(ReadTimeTaskRecorder.readPageTimeKey, System.currentTimeMillis() - 2 * DAY);
        recorder.markFirstSignTime();
        assertEquals(1, recorder.compareReadDays());
        assertEquals("2", recorder.getSignInDayCode());

        // The reader entered today after the sign-in page: still sign-in first.
        recorder.markReadPageToday();
        assertEquals(1, recorder.compareReadDays());

        // Reader today, sign-in page only on an earlier day: the reader came first.
        SPHelperTemp.getInstance().setLong(ReadTimeTaskRecorder.firstSignTimeKey, System.currentTimeMillis() - 2 * DAY);
        assertEquals(-1, recorder.compareReadDays());
        assertEquals("1", recorder.getSignInDayCode());
    }

    @Test
    public void signStatusKeepsTheFirstRecordOfTheDay() {
        assertEquals(0, recorder.getSignStatus());
        recorder.recordSignIn(false);
        recorder.recordSignIn(true);
        assertEquals(2, recorder.getSignStatus());

        // A record of an earlier day counts as none and is overwritten.
        SPHelperTemp.getInstance().setString(ReadTimeTaskRecorder.readFromSignKey, (System.currentTimeMillis() - 2 * DAY) + "#2");
        assertEquals(0, recorder.getSignStatus());
        recorder.recordSignIn(true);
        assertEquals(1, recorder.getSignStatus());

        // A malformed record counts as none.
        SPHelperTemp.getInstance().setString(ReadTimeTaskRecorder.readFromSignKey, "garbage");
        assertEquals(0, recorder.getSignStatus());
    }

    @Test
    public void retainPopupIsMarkedForToday() {
        assertFalse(recorder.isRetainShownToday());
        recorder.markRetainShown();
        assertTrue(recorder.isRetainShownToday());
    }
}
