/*
 * Runs a search screen for book lists. Typed text drives a shared list that shows either search
 * history or suggestions, and a confirmed keyword drives paged result requests shown in a list
 * with a loading footer. performSearch resets the paging state, stores the keyword and type, and
 * calls requestPage. Each response is posted to the main-thread handler and is dropped unless its
 * word and page still match keyword and pageIndex + 1, so replies to an older search never mix
 * into a newer one. applyState switches which views are visible, and scrolling to the end loads
 * further pages while hasMore is true and loading is false.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import app.model.TypedModel;

import app.booklist.BookListHelper;
import app.booklist.SingleResult;
import app.booklist2.BookListRecord;
import booklist.SuggestAdapter;
import app.navigation.BookListLauncher;
import app.util2.BitmapUtil;

/**
 * 书单频道 搜索界面
 *
 */
public class ActivityBookListChannelSearch extends ActivityBase {

    // 结果状态
    public static final int STATE_RESULT = 0;
    // 错误状态
    public static final int STATE_ERROR = STATE_RESULT + 1;
    // 搜索结果状态
    public static final int STATE_SEARCH_RESULT = STATE_ERROR + 1;
    // 空结果状态
    public static final int STATE_EMPTY = STATE_SEARCH_RESULT + 1;
    // 推荐状态
    public static final int STATE_SUGGEST = STATE_EMPTY + 1;
    // 历史记录状态
    public static final int STATE_HISTORY = STATE_SUGGEST + 1;
    /**
     * 每页搜索结果数
     */
    public static final int PAGE_SIZE = 20;
    /**
     * 任务keyword
     */
    public String keyword = "";
    /**
     * Bound to the main looper in onCreate; the network callbacks post their work through it, so
     * the view and paging-field updates inside them run on the main thread.
     */
    public Handler handler = null;
    /**
     * Inflated in bindViews and attached to resultList; it holds both the spinner row and the
     * retry row. It is hidden once hasMore turns false and shown again by each performSearch.
     */
    public View footerView = null; // 列表底部加载
    public EditText inputView = null;
    public AnimationDrawable loadingAnimation = null;

    /**
     * Rows of the current search in the order they were received; ResultAdapter reads this list
     * directly, and onActivityResult edits the entry at clickedPosition.
     */
    public ArrayList<BookListRecord> bookRecords = new ArrayList<>();
    public HashSet<String> loadedIds = new HashSet<>(); // 已加载列表的书籍的id

    /**
     * Holds result.limit from the last accepted response, or 0 before any page has arrived.
     * requestPage asks for pageIndex + 1, and responses are matched against that same value.
     */
    public int pageIndex = 0;
    /**
     * Recomputed on each accepted page as result.limit < result.kind; for example, limit 3 and
     * kind 3 give false, which stops scroll-triggered requests and hides the footer.
     */
    public boolean hasMore = true;
    /**
     * Set to true by requestPage and cleared when a matching response arrives; onScroll starts no
     * new request while it is set.
     */
    public boolean loading = false;
    /**
     * onCreate replaces this with a fresh ResultAdapter before bindViews runs, so the one attached
     * to resultList is the one created there.
     */
    public BaseAdapter resultAdapter = new ResultAdapter();

    /**
     * Header holding the result title and the count text; it is visible in the search-result and
     * empty states.
     */
    public View searchTitleView;

    // search result view
    public View resultRootView;
    public ListView resultList;
    /**
     * Shown only in STATE_ERROR, which is applied when the first page of a search fails.
     */
    public View errorView;
    /**
     * Retry row inside the footer. While it is visible, onScroll does not auto-load; tapping it
     * goes through clickListener to requestSearch.
     */
    public LinearLayout reConnectionView;
    /**
     * Restarts the whole search with the stored keyword and searchType.
     */
    public View errorRefreshView;
    /**
     * Shown in STATE_EMPTY, which is applied when the first page comes back null or empty.
     */
    public View emptyView;

    public ZYTitleBar titleBar;
    /**
     * Clears the input. It is INVISIBLE while the input is empty and VISIBLE otherwise, and
     * afterTextChanged returns early while it is still null.
     */
    public View clearView;

    // search input view
    public SuggestAdapter suggestAdapter;
    /**
     * One list that switches its adapter between historyAdapter (empty input) and suggestAdapter
     * (text present); its item click checks which adapter is attached.
     */
    public ListView suggestList;

    public TextView clearHistoryView;
    /**
     * Passed to loadBookListInfo. It is 0 for typed searches and history taps, or the type of a
     * tapped TypedModel suggestion.
     */
    public int searchType = 0; // 搜索方式
    /**
     * Reads the historyWords field at call time, so the field must be reassigned before
     * notifyDataSetChanged is called.
     */
    public final SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter();
    public LinkedList<String> historyWords = new LinkedList<>();
    /**
     * Label sent with the bklist_searchSrc event. startSearch sets "sousuoci", and list taps set
     * "lishici" or "houxuanci", before performSearch reads it.
     */
    public String searchSource = "sousuoci";

    @Override
    public void finish() {
        // Reached from the back key and from the title icon, both through closePage.
        super.finish();
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65537 && data != null) {
            int readCount = data.getIntExtra("collect", -1);
            int wished = data.getIntExtra("doLike", -1);
            if (bookRecords != null && bookRecords.size() > clickedPosition) {
                BookListRecord tempRecord = bookRecords.get(clickedPosition);
                if (tempRecord != null && resultAdapter != null) {
                    if (readCount != -1) {
                        tempRecord.readCount = readCount;
                    }
                    if (wished != -1) {
                        tempRecord.likeCount = wished;
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Set by a row click just before the book list screen is launched, and read back in
     * onActivityResult.
     */
    public int clickedPosition; // 选中的位置

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        resultAdapter = new ResultAdapter();
        suggestAdapter = new SuggestAdapter(this);
        setContentView(R.layout.book_list_channel_search_view);
        // Any exception while tinting the first child of the decor view is swallowed, so view
        // binding still happens.
        try {
            ((ViewGroup) (getWindow().getDecorView())).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.book_list__general__fcfcfc));
        } catch (Throwable e) {
        }
        bindViews();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Switches visibility for the six states. STATE_SUGGEST and STATE_HISTORY touch only some
     * views and leave the rest as they were. STATE_HISTORY hides suggestList only when there are
     * results to show; with no results, suggestList keeps its current visibility. Only
     * STATE_RESULT hides the keyboard.
     */
    private void applyState(int state) {
        switch (state) {
            case STATE_RESULT:
                UiUtil.hideVirtualKeyboard(this, inputView);
                resultRootView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                searchTitleView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                suggestList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                resultRootView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                searchTitleView.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_SEARCH_RESULT:
                resultRootView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                searchTitleView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.VISIBLE);
                suggestList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                resultRootView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                searchTitleView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                break;
            case STATE_SUGGEST:
                resultRootView.setVisibility(View.GONE);
                suggestList.setVisibility(View.VISIBLE);
                break;
            case STATE_HISTORY:
                resultRootView.setVisibility(View.VISIBLE);
                if (bookRecords != null && bookRecords.size() > 0) {
                    suggestList.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    // 开始加载动画
    private void startLoadingAnimation() {
        // Shows the spinner row and hides the retry row right away, unlike stopLoadingAnimation,
        // which posts its changes.
        loadingAnimation.start();
        footerView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        reConnectionView.setVisibility(View.GONE);
    }

    /**
     * Loads the next page for the current keyword; unlike performSearch, it keeps the results and
     * paging state. Used by scrolling and by the retry row.
     */
    private void requestSearch() {
        startLoadingAnimation();
        requestPage();
    }

    private void stopLoadingAnimation() {
        // Posted to the handler, so the swap happens after the current main-thread task. The retry
        // row it shows also blocks onScroll's auto-load until it is tapped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.stop();
                footerView.findViewById(R.id.loadMore).setVisibility(View.GONE);
                reConnectionView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests page pageIndex + 1, with PAGE_SIZE rows, for the current keyword and searchType.
     * Both callbacks compare the echoed word and page with the current fields on the main thread,
     * and a mismatch means a newer search or page has taken over, so the reply is ignored.
     */
    private void requestPage() {
        loading = true;
        BookListHelper.getInstance().loadBookListInfo(keyword, searchType, pageIndex + 1, PAGE_SIZE, new BookListHelper.BookListInfoCallback() {
            @Override
            public void onError(final String word, final int page) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (keyword.equals(word) && pageIndex + 1 == page) {
                            loading = false;
                            stopLoadingAnimation();
                            // Only a failed first page switches to the error view; a failed later
                            // page keeps the loaded rows and leaves the retry row in the footer.
                            if (pageIndex == 0) {
                                applyState(STATE_ERROR);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String word, final int page, final SingleResult<BookListRecord[]> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!keyword.equals(word) || pageIndex + 1 != page) {
                            return;
                        }
                        loading = false;
                        // Stops only the animation here; the footer rows are swapped just in the
                        // empty-later-page branch, through stopLoadingAnimation.
                        loadingAnimation.stop();
                        // A null or empty first page shows the empty state with a count of 0. On a
                        // later page, it shows the retry row instead. hasMore is left as it was in
                        // both cases.
                        if (result == null || result.value.length == 0) {
                            if (pageIndex == 0) {
                                TextView resultCountView = (TextView) searchTitleView.findViewById(R.id.common_right_content_tv);
                                resultCountView.setText(String.format(getString(R.string.booklist_search_title_count), 0));
                                applyState(STATE_EMPTY);
                            } else {
                                stopLoadingAnimation();
                            }
                            return;
                        }
                        // 设置搜索结果总数
                        TextView resultCountView = (TextView) searchTitleView.findViewById(R.id.common_right_content_tv);
                        resultCountView.setText(String.format(getString(R.string.booklist_search_title_count), result.total));

                        applyState(STATE_SEARCH_RESULT);
                        // pageIndex takes result.limit rather than page, and hasMore compares it
                        // with result.kind. For example, limit 2 and kind 5 give pageIndex 2 and
                        // hasMore true, so the next request asks for page 3.
                        pageIndex = result.limit;
                        hasMore = result.limit < result.kind;
                        for (BookListRecord detail : result.value) {
                            // Records are de-duplicated by id across pages, so an entry
                            // repeated on a later page is shown once. loadedIds must be cleared
                            // together with bookRecords, which resetSearchState does.
                            if (!loadedIds.contains(detail.bookId)) {
                                loadedIds.add(detail.bookId);
                                bookRecords.add(detail);
                            }
                        }
                        if (!hasMore) {
                            // Hiding the footer also hides the retry row, because the row sits
                            // inside it.
                            footerView.setVisibility(View.GONE);
                        }
                        // Runs even when every row in this page was a duplicate; the count text
                        // and state were already updated above.
                        resultAdapter.notifyDataSetChanged();
                    }
                });
            }

        });
    }

    /**
     * Called by performSearch before a new keyword is stored, so that the next request asks for
     * page 1. Clearing loading lets the new request start even while an older one is outstanding;
     * its reply is then dropped by the stale check.
     */
    private void resetSearchState() {
        bookRecords.clear();
        loadedIds.clear();
        pageIndex = 0;
        hasMore = true;
        loading = false;
    }

    private void closePage() {
        finish();
    }

    /**
     * Entry point for typed queries, from the IME search action and from the search button. It
     * sets the source label and always uses searchType 0.
     */
    private void startSearch(String keyword) {
        searchSource = "sousuoci";
        performSearch(keyword, 0);
    }

    private void bindViews() {
        clearView = findViewById(R.id.book_list__search_book_result_view__clear_view);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which switches suggestList back to
                // the history adapter.
                inputView.setText("");
            }
        });
        // footer view
        footerView = LayoutInflater.from(this).inflate(R.layout.online_loading_prompt_view, null);
        // The spinner is the background of this image view, so the layout must give it an
        // AnimationDrawable, or the cast throws.
        loadingAnimation = (AnimationDrawable) footerView.findViewById(R.id.online_loading_prompt_view__image).getBackground();
        reConnectionView = (LinearLayout) footerView.findViewById(R.id.reConnection);
        reConnectionView.setOnClickListener(clickListener);

        titleBar = (ZYTitleBar) findViewById(R.id.book_list__search_book_result_view__titleBar);
        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setTitleRes(R.string.book_list_channel_search_title);
        titleBar.setIconOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        inputView = (EditText) findViewById(R.id.book_list__search_book_result_view__input_view);
        inputView.addTextChangedListener(textWatcher);
        // Returns true only for the search action, so other IME actions keep their default
        // handling.
        inputView.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch(inputView.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.book_list__search_book_result_view__search_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = inputView.getText().toString();
                startSearch(keyword);
            }
        });

        searchTitleView = findViewById(R.id.book_list__search_book_result_view__search_title);
        TextView searchResultTitle = (TextView) searchTitleView.findViewById(R.id.common_left_title_tv);
        searchResultTitle.setText(R.string.book_list__search_book__result_title);

        resultRootView = findViewById(R.id.book_list__search_book_result_view__result_root);
        resultList = (ListView) findViewById(R.id.book_list__search_book_result_view__list);
        resultList.setOnScrollListener(scrollListener);
        // The footer is added before setAdapter, which older Android versions require for footers
        // to appear.
        resultList.addFooterView(footerView);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int count = resultList.getAdapter().getCount();
            }
        });

        // Loaded before suggestList is bound, so the history adapter's count and the clear
        // button's first visibility are based on it.
        historyWords = BookListHelper.getInstance().getHistory();
        suggestList = (ListView) findViewById(R.id.book_list__search_book_result_view__suggest_list);
        suggestList.setAdapter(historyAdapter);
        suggestList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = (String) view.getTag();
                if (!TextUtils.isEmpty(keyword)) {
                    int searchType = 0;
                    // Taps on the history list use this source label. If the list is showing
                    // suggestions and the item is a TypedModel, the word's own type and a
                    // different label are used instead.
                    searchSource = "lishici";
                    if (suggestList.getAdapter() == suggestAdapter) {
                        Object suggestWord = suggestAdapter.getItem(position);
                        if (suggestWord instanceof TypedModel) {
                            searchType = ((TypedModel) suggestWord).type;
                            searchSource = "houxuanci";
                        }
                    }

                    // Setting the text fires afterTextChanged, which may switch to STATE_SUGGEST
                    // and request suggestions. performSearch runs afterwards, so its STATE_RESULT
                    // is the state left on screen. The cursor is then moved to the end of the
                    // keyword.
                    inputView.setText(keyword);
                    inputView.setSelection(keyword.length());
                    performSearch((String) view.getTag(), searchType);
                }
            }
        });
        clearHistoryView = (TextView) findViewById(R.id.searching_view__clear_history_view);
        // The normal and pressed backgrounds differ only in frame color and are combined into one
        // state drawable.
        RoundRectDrawable normalDrawable = new RoundRectDrawable(0);
        normalDrawable.setHasFrame(true);
        normalDrawable.setFrameColor(getResources().getColor(R.color.general_share_color__e8554d));
        RoundRectDrawable pressedDrawable = new RoundRectDrawable(0);
        pressedDrawable.setHasFrame(true);
        pressedDrawable.setFrameColor(getResources().getColor(R.color.general_share_color__c2443e));
        clearHistoryView.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(normalDrawable, pressedDrawable));
        clearHistoryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BookListHelper.getInstance().clearHistory();
                // History is re-read after clearing. The bklist_historyClear event fires only when
                // the re-read list is empty.
                historyWords = BookListHelper.getInstance().getHistory();
                historyAdapter.notifyDataSetChanged();
                if (historyWords.size() > 0) {
                    clearHistoryView.setVisibility(View.VISIBLE);
                } else {
                    clearHistoryView.setVisibility(View.GONE);
                    BEvent.event("bklist_historyClear");
                }
            }
        });
        // Initial visibility of the clear button, based on the history loaded above.
        if (historyWords.size() > 0) {
            clearHistoryView.setVisibility(View.VISIBLE);
        } else {
            clearHistoryView.setVisibility(View.GONE);
        }

        errorView = findViewById(R.id.book_list__search_book_result_view__error);
        errorRefreshView = errorView.findViewById(R.id.online_general_error_view__refresh);
        errorRefreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored keyword and searchType; searchSource still holds the label from
                // the last search.
                performSearch(keyword, searchType);
            }
        });

        emptyView = findViewById(R.id.book_list__search_book_result_view__empty);
    }

    /**
     * Auto-loads when the last item, counting the footer, is on screen, i.e. firstVisibleItem +
     * visibleItemCount == totalItemCount. For example, 5 items visible from index 16 out of 21 (20
     * rows plus the footer) triggers it. It also needs at least one item, more pages, no request
     * in flight and a hidden retry row, so after a failure loading resumes only through a retry
     * tap.
     */
    public OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && hasMore && !loading && reConnectionView.getVisibility() == View.GONE) {
                resultList.setSelection(resultList.getLastVisiblePosition());
                requestSearch();
            }
        }
    };

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The listener is shared, so the view is checked; only the footer's retry row uses it.
            if (v == reConnectionView) {
                requestSearch();
            }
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
        public void afterTextChanged(Editable editable) {
            // Returns early until bindViews has assigned clearView.
            if (clearView == null) {
                return;
            }

            if (suggestAdapter != null) {
                // Old suggestions are dropped on every edit, so entries for earlier text do not
                // linger while new ones load.
                suggestAdapter.clear();
            }

            boolean hasText = editable.length() > 0;
            // Empty input shows the history list. The clear-history button is shown only when
            // suggestList is actually on screen after applyState, and the empty view is hidden in
            // that case.
            if (!hasText) {
                suggestList.setAdapter(historyAdapter);
                historyAdapter.notifyDataSetChanged();
                clearView.setVisibility(View.INVISIBLE);
                applyState(STATE_HISTORY);
                if (suggestList.isShown()) {
                    clearHistoryView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    clearHistoryView.setVisibility(View.GONE);
                }
            } else {
                clearHistoryView.setVisibility(View.GONE);
                suggestList.setAdapter(suggestAdapter);
                // Gives the suggest adapter the current text together with
                // BookListHelper.searchHistory's result for that text.
                suggestAdapter.setHistory(inputView.getText().toString(), BookListHelper.getInstance().searchHistory(editable.toString()));
                // Remote suggestions and the switch to STATE_SUGGEST happen only while the input
                // has focus.
                if (inputView.isFocused()) {
                    applyState(STATE_SUGGEST);

                    BookListHelper.getInstance().loadSuggestions(editable.toString(), new BookListHelper.SuggestionCallback() {
                        @Override
                        public void onSuccess(final String word, final TypedModel[] suggestions) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Compared case-insensitively with the current input, so a
                                    // reply for text that has since changed is dropped, while a
                                    // reply for "Abc" still applies when the input is "abc".
                                    if (word.equalsIgnoreCase(inputView.getText().toString())) {
                                        suggestAdapter.setSuggestions(word, suggestions);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                        }
                    });
                }

                clearView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A null keyword, or one that is blank after trimming, shows a toast and changes nothing.
     * Otherwise the state is reset before the new keyword is stored, the adapter is notified so
     * old rows disappear, page 1 is requested, and then the trimmed keyword is added to history.
     * The event is logged with whatever searchSource the caller set.
     */
    private void performSearch(String keyword, int searchType) {
        if (keyword == null) {
            APP.showToast(getString(R.string.book_list_general__input_null));
            return;
        }

        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            APP.showToast(getString(R.string.book_list_general__input_null));
            return;
        }

        resetSearchState();
        this.keyword = keyword;
        this.searchType = searchType;
        footerView.setVisibility(View.VISIBLE);
        applyState(STATE_RESULT);
        resultAdapter.notifyDataSetChanged();
        startLoadingAnimation();
        requestPage();
        BookListHelper.getInstance().addHistory(keyword);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("src", searchSource);
        map.put("word", keyword);
        BEvent.event("bklist_searchSrc", map);
    }

    /**
     * Rows come straight from bookRecords; getCount leaves out the footer, which ListView counts
     * by itself.
     */
    public class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bookRecords.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= bookRecords.size()) {
                return null;
            }
            return bookRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BookListRecord record = bookRecords.get(position);
            View view = convertView;
            final ResultViewHolder holder;
            // A new row inflates the layout and caches its child views in a ResultViewHolder
            // stored as the view's tag; a recycled row reuses that holder.
            if (view == null) {
                holder = new ResultViewHolder();
                view = View.inflate(ActivityBookListChannelSearch.this, R.layout.booklist_channel_item, null);
                holder.coverImage = (ImageView) view.findViewById(R.id.booklist_pic_bg);
                holder.titleLayout = view.findViewById(R.id.booklist_title_ll);
                holder.titleName = (TextView) view.findViewById(R.id.booklist_title_name);
                holder.titleMore = (TextView) view.findViewById(R.id.booklist_title_more);
                holder.iconView = (BookListChannelIconView) view.findViewById(R.id.booklist_pic);
                holder.itemText = (BookListItemTextView) view.findViewById(R.id.booklist_item_textview);
                view.setTag(holder);
            } else {
                holder = (ResultViewHolder) view.getTag();
            }

            holder.record = record;

            // The title row is always hidden in search results, and the position-based placeholder
            // is set on every bind.
            holder.titleLayout.setVisibility(View.GONE);
            holder.coverImage.setImageResource(ActivityBookListChannel.getPlaceholderIcon(position));

            // The key is stored on the holder so a late image response can be checked against the
            // record the row currently shows. If the view has been recycled for another record,
            // the key differs and the response is ignored.
            holder.imageKey = FileDownloadConfig.getDownloadFullIconPathHashCode(record.coverUrl);
            // The cached bitmap at cover size is tried first and set without animation. Only when
            // it is invalid is the icon reset and a download started, which sets the bitmap with
            // animation on arrival.
            Bitmap temp = VolleyLoader.getInstance().getCachedBitmap(holder.imageKey, ActivityBookListChannel.COVER_WIDTH, ActivityBookListChannel.COVER_HEIGHT);
            if (BitmapUtil.isBitmapInvalid(temp)) {
                holder.iconView.reset();
                final ResultViewHolder holderRef = holder;
                VolleyLoader.getInstance().get(record.coverUrl, holder.imageKey, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (!BitmapUtil.isBitmapInvalid(response.bitmap)) {
                            if (response.cacheKey.equals(holderRef.imageKey)) {
                                holderRef.iconView.setBitmapAnim(response.bitmap);
                                holderRef.iconView.postInvalidate();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                }, ActivityBookListChannel.COVER_WIDTH, ActivityBookListChannel.COVER_HEIGHT);
            } else {
                holder.iconView.setBitmap(temp);
            }

            // Tags are prefixed with "标签：", bookCount gets the suffix "本", and itemCount gets the
            // prefix "LV"; readCount and likeCount are shown as plain numbers.
            holder.itemText.setTexts(record.bookName, record.userNick, "标签：" + record.tags,
                    record.description, record.bookCount + "本", "LV" + record.itemCount, String.valueOf(record.readCount), String.valueOf(record.likeCount));

            // A new listener is set on every bind. It reads the record from the view's holder tag,
            // so a recycled view opens the record currently bound to it. clickedPosition is set
            // before launching so onActivityResult can update this row; exceptions from the launch
            // or the event are swallowed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultViewHolder tagHolder = (ResultViewHolder) v.getTag();
                    try {
                        clickedPosition = position;
                        BookListLauncher.openBookListForResult(ActivityBookListChannelSearch.this, tagHolder.record.bookId);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("pos", String.valueOf(position));
                        map.put("bklist", tagHolder.record.bookId);
                        BEvent.event("searchresult_view", map);
                    } catch (Exception e) {
                    }
                }
            });
            return view;
        }
    }

    /**
     * Per-row cache of child views, plus the bound record and its cover key; it is stored as the
     * row view's tag.
     */
    public static class ResultViewHolder {
        public ImageView coverImage;
        public String imageKey;
        public TextView titleName;
        public View titleLayout;
        public TextView titleMore;
        public BookListChannelIconView iconView;
        public BookListItemTextView itemText;
        public BookListRecord record;
    }

    /**
     * Lists the historyWords field as it stands when each method is called; the delete buttons and
     * the clear button replace that field with a fresh copy from BookListHelper.
     */
    public class SearchHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return historyWords.size();
        }

        @Override
        public Object getItem(int position) {
            return historyWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = View.inflate(ActivityBookListChannelSearch.this, R.layout.searching_view__content_item_view, null);
            }

            TextView keywordView = (TextView) v.findViewById(R.id.searching_view__content_item_view__title);
            keywordView.setText(historyWords.get(position));
            // The history icon is set on every bind, so recycled rows always show it on the left.
            Drawable historyIcon = getResources().getDrawable(R.drawable.searching_view__content_item_view__history_icon);
            keywordView.setCompoundDrawablesWithIntrinsicBounds(historyIcon, null, null, null);

            ImageView deleteView = (ImageView) v.findViewById(R.id.searching_view__content_item_view__delete);
            deleteView.setVisibility(View.VISIBLE);
            // The delete button carries its position as a tag, which is read at click time.
            // Removal is by index, the list is re-read, the clear button is updated, and the
            // adapter is notified.
            deleteView.setTag(Integer.valueOf(position));
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    BookListHelper.getInstance().removeHistory(position);
                    historyWords = BookListHelper.getInstance().getHistory();
                    if (historyWords.size() > 0) {
                        clearHistoryView.setVisibility(View.VISIBLE);
                    } else {
                        clearHistoryView.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            });

            // The row's tag is its keyword; the suggestList item click reads this tag to choose
            // what to search.
            v.setTag(historyWords.get(position));
            return v;
        }
    }
}
