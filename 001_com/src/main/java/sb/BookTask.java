/*
 * Abstract base for book network tasks. It holds the request URL, the target path, the book file,
 * the Callback to notify and an HTTP listener; each subclass's start() fills these from a BookItem
 * and reports with bookFile.
 */
package sb;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.OnHttpEventListener;

public abstract class BookTask {
    public String savePath;
    public String bookFile;
    public String url;
    public Callback listener;
    public OnHttpEventListener httpListener;

    public BookTask(String url) {
        this.url = url;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onSuccess(String bookFile);

        void onError(String bookFile);
    }

    public abstract void start(BookItem item, String saveFile, int version);
}
