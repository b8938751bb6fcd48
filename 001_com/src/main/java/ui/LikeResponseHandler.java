/*
 * Turns the reply to a like request into toasts and a count update. Only event index 5 with a
 * non-null message is handled, and the message is read as a JSON string. On success a
 * LikeCountUpdater is posted to the row's like count view, so the increment and the text change
 * happen on the UI thread.
 */
package ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import net.jalvovia.HttpEventListener2;

import org.json.JSONObject;

public class LikeResponseHandler implements HttpEventListener2 {
    public final LikeClickListener likeClickListener;

    public LikeResponseHandler(LikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    @Override
    public void onHttpEvent(int eventIndex, Object eventMessage) {
        if (eventIndex == 5 && eventMessage != null) {
            try {
                // A message that is not a String throws ClassCastException here, and the catch
                // below turns that into the failure toast as well.
                JSONObject json = new JSONObject((String) eventMessage);
                // "OK" in msg counts as success; code 31201 means already liked. A parse error or
                // missing field shows the failure toast.
                if ("OK".equalsIgnoreCase(json.getString("msg"))) {
                    APP.showToast(APP.getString(R.string.booklist_detail_do_like_sucess));
                    likeClickListener.holder.likeNumTv.post(new LikeCountUpdater(this));
                } else if (json.getString("code").equalsIgnoreCase("31201")) {
                    APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
                }
            } catch (Exception e) {
                APP.showToast(APP.getString(R.string.booklist_detail_do_like_fail));
            }
        }
    }
}
