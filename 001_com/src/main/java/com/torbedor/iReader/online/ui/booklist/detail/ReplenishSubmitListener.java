/*
 * Handles the server's reply to a book-list comment submit started by
 * ViewReplenishContainer.submitComment. It is created with the container and the EditText whose
 * text was sent, and it closes the container's wait dialog when a reply arrives. On a zero result
 * code it posts a ReplenishSubmitRunnable to the container to finish the work. Otherwise it
 * reports failure through the container's ReplenishListener and shows a toast. Which EditText was
 * submitted decides whether the cmt_submit analytics event is logged.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.net.BaseHttpRequest;

import android.widget.EditText;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;


public class ReplenishSubmitListener implements OnHttpEventListener {

    public final ViewReplenishContainer container;
    /**
     * The field the text came from. It is compared by reference with the container's commentEdit
     * and commentEdit2 to choose the analytics here and, later in ReplenishSubmitRunnable, what to
     * clear.
     */
    public final EditText editText;

    public ReplenishSubmitListener(ViewReplenishContainer viewReplenishContainer, EditText editText) {
        this.container = viewReplenishContainer;
        this.editText = editText;
    }

    @Override
    public void onHttpEvent(BaseHttpRequest d, int event, Object pMsg) {

        switch (event) {

            // Event 0 is handled as a failed request: the dialog is closed and the failure
            // callback and toast run, with no analytics event.
            case 0:
                ViewReplenishContainer.dismissProgress(container);
                ViewReplenishContainer.notifyReplenishFailed(container);
                APP
                        .showToast(APP
                                .getString(R.string.booklist_detail_sumbit_fail));
                break;
            // Event 5 carries the response body as a String; any other event value is ignored.
            case 5:

                try {
                    // Blocks the delivering thread for 600 ms before the dialog is dismissed, so
                    // the wait dialog stays up at least that long after the reply arrives.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ViewReplenishContainer.dismissProgress(container);

                // A null body closes the dialog but calls neither callback, so the host hears of
                // neither success nor failure.
                if (pMsg != null) {
                    String result = (String) pMsg;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        int code = obj.getInt("code");
                        // Code 0 means success and the body must carry an "id". A missing field
                        // throws JSONException, which reports the submit as failed with a toast
                        // and the failure callback.
                        if (code == 0) {

                            // Analytics only for the first field: a submit from commentEdit2 logs
                            // nothing. page is 0, 1 or 2 for ActivityDetail, ActivityComment or
                            // ActivityCommentDetail and is left out for any other host; isok is 1
                            // on this branch.
                            if (editText != ViewReplenishContainer.getCommentEdit2(container) && editText == ViewReplenishContainer.getCommentEdit(container)) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                if (container.getContext() instanceof ActivityDetail) {
                                    map.put("page", String
                                            .valueOf(0));
                                } else if (container.getContext() instanceof ActivityComment) {
                                    map.put("page", String
                                            .valueOf(1));
                                } else if (container.getContext() instanceof ActivityCommentDetail) {
                                    map.put("page",
                                            String
                                                    .valueOf(2));
                                }

                                map.put("isok", String.valueOf(1));

                                BEvent.event("cmt_submit", map);

                            }

                            APP
                                    .showToast(APP
                                            .getString(R.string.booklist_detail_sumbit_send));
                            // The sent toast is shown before body.id is read, so a code-0 reply
                            // without an id shows it and then the failure toast from the catch.
                            JSONObject itemObj = obj.getJSONObject("body");
                            final String commentId = itemObj.getString("id");
                            // Posting hands the rest to the view's message queue. For example,
                            // {"code":0,"body":{"id":"42"}} posts a runnable with commentId "42"
                            // and the whole reply object.
                            container.post(new ReplenishSubmitRunnable(this, commentId, obj));

                        } else {

                            if (editText != ViewReplenishContainer.getCommentEdit2(container) && editText == ViewReplenishContainer.getCommentEdit(container)) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                if (container.getContext() instanceof ActivityDetail) {
                                    map.put("page", String
                                            .valueOf(0));
                                } else if (container.getContext() instanceof ActivityComment) {
                                    map.put("page", String
                                            .valueOf(1));
                                } else if (container.getContext() instanceof ActivityCommentDetail) {
                                    map.put("page",
                                            String
                                                    .valueOf(2));
                                }

                                // Same event as the success branch, but with isok 0.
                                map.put("isok", String.valueOf(0));

                                BEvent.event("cmt_submit", map);

                            }

                            // A nonzero code shows the server's msg text. A reply without msg
                            // jumps to the catch, which reports the failure once instead.
                            APP.showToast(obj.getString("msg"));
                            ViewReplenishContainer.notifyReplenishFailed(container);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ViewReplenishContainer.notifyReplenishFailed(container);
                        APP.showToast(APP.getString(R.string.booklist_detail_sumbit_fail));
                    }
                }

                break;
        }
    }

}
