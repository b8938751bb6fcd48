/*
 * Handles the HTTP result of submitting text from one of a ViewReplenishContainer's edit fields.
 * It closes the container's dialog and reports failure through the container's onSubmitFailed
 * hook. On a zero response code it hands the new item's id and the parsed JSON to a
 * SubmitSuccessTask posted onto the container's view. Analytics events are recorded only for
 * submissions from the comment field.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.widget.EditText;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;

import net.ShareHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCallback implements ShareHttpListener {
    /**
     * Edit field whose text was submitted; it is compared by identity with the container's fields
     * to decide whether an analytics event is sent.
     */
    public final EditText textView;

    public final ViewReplenishContainer container;

    public SubmitCallback(ViewReplenishContainer container, EditText textView) {
        this.container = container;
        this.textView = textView;
    }

    @Override
    public void onHttpEvent(int eventType, Object msg) {
        JSONObject jSONObject;
        // 0: request failed, 5: response received
        switch (eventType) {
            case 0:
                ViewReplenishContainer.getDialog(this.container).dismissDialog();
                ViewReplenishContainer.onSubmitFailed(this.container);
                APP.showToast(APP.getString(R.string.booklist_detail_sumbit_fail));
                return;
            case 5:
                try {
                    // Blocks this callback's thread for 600 ms before dismissing, which keeps the
                    // dialog up that much longer after the response; an interrupt only prints the
                    // trace and carries on.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ViewReplenishContainer.getDialog(this.container).dismissDialog();
                // A null body only dismisses the dialog: neither onSubmitFailed nor any toast
                // runs.
                if (msg != null) {
                    try {
                        jSONObject = new JSONObject((String) msg);
                        // Any non-zero code counts as a rejection, and the server's own msg text
                        // is shown instead of a local string.
                        if (jSONObject.getInt("code") != 0) {
                            // Equivalent to textView != replenish edit && textView == comment
                            // edit, so only comment submissions are logged. page is 0, 1 or 2
                            // depending on the hosting activity; any other context sends the event
                            // without a page key.
                            if (!(this.textView == ViewReplenishContainer.getReplenishEdit(this.container) || this.textView != ViewReplenishContainer.getCommentEdit(this.container))) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                if (this.container.getContext() instanceof ActivityOnline) {
                                    hashMap.put("page", String.valueOf(0));
                                } else if (this.container.getContext() instanceof ActivityComment) {
                                    hashMap.put("page", String.valueOf(1));
                                } else if (this.container.getContext() instanceof ActivityCommentDetail) {
                                    hashMap.put("page", String.valueOf(2));
                                }
                                hashMap.put("isok", String.valueOf(0));
                                BEvent.event("cmt_submit", hashMap);
                            }
                            APP.showToast(jSONObject.getString("msg"));
                            ViewReplenishContainer.onSubmitFailed(this.container);
                            return;
                        }
                        // Same comment-field check as above, but with isok 1 to mark the
                        // successful submission.
                        if (!(this.textView == ViewReplenishContainer.getReplenishEdit(this.container) || this.textView != ViewReplenishContainer.getCommentEdit(this.container))) {
                            HashMap<String, String> hashMap2 = new HashMap<>();
                            if (this.container.getContext() instanceof ActivityOnline) {
                                hashMap2.put("page", String.valueOf(0));
                            } else if (this.container.getContext() instanceof ActivityComment) {
                                hashMap2.put("page", String.valueOf(1));
                            } else if (this.container.getContext() instanceof ActivityCommentDetail) {
                                hashMap2.put("page", String.valueOf(2));
                            }
                            hashMap2.put("isok", String.valueOf(1));
                            BEvent.event("cmt_submit", hashMap2);
                        }
                        APP.showToast(APP.getString(R.string.booklist_detail_sumbit_send));
                        // getJSONObject and getString throw JSONException if body or id is
                        // missing, so the success toast may already be shown when the catch below
                        // reports failure.
                        final String id = jSONObject.getJSONObject("body").getString("id");
                        // post queues SubmitSuccessTask on the container view's message queue, so
                        // it runs on the UI thread with this callback, the id and the full
                        // response.
                        this.container.post(new SubmitSuccessTask(this, id, jSONObject));
                        return;
                    } catch (JSONException e2) {
                        // Malformed JSON or a missing code or msg field is logged and handled as a
                        // failed submission.
                        LOG.E("log", e2.getMessage());
                        ViewReplenishContainer.onSubmitFailed(this.container);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
