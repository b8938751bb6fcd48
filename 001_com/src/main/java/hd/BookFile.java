/*
 * Holds the identifiers and URLs of one downloadable book resource, and derives where its file
 * lives locally.
 */
package hd;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

public class BookFile {
    public int bookId;
    public String fileName;
    public String filePath;
    public String downloadUrl;
    public String extraUrl;
    public String resourceName;
    public int resourceId;
    public int resourceType;
    public int resourceVersion;

    /**
     * Joins the book directory, fileName and the extension FILE.getExt takes from filePath. With
     * no extension the path ends in fileName + ".ebk3".
     */
    public String getLocalFilePath() {
        String ext = FILE.getExt(filePath);
        if (TextUtils.isEmpty(ext)) ext = "ebk3";
        return PATH.getBookDir() +
                fileName + "." + ext;
    }

}
