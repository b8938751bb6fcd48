/*
 * Handles the server reply to a like request by showing a toast for success, for code 31201 or for
 * a parse failure. On success it posts a LikeSuccessRunnable to the row's like-count view, so the
 * count is updated on that view's thread.
 */
package yb;

import com.torbedor.net.BaseHttpRequest;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import org.json.JSONObject;

public class LikeResponseListener implements OnHttpEventListener {

        public final LikeClickListener likeClickListener;

        public LikeResponseListener(LikeClickListener likeClickListener) {
            this.likeClickListener = likeClickListener;
        }

        @Override
        public void onHttpEvent(BaseHttpRequest request, int event, Object obj) {

            // Only event code 5 with a non-null payload is handled; other events and null payloads
            // show nothing.
            if (event == 5) {
                if (obj != null) {
                    String resultStr = (String) obj;
                    try {
                        JSONObject result = new JSONObject(resultStr);
                        if ("OK".equalsIgnoreCase(result.getString("msg"))) {
                            APP.showToast(APP.getString(R.string.booklist_detail_do_like_sucess));
                            likeClickListener.holder.likeCountView.post(new LikeSuccessRunnable(this));
                        } else {
                            // A non-OK reply with any other code shows nothing; a missing "msg" or
                            // "code" key throws and falls through to the failure toast.
                            if (result.getString("code").equalsIgnoreCase("31201")) {
                                APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
                            }
                        }

                    } catch (Exception e) {
                        APP.showToast(APP.getString(R.string.booklist_detail_do_like_fail));
                    }
                }
            }
        }
    }
