/*
 * Applies the outcome of a replenish submit to the container held by the callback: when a listener
 * is set, it records the message as comment info and reports success with the response JSON,
 * submit flags and current books as JSON, then clears the callback's input.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitResultRunnable implements Runnable {
	public final ReplenishSubmitCallback callback;
	public final String message;
	public final JSONObject json;

	public SubmitResultRunnable(ReplenishSubmitCallback callback, String message, JSONObject json) {
		this.callback = callback;
		this.message = message;
		this.json = json;
	}

	public void run() {
		if (null != ViewReplenishContainer.listenerOf(this.callback.container)) {
			ViewReplenishContainer.fillCommentInfo(this.callback.container, this.message);
			JSONArray booksArray = ViewReplenishContainer.booksJsonArrayOf(this.callback.container, ViewReplenishContainer.booksOf(this.callback.container));
			ViewReplenishContainer.listenerOf(this.callback.container).onReplenishSuccess(this.json, this.callback.container.submitFlags, booksArray);
		}
		// Only the second input also drops the selected book; the comment input is just emptied,
		// and any other input is left as is.
		if (this.callback.input == ViewReplenishContainer.secondInputOf(this.callback.container)) {
			this.callback.input.setText("");
			this.callback.container.clearSelectedBook();
		} else if (this.callback.input == ViewReplenishContainer.commentInputOf(this.callback.container)) {
			this.callback.input.setText("");
		}
	}

}
