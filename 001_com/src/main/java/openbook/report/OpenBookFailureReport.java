/*
 * Builds a report for a book that failed to open, keyed by a numeric scene reason taken from the
 * params map. The constructor copies out the reason, the book path, the book id and the
 * serialized-epub flag. getSeverity maps the reason to a user message and a severity, checking
 * network or SD card state for some scenes. cleanUpFiles chooses which log, book and chapter files
 * are attached through addFile. Both overrides parse sceneReason as an integer each time they run.
 */
package openbook.report;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.report.Severity;
import com.torbedor.report.report.ReportField;

import app.util2.StringUtil;
import drm.DrmPaths;
import app.drm.DrmKeyUtil;
import report.DeviceStatus;
import report.ReportBase;

import java.io.File;
import java.util.Map;

/**
 * 打开书籍失败
 */
public class OpenBookFailureReport extends ReportBase {
    /**
     * Has the value 2, the same as SCENE_BOOK_DRM_ALT, so both names select the same switch cases.
     */
    public static final int SCENE_DRM_NO_NET_CODE = 2;
    public static final String BOOK_PATH_KEY = "bookPath";
    public static final String CHAP_PATH_KEY = "chapPath";
    public static final String BOOK_ID_KEY = "book_id";
    public static final String CHAPTER_ID_KEY = "chapter_id";
    public static final String RES_TYPE_KEY = "res_type";
    public static final String SERIALIZED_EPUB_MARK_KEY = "serialized_epub_mark"; // 连载转正文epub的标记
    public static final String IS_OPEN_BOOK_KEY = "isOpenBook";
    /**
     * The parsed scene_reason is compared against these codes. Values outside 1 to 8 match no
     * case, so severity stays INFO and no files are attached.
     */
    public static final int SCENE_BOOK_DRM = 1;
    public static final int SCENE_BOOK_DRM_ALT = 2;
    public static final int SCENE_NO_AUTHOR = 3;
    public static final int SCENE_CHAPTER_SDCARD = 4;
    public static final int SCENE_CHAPTER_FAIL = 5;
    public static final int SCENE_BOOK_SDCARD = 6;
    public static final int SCENE_BOOK_FAIL = 7;
    public static final int SCENE_FATAL = 8;

    public String sceneReason;// 报错原因，导致书籍打开错误的场景
    public String bookPath; // 书籍路径
    public String bookId;   // 书籍id
    public boolean serializedEpub; // 是否为连载转正文epub的书籍标识

    public OpenBookFailureReport(ReportField field, Map<String, String> params) {
        super(field, params);
        sceneReason = params.get("scene_reason");
        bookPath = params.get(BOOK_PATH_KEY);
        bookId = params.get(BOOK_ID_KEY);
        String serializedEpubMark = params.get(SERIALIZED_EPUB_MARK_KEY);
        try {
            // Only a mark that parses to exactly 1 sets the flag: "1" and "01" give true, "0" and
            // "2" give false. A non-numeric mark is logged and treated as false.
            serializedEpub = !StringUtil.isEmpty(serializedEpubMark)
                    && Integer.parseInt(serializedEpubMark) == 1;
        } catch (NumberFormatException ne) {
            serializedEpub = false;
            LOG.E("log", ne.getMessage());
        }
    }

    @Override
    public Severity getSeverity() {
        Severity severity = Severity.INFO;
        // Scenes 1 and 2 report INFO when offline, and the no-author message at WARNING when the
        // network is up. Scenes 4 to 7 report INFO when there is no SD card, and a chapter or book
        // failure at WARNING otherwise. Scene 8 is ERROR and sets no message.
        switch (Integer.valueOf(sceneReason)) {
            case SCENE_DRM_NO_NET_CODE:
            case SCENE_BOOK_DRM:
                if (!DeviceStatus.isNetworkAvailable()) {
                    // 网络不通
                    setMessage(APP.getString(R.string.open_book_drm_no_net));
                    severity = Severity.INFO;
                } else {
                    // 网络通畅
                    setMessage(APP.getString(R.string.open_book_no_author));
                    severity = Severity.WARNING;
                }
                break;
            case SCENE_NO_AUTHOR:
                setMessage(APP.getString(R.string.open_book_no_author));
                severity = Severity.WARNING;
                break;
            case SCENE_CHAPTER_SDCARD:
            case SCENE_CHAPTER_FAIL:
                if (!DeviceStatus.hasSdCard()) {
                    // sd卡不存在
                    setMessage(APP.getString(R.string.open_book_no_sdcard));
                    severity = Severity.INFO;
                } else {
                    // 追加章节失败
                    setMessage(APP.getString(R.string.append_chap_fail));
                    severity = Severity.WARNING;
                }
                break;
            case SCENE_BOOK_SDCARD:
            case SCENE_BOOK_FAIL:
                if (!DeviceStatus.hasSdCard()) {
                    setMessage(APP.getString(R.string.open_book_no_sdcard));
                    severity = Severity.INFO;
                } else {
                    // 打开书籍失败
                    setMessage(APP.getString(R.string.open_book_fail));
                    severity = Severity.WARNING;
                }
                break;
            case SCENE_FATAL:
                severity = Severity.ERROR;
            break;
        }
        return severity;
    }

    @Override
    public void cleanUpFiles() {
        // Example: scene 3 attaches whichever monitor log directories exist and then the book
        // files from deleteOpenBookFiles. Scene 5 attaches only the book file and the file named
        // under chapPath. Scene 8 attaches nothing.
        switch (Integer.valueOf(sceneReason)) {
            case SCENE_DRM_NO_NET_CODE:
            case SCENE_BOOK_DRM:
            case SCENE_NO_AUTHOR:
                String logPath = PATH.getMonitorLogPath();
                String httpChannelErrLogPath = PATH.getMonitorHttpChannelErrLogPath();
                if (FILE.isDirExist(logPath)) {
                    addFile(new File(logPath));
                }
                if (FILE.isDirExist(httpChannelErrLogPath)) {
                    addFile(new File(httpChannelErrLogPath));
                }

                deleteOpenBookFiles();
                break;
            case SCENE_CHAPTER_SDCARD:
            case SCENE_CHAPTER_FAIL:
                // The book id goes into the params even when neither file exists.
                putParam(BOOK_ID_KEY, bookId);
                if (FILE.isExist(bookPath)) {
                    addFile(new File(bookPath));
                }
                String chapPath = params.get(CHAP_PATH_KEY);
                if (FILE.isExist(chapPath)) {
                    addFile(new File(chapPath));
                }
                break;
            case SCENE_BOOK_SDCARD:
            case SCENE_BOOK_FAIL:
                deleteOpenBookFiles();
                break;
        }
    }

    /**
     * 处理打开书籍相关的文件
     */
    public final void deleteOpenBookFiles() {
        // Attaches, through addFile, the files linked to bookId; the book id is put into the
        // params first, so it is recorded even if parsing fails below.
        putParam(BOOK_ID_KEY, bookId);
        int id = 0;
        int chapterId = 0;
        // Stops after logging if bookId is not numeric. For a serialized epub it also stops if
        // chapter_id is missing or not numeric, leaving only the book id recorded and no files
        // attached.
        try {
            id = Integer.parseInt(bookId);
            if (serializedEpub) {
                // 连载转正文epub书籍
                chapterId = Integer.parseInt(params.get(CHAPTER_ID_KEY));
            }
        } catch (NumberFormatException ne) {
            LOG.E("log", ne.getMessage());
            return;
        }

        // Serialized epubs attach the resource directory, the chapter list, the chapter html and
        // the files from getEpubDrmPath and getEpubNextPath, each only if it is present. For
        // example, book 100 with chapter 7 looks up each of these paths for book 100, chapter 7.
        if (serializedEpub) { // 连载转正文epub书籍的资源目录、章节列表与章节文件
            String epubTempDir = PATH.getSerializedEpubBookResDir(id);
            // The resource directory is attached depending on DrmKeyUtil.isBookResExist, not on a
            // check of epubTempDir itself.
            if (DrmKeyUtil.isBookResExist(id)) {
                addFile(new File(epubTempDir));
            }
            String chapListPath = PATH.getChapListPathName_New(id);
            if (FILE.isExist(chapListPath)) {
                addFile(new File(chapListPath));
            }
            String chapHtmlPath = PATH.getSerializedEpubChapPathName(id, chapterId);
            if (FILE.isExist(chapHtmlPath)) {
                addFile(new File(chapHtmlPath));
            }
            String chapDecryptPath = DrmPaths.getEpubDrmPath(id, chapterId);
            if (FILE.isExist(chapDecryptPath)) {
                addFile(new File(chapDecryptPath));
            }
            String nextChapPath = DrmPaths.getEpubNextPath(id, chapterId);
            if (FILE.isExist(nextChapPath)) {
                addFile(new File(nextChapPath));
            }
        } else {
            // This branch needs only a non-empty path string, whereas the serialized-epub branch
            // checks that each file exists.
            String nextChapPath = DrmPaths.getNextPath(Integer.valueOf(bookId));
            if (!StringUtil.isEmpty(nextChapPath)) {
                addFile(new File(nextChapPath));
            }
        }
        // The book file is attached on both branches.
        if (FILE.isExist(bookPath)) {
            addFile(new File(bookPath));
        }
    }
}
