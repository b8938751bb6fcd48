package app.readstat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.statistic.bean.ReadCountInfo;
import com.torbedor.iReader.read.statistic.bean.ReadTimeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: local reading statistics. Chapter read counts and daily read time are stored per type, book
 * and user in the main database, whose helper creates both tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadStatDaoTest {

    @Before
    public void open() {
        DBAdapter.getInstance().init();
    }

    private static ReadCountInfo count(String user, int chapter, String data) {
        ReadCountInfo info = new ReadCountInfo();
        info.mType = 1;
        info.mBookId = 77;
        info.mUserName = user;
        info.mChapId = chapter;
        info.mChapWordCount = 1200;
        info.mData = data;
        return info;
    }

    @Test
    public void chapterCountsAreScopedByUserAndUpdatedInPlace() {
        ReadCountDAO dao = ReadCountDAO.getInstance();
        dao.insert(count("ann", 3, "a3"));
        dao.insert(count("ann", 4, "a4"));
        dao.insert(count("bob", 3, "b3"));

        ReadCountInfo ann3 = dao.queryOneByChapter(1, 77, "ann", 3);
        assertEquals("a3", ann3.mData);
        assertEquals(1200, ann3.mChapWordCount);
        ann3.mData = "a3+";
        assertEquals(1, dao.update(ann3));
        assertEquals("a3+", dao.queryOneByChapter(1, 77, "ann", 3).mData);
        assertEquals(2, dao.queryListByTypeAndBook(1, 77, "ann").size());

        assertEquals(2, dao.deleteByTypeAndBook(1, 77, "ann"));
        assertNull(dao.queryListByTypeAndBook(1, 77, "ann"));
        assertNotNull(dao.queryOneByChapter(1, 77, "bob", 3));
    }

    @Test
    public void dailyReadTimeIsFoundByDateAndCounted() {
        ReadTimeDAO dao = ReadTimeDAO.getInstance();
        for (String date : new String[]{"2026-12-12", "2026-12-13"}) {
            ReadTimeInfo info = new ReadTimeInfo();
            info.mType = 2;
            info.mBookId = 88;
            info.mUserName = "o'neil";
            info.mFormatDate = date;
            info.mData = "secs:" + date;
            dao.insert(info);
        }
        assertEquals("secs:2026-12-13", dao.queryOneByDate(2, 88, "o'neil", "2026-12-13").mData);
        assertNull(dao.queryOneByDate(2, 88, "o'neil", "2026-12-14"));
        assertEquals(2, dao.countByTypeAndBook(2, 88, "o'neil"));
        assertEquals(0, dao.countByTypeAndBook(2, 88, "ann"));
        assertEquals(2, dao.queryListByType(2, "o'neil").size());
    }
}
