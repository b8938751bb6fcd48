/*
 * Feeds a search-suggestion list: a single flat row index is spread over up to eight stacked
 * sections, which are direct-hit book items, a local-books title, local books, fold toggles, a
 * history title, history words, a suggestions title and suggestions. getCount, getItem,
 * getItemViewType and getView must all walk the sections in that same order, subtracting each
 * section's size (and one for each non-empty section's title row) until the index falls inside
 * one. Data arrives through setData, setLocalBooks and setHistory, which replace null arrays with
 * empty ones and call notifyDataSetChanged. Clicks are handed to the IPlatform instance for
 * navigation, opening books and analytics events. Deleting a history row reloads history from
 * SearchManager, and opening a local book can report back through OnBooksChangedListener.
 */
package search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.search.R;
import com.torbedor.iReader.tools.Util;

import app.search.SearchManager;

import e9.PrioritizedItem;
import e9.TypedValue2;

import java.util.Arrays;
import java.util.LinkedList;

import util.DeviceUtil;
import vc.UiUtils;

/**
 * Every section array starts empty rather than null, so the length arithmetic in getCount and
 * getItem works before any data is set.
 */
public class SearchSuggestAdapter extends BaseAdapter {
    public static final String SUGGEST_CATEGORY = "SearchSuggestKeyAdapter";
    /**
     * Local books, fold toggles, history words and suggestions all share this type, so getView
     * must check the recycled view's root id before reusing it.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ADDRESS_ITEM = 1;
    public static final int VIEW_TYPE_BOOK = 2;
    public static final int VIEW_TYPE_TITLE = 3;
    public static final int VIEW_TYPE_OTHER = 4;
    public Context context;
    /**
     * Refilled by the history delete handler and emptied by clearHistory. setData and setHistory
     * replace historyWords without touching it.
     */
    public LinkedList<String> historyKeywords = new LinkedList<String>();
    public PrioritizedItem[] bookItems = new PrioritizedItem[0];
    public TypedValue2[] suggestItems = new TypedValue2[0];
    public String[] historyWords = new String[0];
    public LocalSearchBookInfo[] localBooks = new LocalSearchBookInfo[0];
    /**
     * One entry per fold row. In getView, true shows the unfold label and icon, and false shows
     * the fold label and icon.
     */
    public Boolean[] foldStates = new Boolean[0];
    /**
     * Used to highlight matches in local-book names, history and suggestions, to reload history
     * after a delete, and as the analytics and book-detail source value.
     */
    public String keyword = "";
    public IPlatform platform = null;
    public OnBooksChangedListener listener = null;

    /**
     * Called when opening a local book reports that invalid entries were cleared, so the owner can
     * reload the local book list.
     */
    public interface OnBooksChangedListener {
        void onBooksChanged();
    }

    public SearchSuggestAdapter(Context context, IPlatform iPlatform) {
        this.platform = iPlatform;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Each non-empty section after the book items adds one title row. Example: 2 book items, 3
        // local books, 1 fold, 2 history words and 1 suggestion give 2+1+3+1+1+2+1+1 = 12 rows.
        return bookItems.length + (localBooks.length > 0 ? 1 : 0) + localBooks.length + foldStates.length
                + (historyWords.length > 0 ? 1 : 0) + historyWords.length + (suggestItems.length > 0 ? 1 : 0)
                + suggestItems.length;
    }

    @Override
    public Object getItem(int position) {
        if (position < bookItems.length) {
            return bookItems[position];
        }
        position -= bookItems.length;
        if (position == 0 && localBooks.length > 0) {
            return 1001;
        }
        position -= localBooks.length > 0 ? 1 : 0;
        if (position < localBooks.length) {
            return localBooks[position];
        }

        position -= localBooks.length;
        if (position < foldStates.length) {
            return foldStates[position];
        }
        position -= foldStates.length;

        if (position == 0 && historyWords.length > 0) {
            return 1002;
        }
        position -= historyWords.length > 0 ? 1 : 0;
        if (position < historyWords.length) {
            return historyWords[position];
        }
        position -= historyWords.length;

        if (position == 0 && suggestItems.length > 0) {
            return 1003;
        }
        position -= suggestItems.length > 0 ? 1 : 0;
        // Any index past every earlier section is taken as a suggestion, so a position at or
        // beyond getCount throws ArrayIndexOutOfBoundsException.
        return suggestItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of VIEW_TYPE constants (0 to 4), because ListView recycles views
        // per type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Book items are typed by priority: 0 is a book row, 1 to 3 are address rows, and anything
        // else falls to VIEW_TYPE_OTHER, which getView renders as a blank View.
        if (position < bookItems.length) {
            int priority = bookItems[position].priority;
            switch (priority) {
            case 0:
                return VIEW_TYPE_BOOK;
            case 1:
            case 2:
            case 3:
                return VIEW_TYPE_ADDRESS_ITEM;
            default:
                return VIEW_TYPE_OTHER;
            }
        }
        Object obj = getItem(position);
        // Only title rows yield an Integer from getItem. Fold rows yield a Boolean and land in
        // VIEW_TYPE_EMPTY with the other content rows.
        if (obj instanceof Integer) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_EMPTY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int defaultCover = R.drawable.book_cover_default;
        int viewType = getItemViewType(position);

        View v = null;
        switch (viewType) {
        case VIEW_TYPE_TITLE:
            v = convertView;
            // A title view is only reused if it has the title layout's root id, otherwise a fresh
            // one is inflated.
            if (v == null || v.getId() != R.id.search_result_root_layout) {
                v = LayoutInflater.from(context).inflate(R.layout.searching_view_result_title_layout, parent, false);
            }

            TextView title = (TextView) v.findViewById(R.id.search_result_title);
            // The Object is unboxed from the Integer marker that getItem returns for title rows.
            // 1003 and any other value fall to the online title.
            int bookId = (int) getItem(position);
            switch (bookId) {
            case 1001:
                title.setText(R.string.search_result_local_title_text);
                break;
            case 1002:
                title.setText(R.string.search_result_history_title_text);
                break;
            default:
                title.setText(R.string.search_result_online_title_text);
                break;
            }

            break;
        case VIEW_TYPE_EMPTY:
            // Repeats getItem's section walk by hand, subtracting each section's size and title
            // row. In the 12-row example, position 11 goes 11-2=9, -1=8, -3=5, -1=4, -1=3, -2=1,
            // -1=0 and ends on suggestItems[0].
            if (bookItems != null && bookItems.length > 0) {
                position -= bookItems.length;
            }
            // local books save
            if (localBooks != null && localBooks.length > 0) {
                position -= 1;
                if (position < localBooks.length) {
                    v = convertView;
                    // Local, fold and history/suggest rows share one view type, so the root id
                    // decides whether convertView can be reused.
                    if (v == null || v.getId() != R.id.searching_view__content_item_local_view__root) {
                        v = LayoutInflater.from(context).inflate(R.layout.searching_view__content_item_local_view, parent, false);
                    }

                    // Copied into a final local so the click listener opens the book at this row's
                    // index.
                    final int localIndex = position;
                    final TextView localViewTitle =
                            (TextView) v.findViewById(R.id.searching_view__content_item_local_view__title);
                    localViewTitle
                            .setText(UiUtils.highlight(context, localBooks[position].mBookName, keyword));

                    final TextView localViewAuthor =
                            (TextView) v.findViewById(R.id.searching_view__content_item_local_view__author);
                    localViewAuthor.setText(localBooks[position].mBookAuth);

                    final ImageView localViewIcon =
                            (ImageView) v.findViewById(R.id.searching_view__content_item_local_view__cover);
                    localViewIcon.setImageDrawable(platform.getCoverDrawable(context, defaultCover, "",
                            localBooks[position].mCoverPath, ""));
                    // The row's tag carries the book name, so click handlers outside this adapter
                    // can read it from the view.
                    v.setTag(localBooks[position].mBookName);

                    final TextView localViewState =
                            (TextView) v.findViewById(R.id.searching_view__content_item_local_view__state);
                    localViewState.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_rect_mdcolor));

                    // Only status 4 gets the read label and click handlers. Every other status
                    // clears both listeners so a recycled view does not keep an open action from
                    // an earlier row.
                    if (localBooks[position].mDownloadStatus == 4) { // 已下载
                        localViewState.setText(R.string.search_local_book_read);
                        OnClickListener openBook = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click is skipped when UiUtils.isFastDoubleClick(1000L)
                                // reports a repeat within that window.
                                if (!UiUtils.isFastDoubleClick(1000L)) {
                                    platform.iEventClick("search", "open_book", "GID.", keyword);

                                    platform.openLocalBook(localBooks[localIndex], new ClearInvalidBookListener() {
                                        @Override
                                        public void ClearInvalidBookFinish(boolean cleared) {
                                            // The owner is told to reload only when opening the
                                            // book cleared something and a listener has been set.
                                            if (cleared && listener != null) {
                                                listener.onBooksChanged();
                                            }
                                        }

                                    });
                                }

                            }
                        };
                        localViewState.setOnClickListener(openBook);
                        // The same listener goes on both the state badge and the whole row, so
                        // either one opens the book.
                        v.setOnClickListener(openBook);
                    } else {
                        localViewState.setOnClickListener(null);
                        v.setOnClickListener(null);
                        localViewState.setText(R.string.search_local_book_down);
                    }

                    // 后面有折叠项时隐藏
                    View localViewBlock =
                            v.findViewById(R.id.searching_view__content_item_local_view__block);
                    // The divider block below local rows is hidden whenever any fold row exists,
                    // and shown otherwise.
                    if (foldStates != null && foldStates.length != 0) {
                        localViewBlock.setVisibility(View.GONE);
                    } else {
                        localViewBlock.setVisibility(View.VISIBLE);
                    }

                    break;
                } else {
                    position -= localBooks.length;
                }
            }
            // fold save
            if (foldStates != null && foldStates.length > 0) {
                if (position < foldStates.length) {
                    v = convertView;
                    if (v == null || v.getId() != R.id.searching_view__content_item_local_fold_view__root) {
                        v = LayoutInflater.from(context).inflate(
                                R.layout.searching_view__content_item_local_fold_view, parent, false);
                    }

                    final TextView foldViewTitle =
                            (TextView) v.findViewById(R.id.searching_view__content_item_local_fold_view__fold);
                    // Unboxing assumes every foldStates entry is non-null.
                    if (foldStates[position]) {
                        foldViewTitle.setText(R.string.searching_view__local_book_unfold);
                        foldViewTitle.setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(
                                        R.drawable.searching_view__content_item_local_fold_view__unfold_icon), null,
                                null, null);
                    } else {
                        foldViewTitle.setText(R.string.searching_view__local_book_fold);
                        foldViewTitle.setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(
                                        R.drawable.searching_view__content_item_local_fold_view__fold_icon), null, null,
                                null);
                    }
                    break;
                } else {
                    position -= foldStates.length;
                }
            }
            // history save
            {
                // This local keyword holds the row's display text and shadows the field. The field
                // is reached through this.keyword below.
                ImageView delete = null;
                String keyword = "";
                if (historyWords != null && historyWords.length > 0) {
                    // Steps past the history title row, which exists only when there are history
                    // words.
                    position = position - 1;
                }
                v = convertView;
                if (v == null || v.getId() != R.id.searching_view__content_item_view__root) {
                    v =
                            LayoutInflater.from(context).inflate(R.layout.search_view_content_item_view, parent, false);
                }

                delete = (ImageView) v.findViewById(R.id.searching_view__content_item_view__delete);
                if (position < historyWords.length) {
                    keyword = historyWords[position];
                    delete.setVisibility(View.VISIBLE);
                    // The delete icon carries its row position as a tag, and the listener reads
                    // the position back from the tag when clicked.
                    delete.setTag(Integer.valueOf(position));
                    final ImageView deleteView = delete;
                    delete.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = (Integer) v.getTag();
                            final String word = historyWords[pos];
                            SearchManager.getInstance().removeHistory(word);
                            // History is reloaded from SearchManager using the adapter's current
                            // keyword rather than edited in place, then mirrored into
                            // historyKeywords.
                            historyWords = SearchManager.getInstance().searchHistory(SearchSuggestAdapter.this.keyword);
                            historyKeywords.clear();
                            for (int i = 0; i < historyWords.length; i ++) {
                                historyKeywords.add(historyWords[i]);
                            }
                            deleteView.setVisibility(View.GONE);
                            SearchSuggestAdapter.this.notifyDataSetChanged();
                        }
                    });
                } else {
                    delete.setVisibility(View.GONE);

                    // Anything past the history rows is a suggestion. Remove the suggestions title
                    // row as well before indexing.
                    position -= historyWords.length;
                    if (suggestItems != null && suggestItems.length > 0) {
                        position = position - 1;
                    }
                    keyword = suggestItems[position].value;
                    int code = suggestItems[position].code;
                }

                TextView displayKeyword = (TextView) v.findViewById(R.id.searching_view__content_item_view__title);
                displayKeyword.setText(UiUtils.highlight(context, keyword, this.keyword));

                v.setTag(keyword);
                // Applies a 15dp left inset to history and suggestion rows. Because this runs on
                // every bind, a recycled view always gets the same padding.
                v.setPadding(Util.dipToPixel(context, 15), 0, 0, 0);
            }
            break;
        case VIEW_TYPE_ADDRESS_ITEM:
            v = convertView;
            // Address rows only ever receive address-row views from the recycler, so only null is
            // checked. The show event is sent once per inflated view, not once per bind.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.search_suggest_address_direct_detail_item, parent,
                        false);
                platform.gaEvent(SUGGEST_CATEGORY, "addressbar", "addressbar_show", null);
            }
            ImageView iv = (ImageView) v.findViewById(R.id.search_suggest_direct_iv);
            TextView title2 = (TextView) v.findViewById(R.id.search_suggest_direct_name);
            TextView describe = (TextView) v.findViewById(R.id.search_suggest_direct_describe);
            TextView bookOption = (TextView) v.findViewById(R.id.search_suggest_direct_type_book);
            TextView option = (TextView) v.findViewById(R.id.search_suggest_direct_type_option);
            option.setVisibility(View.INVISIBLE);
            final PrioritizedItem book = bookItems[position];
            Drawable drawable = null;
            // The asynchronous cover path is used only when the device supports it and the
            // platform's app version is at least 101. It passes the current drawable and the
            // ImageView so the cover can be filled in later. Otherwise only the URL is passed.
            if (DeviceUtil.supportsAsyncCover() && platform.getAppVersion() >= 101) {
                drawable = platform.getCoverDrawable(context, defaultCover, book.name, "", book.url, iv.getDrawable(), iv);
            } else {
                drawable = platform.getCoverDrawable(context, defaultCover, "", "", bookItems[position].url);
            }
            iv.setImageDrawable(drawable);

            title2.setText(book.name);
            describe.setText(book.tag);
            bookOption.setVisibility(View.VISIBLE);
            // Rank -1 hides the label, and 0 to 2 pick special, active or category text. Rank 3
            // and other values keep the label visible without setting new text.
            switch (book.rank) {
            case -1:
                bookOption.setVisibility(View.INVISIBLE);
                break;
            case 0:
                bookOption.setText(context.getResources().getString(R.string.search_suggest_book_label_special));
                break;
            case 1:
                bookOption.setText(context.getResources().getString(R.string.search_suggest_book_label_active));
                break;
            case 2:
                bookOption.setText(context.getResources().getString(R.string.search_suggest_book_label_category));
                break;
            case 3:
                break;
            }

            // Priorities 1, 2 and 3 open a rank, channel or category page. Other priorities open
            // the path in a web view. Each path first goes through appendURLParam.
            switch (book.priority) {
            case 1:
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        platform.gaEvent(SUGGEST_CATEGORY, "addressbar", "addressbar_click", null);
                        platform.gotoRank(platform.appendURLParam(book.path));
                    }
                });
                break;
            case 2:
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        platform.gaEvent(SUGGEST_CATEGORY, "addressbar", "addressbar_click", null);
                        platform.gotoChannel(platform.appendURLParam(book.path));
                    }
                });
                break;
            case 3:
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        platform.gaEvent(SUGGEST_CATEGORY, "addressbar", "addressbar_click", null);
                        platform.gotoCategory(platform.appendURLParam(book.path));
                    }
                });
                break;
            default:
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        platform.gaEvent(SUGGEST_CATEGORY, "addressbar", "addressbar_click", null);
                        platform.openWebView2Url(
                                platform.appendURLParam(book.path), -1, null);
                    }
                });
            }

            break;
        case VIEW_TYPE_BOOK:
            v = convertView;
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.search_suggest_address_direct_detail_item, parent,
                        false);
                platform.gaEvent(SUGGEST_CATEGORY, "addressbar", "addressbar_show", null);
            }
            ImageView iv2 = (ImageView) v.findViewById(R.id.search_suggest_direct_iv);
            TextView title3 = (TextView) v.findViewById(R.id.search_suggest_direct_name);
            TextView describe3 = (TextView) v.findViewById(R.id.search_suggest_direct_describe);
            TextView bookOption3 = (TextView) v.findViewById(R.id.search_suggest_direct_type_book);
            TextView option3 = (TextView) v.findViewById(R.id.search_suggest_direct_type_option);
            // Unlike address rows, book rows show the option label. The rank labels here mean
            // public, comic, magazine and net instead.
            option3.setVisibility(View.VISIBLE);
            final PrioritizedItem book2 = bookItems[position];
            Drawable drawable3 = null;
            if (DeviceUtil.supportsAsyncCover() && platform.getAppVersion() >= 101) {
                drawable3 = platform.getCoverDrawable(context, defaultCover, book2.name, "", book2.url, iv2.getDrawable(), iv2);
            } else {
                drawable3 = platform.getCoverDrawable(context, defaultCover, "", "", bookItems[position].url);
            }
            iv2.setImageDrawable(drawable3);

            title3.setText(book2.name);
            describe3.setText(book2.tag);
            bookOption3.setVisibility(View.VISIBLE);
            switch (book2.rank) {
            case -1:
                bookOption3.setVisibility(View.INVISIBLE);
                break;
            case 0:
                bookOption3.setText(context.getResources().getString(R.string.search_suggest_book_label_public));
                break;
            case 1:
                bookOption3.setText(context.getResources().getString(R.string.search_suggest_book_label_comic));
                break;
            case 2:
                bookOption3.setText(context.getResources().getString(R.string.search_suggest_book_label_magzine));
                break;
            case 3:
                bookOption3.setText(context.getResources().getString(R.string.search_suggest_book_label_net));
                break;
            }
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The book-detail source is a fixed prefix followed by the current keyword.
                    platform.gotoBookDetail(book2.path, book2.name, null, book2.url, "搜索_搜索中间页_" + keyword);
                    platform.iEventClick("search", "book_detail", "", keyword);
                }
            });
            break;
        default:
            v = convertView;
            // VIEW_TYPE_OTHER rows get an empty placeholder View, created only if nothing is
            // recycled.
            if (v == null) {
                v = new View(context);
            }
            break;
        }

        return v;
    }

    /**
     * Replaces all sections at once and drops any suggestion whose value exactly equals a history
     * word, keeping the order of the rest. Example: history {"a","b"} with suggestions
     * {"b","c","a"} leaves only {"c"}.
     */
    public void setData(String keyword, LocalSearchBookInfo[] books, Boolean[] folds, String[] histories, TypedValue2[] suggestValue, PrioritizedItem[] bookItem) {
        this.keyword = keyword;
        this.bookItems = bookItem == null ? new PrioritizedItem[0] : bookItem;
        this.localBooks = books == null ? new LocalSearchBookInfo[0] : books;
        this.foldStates = folds == null ? new Boolean[0] : folds;
        this.historyWords = histories == null ? new String[0] : histories;
        // historyWords has already been set to a non-null array above, so this filter runs
        // whenever suggestValue is non-null.
        if (historyWords != null && suggestValue != null) {
            TypedValue2[] newValue = new TypedValue2[suggestValue.length];
            int cnt = 0;
            for (int i = 0; i < suggestValue.length; ++i) {
                TypedValue2 iValue = suggestValue[i];
                int j = 0;
                for (j = 0; j < historyWords.length; ++j) {
                    if (iValue.value.equals(historyWords[j])) {
                        break;
                    }
                }
                if (j == historyWords.length) {
                    newValue[cnt ++] = iValue;
                }
            }
            // Trims the scratch array to the kept count.
            suggestValue = Arrays.copyOf(newValue, cnt);
        }
        this.suggestItems = suggestValue == null ? new TypedValue2[0] : suggestValue;
        notifyDataSetChanged();
    }

    /**
     * Updates only the local-book and fold sections, leaving book items, history and suggestions
     * as they were.
     */
    public void setLocalBooks(String keyword, LocalSearchBookInfo[] books, Boolean[] folds) {
        this.keyword = keyword;
        this.localBooks = books == null ? new LocalSearchBookInfo[0] : books;
        this.foldStates = folds == null ? new Boolean[0] : folds;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the history rows. Suggestions are not re-filtered against the new history
     * here, unlike setData.
     */
    public void setHistory(String keyword, String[] histories) {
        this.keyword = keyword;
        this.historyWords = histories == null ? new String[0] : histories;
        notifyDataSetChanged();
    }

    public void setListener(OnBooksChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Empties both history copies, which removes the history title row as well, since getCount
     * counts it only when history is non-empty.
     */
    public void clearHistory() {
        historyKeywords.clear();
        this.historyWords = new String[0];
        notifyDataSetChanged();
    }

}
