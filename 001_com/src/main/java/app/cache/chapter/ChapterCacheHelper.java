/*
 * Prefetches a chapter by url into a local cache file, skipping empty urls and files that are
 * already present.
 */
package app.cache.chapter;

import android.text.TextUtils;

import app.gift.page.ChapterGiftHelper;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * 章节预取
 */
public class ChapterCacheHelper {

    public static final void preFetch(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String local = getChapterCachePath(url);
        if (FILE.isExist(local)) { //预取已存在
            return;
        }
        ChapterGiftHelper.downloadFile(url, local);
    }

    public static final String getChapterCachePath(String url) {
        // The file name is the url's hashCode, so two urls with the same hash share one file and
        // the later one is skipped as existing.
        return PATH.getChapSerialBookDir() + url.hashCode();
    }
}
