/*
 * Runs the search home screen: a search box, a suggestion overlay, a history list, a hot-word flow
 * layout and a row of recommended books. Typed text is debounced through a main-looper Handler.
 * When it settles, the overlay shows either history (empty text) or local books, history matches
 * and remote suggestions. Hot words and recommendations arrive through SearchManager callbacks,
 * and each one sets a bit in loadedState; the loading panel hides once both bits are set. Every
 * search ends in doSearch or openResultPage, which swap a SearchResultFragment into the content
 * root and add it to the back stack.
 */
package com.torbedor.iReader.search.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.search.SearchJsonParser;
import app.search.SearchManager;
import app.search.callback.BackPressHandler;
import callback.TouchListener;
import app.search.stat.SearchParams;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.search.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.ListLayoutView;
import com.torbedor.read.search.model.HotWordItem;
import com.torbedor.read.search.model.SearchRecommendBook;

import e9.PrioritizedItem;
import e9.ListContainer;
import e9.TypedValue2;

import util.DeviceUtil;

import search.SearchSuggestAdapter;
import vc.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchDefaultFragment extends Fragment implements BackPressHandler {
    public static final String TAG = "SearchDefaultFragment";

    /**
     * HistoryAdapter.getCount caps the rows at this value, so with 45 stored words only the first
     * 30 are listed.
     */
    public static final int MAX_HISTORY_COUNT = 30;
    /**
     * Number of local books shown while collapsed; more local books than this adds a show-more
     * toggle row to the suggestions.
     */
    public static final int SINGLE_BOOK_LIMIT = 1;

    /**
     * Sent to platform.sendMessage with an empty payload whenever a suggestion lookup starts and
     * whenever the hot words are refreshed.
     */
    public static final int REQUEST_SUGGEST = 180;

    /**
     * These URL types are compared with HotWordItem.getUrl_type() in the hot-word click switch;
     * TYPE_SEARCH also marks words that become hint candidates.
     */
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_SECTION = "section";

    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_INNER = "inner";

    public static final String TYPE_CHANNEL = "channel";


    public int maxHotWords = 9;
    /**
     * Sizes the three channel arrays in initChannels, which writes indices 0 to 7, so it must stay
     * at least 8.
     */
    public int channelCount = 8;

    /**
     * May stay null until onCreate resolves it from SearchManager; onCreate finishes the activity
     * if it is still null.
     */
    public IPlatform platform = null;
    public InterceptFocusRelativeLayout touchLayout;
    public Context context;
    public EditText searchEditText;
    public FrameLayout searchRootView;
    public ListView searchListView;
    public FlowLayoutLimitLine hotWordLayout;
    public ImageView refreshIcon;
    public View rootView = null;
    public View placeholderView;

    public ListLayoutView historyListView;
    public View historyClearView;
    public View clearView;
    public View backButton;

    /**
     * Bit flags for loadedState; LOADED_ALL is 3, and hotFlag and recomFlag below carry the same
     * values as LOADED_HOT and LOADED_RECOMMEND.
     */
    public static final int LOADED_NONE = 0;
    public static final int LOADED_HOT = 1;
    public static final int LOADED_RECOMMEND = 1 << 1;
    public static final int LOADED_ALL = LOADED_HOT | LOADED_RECOMMEND;

    /**
     * renderRecommend always inflates this many cells and hides those without a book.
     */
    public final int recommendColumns = 3;
    public LinearLayout recommendContainer;
    public LinearLayout recommendRoot;

    /**
     * Created in onCreate on the main looper. It queues the 500 ms text debounce (what == 1) and
     * moves SearchManager callbacks onto the UI thread.
     */
    public Handler handler;

    public SearchSuggestAdapter searchAdapter;

    public ArrayList<ListContainer.DetailedRecord> itemList = new ArrayList<>();
    public ArrayList<ListContainer.DetailedRecord> moreItemList = new ArrayList<>();
    public ListContainer.HotKeyword[] groups = new ListContainer.HotKeyword[0];

    public String[] channelTitles = new String[0];
    public String[] channelUrls = new String[0];
    public int[] channelIcons = new int[0];

    public View loadingRoot = null;
    public View loadingView = null;
    public View errorView = null;

    /**
     * onDetach sends the searchcom_no event while this is false.
     */
    public boolean reported = false;
    private void reset() { }

    public final int hotFlag = 1;
    public final int recomFlag = 2;

    /**
     * OR-ed with hotFlag and recomFlag as each data callback finishes, whether it succeeds or
     * fails.
     */
    public int loadedState = LOADED_NONE;

    public List<HotWordItem> hotWords;
    public View hotSearchView;

    /**
     * Used when the system recreates the fragment. The field initializer has just set platform to
     * null, so it is always looked up here, and the result can still be null.
     */
    public SearchDefaultFragment() {
        if (platform == null) {
            platform = SearchManager.getInstance().getPlatform();
        }
    }

    /**
     * Keeps the caller's platform; a fragment recreated by the system comes back through the
     * no-argument constructor instead, and that is why the class suppresses ValidFragment.
     */
    public SearchDefaultFragment(IPlatform platform) {
        super();
        this.platform = platform;
    }

    /**
     * Replaced with SearchManager.getHistory() in resetViews and after each delete; HistoryAdapter
     * reads this field on every call, so a reassignment shows up after notifyDataSetChanged.
     */
    public LinkedList<String> historyWords = new LinkedList<>();
    public final HistoryAdapter historyAdapter = new HistoryAdapter();
    public LocalSearchBookInfo[] localBooks = new LocalSearchBookInfo[0];
    /**
     * True when only SINGLE_BOOK_LIMIT local books are listed; the debounce handler sets it back
     * to true whenever the text is cleared.
     */
    public boolean collapsed = true;
    /**
     * Remote results for the current keyword; emptied before each new lookup so the previous
     * keyword's results never mix with new local matches.
     */
    public TypedValue2[] suggestions = new TypedValue2[0];
    public PrioritizedItem[] books = new PrioritizedItem[0];
    public String[] suggestKeywords = new String[0];
    /**
     * Searched when the box is empty and the IME search key is pressed; refreshHint picks it at
     * random from SearchManager's suggestions.
     */
    public String hintKeyword = "";

    /**
     * Serves both adapters, because the debounce handler switches searchListView between
     * historyAdapter and searchAdapter.
     */
    public final AdapterView.OnItemClickListener suggestItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String keyword;
            int type = 0;
            String from;
            // History rows carry their word under R.string.history_tag, which
            // HistoryAdapter.getView sets.
            if (searchListView.getAdapter() == historyAdapter) {
                platform.gaEvent(TAG, "search", "searchhis_have", null);
                from = "history";
                keyword = (String) view.getTag(R.string.history_tag);
            } else {
                Object obj = searchAdapter.getItem(position);
                // A remote suggestion passes its code to doSearch as the search type; the other
                // row kinds search with type 0.
                if (obj instanceof TypedValue2) {
                    from = "suggest";
                    type = ((TypedValue2) obj).code;
                } else if (obj instanceof Boolean) {
                    Boolean[] showmores = new Boolean[]{!collapsed};
                    if (collapsed)
                        searchAdapter.setLocalBooks(searchEditText.getText().toString(), localBooks, showmores);
                    else
                        searchAdapter.setLocalBooks(searchEditText.getText().toString(), localBooks.length > 1 ? Arrays.copyOf(localBooks, SINGLE_BOOK_LIMIT) : localBooks, showmores);
                    collapsed = !collapsed;
                    return;
                } else {
                    from = "history";
                }
                platform.gaEvent(TAG, "search", "searchass_have", null);
                // Suggestion rows keep their keyword in the plain view tag rather than under
                // history_tag.
                keyword = (String) view.getTag();

                platform.event("search_operation", SearchParams.buildParams("operation", "click_search", "search_type", "recommend", "keyword", keyword));
            }
            doSearch(keyword, type, from);
        }
    };
    /**
     * Listener for the history ListLayoutView on the home screen, separate from the overlay list.
     */
    public AdapterView.OnItemClickListener historyItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            platform.gaEvent(TAG, "search", "searchhis_have", null);
            String keyword = (String) view.getTag(R.string.history_tag);
            doSearch(keyword, 0, "history");
            platform.event("search_operation", SearchParams.buildParams("operation", "click_search", "search_type", "history", "keyword", keyword));
        }
    };
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit removes the pending what == 1 message, so only the last edit within 500 ms
            // triggers a lookup. Typing "a" then "b" quickly drops the "a" message, and only "ab"
            // is handled, 500 ms after the second keystroke.
            handler.removeMessages(1);

            Message msg = handler.obtainMessage();

            Bundle bundle = new Bundle();
            bundle.putString("key", editable.toString());
            msg.setData(bundle);
            msg.what = 1;
            handler.sendMessageDelayed(msg, 500);
        }
    };

    /**
     * Taken from the search_from argument and forwarded to result fragments and tracking events.
     */
    public String sourceFrom = "";

    /**
     * Exposure data collected while hot words and books render, then sent in one report by
     * reportSuggestExpose.
     */
    public JSONArray searchWords = null;
    public JSONArray bookModules = null;

    /**
     * Must run after initSearchBox, because it wires listeners onto searchEditText.
     */
    private void initSearchList() {
        searchRootView = (FrameLayout) rootView.findViewById(R.id.fl_search_rootview);
        searchListView = (ListView) rootView.findViewById(R.id.searching_view__content_view);

        searchAdapter = new SearchSuggestAdapter(getActivity(), platform);
        // A tap on the overlay background hides it and shows the home content again.
        searchRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRootView.setVisibility(View.GONE);
            }
        });
        // When the adapter reports a local-book change, only the local section is refreshed, and
        // the remote suggestions already shown are kept.
        searchAdapter.setListener(new SearchSuggestAdapter.OnBooksChangedListener() {
            @Override
            public void onBooksChanged() {
                updateSuggestions(true);
            }
        });
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(suggestItemListener);

        historyAdapter.notifyDataSetChanged();
        // Re-enables focus on every tap and forces the soft keyboard open.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                if (getActivity() != null) {
                    InputMethodManager manger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manger != null) {
                        manger.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });
        searchEditText.addTextChangedListener(searchTextWatcher);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. An empty box falls back to hintKeyword,
                // and if that is also empty, doSearch shows the empty-keyword toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEditText.getText().toString();
                    String type;
                    if (TextUtils.isEmpty(keyword)) {
                        type = "default";
                        keyword = hintKeyword;
                        platform.event("search_operation", SearchParams.buildParams("operation", "click_search", "search_type", "autoinput", "keyword", keyword));
                    } else {
                        type = "userInput";
                        platform.event("search_operation", SearchParams.buildParams("search_type", "input", "keyword", keyword));
                    }
                    doSearch(keyword, 0, type);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initSearchBox() {
        searchEditText = (EditText) rootView.findViewById(R.id.searching_main_view__edit_text);
        backButton = rootView.findViewById(R.id.searching_view__header_view__back);
        clearView = rootView.findViewById(R.id.searching_view__head_view__clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                if (searchRootView != null)
                    searchRootView.setVisibility(View.GONE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                platform.gaEvent(TAG, "search", "searchback_button", null);
            }
        });

        // The text watcher is added later in initSearchList, so this prefill does not schedule a
        // suggestion lookup.
        if (!TextUtils.isEmpty(hintKeyword)) {
            searchEditText.setText(hintKeyword);
        }
        // Posting the focus request delays it until the view is attached and laid out.
        searchEditText.post(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
            }
        });

        if (getActivity() != null) {
            InputMethodManager manger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manger != null) {
                manger.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Any touch that passes through the root layout shows the soft keyboard; getContext() is cast
     * to Activity for UiUtils.
     */
    private void initTouchLayout() {
        touchLayout = (InterceptFocusRelativeLayout) rootView.findViewById(R.id.search_main_view__firstrootview);
        touchLayout.setOnDispatchTouch(new TouchListener() {
            @Override
            public void onDispatchTouch(MotionEvent event) {
                UiUtils.showSoftInput((Activity) getContext(), searchEditText);
            }
        });
    }

    /**
     * Returns before creating the handler when there is no activity, and finishes the activity
     * when no platform can be found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        context = getActivity().getBaseContext();

        if (platform == null) {
            platform = SearchManager.getInstance().getPlatform();
        }
        if (platform == null) {
            getActivity().finish();
            return;
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    String searchKey = bundle.getString("key");
                    // Cleared text collapses the local books, hides the clear button and shows
                    // history in the overlay list.
                    if (TextUtils.isEmpty(searchKey)) {
                        collapsed = true;
                        clearView.setVisibility(View.GONE);
                        searchListView.setAdapter(historyAdapter);
                    } else {
                        // For a non-empty key, local books and history matches are shown at once;
                        // remote results follow in the callback below.
                        if (!searchListView.isShown()) {
                            searchRootView.setVisibility(View.VISIBLE);
                            searchListView.setVisibility(View.VISIBLE);
                        }
                        platform.sendMessage(REQUEST_SUGGEST, "");
                        clearView.setVisibility(View.VISIBLE);
                        searchListView.setAdapter(searchAdapter);
                        localBooks = SearchManager.getInstance().searchLocalBooks(searchKey);
                        suggestKeywords = SearchManager.getInstance().searchHistory(searchKey);
                        suggestions = new TypedValue2[0];
                        books = new PrioritizedItem[0];
                        updateSuggestions(false);

                        // The callback is posted back to the handler, so the view and field
                        // updates run on the main thread.
                        SearchManager.getInstance().searchBooks(searchKey, new SearchManager.BookSearchCallback() {
                            @Override
                            public void onResult(String key, TypedValue2[] te, PrioritizedItem[] bi) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops stale results: only a response whose key still
                                        // matches the box text, ignoring case, replaces
                                        // suggestions and books.
                                        if (key.equalsIgnoreCase(searchEditText.getText().toString())) {
                                            suggestions = te;
                                            books = bi;
                                            updateSuggestions(false);
                                        }
                                    }
                                });
                            }

                            // A failed remote lookup leaves the local-only list on screen.
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                            }
                        });
                    }
                }
            }
        };
        platform.event("page_show", SearchParams.buildParams("page_name", "search_home_page"));

        // The not_use_cache value defaults to true and is stored as useCache; history is reloaded
        // only when the argument is present and false.
        if (getArguments() != null) {
            sourceFrom = getArguments().getString("search_from");
            boolean useCache = getArguments().getBoolean("not_use_cache", true);
            if (!useCache) {
                SearchManager.getInstance().loadHistory();
            }
        }
    }

    /**
     * A second call reuses rootView after detaching it from its old parent, so the init steps and
     * callback registration run once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.search_default_view, container, false);
        placeholderView = new View(getContext());

        // Order matters: loadingRoot must exist before initHotWords reads errorView from it.
        // searchEditText from initSearchBox is needed by initTouchLayout and initSearchList.
        // registerDataCallbacks calls showLoading, which needs errorView.
        loadingRoot = rootView.findViewById(R.id.search_view__content_loading_root);
        loadingView = loadingRoot.findViewById(R.id.search_view__content_loading);
        initSearchBox();
        initTouchLayout();
        initSearchList();
        initHotWords();
        initRecommendViews();
        initHistory();
        registerDataCallbacks();
        if (platform != null)
            platform.gaSendScreen("search");

        return rootView;
    }

    /**
     * Removing every pending message and runnable stops debounced lookups and posted callbacks
     * from touching views after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (!reported) {
            if (platform == null) {
                platform = SearchManager.getInstance().getPlatform();
            }
            if (platform != null)
                platform.gaEvent(TAG, "search", "searchcom_no", null);
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onPause() {
        super.onPause();

        platform.onFragmentPageEnd("search_home_page");
    }

    /**
     * resetViews runs before super.onResume, so each return to this page, such as back from
     * results, hides the overlay and reloads history.
     */
    @Override
    public void onResume() {
        resetViews();
        super.onResume();

        if (platform != null) {
            platform.onFragmentPageStart("search_home_page");
            platform.trackV2("key_event_search", null);
        }
    }

    private void resetViews() {
        searchRootView.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        historyWords = SearchManager.getInstance().getHistory();

        historyAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Consumes back only while the overlay is showing rows; returning false lets the host handle
     * it.
     */
    @Override
    public boolean onBackPressed() {
        if (searchListView.isShown() && searchAdapter.getCount() > 0) {
            searchListView.setVisibility(View.GONE);
            searchRootView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * With sk true only the local books are pushed, and with sk false every array is. For 4 local
     * books with collapsed true, one book and showmores {true} are sent; with collapsed false, all
     * 4 and {false}.
     */
    private void updateSuggestions(boolean sk) {
        LocalSearchBookInfo[] lbs = localBooks;
        Boolean[] showmores = new Boolean[0];
        // Null, zero or exactly one local book needs no toggle, so showmores stays empty and lbs
        // is passed unchanged.
        if (lbs == null || lbs.length == 0 || lbs.length == SINGLE_BOOK_LIMIT)
            ;
        else {
            int count = lbs.length;
            showmores = new Boolean[]{collapsed};
            if (collapsed)
                lbs = Arrays.copyOf(localBooks, SINGLE_BOOK_LIMIT);
        }
        if(sk) {
            searchAdapter.setLocalBooks(searchEditText.getText().toString(), lbs, showmores);
        } else {
            searchAdapter.setData(searchEditText.getText().toString(), lbs, showmores, suggestKeywords, suggestions, books);
        }
    }

    /**
     * The hot section stays hidden until words arrive. The refresh icon renders again at once,
     * starting from the position saved by the last render.
     */
    private void initHotWords() {
        errorView = loadingRoot.findViewById(R.id.search_view__content_loading_error);
        hotSearchView = rootView.findViewById(R.id.search_view__hot_search_view);
        hotSearchView.setVisibility(View.GONE);
        refreshIcon = (ImageView) rootView.findViewById(R.id.search_view__hot_search_view__refresh);
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                platform.event("search_switchword");
                renderHotWordsDelayed(0);
                platform.sendMessage(REQUEST_SUGGEST, "");
                platform.event("search_operation", SearchParams.buildParams("operation", "click_for_a_heat_exchange_search"));
            }
        });

        hotWordLayout = (FlowLayoutLimitLine) rootView.findViewById(R.id.search_view__hot_search_view__content);
        // FlowLayoutLimitLine holds at most three lines with 15 dp between them; when addItem
        // refuses a word, rendering stops.
        hotWordLayout.setLineSpacing(Util.dipToPixel(getActivity(), 15));
        hotWordLayout.setMaxLine(3);
    }

    /**
     * Posting on hotWordLayout delays rendering until the view's queue runs it; a delay of 0 still
     * defers it.
     */
    private void renderHotWordsDelayed(int delayMs) {
        hotWordLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                renderHotWords();
            }
        }, delayMs);
    }

    /**
     * Rebuilds the hot words starting from SearchManager's last shown position and saves where the
     * next refresh should start, so refreshes rotate through the list.
     */
    private void renderHotWords() {
        hotWordLayout.removeAllViews();
        hotSearchView.setVisibility(View.VISIBLE);
        if (hotWords != null && hotWords.size() > 0) {
            int outerMargin = Util.dipToPixel(context, 5);
            int rightMargin = Util.dipToPixel(context, 10);
            int verticalMargin = (int) Util.dipToPixel3(context, 7.5f);
            int firstPos = SearchManager.getInstance().getLastShowPos();
            // Lay out words from the last shown position until the layout is full or the list wraps around
            for (int pos = firstPos; ; pos++) {
                int index = pos % hotWords.size();
                // Stops one short of firstPos, so for firstPos greater than 0 the word just before
                // the start is not shown in this pass.
                if (firstPos - index == 1) {
                    SearchManager.getInstance().saveHotWords(0);
                    break;
                }

                // Handles firstPos 0, where the check above never matches: once pos wraps back to
                // index 0, every word has been tried.
                if (firstPos == index && pos != index) {
                    SearchManager.getInstance().saveHotWords(0);
                    break;
                }

                LinearLayout outer = new LinearLayout(context);
                TextView hotWordTextView = new TextView(context);
                final HotWordItem item = hotWords.get(index);

                hotWordTextView.setPadding(rightMargin, verticalMargin, rightMargin, verticalMargin);
                hotWordTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                hotWordTextView.setGravity(Gravity.CENTER);
                // Styles 3 and 2 use the highlighted background and color; styles 3 and 1 add a 15
                // dp left icon with 3 dp padding; any other value gets the plain look.
                if (item.getStyle() == 3) {
                    outer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_hot_word_style_bg));
                    hotWordTextView.setTextColor(context.getResources().getColor(R.color.search_hot_word_style_color));

                    Drawable drawable = context.getResources().getDrawable(R.drawable.search_hot_word_drawleft);
                    drawable.setBounds(0, 0, UiUtils.dp2pxByDensity(context, 15), UiUtils.dp2pxByDensity(context, 15));
                    hotWordTextView.setCompoundDrawables(drawable, null, null, null);
                    hotWordTextView.setCompoundDrawablePadding(UiUtils.dp2pxByDensity(context, 3));
                } else if (item.getStyle() == 2) {
                    outer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_hot_word_style_bg));
                    hotWordTextView.setTextColor(context.getResources().getColor(R.color.search_hot_word_style_color));
                } else if (item.getStyle() == 1) {
                    outer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_hot_word_bg));
                    hotWordTextView.setTextColor(context.getResources().getColor(R.color.search_hot_word_normal_color));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.search_hot_word_drawleft);
                    drawable.setBounds(0, 0, UiUtils.dp2pxByDensity(context, 15), UiUtils.dp2pxByDensity(context, 15));
                    hotWordTextView.setCompoundDrawables(drawable, null, null, null);
                    hotWordTextView.setCompoundDrawablePadding(UiUtils.dp2pxByDensity(context, 3));
                } else {
                    outer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_hot_word_bg));
                    hotWordTextView.setTextColor(context.getResources().getColor(R.color.search_hot_word_normal_color));
                }
                hotWordTextView.setText(item.getWord());
                // Each render appends its words, so repeated refreshes add further entries to the
                // exposure list.
                if (searchWords == null) {
                    searchWords = new JSONArray();
                }
                searchWords.put(item.getWord());
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, Util.dipToPixel(context,30));
                hotWordTextView.setBackground(context.getResources().getDrawable(R.drawable.general_share_color_drawable__fcfcfc_c8c8c8));
                outer.addView(hotWordTextView, params);

                ViewGroup.MarginLayoutParams outParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                outParams.leftMargin = outerMargin;
                outParams.rightMargin = outerMargin;
                outer.setLayoutParams(outParams);
                // addItem returning false means the three-line layout is full. That word's index
                // is saved so the next refresh starts with it, and it gets no click listener.
                boolean full = !hotWordLayout.addItem(outer);
                if (full) {
                    SearchManager.getInstance().saveHotWords(index);
                    break;
                }
                // The tag holds the index into hotWords, which the click handler looks up when it
                // runs.
                hotWordTextView.setTag(index);
                hotWordTextView.setOnClickListener(view -> {
                    int pos1 = (int) view.getTag();
                    final HotWordItem item1 = hotWords.get(pos1);
                    // Each URL type routes to a different platform target; the search type opens
                    // results with the word's URL as keyword. Unmatched types navigate nowhere but
                    // are still tracked.
                    switch (item1.getUrl_type()) {
                        case TYPE_BOOK:
                            platform.gotoBookDetail(item1.getUrl(), null, null, null, "搜索_搜索中间页_" + item1.getWord());
                            break;
                        case TYPE_SEARCH:
                            openResultPage(item1.getUrl(), "hotWord");
                            break;
                        case TYPE_INNER:
                            platform.parseNativeUrl(item1.getUrl(), null, false, true);
                            break;
                        case TYPE_SECTION:
                            platform.gotoRank(item1.getUrl());
                            break;
                        case TYPE_CHANNEL:
                            platform.gotoChannel(item1.getUrl());
                            break;
                    }
                    // A JSON error is swallowed, and the click is tracked with whatever fields
                    // were set.
                    JSONObject connect = new JSONObject();
                    try {
                        connect.put("source", sourceFrom);
                        JSONArray array = new JSONArray();
                        array.put(item1.getWord());
                        connect.put("search_word", array);
                    } catch (Exception e) {
                    }
                    platform.track("search_sug_click", connect);
                });

            }

        }

        // Visibility follows the actual child count, so an empty list or a word that did not fit
        // leaves the section hidden.
        if(hotWordLayout.getChildCount() > 0) {
            hotSearchView.setVisibility(View.VISIBLE);
        } else {
            hotSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills eight parallel slots of URL, title and icon; slot 2 switches between two channels
     * depending on DeviceUtil.isManhuaEnabled().
     */
    private void initChannels() {
        channelUrls = new String[channelCount];
        channelTitles = new String[channelCount];
        channelIcons = new int[channelCount];

        channelUrls[0] = SearchJsonParser.channelIndex4B102Url();
        channelTitles[0] = context.getResources().getString(R.string.search_default_view__channel_title_baoyue);
        channelIcons[0] = R.drawable.search_view__recommend_item_view_baoyue;

        channelUrls[1] = SearchJsonParser.rankListUrl();
        channelTitles[1] = context.getResources().getString(R.string.search_default_view__channel_title_zazhi);
        channelIcons[1] = R.drawable.search_view__recommend_item_view_zazhi;

        if (!DeviceUtil.isManhuaEnabled()) {
            channelUrls[2] = SearchJsonParser.channelIndexFDAUrl();
            channelTitles[2] = context.getResources().getString(R.string.search_default_view__channel_title_faxian);
            channelIcons[2] = R.drawable.search_view__recommend_item_view_faxian;
        } else {
            channelUrls[2] = SearchJsonParser.channelTopUrl();
            channelTitles[2] = context.getResources().getString(R.string.search_default_view__channel_title_manhua);
            channelIcons[2] = R.drawable.search_view__recommend_item_view_manhua;
        }

        channelUrls[3] = SearchJsonParser.channelIndex1U19Url();
        channelTitles[3] = context.getResources().getString(R.string.search_default_view__channel_title_shudan);
        channelIcons[3] = R.drawable.search_view__recommend_item_view_shudan;

        channelUrls[4] = SearchJsonParser.rankFullBookUrl();
        channelTitles[4] = context.getResources().getString(R.string.search_default_view__channel_title_quanben);
        channelIcons[4] = R.drawable.search_view__recommend_item_view_quanben;

        channelUrls[5] = SearchJsonParser.rankSerializedUrl();
        channelTitles[5] = context.getResources().getString(R.string.search_default_view__channel_title_lianzai);
        channelIcons[5] = R.drawable.search_view__recommend_item_view_lianzai;

        channelUrls[6] = SearchJsonParser.channelIndex5B104Url();
        channelTitles[6] = context.getResources().getString(R.string.search_default_view__channel_title_chuban);
        channelIcons[6] = R.drawable.search_view__recommend_item_view_chuban;

        channelUrls[7] = SearchJsonParser.channelIndex1U19Url();
        channelTitles[7] = context.getResources().getString(R.string.search_default_view__channel_title_mianfei);
        channelIcons[7] = R.drawable.search_view__recommend_item_view_mianfei;
    }

    /**
     * The recommendation row stays hidden until renderRecommend gets at least one book.
     */
    private void initRecommendViews() {
        recommendContainer = (LinearLayout) rootView.findViewById(R.id.recommend_book_container);
        recommendRoot = (LinearLayout) rootView.findViewById(R.id.recommend_book_root);
        recommendRoot.setVisibility(View.GONE);
    }

    /**
     * The loading spinner and error view are alternatives inside loadingRoot; only one of them is
     * shown at a time.
     */
    private void showLoading() {
        loadingRoot.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void showLoadError() {
        loadingRoot.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIfEmpty() {
        if (isEmptyState()) {
            loadingRoot.setVisibility(View.GONE);
        }
    }

    /**
     * True only when both the hot-word and recommendation bits are set, that is loadedState == 3,
     * whether each load succeeded or failed.
     */
    private boolean isEmptyState() {
        return loadedState == LOADED_ALL;
    }

    /**
     * Shows the loading panel first; each callback sets its bit and hides the panel once both have
     * reported.
     */
    private void registerDataCallbacks() {
        showLoading();
        SearchManager.getInstance().setHotWordCallback(new SearchManager.HotWordCallback() {
            @Override
            public void onHotWords(final List<HotWordItem> a) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bit is set before the list is checked, so an empty result still
                            // counts as loaded.
                            loadedState |= hotFlag;
                            hideLoadingIfEmpty();
                            if(a != null && a.size() > 0) {
                                // Only words whose URL type is TYPE_SEARCH become hint candidates;
                                // if any exist they are saved and a new hint is chosen at random.
                                ListIterator<HotWordItem> lit = a.listIterator();
                                ArrayList<String> ls = new ArrayList<String>();
                                while(lit.hasNext()) {
                                    HotWordItem item = lit.next();
                                        if(TYPE_SEARCH.equals(item.getUrl_type()))
                                            ls.add(item.getWord());
                                }
                                if(ls.size() > 0){
                                    SearchManager.getInstance().saveSearchWords(ls);
                                    refreshHint();
                                }
                            }
                            hotWords = a;
                            if(hotWords == null || hotWords.size() == 0) {
                                hotSearchView.setVisibility(View.GONE);
                            } else {
                                hotSearchView.setVisibility(View.VISIBLE);
                            }
                            // Rendering waits 300 ms after visibility is set.
                            renderHotWordsDelayed(300);
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadedState |= hotFlag;
                        hotSearchView.setVisibility(View.GONE);
                        hideLoadingIfEmpty();
                    }
                });
            }
        });
        SearchManager.getInstance().setRecommendCallback(new SearchManager.RecommendCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadedState |= recomFlag;
                        hideLoadingIfEmpty();
                    }
                });
            }

            // Unlike the other callbacks, this runs on whatever thread SearchManager calls it
            // from, without going through the handler.
            @Override
            public void onRecommend(List<SearchRecommendBook> books) {
                loadedState |= recomFlag;
                hideLoadingIfEmpty();
                renderRecommend(books);
            }
        });
    }

    /**
     * The home-screen history list shares historyAdapter with the overlay, so one notify refreshes
     * both.
     */
    private void initHistory() {
        historyListView = (ListLayoutView) rootView.findViewById(R.id.search_default_view_history);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(historyItemListener);
        historyAdapter.notifyDataSetChanged();

        historyClearView = rootView.findViewById(R.id.search_view_delete_history);
        historyClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared adapter is notified after SearchManager clears its history, and
                // searchAdapter is notified as well.
                SearchManager.getInstance().clearHistory();
                historyAdapter.notifyDataSetChanged();
                searchAdapter.notifyDataSetChanged();
                platform.event("search_operation", SearchParams.buildParams("operation", "click_delete_all_search_history"));
            }
        });
    }

    /**
     * Uses at most the first three books; cells without a book are made invisible so they keep
     * their space. With 2 books, cells 0 and 1 are filled and cell 2 is invisible. Cells are
     * appended to the container.
     */
    private void renderRecommend(List<SearchRecommendBook> books) {
        if (books != null && books.size() > 0) {
            for (int i = 0; i < recommendColumns; i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.search_recommod_book_item, null, false);
                ImageView imageview = (ImageView) item.findViewById(R.id.search_result_book_item_view__icon);
                TextView title = (TextView) item.findViewById(R.id.book_name);
                if (i < books.size()) {
                    SearchRecommendBook book = books.get(i);
                    title.setText(book.getBook_name());
                    //加载封面
                    imageview.setImageDrawable(platform.getCoverDrawable(context, R.drawable.search_view__hot_campaign_item_view__icon2, "", "", book.getPic_url()));
                    item.setTag(book.getBook_id());
                    item.setOnClickListener(view -> {
                            platform.gotoBookDetail((String)view.getTag(), book.getBook_name(), null, null, "搜索_搜索中间页_书籍推荐");
                            platform.track("search_sug_click", "source", sourceFrom, "book_id", book.getBook_id(), "book_name", book.getBook_name());
                    });

                    if(bookModules == null) {
                        bookModules = new JSONArray();
                    }
                    // Each exposure entry is the book id and name joined by an underscore.
                    bookModules.put(book.getBook_id() + "_" + book.getBook_name());
                } else {
                    item.setVisibility(View.INVISIBLE);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the middle cell gets weight, so it absorbs the spare width and pushes the
                // outer cells to the edges.
                if (i == 1) {
                    layoutParams.weight = 1.0f;
                }
                recommendContainer.addView(item, layoutParams);

                recommendRoot.setVisibility(View.VISIBLE);
            }
        }
        // The exposure report is posted 800 ms later even when there are no books, so hot words
        // rendered by then are included.
        hotWordLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportSuggestExpose();
            }
        }, 800);
    }

    /**
     * Adds source, words and book modules only when each is non-empty, then tracks the result as
     * search_sug_expose.
     */
    private void reportSuggestExpose() {
        JSONObject connect = new JSONObject();
        try {
            if(!TextUtils.isEmpty(sourceFrom)) {
                connect.put("source", sourceFrom);
            }
            if(searchWords != null && searchWords.length() > 0) {
                connect.put("search_word", searchWords);
            }
            if(bookModules != null && bookModules.length() > 0) {
                connect.put("book_module", bookModules);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        platform.track("search_sug_expose", connect);
    }

    /**
     * Searches with type 0 and the default source.
     */
    private void searchFor(String keyword) {
        searchFor(keyword, 0);
    }

    /**
     * Used for search-type hot words. Unlike doSearch, it does not trim, does not record history,
     * sets arguments only when from is non-empty, and replaces the fragment without a tag.
     */
    private void openResultPage(String keyword, String from) {
        if (!TextUtils.isEmpty(keyword) && getActivity() != null) {
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("page_name", "search_result_page");
            eventParams.put("keyword", keyword);
            platform.event("page_show", eventParams);
            Activity activity = (Activity) getContext();
            if (activity != null)
                UiUtils.setTranslucentStatusBar(activity);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment targetFragment = new SearchResultFragment(keyword, platform);
            if(!TextUtils.isEmpty(from)) {
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putString("source", sourceFrom);
                targetFragment.setArguments(bundle);
            }
            ft.replace(R.id.search_main_view__content_root_view, targetFragment);
            ft.addToBackStack("SearchResultFragment#1");
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, where commit would throw.
            ft.commitAllowingStateLoss();
        }
    }

    private void searchFor(String keyword, int type) {
        doSearch(keyword, type, "default");
    }

    /**
     * A null keyword or a missing activity falls to the else toast; whitespace-only input is
     * caught after trimming. The trimmed keyword is added to history before the result fragment
     * replaces this one.
     */
    private void doSearch(String keyword, int type, String from) {
        if (keyword != null && getActivity() != null) {
            String temp = keyword.trim();
            if (TextUtils.isEmpty(temp)) {
                platform.showToast(getString(R.string.search_general__key_can_not_null));
                return;
            }
            Activity activity = (Activity) getContext();
            if (activity != null)
                UiUtils.setTranslucentStatusBar(activity);
            SearchManager.getInstance().addHistory(temp);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment targetFragment = new SearchResultFragment(temp, platform);
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putString("source", sourceFrom);
            targetFragment.setArguments(bundle);
            ft.replace(R.id.search_main_view__content_root_view, targetFragment, "SearchResultFragment#1");
            ft.addToBackStack("SearchResultFragment#1");
            ft.commitAllowingStateLoss();
        } else {
            platform.showToast(getString(R.string.search_general__key_can_not_null));
        }
    }

    /**
     * Keeps the previous hint when no suggestions are stored, so the box hint never turns to null
     * here.
     */
    private void refreshHint() {
        List<String> search = SearchManager.getInstance().getSuggestions();
        if(search != null && search.size() > 0) {
            // With 5 suggestions, Math.random() * 5 lies in [0, 5) and the cast gives an index
            // from 0 to 4.
            hintKeyword = search.get((int)(Math.random() * search.size()));
        }
        searchEditText.setHint(hintKeyword);
    }

    // 历史记录
    public class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // More than 30 words gives 30 even when detached; otherwise the count is 0 without a
            // context or activity. 45 words give 30, and 12 give 12.
            return historyWords.size() > MAX_HISTORY_COUNT ? MAX_HISTORY_COUNT : (getContext() == null || getActivity() == null ? 0 : historyWords.size());
        }

        @Override
        public Object getItem(int i) {
            return historyWords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // When detached it returns the convertView unchanged, which may be null.
            if (getActivity() == null || getContext() == null)
                return view;
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.search_view_content_item_view, viewGroup, false);
            TextView title = (TextView) view.findViewById(R.id.searching_view__content_item_view__title);
            title.setText(historyWords.get(i));
            ImageView deleteView = (ImageView) view.findViewById(R.id.searching_view__content_item_view__delete);
            // The delete icon keeps its row position so the click removes that entry from
            // SearchManager and reloads the list.
            deleteView.setTag(i);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    SearchManager.getInstance().removeHistoryAt(pos);
                    historyWords = SearchManager.getInstance().getHistory();
                    notifyDataSetChanged();

                    // After the reload, the event logs the word that now sits at pos, and nothing
                    // when pos is past the new end.
                    if (historyWords != null && pos < historyWords.size()) {
                        String word = historyWords.get(pos);
                        platform.event("search_operation", SearchParams.buildParams("operation", "click_delete_search_history", "keyword", word));
                    }
                }
            });
            // Both item listeners read the row's word from this tag.
            view.setTag(R.string.history_tag, historyWords.get(i));
            view.setPadding(Util.dipToPixel(context, 15), 0, 0, 0);
            return view;
        }
    }
}
