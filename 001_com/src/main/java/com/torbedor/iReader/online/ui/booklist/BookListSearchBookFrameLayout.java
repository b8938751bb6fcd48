/*
 * Shows a search box, live suggestions and a paged list of book results, and lets the user mark
 * results as selected on the owning ActivityBookListAddBook. init must run once before anything
 * else: it creates the main-thread handler and the adapters, then inflates the layout and wires
 * the listeners. Typing goes through the text watcher, which asks for suggestions. Submitting,
 * tapping a suggestion or tapping refresh goes through search, which resets paging and calls
 * requestSearch. Network callbacks are posted to the main thread and dropped unless their keyword
 * and page still match the current search, and applyState decides which of the result, error,
 * empty and suggestion views is visible.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;

import search.MixedItem;
import search.BookDetail2;
import search.SearchBook;
import app.model.TypedModel;

import app.booklist.BookListHelper;
import app.booklist.SingleResult;

import booklist.SuggestAdapter;

import com.torbedor.iReader.plugin.PluginRely;

public class BookListSearchBookFrameLayout extends FrameLayout {

	/**
	 * Last submitted search text, already trimmed. Callbacks compare against it to drop results
	 * from older searches, and refresh submits it again.
	 */
	public String keyword = "";

	/**
	 * Sent with each search request. It comes from a tapped suggestion's type and is 0 for a typed
	 * search.
	 */
	public int sourceId = 0;

	public ActivityBookListAddBook addBookActivity;

	/**
	 * init replaces this instance before the list is attached, so the list always uses the adapter
	 * created there.
	 */
	public BaseAdapter resultAdapter = new SearchResultAdapter();

	public SuggestAdapter suggestAdapter;

	public int listType;

	/**
	 * Main-looper handler created in init. Each network callback that touches views posts through
	 * it, so views and the books list change only on the UI thread.
	 */
	public Handler mainHandler = null;

	public View clearView;
	public View searchTitle;
	/**
	 * List footer holding the loading animation and the reconnect row.
	 */
	public View loadMoreView = null;
	public ListView resultList;
	public ListView suggestList;
	public View resultRoot;
	public View emptyView;
	public View errorView;
	public View refreshView;
	public EditText inputView = null;
	public AnimationDrawable loadingAnimation = null;

	/**
	 * Rows from every page loaded so far for the current keyword. SearchResultAdapter reads this
	 * list directly.
	 */
	public ArrayList<MixedItem> books = new ArrayList<MixedItem>();
	/**
	 * pageIndex + 1 is the page sent with the next request. loading stays true from the request
	 * until its matching callback, which stops the scroll listener from starting a second request.
	 */
	public int pageIndex = 0;
	public boolean hasMore = true;
	public boolean loading = false;

	public LinearLayout reconnectView;

	/**
	 * Values accepted by applyState.
	 */
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_RESULT = 2;
	public static final int STATE_EMPTY = 3;
	public static final int STATE_SUGGEST = 4;
	public static final int STATE_CLEARED = 5;

	public static final int PAGE_SIZE = 20;

	public BookListSearchBookFrameLayout(Context context) {
		super(context);
	}

	public BookListSearchBookFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookListSearchBookFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called once, before the view is used. The handler and adapters have to exist before
	 * initViews attaches them to the lists.
	 */
	public void init(int listType, ActivityBookListAddBook addBookActivity) {
		this.addBookActivity = addBookActivity;
		this.listType = listType;

		mainHandler = new Handler(Looper.getMainLooper());
		resultAdapter = new SearchResultAdapter();
		suggestAdapter = new SuggestAdapter(getContext());

		initViews();
	}

	public ListView.OnScrollListener scrollListener = new ListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		// Loads the next page once the last row, footer included, is on screen. It requires more
		// pages, no request in flight and the reconnect row hidden, so after a failure the next
		// page loads only when the user taps reconnect.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 防止在点重新连接之前触发
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && hasMore && !loading
					&& reconnectView.getVisibility() == View.GONE) {
				resultList.setSelection(resultList.getLastVisiblePosition());
				loadMore();
			}
		}
	};

	public OnClickListener reconnectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == reconnectView) {
				loadMore();
			}
		}
	};

	/**
	 * Shows the footer spinner, then requests page pageIndex + 1.
	 */
	private void loadMore() {
		showLoading();
		requestSearch();
	}

	/**
	 * Resets paging for a new keyword. loading is forced to false so a request still running for
	 * an older search cannot block the new one; that request's callback is filtered out by its
	 * keyword.
	 */
	private void resetSearch() {
		books.clear();
		pageIndex = 0;
		hasMore = true;
		loading = false;
	}

	private void showLoading() {
		loadingAnimation.start();
		loadMoreView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
		reconnectView.setVisibility(View.GONE);
	}

	/**
	 * Posted, so it can be called from any thread. The reconnect row it shows also stops
	 * scroll-triggered loading until the user taps it.
	 */
	private void postLoadFailed() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				loadingAnimation.stop();
				loadMoreView.findViewById(R.id.loadMore).setVisibility(View.GONE);
				reconnectView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Requests page pageIndex + 1 with PAGE_SIZE rows. Both callbacks hop to the main thread
	 * before reading or changing any state.
	 */
	private void requestSearch() {
		loading = true;

		BookListHelper.getInstance().searchBooks(keyword, sourceId, pageIndex + 1, PAGE_SIZE,
				new BookListHelper.BookSummaryCallback() {
					@Override
					public void onError(final String keyword, final int page) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Drops stale failures. For example, if the user searched "a" and
								// then "b" before "a" failed, this keyword is now "b" and the
								// callback does nothing.
								if (BookListSearchBookFrameLayout.this.keyword.equals(keyword) && (pageIndex + 1 == page)) {
									loading = false;

									postLoadFailed();
									// Only a failure on the first page swaps the list for the
									// error view. Later pages keep the rows already loaded and
									// show reconnect in the footer.
									if (pageIndex == 0) {
										applyState(STATE_ERROR);
									}
								}
							}
						});
					}

					@Override
					public void onSuccess(final String keyword, final int page, final SingleResult<MixedItem[]> response) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (BookListSearchBookFrameLayout.this.keyword.equals(keyword) && (pageIndex + 1 == page)) {
									loading = false;

									loadingAnimation.stop();

									// No rows on the first page means an empty result: the title
									// shows 0 and the empty view appears. On a later page it is
									// shown as a failure, and hasMore stays true.
									if (response == null || response.value.length == 0) {
										if (pageIndex == 0) {
											((TextView) searchTitle.findViewById(R.id.common_right_content_tv))
													.setText(String.format(getContext().getString(R.string.book_list__general_title__book_count), 0));
											applyState(STATE_EMPTY);
										} else {
											postLoadFailed();
										}
										return;
									}

									((TextView) searchTitle.findViewById(R.id.common_right_content_tv))
											.setText(String.format(getContext().getString(R.string.book_list__general_title__book_count),
													response.total));
									applyState(STATE_RESULT);

									// pageIndex is taken from response.limit rather than
									// incremented, and more pages exist while limit < kind.
									// Example: limit 1, kind 3 gives hasMore true, and the next
									// request asks for page 2.
									pageIndex = response.limit;
									hasMore = (response.limit < response.kind);
									for (MixedItem book : response.value) {
										books.add(book);
									}

									// Hides the whole footer so no spinner stays below the last
									// page. search shows it again.
									if (!hasMore) {
										loadMoreView.setVisibility(View.GONE);
									}

									resultAdapter.notifyDataSetChanged();
								}
							}
						});

					}
				});
	}

	private void search(String keyword) {
		search(keyword, 0);
	}

	/**
	 * Null or blank input shows a toast and leaves the current results untouched. Otherwise the
	 * trimmed text, such as "  dune " becoming "dune", becomes the keyword, and the search starts
	 * again from page 1.
	 */
	private void search(String keyword, int sourceId) {
		if (keyword == null) {
			APP.showToast(getContext().getString(R.string.book_list_general__input_null));
			return;
		}
		keyword = keyword.trim();
		if (TextUtils.isEmpty(keyword)) {
			APP.showToast(getContext().getString(R.string.book_list_general__input_null));
			return;
		}

		// 搜索后清空数据重新搜索
		resetSearch();
		this.keyword = keyword;
		this.sourceId = sourceId;
		UiUtil.hideVirtualKeyboard(getContext(), inputView);
		// The footer may have been hidden when the previous search ran out of pages.
		loadMoreView.setVisibility(View.VISIBLE);
		applyState(STATE_DEFAULT);

		// Clears the old rows at once instead of waiting for the first response.
		resultAdapter.notifyDataSetChanged();

		showLoading();
		requestSearch();
	}

	/**
	 * Inflates the result layout into this frame, plus a separate footer. The footer image's
	 * background must be an AnimationDrawable, or the cast fails.
	 */
	private void initViews() {
		addView(LayoutInflater.from(getContext()).inflate(R.layout.book_list__search_book_result_view, this, false));

		LayoutInflater loadMoreInflater = LayoutInflater.from(getContext());
		loadMoreView = loadMoreInflater.inflate(R.layout.online_loading_prompt_view, null);
		View mImg = loadMoreView.findViewById(R.id.online_loading_prompt_view__image);
		loadingAnimation = (AnimationDrawable) mImg.getBackground();
		reconnectView = (LinearLayout) loadMoreView.findViewById(R.id.reConnection); // 点击重新连接

		reconnectView.setOnClickListener(reconnectClickListener);

		clearView = findViewById(R.id.book_list__search_book_result_view__clear_view);
		clearView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 清空输入框
				getInputView().setText("");
			}
		});

		// 初始化输入框
		inputView = (EditText) findViewById(R.id.book_list__search_book_result_view__input_view);
		// Attached after clearView is assigned, so the watcher's null guard passes from here on.
		inputView.addTextChangedListener(textWatcher);
		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 软键盘搜索
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(inputView.getText().toString());
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.book_list__search_book_result_view__search_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search(inputView.getText().toString());
			}
		});
		searchTitle = findViewById(R.id.book_list__search_book_result_view__search_title);
		((TextView) searchTitle.findViewById(R.id.common_left_title_tv)).setText(R.string.book_list__search_book__result_title);

		resultRoot = findViewById(R.id.book_list__search_book_result_view__result_root);
		resultList = (ListView) findViewById(R.id.book_list__search_book_result_view__list);
		resultList.setOnScrollListener(scrollListener);
		// The footer is added before setAdapter; older Android versions reject addFooterView after
		// an adapter is set.
		resultList.addFooterView(loadMoreView);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the adapter count belong to the footer, so they are
				// ignored.
				if (position >= resultList.getAdapter().getCount()) {
					return;
				}

				View addView = view.findViewById(R.id.book_list__book_item_view__add);
				View deleteView = view.findViewById(R.id.book_list__book_item_view__delete);

				MixedItem book;
				book = (MixedItem) resultList.getAdapter().getItem(position);
				if (book == null) {
					return;
				}

				// This key must match the one bindItem builds, because the selection is stored and
				// looked up by this string. A BookDetail2 with isbn X is keyed "ISBN:X"; other
				// types use the numeric bookId.
				String bookId = Integer.toString(book.bookId);
				String author;
				if (book instanceof SearchBook) {
					author = ((SearchBook) book).bookAuthor;
				} else if (book instanceof BookDetail2) {
					bookId = "ISBN:" + ((BookDetail2) book).isbn;
					author = ((BookDetail2) book).author;
				} else {
					author = "";
				}

				String bookName = book.name;
				// 传入搜索返回结果
				if (addBookActivity.tryReturnBook(bookName, bookId, author, book.picUrl)) {
					return;
				}

				// Toggles the selection and logs tg 0 when deselecting or 1 when selecting. The
				// row's buttons are switched in place instead of rebinding the whole list.
				if (addBookActivity.containsSelectedId(bookId)) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("tg", 0 + "");
					hashMap.put("page", 1 + "");
					BEvent.event("bookPlus_search", hashMap);

					addBookActivity.deselectBook(bookId);

					addView.setVisibility(View.VISIBLE);
					deleteView.setVisibility(View.GONE);
				} else {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("tg", 1 + "");
					hashMap.put("page", 1 + "");
					BEvent.event("bookPlus_search", hashMap);

					addBookActivity.selectBook(bookId);

					addView.setVisibility(View.GONE);
					deleteView.setVisibility(View.VISIBLE);
				}
			}
		});
		suggestList = (ListView) findViewById(R.id.book_list__search_book_result_view__suggest_list);
		suggestList.setAdapter(suggestAdapter);
		suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The keyword is read from the row view's tag. Rows whose tag is empty or missing
				// are ignored.
				String keyword = (String) view.getTag();
				if (!TextUtils.isEmpty(keyword)) {
					Object data = suggestAdapter.getItem(position);
					int sourceId = 0;
					if (data instanceof TypedModel) {
						sourceId = ((TypedModel) data).type;
					}

					// setText runs the text watcher right away, which may switch to the suggestion
					// state. search runs afterwards and applies STATE_DEFAULT, so this order
					// leaves the results showing. setSelection puts the cursor at the end.
					inputView.setText(keyword);
					inputView.setSelection(keyword.length());
					search((String) view.getTag(), sourceId);
				}
			}
		});

		errorView = findViewById(R.id.book_list__search_book_result_view__error);
		refreshView = errorView.findViewById(R.id.online_general_error_view__refresh);
		refreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the last keyword and source again. If no search has been made yet, the
				// keyword is empty and search only shows the toast.
				search(keyword, sourceId);
			}
		});
		emptyView = findViewById(R.id.book_list__search_book_result_view__empty);

	}

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Returns early if the clear button has not been looked up.
			if (clearView == null) {
				return;
			}

			// Suggestions are cleared on every edit, so entries for older text never linger while
			// a new request is pending.
			if (suggestAdapter != null) {
				suggestAdapter.clear();
			}
			if (s.length() == 0) {
				clearView.setVisibility(View.INVISIBLE);
				applyState(STATE_CLEARED);
			} else {
				// Suggestions load only while the field has focus, so setting the text from code
				// on an unfocused field does not open the suggestion list.
				if (inputView.isFocused()) {
					applyState(STATE_SUGGEST);
					BookListHelper.getInstance().loadSuggestions(s.toString(), new BookListHelper.SuggestionCallback() {

						@Override
						public void onSuccess(final String keyword, final TypedModel[] results) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// The case-insensitive compare drops responses for text the
									// user has since changed.
									if (keyword.equalsIgnoreCase(inputView.getText().toString())) {
										suggestAdapter.setSuggestions(keyword, results);
									}
								}
							});
						}

						// Errors are ignored; the suggestion list just stays cleared.
						@Override
						public void onError(int responseCode, String message) {
						}
					});
				}
				clearView.setVisibility(View.VISIBLE);
			}
		}
	};

	public EditText getInputView() {
		return inputView;
	}

	/**
	 * Reads books directly, so code that changes books must call notifyDataSetChanged afterwards.
	 */
	public class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end; the result click listener checks for this.
			if (position >= books.size()) {
				return null;
			}

			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell books apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MixedItem book = books.get(position);

			View view;
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.book_list__book_item_view, parent, false);
			} else {
				view = convertView;
			}

			bindItem(view, book, position);

			return view;
		}
	}

	/**
	 * Sets every field of the row, since recycled rows still carry the previous book's cover, text
	 * and button state.
	 */
	private void bindItem(View convertView, MixedItem book, int position) {
		View rootView = convertView.findViewById(R.id.book_list__book_item_view__book_root);

		rootView.setVisibility(View.VISIBLE);

		// 图标
		ImageView coverView = (ImageView) convertView.findViewById(R.id.book_list__book_item_view__book_icon);
		Drawable cover = PluginRely.getCoverDrawable(getContext(),
				R.drawable.booklist_channel_cover, book.name, "", book.picUrl, coverView.getDrawable(),
				coverView);
		coverView.setImageDrawable(cover);

		// 标题
		TextView titleView = (TextView) rootView.findViewById(R.id.book_list__book_item_view__book_name);
		titleView.setText(PATH.getBookNameNoQuotation(book.name));

		// 作者 简介
		String author = "";
		String introduction = "";
		// Same key rule as the result click listener: the "ISBN:" form for BookDetail2, otherwise
		// the numeric id.
		String bookId = Integer.toString(book.bookId);
		if (book instanceof SearchBook) {
			author = ((SearchBook) book).bookAuthor;
			introduction = ((SearchBook) book).bookDescription;
		} else if (book instanceof BookDetail2) {
			author = ((BookDetail2) book).author;

			bookId = "ISBN:" + ((BookDetail2) book).isbn;

			introduction = ((BookDetail2) book).description;
		}

		// 作者
		TextView keywordView = (TextView) rootView.findViewById(R.id.book_list__book_item_view__author);
		keywordView.setText(author);

		// 添加书
		TextView addView = (TextView) rootView.findViewById(R.id.book_list__book_item_view__add);
		TextView deleteView = (TextView) rootView.findViewById(R.id.book_list__book_item_view__delete);
		// In pick mode both add and delete buttons are hidden, and the click listener's
		// tryReturnBook path applies instead.
		if (addBookActivity.isFromPick()) {
			addView.setVisibility(View.GONE);
			deleteView.setVisibility(View.GONE);
		} else {
			// add view
			RoundRectDrawable frame1 = new RoundRectDrawable(0);
			frame1.setFrameColor(Color.rgb(232, 85, 77));
			frame1.setHasFrame(true);

			RoundRectDrawable frame1Pressed = new RoundRectDrawable(0);
			frame1Pressed.setFrameColor(Color.rgb(194, 68, 62));
			frame1Pressed.setHasFrame(true);
			Drawable drawable1 = UiUtil.getPressedStatesDrawable(frame1, frame1Pressed);
			addView.setBackgroundDrawable(drawable1);

			// delete view
			RoundRectDrawable frame2 = new RoundRectDrawable(0);
			frame2.setFrameColor(Color.rgb(153, 153, 153));
			frame2.setHasFrame(true);
			Drawable drawable2 = frame2;
			deleteView.setBackgroundDrawable(drawable2);

			// Which button shows depends only on the activity's current selection, so recycled
			// rows always match it.
			if (addBookActivity.containsSelectedId(bookId)) {
				addView.setVisibility(View.GONE);
				deleteView.setVisibility(View.VISIBLE);
			} else {
				addView.setVisibility(View.VISIBLE);
				deleteView.setVisibility(View.GONE);
			}
		}

		// 描述
		TextView descriptionView = (TextView) rootView.findViewById(R.id.book_list__book_item_view__description);
		// The introduction is parsed as HTML. It stays an empty string for types other than
		// SearchBook and BookDetail2.
		descriptionView.setText(Html.fromHtml(introduction));
	}

	/**
	 * The first four states set every view. STATE_SUGGEST and STATE_CLEARED toggle only resultRoot
	 * and suggestList, so clearing the input brings back whatever result, error or empty view the
	 * last search left. Any other value changes nothing.
	 */
	private void applyState(int state) {
		switch (state) {
		case STATE_DEFAULT:
			resultRoot.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			searchTitle.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.VISIBLE);

			suggestList.setVisibility(View.GONE);

			emptyView.setVisibility(View.GONE);
			break;
		case STATE_ERROR:
			resultRoot.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.VISIBLE);

			searchTitle.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);

			suggestList.setVisibility(View.GONE);

			emptyView.setVisibility(View.GONE);
			break;
		case STATE_RESULT:
			resultRoot.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			searchTitle.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.VISIBLE);

			suggestList.setVisibility(View.GONE);

			emptyView.setVisibility(View.GONE);
			break;
		case STATE_EMPTY:
			resultRoot.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			searchTitle.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);

			resultList.setVisibility(View.GONE);

			suggestList.setVisibility(View.GONE);
			break;
		case STATE_SUGGEST:
			resultRoot.setVisibility(View.GONE);

			suggestList.setVisibility(View.VISIBLE);
			break;
		case STATE_CLEARED:
			resultRoot.setVisibility(View.VISIBLE);

			suggestList.setVisibility(View.GONE);
			break;
		}
	}
}
