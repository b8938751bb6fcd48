/*
 * Applies the server's answer to a like toggle on the main thread. A code of 0 commits the toggle
 * to the IdeaItem, flipping liked and moving likeNum by one, and logs a click event; the views
 * already show this state from LikeClickListener. Any other code, or a response that fails to
 * parse, redraws the count, icon and colour from the unchanged idea, which undoes the optimistic
 * change, and shows a failure toast.
 */
package com.torbedor.iReader.read.ui;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class LikeResultRunnable implements Runnable {

    public final LikeHttpCallback callback;
    public final String response;


    public LikeResultRunnable(LikeHttpCallback callback,String responce) {
        this.callback = callback;
        this.response = responce;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(response);
            // optInt yields 0 when "code" is absent, so a JSON object without that key counts as
            // success.
            int code = json.optInt("code");
            if (code == 0) {
                // liked still holds the state from before the tap, so true here means the tap was
                // an unlike.
                if (callback.clickListener.idea.liked) {
                    callback.clickListener.idea.liked =  false;
                    APP.showToast(R.string.detail_vote_cancel_success);
                    // likeNum 10 becomes 9, matching the text the click listener already set.
                    callback.clickListener.idea.likeNum--;

                    // Analytics payload keyed by the current book's id; it differs from the like
                    // branch only in cli_res_type and cli_res_name.
                    ArrayMap<String, String> ext = new ArrayMap<>();
                    ext.put("page_type", "reading");
                    ext.put("page_name", "书籍阅读页");
                    ext.put("page_key", String.valueOf(callback.clickListener.adapter.fragment.bookController.getBookItem().mBookID));

                    ext.put("cli_res_type", "unlike");
                    ext.put("cli_res_name", "取消点赞");
                    ext.put("cli_res_id", callback.clickListener.idea.getId());
                    ext.put("cli_res_pos", String.valueOf(callback.clickListener.position));
                    ext.put("block_type", "window");
                    ext.put("block_name", "想法弹窗");
                    BEvent.clickEvent(ext, true, null);

                } else {
                    callback.clickListener.idea.liked = true;
                    APP.showToast(R.string.detail_vote_success);
                    // likeNum 10 becomes 11, matching the optimistic text.
                    callback.clickListener.idea.likeNum++;

                    ArrayMap<String, String> ext = new ArrayMap<>();
                    ext.put("page_type", "reading");
                    ext.put("page_name", "书籍阅读页");
                    ext.put("page_key", String.valueOf(callback.clickListener.adapter.fragment.bookController.getBookItem().mBookID));
                    ext.put("cli_res_type", "like");
                    ext.put("cli_res_name", "点赞");
                    ext.put("cli_res_pos", String.valueOf(callback.clickListener.position));
                    ext.put("cli_res_id", callback.clickListener.idea.getId());
                    ext.put("block_type", "window");
                    ext.put("block_name", "想法弹窗");
                    BEvent.clickEvent(ext, true, null);

                }
            } else {

                // Rollback: the untouched likeNum is shown again, for example back to 10 after the
                // optimistic 11.
                callback.clickListener.likeCountView.setText(Util.getFormatNum(callback.clickListener.idea.likeNum));
                // Icon and colour are restored to match liked, which did not change during the
                // request.
                if (callback.clickListener.idea.liked) {
                    callback.clickListener.likeIcon.setImageResource(R.drawable.up_press);
                    callback.clickListener.likeCountView.setTextColor((callback.clickListener.adapter.fragment.getResources().getColor(R.color.color_common_text_accent)));
                    APP.showToast(R.string.detail_vote_cancel_fail);
                } else {
                    callback.clickListener.likeIcon.setImageResource(R.drawable.up_default);
                    callback.clickListener.likeCountView.setTextColor((callback.clickListener.adapter.fragment.getResources().getColor(R.color.color_common_text_secondary)));
                    APP.showToast(R.string.detail_vote_fail);
                }
            }
        } catch (Exception e) {
            // JSON parse errors land here, and so do exceptions thrown in the success branch after
            // the model was already updated; in both cases the views are redrawn from whatever the
            // idea holds at that point.
            callback.clickListener.likeCountView.setText(Util.getFormatNum(callback.clickListener.idea.likeNum));
            if (callback.clickListener.idea.liked) {
                callback.clickListener.likeIcon.setImageResource(R.drawable.up_press);
                callback.clickListener.likeCountView.setTextColor((callback.clickListener.adapter.fragment.getResources().getColor(R.color.color_common_text_accent)));
                APP.showToast(R.string.detail_vote_cancel_fail);
            } else {
                callback.clickListener.likeIcon.setImageResource(R.drawable.up_default);
                callback.clickListener.likeCountView.setTextColor((callback.clickListener.adapter.fragment.getResources().getColor(R.color.color_common_text_secondary)));
                APP.showToast(R.string.detail_vote_fail);
            }
        }
    }
}
