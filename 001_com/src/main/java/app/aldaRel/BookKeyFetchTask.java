/*
 * Asks the server for a book's notes by a remote book id instead of a loaded snapshot, and reuses
 * BaseCloudTask's posting and reply handling. No snapshot is loaded, so notesById stays empty and
 * no version lists are sent, only the id and one fixed digest for all three note kinds.
 */
package app.aldaRel;

import java.util.LinkedHashMap;

import app.util2.StringUtil;
import sync.SyncVersionRequest;

/**
 * 根据书籍Key获取书籍信息
 */
public class BookKeyFetchTask extends BaseCloudTask {
    public String bookId2;

    public BookKeyFetchTask(String bookId2, String token, String url, String name) {
        super(token, url, name);
        this.bookId2 = bookId2;
    }

    @Override
    public void doWork() {
        // An empty id returns before anything is built; nothing is posted and the listener is not
        // called.
        if (StringUtil.isEmpty(bookId2)){
            return;
        }
        notesById = new LinkedHashMap<>();
        try {
            SyncVersionRequest vo = new SyncVersionRequest();
            vo.userName = this.url;
            vo.rights = userName;
            SyncVersionRequest.BookVersionInfo versionInfo = new SyncVersionRequest.BookVersionInfo();
            versionInfo.bookId = bookId2;
            // 三类笔记都使用同一个固定的MD5值
            String md5 = "670b14728ad9902aecba32e22fa4f6bd";
            versionInfo.notesMd5 = md5;
            versionInfo.scaleNotesMd5 = md5;
            versionInfo.marksMd5 = md5;
            vo.versionList = versionInfo;
            postRequest(vo.getJSONObject().toString());
        } catch (Exception e) {

        }
    }
}
