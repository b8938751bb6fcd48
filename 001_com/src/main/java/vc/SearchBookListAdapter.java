/*
 * Feeds the search result list from NestedRecord entries. setItems replaces the entries and
 * addItems appends to them. For each row, getView inflates one of three layouts, or an empty View
 * for unknown kinds, and binds it through a view holder kept in the row's tag. Covers come from
 * the platform, which receives the target ImageView when the device and app version allow it.
 * Label taps go to the OnKeywordClickListener. ISBN rows start a subscription through
 * SearchManager, whose callbacks post to the main looper before they change views or data. The
 * keyword set by setKeyword is read at bind time for highlighting.
 */
package vc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.search.R;
import com.torbedor.iReader.search.ui.LabelView;
import com.torbedor.iReader.search.ui.SearchContentMarkTextView;
import com.torbedor.iReader.search.ui.general.LabelGroup;
import com.torbedor.iReader.ui.general.RoundRectDrawable;

import e9.ConfigInfo;
import e9.GroupRecord;
import e9.SourceInfo;
import e9.NestedRecord;
import e9.TaggedItemInfo;
import app.search.SearchManager;
import util.DeviceUtil;

import java.util.ArrayList;

/**
 * List adapter for the search result screen, mixing book, tagged book, author and ISBN rows with a
 * plain divider row. Each NestedRecord's count field selects the row kind and payload's type
 * selects the bind method, so the two must agree or the casts in getView fail.
 */
public class SearchBookListAdapter extends BaseAdapter {
    /**
     * ListView recycles rows per view type, so this count must exceed every value getItemViewType
     * returns (0 to 3).
     */
    public static final int VIEW_TYPE_COUNT = 4;

    public static final int VIEW_TYPE_BOOK = 0;
    public static final int VIEW_TYPE_AUTHOR = 1;
    public static final int VIEW_TYPE_ISBN = 2;
    public static final int VIEW_TYPE_DIVIDER = 3;
    public static final int INVALID_TYPE = -1;

    /**
     * Kind values are matched against NestedRecord.count. KIND_BOOK and KIND_TAGGED_BOOK share one
     * layout but need different payload classes.
     */
    public static final int KIND_BOOK = 0;
    public static final int KIND_AUTHOR = 1;
    public static final int KIND_ISBN = 2;
    public static final int KIND_TAGGED_BOOK = 3;

    public static final String TAG = "SearchBookListAdapter";

    /**
     * The row order of the list. getView indexes this list directly by position.
     */
    public final ArrayList<NestedRecord> items = new ArrayList<>();
    public OnKeywordClickListener listener;
    public Context context;
    public String keyword;
    /**
     * Bound to the main looper so that SearchManager callbacks, whatever thread they arrive on,
     * change views only on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public int mode;
    public IPlatform platform;

    public SearchBookListAdapter(Context context, IPlatform platform) {
        this.context = context;
        this.platform = platform;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NestedRecord getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // tagged books reuse the book layout; unknown kinds fall back to the divider view
        switch (getItem(position).count) {
            case KIND_BOOK:
                return VIEW_TYPE_BOOK;
            case KIND_AUTHOR:
                return VIEW_TYPE_AUTHOR;
            case KIND_ISBN:
                return VIEW_TYPE_ISBN;
            case KIND_TAGGED_BOOK:
                return VIEW_TYPE_BOOK;
        }

        return VIEW_TYPE_DIVIDER;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View child, ViewGroup parent) {
        final NestedRecord item = getItem(position);
        // A recycled view always comes from the same view type, so its tag already holds the
        // matching holder class and only a null view needs inflating.
        if (child == null) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_BOOK:
                    child = LayoutInflater.from(context).inflate(R.layout.search_result_main_book_item, parent, false);
                    child.setTag(new BookViewHolder(child));
                    break;
                case VIEW_TYPE_AUTHOR:
                    child = LayoutInflater.from(context).inflate(R.layout.search_result_main_author_item, parent, false);
                    child.setTag(new AuthorViewHolder(child));
                    break;
                case VIEW_TYPE_ISBN:
                    child = LayoutInflater.from(context).inflate(R.layout.search_result_main_isbn_item, parent, false);
                    child.setTag(new IsbnViewHolder(child));
                    break;
                case VIEW_TYPE_DIVIDER:
                    // The divider row is a bare View with no tag; the early return below keeps it
                    // away from the holder lookup.
                    child = new View(context);
                    break;
            }
        }

        switch (getItemViewType(position)) {
            case VIEW_TYPE_BOOK:
                // Within the book layout, count 0 carries a ConfigInfo. Any other count reaching
                // this branch (only KIND_TAGGED_BOOK maps here) carries a TaggedItemInfo.
                if (item.count == 0) {
                    final ConfigInfo book = (ConfigInfo) item.payload;
                    bindBookItem(child, book);
                } else {
                    final TaggedItemInfo book = (TaggedItemInfo) item.payload;
                    bindTaggedItem(child, book);
                }
                break;

            case VIEW_TYPE_AUTHOR:
                final GroupRecord author = (GroupRecord) item.payload;
                bindAuthorItem(child, author);
                break;

            case VIEW_TYPE_ISBN:
                final SourceInfo isbn = (SourceInfo) item.payload;
                bindIsbnItem(child, isbn);
                break;

            case VIEW_TYPE_DIVIDER:
                return child;
        }
        // Only the last row hides its divider, using INVISIBLE so the row height stays the same.
        // With 5 items, position 4 hides it and positions 0 to 3 show it. Every layout must
        // contain the divider view, or this call throws.
        ViewHolder holder = (ViewHolder) child.getTag();
        if (position == getCount() - 1)
            holder.divider.setVisibility(View.INVISIBLE);
        else
            holder.divider.setVisibility(View.VISIBLE);

        return child;
    }

    private void bindBookItem(View child, final ConfigInfo book) {
        final BookViewHolder holder = (BookViewHolder) child.getTag();
        final int resId = R.drawable.book_cover_default;
        Drawable cacheIcon;
        // The first overload gets the title, the drawable currently shown and the ImageView
        // itself. The fallback passes only the default resource and the URL, with empty strings
        // for the title and the other string argument.
        if (DeviceUtil.supportsAsyncCover() && platform.getAppVersion() >= 101) {
            cacheIcon = platform.getCoverDrawable(context, resId,
                    book.title, "", book.coverUrl,
                    holder.icon.getDrawable(), holder.icon);
        } else {
            cacheIcon = platform.getCoverDrawable(context, resId,
                    "", "", book.coverUrl);
        }
        holder.icon.setVisibility(View.VISIBLE);
        // The book layout also holds an author icon, which is hidden so that only the cover shows.
        holder.authorIcon.setVisibility(View.GONE);
        holder.icon.setImageDrawable(cacheIcon);

        // A tap on a label forwards that label's text as a keyword. A null listener makes the tap
        // do nothing.
        BookViewHolder.getLabelGroup(holder).setLabels(book.labels);
        BookViewHolder.getLabelGroup(holder).setOnItemClickLis(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (getListener(SearchBookListAdapter.this) != null) {
                    getListener(SearchBookListAdapter.this).onKeywordClick(((LabelView) view).getText().toString());
                }
            }
        });
        // All setters run before render(), which draws the panel with the title, author, keyword
        // and description set here.
        BookViewHolder.getTitleView(holder).setTitle(book.title);
        BookViewHolder.getTitleView(holder).setAuthor(book.name);
        BookViewHolder.getTitleView(holder).setKey(keyword);
        final LocalSearchBookInfo localBook = platform.getLocalBook(book.bookId, book.path);
        // status stays -1 when the platform has no local copy of the book.
        int status = -1;
        if (localBook != null) {
            status = localBook.mDownloadStatus;
        }
        int bookMode = book.mode;
        BookViewHolder.getTitleView(holder).setDescription(book.description);

        BookViewHolder.getTitleView(holder).render();
    }

    private void bindTaggedItem(View child, final TaggedItemInfo book) {
        final BookViewHolder holder = (BookViewHolder) child.getTag();

        BookViewHolder.getItemView(holder).setVisibility(View.VISIBLE);

        final int resId = R.drawable.book_cover_default;
        Drawable cacheIcon;
        // Same cover choice as for plain books, with the tagged item's title and cover URL.
        if (DeviceUtil.supportsAsyncCover() && platform.getAppVersion() >= 101) {
            cacheIcon = platform.getCoverDrawable(context, resId,
                    book.title, "", book.coverUrl,
                    holder.icon.getDrawable(), holder.icon);
        } else {
            cacheIcon = platform.getCoverDrawable(context, resId,
                    "", "", book.coverUrl);
        }
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setImageDrawable(cacheIcon);

        // Tagged rows hide the type icon and put the item's label in the author slot of the title
        // panel.
        holder.typeIcon.setVisibility(View.GONE);

        BookViewHolder.getTitleView(holder).setTitle(book.title);
        BookViewHolder.getTitleView(holder).setAuthor(book.label);
        BookViewHolder.getTitleView(holder).setDescription(book.description);
        BookViewHolder.getTitleView(holder).setKey(keyword);
        BookViewHolder.getTitleView(holder).render();
    }

    private void bindAuthorItem(View child, final GroupRecord author) {
        final AuthorViewHolder holder = (AuthorViewHolder) child.getTag();
        final Drawable cacheIcon;

        // The default icon depends on the path. On the async path it is always the author icon. On
        // the fallback path it is the author icon only when the URL is null or empty, and the
        // blank picture when a URL is present.
        if (DeviceUtil.supportsAsyncCover() && platform.getAppVersion() >= 101) {
            cacheIcon = platform.getCoverDrawable(context,
                    R.drawable.search_result_view__author_item_view__icon, author.name,
                    "", author.url,
                    holder.icon.getDrawable(), holder.icon);
        } else {
            if (author.url == null || author.url.length() == 0) {
                cacheIcon = platform.getCoverDrawable(context,
                        R.drawable.search_result_view__author_item_view__icon, "", "", author.url);
            } else {
                cacheIcon = platform.getCoverDrawable(context, R.drawable.blank_author_picture, "", "", author.url);
            }
        }
        holder.authorIcon.setVisibility(View.VISIBLE);
        holder.authorIcon.setImageDrawable(cacheIcon);

        // INVISIBLE keeps the book icon's space in the shared layout, while the type icon
        // collapses.
        holder.icon.setVisibility(View.INVISIBLE);
        holder.typeIcon.setVisibility(View.GONE);

        AuthorViewHolder.getAuthorName(holder).setText(author.name);
        AuthorViewHolder.getAuthorDescription(holder).setText(author.note);

    }

    private void bindIsbnItem(final View child, final SourceInfo isbn) {
        final IsbnViewHolder holder = (IsbnViewHolder) child.getTag();
        final int resId = R.drawable.book_cover_default;
        Drawable cacheIcon;
        if (DeviceUtil.supportsAsyncCover() && platform.getAppVersion() >= 101) {
            cacheIcon = platform.getCoverDrawable(context, resId,
                    isbn.title, "", isbn.coverUrl,
                    holder.icon.getDrawable(), holder.icon);
        } else {
            cacheIcon = platform.getCoverDrawable(context, resId,
                    "", "", isbn.coverUrl);
        }
        holder.icon.setImageDrawable(cacheIcon);

        holder.typeIcon.setVisibility(View.GONE);

        // Both the title and the description are highlighted against the current keyword.
        IsbnViewHolder.getIsbnName(holder).setText(UiUtils.highlight(context, isbn.title, keyword));
        IsbnViewHolder.getIsbnAuthor(holder).setText(UiUtils.highlight(context, isbn.description, keyword));

        final TextView subscriptionStatus = IsbnViewHolder.getSubscriptionStatus(holder);
        final TextView noSubscriptionStatus = IsbnViewHolder.getNoSubscriptionStatus(holder);
        // The source is stored in the button's tag, and the listener reads it from the clicked
        // view. Because both are reset on each bind, a recycled row subscribes the item it
        // currently shows.
        noSubscriptionStatus.setTag(isbn.source);
        noSubscriptionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views switch to "subscribed" before the request returns. Success then sets
                // isbn.enabled so that later binds keep that state. Failure switches the views
                // back but leaves enabled false.
                subscriptionStatus.setVisibility(View.VISIBLE);
                noSubscriptionStatus.setVisibility(View.GONE);
                SearchManager.getInstance().subscribeIsbnBook((String) v.getTag(), new SearchManager.SuggestCallback() {
                    @Override
                    public void onSuccess() {
                        getHandler(SearchBookListAdapter.this).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("Search", "subscriptionISBNBook Success");
                                isbn.enabled = true;
                            }
                        });
                    }

                    @Override
                    public void onFailure(int id, String message) {
                        getHandler(SearchBookListAdapter.this).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("Search", "subscriptionISBNBook error");
                                subscriptionStatus.setVisibility(View.GONE);
                                noSubscriptionStatus.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });

        // The subscription state is redrawn from isbn.enabled on every bind, since recycled rows
        // keep the visibility of the previous item.
        if (isbn.enabled) {
            subscriptionStatus.setVisibility(View.VISIBLE);
            noSubscriptionStatus.setVisibility(View.INVISIBLE);
        } else {
            subscriptionStatus.setVisibility(View.INVISIBLE);
            noSubscriptionStatus.setVisibility(View.VISIBLE);
        }

        final TextView scoreView = IsbnViewHolder.getIsbnScore(holder);
        // A null or empty score hides the view; otherwise the score is inserted into the formatted
        // string resource.
        if (TextUtils.isEmpty(isbn.score)) {
            scoreView.setVisibility(View.GONE);
        } else {
            scoreView.setText(String.format(context.getString(R.string.search_result_view__isbn_score), isbn.score));
            scoreView.setVisibility(View.VISIBLE);
        }

        // Only offlineStatus 1 uses the HTML-formatted resource. Every other value shows the
        // default status text.
        if (isbn.offlineStatus == 1) {
            final String offlineStatusText = context.getResources().getString(
                    R.string.search_result_view__isbn_offline_status_haspbook);
            IsbnViewHolder.getOnlineStatus(holder).setText(parseHtml(offlineStatusText));
        } else {
            IsbnViewHolder.getOnlineStatus(holder).setText(context.getString(R.string.search_result_view_isbn_online_staus_default));
        }

    }

    public void addItems(NestedRecord[] groups) {
        // Entries are appended in array order. A null array throws NullPointerException from the
        // for-each.
        for (NestedRecord group : groups)
            items.add(group);
    }

    public void setItems(NestedRecord[] groups) {

        // Clearing first means the list afterwards holds exactly the array's entries, in order.
        items.clear();
        for (NestedRecord group : groups) {
            items.add(group);
        }
    }

    public Spanned parseHtml(String html) {
        // Uses the single-argument Html.fromHtml, which the platform marks deprecated from API 24.
        return Html.fromHtml(html);
    }

    public void setListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Base holder for all three layouts. findViewById returns null for any of these ids that a
     * layout lacks, so each bind method touches only the views its layout has.
     */
    public static class ViewHolder {
        public ImageView icon;
        public ImageView typeIcon;
        public View divider;
        public ImageView authorIcon;

        public ViewHolder(View view) {
            authorIcon = (ImageView) view.findViewById(R.id.search_result_book_item_view__author_icon);
            icon = (ImageView) view.findViewById(R.id.search_result_book_item_view__icon);
            typeIcon = (ImageView) view.findViewById(R.id.search_result_book_item_view__type_icon);
            divider = view.findViewById(R.id.search_result_book_item_view__splite);
        }
    }

    /**
     * The holder for both plain and tagged book rows.
     */
    public static class BookViewHolder extends ViewHolder {
        public final View itemView;
        public final SearchContentMarkTextView titleView;
        public final LabelGroup labelGroup;

        public BookViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            titleView = (SearchContentMarkTextView) itemView.findViewById(R.id.title_info_panel);
            labelGroup = (LabelGroup) this.itemView.findViewById(R.id.search_result_label_group);
        }

        public static LabelGroup getLabelGroup(BookViewHolder holder) {
            return holder.labelGroup;
        }

        public static View getItemView(BookViewHolder holder) {
            return holder.itemView;
        }

        public static SearchContentMarkTextView getTitleView(BookViewHolder holder) {
            return holder.titleView;
        }
    }

    public static class AuthorViewHolder extends ViewHolder {
        public final View itemView;
        public final TextView authorName;
        public final TextView authorDescription;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            authorName = (TextView) itemView.findViewById(R.id.search_result_book_item_view__author_name);
            authorDescription = (TextView) this.itemView.findViewById(R.id.search_result_book_item_view__author_description);
        }

        public static TextView getAuthorName(AuthorViewHolder holder) {
            return holder.authorName;
        }

        public static TextView getAuthorDescription(AuthorViewHolder holder) {
            return holder.authorDescription;
        }
    }

    public static class IsbnViewHolder extends ViewHolder {
        public View itemView;
        public TextView isbnName;
        public TextView isbnAuthor;
        public TextView subscriptionStatus;
        public TextView noSubscriptionStatus;
        public TextView isbnScore;
        public TextView onlineStatus;

        public IsbnViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            isbnName = (TextView) itemView.findViewById(R.id.search_result_book_item_view__isbn_name);
            isbnAuthor = (TextView) itemView.findViewById(R.id.search_result_book_item_view__isbn_author);
            subscriptionStatus = (TextView) itemView.findViewById(R.id.search_result_book_item_view__isbn_subscription_status);
            // The subscribed label gets a grey-framed background. The subscribe button gets a
            // selector that switches between two framed drawables when pressed.
            RoundRectDrawable subscriptionRect = new RoundRectDrawable(0);
            subscriptionRect.setFrameColor(Color.rgb(0x99, 0x99, 0x99));
            subscriptionRect.setHasFrame(true);
            subscriptionStatus.setBackgroundDrawable(subscriptionRect);

            noSubscriptionStatus = (TextView) itemView.findViewById(R.id.search_result_book_item_view__isbn_no_subscription_status);
            RoundRectDrawable normalRect = new RoundRectDrawable(0);
            normalRect.setFrameColor(Color.rgb(0xFF, 0xBA, 0x00));
            normalRect.setHasFrame(true);
            RoundRectDrawable pressedRect = new RoundRectDrawable(0);
            pressedRect.setFrameColor(Color.rgb(0xFF, 0x9C, 0x00));
            pressedRect.setHasFrame(true);
            noSubscriptionStatus.setBackgroundDrawable(UiUtils.createPressedSelector(normalRect, pressedRect));
            isbnScore = (TextView) itemView.findViewById(R.id.search_result_book_item_view__isbn_score);
            onlineStatus = (TextView) itemView.findViewById(R.id.search_result_book_item_view__isbn_online_status);
        }

        public static TextView getIsbnScore(IsbnViewHolder holder) {
            return holder.isbnScore;
        }

        public static TextView getNoSubscriptionStatus(IsbnViewHolder holder) {
            return holder.noSubscriptionStatus;
        }

        public static TextView getSubscriptionStatus(IsbnViewHolder holder) {
            return holder.subscriptionStatus;
        }

        public static TextView getIsbnAuthor(IsbnViewHolder holder) {
            return holder.isbnAuthor;
        }

        public static TextView getIsbnName(IsbnViewHolder holder) {
            return holder.isbnName;
        }

        public static TextView getOnlineStatus(IsbnViewHolder holder) {
            return holder.onlineStatus;
        }

    }

    /**
     * Static accessors through which the anonymous listeners reach the adapter's listener and
     * handler.
     */
    public static OnKeywordClickListener getListener(SearchBookListAdapter adapter) {
        return adapter.listener;
    }

    public static Handler getHandler(SearchBookListAdapter adapter) {
        return adapter.mainHandler;
    }

    /**
     * Receives the text of a tapped label in a book row.
     */
    public interface OnKeywordClickListener {
        public void onKeywordClick(String text);
    }
}
