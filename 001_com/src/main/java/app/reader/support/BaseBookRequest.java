/*
 * Base for requests that fetch data for one book: subclasses implement fetch, keep the request
 * URL, book file and save path in the shared fields, and report results through the
 * ResultListener.
 */
package app.reader.support;

import com.torbedor.iReader.read.Book.BookItem;

import net.jalvovia.HttpEventListener;

/**
 * 请求书籍信息
 */
public abstract class BaseBookRequest {
    public interface ResultListener {
        void onSuccess(String bookFile);
        void onError(String bookFile);
    }
    
    /**
     * Set by setListener and may stay null, so subclasses check it before each callback.
     */
    public ResultListener listener;
    public String url;
    public String savePath;
    public String bookFile;
    public HttpEventListener httpListener;
    
    public BaseBookRequest(String url) {
        this.url = url;
    }
    
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    
    abstract public void fetch(BookItem book, String saveFile, int zipVersion);
}
