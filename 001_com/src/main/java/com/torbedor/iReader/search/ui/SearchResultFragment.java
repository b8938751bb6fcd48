/*
 * Runs a keyword search and shows its results page by page in a list, with a load-more footer and
 * a recommended-book grid below the results. doSearch resets the state and calls requestSearch.
 * requestSearch asks SearchManager for the next page, and the callback applies the reply on the
 * main thread through mainHandler. A page-0 reply is pushed onto two parallel stacks,
 * keywordHistory and resultHistory. The back button and onBackPressed pop these stacks and replay
 * the previous search from its cached reply through handleSearchResult. Loading, paging and the
 * empty or error view are driven by the shared fields page, hasMore, loading and refreshing.
 */
package com.torbedor.iReader.search.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.search.callback.BackPressHandler;
import callback.TouchListener;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.search.R;
import com.torbedor.iReader.ui.general.LimitGridView;

import vc.FeedbackHelper;
import vc.SearchBookListAdapter;
import vc.UiUtils;

import java.text.DecimalFormat;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import app.search.SearchManager;

import e9.BaseInfo;
import e9.BaseRecord;
import e9.ConfigInfo;
import e9.ItemRecord;
import e9.EndpointInfo;
import e9.PagedResult;
import e9.NestedRecord;
import e9.TimedRecord;
import e9.TypedValue2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.search.stat.SearchParams;
import stat.SearchTrack;

import util.DeviceUtil;

/**
 * Fragment that displays search results for a keyword.
 * Shows result items in a list with load-more support and recommended books below them.
 */
@SuppressLint("ValidFragment")
public class SearchResultFragment extends Fragment implements BackPressHandler {

    // ────────────────────────────────────
    // Constants
    // ────────────────────────────────────

    public static final String TAG = "SearchResultFragment";
    public static final String TAG_SECONDARY = "SearchResultFragment#1";
    /**
     * These values are compared with suggestAdapter.getItemViewType in the result item click
     * handler; a header row is ignored, and only a book row sends the click tracking event.
     */
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_SUGGEST = 1;
    public static final int TYPE_HEADER = 2;
    /**
     * Number of items asked for in each request; requestSearch passes it with the page number page
     * + 1.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * These numbers match the keyType values chosen in trackSearchResult from the fromSource
     * string.
     */
    public static final int KEY_TYPE_UNKNOWN = -1;
    public static final int KEY_TYPE_USER_INPUT = 0;
    public static final int KEY_TYPE_SUGGEST = 1;
    public static final int KEY_TYPE_HISTORY = 2;
    public static final int KEY_TYPE_HOT_WORD = 3;
    public static final int KEY_TYPE_RECOMMEND = 4;

    // ────────────────────────────────────
    // Instance fields
    // ────────────────────────────────────

    public String keyword;
    /**
     * Value passed as the grade of doSearch. It is kept so the error retry button can repeat the
     * same search.
     */
    public int startPosition;
    /**
     * Holds one entry for each keyword whose first page arrived. It is filled together with
     * resultHistory, so the two stacks stay the same length and the back navigation pops them in
     * pairs.
     */
    public Deque<String> keywordHistory = new LinkedList<>();
    /**
     * Holds the first-page reply of each keyword in keywordHistory. It only receives arrays that
     * passed the empty check in onResult, so a replay can read groups[0].
     */
    public Deque<PagedResult<?>[]> resultHistory = new LinkedList<>();
    public boolean resumed = true;
    public String hintText = "";
    /**
     * Number of the last page applied to the list; 0 means nothing is shown yet. The next request
     * asks for page + 1, and replies whose pageCount does not equal page + 1 are ignored.
     */
    public int page = 0;
    /**
     * Cleared when a reply's page reaches its rows value. The scroll listener stops asking for
     * more while it is false.
     */
    public boolean hasMore = true;
    /**
     * Set while a request is in flight, so that requestSearch and the scroll listener cannot start
     * a second one. It is reset by a matching reply, an error, resetSearchState or
     * handleSearchResult.
     */
    public boolean loading = false;
    public String source = "";
    public IPlatform platform;
    public Context appContext;
    /**
     * Created in onCreate on the main looper. Every search reply is posted through it, because the
     * SearchManager callbacks may arrive on another thread.
     */
    public Handler mainHandler = null;
    public EditText searchEditText;
    public View rootView = null;
    public String fromSource;
    public View clearView;
    /**
     * Holds the groups of the last reply that was applied. resetSearchState replaces it with an
     * empty array.
     */
    public PagedResult<?>[] searchGroups = new PagedResult<?>[0];
    public LinkedList<TimedRecord> pendingItems = new LinkedList<>();
    public LinkedList<ItemRecord> pendingGroups = new LinkedList<>();
    public ListView resultList;
    /**
     * Adapter of resultList that holds the search result rows. It is created in onCreate and must
     * exist before onCreateView, showFootLoading or requestSearch run.
     */
    public SearchBookListAdapter suggestAdapter = null;
    public InterceptFocusLinearLayout mainLayout;
    public View backButton;
    /**
     * Recommended books shown in suggestGrid, taken from the reply group of kind 5.
     */
    public EndpointInfo[] bookItems = new EndpointInfo[0];
    public TextView bottomTipView;
    public String lastQuery;
    public FrameLayout suggestFooter;
    public View recomLayout;
    public View emptyView;
    public FeedbackHelper presenter;
    public LimitGridView suggestGrid;
    public View footerPlaceholder;
    public View progressView = null;
    public View footView = null;
    public FrameLayout loadMoreContainer;
    public LinearLayout reconnectLayout;
    /**
     * Set to true only by the scroll listener for a load-more request. requestSearch reads it to
     * skip the result tracking event; doSearch and the retry paths set it back to false.
     */
    public boolean refreshing = false;
    public TypedValue2[] hotWords = new TypedValue2[0];

    /** Empty data view */
    public View noDataView;

    // ────────────────────────────────────
    // Listeners and click targets
    // ────────────────────────────────────

    /** Recommended books */
    public BaseAdapter recomAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Returns no rows while the fragment has no context or activity, so the grid never
            // asks getView for a view that it could not inflate.
            if (getContext() == null || getActivity() == null) {
                return 0;
            }
            return bookItems.length;
        }

        @Override
        public EndpointInfo getItem(int position) {
            return bookItems[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getActivity() != null) {
                // Each row is inflated fresh, without reusing convertView, and it is not attached
                // to the parent.
                LinearLayout bookItemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_result_recom_item, null);
                ImageView imageView = (ImageView) bookItemView.findViewById(R.id.search_result_suggest_iv);
                // Gives cells on consecutive positions start, center and end gravity in turn. For
                // example, positions 0, 1 and 2 get start, center and end, and position 3 starts
                // over with start.
                switch (position % 3) {
                    case 0:
                        bookItemView.setGravity(Gravity.START);
                        break;
                    case 1:
                        bookItemView.setGravity(Gravity.CENTER);
                        break;
                    case 2:
                        bookItemView.setGravity(Gravity.END);
                        break;
                }
                Drawable drawable;
                // The longer overload, which also takes the region, the current drawable and the
                // target ImageView, is used only when the device supports async covers and the
                // platform app version is at least 101. Otherwise the cover is looked up by its
                // URL alone.
                if (DeviceUtil.supportsAsyncCover() && platform.getAppVersion() >= 101) {
                    drawable = platform.getCoverDrawable(appContext, R.drawable.book_cover_default, bookItems[position].region, "", bookItems[position].coverUrl, imageView.getDrawable(), imageView);
                } else {
                    drawable = platform.getCoverDrawable(appContext, R.drawable.book_cover_default, "", "", bookItems[position].coverUrl);
                }
                imageView.setImageDrawable(drawable);
                SearchRecomMarkTextView recomMarkTextView = (SearchRecomMarkTextView) bookItemView.findViewById(R.id.search_result_suggest_text);
                recomMarkTextView.setTitle(bookItems[position].email);
                // The reader count is shortened from a lower threshold for English and Russian
                // locales. There, counts above 1000 are divided by 1000, and for other languages
                // counts above 10000 are divided by 10000. Both cases format the result with the
                // same string resource.
                String lang = getActivity().getResources().getConfiguration().locale.getLanguage();
                if (lang.equalsIgnoreCase("en") || lang.equalsIgnoreCase("ru")) {
                    // The quotient is formatted with one decimal and split on a period. Only the
                    // first piece is kept, so a value formatted as "12.5" is shown as "12".
                    if (bookItems[position].popular > 1000) {
                        float down = (bookItems[position].popular / 1000);
                        String right = new DecimalFormat("0.0").format(down);
                        right.endsWith("\\.0");
                        String[] split = right.split("\\.");
                        right = split[0];
                        String reader = String.format(getResources().getString(R.string.search_suggest_popular_ten_thousand_num), right);
                        recomMarkTextView.setReaderNum(reader);
                    } else {
                        String reader = String.format(getResources().getString(R.string.search_suggest_popular_num), bookItems[position].popular);
                        recomMarkTextView.setReaderNum(reader);
                    }
                } else {
                    // Counts up to the threshold are shown in full with
                    // search_suggest_popular_num.
                    if (bookItems[position].popular > 10000) {
                        float down = (bookItems[position].popular / 10000);
                        String right = new DecimalFormat("0.0").format(down);
                        right.endsWith("\\.0");
                        String[] split = right.split("\\.");
                        right = split[0];
                        String reader = String.format(getResources().getString(R.string.search_suggest_popular_ten_thousand_num), right);
                        recomMarkTextView.setReaderNum(reader);
                    } else {
                        String reader = String.format(getResources().getString(R.string.search_suggest_popular_num), bookItems[position].popular);
                        recomMarkTextView.setReaderNum(reader);
                    }
                }
                recomMarkTextView.refreshView();
                return bookItemView;
            }
            // Without an activity, the placeholder view made in initSuggestGrid is returned.
            return emptyView;
        }
    };

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Starts a load-more request only when all of these hold: the list has rows, the last
            // row is visible, more pages remain, no request is in flight, the reconnect row is
            // hidden and the no-data view is not showing. For example, 7 visible rows starting at
            // 15 with 22 in total (footers included) pass the position test, because 15 + 7 equals
            // 22.
            if (totalItemCount == 0 || !(firstVisibleItem + visibleItemCount == totalItemCount) || !hasMore || loading || reconnectLayout.getVisibility() != View.GONE || (noDataView != null && noDataView.getVisibility() == View.VISIBLE)) {
                return;
            }
            // Marks the request as load-more, so requestSearch skips the result tracking event;
            // refresh then shows the footer spinner and requests page + 1.
            resultList.setSelection(resultList.getLastVisiblePosition());
            refreshing = true;
            refresh();
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is shown only while the search box has text.
            if (s.length() == 0) {
                clearView.setVisibility(View.INVISIBLE);
            } else {
                clearView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Retries loading when the reconnect layout is clicked.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A retry is treated as a fresh request, so refreshing is cleared and the result event
            // is tracked again.
            if (v == reconnectLayout) {
                refreshing = false;
                refresh();
            }
        }
    };

    // ────────────────────────────────────
    // Constructor
    // ────────────────────────────────────

    public SearchResultFragment() {
        // The no-argument constructor takes the platform from SearchManager. onCreate falls back
        // to the same lookup, and it finishes the activity if the lookup still returns null.
        if (platform == null) {
            platform = SearchManager.getInstance().getPlatform();
        }
    }

    /**
     * The keyword given here is searched at the end of onCreateView. A null keyword makes doSearch
     * show the "key can not be null" toast instead.
     */
    public SearchResultFragment(String keyword, IPlatform iPlatform) {
        this.keyword = keyword;
        this.platform = iPlatform;
    }

    public void popAllFragments() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        // The entry count is read once, and popBackStack is called that many times, once for each
        // entry in the back stack.
        int stackCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < stackCount; i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    // ────────────────────────────────────
    // Internal helpers
    // ────────────────────────────────────

    private void initSuggestGrid() {
        // emptyView is the view that recomAdapter.getView returns when there is no activity.
        emptyView = new View(getContext());
        recomLayout = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_recom_layout, null);
        bottomTipView = (TextView) recomLayout.findViewById(R.id.tv_search_result_view_bottom);
        suggestGrid = (LimitGridView) recomLayout.findViewById(R.id.search_result_suggest_grid_view);
        // Sets up the recommendation grid: grid mode 1, a fixed line count of 3, and recomAdapter
        // as its adapter.
        suggestGrid.setGridViewMode(1);
        suggestGrid.setFixedLineCount(3);
        suggestGrid.setAdapter(recomAdapter);
        suggestGrid.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on a recommended book opens its detail page, with "recommend" and the
                // current keyword as the tracking source.
                String bookId = String.valueOf(bookItems[position].bookId);
                platform.gotoBookDetail(bookId, bookItems[position].email, bookItems[position].host, bookItems[position].coverUrl, SearchTrack.appendTrack("recommend", TextUtils.isEmpty(keyword) ? "" : keyword));
                //搜索页(搜索结果页-推荐)
                platform.iEventClick("search", "book_detail", "", "搜索_搜索结果页_" + keyword);
            }
        });
        // The recommendation layout is wrapped in a padded frame of 10 dp horizontally and 5 dp
        // vertically, converted to pixels for the device.
        suggestFooter = new FrameLayout(getContext());
        int paddingHorizontal = UiUtils.dp2px(getContext(), 10);
        int paddingVertical = UiUtils.dp2px(getContext(), 5.0F);
        suggestFooter.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        suggestFooter.addView(recomLayout);

        // This call must come after onCreateView has added footView. The list then ends with the
        // result rows, the load-more footer and this recommendation footer, in that order.
        resultList.addFooterView(suggestFooter);
        // The recommendations stay hidden until a reply shows that no pages remain.
        recomLayout.setVisibility(View.GONE);
        recomAdapter.notifyDataSetChanged();
    }

    private void initMainView() {
        mainLayout = (InterceptFocusLinearLayout) rootView.findViewById(R.id.search_main_view__lfirstrootview);
        // Any touch that the main layout dispatches calls UiUtils.showSoftInput with the search
        // box.
        mainLayout.setOnDispatchTouch(new TouchListener() {

            @Override
            public void onDispatchTouch(MotionEvent event) {
                UiUtils.showSoftInput((Activity) getContext(), searchEditText);
            }
        });
    }

    private void updateFootState() {
        // The work is posted to the main thread, so this method may be called from any thread. It
        // runs after the current main-thread task has finished.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                footView.setVisibility(View.VISIBLE);
                footView.findViewById(R.id.foot_load_More_dev).setVisibility(View.GONE);
                footView.findViewById(R.id.foot_load_More_mynovel).setVisibility(View.GONE);
                reconnectLayout.setVisibility(View.VISIBLE);
                // A list with at most one row is treated as empty, so the error version of the
                // no-data view is shown with a retry action and the reconnect row is hidden. A
                // fuller list keeps the reconnect row in the footer instead.
                if (suggestAdapter != null && suggestAdapter.getCount() <= 1) {
                    /** Show empty view */
                    showNoDataView(true, v -> {
                        refreshing = false;
                        refresh();
                    });
                    reconnectLayout.setVisibility(View.GONE);
                } else {
                    reconnectLayout.setVisibility(View.VISIBLE);
                    hideNoDataView();
                }
            }
        });
    }

    private void showFootLoading() {
        // The footer spinner is skipped while the list is empty, so the first page shows only
        // progressView.
        if (suggestAdapter.getCount() == 0) {
            return;
        }
        footView.setVisibility(View.VISIBLE);
        footView.findViewById(R.id.foot_load_More_mynovel).setVisibility(View.GONE);
        footView.findViewById(R.id.foot_load_More_dev).setVisibility(View.VISIBLE);
        reconnectLayout.setVisibility(View.GONE);
        hideNoDataView();
    }

    private void resetSearchState() {
        // The adapter is emptied and the paging state is set back to its start, so the next
        // requestSearch asks for page 1.
        suggestAdapter.setItems(new NestedRecord[0]);
        pendingItems.clear();
        pendingGroups.clear();
        page = 0;
        hasMore = true;
        // Clearing loading lets a new search start while an older request is still pending. The
        // old reply is then dropped by the keyword and page check in the callback.
        loading = false;
        searchGroups = new PagedResult<?>[0];
    }

    /**
     * Tracks the search result event.
     */
    private void trackSearchResult(boolean hasResult) {
        if (platform == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("key_property_search_is_has_result", hasResult);
            extra.put("key_property_search_key", keyword);
            int keyType;
            // fromSource comes from the "from" argument or the editor action. A missing value is
            // treated as an unknown source.
            switch (fromSource == null ? "" : fromSource) {
                case "userInput":
                    keyType = 0;
                    break;
                case "suggest":
                    keyType = 1;
                    break;
                case "history":
                    keyType = 2;
                    break;
                case "hotWord":
                    keyType = 3;
                    break;
                case "recommend":
                    keyType = 4;
                    break;
                default:
                    keyType = -1;
                    break;
            }
            // The keyType number is mapped to the reported string. Values 0 to 3 keep their own
            // digit, 4 ("recommend") is reported as "5", and an unknown source (-1), including
            // "default" from the editor action, keeps the initial "4".
            String key_property_search_key_type = "4";
            switch (keyType) {
                case 0:
                    key_property_search_key_type = "0";
                    break;
                case 1:
                    key_property_search_key_type = "1";
                    break;
                case 2:
                    key_property_search_key_type = "2";
                    break;
                case 3:
                    key_property_search_key_type = "3";
                    break;
                case 4:
                    key_property_search_key_type = "5";
                    break;
            }

            extra.put("key_property_search_key_type", key_property_search_key_type);
        } catch (JSONException e) {
        }
        // The event is still sent if building the JSON fails partway, with only the fields that
        // were added before the failure.
        platform.trackV2("key_event_search_result", extra);
    }

    // ────────────────────────────────────
    // Core logic
    // ────────────────────────────────────

    private void refresh() {
        // This is the load-more and retry path. The footer spinner is shown before the next page
        // is requested.
        showFootLoading();
        requestSearch();
    }

    private void requestSearch() {
        // Only one request runs at a time. A call made while loading is true is dropped, not
        // queued.
        if (loading) {
            return;
        }
        UiUtils.setTranslucentStatusBar((Activity) getContext());
        loading = true;
        // Once the list has rows, the full-page progress view is hidden, so later pages show only
        // the footer spinner.
        if (suggestAdapter.getCount() > 0) {
            progressView.setVisibility(View.GONE);
        }
        // The result event is sent only for a fresh search, once its reply is known. Load-more
        // requests set `refreshing` and skip it.
        final boolean trackResult = !refreshing;
        // The callback checks its reply against the current keyword and page. A reply for a
        // keyword the user has since replaced, or for a page that was already applied, is ignored.
        SearchManager.SearchCallback callback = new SearchManager.SearchCallback() {
            @Override
            public void onResult(final String keyword, final int pageCount, final PagedResult<?>[] groups) {
                mainHandler.post(() -> {
                    // The reply is dropped once the fragment is detached, being removed or not
                    // added, because the views it touches may no longer be shown.
                    if (!isDetached() && !isRemoving() && isAdded()) {
                        if (progressView.isShown()) {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                        // For example, with page 1 shown, only a reply that carries pageCount 2
                        // and the current keyword is applied.
                        if (SearchResultFragment.this.keyword.equals(keyword) && page + 1 == pageCount) {
                            loading = false;
                            hideNoDataView();
                            if (trackResult) {
                                // A search counts as having results when its first group has kind
                                // 0 and at least one NestedRecord.
                                trackSearchResult(groups != null && groups.length > 0 && groups[0].kind == 0 && ((NestedRecord[]) groups[0].data).length > 0);
                            }
                            if (groups == null || groups.length == 0) {
                                updateFootState();
                                if (page == 0) {
                                    showNoDataView(false, null);
                                }
                                return;
                            }
                            // Only the first page of a search is added to the back-navigation
                            // history. Because this push comes after the empty-reply return, each
                            // cached array has a first group.
                            if (page == 0) {
                                keywordHistory.add(keyword);
                                resultHistory.add(groups);
                            }
                            searchGroups = groups;
                            PagedResult<?> group = groups[0];
                            // group.page is the page the reply belongs to. If it is not
                            // beyond the current page, the reply adds nothing new, so it is
                            // treated as the end of the list.
                            if (page >= group.page) {
                                updateFootState();
                                if (page == 0) {
                                    showNoDataView(false, null);
                                }
                                return;
                            }

                            //曝光
                            exposeResult(keyword, group);

                            // The reply's page becomes the current page. For example, with page 2
                            // of 5, hasMore stays true; with page 5 of 5, it becomes false and
                            // scrolling stops loading.
                            page = group.page;
                            hasMore = group.page < group.rows;
                            // Only a first group of kind 0 holds result rows. An empty one shows
                            // the no-results view and turns on the feedback link, prefilled with
                            // the text from the search box.
                            if (group.kind == 0) {
                                NestedRecord[] items = (NestedRecord[]) group.data;
                                suggestAdapter.addItems(items);
                                if (items.length == 0) {//增加底部反馈库中没有的书籍
                                    showNoDataView(false, null);
                                    String currentBookName = searchEditText.getText().toString();
                                    presenter.feedbackDialog.setBookName(currentBookName);
                                    presenter.setLinkVisible(true);
                                } else {
                                    hideNoDataView();
                                    presenter.setLinkVisible(false);
                                }
                            }
                            for (PagedResult<?> group1 : groups) {
                                if (group1.kind == 5) {
                                    EndpointInfo[] group1Data = (EndpointInfo[]) group1.data;
                                    // The grid tag holds the keyword whose recommendations are
                                    // shown. Only the first kind-5 group for a new keyword
                                    // replaces bookItems, so later pages of the same search keep
                                    // the grid as it is.
                                    if (suggestGrid.getTag() == null || !suggestGrid.getTag().equals(keyword)) {
                                        bookItems = group1Data;
                                        suggestGrid.setTag(keyword);
                                        recomAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // When no pages remain, the load-more row is removed. The
                            // recommendation footer is shown with the grid if there are
                            // recommended books, or without the grid and the bottom tip when the
                            // result list is empty too; otherwise it stays hidden.
                            if (!hasMore) {
                                progressView.setVisibility(View.GONE);
                                loadMoreContainer.setVisibility(View.GONE);
                                if (bookItems.length != 0) {
                                    recomLayout.setVisibility(View.VISIBLE);
                                    bottomTipView.setVisibility(View.VISIBLE);
                                    recomLayout.findViewById(R.id.search_result_suggest_layout).setVisibility(View.VISIBLE);
                                } else {
                                    if (suggestAdapter.getCount() == 0) {
                                        recomLayout.setVisibility(View.VISIBLE);
                                        bottomTipView.setVisibility(View.GONE);
                                        recomLayout.findViewById(R.id.search_result_suggest_layout).setVisibility(View.GONE);
                                    } else {
                                        recomLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                recomLayout.setVisibility(View.GONE);
                                loadMoreContainer.setVisibility(View.VISIBLE);
                            }
                            // The adapter is given the keyword and told that its data changed, so
                            // the new rows are drawn.
                            suggestAdapter.setKeyword(keyword);
                            suggestAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onError(final String keyword, final int pageCount) {
                mainHandler.post(() -> {
                    if (!isDetached() && !isRemoving() && isAdded()) {
                        if (progressView.isShown()) {
                            progressView.setVisibility(View.GONE);
                        }
                        // The same keyword and page check as in onResult is used, so only an error
                        // for the request still awaited clears loading.
                        if (SearchResultFragment.this.keyword.equals(keyword) && page + 1 == pageCount) {
                            loading = false;
                            updateFootState();
                            if (page == 0) {
                                // When the first page fails, the error view gets a retry action
                                // that hides the view and runs the whole search again through
                                // doSearch.
                                showNoDataView(true, view -> {
                                    hideNoDataView();
                                    doSearch(SearchResultFragment.this.keyword, startPosition, false);
                                });
                            }
                        }
                    }
                });
            }
        };
        // Requests page page + 1 of the current keyword with PAGE_SIZE items, passing 0 and "all"
        // as the other arguments.
        SearchManager.getInstance().search(keyword, 0, "all", page + 1, PAGE_SIZE, callback);
    }

    private void doSearch(String currentKey, int grade, boolean fromHistory) {
        // A null or blank keyword shows a toast and changes nothing. For example, " dune " is
        // trimmed to "dune" before any state is touched.
        if (currentKey == null) {
            platform.showToast(getString(R.string.search_general__key_can_not_null));
            return;
        }
        currentKey = currentKey.trim();
        if (TextUtils.isEmpty(currentKey)) {
            platform.showToast(getString(R.string.search_general__key_can_not_null));
            return;
        }
        // The keyword is saved through SearchManager before the old results are cleared.
        SearchManager.getInstance().saveKeyword(currentKey);
        resetSearchState();
        keyword = currentKey;
        startPosition = grade;
        progressView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.VISIBLE);
        suggestAdapter.notifyDataSetChanged();
        showFootLoading();
        // A new search is fetched from SearchManager. A history replay takes the cached first page
        // from resultHistory.getLast() instead, so it is not pushed onto the history again.
        if (!fromHistory) {
            refreshing = false;
            requestSearch();
        } else {
            handleSearchResult(currentKey, resultHistory.getLast());
        }

        // A "search" tracking event is sent for both fetched and replayed searches.
        JSONObject jo = new JSONObject();
        try {
            jo.put("source", source);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(keyword);
            jo.put("search_word", jsonArray);
            jo.put("search_word_type", SearchTrack.getInitialPageInfo(fromSource));
        } catch (Exception e) {

        }
        platform.track("search", jo);
    }

    private void exposeResult(String key, PagedResult<?> group) {
        // The exposure event is sent only for the first page of a search, so loading more pages
        // does not repeat it.
        if (group.page != 1) {
            return;
        }
        NestedRecord[] items = (NestedRecord[]) group.data;
        boolean hasResult = items.length > 0;
        JSONArray arr = new JSONArray();
        if (hasResult) {
            for (NestedRecord item : items) {
                // Entries whose count is 0 are treated as books: their payload is cast to
                // ConfigInfo and reported as bookId_title, for example "42_Title".
                if (item.count == 0) {
                    BaseInfo bookItem = (ConfigInfo) item.payload;
                    String record = bookItem.bookId + "_" + bookItem.title;
                    arr.put(record);
                }
            }
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("source", source);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(key);
            jo.put("search_word", jsonArray);
            jo.put("search_word_type", SearchTrack.getInitialPageInfo(fromSource));
            jo.put("is_result", hasResult);
            jo.put("search_result_list", arr);
        } catch (Exception e) {

        }
        platform.track("search_result_expose", jo);
    }

    @Override
    public boolean onBackPressed() {
        // The current search is dropped from both stacks. If an earlier one remains and the stacks
        // are still the same size, it is replayed from its cached reply and the back press is
        // consumed. Otherwise false is returned so that the host handles it.
        if (keywordHistory.size() > 0 && resultHistory.size() > 0) {
            keywordHistory.pollLast();
            resultHistory.pollLast();
            // For example, after searching "a" and then "b", one back press shows "a" again, and a
            // second back press leaves both stacks empty and returns false.
            if (keywordHistory.size() > 0 && resultHistory.size() > 0 && keywordHistory.size() == resultHistory.size()) {
                searchEditText.setText(keywordHistory.getLast());
                doSearch(keywordHistory.getLast(), 0, true);
                return true;
            }
        }
        return false;
    }

    // ────────────────────────────────────
    // Android lifecycle
    // ────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The handler and the adapter are created here, before onCreateView uses them.
        mainHandler = new Handler(Looper.getMainLooper());
        appContext = getActivity().getBaseContext();
        if (platform == null) {
            platform = SearchManager.getInstance().getPlatform();
        }
        // Without a platform, the fragment cannot work, so the activity is finished.
        if (platform == null) {
            getActivity().finish();
            return;
        }
        suggestAdapter = new SearchBookListAdapter(appContext, platform);
        // A keyword tapped in the result list fills the search box and starts a new search.
        suggestAdapter.setListener(new SearchBookListAdapter.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String text) {
                searchEditText.setText(text);
                doSearch(text, 0, false);
                platform.event("search_operation", SearchParams.buildParams("operation", "click_label", "label", text));
            }
        });
        // The "from" argument becomes fromSource, which later decides the tracked key type and the
        // search_word_type; "source" is copied into each tracking event.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getString("from");
            source = bundle.getString("source");
            SearchManager.getInstance().setSearchKey(SearchTrack.getSearchFrom(fromSource));
        }
        // Sends the "search_result" screen to gaSendScreen through the platform.
        platform.gaSendScreen("search_result");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built before is reused. It is first removed from its old parent, because a view
        // can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // Without a platform, an empty placeholder view is returned and the activity is finished.
        if (platform == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return new View(appContext);
        }
        // The hint is a random suggestion. With 5 suggestions, Math.random() * 5 truncated gives
        // an index from 0 to 4.
        List<String> list = SearchManager.getInstance().getSuggestions();
        if (list != null && list.size() > 0) {
            hintText = list.get((int) (Math.random() * list.size()));
        }
        // progressView first holds the inflated root. It is stored in rootView and then replaced
        // with the progress child of that root.
        progressView = inflater.inflate(R.layout.search_result_view, container, false);
        rootView = progressView;
        progressView = rootView.findViewById(R.id.search_more_progress);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_foot_view, null);
        loadMoreContainer = (FrameLayout) footView.findViewById(R.id.search_more_progress_content);
        reconnectLayout = (LinearLayout) footView.findViewById(R.id.reConnection);

        // footView must be inflated before this, because reconnectLayout and loadMoreContainer
        // come from it.
        reconnectLayout.setOnClickListener(retryClickListener);
        backButton = rootView.findViewById(R.id.searching_view__header_view__back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stack handling as onBackPressed, except that when there is no earlier
                // search left, the fragment back stack is popped here.
                if (keywordHistory.size() > 0 && resultHistory.size() > 0) {
                    keywordHistory.pollLast();
                    resultHistory.pollLast();
                    if (keywordHistory.size() > 0 && resultHistory.size() > 0 && keywordHistory.size() == resultHistory.size()) {
                        searchEditText.setText(keywordHistory.getLast());
                        doSearch(keywordHistory.getLast(), 0, true);
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        resultList = (ListView) rootView.findViewById(R.id.search_result_view__list);
        resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        resultList.setSmoothScrollbarEnabled(true);
        resultList.setFastScrollEnabled(true);
        // The load-more footer is added before the adapter is set and before initSuggestGrid adds
        // the recommendation footer.
        resultList.addFooterView(footView);
        footView.setVisibility(View.GONE);
        resultList.setOnScrollListener(scrollListener);
        resultList.setAdapter(suggestAdapter);
        initSuggestGrid();
        // FeedbackHelper receives bottomTipView, so it must be created after initSuggestGrid has
        // inflated that view.
        presenter = new FeedbackHelper(getActivity(), platform, bottomTipView);
        clearView = rootView.findViewById(R.id.searching_view__head_view__clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchEditText = (EditText) rootView.findViewById(R.id.searching_main_view__edit_text);
        initMainView();
        searchEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
            }
        });
        searchEditText.setHint(hintText);
        searchEditText.addTextChangedListener(textWatcher);
        // Setting the text runs textWatcher, which shows or hides the clear button to match the
        // keyword.
        searchEditText.setText(keyword);
        suggestAdapter.setKeyword(keyword);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action of the keyboard starts a search; any other action returns
                // false and is left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String key = searchEditText.getText().toString();
                    // An empty box searches the hint instead. fromSource is then "default", which
                    // the result event reports as key type "4".
                    if (TextUtils.isEmpty(key)) {
                        searchEditText.setText(searchEditText.getHint().toString());
                        searchEditText.clearFocus();
                        searchEditText.setFocusable(false);
                        key = hintText;
                        platform.event("search_operation", SearchParams.buildParams("operation", "click_search", "search_type", "autoinput", "keyword", key));
                        fromSource = "default";
                    } else {
                        searchEditText.setText(key);
                        searchEditText.clearFocus();
                        searchEditText.setFocusable(false);
                        platform.event("search_operation", SearchParams.buildParams("search_type", "input", "keyword", key));
                        fromSource = "userInput";
                    }
                    // fromSource is set before doSearch, so the tracking events of this search
                    // already use the new source.
                    doSearch(key, 0, false);
                    return true;
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer rows sit past the adapter's count, so taps on them are ignored.
                if (position >= resultList.getAdapter().getCount()) {
                    return;
                }
                NestedRecord item = (NestedRecord) resultList.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                // Header rows do nothing. Other rows open a book detail page when their payload is
                // a ConfigInfo, and otherwise open the row's label in a web view.
                int type = suggestAdapter.getItemViewType(position);
                switch (type) {
                    case TYPE_HEADER:
                        break;
                    default:
                        BaseRecord record = item.payload;
                        if (record instanceof ConfigInfo) {
                            ConfigInfo bookItem = ((ConfigInfo) record);
                            String bookId = String.valueOf(bookItem.bookId);
                            platform.trackClickSearchResultContent(bookItem.title, bookId, position);
                            platform.gotoBookDetail(bookId, bookItem.title, bookItem.name, bookItem.coverUrl, SearchTrack.appendTrack(fromSource, TextUtils.isEmpty(keyword) ? "" : keyword));
                            //搜索页(搜索结果页1)
                            platform.iEventClick("search", "book_detail", "", "搜索_搜索结果页_" + keyword);
                            // The click event is sent only for rows of TYPE_BOOK. It includes the
                            // list position as a string, together with the book id and title.
                            if (suggestAdapter.getItemViewType(position) == TYPE_BOOK) {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("source", source);
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(keyword);
                                    jo.put("search_word", jsonArray);
                                    jo.put("search_word_type", SearchTrack.getInitialPageInfo(fromSource));
                                    jo.put("position", String.valueOf(position));
                                    jo.put("book_id", bookId);
                                    jo.put("book_name", bookItem.title);
                                } catch (Exception e) {

                                }
                                platform.track("search_result_click", jo);
                            }
                        } else {
                            platform.openWebView2Url(item.label, -1, "");
                        }

                        break;
                }
            }
        });
        noDataView = rootView.findViewById(R.id.search_no_data_view_id);

        // The first search starts as soon as the view is built, using the keyword from the
        // constructor.
        doSearch(keyword, startPosition, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both history stacks are cleared together, so they never differ in length after the
        // fragment is destroyed.
        keywordHistory.clear();
        resultHistory.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        resumed = false;
        // The download status listener is removed while the fragment is paused.
        platform.setBookDownloadStatusChangedListener(null);
        super.onPause();
        platform.onFragmentPageEnd("search_result_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        platform.onFragmentPageStart("search_result_page");
        // The list is redrawn on resume, so its rows show any changes made while the fragment was
        // paused.
        suggestAdapter.notifyDataSetChanged();
        resumed = true;
    }

    public void handleSearchResult(final String keyword, final PagedResult<?>[] groups) {
        // Applies a cached reply from resultHistory the same way onResult applies a fresh one. It
        // skips the keyword and page check, the tracking, the exposure event and the history push.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressView.isShown()) {
                    progressView.setVisibility(View.INVISIBLE);
                }
                loading = false;
                hideNoDataView();
                searchGroups = groups;
                // Cached arrays always have a first group, because onResult pushes only non-empty
                // replies.
                PagedResult<?> group = groups[0];
                // After doSearch has reset page to 0, the cached first page is applied as long as
                // its group.page is above 0.
                if (page >= group.page) {
                    updateFootState();
                    if (page == 0) {
                        showNoDataView(false, null);
                    }
                    return;
                }
                page = group.page;
                hasMore = group.page < group.rows;
                if (group.kind == 0) {
                    NestedRecord[] items = (NestedRecord[]) group.data;
                    suggestAdapter.addItems(items);
                    if (items.length == 0) {//增加底部反馈库中没有的书籍
                        showNoDataView(false, null);
                        String currentBookName = searchEditText.getText().toString();
                        presenter.feedbackDialog.setBookName(currentBookName);
                        presenter.setLinkVisible(true);
                    } else {
                        hideNoDataView();
                        presenter.setLinkVisible(false);
                    }
                }
                for (PagedResult<?> group1 : groups) {
                    if (group1.kind == 5) {
                        EndpointInfo[] group1Data = (EndpointInfo[]) group1.data;
                        if (suggestGrid.getTag() == null || !suggestGrid.getTag().equals(keyword)) {
                            bookItems = group1Data;
                            suggestGrid.setTag(keyword);
                            recomAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (!hasMore) {
                    progressView.setVisibility(View.GONE);
                    loadMoreContainer.setVisibility(View.GONE);
                    // With no pages left, the recommendation footer is shown only when there are
                    // recommended books; here, unlike onResult, it is never shown for an empty
                    // list.
                    if (bookItems.length != 0) {
                        recomLayout.setVisibility(View.VISIBLE);
                        bottomTipView.setVisibility(View.VISIBLE);
                        recomLayout.findViewById(R.id.search_result_suggest_layout).setVisibility(View.VISIBLE);
                    } else {
                        recomLayout.setVisibility(View.GONE);
                    }
                } else {
                    recomLayout.setVisibility(View.GONE);
                    loadMoreContainer.setVisibility(View.VISIBLE);
                }
                suggestAdapter.setKeyword(keyword);
                suggestAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing when the view is missing or the fragment has no context.
     */
    private void showNoDataView(boolean isError, View.OnClickListener listener) {
        if (noDataView == null || getContext() == null) {
            return;
        }
        // An error shows the no-network icon, the failure text and a retry button that runs the
        // listener. Otherwise the no-results icon and text are shown, and the button is hidden.
        if (isError) {
            ((ImageView) noDataView.findViewById(R.id.image)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.default_icon_no_net));
            ((TextView) noDataView.findViewById(R.id.text_tip_id)).setText(getResources().getString(R.string.loading_failed));
            ((Button) noDataView.findViewById(R.id.btn_id)).setVisibility(View.VISIBLE);
            ((Button) noDataView.findViewById(R.id.btn_id)).setOnClickListener(listener);
        } else {
            ((ImageView) noDataView.findViewById(R.id.image)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_no_data_search_result));
            ((TextView) noDataView.findViewById(R.id.text_tip_id)).setText(getResources().getString(R.string.sorry_no_results_were_found));
            ((Button) noDataView.findViewById(R.id.btn_id)).setVisibility(View.GONE);
        }
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call before onCreateView has looked up the view.
     */
    private void hideNoDataView() {
        if (noDataView == null) {
            return;
        }
        noDataView.setVisibility(View.GONE);
    }

}
