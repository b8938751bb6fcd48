/*
 * Shows an in-book text search panel. The user types keywords and submits with the keyboard's
 * search or Enter key. Results from a Searcher fill a list backed by the searcher's shared
 * SearchResultData. A submit goes through submitSearch into searchCallback action 1, which resets
 * the searcher and searches from the current position. Scrolling to the list's bottom or top fires
 * actions 2 and 3 to fetch results after the last or before the first item, while the searching
 * flag blocks overlapping requests. build must run first, since it inflates the layout and assigns
 * every view field the other methods use.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchListView;
import com.torbedor.iReader.read.Search.SearchResultData;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SearchTextView;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

import app.util5.DisplayUtil;

import search.SearchCallback;

public class WindowReadSearch extends AbsWindow {

    public View clearButton;
    public EditText searchInput;
    public SearchAdapter adapter;

    /**
     * Source of results; only the Context-and-Searcher constructor sets it, so the attribute
     * constructors leave it and searchResult null.
     */
    public Searcher searcher;
    /**
     * Same object as searcher.resultData, so the adapter reads whatever the searcher writes; the
     * null checks in the private helpers cover the attribute constructors.
     */
    public SearchResultData searchResult;

    public InputMethodManager inputMethodManager;

    /**
     * True from the moment this window issues a request until search() or stopSearching clears it;
     * onScroll checks it so one scroll cannot start a second fetch.
     */
    public boolean searching;
    public SearchTextView startHintView;
    public SearchListView resultListView;
    public View emptyContentView;
    public NoDataView noDataView;
    public ImageView backButton;
    public View footerView;
    public ImageView resultImage;

    public WindowReadSearch(Context context, Searcher searcher) {
        super(context);
        this.searcher = searcher;

        adapter = new SearchAdapter();
        searchResult = this.searcher.resultData;
    }

    /**
     * Reads items straight from searchResult, so calling notifyDataSetChanged after the searcher
     * changes the data is enough to refresh rows.
     */
    public class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (searchResult == null) {
                return 0;
            }
            return searchResult.getSize();
        }

        @Override
        public synchronized Object getItem(int position) {
            if (searchResult == null) {
                return 0;
            }
            // Out-of-range positions give null. When the list holds only the footer, onScroll asks
            // for getCount() - 1 = -1, gets null, and skips the callback.
            if (position < getCount() && position >= 0) {
                return searchResult.getItem(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * refreshAdapter clamps anything at or below zero to 0, so an item not found still yields
         * a valid selection.
         */
        public int indexOf(Object item) {
            if (searchResult == null) {
                return 0;
            }
            return searchResult.getPositionByItem(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchItem it = (SearchItem) getItem(position);
            if (it == null)
                return convertView;
            View view = convertView;
            SearchTextView searchContentView;
            // A fresh row stores its SearchTextView as the tag, so recycled rows skip findViewById
            // and reuse the tagged view.
            if (view == null) {
                view = mInflater.inflate(R.layout.pop_read_search_list_item, null);
                searchContentView = (SearchTextView) view.findViewById(R.id.search_content_id);
            } else {
                searchContentView = (SearchTextView) view.getTag();
            }
            // Passes the current keywords so the summary text can mark them.
            searchContentView.setContent(it.mSearchSummary, getKeywordsOf(WindowReadSearch.this));
            view.setTag(searchContentView);
            return view;
        }
    }

    @Override
    public void build(int type) {
        super.build(type);
        enableAnimation();
        // Passing this as the root attaches the inflated layout to the window itself and returns
        // it as a ViewGroup.
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.pop_read_search_list, this);


        // Only when the display has a top inset and the reader hides the system bar is the spacer
        // given a fixed 20 dp height and shown.
        if (DisplayUtil.hasTopInset() && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            View vTopSpace = view.findViewById(R.id.v_top_status_bar_view);
            int height = Util.dipToPixel(APP.getAppContext(), 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            vTopSpace.setLayoutParams(params);
            vTopSpace.setVisibility(VISIBLE);
        }


        resultListView = (SearchListView) view.findViewById(R.id.reading__search_text_view__result);
        searchInput = (EditText) view.findViewById(R.id.et_search);
        clearButton = view.findViewById(R.id.ivDelete);
        emptyContentView = view.findViewById(R.id.search_keycode_empty_content);
        startHintView = (SearchTextView) view.findViewById(R.id.search_keycode_start);
        resultImage = (ImageView) view.findViewById(R.id.search_result_image);
        // Initial hint with nothing to mark; search() later replaces it with a no-results message.
        startHintView.setContent(getResources().getString(R.string.search_keywords_start), "");
        startHintView.setVisibility(View.VISIBLE);
        emptyContentView.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.INVISIBLE);
        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);
        backButton = (ImageView) view.findViewById(R.id.search_back);
        // Inflated once and kept, because removeFooterView needs this same instance to detach it
        // later.
        footerView = mInflater.inflate(R.layout.pop_read_search_list_footer, null);

        resultListView.setVisibility(View.INVISIBLE);

        clearButton.setOnClickListener(clickListener);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnClickListener(clickListener);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Focus alone shows the clear button only when the field already holds text.
                    updateClearButtonState(searchInput.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        searchInput.setOnEditorActionListener(editorActionListener);
        resultListView.setOnScrollListener(scrollListener);
        resultListView.setOnLoadListener(listViewListener);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        clearButton.setOnClickListener(clickListener);
        searchInput.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        setBackgroundResource(R.color.color_list_bg);
        searchInput.setSelection(0);
        // The keyboard is requested after 500 ms rather than at once.
        APP.runDelayed(500L, () -> UiUtil.requestVirtualKeyboard(getContext(), searchInput));
    }

    public int getSelect() {
        return resultListView.getFirstVisiblePosition();
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Two branches: reaching the end of the list fetches later results, and being flush at the
        // very top fetches earlier ones.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstChild = resultListView.getChildAt(0);
            // Example: 20 results plus the footer give 21 items; with first visible 15 and 6
            // visible, 15 + 6 = 21, so it fetches after adapter item 19, unless the end is reached
            // or either the searcher or this window is busy.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount && !isSearchEnd() && !searcher.isSearching()
                    && !searching && totalItemCount != 0) {
                // Pins the list to its current last visible row while more results load.
                resultListView.setSelection(resultListView.getLastVisiblePosition());
                Object item = adapter.getItem(adapter.getCount() - 1);
                if (getSearchCallback(WindowReadSearch.this) != null && item != null) {
                    getSearchCallback(WindowReadSearch.this).onAction(2, item);
                }
            } else if (firstVisibleItem == 0 && firstChild != null && firstChild.getTop() == getPaddingTop()
                    && !isSearchFirst() && !searching) {
                Object item = adapter.getItem(0);
                // Remembers the top item so refreshAdapter can scroll back to it after earlier
                // results are put ahead of it.
                resultListView.setSearchTag(item);
                if (getSearchCallback(WindowReadSearch.this) != null && item != null) {
                    getSearchCallback(WindowReadSearch.this).onAction(3, item);
                }
            }
        }


    };

    /**
     * Both callbacks are empty, so loading more results depends on scrollListener alone.
     */
    public SearchListView.OnLoadListener listViewListener = new SearchListView.OnLoadListener() {
        @Override
        public void onLoadBack() {
        }

        @Override
        public void onLoadForward() {
        }
    };

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                triggerSubmit(WindowReadSearch.this);
            } else if (actionId == EditorInfo.IME_NULL) {
                // event can be null for some IME actions, even under IME_NULL. Only the key down
                // of an Enter key submits.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) { // 回车键
                    triggerSubmit(WindowReadSearch.this);
                }
            }
            // Returns true for every action, so the editor treats each one as handled.
            return true;
        }
    };

    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing text also fires textWatcher, which hides the button too; the explicit call
            // covers the same state directly.
            if (clearButton == v) {
                searchInput.setText("");
                updateClearButtonState(View.INVISIBLE);
            } else if (v == searchInput) {
                // Still guarded inside updateClearButtonState, so an empty field keeps the button
                // hidden.
                updateClearButtonState(View.VISIBLE);
            } else if (backButton == v) {
                close();
            }
        }
    };

    public SearchCallback searchCallback = new SearchCallback() {

        @Override
        public void onAction(int actionID, Object item) {
            switch (actionID) {
                // search started by the user
                case 1: {
                    TaskMgr.getInstance().addFeatureTask(8);
                    String keywords = (String) item;
                    // Blank or whitespace-only keywords stop here with a toast, before any reset,
                    // so previous results and the searching flag stay as they were.
                    if (TextUtils.isEmpty(keywords) || keywords.trim().equals("")) {
                        APP.showToast(R.string.search_keywords_no_null);
                        return;
                    }
                    // Order matters: the list is made visible, the searcher is reset, and the
                    // adapter is refreshed so old rows disappear before the new search fills the
                    // data.
                    showSearchResults();
                    searcher.reset();
                    refreshAdapter();
                    BEvent.event("content_search", keywords);
                    searcher.searchFromCurrentPosition(keywords, true);
                    setSearching(WindowReadSearch.this, true);
                    break;
                }
                // load the following results
                case 2:
                    SearchItem it = (SearchItem) item;
                    if (it != null) {
                        BEvent.event("SR_down_slide");
                        // Continues from the end position of the last shown item, with true as the
                        // direction flag.
                        searcher.searchMore(it.mSearchPositionE, true);
                        setSearching(WindowReadSearch.this, true);
                    }
                    break;
                // load the preceding results
                case 3:
                    SearchItem itt = (SearchItem) item;
                    if (itt != null) {
                        BEvent.event("SR_up_slide");
                        // Continues from the start position of the first shown item, with false as
                        // the direction flag.
                        searcher.searchMore(itt.mSearchPositionS, false);
                        setSearching(WindowReadSearch.this, true);
                    }
                    break;
            }

        }
    };

    private String getKeywords() {
        if (searchResult == null) {
            return null;
        }
        return searchResult.getKeywords();
    }

    private void setKeywords(String s) {
        if (searchResult == null) {
            return;
        }
        searchResult.setKeyWords(s);
    }

    private void setSearchEnd(boolean b) {
        if (searchResult == null) {
            return;
        }
        searchResult.setSearchEnd(b);
    }

    /**
     * Acts only when search() set needSetSearchEnd during a backward continuation and a footer is
     * attached. It reads searchResult without a null check, so it needs that field set.
     */
    private void clearFooterAndScroll() {
        if (searchResult.isNeedSetSearchEnd() && resultListView.getFooterViewsCount() > 0) {
            resultListView.removeFooterView(footerView);
            searchResult.setNeedSetSearchEnd(false);
            Handler handler = new Handler(getContext().getMainLooper());
            // Posted to the main looper so the selection runs after the list handles the footer
            // removal, leaving the last result selected.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultListView.setSelection(searchResult.getSize() - 1);
                }
            });
        }
    }

    private void setSearchFirst(boolean b) {
        if (searchResult == null) {
            return;
        }
        searchResult.setSearchFirst(b);
    }

    private boolean isSearchFirst() {
        if (searchResult == null) {
            return false;
        }
        return searchResult.isSearchFirst();
    }

    private boolean isSearchEnd() {
        if (searchResult == null) {
            return false;
        }
        return searchResult.isSearchEnd();
    }

    /**
     * The keyboard is hidden first. Blank input becomes "" and is not stored as keywords, so
     * action 1 then shows the empty-keywords toast.
     */
    private void submitSearch() {
        hideKeyboard();
        String msg = searchInput.getText().toString();

        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            msg = "";
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            // Stores the text untrimmed, so the stored keywords and the searched keywords are the
            // same string.
            setKeywords(msg);
        }
        if (searchCallback != null) {
            searchCallback.onAction(1, msg);
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Hides the button whenever the field becomes empty and shows it as soon as it has any
            // character.
            updateClearButtonState(s != null && s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * Only VISIBLE and INVISIBLE are handled; any other value changes nothing. VISIBLE is refused
     * while the field is empty.
     */
    private void updateClearButtonState(int newState) {
        switch (newState) {
            case View.VISIBLE: {
                if ((clearButton.getVisibility() != View.VISIBLE)
                        && !searchInput.getText().toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                break;
            }
            case View.INVISIBLE: {
                if (clearButton.getVisibility() != View.INVISIBLE) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }

    public void startSearching() {
        this.searching = true;
    }

    /**
     * Besides clearing the flag, it runs the pending footer removal that a backward continuation
     * may have scheduled.
     */
    public void stopSearching() {
        this.searching = false;
        clearFooterAndScroll();
    }

    public void showSearchResults() {

        if (startHintView.getVisibility() == View.VISIBLE) {
            startHintView.setVisibility(View.INVISIBLE);
            emptyContentView.setVisibility(View.INVISIBLE);
        }
        if (adapter == null) {
            adapter = new SearchAdapter();
        }
        // Checking the count keeps repeated submits from stacking duplicate footers.
        if (resultListView.getFooterViewsCount() == 0) {
            resultListView.addFooterView(footerView, null, true);
        }
        // The footer is attached before setAdapter; ListView before API 19 only accepts footers
        // added in that order.
        resultListView.setAdapter(adapter);
        resultListView.setVisibility(View.VISIBLE);
    }

    public synchronized void refreshAdapter() {
        adapter.notifyDataSetChanged();
        // searching backwards: keep the selected item in place
        if (searcher.searchFlag == 2) {
            Object item = resultListView.getSearchTag();
            int position = adapter.indexOf(item);
            resultListView.setSelection(position <= 0 ? 0 : position);
        }
    }

    public void restoreSearchState() {
        int position = 0;
        String keywords = "";
        if (searchResult != null) {
            position = searchResult.getPosition();
            // Keywords are shown again only when results exist; with zero results the field opens
            // empty even if keywords were stored.
            keywords = searchResult.getKeywords() == null || (searchResult.getSize() == 0) ? ""
                    : searchResult.getKeywords();
        }
        searchInput.setText(keywords);
        // A footer is attached only while results can still continue past the end.
        if (!isSearchEnd() && resultListView.getFooterViewsCount() == 0) {
            resultListView.addFooterView(footerView, null, true);
        }
        resultListView.setAdapter(adapter);

        if (!TextUtils.isEmpty(keywords)) {
            searchInput.setSelection(keywords.length());
        } else {
            searchInput.setSelection(0);
        }
        searchInput.requestFocus();
        // Runs only when the list is still hidden and has rows; it then swaps the hint for the
        // list and jumps to the stored position.
        if (adapter.getCount() > 0 && resultListView.getVisibility() == View.INVISIBLE) {
            startHintView.setVisibility(View.INVISIBLE);
            emptyContentView.setVisibility(View.INVISIBLE);
            resultListView.setVisibility(View.VISIBLE);
            resultListView.setSelection(position);
        }
    }

    public void hideKeyboard() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Callers may be on any thread; all view work is posted to the main looper.
     */
    public synchronized void search(final boolean end) {

        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                int size = searchResult.getSize();
                // forward search with too few results: continue backwards from the first one
                if (searcher.searchFlag == 1 && !searchResult.isSearchFirst() && size < 20
                        && !resultListView.touchFlag && !searcher.isSearching()) {
                    searchResult.setNeedSetSearchEnd(true);
                    if (size > 0 && searchResult.getItem(0) != null) {
                        String pos = searchResult.getItem(0).mSearchPositionS;
                        searcher.searchMore(pos, false);
                    } else {
                        // With no usable first item, it restarts from the current position in the
                        // backward direction instead.
                        searcher.searchFromCurrentPosition(searchResult.getKeywords(), false);
                    }
                    return;
                }
                String keywordss = getKeywordsOf(WindowReadSearch.this);
                // A pass that was not at the end and that has keywords switches to the no-results
                // view with the quoted keywords marked in the hint.
                if (!end && !TextUtils.isEmpty(keywordss)) {
                    resultListView.setVisibility(View.INVISIBLE);
                    emptyContentView.setVisibility(View.VISIBLE);
                    startHintView.setVisibility(View.VISIBLE);
                    String quotedKeyword = "\"" + keywordss + "\"";
                    String tip = String.format(APP.getString(R.string.search_keywords_null), quotedKeyword);
                    startHintView.setContent(tip, quotedKeyword);
                    resultImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_no_data_search_result_in_read));
                }
                // A forward pass removes the footer and marks the end. A backward pass marks the
                // first and lets clearFooterAndScroll drop the footer if a continuation asked for
                // it.
                if (searcher.searchFlag == 1) {
                    if (resultListView.getFooterViewsCount() > 0) {
                        resultListView.removeFooterView(getFooterView(WindowReadSearch.this));
                    }
                    setSearchEndOf(WindowReadSearch.this, true);
                } else if (searcher.searchFlag == 2) {
                    setSearchFirstOf(WindowReadSearch.this, true);
                    updateFooterState(WindowReadSearch.this);
                }
                // Clears the flag so onScroll can request more, then reports that the search
                // finished.
                setSearching(WindowReadSearch.this, false);
                APP.showToast(R.string.search_end);
            }
        });

    }


    @Override
    public boolean contains(float x, float y) {
        // Every point counts as inside this window.
        return true;
    }

    @Override
    public void onCloseAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
        // Only the exit animation gets mAnimationListener, so any end-of-animation handling
        // applies to closing alone.
        anim.setAnimationListener(mAnimationListener);
        startAnimation(anim);
    }

    @Override
    public void onEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter);
        startAnimation(anim);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        resultListView.setOnItemClickListener(listener);
    }


    /**
     * Leaves searcher and searchResult null; refreshAdapter, onScroll and searchCallback all use
     * searcher, so search features need the other constructor.
     */
    public WindowReadSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new SearchAdapter();

    }

    public WindowReadSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new SearchAdapter();

    }

    public static SearchResultData getSearchResult(WindowReadSearch readSearch) {
        return readSearch.searchResult;
    }

    public static boolean isSearchFirstOf(WindowReadSearch readSearch) {
        return readSearch.isSearchFirst();
    }

    public static boolean isSearchEndOf(WindowReadSearch readSearch) {
        return readSearch.isSearchEnd();
    }

    public static boolean isSearching(WindowReadSearch readSearch) {
        return readSearch.searching;
    }

    public static void setSearchFirstOf(WindowReadSearch readSearch, boolean b) {
        readSearch.setSearchFirst(b);
    }

    public static String getKeywordsOf(WindowReadSearch readSearch) {
        return readSearch.getKeywords();
    }

    public static SearchCallback getSearchCallback(WindowReadSearch readSearch) {
        return readSearch.searchCallback;
    }

    /**
     * Returns the value it just stored.
     */
    public static boolean setSearching(WindowReadSearch readSearch, boolean b) {
        readSearch.searching = b;
        return b;
    }

    public static void setSearchEndOf(WindowReadSearch readSearch, boolean b) {
        readSearch.setSearchEnd(b);
    }

    public static void updateClearButtonState(WindowReadSearch readSearch, int i) {
        readSearch.updateClearButtonState(i);
    }

    public static Searcher getSearcher(WindowReadSearch readSearch) {
        return readSearch.searcher;
    }

    public static SearchListView getResultListView(WindowReadSearch readSearch) {
        return readSearch.resultListView;
    }

    public static View getEmptyContentView(WindowReadSearch readSearch) {
        return readSearch.emptyContentView;
    }

    public static SearchTextView getStartHintView(WindowReadSearch readSearch) {
        return readSearch.startHintView;
    }

    public static View getFooterView(WindowReadSearch readSearch) {
        return readSearch.footerView;
    }

    /**
     * Runs clearFooterAndScroll, which changes nothing unless needSetSearchEnd is set and a footer
     * is attached.
     */
    public static void updateFooterState(WindowReadSearch readSearch) {
        readSearch.clearFooterAndScroll();
    }

    public static ImageView getBackButton(WindowReadSearch readSearch) {
        return readSearch.backButton;
    }

    public static EditText getSearchInput(WindowReadSearch readSearch) {
        return readSearch.searchInput;
    }

    public static View getClearButton(WindowReadSearch readSearch) {
        return readSearch.clearButton;
    }

    /**
     * Same path as the keyboard search action: hide the keyboard, read the input, fire action 1.
     */
    public static void triggerSubmit(WindowReadSearch readSearch) {
        readSearch.submitSearch();
    }

    public static ImageView getResultImage(WindowReadSearch readSearch) {
        return readSearch.resultImage;
    }
}
