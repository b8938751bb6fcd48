/*
 * Shows one book list in a scrolling page: a cover header, counts, the author's avatar and the
 * list's books or an empty message. loadContent requests the list's JSON, and the listener parses
 * it on the UI thread into bookList, which every other method reads and which parseBookListFrom
 * replaces only when a parse succeeds. refreshDetail then fills the header, list adapter and
 * owner-only edit controls from bookList. Like and collect clicks call the API and update bookList
 * and the matching counter. Scrolling fades the title bar in, and finish hands the final collect
 * and like counts back to the caller.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.BookListLauncher;
import app.reader.launch.BookListNavigator;
import com.torbedor.iReader.guide.GuideUI;
import app.util2.BitmapUtil;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BookShelfMenuView;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yb.BookItem;
import yb.BooklistApi;
import yb.BookListDetailAdapter;
import yb.BookListInfo;
import yb.BooklistInfo;
import yb.CommentParser;
import yb.BookUrlHelper;

import com.torbedor.net.BaseHttpRequest;

public class ActivityDetail extends AbsActivityDetail {
	/**
	 * Static, so every instance shares it: onCreate clears it and onActivityResult sets it when
	 * the result code is 65543.
	 */
	public static boolean booksChanged = false;
	public CircleImageView avatarView;
	public LinearLayout introduceBox;
	public ImageView backButton;
	public GuideUI popupPanel;
	public LinearLayout editContainer;
	public Button editButton;
	public LinearLayout addBookButton;
	public ViewReplenishContainer replenishContainer;
	public float density;
	public ViewHeadDetail headView;
	public BookShelfMenuView menuView;
	public TextView introduceHiddenText;
	/**
	 * Set after the first cover is blurred into the header background so later covers are not
	 * blurred again; cleared before a reload so the reloaded list gets a fresh blur.
	 */
	public boolean blurred = false;
	/**
	 * onActivityResult compares this against the result code, not the request code.
	 */
	public static final int REQUEST_REPLENISH_BOOK = 1;
	/**
	 * Placeholder of 130 dp that initViews replaces with the head's total height minus 50 dp; the
	 * scroll fade divides by it.
	 */
	public int headMaxOffset = Util.dipToPixel(APP.getAppContext(), 130);
	public View introduceRow;
	public View divideLine;
	public View titleBar;
	public TextView deployText;
	/**
	 * Starts true and onCreate clears it only after super.onCreate returns, so initContentView
	 * paints the window background only when called before that point.
	 */
	public boolean needsBackground = true;
	/**
	 * Kept so that a later refresh with no books can remove the old empty-message header before
	 * adding a new one instead of stacking them.
	 */
	private TextView emptyHeader;
	private void resetBlurred() {
		blurred = false;
	}
	
	

	@Override
	public void initContentView() {
		setContentView(R.layout.booklist_detail);
		// The first child of the decor view is colored; any failure is swallowed and the default
		// background stays.
		try {
			if (needsBackground) {
				((ViewGroup)getWindow().getDecorView()).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.book_list_book_and_replenish_item_bg));
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public String getBookListId() {
		return "false";
	}
	
	/**
	 * Always sends the bookListId field, read from the intent in onCreate, and reuses one
	 * BooklistApi across retries.
	 */
	@Override
	public void loadContent() {
		if (bookListApi == null) {
			bookListApi = new BooklistApi();
		}
		bookListApi.getBooklistInfo(bookListId, "false", bookListListener); 
	}
	
	public OnHttpEventListener bookListListener = new OnHttpEventListener() {

		@Override
		public void onHttpEvent(BaseHttpRequest request, int beanId, Object obj) {
			// Only bean id 5 with a non-null body is handled; every other callback is ignored and
			// the screen stays as it was.
			if (beanId == 5) {
				if (obj != null) {
					final String jsonString = (String)obj;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// parseBookListFrom assigns a new object only on success, so a changed
							// reference means fresh data. If the reference is unchanged and still
							// null, nothing has ever loaded and the no-network view is shown; if
							// unchanged and non-null, the old content stays.
							BooklistInfo previous = bookList;
							parseBookListFrom(jsonString);
							if (bookList != previous) {
								refreshDetail();
							} else if (bookList == null) {
								noNetView.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		}
		
	};
	
	/**
	 * Posts to the UI thread and does nothing until bookList is set; it can run again after a
	 * reload, so each branch replaces what the last run set.
	 */
	public void refreshDetail(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bookList == null) {
					return;
				}
				noNetView.setVisibility(View.GONE);
				refreshEditControls();
				// Loads at most four covers into the head. For one to three books the head's x
				// offset is set to the book count, e.g. two books load covers 0 and 1 and call
				// updateOffsetX(2); four or more books load covers 0 to 3 and leave the offset
				// alone.
				if (bookList.books!=null) {
					int size = bookList.books.size();
					if (size == 0) {
						
					}else if (size == 1) {
						loadCoverAt(0);
						getHeadView().updateOffsetX(1);
					}else if (size == 2) {
						loadCoverAt(0);
						loadCoverAt(1);
						getHeadView().updateOffsetX(2);
					}else if (size == 3) {
						loadCoverAt(0);
						loadCoverAt(1);
						loadCoverAt(2);
						getHeadView().updateOffsetX(3);
					} else if (size >= 4) {
						loadCoverAt(0);
						loadCoverAt(1);
						loadCoverAt(2);
						loadCoverAt(3);
					}
				}
				// The replenish section is shown only when meta.bookTitle equals "yes", ignoring
				// case.
				if ("yes".equalsIgnoreCase(bookList.meta.bookTitle)) {
					getReplenishContainer().setReplenishVisibility(View.VISIBLE);
				} else {
					getReplenishContainer().setReplenishVisibility(View.GONE);
				}
				getReplenishContainer().setBookListInfo(bookListId, bookList.meta.author);
				int shareNum = bookList.shareCount;
				
				page ++;
				// A non-empty list gets a new adapter each refresh, with load-more paging enabled
				// and the display mode taken from bookList.type.
				if (bookList.books!=null && bookList.books.size() > 0) {
					loadMoreListView.setVisibility(View.VISIBLE);
					listAdapter = new BookListDetailAdapter(bookList.books, ActivityDetail.this,false,bookListId);
					loadMoreListView.setAdapter(listAdapter);
					loadMoreListView.setILoadMoreListener(loadMoreListener);
					onItemsLoaded(bookList.books.size());
					listAdapter.setDisplayMode(bookList.type);
					listAdapter.notifyDataSetChanged();
				} else { 
					// The empty message's height fills what is left of the screen below the head,
					// less 150 dp, so the message sits centered in the visible space.
					TextView empty = new TextView(getApplicationContext());
					empty.setText(APP.getString(R.string.booklist_detail_add_some_book));
					empty.setGravity(Gravity.CENTER);
					empty.setTextColor(APP.getResources().getColor(R.color.book_list_tag_and_user_name));
					empty.setTextSize(15);
					empty.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceInfor
									.DisplayHeight() - getHeadView()
									.getTotalHeight()
									- Util.dipToPixel2(
											getApplicationContext(), 150))));
					// With no books, the empty message replaces any earlier one as a header, and
					// load-more is disabled so paging does not start on an empty list.
					if (emptyHeader != null) {
						loadMoreListView.removeHeaderView(emptyHeader);
					}
					emptyHeader = empty;
					loadMoreListView.addHeaderView(empty);
					loadMoreListView.setAdapter(null);
					onItemsLoaded(0);
					loadMoreListView.setILoadMoreListener(null);
					loadMoreListView.setDivider(null);
					getDivideLine().setVisibility(View.VISIBLE);
				}
				creatorTv.setText(bookList.userNick);
				summaryTv.setText(" / LV"  + bookList.userLevel);
				timeTv.setText(APP.getString(R.string.booklist_detail_tag) + bookList.tags + "");
				commentCountTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + " " + bookList.commentNum);
				subtitle2Tv.setText(bookList.meta.author);
				// Only the pressed icon is set here, when the server says the list can no longer
				// be collected (or liked); otherwise the layout's default icon stays.
				if (!"true".equalsIgnoreCase(bookList.favoriteAble)) {
					setTopDrawable(extraTv, R.drawable.booklist_collect_press);
				}
				if (!"true".equalsIgnoreCase(bookList.likable)) {
					setTopDrawable(tipTv, R.drawable.booklist_like_press);
				}
				extraTv.setText(APP.getString(R.string.booklist_detail_collect) + " " +  bookList.favNum);
				tipTv.setText(APP.getString(R.string.booklist_detail_dolike) + " " +  bookList.likeCount);
				// Falls back to a default string when the introduction in meta.listId is empty.
				if (TextUtils.isEmpty(bookList.meta.listId)) {
					nameTv.setText(APP.getString(R.string.booklist_detail_default_tag));
				}else {
					nameTv.setText(bookList.meta.listId);
				}
				// A long introduction gets a "deploy" toggle and a clickable row. For example,
				// with a 1080 px display and 75 dp coming to 225 px, text measuring over 855 px on
				// one line turns the toggle on.
				if (measureTextWidth(nameTv) > DeviceInfor.DisplayWidth() - Util.dipToPixel(ActivityDetail.this, 75)) {
					getDeployText().setVisibility(View.VISIBLE);
					getDeployText().setText(APP.getString(R.string.booklist_detail_deploy));
					getIntroduceRow().setOnClickListener(clickListener);
				}else {
					getDeployText().setVisibility(View.GONE);
				}

				//加载头像
				getAvatarView().setImageResource(R.drawable.profile_default_avatar);
				// The default avatar shows until the download returns. A response is applied only
				// when its cache key equals the requested path, so a late answer for another path
				// is ignored; invalid bitmaps and errors leave the default in place.
				final String url = bookList.avatar;
				final String path = PATH.getCachePath(url);
				VolleyLoader.getInstance().get(bookList.avatar, path, new ImageListener() {
					
					@Override
					public void onErrorResponse(ErrorVolley error) {
					}
					
					@Override
					public void onResponse(final ImageContainer container, boolean isImmediate) {
						if (BitmapUtil.isBitmapInvalid(container.bitmap)) {
							return;
						}
						if (container.cacheKey.equals(path)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getAvatarView().setImageBitmap(container.bitmap);
								}
							});
						}
					}
				});
			}
		});
	}
	
	/**
	 * Uses a fresh Paint with only the view's text size, so the typeface is ignored; the result is
	 * the single-line width of the whole text in pixels.
	 */
	public static float measureTextWidth(TextView targetView) {
		Paint paint = new Paint();
		paint.setTextSize(targetView.getTextSize());
		String text = targetView.getText().toString();
		return paint.measureText(text);
	}
	
	/**
	 * The icon is scaled by the screen density held in the field set in onCreate, e.g. a 40 px
	 * bitmap at density 2 gets 80 px bounds. It replaces all four compound drawables with a single
	 * top one.
	 */
	public void setTopDrawable(TextView targetTv, int res) {
		Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), res);
		BitmapDrawable drawabe = new BitmapDrawable(bitmap);
		drawabe.setBounds(0, 0, (int)(drawabe.getIntrinsicWidth() * density),(int) (drawabe.getIntrinsicHeight()* density));
        targetTv.setCompoundDrawables(null,drawabe,null,null);
	}

	@Override
	public void initViews() {
		// super.initViews runs first because loadMoreListView, used below, has to exist before the
		// head is added to it.
		super.initViews();
		loadingView = View.inflate(APP.getAppContext(), R.layout.booklist_detail_head, null);
		titleTv = (TextView) loadingView.findViewById(R.id.booklist_share_num_tv);
		extraTv = (TextView) loadingView.findViewById(R.id.booklist_collect_num_tv);
		commentCountTv = (TextView) loadingView.findViewById(R.id.booklist_comment_num_tv);
		tipTv = (TextView) loadingView.findViewById(R.id.booklist_like_num_tv);
		timeTv = (TextView) loadingView.findViewById(R.id.booklist_tag_tv);
		creatorTv = (TextView) loadingView.findViewById(R.id.booklist_username_tv);
		summaryTv = (TextView) loadingView.findViewById(R.id.booklist_user_level_tv);
		nameTv = (TextView) loadingView.findViewById(R.id.booklist_intruduce_tv);
		deployText = (TextView) loadingView.findViewById(R.id.booklist_intruduce_deploy);
		contentTv = (TextView) loadingView.findViewById(R.id.ask_booklist_tv);
		divideLine = loadingView.findViewById(R.id.self_default_divide_h_line);
		avatarView = (CircleImageView) loadingView.findViewById(R.id.avatar_iv);
		
		menuView  = (BookShelfMenuView) loadingView.findViewById(R.id.intuduce_iv);
		// Gives the menu view horizontal and vertical offsets of 75 dp and 10 dp and its icon
		// bitmap.
		menuView.setOffsetAndBitmap(Util.dipToPixel(ActivityDetail.this, 75), Util.dipToPixel(ActivityDetail.this, 10), VolleyLoader.getInstance().get(ActivityDetail.this, R.drawable.booklist_intuduce_iv));
		introduceBox = (LinearLayout) loadingView.findViewById(R.id.head_intruduce_ll);
		headView = (ViewHeadDetail) loadingView.findViewById(R.id.head_view_iv);
		introduceHiddenText = (TextView) loadingView.findViewById(R.id.booklist_intrudcue_hide_tv);
		emptyTv = (ViewCenterDrawableTV) loadingView. findViewById(R.id.replenish_default_tv);
		// The head is a list header, so it scrolls with the list; the scroll listener reads its
		// top edge to drive the title-bar fade.
		loadMoreListView.addHeaderView(loadingView);
		introduceRow = loadingView.findViewById(R.id.booklist_intruduce_ll);
		// The fade completes when the head has scrolled up its full height minus 50 dp.
		headMaxOffset = (int) (headView.totalHeight - Util.dipToPixel(APP.getAppContext(), 50));
		titleBar = findViewById(R.id.detail_title_bar);
		subtitle2Tv = (TextView) findViewById(R.id.booklist_name_tv);
		backButton = (ImageView) findViewById(R.id.booklist_detail_back_iv);
		replenishContainer = (ViewReplenishContainer) findViewById(R.id.replenish_container_ll);

		// Hidden until showEditControls decides between the owner's edit bar and this container.
		replenishContainer.setVisibility(View.GONE);
	}
	
	private void parseBookListFrom(String jsonString) {
		// The list is parsed into a local object and assigned to bookList only when parsing
		// completes, so a non-OK message, a JSON error or a null result keeps the previous value.
		BooklistInfo parsed;
		try {
			JSONObject globalJson = new JSONObject(jsonString);
			// Only a "msg" of "OK", ignoring case, is parsed; a missing "msg" throws and is caught
			// below.
			if ("OK".equalsIgnoreCase(globalJson.getString("msg"))) {
				JSONObject bodyJson = globalJson.getJSONObject("body");
				parsed = CommentParser.parseBooklist(bodyJson);
				// A null parse leaves bookList as it was, so the listener sees no change.
				if (parsed == null) {
					return;
				}
				
				JSONArray bookListArray = bodyJson.getJSONArray("books");
				parsed.books = CommentParser.parseBookItems(bookListArray);
				// getJSONObject and getJSONArray throw when a key is missing, and bookList then
				// keeps its previous value.
				JSONObject replenishJson = bodyJson.getJSONObject("addition_books");
				// optInt gives 0 for a missing "total", but getInt below throws in that case, so
				// an object with no total is never published.
				parsed.meta.count = replenishJson.optInt("total");
				JSONArray replenishArray = replenishJson.getJSONArray("addition_books");
				int total = replenishJson.getInt("total");
				parsed.items = CommentParser.parseCommentBooks(replenishArray);
				// The paging fields are set before bookList is assigned, so they match the
				// published object.
				maxCount = parsed.meta.pageIndex;
				pageSize = total;
				bookList = parsed;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void refreshEditControls() {
		showEditControls();
	}
	
	/**
	 * Compares user names ignoring case; a missing list or user name counts as not the owner.
	 */
	private boolean isOwner() {
		if (bookList != null && bookList.userName != null) {
			return bookList.userName.equalsIgnoreCase(Account.getInstance().getUserName());
		}
		return false;
	}
	
	private void showEditControls() {
		// Non-owners, and the not-yet-loaded state, see the replenish container instead of the
		// edit bar. For the owner the edit bar is shown and both click listeners are replaced on
		// every refresh.
		if (bookList == null || TextUtils.isEmpty(bookList.userName) || !isOwner()) {
			replenishContainer.setVisibility(View.VISIBLE);
			return;
		}
		editContainer = (LinearLayout) findViewById(R.id.detail_edit_container);
		editButton = (Button) findViewById(R.id.booklist_edit_bt);
		addBookButton = (LinearLayout) findViewById(R.id.detail_edit_add_book);
		editContainer.setVisibility(View.VISIBLE);
		replenishContainer.setVisibility(View.GONE);
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Editing needs the list's author value, which is passed to the edit screen along
				// with the list id.
				if (bookList == null || TextUtils.isEmpty(bookList.meta.author)) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("bklist", bookListId);
				BEvent.event("bklist_edit", map);
				BookListLauncher.openBookListEdit(ActivityDetail.this, bookListId, bookList.meta.author);
			}
		});
		addBookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("page", "1");
				BEvent.event("bookAdding", map);
				// The event is logged before the network check, so it is counted even when
				// offline.
				if (BookUrlHelper.isNetUnavailable())return ;
				if( bookList==null){
					APP.showToast(R.string.tip_net_error);
					return;
				}
				Intent intent=new Intent(ActivityDetail.this, ActivityBookListAddBook.class);
				// A missing or non-numeric list id is sent as 0 because the parse failure is
				// swallowed.
				int id = 0;
				try {
					id = Integer.parseInt(ActivityDetail.this.bookListId);
				} catch (Exception e) {
					
				}
				intent.putExtra("BOOK_LIST_ID", id);
				intent.putExtra("FROM_SOURCE", 3);
				intent.putExtra("BOOK_LIST_NAME", bookList.meta.author);
				// onActivityResult branches on the returned result code, so only a result code of
				// 65543 from this screen triggers the reload path.
				startActivityForResult(intent, 65543);
				Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	/**
	 * The event is logged first, then the call stops when offline, when nothing has loaded, or
	 * when the list is not likable. There is no unlike path: success marks the list unlikable and
	 * adds one to the count.
	 */
	private void likeBookList() {
		BEvent.event("bklistUP");
		if (BookUrlHelper.isNetUnavailable()) {
			return;
		}
		if (bookList == null) {
			return;
		}
		if (!"true".equalsIgnoreCase(bookList.likable)) {
			return;
		}
		BooklistApi listApi = new BooklistApi();
		listApi.likeBooklist(bookListId, new OnHttpEventListener(){

			@Override
			public void onHttpEvent(BaseHttpRequest request, int beanId, Object obj) {
				if (beanId == 5) {
					if (obj != null) {
						try {
							JSONObject jsonObject = new JSONObject((String)obj);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// bookList is changed on the callback thread and the views are
								// updated on the UI thread afterwards; any non-zero code shows the
								// server's message.
								bookList.likable = "false";
								bookList.likeCount ++;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										setTopDrawable(tipTv, R.drawable.booklist_like_press);
										tipTv.setText(APP.getString(R.string.booklist_detail_dolike) + " " +  bookList.likeCount);
									}
								});
							}else {
								APP.showToast(jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		});
			
	}

	
	/**
	 * favoriteAble other than "true" means the list is already collected, so this click removes it
	 * (logged as tg 0); "true" adds it (tg 1). The event is logged before the network and 800 ms
	 * double-click filters.
	 */
	private void toggleCollect() {
		if (bookList == null) {
			return;
		}
		if (!"true".equalsIgnoreCase(bookList.favoriteAble)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tg", "0");
			BEvent.event("bklistCollect", map);
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tg", "1");
			BEvent.event("bklistCollect", map);
		}
		if (BookUrlHelper.isNetUnavailable() || Util.doubleClickFilter(800L)) { 
			return;
		}
		// A list whose status is "check" cannot be collected or uncollected; only a prompt is
		// shown.
		if (bookList != null && "check".equalsIgnoreCase(bookList.status)) {
			APP.showToast(R.string.booklist_detail_collect_prompt);
			return;
		}
		if (!"true".equalsIgnoreCase(bookList.favoriteAble)) {
			BooklistApi listApi = new BooklistApi();
			listApi.deleteFavorite(bookListId, new OnHttpEventListener(){
				
				@Override
				public void onHttpEvent(BaseHttpRequest request, int beanId, Object obj) {
					if (beanId == 5) {
						if (obj != null) {
							try {
								JSONObject jsonObject = new JSONObject((String)obj);
								int code = jsonObject.getInt("code");
								if (code == 0) {
									bookList.favNum --;
									bookList.favoriteAble="true";
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											extraTv.setText(APP.getString(R.string.booklist_detail_collect) + " " +  bookList.favNum);
											setTopDrawable(extraTv, R.drawable.booklist_collect_normal);
											APP.showToast(R.string.booklist_detail_cancle_collect_sucess);
										}
									});
								}
								else if(code == 31201 ||code == 31202) {
									return;
								}
								else {
									APP.showToast(jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}else {
			BooklistApi listApi = new BooklistApi();
			listApi.addFavorite(bookListId, new OnHttpEventListener(){
				@Override
				public void onHttpEvent(BaseHttpRequest request, int beanId, Object obj) {
					if (beanId == 5) {
						if (obj != null) {
							try {
								JSONObject jsonObject = new JSONObject((String)obj);
								int code = jsonObject.getInt("code");
								if (code == 0) {
									// On success the count goes up by one, the list becomes
									// uncollectable, and the pressed icon is set.
									bookList.favNum ++;
									bookList.favoriteAble = "false";
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											extraTv.setText(APP.getString(R.string.booklist_detail_collect) + " " +  bookList.favNum);
											setTopDrawable(extraTv, R.drawable.booklist_collect_press);
											APP.showToast(R.string.booklist_detail_add_collect_sucess);
										}
									});
								}else if(code == 31201 ||code == 31202) {
									return;
								}
								else {
									APP.showToast(jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
			});
		}
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A showing popup panel takes the back key and is dismissed instead of leaving the screen.
		if (popupPanel != null && popupPanel.isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			popupPanel.dismiss();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void finish() {
		// The caller gets the final collect and like counts with RESULT_OK only when the list
		// loaded; otherwise no result is set.
		if (bookList != null) {
			Intent intent = new Intent();
			intent.putExtra("collect", bookList.favNum);
			intent.putExtra("doLike", bookList.likeCount);
			setResult(RESULT_OK,intent);
		}
		super.finish();
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		
	}
	
	@Override
	public void onNoNetwork() {
		// Same color as the scroll fade at full opacity, so the title stays readable over the
		// no-network view.
		titleBar.setBackgroundColor(Color.argb(255, 43, 44, 47));
	}
	
 
	
	private CircleImageView getAvatarView() {
		return avatarView;
	}
	
	@Override
	public void setNoNetListener() {
		super.setNoNetListener();
		extraTv.setOnClickListener(clickListener);
		commentCountTv.setOnClickListener(clickListener);
		tipTv.setOnClickListener(clickListener);
		titleTv.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		headView.setOnClickListener(clickListener);
		findViewById(R.id.head_intruduce_ll).setOnClickListener(clickListener);
		titleBar.setOnClickListener(clickListener);
		// Fades the title bar in as the head scrolls up. For example, with headMaxOffset 600 and
		// the head's top at -300, alpha is 127 and the text tone is 255 - 42 = 213; at -700, alpha
		// clamps to 255, textAlpha clamps to 85 and the back icon switches.
		loadMoreListView.setIOnScrollListener(new ViewLoadMore.ScrollListener() {
			@Override
			public void onScrolled() {
				try {
					int top = loadMoreListView.getFirstVisiblePosition();
					// The child index is the first visible position, and it is used only when that
					// is 0, so this is the head itself.
					View child = loadMoreListView.getChildAt(top);
					if (child == null) {
						return;
					}
					if (top == 0) {
						// A headMaxOffset of zero would throw here, and the catch below leaves the
						// bar unchanged.
						int alpha = Math.abs(child.getTop()) * 255  / getHeadMaxOffset();
						int textAlpha = Math.abs(child.getTop()) * 85 / getHeadMaxOffset();
						if (alpha > 255) {
							alpha = 255;
						}
						if (textAlpha > 85) {
							getBackButton().setImageResource(R.drawable.online_selector_return_button);
							textAlpha = 85;
						}else {
							getBackButton().setImageResource(R.drawable.booklist_detail_back);
						}
						
						// At the very top the bar uses its drawable background instead of a
						// transparent color.
						if (alpha == 0) {
							getTitleBar().setBackgroundResource(R.drawable.booklist_detail_title_bg);
						} else {
							getTitleBar().setBackgroundColor(Color.argb(alpha, 43, 44, 47));
						}
						subtitle2Tv.setTextColor(Color.rgb(255 - textAlpha, 255 - textAlpha, 255 - textAlpha));
						
					} 
				} catch (Throwable e) {
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode: 1 passes the returned data to the replenish container, and 65543
		// marks the books changed, resets the blur and reloads.
		switch (resultCode) {
		case REQUEST_REPLENISH_BOOK:
			replenishContainer.addBook(data);
			break;
		case 65543:
			booksChanged = true;
			resetBlurred();
			reload();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// bookListId is read before super.onCreate so anything that runs during it already has the
		// id.
		booksChanged = false;
		bookListId = getIntent().getStringExtra("bookListId");
		super.onCreate(savedInstanceState);
		needsBackground = false;
		// Set after super.onCreate; setTopDrawable scales by this value.
		density = APP.getAppContext().getResources().getDisplayMetrics().density;
	}
	
	private void loadCoverAt(int index) {
		loadCover(index);
	}
	
	/**
	 * Out-of-range indexes and an unloaded list are ignored. Each cover is cached under the image
	 * directory using an MD5 of name plus id, so the same book always maps to the same file.
	 */
	private void loadCover(final int index) {
		if (bookList == null || bookList.books == null) {
			return;
		}
		if (index >= bookList.books.size()) {
			return;
		}
		BookItem item = (BookItem) bookList.books.get(index);
		final String path = PATH.getImageSaveDir() + MD5.md5(item.bookName + item.bookId);
		VolleyLoader.getInstance().get(item.cover, path, new ImageListener() {
			
			@Override
			public void onErrorResponse(ErrorVolley error) {
			}
			
			@Override
			public void onResponse(ImageContainer container,boolean isImmediate) {
				if (BitmapUtil.isBitmapInvalid(container.bitmap)) {
	    			return;
	    		}
				// Responses whose key does not match this cover's path are dropped, so a recycled
				// callback cannot place the wrong cover.
				if (container.cacheKey.equals(path)) {
					getHeadView().setDrawable(index, new BitmapDrawable(container.bitmap));
					getHeadView().invalidate();
					// Only the first cover to arrive is blurred, with radius 13, from the same
					// cached path into slot 4, the background behind the four covers. A failed
					// blur leaves the flag unset so the next cover tries again.
					if (!isBlurred()) {
						try {
							Bitmap bitmap = ImageBlur.doBlurJniBitMapPath(APP.getAppContext(), path, 13);
							if (bitmap != null) {
								getHeadView().setDrawable(4, new BitmapDrawable(bitmap));
								setBlurred(true);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		});	
	}

	@Override
	public void onViewClick(View view) {
		if (view == extraTv) {
			toggleCollect();
		} else if (view == titleTv) {
			shareBookList();
		} else if (view == commentCountTv) {
			// Opening comments needs a loaded list with both a list id and an author value.
			if (bookList == null || TextUtils.isEmpty(bookListId) || TextUtils.isEmpty(bookList.meta.author)) {
				return;
			}
			BookListInfo info = bookList.meta;
			BookListNavigator.openComments(this, bookListId, info.author, info.bookTitle);
		} else if (view == tipTv) {
			likeBookList();
		} else if (view == loadMoreLayout) {
			if (bookList == null || TextUtils.isEmpty(bookListId) || TextUtils.isEmpty(bookList.meta.author)) {
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("bklist", bookListId);
			BEvent.event("bkAdd_clickMore", map);
			Activity currActivity = APP.getCurrActivity();
			BookListInfo info = bookList.meta;
			// Passes the replenish total parsed from "total" so the next screen knows how many
			// extra books exist.
			BookListLauncher.openReplenishMore(currActivity, info.count, bookListId, info.author, info.bookTitle);
		} else if (view == backButton) {
			finish();
		} else if (view == noNetView) {
			// A network type of -1 means no connection, so retrying only shows a toast; otherwise
			// the content is requested again.
			if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
				APP.showToast(R.string.booklist_nonet_toast);
				return;
			}
			loadContent();
		} else if (view == headView) {
			// The menu view's tag holds the introduction box state: null or "false" opens it and
			// sets "true", while "true" closes it and also collapses the long-introduction row to
			// "false".
			Object tag = menuView.getTag();
			if (tag == null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tg", "1");
				BEvent.event("bklistDetail_click", map);
				menuView.setTag("true");
				introduceBox.setVisibility(View.VISIBLE);
				menuView.open();
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_bookshelf_menu_enter);
				animation.setInterpolator(new OvershootInterpolator(1.5f));
				animation.setDuration(250);
				introduceBox.startAnimation(animation);
			} else if ("true".equalsIgnoreCase((String) tag)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tg", "0");
				BEvent.event("bklistDetail_click", map);
				menuView.setTag("false");
				menuView.close();
				deployText.setText(APP.getString(R.string.booklist_detail_deploy));
				introduceRow.setTag("false");
				introduceHiddenText.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.options_panel_exit);
				animation.setInterpolator(new OvershootInterpolator(1.5f));
				animation.setDuration(250);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation anim) {
						// The box is hidden only after the exit animation ends, and the change is
						// posted to the handler so it runs after the animation callback returns.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								getIntroduceBox().setVisibility(View.GONE);
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation anim) {
					}

					@Override
					public void onAnimationStart(Animation anim) {
					}
				});
				introduceBox.startAnimation(animation);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tg", "1");
				BEvent.event("bklistDetail_click", map);
				menuView.setTag("true");
				introduceBox.setVisibility(View.VISIBLE);
				menuView.open();
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_bookshelf_menu_enter);
				animation.setInterpolator(new OvershootInterpolator(1.5f));
				animation.setDuration(250);
				introduceBox.startAnimation(animation);
			}
		} else if (view == introduceRow) {
			// The row's tag toggles the full introduction: null or "false" expands it and "true"
			// collapses it. This listener is set only after bookList has loaded.
			Object tag = introduceRow.getTag();
			if (tag == null) {
				deployText.setText(APP.getString(R.string.booklist_detail_up));
				introduceRow.setTag("true");
				introduceHiddenText.setVisibility(View.VISIBLE);
				introduceHiddenText.setText(bookList.meta.listId);
			} else if ("true".equalsIgnoreCase((String) tag)) {
				deployText.setText(APP.getString(R.string.booklist_detail_deploy));
				introduceRow.setTag("false");
				introduceHiddenText.setVisibility(View.GONE);
			} else {
				deployText.setText(APP.getString(R.string.booklist_detail_up));
				introduceRow.setTag("true");
				introduceHiddenText.setVisibility(View.VISIBLE);
				introduceHiddenText.setText(bookList.meta.listId);
			}
		}
	}

	private ViewReplenishContainer getReplenishContainer() {
		return replenishContainer;
	}
	
	private ViewHeadDetail getHeadView() {
		return headView;
	}
	
	private boolean isBlurred() {
		return blurred;
	}

	/**
	 * Returns the value it was given, not the previous one.
	 */
	private boolean setBlurred(boolean blurred) {
		this.blurred = blurred;
		return blurred;
	}
	
	private int getHeadMaxOffset() {
		return headMaxOffset;
	}
	
	private View getIntroduceRow() {
		return introduceRow;
	}
	
	private View getDivideLine() {
		return divideLine;
	}

	private LinearLayout getIntroduceBox() {
		return introduceBox;
	}
	
	private TextView getDeployText() {
		return deployText;
	}
	
	private View getTitleBar() {
		return titleBar;
	}

	private ImageView getBackButton() {
		return backButton;
	}
	
}
