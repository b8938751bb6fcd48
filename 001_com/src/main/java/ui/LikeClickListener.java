/*
 * Sends a like for one added book when its like area is clicked. The click records a "bookUP"
 * event, then asks BookListLoader to like the book by the adapter's title and the book's mId.
 * LikeResponseHandler gets the reply and reaches the book and row holder through this listener.
 */
package ui;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.online.ui.booklist.detail.BeanReplenishBook2;
import com.torbedor.iReader.online.ui.booklist.detail.BookListLoader;

public class LikeClickListener implements View.OnClickListener {
    public final ReplenishCoverAdapter adapter;
    public final BeanReplenishBook2 book;
    public final ReplenishCoverAdapter.CoverViewHolder holder;

    public LikeClickListener(ReplenishCoverAdapter replenishCoverAdapter, BeanReplenishBook2 beanReplenishBook2, ReplenishCoverAdapter.CoverViewHolder coverViewHolder) {
        this.adapter = replenishCoverAdapter;
        this.book = beanReplenishBook2;
        this.holder = coverViewHolder;
    }

    public void onClick(View v) {
        BEvent.event("bookUP");
        new BookListLoader().likeReplenishBook(this.adapter.title, this.book.mId, new LikeResponseHandler(this));
    }
}
