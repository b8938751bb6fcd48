/*
 * Runs on the handler that BookDetailListener posts it to: it asks ReadOrderDispatcher for the
 * serialized book's chapter pack download, with PackFeeCallback reporting failure, then marks the
 * item as on the shelf and calls onDownloadDone directly on that handler's thread.
 */
package app.aldaRel;

import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;

import app.ixbebex.ReadOrderDispatcher;
import sync.BookInfo2;

public class ChapterPackTask implements Runnable {
    public final BookDetailListener outer;
    public final BookInfo2 bookInfo;
    public final IxbeBexFeeInfo info;

    public ChapterPackTask(BookDetailListener outer, BookInfo2 bookInfo, IxbeBexFeeInfo info) {
        this.outer = outer;
        this.bookInfo = bookInfo;
        this.info = info;
    }

    @Override
    public void run() {
        ReadOrderDispatcher.getInstance().postIxbeBexDownloadWithListener(bookInfo.catalog, 4, info, new PackFeeCallback(this), null);
        AlreBex alreBex = outer.alreBex;
        alreBex.mIsInBookShelf = true;
        outer.listener.onDownloadDone(alreBex.getFilePath(), false);
    }
}
