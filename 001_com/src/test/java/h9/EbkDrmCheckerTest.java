package h9;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.core.drm.DRMHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the EBK DRM check before a chapter is read. A stored token passes only when it was issued
 * to the reader's account for this book and chapter and has not expired by the core's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class EbkDrmCheckerTest {

    private static String token(String user, int bookId, int chapterId, long expireMillis) throws Exception {
        JSONObject json = new JSONObject();
        json.put("msgType", 1);
        json.put("userName", user);
        json.put("bookId", bookId);
        json.put("chapterId", chapterId);
        json.put("chapterIndex", chapterId);
        json.put("tokenType", 1);
        json.put("expireTime", String.valueOf(expireMillis));
        return json.toString();
    }

    @After
    public void logout() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void storedTokenPassesOnlyForItsUserChapterAndBeforeExpiry() throws Exception {
        Account.getInstance().updateFullUserInfo("", "u3001", "phone", "Reader", "", "13900000001", "");
        long hourAhead = System.currentTimeMillis() + 3600_000L;
        EbkDrmChecker checker = EbkDrmChecker.create(null);

        DRMHelper.writeChapterToken(501, 7, token("u3001", 501, 7, hourAhead));
        checker.checkToken(501, 7, false);
        assertEquals(7, checker.verifiedChapterId);

        DRMHelper.writeChapterToken(501, 8, token("u9999", 501, 8, hourAhead));
        checker.checkToken(501, 8, false);
        assertEquals("another account's token", -1, checker.verifiedChapterId);

        DRMHelper.writeChapterToken(501, 9, token("u3001", 501, 9, System.currentTimeMillis() - 60_000L));
        checker.checkToken(501, 9, false);
        assertEquals("expired a minute ago", -1, checker.verifiedChapterId);

        DRMHelper.writeChapterToken(501, 10, token("u3001", 501, 11, hourAhead));
        checker.checkToken(501, 10, false);
        assertEquals("issued for another chapter", -1, checker.verifiedChapterId);
    }
}
