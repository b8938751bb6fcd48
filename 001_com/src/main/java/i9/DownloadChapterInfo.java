/*
 * Mutable record of one pack download: book, key, chapter positions, pack counts and download URL.
 */
package i9;

public class DownloadChapterInfo {
    // 多分类id
    public int bookId;
    public String key;
    // 章索引
    public int chapterIndex;
    // 当前下载到的章节
    public int currentChapterId;
    // 最后一章的Id
    public int endChapterId;
    // 当前包含章节
    public int downloadCount;
    public int completedCount;
    // 下载地址
    public String downloadUrl;
}
