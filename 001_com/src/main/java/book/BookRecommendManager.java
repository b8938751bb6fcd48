/*
 * Keeps per-book recommendation data in numbered version directories and reports each recommended
 * position to a RecommendListener. updateRecommend first installs a freshly downloaded zip or
 * falls back to the newest installed version. Then, unless a fetch for the same book file is in
 * flight, it schedules a background fetch on ThreadPool whose download target is that same
 * temporary zip, which the next updateRecommend call unpacks. The static runningFiles list, shared
 * by every instance, holds the book paths with a fetch in progress: markIfIdle claims a path, and
 * the shared callback or an exception handler releases it.
 */
package book;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import app.book.PositionInfo;
import app.reader.support.BaseBookRequest;
import app.reader.support.BookInfoRequest;
import app.reader.support.MagazineRecommendRequest;
import app.util5.ZipExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookRecommendManager {
    /**
     * Returned by readVersion when no version can be read, and passed to a fetch when no local
     * version was applied.
     */
    public static final int INVALID_VERSION = -1;

    public RecommendListener listener;
    //更新间隔
    public int updateDelayDays = 1;

    /**
     * Book paths with a fetch in progress; the static synchronized helpers below lock on the
     * class, so they serialize with markIfIdle.
     */
    public static List<String> runningFiles = new ArrayList<>();

    public static synchronized void addRunningFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            runningFiles.add(path);
        }
    }

    /**
     * List.remove drops only the first matching entry, so a path added twice through markRunning
     * stays marked after one removal.
     */
    public static synchronized void removeRunningFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            runningFiles.remove(path);
        }
    }

    // an empty path counts as running, so no update is started for it
    public static synchronized boolean isRunning(String path) {
        return TextUtils.isEmpty(path) || runningFiles.contains(path);
    }

    /**
     * Reads the delay in days from shared preferences, defaulting to 1 when the key is absent.
     */
    public BookRecommendManager() {
        updateDelayDays = SPHelper.getInstance().getInt("BookRecommendUpdateDelay", 1);
    }

    /**
     * Releases the running mark whether the request succeeds or fails, which lets a later
     * updateRecommend start a new fetch for that book.
     */
    public BaseBookRequest.ResultListener callback = new BaseBookRequest.ResultListener() {
        @Override
        public void onError(String path) {
            unmarkRunning(path);
        }

        @Override
        public void onSuccess(String path) {
            unmarkRunning(path);
        }
    };

    /**
     * Deletes each directory that FILE.getVersionDirBelowMax reports; blank or missing entries are
     * skipped.
     */
    public final void deleteOldVersions(String path) {
        List<String> vdirs = FILE.getVersionDirBelowMax(path);
        for (String dir : vdirs) {
            if (!TextUtils.isEmpty(dir) && FILE.isDirExist(dir)) {
                FILE.deleteDirectory(new File(dir));
            }
        }
    }

    /**
     * Expects JSON of the form {"files":[{"html":...,"position":[ints]}]}. For example, localDir
     * ".../3/" with html "a.html" and position [10,20] yields a PositionInfo named ".../3/a.html"
     * with offsets {10,20}. The name is a plain concatenation, so localDir must already end with a
     * separator.
     */
    public final List<PositionInfo> parseRecommendFiles(String localDir, String infoFilePath) {
        List<PositionInfo> plist = new ArrayList<PositionInfo>();
        String json = Util.readJson(infoFilePath);
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray files = jObject.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                PositionInfo pinfo = new PositionInfo();
                JSONObject file = (JSONObject) files.get(i);
                pinfo.name = localDir + file.getString("html");
                JSONArray positions = file.getJSONArray("position");
                pinfo.offsets = new int[positions.length()];
                for (int j = 0; j < positions.length(); j++) {
                    pinfo.offsets[j] = positions.getInt(j);
                }
                plist.add(pinfo);
            }
        } catch (Exception e) {
            // Null, not an empty list, tells applyVersion that parsing failed; a missing key, a
            // non-integer position or unreadable JSON all land here.
            return null;
        }
        return plist;
    }

    public void updateRecommend(BookItem book, ArrayList<String> features, int chapterCount) {
        if (book == null) {
            return;
        }

        // Becomes true only when applyVersion reported the data of some version.
        boolean dirty = false;

        // Read once up front: while a fetch is in flight the temporary zip may still be being
        // written, so it is left alone and no new fetch is scheduled.
        boolean isBookRunning = isRunning(book.mFile);
        String recommendDir = PATH.getBookRecomendPath(book.mFile);
        String recommendTmp = PATH.getBookRecomendTmpFile(book.mFile);

        String delSignalFile = PATH.getBookRecomendDelSignalFile(book.mFile);
        // A delete-signal file wipes the whole recommendation directory before any version is
        // looked up.
        if (FILE.isExist(delSignalFile)) {
            FILE.deleteDirectory(new File(recommendDir));
        }

        // Starts as the highest installed version and is replaced below if a downloaded zip
        // carries its own.
        int version = FILE.getMaxVersion(recommendDir);
        String maxVersionDir = FILE.getMaxVersionDir(recommendDir);
        if (FILE.isExist(recommendTmp) && !isBookRunning) {
            version = readVersion(recommendTmp);
            if (version != INVALID_VERSION) {
                // Each version gets a directory named by its number; for example, version 7
                // unpacks into recommendDir + "7/".
                String currentVersionPath = recommendDir + version + "/";
                FILE.createDir(currentVersionPath);
                new ZipExtractor().unzip(recommendTmp, currentVersionPath, true);
                dirty = applyVersion(version, currentVersionPath);
            }
            // The zip is deleted even when its version could not be read, so a broken download is
            // not retried on every call.
            FILE.delete(recommendTmp);
        } else if (!TextUtils.isEmpty(maxVersionDir)) {
            dirty = applyVersion(version, maxVersionDir);
        }
        // With nothing applied, the fetch is sent INVALID_VERSION instead of a local version
        // number.
        if (!dirty) {
            version = INVALID_VERSION;
        } else {
            // Older versions are pruned only after some version was applied.
            deleteOldVersions(recommendDir);
        }

        // Local data has already been reported, so a book that is already fetching only skips
        // scheduling.
        if (isBookRunning) {
            return;
        }

        if (book.isMagazine()) {
            startMagazineUpdate(book, recommendDir, recommendTmp, version);
        } else {
            startBookUpdate(book, features, chapterCount, recommendDir, recommendTmp, version);
        }
    }

    /**
     * Reports every offset of every file to the listener with id version * 1000 + running count;
     * for example, the third offset of version 3 gets id 3002, and ids of two versions stay apart
     * only while a version has under 1000 offsets. A directory lacking the info file is deleted
     * and false returned, while an unparsable info file returns false but keeps the directory.
     */
    public final boolean applyVersion(int version, String currentVersionPath) {
        String infoFilePath = PATH.getBookRecomendInfoFile(currentVersionPath);
        if (!FILE.isExist(infoFilePath)) {
            FILE.deleteDirectory(new File(currentVersionPath));
            return false;
        }
        int position = 0;

        List<PositionInfo> infos = parseRecommendFiles(currentVersionPath, infoFilePath);
        if (infos == null) {
            return false;
        }
        for (PositionInfo pinfo : infos) {
            if (pinfo != null) {
                for (int p : pinfo.offsets) {
                    // The counter advances only when a listener is set; with no listener nothing
                    // is reported, yet true is still returned.
                    if (listener != null) {
                        listener.onRecommend(pinfo.name, p, version * 1000 + position);
                        position++;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads the info entry straight from the zip without unpacking it; a missing file, an empty
     * entry, bad JSON or a missing "version" key all give INVALID_VERSION.
     */
    public final int readVersion(String zipFile) {
        if (!FILE.isExist(zipFile)) {
            return INVALID_VERSION;
        }
        ZipExtractor ze = new ZipExtractor();
        String content = ze.readEntry(zipFile, PATH.getBookRecomendInfoFileName());
        if (TextUtils.isEmpty(content)) {
            return INVALID_VERSION;
        }
        try {
            JSONObject o = new JSONObject(content);
            return o.getInt("version");
        } catch (Exception e) {
            return INVALID_VERSION;
        }
    }

    public void setListener(RecommendListener listener) {
        this.listener = listener;
    }

    /**
     * Skips the fetch when the update marker file was modified less than updateDelayDays ago; with
     * the default of 1 day, a marker touched 10 hours earlier stops it.
     */
    public final void startBookUpdate(final BookItem book,
                                 final ArrayList<String> features,
                                 final int chapterCount,
                                 final String currentRecommendPath,
                                 final String downloadFile,
                                 final int currentVersion) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String updateInfoFile = PATH.getBookRecomendUpdateFile(currentRecommendPath);
                    long lasttime = FILE.getLastModified(updateInfoFile);
                    // The product is computed in long. For example, 1 day is 86,400,000 ms.
                    if (System.currentTimeMillis() - lasttime < getUpdateDelay(BookRecommendManager.this) * 24L * 3600 * 1000) {
                        return;
                    }

                    FILE.createDir(currentRecommendPath);
                    // Rewriting the two-byte marker refreshes its modification time before the
                    // book is claimed, so the delay window restarts even when markIfIdle then
                    // fails.
                    FILE.writeFile(new byte[]{0, 0}, updateInfoFile);

                    // Rechecks on the worker thread under the class lock, since another fetch may
                    // have claimed the book after the check in updateRecommend.
                    if (!markIfIdle(book.mFile)) {
                        return;
                    }
                    BookInfoRequest r = new BookInfoRequest(URL.URL_CPS_BOOK_RECOMEND);
                    r.setListener(getCallback(BookRecommendManager.this));
                    r.setChapterCount(chapterCount);
                    r.setFeatures(features);
                    r.fetch(book, downloadFile, currentVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Releases the mark so that a failed start does not block later fetches for
                    // this book.
                    unmarkRunning(book.mFile);
                }
            }
        });
    }

    /**
     * Unlike startBookUpdate, there is no delay check: every call refreshes the marker and tries
     * to fetch.
     */
    public final void startMagazineUpdate(final BookItem item,
                                     final String currentRecommendPath,
                                     final String downloadFile,
                                     final int currentVersion) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String updateInfoFile = PATH.getBookRecomendUpdateFile(currentRecommendPath);
                    FILE.createDir(currentRecommendPath);
                    FILE.writeFile(new byte[]{0, 0}, updateInfoFile);
                    if (!markIfIdle(item.mFile)) {
                        return;
                    }
                    MagazineRecommendRequest r = new MagazineRecommendRequest(URL.URL_MAGAZINE_BOOK_RECOMEND);
                    r.setListener(getCallback(BookRecommendManager.this));
                    r.fetch(item, downloadFile, currentVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                    unmarkRunning(item.mFile);
                }
            }
        });
    }

    /**
     * Adds without checking, so it can create duplicate entries; markIfIdle is the check-then-add
     * variant.
     */
    public static void markRunning(String path) {
        addRunningFile(path);
    }

    public static void unmarkRunning(String path) {
        removeRunningFile(path);
    }

    /**
     * Static synchronized like the helpers, so the check and the add happen atomically; an empty
     * path counts as running and is never claimed.
     */
    private static synchronized boolean markIfIdle(String path) {
        if (isRunning(path)) {
            return false;
        }
        addRunningFile(path);
        return true;
    }

    /**
     * Static accessors that the anonymous Runnables use to reach this instance's callback and
     * delay.
     */
    public static BaseBookRequest.ResultListener getCallback(BookRecommendManager m) {
        return m.callback;
    }

    public static int getUpdateDelay(BookRecommendManager m) {
        return m.updateDelayDays;
    }

    public interface RecommendListener {
        /**
         * path is the full html file path built by parseRecommendFiles, position is one of its
         * offsets, and id is the value computed in applyVersion.
         */
        void onRecommend(String path, int position, int id);
    }
}
