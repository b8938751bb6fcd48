/*
 * Shows the comments of a book list as rows: getView fills each row from a Reply, starts an avatar
 * load and attaches the row's click handlers through bindItemListeners. Tapping the header or the
 * reply count opens the comment detail. Tapping the like count sends a like request whose reply
 * LikeCallback handles. A long press on a comment whose nickname matches the signed-in user's name
 * opens a context menu whose delete entry calls deleteComment. A successful delete lowers the
 * ActivityComment's comment count and removes the row on the current handler. addItems appends
 * later pages, dropping nulls and duplicates.
 */
package app.booklist.comment;

import com.torbedor.net.BaseHttpRequest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.reader.launch.BookListNavigator;
import app.util2.BitmapUtil;
import yb.BookUrlHelper;
import yb.BaseListAdapter;
import yb.BooklistApi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书单评论列表适配器
 */
public class BooklistCommentAdapter extends BaseListAdapter<Reply> {

	/**
	 * bookListID goes to the base adapter; the activity is kept so the context menu can be built
	 * on it and a successful delete can lower its comment count.
	 */
	public BooklistCommentAdapter(ActivityComment context, ArrayList list, String bookListID, String bookID, String bookName) {
		super(context, list, bookListID);
		this.bookId = bookID;
		this.bookName = bookName;
		this.activity = context;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	/**
	 * Rows are recycled: a new view caches its child views in a ViewHolder stored as the tag, and
	 * a reused view gets its holder back from that tag.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.booklist_comment_item, null);
			ViewHolder.setAvatarView(holder, (CircleImageView) view.findViewById(R.id.comment_avatar_iv));
			ViewHolder.setNameView(holder, (TextView) view.findViewById(R.id.comment_name_tv));
			ViewHolder.setTimeView(holder, (TextView) view.findViewById(R.id.comment_time_tv));
			ViewHolder.setContentView(holder, (TextView) view.findViewById(R.id.comment_content_tv));
			ViewHolder.setReplyCountView(holder, (TextView) view.findViewById(R.id.comment_num_tv));
			ViewHolder.setLikeCountView(holder, (TextView) view.findViewById(R.id.comment_like_num_tv));
			ViewHolder.setHeadLayout(holder, (LinearLayout)view.findViewById(R.id.comment_detail_head_ll));
			ViewHolder.setHeadTopLayout(holder, (LinearLayout)view.findViewById(R.id.comment_detail_head_top_ll));
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();			
		}
		final Reply reply = items.get(position);
		// A null entry returns the view untouched, so a recycled view keeps whatever the previous
		// row wrote into it.
		if(reply == null){
			return view;
		}
		ViewHolder.getNameView(holder).setText(reply.nickName);
		ViewHolder.getTimeView(holder).setText(BookUrlHelper.formatDate(reply.time));
		ViewHolder.getContentView(holder).setText(reply.getDisplayText());
		ViewHolder.getReplyCountView(holder).setText(reply.replyCount + "");
		// The reply's page field is shown as the like count, and LikeRunnable increments this same
		// field after a successful like.
		ViewHolder.getLikeCountView(holder).setText(reply.page + "");
		// Resetting to the default avatar first keeps a recycled row from showing the previous
		// row's picture while the new one loads, or if loading fails.
		ViewHolder.getAvatarView(holder).setImageResource(R.drawable.profile_default_avatar);
		final String avaUrl = PATH.getImageCachePath(reply.avatar);
		// The holder records which cache path it now expects, so the async callback below can
		// check that the row still shows this reply.
		holder.avatarPath = avaUrl;
		VolleyLoader.getInstance().get(reply.avatar, avaUrl, new ImageListener() {
			// On an error nothing changes, so the row keeps the default avatar set above.
			@Override
			public void onErrorResponse(ErrorVolley error) {
			}

			@Override
			public void onResponse(ImageContainer container, boolean isImmediate) {
				// The callback may arrive after the view was rebound to another row; comparing the
				// cache path with the path the holder is currently bound to drops stale bitmaps,
				// and a recycled bitmap is never drawn.
				if (!BitmapUtil.isBitmapInvalid(container.bitmap) && container.cachePath.equals(holder.avatarPath)) {
					ViewHolder.getAvatarView(holder).setImageBitmap(container.bitmap);
				}
			}
		});
		// Listeners are set again on every bind because the views are reused, and each closure
		// must capture this row's reply and position.
		bindItemListeners(holder, reply, position);
		return view;
	}
	
	/**
	 * Only the menu entry whose id is 1 does anything: it calls deleteComment. The menu is
	 * dismissed before the chosen action runs.
	 */
	public void showContextMenu(final Reply reply, final int position) {
		final ZYContextMenu menu = new ZYContextMenu(this.activity);
		menu.build(IMenu.initAliquotMenuBookListComment(), 19, new ListenerSlideText() {
			@Override
			public void onSlideClick(View v) {
				Aliquot item = (Aliquot) v.getTag();
				menu.dismiss();
				switch (item.mAliquotId) {
					case 1:
						//删除评论
						deleteComment(reply, position);
						break;
					default:
						break;
				}
			}
		});
		menu.show();
		
	}

	//--------------------------------------------------------------------
	// 私有方法
	//--------------------------------------------------------------------
	private void openDetail(Reply reply){
		// The detail screen is opened from the current activity, with the adapter's label, the
		// reply id and this adapter's book id and name.
		BookListNavigator.openCommentDetail(APP.getCurrActivity(), label, reply.id, bookId, bookName, 65540);
	}
	private void bindItemListeners(final ViewHolder holder, final Reply reply, final int position) {
		ViewHolder.getHeadTopLayout(holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(reply);
			}
		});
		ViewHolder.getReplyCountView(holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(reply);
			}
		});
		
		ViewHolder.getLikeCountView(holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				likeComment(holder, reply);
			}
		});
		
		// Returning true consumes the long press even when no menu appears, so the header's click
		// listener does not also fire.
		ViewHolder.getHeadTopLayout(holder).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	//判断是否是删除自己的评论
				if(BookUrlHelper.isEqualNonEmpty(reply.nickName, Account.getInstance().getUserName())){
					// The menu appears only when BookUrlHelper.isEqualNonEmpty accepts the reply's
					// nickname and the account user name.
					showContextMenu(reply, position);
				}
				return true;
		    }
        });
	}
	
	//喜欢评论
	private void likeComment(final ViewHolder holder, final Reply reply) {
		// The holder and reply travel with the callback, so a successful like updates that row's
		// count view and the reply's page field.
		new BooklistApi().replyComment(label, reply.id, new LikeCallback(this,holder,reply));
	}

	//删除评论
	public void deleteComment(final Reply reply, final int position) {
		// The response body must be a JSON string with a "code" field. Code 0 means the delete
		// succeeded; any other code shows the server's "msg" text.
		new BooklistApi().deleteComment(label, reply.id, new OnHttpEventListener() {
			@Override
			public void onHttpEvent(BaseHttpRequest channel, int event, Object object) {
				switch (event) {
					case 5:
						// A null body, unparsable JSON, a missing field or event 0 each show the
						// delete-failed toast; events other than 5 and 0 are ignored.
						if(object != null){
							try {
								JSONObject object2 = new JSONObject((String)object);
								int result = object2.getInt("code");
								if(result == 0){
									// 删除成功
									APP.showToast(APP.getString(R.string.booklist_detail_delete_sucess));
									// The count change, removal and refresh are posted to the
									// current handler so they run there, not on the network
									// callback's thread. items.remove(int) removes by index, so
									// the position captured when the row was bound decides which
									// entry is removed.
									APP.getCurrHandler().post(new Runnable() {
										@Override
										public void run() {
											activity.decrementCommentCount();
											items.remove(position);
					    					notifyDataSetChanged();
										}
									});
								} else{
									APP.showToast(object2.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// 删除失败
								APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
							}
						}else{
							// 删除失败
							APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
						}
						break;
					case 0:
						// 删除失败
						APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
						break;
				}
			}
		});
	}
	
	// --------------------------------------------------------------------
	// 公共方法
	// --------------------------------------------------------------------
	public ArrayList<Reply> getItems() {
		return items;
	}

	/**
	 * Null or empty input does nothing, and the list is created on first use. Null entries and
	 * entries already present by Reply.equals are skipped, and order is kept. For example, adding
	 * [a, null, b] to [b] leaves [b, a]. notifyDataSetChanged is not called here.
	 */
	@Override
	public void addItems(ArrayList items) {
		if(items == null || items.isEmpty()){
			return;
		}
		if(this.items == null){
			this.items = new ArrayList<Reply>();
		}
		for(int i=0;i< items.size();i++){
			Reply reply = (Reply) items.get(i);
			if(reply == null || this.items.contains(reply)){
				continue;
			}
			this.items.add(reply);
		}
	}
	
	// --------------------------------------------------------------------
	// 类和接口
	// --------------------------------------------------------------------
	public static class ViewHolder {
		public CircleImageView avatarView;
		public TextView likeCountView;
		public TextView replyCountView;
		public TextView contentView;
		public TextView timeView;
		public TextView nameView;
		public LinearLayout headLayout;
		public LinearLayout headTopLayout;
		/**
		 * Cache path of the avatar this row currently expects; getView writes it and the image
		 * callback compares against it.
		 */
		public String avatarPath;
		
		public static TextView getLikeCountView(ViewHolder holder) {
			return holder.likeCountView;
		}

		public static TextView setLikeCountView(ViewHolder holder, TextView view) {
			holder.likeCountView = view;
			return view;
		}

		public static CircleImageView getAvatarView(ViewHolder holder) {
			return holder.avatarView;
		}

		public static CircleImageView setAvatarView(ViewHolder holder, CircleImageView view) {
			holder.avatarView = view;
			return view;
		}

		public static TextView getReplyCountView(ViewHolder holder) {
			return holder.replyCountView;
		}

		public static TextView setReplyCountView(ViewHolder holder, TextView view) {
			holder.replyCountView = view;
			return view;
		}

		public static TextView getContentView(ViewHolder holder) {
			return holder.contentView;
		}

		public static TextView setContentView(ViewHolder holder, TextView view) {
			holder.contentView = view;
			return view;
		}

		public static TextView getTimeView(ViewHolder holder) {
			return holder.timeView;
		}

		public static TextView setTimeView(ViewHolder holder, TextView view) {
			holder.timeView = view;
			return view;
		}

		public static TextView getNameView(ViewHolder holder) {
			return holder.nameView;
		}

		public static TextView setNameView(ViewHolder holder, TextView view) {
			holder.nameView = view;
			return view;
		}

		public static LinearLayout getHeadTopLayout(ViewHolder holder) {
			return holder.headTopLayout;
		}

		public static LinearLayout setHeadLayout(ViewHolder holder, LinearLayout layout) {
			holder.headLayout = layout;
			return layout;
		}

		public static LinearLayout setHeadTopLayout(ViewHolder holder, LinearLayout layout) {
			holder.headTopLayout = layout;
			return layout;
		}
	}

	//--------------------------------------------------------------------
	// 成员变量
	//--------------------------------------------------------------------
	public String bookId;
	public String bookName;
	/**
	 * Seventeen dp converted to pixels once, when the adapter is constructed.
	 */
	public int marginPx = Util.dipToPixel2(APP.getAppContext(),17);
	public ActivityComment activity;
}
