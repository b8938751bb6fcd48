/*
 * Builds DRM file and directory paths under the app's DRM directory or a serialized EPUB book's
 * directory, keyed by book ID and, where given, a chapter or part index. Per-chapter '.zyesnext'
 * files sit inside the book's '.zyesnext' folder, so getNextChapterPath nests under
 * getNextDirPath.
 */
package drm;

import com.torbedor.iReader.app.PATH;

import java.io.File;

/**
 * DRM 路径工具
 */
public class DrmPaths {

    public static final int KIND_NONE = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;

    /**
     * Same string as getNextPath plus a trailing separator, so a child name can be appended
     * directly: book 7 gives the DRM directory followed by '7.zyesnext/'.
     */
    public static final String getNextDirPath(int bookID) {
        return PATH.getDRMDir() + bookID + ".zyesnext" + File.separator;
    }

    public static final String getNextPath(int bookID) {
        return PATH.getDRMDir() + bookID + ".zyesnext";
    }

    public static final String getNextChapterPath(int bookID, int cid) {
        return getNextDirPath(bookID) + cid + ".zyesnext";
    }

    public static final String getDrmPath(int bookID) {
        return PATH.getDRMDir() + bookID + ".zyesn";
    }

    public static final String getDrmPartPath(int bookID, int index) {
        return PATH.getDRMDir() + bookID + "_" + index + ".zyesn";
    }

    public static final String getEpubNextPath(int bookID, int cid) {
        return PATH.getSerializedEpubBookDir(bookID) + ".zyesnext" + File.separator + cid + ".zyesnext";
    }

    public static final String getEpubDrmPath(int bookID, int cid) {
        return PATH.getSerializedEpubBookDir(bookID) + ".zyesn" + File.separator + cid + ".zyesn";
    }
}
