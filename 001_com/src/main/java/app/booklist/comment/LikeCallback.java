/*
 * Handles the server's reply to a like request for one comment row. Only event 5 with a non-null
 * body is parsed. A "msg" of OK, in any case, shows a success toast and posts a LikeRunnable to
 * the row's like count view. A "code" string of 31201 shows the already-liked toast. Any
 * exception, including a missing "msg" field, shows the like-failed toast.
 */
package app.booklist.comment;

import com.torbedor.net.BaseHttpRequest;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;


import org.json.JSONObject;

// 喜欢监听
public class LikeCallback implements OnHttpEventListener {

	public final BooklistCommentAdapter.ViewHolder holder;
	public final Reply reply;
	public final BooklistCommentAdapter adapter;

	public LikeCallback(BooklistCommentAdapter adapter, BooklistCommentAdapter.ViewHolder holder,Reply reply) {
		this.adapter = adapter;
		this.holder = holder;
		this.reply = reply;
	}

	@Override
	public void onHttpEvent(BaseHttpRequest channel, int event, Object e) {
		switch (event) {
			case 5:
				if(e != null){
					String str = (String)e;
					
					try {
						JSONObject object = new JSONObject(str);
						if("OK".equalsIgnoreCase(object.getString("msg"))){
							APP.showToast(APP.getString(R.string.booklist_detail_do_like_sucess));
							BooklistCommentAdapter.ViewHolder.getLikeCountView(holder).post(new LikeRunnable(this));
						} else if(object.getString("code").equalsIgnoreCase("31201")){
							APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
						}
					} catch (Exception e2) {
						APP.showToast(APP.getString(R.string.booklist_detail_do_like_fail));
					}
					
				}
				break;
			default:
				break;
		}
	}

}
