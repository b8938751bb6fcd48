/*
 * Applies a successful like locally by adding one to the item's likeNum and writing the new value
 * as plain text into the holder's like-count view, e.g. 7 becomes "8".
 */
package yb;

public class LikeSuccessRunnable implements Runnable {

        public final LikeResponseListener responseListener;

        public LikeSuccessRunnable(LikeResponseListener responseListener) {
            this.responseListener = responseListener;
        }

        @Override
        public void run() {
            responseListener.likeClickListener.item.likeNum = responseListener.likeClickListener.item.likeNum + 1;
            responseListener.likeClickListener.holder.likeCountView.setText(responseListener.likeClickListener.item.likeNum + "");
        }
    }
