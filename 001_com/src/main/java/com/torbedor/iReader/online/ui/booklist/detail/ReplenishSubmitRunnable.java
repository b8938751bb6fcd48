/*
 * Finishes a successful comment submit after ReplenishSubmitListener posts it with the new comment
 * id and the server reply. It stamps that id on the selected books and reports them to the
 * container's ReplenishListener. It then clears the field that was submitted.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplenishSubmitRunnable implements Runnable {
    public final ReplenishSubmitListener listener;
    public final String commentId;
    public final JSONObject body;

    public ReplenishSubmitRunnable(ReplenishSubmitListener listener, String commentId, JSONObject body) {
        this.listener = listener;
        this.commentId = commentId;
        this.body = body;
    }

    @Override
    public void run() {
        // With no listener set, only the field clearing below runs.
        if (ViewReplenishContainer.getSubmitListener(listener.container) != null) {

            // Must run before toJson so each book's cmnt_id and nick_name appear in the array
            // passed to onReplenishSuccess.
            ViewReplenishContainer.setCommentIdOnBooks(listener.container, commentId);

            JSONArray array = ViewReplenishContainer.toJson(listener.container, ViewReplenishContainer.getSelectedBooks(listener.container));

            ViewReplenishContainer.getSubmitListener(listener.container).onReplenishSuccess(body, listener.container.submitFlags,
                    array);
        }

        // Only a submit from commentEdit2 also drops the selected books; a commentEdit submit
        // leaves them selected.
        if (listener.editText == ViewReplenishContainer.getCommentEdit2(listener.container)) {
            listener.editText.setText("");
            listener.container.clearSelection();
        } else if (listener.editText == ViewReplenishContainer.getCommentEdit(listener.container)) {
            listener.editText.setText("");
        }
    }
}
