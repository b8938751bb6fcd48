/*
 * Serializable holder for a chapter's path, book id, index, URL, version, download info and cover
 * bitmap.
 */
package cartoon;

import android.graphics.Bitmap;

import g9.DownloadInfo;

import java.io.Serializable;

public class ChapterItem implements Serializable {
    public static final long serialVersionUID = -5958612985918650794l;
    public String path;
    public int bookId;
    public int chapterIndex;
    public String url;
    public int version;
    public DownloadInfo info;
    public Bitmap cover;

    /**
     * Leaves chapterIndex at 0.
     */
    public ChapterItem(String path, int bookId, DownloadInfo info) {
        this.path = path;
        this.bookId = bookId;
        this.info = info;
    }

    /**
     * Leaves info null, so readers of info must check for null.
     */
    public ChapterItem(String path, int bookId, int chapterIndex) {
        this.path = path;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
    }

}
