/*
 * Adds one to a liked book's count and shows it. run increments mLikeNumber on the listener's
 * book, then writes the new value into the holder's like count view. It is posted to that view, so
 * it runs on the UI thread.
 */
package ui;

import android.annotation.SuppressLint;

import com.torbedor.iReader.online.ui.booklist.detail.BeanReplenishBook2;

public class LikeCountUpdater implements Runnable {
    public final LikeResponseHandler responseHandler;

    public LikeCountUpdater(LikeResponseHandler likeResponseHandler) {
        this.responseHandler = likeResponseHandler;
    }

    @SuppressLint({"SetTextI18n"})
    public void run() {
        LikeClickListener listener = this.responseHandler.likeClickListener;
        BeanReplenishBook2 beanReplenishBook2 = listener.book;
        beanReplenishBook2.mLikeNumber++;
        listener.holder.likeNumTv.setText("" + this.responseHandler.likeClickListener.book.mLikeNumber);
    }
}
