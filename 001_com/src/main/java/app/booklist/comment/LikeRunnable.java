/*
 * Runs on the like count view's queue after a successful like, increments the reply's page field
 * and shows the new value.
 */
package app.booklist.comment;

// 喜欢回调
public class LikeRunnable implements Runnable {
	public final LikeCallback callback;

	public LikeRunnable(LikeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.reply.page++;
		BooklistCommentAdapter.ViewHolder.getLikeCountView(callback.holder).setText(callback.reply.page + "");
	}
}
