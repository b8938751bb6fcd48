/*
 * Shows a cartoon's chapter list and its bookmarks as two pages of a view pager, with tab labels,
 * indicator bars and a sort button in the title bar. onCreate reads the cartoon id, name and
 * current chapter from the intent, builds both pages, shows a loading view and starts a
 * CartoonPaintListThread. That thread's status callback posts message codes, and onHandleMessage
 * turns them into loadChapters, which fills the chapter adapter or shows a retryable error.
 * Tapping a chapter or bookmark opens the reader there and closes this screen, while long-pressing
 * a bookmark offers deleting it or all bookmarks, both locally and queued for cloud sync. Download
 * task events refresh the visible chapter row they belong to.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import app.aldaRel.CloudSyncManager;
import app.aldaRel.AlreBexUtil;
import app.util2.StringUtil;
import dc.BookMark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import w8.CartoonBookDetail;
import w8.CartoonBookUtil;
import w8.ChapterInfo;
import w8.CartoonPaintListThread;
import w8.StatusCallback;

import com.torbedor.iReader.cartoon.download.BraviLioResult;
import x8.TaskRecordStore;

import app.cartoon.BookmarkAdapter;
import app.cartoon.CartoonTaskActivity;
import app.cartoon.ChapterAdapter;

/**
 * Of the ViewPager.OnPageChangeListener methods only onPageSelected acts, forwarding to
 * onTabSelected so that swipes and tab taps end in the same state.
 */
public class ActivityCartoonChapters extends CartoonTaskActivity implements ViewPager.OnPageChangeListener {

	public ZYTitleBar titleBar;
	public Button sortButton;

	public TextView chaptersLabel;
	public TextView bookmarkLabel;

	public int sideMargin;

	public FrameLayout downloadIcon;

	public FrameLayout chapterContainer;
	public ListView chapterListView;
	public ChapterAdapter chapterAdapter;

	public FrameLayout bookmarkContainer;
	public ListView bookmarkListView;
	public BookmarkAdapter bookmarkAdapter;

	public List<BookMark> bookmarks;

	public String bookName;
	public String cartoonId;
	/**
	 * Stays 0 when the intent carries no extras or no readingChapterId; it drives the highlighted
	 * row, the initial scroll target and the cid1 analytics field.
	 */
	public int readingChapterId;

	public View chaptersIndicator;
	public View bookmarkIndicator;

	public ZYViewPager viewPager;
	public ChapterPagerAdapter pagerAdapter;
	/**
	 * Index 0 holds the chapter page and index 1 the bookmark page, matching the positions used by
	 * onTabSelected and tabClickListener.
	 */
	public ArrayList<View> pageViews;

	/**
	 * Inflated once in initViews and added on top of the chapter list; showLoading and
	 * showLoadError both reuse it, and loadChapters hides it.
	 */
	public View loadingView;
	public int pageSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_chapter_layout);
		sideMargin = Util.dipToPixel2(getApplicationContext(), 15);
		// The intent must be read before initTitleBar, which needs bookName and cartoonId for the
		// title and the saved sort order.
		handleIntent(getIntent());
		initTitleBar();

		viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
		// The pager adapter must exist before initViews, which hands it the two page views through
		// setViews.
		pagerAdapter = new ChapterPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		chaptersLabel = (TextView) findViewById(R.id.cart_down_chapters_label);
		bookmarkLabel = (TextView) findViewById(R.id.cart_down_bookmark_label);
		bookmarkLabel.setOnClickListener(tabClickListener);
		chaptersLabel.setOnClickListener(tabClickListener);
		chaptersLabel.setSelected(true);

		chaptersIndicator = findViewById(R.id.cart_down_indicator_chapters);
		bookmarkIndicator = findViewById(R.id.cart_down_indicator_bookmark);
		chaptersIndicator.setSelected(true);

		initViews();
		// showLoading relies on loadingView, which initViews inflates, so this order is required.
		showLoading();

		// The thread's result comes back through downloadListener; the retry tap in showLoadError
		// repeats these same three steps.
		CartoonPaintListThread task = new CartoonPaintListThread(new CartoonPaintListThread.ThreadOptions(true, false, cartoonId));
		task.setCallback(downloadListener);
		task.start();
	}

	private void initTitleBar() {
		titleBar = (ZYTitleBar) findViewById(R.id.public_title);
		// The stored flag picks the initial label: true shows cartoon_chapter_sort and also makes
		// loadChapters reverse the fetched list.
		boolean order = CartoonHelper.isChapterSorted(cartoonId);
		sortButton = (Button) titleBar.setTitleText(StringUtil.formatBookName(bookName)).addRightButton(R.id.titte_tv_sort, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until chapters have loaded, so the saved order is never flipped
				// without a list to reverse alongside it.
				List<ChapterInfo> chapters = chapterAdapter == null ? null : chapterAdapter.getChapters();
				if (chapters != null && chapters.size() > 0) {
					boolean order = CartoonHelper.isChapterSorted(cartoonId);
					// Flips the stored flag, then reverses the current list in place instead of
					// refetching; for example a list 1,2,3 shown with the flag false becomes 3,2,1
					// and the flag becomes true.
					CartoonHelper.setChapterSorted(cartoonId, !order);
					if (order) {
						sortButton.setText(R.string.cartoon_chapter_sort_r);
						Util.setContentDesc(sortButton, "reverse_order");
					} else {
						sortButton.setText(R.string.cartoon_chapter_sort);
						Util.setContentDesc(sortButton, "in_order");
					}
					if (chapters.size() > 0) {
						Collections.reverse(chapterAdapter.getChapters());
						chapterAdapter.setChapters(chapterAdapter.getChapters());
					}
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("page", "0");
					// Reports the new state: order 0 when the flag was true and is now false, 1
					// when it was false and is now true.
					params.put("order", String.valueOf(order ? 0 : 1));
					BEvent.event("order_desc", params);
				}
			}
		}).findView(R.id.titte_tv_sort);
		sortButton.setTextSize(18);
		sortButton.setBackgroundResource(R.drawable.cartoon_title_right_selector);

		if (order) {
			sortButton.setText(R.string.cartoon_chapter_sort);
			Util.setContentDesc(sortButton, "in_order");
		} else {
			sortButton.setText(R.string.cartoon_chapter_sort_r);
			Util.setContentDesc(sortButton, "reverse_order");
		}
	}

	private void initViews() {
		pageViews = new ArrayList<View>();

		// >>> load chapters
		chapterContainer = new FrameLayout(getApplicationContext());

		chapterListView = new ListView(getApplicationContext());
		loadingView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.loading_anim_layout, null);
		chapterListView.setCacheColorHint(0);
		chapterListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chapterListView.setCacheColorHint(0);
		chapterListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chapterListView.setVerticalScrollBarEnabled(false);
		chapterListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cartoon_download_devide_line)));
		chapterListView.setDividerHeight(1);
		chapterListView.setVerticalScrollBarEnabled(false);
		chapterListView.setHorizontalScrollBarEnabled(false);
		chapterListView.setScrollingCacheEnabled(false);
		chapterListView.setFadingEdgeLength(0);
		chapterListView.setScrollbarFadingEnabled(false);
		chapterListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the reader at the tapped chapter with 1 as the third argument, then
				// reports the old and new chapter ids before closing this screen.
				ChapterInfo clickItem = chapterAdapter.getItem(position);
				CartoonBookUtil.openCartoon(Integer.parseInt(clickItem.bookId),
						clickItem.chapterId, 1);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cid1", String.valueOf(readingChapterId));
				params.put("cid2", String.valueOf(clickItem.chapterId));
				// The getNetType result is folded into three analytics values: -1 becomes 0, 3
				// becomes 1 and any other result becomes 2.
				int networkState = DeviceInfor.getNetType(getApplicationContext());
				if (networkState == -1) {
					networkState = 0;
				} else if (networkState == 3) {
					networkState = 1;
				} else {
					networkState = 2;
				}
				params.put("network", String.valueOf(networkState));
				BEvent.event("chapter_click", params);
				finish();
			}
		});

		// The adapter receives readingChapterId here, and onNewIntent updates it again when a new
		// intent arrives.
		chapterAdapter = new ChapterAdapter(getApplicationContext(), readingChapterId);
		chapterListView.setAdapter(chapterAdapter);

		// The download shortcut sits in the bottom end corner of the chapter page and stays hidden
		// until loadChapters has a non-empty list.
		downloadIcon = (FrameLayout) View.inflate(getApplicationContext(), R.layout.cartoon_chapter_download_icon, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.END | Gravity.BOTTOM;
		downloadIcon.setLayoutParams(lp);
		downloadIcon.setOnClickListener(tabClickListener);
		downloadIcon.setVisibility(View.GONE);

		chapterContainer.addView(chapterListView);
		chapterContainer.addView(downloadIcon);
		// Added last so the loading or error view draws above both the list and the download icon.
		chapterContainer.addView(loadingView);
		pageViews.add(chapterContainer);

		// >>> load bookmarks
		if (cartoonId != null) {
			BookItem book = DBAdapter.getInstance().queryBookID(
					Integer.parseInt(cartoonId));
			bookmarks = book != null ? DBAdapter.getInstance().queryBookMarksA(book.mID) : null;
		}
		bookmarkContainer = new FrameLayout(getApplicationContext());
		if (bookmarks != null && bookmarks.size() > 0) {
			bookmarkListView = new ListView(getApplicationContext());
			bookmarkListView.setCacheColorHint(0);
			bookmarkListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			bookmarkListView.setVerticalScrollBarEnabled(false);
			bookmarkListView.setDivider(new ColorDrawable(getResources().getColor(
					R.color.cartoon_download_devide_line)));
			bookmarkListView.setDividerHeight(1);
			bookmarkListView.setVerticalScrollBarEnabled(false);
			bookmarkListView.setHorizontalScrollBarEnabled(false);
			bookmarkListView.setScrollingCacheEnabled(false);
			bookmarkListView.setFadingEdgeLength(0);
			bookmarkListView.setScrollbarFadingEnabled(false);
			bookmarkListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			bookmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The bookmark comes from the row's tag under R.id.tag_key rather than from
					// the adapter by position, and a row without a tag is ignored.
					BookMark bookmark = (BookMark) view.getTag(R.id.tag_key);
					if (bookmark != null) {
						// parseOpenPosition turns the stored position string into two ints, passed
						// on as the second and third openCartoon arguments.
						int[] locate = CartoonBookUtil.parseOpenPosition(bookmark.position);
						CartoonBookUtil.openCartoon(Integer.parseInt(cartoonId), locate[0], locate[1]);
						finish();
					}
				}
			});
			bookmarkListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(AdapterView<?> parent, View view,
								int position, long id) {
							BookMark bookmark = (BookMark) view.getTag(R.id.tag_key);
							if (bookmark != null) {
								showBookmarkMenu(view, bookmark);
							}
							// Returning true consumes the long press so no click follows it.
							return true;
						}
					});

			bookmarkAdapter = new BookmarkAdapter(getApplicationContext(), cartoonId);
			bookmarkListView.setAdapter(bookmarkAdapter);
			bookmarkAdapter.setBookmarks(bookmarks);
			bookmarkContainer.addView(bookmarkListView);
		} else {
			showEmptyBookmarks();
		}
		pageViews.add(bookmarkContainer);

		pagerAdapter.setViews(pageViews);

	}

	/**
	 * The menu comes from IMenu.initMenuMark and is dispatched on the item id: mark_delete removes
	 * one bookmark, mark_clear asks for confirmation before removing all of them.
	 */
	public void showBookmarkMenu(View parent, final BookMark bookmark) {
		if (bookmark == null) {
			return;
		}
		ZYMenuPopWindow menu = new ZYMenuPopWindow(
				ActivityCartoonChapters.this, IMenu.initMenuMark());
		menu.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id == R.string.mark_delete) {
					// click delete button
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("set", "delete");
					BEvent.event("bookmark_press", params);
					// The cloud delete key is queued before the local row is removed, then the
					// list is reread from the database so the adapter shows what is actually
					// stored.
					syncDeletedBookmark(cartoonId, bookmark);
					DBAdapter.getInstance().deleteBookMark(bookmark.id);
					BookItem book = DBAdapter.getInstance().queryBookID(
							Integer.parseInt(cartoonId));
					bookmarks = DBAdapter.getInstance().queryBookMarksA(book.mID);
					// When the last bookmark is gone the bookmark list view is replaced by the
					// empty tip.
					if (bookmarks == null || bookmarks.size() < 1) {
						showEmptyBookmarks();
					}
					bookmarkAdapter.setBookmarks(bookmarks);
				} else if (id == R.string.mark_clear) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("set", "drop");
					BEvent.event("bookmark_press", params);
					confirmDeleteAll(APP
							.getString(R.string.tanks_tip_all_delete_mark));
				}
			}
		});
		menu.show(parent);
	}

	private void syncDeletedBookmark(String cartoonID, BookMark bookmark) {
		if (StringUtil.isEmpty(cartoonID)) {
			return;
		}
		// The key combines the cartoon id and the bookmark's position string, the same form
		// exportBookmarks builds for every bookmark.
		String content = AlreBexUtil.buildUniqueKey(cartoonID, bookmark.position);
		ArrayList<String> deletedList = new ArrayList<String>();
		deletedList.add(content);
		CloudSyncManager.getInstance().queuePendingDeletes(1, cartoonID, deletedList);
	}

	/**
	 * Queues a sync key for each stored bookmark of the cartoon and returns the book's database
	 * id, or 0 when the cartoon id is empty or no book matches; confirmDeleteAll then deletes by
	 * that returned id.
	 */
	private long exportBookmarks(String cartoonID) {
		if (StringUtil.isEmpty(cartoonID)) {
			return 0;
		}
		BookItem book = DBAdapter.getInstance().queryBookID(
				Integer.parseInt(cartoonID));
		if (book == null) {
			return 0;
		}
		ArrayList<String> bookmarkList = new ArrayList<String>();
		ArrayList<BookMark> bookmarks = DBAdapter.getInstance().queryBookMarksA(
				book.mID);
		int markSize = bookmarks == null ? 0 : bookmarks.size();
		for (int i = 0; i < markSize; i++) {
			bookmarkList
					.add(AlreBexUtil.buildUniqueKey(cartoonID, bookmarks.get(i).position));
		}
		CloudSyncManager.getInstance().queuePending(cartoonID, 1, bookmarkList);
		return book.mID;
	}

	private void confirmDeleteAll(String message) {
		APP.showDialog_custom(APP.getString(R.string.tanks_tip), message,
				R.array.alert_btn_d, (what, info, edit, which) -> {
					// info is the dialog's result; only a Boolean true proceeds to export and
					// delete.
					if (info != null && (Boolean) info) {
						long bid = exportBookmarks(cartoonId);
						// The in-memory list and the empty tip change only when the database
						// delete reports success; the adapter is refreshed either way.
						if (DBAdapter.getInstance().deleteBookMarkByBookId(bid)) {
							bookmarks.clear();
							showEmptyBookmarks();
						}
						bookmarkAdapter.setBookmarks(bookmarks);
					}
				}, true, null);
	}

	private void handleIntent(Intent intent) {
		// Fields are assigned only when extras exist, so an intent without extras keeps the
		// earlier values.
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null) {
			cartoonId = extras.getString("cartoonId");
			bookName = extras.getString("bookName");
			readingChapterId = extras.getInt("readingChapterId");
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the chapter highlight and scroll position follow the new intent; the chapter list
		// itself is not refetched.
		handleIntent(intent);
		chapterAdapter.setCurrentChapterId(readingChapterId);
		chapterAdapter.notifyDataSetChanged();
		// As in loadChapters, the row whose chapterId matches is looked up first, falling back to
		// the first row.
		List<ChapterInfo> chapters = chapterAdapter.getChapters();
		int position = 0;
		for (int i = 0, size = chapters == null ? 0 : chapters.size(); i < size; i++) {
			if (readingChapterId == chapters.get(i).chapterId) {
				position = i;
				break;
			}
		}
		// Offsetting by a third of the list height places the row below the top, for example 300
		// pixels down in a 900 pixel tall list.
		chapterListView.setSelectionFromTop(position, chapterListView.getMeasuredHeight() / 3);
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Status 4 from the download callback arrives as 910008 and status 2 as 910009; both carry
		// a CartoonBookDetail in msg.obj and are handled alike. 910010, sent for status 1, is not
		// handled here and falls to the default branch.
		switch (msg.what) {
		case 910008:
		case 910009:
			loadChapters((CartoonBookDetail) msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		chapterAdapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		// The closing transition is applied to whatever APP.getCurrActivity returns after
		// super.finish.
		super.finish();
		Util.overridePendingTransition(APP.getCurrActivity(),
				R.anim.from_left_in_alpha, R.anim.to_left_out_alpha);
	}

	@Override
	public void onTaskEvent(BraviLioResult task) {
		// Rows are only refreshed while the chapters tab is selected.
		if (task == null || !chaptersLabel.isSelected()) {
			return;
		}
		// getChildCount counts only the rows currently attached to the list, not every chapter.
		int chapterCount = chapterListView.getChildCount();
		for (int i = 0; i < chapterCount; i++) {
			View convertView = chapterListView.getChildAt(i);
			ChapterInfo chapterItem = (ChapterInfo) convertView
					.getTag(R.id.tag_key);
			// A row matches when the task's paint id equals the row's chapterId and the task's cartoon
			// id equals the row's bookId string. Only the first matching visible row is refreshed;
			// rows that are off screen pick up their state when the adapter binds them.
			if (task.mPaintId == chapterItem.chapterId
					&& chapterItem.bookId.equals(task.mCartoonId)) {
				chapterAdapter.bindView(convertView, chapterItem, task.mDOWNLOAD_INFO);
				return;
			}
		}
	}

	// loading animation
	private void showLoading() {
		// Resets the text and image to the loading state, which also undoes an earlier error state
		// when retrying.
		loadingView.setVisibility(View.VISIBLE);
		TextView textView = (TextView) loadingView.findViewById(R.id.loading_anim_txt);
		textView.setText(R.string.being_paged);
		ImageView img = (ImageView) loadingView.findViewById(R.id.loading_anim_image);
		img.setVisibility(View.VISIBLE);
		img.setImageResource(R.drawable.cartoon_loading_frame);
		Drawable d = img.getDrawable();
		// The frame animation is started only when the resource yields an AnimationDrawable.
		if (d instanceof AnimationDrawable) {
			AnimationDrawable progressAd = (AnimationDrawable) d;
			progressAd.start();
		}
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	private void showLoadError() {
		ImageView img = (ImageView) loadingView.findViewById(R.id.loading_anim_image);
		TextView textView = (TextView) loadingView.findViewById(R.id.loading_anim_txt);
		img.setVisibility(View.VISIBLE);
		img.setImageResource(R.drawable.cartoon_chapter_error_prompt);
		String label = getResources().getString(R.string.cartoon_chapter_load_error);
		// Only the text after the first comma is colored; for a label without a comma indexOf
		// gives -1, the start becomes 0, and the whole label is colored.
		SpannableStringBuilder builder = new SpannableStringBuilder(label);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")),
				label.indexOf(',') + 1, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
		textView.setVisibility(View.VISIBLE);

		// Tapping the error text retries the same fetch with the same options and callback as
		// onCreate.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				CartoonPaintListThread task = new CartoonPaintListThread(new CartoonPaintListThread.ThreadOptions(true, false, cartoonId));
				task.setCallback(downloadListener);
				task.start();
			}
		});
		loadingView.setVisibility(View.VISIBLE);
	}

	private void loadChapters(CartoonBookDetail cartoon) {
		hideLoading();
		// A detail with a localPath renames the title, preferring extraInfo when it is not empty.
		if (cartoon != null && cartoon.localPath != null) {
			String title = TextUtils.isEmpty(cartoon.extraInfo) ? cartoon.localPath : cartoon.extraInfo;
			titleBar.setTitleText(StringUtil.formatBookName(title));
		}
		List<ChapterInfo> chapters = cartoon == null ? null : cartoon.getItems();
		if (chapters != null && chapters.size() > 0) {
			boolean order = CartoonHelper.isChapterSorted(cartoonId);
			// The fetched list is reversed before it reaches the adapter so it matches the saved
			// order shown on the sort button.
			if (order) {
				Collections.reverse(chapters);
			}
			chapterAdapter.setChapters(chapters);
			// Searches for the reading chapter in the final order; for example with chapters 1 to
			// 10 reversed and readingChapterId 8, position is 2, while an id not in the list falls
			// back to row 0.
			int position = -1;
			for (int i = 0, size = chapters.size(); i < size; i++) {
				if (readingChapterId == chapters.get(i).chapterId) {
					position = i;
					break;
				}
			}
			if (position < 0) {
				position = 0;
			}
			chapterListView.setSelectionFromTop(position, chapterListView.getMeasuredHeight() / 3);
			downloadIcon.setVisibility(View.VISIBLE);
			// The guide flag is marked shown 500 ms later, only when GuideUtil.isGuideEnabled and
			// CartoonHelper.shouldShowChapterDownloadGuide both return true; any exception is
			// printed and dropped.
			if (GuideUtil.isGuideEnabled() && CartoonHelper.shouldShowChapterDownloadGuide()) {
				downloadIcon.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							CartoonHelper.setChapterDownloadGuideShown(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}
		} else {
			// An empty or missing list, including a null detail, shows the retryable error in the
			// loading view.
			showLoadError();
		}
	}

	// empty bookmark tip
	private void showEmptyBookmarks() {
		ViewGroup bookmarkTipView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading_anim_layout, null);
		ImageView img = (ImageView) bookmarkTipView.findViewById(R.id.loading_anim_image);
		TextView textView = (TextView) bookmarkTipView.findViewById(R.id.loading_anim_txt);
		img.setImageResource(R.drawable.bookmarks_empty_icon);
		textView.setText(R.string.tip_book_no_mark);

		// Clears the container first so repeated calls leave exactly one tip and remove any
		// bookmark list.
		bookmarkContainer.removeAllViews();
		bookmarkContainer.addView(bookmarkTipView);
	}

	public class ChapterPagerAdapter extends PagerAdapter {
		public List<View> views;

		@Override
		public int getCount() {
			// Reports zero pages until setViews is called.
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the matching key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Guards against positions beyond the current list after setViews replaces it.
			if (position < views.size()) {
				container.removeView(views.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view instances are reused every time, so a page must be removed by
			// destroyItem before it can be added to a container again.
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		/**
		 * Replacing the list and notifying makes the pager rebuild its pages.
		 */
		public void setViews(List<View> views) {
			this.views = views;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		onTabSelected(position);
	}

	public void onTabSelected(int position) {
		// Labels and indicators are driven by position, so exactly one of each pair is selected.
		chaptersLabel.setSelected(position == 0);
		bookmarkLabel.setSelected(!chaptersLabel.isSelected());

		chaptersIndicator.setSelected(position == 0);
		bookmarkIndicator.setSelected(!chaptersIndicator.isSelected());
		if (position == 0) {
			// The button is made visible first so it can slide in from one width to the right;
			// setFillAfter keeps it at the end position.
			sortButton.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			animation.setDuration(300);
			animation.setFillAfter(true);
			sortButton.startAnimation(animation);
		} else {
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			animation.setDuration(300);
			animation.setFillAfter(true);
			// Sliding out ends with the button set to GONE, so it no longer takes clicks or layout
			// space.
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					getSortButton(ActivityCartoonChapters.this).setVisibility(View.GONE);
				}
			});
			sortButton.startAnimation(animation);
			BEvent.event("bookmark_view");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The same listener serves both tab labels and the download icon, told apart by identity; the
	 * labels move the pager with smooth scrolling, which then reaches onTabSelected.
	 */
	public View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == getChaptersLabel(ActivityCartoonChapters.this)) {
				getViewPager(ActivityCartoonChapters.this).setCurrentItem(0, true);
			} else if (v == getBookmarkLabel(ActivityCartoonChapters.this)) {
				getViewPager(ActivityCartoonChapters.this).setCurrentItem(1, true);
			} else if (v == getDownloadIcon(ActivityCartoonChapters.this)) {
				// Opens the download screen for this cartoon with an empty string and 0 as the
				// other arguments.
				CartoonBookUtil.openDownload(getCartoonId(ActivityCartoonChapters.this), "", 0);
				BEvent.event("dwnMenu_click");
			}
		}
	};

	/**
	 * Status 4 and 2 first restore stored task records for this cartoon and then post the detail;
	 * status 1 only posts, and other codes are ignored.
	 */
	public StatusCallback downloadListener = new StatusCallback() {
		@Override
		public void onStatus(int statusCode, CartoonBookDetail cartoon, String detail) {
			switch (statusCode) {
			case 4:
				TaskRecordStore.getInstance().restoreRecords(getCartoonId(ActivityCartoonChapters.this));
				APP.sendMessage(910008, cartoon);
				break;
			case 2:
				TaskRecordStore.getInstance().restoreRecords(getCartoonId(ActivityCartoonChapters.this));
				APP.sendMessage(910009, cartoon);
				break;
			case 1:
				APP.sendMessage(910010, cartoon);
				break;
			}
		}
	};

	/**
	 * Static accessors used by the anonymous listeners above to reach the activity's fields.
	 */
	public static String getCartoonId(ActivityCartoonChapters chapters) {
		return chapters.cartoonId;
	}

	public static TextView getChaptersLabel(ActivityCartoonChapters chapters) {
		return chapters.chaptersLabel;
	}

	public static TextView getBookmarkLabel(ActivityCartoonChapters chapters) {
		return chapters.bookmarkLabel;
	}

	public static Button getSortButton(ActivityCartoonChapters chapters) {
		return chapters.sortButton;
	}

	public static FrameLayout getDownloadIcon(ActivityCartoonChapters chapters) {
		return chapters.downloadIcon;
	}

	public static ZYViewPager getViewPager(ActivityCartoonChapters chapters) {
		return chapters.viewPager;
	}

}
