/*
 * Answers a book-list request by walking the book directory recursively and collecting every
 * visible file whose extension matches one of the supported ebook extensions. handle calls
 * scanBooks on the root directory. A null or empty result becomes an error response with code -1.
 * Otherwise the list goes out with the inherited success code and message. Matches from every
 * directory level collect in the bookList field, which all the recursive calls share.
 */
package com.torbedor.iReader.wifi.action;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.wifi.ralvafen.ActionResponse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import app.filebrowser.FileTypeFilter;

import ralvafen.RequestContext;

public class GetBookList extends AbsAction {
    @Override
    public ActionResponse handle(String url, RequestContext message) {
        ActionResponse actionResponse = new ActionResponse();
        String rootPath = PATH.getBookDir();
        ArrayList<WifiBook> result = scanBooks(new File(rootPath));
        if (result != null && result.size() != 0) {
            actionResponse.code = this.code;
            actionResponse.body = result;
            actionResponse.msg = msg;
        } else {
            actionResponse.code = -1;
            actionResponse.body = null;
            actionResponse.msg = "未找到书籍";
        }
        return actionResponse;
    }

    /**
     * Created lazily on the first matching file, so it stays null when nothing matches; handle
     * reports that case as not found.
     */
    public ArrayList<WifiBook> bookList;

    public final ArrayList<WifiBook> scanBooks(File file) {
        // listFiles returns null for a missing or unreadable directory, and that directory is then
        // skipped.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // The return value is ignored because files in subdirectories are added
                    // directly to the shared bookList field.
                    scanBooks(files[i]);
                } else {
                    if (!files[i].isHidden()) {
                        String name = files[i].getName();
                        String ext = FILE.getExt(name);
                        // Comparison ignores case, and the break stops at the first matching
                        // extension so each file is added only once.
                        for (int j = 0; j < FileTypeFilter.ebookExtensionsExt.length; j++) {
                            if (ext.equalsIgnoreCase(FileTypeFilter.ebookExtensionsExt[j])) {
                                WifiBook wifiBook = new WifiBook();
                                wifiBook.bookName = name;
                                wifiBook.bookSize = files[i].length();
                                if (bookList == null)
                                    bookList = new ArrayList<>();
                                bookList.add(wifiBook);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return bookList;
    }


    /**
     * One book entry serialized to JSON; the annotations fix the key names, and md5 is never
     * filled by this scan, so it stays null.
     */
    public static class WifiBook implements Serializable {

        @com.alibaba.fastjson.annotation.JSONField(name = "bookName")
        public String bookName;

        @JSONField(name = "bookSize")
        public long bookSize;

        @JSONField(name = "md5")
        public String md5;
    }
}
