/*
 * Builds one book record from a JSON object, keeping its numeric type and id, file name, display
 * name and download link; toString prints them for logs.
 */
package app.store;

import org.json.JSONObject;

/** 每本书的类型 以及下载链接 */
public class ClassifyBookBean {

    /**
     * The JSON keys are snake_case and are mapped here onto camelCase fields.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_NAME = "name";
    private static final String KEY_FILENAME = "file_name";
    private static final String KEY_DOWNLOADURL = "download_url";
    public int bookType;
    public int bookId;
    public String fileName;
    public String bookName;
    public String downloadUrl;

    /**
     * Uses the opt getters, so missing keys never throw: strings come back empty and ints come
     * back as 0. For example, an object without an id gives bookId 0.
     */
    public static ClassifyBookBean fromJson(JSONObject obj) {
        ClassifyBookBean book = new ClassifyBookBean();
        book.bookName = obj.optString(KEY_NAME);
        book.bookId = obj.optInt(KEY_ID);
        book.bookType = obj.optInt(KEY_TYPE);
        book.downloadUrl = obj.optString(KEY_DOWNLOADURL);
        book.fileName = obj.optString(KEY_FILENAME);
        return book;
    }

    @Override
    public String toString() {
        return "ClassfyBookBean{" +
                "bookId=" + bookId +
                ", bookType=" + bookType +
                ", fileName='" + fileName + '\'' +
                ", bookName='" + bookName + '\'' +
                ", mDownloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
