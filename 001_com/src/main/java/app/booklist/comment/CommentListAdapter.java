/*
 * Binds a list of comments into rows, each with its loaded replies stacked beneath it and, while
 * replyCount exceeds the number loaded, a footer that fetches the next page of replies. getView
 * reuses or inflates a row, then addChildViews builds the reply views and footer, and
 * bindListeners attaches tap-to-reply and long-press-to-delete. Network callbacks from
 * BookListLoader parse JSON and post their changes to a main-thread handler before calling
 * notifyDataSetChanged. loadedPageIndices is shared state keyed by row position, so deleteComment
 * rewrites its keys whenever a row is removed. setParentComment must be called before binding for
 * the reply-to-reply author lookup to find names.
 */
package app.booklist.comment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.online.ui.booklist.detail.BookListLoader;
import yb.CommentParser;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.ArrayList;
import java.util.Map;

import net.jalvovia.HttpEventListener2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.BaseListAdapter;
import ui.BookListHelper;

public class CommentListAdapter extends BaseListAdapter {
	/**
	 * Converted from dp to pixels once, when the class loads; footerHeight is four paddings, so
	 * 32dp worth.
	 */
	public static final int padding = Util.dipToPixel2(APP.getAppContext(), 8);
	public static final int footerHeight = padding * 4;
	public static final int dividerSpacing = Util.dipToPixel2(APP.getAppContext(), 6);
	/**
	 * Maps a row position to the last reply page fetched for that row; it is keyed by position, so
	 * keys must move down when an earlier row is deleted.
	 */
	public ArrayMap<Integer, Integer> loadedPageIndices = new ArrayMap<Integer, Integer>();
	public ActivityCommentDetail activity;

	@Override
	public void addItems(ArrayList comments) {
		// Null or empty input is a no-op; comments already present by equals, and null entries,
		// are skipped.
		if (comments == null || comments.isEmpty()) {
			return;
		}
		if (items == null) {
			items = new ArrayList<>();
		}
		for (int i = 0; i < comments.size(); i++) {
			Comment item = (Comment) comments.get(i);
			if (item != null && !items.contains(item)) {
				items.add(item);
			}
		}
	}

	public CommentListAdapter(ActivityCommentDetail context, ArrayList items, String title1, String tilte2) {
		super(context, items, tilte2);
		this.activity = context;
	}

	public final void addChildViews(ViewHolder holder, Comment thisComment, final int position) {
		// Recycled rows still hold the previous comment's reply views, so the container is cleared
		// before rebuilding.
		ViewHolder.getChildContainer(holder).removeAllViews();
		int loadedSize = thisComment.loadedReplies.size();
		if (loadedSize > 0) {
			for (Comment child : thisComment.loadedReplies) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = padding;
				ViewHolder.getChildContainer(holder).addView(createChildView(thisComment, child, position), params);
			}
		}
		// For example, replyCount 5 with 3 loaded adds the footer; once loaded reaches replyCount,
		// no footer is added.
		if (thisComment.replyCount > loadedSize) {//添加评论可加载更多按钮
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = padding;
			params.height = footerHeight;
			ViewHolder.getChildContainer(holder).addView(createLoadMoreFooter(thisComment, position, holder), params);
			// Page 1 is treated as already loaded; it is only set when missing, so later rebinds
			// do not reset a row that has advanced to a higher page.
			if (loadedPageIndices.get(position) == null) {
				loadedPageIndices.put(position, 1);
			}
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// Holder pattern: the child views are looked up once per inflated row and cached in the
		// tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.booklist_comment_detail_item, null);
			ViewHolder.setTimeView(holder, (TextView) view.findViewById(R.id.comment_time_tv));
			ViewHolder.setAvatarView(holder, (ImageView) view.findViewById(R.id.comment_iv));
			ViewHolder.setContentView(holder, (TextView) view.findViewById(R.id.comment_content_tv));
			ViewHolder.setChildContainer(holder, (LinearLayout) view.findViewById(R.id.child_coment_container_ll));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Comment c = (Comment) items.get(position);
		if (c != null) {
			// title2 is passed to the date formatter for the time line.
			ViewHolder.getTimeView(holder).setText(BookListHelper.formatDate(c.title2));
			ViewHolder.getContentView(holder).setText(c.creator + " : " + c.buildSummary());
			addChildViews(holder, c, position);
			bindListeners(holder, c, position);
		}
		return view;
	}

	/**
	 * Increments the count and inserts the reply at the front of loadedReplies; it does not notify
	 * the adapter itself.
	 */
	public void addReply(int position, Comment reply) {
		Comment thisComment = (Comment) items.get(position);
		thisComment.replyCount++;
		thisComment.loadedReplies.add(0, reply);
	}

	public final LinearLayout createLoadMoreFooter(final Comment thisComment, final int position, final ViewHolder holder) {
		LinearLayout footer = (LinearLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.booklist_channel_footerview, null);
		ImageView loadMore_pg = (ImageView) footer.findViewById(R.id.load_more_progress);
		loadMore_pg.setVisibility(View.GONE);
		footer.setTag(position);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the page after the stored one, for example stored 1 asks for page 2.
				final int nextPageIndex = loadedPageIndices.get(position) + 1;
				BookListLoader reply = new BookListLoader();
				// The callback may arrive off the main thread, so list and map changes below are
				// posted to the main handler.
				reply.loadReplies(thisComment.groupId, nextPageIndex, new HttpEventListener2() {
					@Override
					public void onHttpEvent(int what, Object msg) {
						// Only what == 5 with a non-null string body is handled; any other event
						// is ignored.
						if (what == 5 && msg != null) {
							String json = (String) msg;
							try {
								JSONObject jsonobj = new JSONObject(json);
								JSONArray replys = null;
								String msgg = jsonobj.getString("msg");
								// reply_list is read only when msg is "OK"; otherwise replys stays
								// null and nothing changes.
								if ("OK".equalsIgnoreCase(msgg)) {
									JSONObject body = jsonobj.optJSONObject("body");
									replys = body.optJSONArray("reply_list");
								}
								if (replys != null) {
									if (replys.length() == 0) {
										//0 个回复表示没有更多评论
										thisComment.replyCount = thisComment.loadedReplies.size() > 0 ? thisComment.loadedReplies.size() : 0;
										IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
											@Override
											public void run() {
												CommentListAdapter.this.notifyDataSetChanged();
											}
										});
									} else {
										final ArrayList<Comment> comments = CommentParser.parseComments(replys);
										IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
											@Override
											public void run() {
												if (comments != null) {
													// The page index advances only when parsing produced
													// a list, so a failed parse lets the next click
													// retry the same page.
													loadedPageIndices.put(position, nextPageIndex);
													for (int i = 0; i < comments.size(); i++) {
														Comment comment = comments.get(i);
														if (comment == null) {
															continue;
														}
														// Replies already loaded by equals are skipped, so
														// overlapping pages do not show twice.
														if (!thisComment.loadedReplies.contains(comment)) {
															thisComment.loadedReplies.add(comment);
														}
													}
													CommentListAdapter.this.notifyDataSetChanged();
												}
											}
										});
									}
								}
							} catch (Exception e) {
							}
						}
					}
				});
			}
		});
		footer.setBackgroundResource(R.drawable.booklist_comment_more_selector);
		TextView loadMoreTv = (TextView) footer.findViewById(R.id.load_more_text);
		loadMoreTv.setText(APP.getString(R.string.booklist_detail_load_more));
		loadMoreTv.setTextSize(13);
		loadMoreTv.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
		loadMoreTv.setGravity(Gravity.CENTER);
		return footer;
	}

	public final TextView createChildView(final Comment thisComment, final Comment child, final int position) {
		TextView childTV = new TextView(APP.getAppContext());
		// A reply whose parentId is the top comment's groupId is shown plainly; any other reply is
		// shown as answering another reply.
		if (thisComment.groupId.equals(child.parentId)) {
			childTV.setText(child.creator + " : " + child.buildSummary());
		} else {
			// Stays empty when parentComment is unset or no entry in allReplies has a groupId
			// matching child.parentId.
			String contentToReply = "";
			//查找被回复评论的作者
			if (parentComment != null && parentComment.allReplies != null) {
				for (ReplenishBookGroup ch : parentComment.allReplies) {
					if (child.parentId.equals(ch.groupId)) {
						contentToReply = ch.creator;
						break;
					}
				}
			}
			childTV.setText(child.creator + " " + APP.getString(R.string.booklist_detail_comment_reply) + " " + contentToReply + " : " + child.buildSummary());
		}
		childTV.setTextSize(13);
		childTV.setPadding(padding, padding, padding, padding);
		childTV.setBackgroundColor(Color.parseColor("#f5f5f5"));
		childTV.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));

		childTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.replyToReply(child, position);
			}
		});

		childTV.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The options dialog opens only when the reply's description equals the signed-in
				// user name; returning true consumes the long press either way.
				if (BookListHelper.equalsNonEmpty(child.description, Account.getInstance().getUserName())) {
					showOptionsDialog(child, position, true, thisComment);
				}
				return true;
			}
		});
		return childTV;
	}

	public void deleteComment(final Comment comment, final int position, final boolean isReply, final Comment thisComment) {
		BookListLoader cmt = new BookListLoader();
		// Sends the title field and the comment's groupId to BookListLoader.deleteComment.
		cmt.deleteComment(title, comment.groupId, new HttpEventListener2() {
			@Override
			public void onHttpEvent(int what, Object msg) {
				// what == 0 reports failure; what == 5 carries the response body.
				if (what == 0) {
					APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
				} else if (what == 5) {
					if (msg != null) {
						JSONObject jsonBody;
						try {
							jsonBody = new JSONObject((String) msg);
							final int code = jsonBody.getInt("code");
							// A code of 0 means the delete succeeded; any other code shows the
							// server's msg text.
							if (code == 0) {
								APP.showToast(APP.getString(R.string.booklist_detail_delete_sucess));
								// List changes are posted to the handler so they happen on the UI
								// thread after the network callback.
								APP.getCurrHandler().post(new Runnable() {
									@Override
									public void run() {
										// Removing a top-level row drops its page entry and moves
										// every later key down by one; for example, deleting
										// position 2 with keys {1,3,4} gives {1,2,3}.
										if (!isReply) {
											loadedPageIndices.remove(position);
											//后面各项的页码记录下标前移一位
											ArrayMap<Integer, Integer> shifted = new ArrayMap<Integer, Integer>();
											for (Map.Entry<Integer, Integer> entry : loadedPageIndices.entrySet()) {
												int key = entry.getKey();
												if (key > position && key > 0) {
													key--;
												}
												shifted.put(key, entry.getValue());
											}
											loadedPageIndices.clear();
											loadedPageIndices.putAll(shifted);
											// The activity's count is decremented before the row
											// is removed from items.
											activity.decrementReplyCount();
											items.remove(position);
											notifyDataSetChanged();
										} else {
											// Deleting a reply touches only its parent: the count
											// drops by one and the reply leaves loadedReplies.
											thisComment.replyCount--;
											thisComment.loadedReplies.remove(comment);
											notifyDataSetChanged();
										}
									}
								});
							} else {
								String errorMsg = jsonBody.getString("msg");
								APP.showToast(errorMsg);
							}
						} catch (JSONException e) {
							LOG.E("log", e.getMessage());
							APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
						}
					} else {
						APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
					}
				}
			}
		});
	}

	public final void bindListeners(final ViewHolder holder, final Comment thisComment, final int position) {
		ViewHolder.getAvatarView(holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar replies to the top-level comment rather than to one of its
				// replies.
				activity.replyToReply(thisComment, position);
			}
		});
		ViewHolder.getContentView(holder).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Same ownership check as for replies: description must equal the signed-in user
				// name.
				if (BookListHelper.equalsNonEmpty(thisComment.description, Account.getInstance().getUserName())) {
					showOptionsDialog(thisComment, position, false, null);
				}
				return true;
			}
		});
	}

	public void showOptionsDialog(final Comment comment, final int position, final boolean isM, final Comment thisComment) {
		// The dialog offers a single option, id 1, which deletes.
		final Map<Integer, String> opts = new ArrayMap<Integer, String>();
		opts.put(1, APP.getString(R.string.local_item_delete));
		dialogHelper = new ListDialogHelper(context, opts);
		OnZYItemClickListener ocl = new OnZYItemClickListener() {
			@Override
			public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int pos, long id) {
				dialogHelper.updateView(position);
				// The item id selects the action; isM is passed through as deleteComment's isReply
				// flag.
				final int k = (int) id;
				if (k == 1) {
					deleteComment(comment, position, isM, thisComment);
				}
			}
		};
		ZYDialog dialog = dialogHelper.buildDialogSys(activity, ocl);
		dialog.show();
	}

	/**
	 * These overrides only delegate to the base adapter.
	 */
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
	 * Supplies the comment whose allReplies createChildView searches for the name of the author
	 * being replied to.
	 */
	public void setParentComment(Comment parentComment) {
		this.parentComment = parentComment;
	}

	public Comment parentComment;

	/**
	 * Holds a row's four child views; static accessors read and write its fields.
	 */
	public static class ViewHolder {
		public TextView timeView;
		public ImageView avatarView;
		public TextView contentView;
		public LinearLayout childContainer;

		public static LinearLayout getChildContainer(ViewHolder viewHolder) {
			return viewHolder.childContainer;
		}

		public static TextView getContentView(ViewHolder viewHolder) {
			return viewHolder.contentView;
		}

		public static ImageView getAvatarView(ViewHolder viewHolder) {
			return viewHolder.avatarView;
		}

		public static TextView getTimeView(ViewHolder viewHolder) {
			return viewHolder.timeView;
		}

		public static void setChildContainer(ViewHolder viewHolder, LinearLayout ll) {
			viewHolder.childContainer = ll;
		}

		public static void setContentView(ViewHolder viewHolder, TextView tv) {
			viewHolder.contentView = tv;
		}

		public static void setAvatarView(ViewHolder viewHolder, ImageView iv) {
			viewHolder.avatarView = iv;
		}

		public static void setTimeView(ViewHolder viewHolder, TextView tv) {
			viewHolder.timeView = tv;
		}
	}
}
