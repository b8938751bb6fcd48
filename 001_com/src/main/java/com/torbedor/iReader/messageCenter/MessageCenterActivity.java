/*
 * Shows the signed-in user's notices in two pager tabs: page 0 holds user messages (comments and
 * replies) and page 1 holds system messages. A MessagePresenter fetches and deletes notices and
 * reports back through the MessageView callbacks below. Each callback posts its work to the
 * application handler and does nothing once the activity is finishing. The user tab loads on
 * create, or after a successful login; the system tab loads the first time its page is selected.
 * Deletes pass type "1" for the user tab and "0" for the system tab, and the callbacks use the
 * same codes to pick the adapter.
 */
package com.torbedor.iReader.messageCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.extension.view.RedPointTabLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

import jd.TabLayoutUtil;

import router.DeepLinkRouter;

import app.redpoint.MessageDeleteListener;
import app.redpoint.RedPointManager;

import app.util2.BitmapUtil;

import notice.BadgeInfo;
import notice.MessageBean;

import views.MessageView;

import presenters.MessagePresenter;

public class MessageCenterActivity extends ActivityBase implements MessageView {

	/**
	 * Created in onCreate and set to null in onDestroy, so callers can only use it between those
	 * two calls.
	 */
	public MessagePresenter presenter;

	public ZYViewPager contentPager;

	/**
	 * The user adapter starts with its load-more entry already in the list. The system adapter
	 * gets that entry only on the first visit to page 1 (see onPageSelected).
	 */
	public MessageAdapter userAdapter;
	public MessageAdapter systemAdapter;

	/**
	 * Each container is inflated once in initViews and kept for the activity's lifetime, so
	 * MessagePagerAdapter adds and removes these same instances.
	 */
	public FrameLayout userContainer;
	public FrameLayout systemContainer;

	public NoDataView userEmptyView;

	public NoDataView systemEmptyView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center_layout);
		presenter = new MessagePresenter(this);
		initViews();
		// Without a session, the login screen opens after a 300 ms delay with request code 28672,
		// which onActivityResult checks for.
		if (Account.getInstance().hasSession()) {
			presenter.loadMessageNotices();
		} else {
			getHandler().postDelayed(() -> {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 28672);
			}, 300);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.release();
		presenter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		BEvent.umOnPageStart("me_mynews_page");
		BEvent.umOnPageResume(this);
		BEvent.gaSendScreen("MessageCenterActivity");// GA打点//页面名称
	}

	@Override
	public void onPause() {
		super.onPause();
		BEvent.umOnPageEnd("me_mynews_page");
		BEvent.umOnPagePause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login request is handled. A successful login reloads whichever tab is visible
		// at that moment.
		if (requestCode == 28672) {
			if (resultCode == Activity.RESULT_OK) {
				if (contentPager.getCurrentItem() == 0) {
					presenter.loadMessageNotices();
				} else {
					presenter.loadSystemNotices();
				}
			} else {
				// 登录失败，关闭该页面
				finish();
			}
		}
	}

	private void initViews() {
		ZYTitleBar titleBar = findViewById(R.id.public_title);
		titleBar.setTitleRes(R.string.home_user_my_message);
		titleBar.addRightIcon(R.id.message_center_delete_btn, R.drawable.icon_delete_black, (View view) -> {
			// Page 0 is checked against userAdapter and page 1 against systemAdapter. The toast
			// shows only when the visible page's adapter reports zero items.
			if ((contentPager.getCurrentItem() == 0 && userAdapter.getItemCount() == 0) ||
					(contentPager.getCurrentItem() == 1 && systemAdapter.getItemCount() == 0)) {
				//当前page没有消息展示
				APP.showToast(R.string.message_center_no_msg_delete);
				return;
			}
			// The confirm dialog uses the R.array.alert_btn_d buttons. The chosen button is
			// handled by MessageDeleteListener, which receives this activity.
			SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(),
					APP.getString(R.string.message_center_delete_dialog_title),
					APP.getString(R.string.message_center_delete_dialog_content),
					R.array.alert_btn_d, new MessageDeleteListener(this));
		});

		ZYViewPager vcontainer = findViewById(R.id.msg_content_viewpager);

		RedPointTabLayout tabLayout = findViewById(R.id.msg_type_tab_layout);
		TabLayoutUtil.applyLightTheme(tabLayout);
		// Title order must match the page indices used everywhere else: index 0 is user and index
		// 1 is system, the same as MessagePagerAdapter.instantiateItem.
		List<String> tabTitles = new ArrayList<>();
		tabTitles.add(getResources().getString(R.string.message_center_tab_user));
		tabTitles.add(getResources().getString(R.string.message_center_tab_system));
		TabLayoutUtil.setTabTitles(tabLayout, tabTitles);
		// The field is set before the adapter and listeners are attached, because the delete
		// handlers and onActivityResult read contentPager.getCurrentItem().
		contentPager = vcontainer;
		vcontainer.setAdapter(new MessagePagerAdapter());
		TabLayoutUtil.bindViewPager(tabLayout, vcontainer);

		// Both pages inflate the same layout, so the same ids are looked up separately inside each
		// container.
		userContainer = (FrameLayout) View.inflate(this, R.layout.message_comment_layout, null);

		RecyclerView list1 = userContainer.findViewById(R.id.message_tab_content_layout);
		userEmptyView = userContainer.findViewById(R.id.no_data_view);


		systemContainer = (FrameLayout) View.inflate(this, R.layout.message_comment_layout, null);
		RecyclerView list2 = systemContainer.findViewById(R.id.message_tab_content_layout);
		systemEmptyView = systemContainer.findViewById(R.id.no_data_view);


		userAdapter = new MessageAdapter(this, true);
		list1.setLayoutManager(new ExceptionLinearLayoutManager(this));
		list1.setAdapter(userAdapter);
		systemAdapter = new MessageAdapter(this, false);
		list2.setLayoutManager(new ExceptionLinearLayoutManager(this));
		list2.setAdapter(systemAdapter);

		BadgeInfo badgeInfo = RedPointManager.getInstance().getItem("open://message");
		if (badgeInfo != null) {
			tabLayout.setTabRedPoint(0, badgeInfo.userNum > 0);
			tabLayout.setTabRedPoint(1, badgeInfo.systemNum > 0);
			if (badgeInfo.userNum != 0) {
				badgeInfo.userNum = 0;
				badgeInfo.number = badgeInfo.userNum + badgeInfo.systemNum;
				RedPointManager.getInstance().putRedPoint("open://message", badgeInfo);
			}
		}

		vcontainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The first selection of page 1 adds the load-more entry and starts the first
				// system load. After that hasHeader stays true, so returning to the page does not
				// reload.
				if (position == 1 && !systemAdapter.hasHeader()) {
					systemAdapter.addHeader();
					presenter.loadSystemNotices();
				}
				// Selecting a tab clears that tab's count, recomputes the total from both counts,
				// and stores the badge back.
				BadgeInfo badgeInfo = RedPointManager.getInstance().getItem("open://message");
				if (badgeInfo != null) {
					if (position == 0) {
						badgeInfo.userNum = 0;
					} else if (position == 1) {
						badgeInfo.systemNum = 0;
					}
					badgeInfo.number = badgeInfo.userNum + badgeInfo.systemNum;
					RedPointManager.getInstance().putRedPoint("open://message", badgeInfo);
				}

				if (position == 0) {
					BEvent.gaEvent("message", "message_mymessage", "click_mymessage", null);
				} else {
					BEvent.gaEvent("message", "message_system", null, null);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Item clicks reach this listener through MessageAdapter.clickListener, with the
		// MessageBean taken from the row's tag. A toast shows when DeepLinkRouter returns false
		// for the url. Retry and load-more both make the same presenter call.
		BaseRVLoadMoreAdapter.LoadMoreListener systemMsgLoadListener = new BaseRVLoadMoreAdapter.LoadMoreListener() {
			@Override
			public void onItemClick(View view) {
				MessageBean msg = (MessageBean) view.getTag();
				if (!DeepLinkRouter.openDeepLink(msg.url, "Message")) {
					APP.showToast("can't parse url " + msg.url);
				}
			}

			@Override
			public void onRetry() {
				presenter.loadSystemNotices();
			}

			@Override
			public void onLoadMore() {
				presenter.loadSystemNotices();
			}

			@Override
			public void onFooterBound(View view) {
			}
		};
		systemAdapter.setLoadMoreListener(systemMsgLoadListener);

		// This is the same as the system listener, except that every item click also logs an
		// analytics event, whether or not the link opened.
		BaseRVLoadMoreAdapter.LoadMoreListener userMsgLoadListener = new BaseRVLoadMoreAdapter.LoadMoreListener() {
			@Override
			public void onItemClick(View view) {
				MessageBean msg = (MessageBean) view.getTag();
				if (!DeepLinkRouter.openDeepLink(msg.url, "Message")) {
					APP.showToast("can't parse url " + msg.url);
				}
				BEvent.gaEvent("message", "mymessage_click", null, null);
			}

			@Override
			public void onRetry() {
				presenter.loadMessageNotices();
			}

			@Override
			public void onLoadMore() {
				presenter.loadMessageNotices();
			}

			@Override
			public void onFooterBound(View view) {
			}
		};
		userAdapter.setLoadMoreListener(userMsgLoadListener);

		// Both adapters share one long-click handler. It decides the delete type from the visible
		// page, not from the adapter that owns the row.
		MessageAdapter.bindLongClickListener(systemAdapter, itemLongClickListener);
		MessageAdapter.bindLongClickListener(userAdapter, itemLongClickListener);

		BEvent.gaEvent("message", "message_mymessage", "default_mymessage", null);
	}

	/**
	 * On long press, the row's MessageBean is read from the tag set in onBindItemViewHolder. pObj
	 * is the dialog's answer, and true means the user confirmed. The progress dialog shown here is
	 * hidden again by onDeleteSuccess, onDeleteFailed or onUrlChanged. Returning true consumes the
	 * long press, so no click follows it.
	 */
	public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			MessageBean noticeMessage = (MessageBean) v.getTag();
			SimpleMsgDialogUtil.showMsgSelectDialog(MessageCenterActivity.this, APP.getString(R.string.message_center_delete_dialog_title), APP.getString(R.string.message_center_delete_single_dialog), new Listener_CompoundChange() {
				@Override
				public void onCompoundChangeListener(View viewLeft, CharSequence sText, final int iSmg, Object pObj) {
					if ((boolean) pObj) {
						APP.showProgressDialog(APP.getString(R.string.message_center_deleting_text));
						String type = contentPager.getCurrentItem() == 0 ? "1" : "0";
						presenter.deleteMessage(type, noticeMessage.subType, noticeMessage.noticeId);
						if ("0".equals(type)) {
							BEvent.gaEvent("message", "message_delete_system", null, null);
						} else {
							BEvent.gaEvent("message", "message_delete_user", null, null);
						}
					}
				}
			});
			return true;
		}
	};


	/**
	 * Receives a system-list result and replaces the adapter's items. A false loaded flag ends
	 * load-more and may show the empty view; a true flag leaves load-more available.
	 */
	@Override
	public void onListUpdated(final List<MessageBean> messages, final boolean loaded) {
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				systemAdapter.replaceItems(messages);
				if (!loaded) {
					systemAdapter.markLoadEnd();
					refreshEmptyState(systemAdapter);
				}
			}
		});
	}

	/**
	 * Clears every item of the tab named by type ("1" for user, anything else for system), hides
	 * the progress dialog and shows the delete-success toast.
	 */
	@Override
	public void onUrlChanged(final String type) {
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				APP.hideProgressDialog();
				if ("1".equals(type)) {
					userAdapter.clearItems();
					refreshEmptyState(userAdapter);
				} else {
					systemAdapter.clearItems();
					refreshEmptyState(systemAdapter);
				}
				APP.showToast(R.string.message_center_delete_success);
			}
		});
	}

	/**
	 * Same as onListUpdated, but for the user list.
	 */
	@Override
	public void onUserListUpdated(final List<MessageBean> messages, final boolean loaded) {
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				userAdapter.replaceItems(messages);
				if (!loaded) {
					userAdapter.markLoadEnd();
					refreshEmptyState(userAdapter);
				}
			}
		});
	}

	/**
	 * Hides the progress dialog and shows a failure toast. No list is changed, so the item stays
	 * visible.
	 */
	@Override
	public void onDeleteFailed(final String type) {
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				APP.hideProgressDialog();
				APP.showToast(R.string.message_center_delete_failure);
			}
		});
	}

	/**
	 * Removes the row whose noticeId matches id from the tab named by type, then checks whether
	 * that tab is now empty.
	 */
	@Override
	public void onDeleteSuccess(final String type, final int id) {
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				APP.hideProgressDialog();
				if ("1".equals(type)) {
					userAdapter.removeMessageById(id);
					refreshEmptyState(userAdapter);
				} else {
					systemAdapter.removeMessageById(id);
					refreshEmptyState(systemAdapter);
				}
				APP.showToast(R.string.message_center_delete_success);
			}
		});
	}

	/**
	 * A true flag is handled as a failed user load: load-more stops, and the empty view shows a
	 * retry action. Tapping retry hides the view, re-enables load-more and reloads. A false flag
	 * puts the footer back into its loading state.
	 */
	@Override
	public void onVisibleChanged(final boolean listHasMore) {
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (listHasMore) {
					userAdapter.markLoadEnd();
					userEmptyView.setVisibility(View.VISIBLE);
					userEmptyView.showLoadFailed(v -> {
						userEmptyView.setVisibility(View.GONE);
						userAdapter.restoreLoadMore();
						presenter.loadMessageNotices();
					});
				} else {
					userAdapter.setLoading();
				}
			}
		});
	}

	/**
	 * Adapters are matched by identity against the two fields. This method only ever shows an
	 * empty view; the views are hidden again only by the retry handlers.
	 */
	private void refreshEmptyState(MessageAdapter adapter) {
		if (adapter == userAdapter) {
			if (userAdapter.getItems().size() == 0) {
				userEmptyView.setVisibility(View.VISIBLE);
				userEmptyView.showState(getDrawable(R.drawable.no_data_message), getString(R.string.you_havent_received_any_message_yet),
						0.66f, null, true, null);
			}
		} else if (adapter == systemAdapter) {
			if (systemAdapter.getItems().size() == 0) {
				systemEmptyView.setVisibility(View.VISIBLE);
				systemEmptyView.showState(getDrawable(R.drawable.no_data_message), getString(R.string.you_havent_received_any_message_yet),
						0.66f, null, true, null);
			}
		}
	}

	/**
	 * Shows the given layout with its icon hidden and the fixed empty-message text.
	 */
	private void showEmptyTip(View emptyLayout, TextView tipView, ImageView iconView) {
		emptyLayout.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.GONE);
		tipView.setText(R.string.message_center_empty_msg);
	}

	private void setupStub(ViewStub stub) {
	}

	private void resetEmptyTip(View emptyLayout, TextView tipView, ImageView iconView) {
	}

	/**
	 * Same as onVisibleChanged, but for the system tab: a true flag shows the retry view, and a
	 * false flag sets the loading footer.
	 */
	@Override
	public void onLoadingChanged(final boolean loaded) {
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (loaded) {
					systemAdapter.markLoadEnd();
					systemEmptyView.setVisibility(View.VISIBLE);
					systemEmptyView.showLoadFailed(v -> {
						systemEmptyView.setVisibility(View.GONE);
						systemAdapter.restoreLoadMore();
						presenter.loadSystemNotices();
					});
				} else {
					systemAdapter.setLoading();
				}
			}
		});
	}

	/**
	 * Every finish, including the one after a failed login, slides the screen out to the right.
	 */
	@Override
	public void finish() {
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * There are two fixed pages, and each page object is its container view, so isViewFromObject
	 * compares by identity. destroyItem only detaches the view, and the fields keep it ready for
	 * instantiateItem to add again.
	 */
	public class MessagePagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 0) {
				container.addView(userContainer);
				return userContainer;
			} else {
				container.addView(systemContainer);
				return systemContainer;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

	}

	/**
	 * Row adapter for one tab. The items list, loadMoreBean and loadMoreListener come from
	 * BaseRVLoadMoreAdapter. The TYPE_ constants are the view types produced by getItemType.
	 */
	public static class MessageAdapter extends BaseRVLoadMoreAdapter<MessageBean> {
		public static final int TYPE_COMMENT = 1;
		public static final int TYPE_REPLY = 2;
		public static final int TYPE_SYSTEM = 3;

		/**
		 * Forwards row clicks to whichever listener was set through setLoadMoreListener. Clicks
		 * before that are ignored.
		 */
		public View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadMoreListener != null) {
					loadMoreListener.onItemClick(v);
				}
			}
		};
		public View.OnLongClickListener longClickListener;

		/**
		 * True once the load-more entry has been appended. It is set at construction for the user
		 * tab, or later by addHeader.
		 */
		public boolean headerShown;

		public MessageAdapter(Activity activity, boolean shownHeader) {
			super(activity);
			this.headerShown = shownHeader;
			if (shownHeader) {
				items.add(loadMoreBean);
			}
		}

		public static void bindLongClickListener(MessageAdapter adapter, View.OnLongClickListener listener) {
			adapter.setLongClickListener(listener);
		}

		private void setLongClickListener(View.OnLongClickListener longClickListener) {
			this.longClickListener = longClickListener;
		}

		private void addHeader() {
			headerShown = true;
			items.add(loadMoreBean);
			notifyDataSetChanged();
		}

		/**
		 * Removes only the first row with a matching noticeId and notifies that position. If no
		 * row matches, nothing changes.
		 */
		private void removeMessageById(int id) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).noticeId == id) {
					items.remove(i);
					notifyItemRemoved(i);
					break;
				}
			}
		}

		private boolean hasHeader() {
			return headerShown;
		}

		@Override
		public MessageBean createLoadMoreBean() {
			MessageBean noticeMessage = new MessageBean();
			noticeMessage.mLoadStatus = 0;
			return noticeMessage;
		}

		/**
		 * Only "remind" notices can be comment or reply rows. The favour subtypes map to
		 * TYPE_COMMENT, the reply subtypes to TYPE_REPLY, and every other case to TYPE_SYSTEM. For
		 * example, type "remind" with subType "comment_book_reply" gives 2.
		 */
		@Override
		public int getItemType(int position) {
			if ("remind".equals(items.get(position).type)) {
				switch (items.get(position).subType) {
					case "comment_book_favour":
					case "comment_channel_favour":
					case "comment_chatstory_favour":
						return TYPE_COMMENT;
					case "comment_book_reply":
					case "comment_chatstory_reply":
					case "comment_channel_reply":
						return TYPE_REPLY;
					default:
						return TYPE_SYSTEM;
				}
			} else {
				return TYPE_SYSTEM;
			}
		}

		@Override
		public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View ret = null;
			switch (viewType) {
				case TYPE_COMMENT:
				case TYPE_REPLY:
					ret = View.inflate(getActivity2(), R.layout.msg_center_reply_layout, null);
					ret.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					break;
				case TYPE_SYSTEM:
					ret = View.inflate(getActivity2(), R.layout.msg_center_system_layout, null);
					ret.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					break;
			}
			return BaseRVHolder.create(APP.getAppContext(), ret);
		}

		@Override
		public void onBindItemViewHolder(BaseRVHolder holder, int position) {
			final MessageBean msg = items.get(position);
			int itemType = getItemType(position);
			switch (itemType) {
				case TYPE_COMMENT:
					// The fixed comment tip is used. The formatted reply text is used only if
					// getString returns null.
					String text = null;
					text = APP.getString(R.string.message_center_comment_tip);
					if (text == null) {
						text = String.format(APP.getString(R.string.message_center_reply_user), msg.content);
					}
					CircleImageView avatar = (CircleImageView) holder.getView(R.id.msg_reply_avatar);
					TextView username = (TextView) holder.getView(R.id.msg_reply_username);
					TextView content = (TextView) holder.getView(R.id.msg_reply_content);
					TextView time = (TextView) holder.getView(R.id.msg_reply_time);
					username.setText(msg.sendUserNick);
					content.setText(text);
					time.setText(msg.getDate());
					// The avatar's tag holds the cache key of the image it should show. A late
					// image response is applied only while the view still carries that key, so a
					// recycled row is not given another row's picture.
					final String key = FileDownloadConfig.getDownloadFullIconPathHashCode(msg.sendUserAvatar);
					avatar.setTag(key);
					VolleyLoader.getInstance().get(msg.sendUserAvatar, key, new ImageListener() {
						@Override
						public void onErrorResponse(ErrorVolley error) {
						}

						@Override
						public void onResponse(ImageContainer container, boolean isImmediate) {
							if (!BitmapUtil.isBitmapInvalid(container.bitmap) && container.cacheKey.equals(key) && key.endsWith((String) avatar.getTag())) {
								avatar.setImageBitmap(container.bitmap);
							}
						}
					});
					holder.itemView.setTag(msg);
					holder.itemView.setOnClickListener(clickListener);
					holder.itemView.setOnLongClickListener(longClickListener);
					break;
				case TYPE_REPLY:
					// Reply rows always format the message content into the reply_user string.
					String text2 = null;
					if (text2 == null) {
						text2 = String.format(APP.getString(R.string.message_center_reply_user), msg.content);
					}
					CircleImageView avatar2 = (CircleImageView) holder.getView(R.id.msg_reply_avatar);
					TextView username2 = (TextView) holder.getView(R.id.msg_reply_username);
					TextView content2 = (TextView) holder.getView(R.id.msg_reply_content);
					TextView time2 = (TextView) holder.getView(R.id.msg_reply_time);
					username2.setText(msg.sendUserNick);
					content2.setText(text2);
					time2.setText(msg.getDate());
					final String key2 = FileDownloadConfig.getDownloadFullIconPathHashCode(msg.sendUserAvatar);
					avatar2.setTag(key2);
					VolleyLoader.getInstance().get(msg.sendUserAvatar, key2, new ImageListener() {
						@Override
						public void onErrorResponse(ErrorVolley error) {
						}

						@Override
						public void onResponse(ImageContainer container, boolean isImmediate) {
							if (!BitmapUtil.isBitmapInvalid(container.bitmap) && container.cacheKey.equals(key2) && key2.endsWith((String) avatar2.getTag())) {
								avatar2.setImageBitmap(container.bitmap);
							}
						}
					});
					holder.itemView.setTag(msg);
					holder.itemView.setOnClickListener(clickListener);
					holder.itemView.setOnLongClickListener(longClickListener);
					break;
				case TYPE_SYSTEM:
					// Feedback and recharge notices show fixed strings, and every other subtype
					// shows its raw content.
					TextView desc = (TextView) holder.getView(R.id.msg_content_desc);
					if ("user_feedback".equals(msg.subType)) {
						desc.setText(R.string.msg_center_user_feedback);
					} else if ("user_charge".equals(msg.subType)) {
						desc.setText(R.string.msg_center_recharge_notify);
					} else {
						desc.setText(msg.content);
					}
					TextView ts = (TextView) holder.getView(R.id.msg_content_time);
					ts.setText(msg.getDate());
					holder.itemView.setTag(msg);
					holder.itemView.setOnClickListener(clickListener);
					holder.itemView.setOnLongClickListener(longClickListener);
					break;
				// Rows of any other view type get only the tag and the click listeners, with no
				// text bound.
				default:
					holder.itemView.setTag(msg);
					holder.itemView.setOnClickListener(clickListener);
					holder.itemView.setOnLongClickListener(longClickListener);
					break;
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}
}
