/*
 * Adapts bookshelf entries into grid cells or list rows for a recycler view. Entries come from
 * BookshelfSyncManager when it has recommendations, and otherwise from a list supplied through
 * setItems. getItemViewType turns each entry's item type into a view type (grid, list, or the
 * special types 7, 8 and 9), and onCreateViewHolder builds the matching view in code.
 * onBindViewHolder lets shouldBindItem wire the special rows before bindGridItem or bindListItem
 * fills covers and text. Edit-mode selection lives in the ShelfCache singleton, keyed by book id;
 * the selection methods add or remove books there and call notifyDataSetChanged so the binders
 * redraw check states.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util5.BitmapUtils;

import shelfholder.BookHolder;

import app.bookshelf.BookshelfSyncManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorBookShelf;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.tools.Util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bookshelf.listener.FolderDrawable;
import app.bookshelf.listener.SelectableItems;
import app.bookshelf.listener.ShelfItem;

import grid.FoldableGridAdapter;
import ye.OnBookClickListener;

import app.stat.EventTracker;

import app.shelf.update.BookshelfUpgradeManager;

/**
 * Serves as FoldableGridAdapter, SelectableItems and OnBookClickListener at once; both binders
 * register this adapter as the click listener of folder cells.
 */
public class AdapterGridList extends AbsRemindAdapter implements FoldableGridAdapter, SelectableItems, OnBookClickListener {

    /**
     * Used to build every view, except the children of the type-9 placeholder, which are created
     * with the application context.
     */
    public Context                               context;

    //当前移动到的item位置
    public int                                   selectedPosition = -100;
    public int                                   invalidPosition  = -1;
    /**
     * Holds TYPE_GRID (0) or TYPE_LIST (1) and is also the view type of every ordinary entry, so a
     * change only reaches rows that are created or rebound afterwards; the special rows read it
     * when built, which fixes their margins at creation.
     */
    public int                                   displayMode      = 0;
    /**
     * 没有推荐列表时显示的书架数据
     */
    public List<BookshelfSyncManager.ShelfItem> shelfItems;
    /**
     * Types 7, 8 and 9 are taken straight from the entry's item type, so they share a numbering
     * space with these two constants and must not collide with them.
     */
    public static final int                      TYPE_GRID        = 0;
    public static final int                      TYPE_LIST        = 1;

    /**
     * Only stores the context; data arrives through setItems or BookshelfSyncManager, and
     * displayMode starts as grid.
     */
    public AdapterGridList(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSelected(int position) {
        // Item types 1, 2 and 3 count as selectable; any other type, a null entry or a null item
        // gives false.
        BookshelfSyncManager.ShelfItem entry = getEntry(position);
        ShelfItem item = entry == null ? null : entry.item;
        return item != null && (item.type == 1 || item.type == 3 || item.type == 2);
    }

    /**
     * Flips a whole folder: if any non-null book in it is missing from ShelfCache, every non-null
     * book is added; otherwise every one is removed. For a folder of three with two chosen, the
     * first pass finds the third unchosen, so all three end up chosen, and a second call then
     * removes all three. An empty key, or a folder with no books, changes nothing.
     */
    @Override
    public void toggleSelectAll(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The folder's books are looked up by the same key the binders use, the folder item's
        // name.
        CopyOnWriteArrayList<BookHolder> items = BookshelfSyncManager.getInstance().getFolderBooksByKey(key);
        int n = items == null ? 0 : items.size();
        boolean add = false;
        // This first pass only decides the direction, stopping at the first book not in the cache.
        for (int i = 0; i < n; i++) {
            BookHolder info = items.get(i);
            if (info != null && !ShelfCache.getInstance().containsBook(info.id)) {
                add = true;
                break;
            }
        }
        // Set only when ShelfCache reports a real change, so re-adding books that are already
        // chosen neither logs an event nor refreshes.
        boolean changed = false;
        for (int i = 0; i < n; i++) {
            BookHolder info = items.get(i);
            if (info == null) continue;

            boolean result = add ? ShelfCache.getInstance().addBook(info) : ShelfCache.getInstance().removeBook(info);

            if (result && !changed) {
                changed = true;
            }
        }

        // The choose_file event is logged only when selecting, not when clearing, and the whole
        // data set is redrawn rather than one row.
        if (changed) {
            if (add) {
                EventTracker.click_bookshelf_event("choose_file", "", "", "", "", "edit");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reports whether a row is fully chosen. A folder counts only when every non-null book in it
     * is in ShelfCache, so an empty folder reports true; a book row reports its own membership;
     * anything else reports false.
     */
    @Override
    public boolean isEditable(int position) {
        BookshelfSyncManager.ShelfItem entry = getEntry(position);
        if (entry != null) {
            if (BookshelfSyncManager.isFolderItem(entry)) {
                CopyOnWriteArrayList<BookHolder> items = BookshelfSyncManager.getInstance().getFolderBooksByKey(entry.item.name);
                int n = items == null ? 0 : items.size();
                int i = 0;
                boolean selected = true;
                // Stops at the first book missing from the cache: with books A, B and C where only
                // A and C are chosen, the result is false after checking B.
                while (i < n) {
                    BookHolder info = items.get(i);
                    if (info != null && !ShelfCache.getInstance().containsBook(info.id)) {
                        selected = false;
                        break;
                    }
                    i++;
                }
                return selected;
            }
            if (entry.book != null) {
                return ShelfCache.getInstance().containsBook(entry.book.id);
            }
        }
        return false;
    }

    /**
     * Applies one given checked state to a row: for a folder each book is added or removed on its
     * own, and for any other row entry.book is. Unlike toggleSelectAll, the caller picks the
     * direction and no event is logged.
     */
    @Override
    public void setItemChecked(int position, boolean checked) {
        BookshelfSyncManager.ShelfItem entry = getEntry(position);
        if (entry == null) {
            return;
        }
        boolean changed = false;
        if (BookshelfSyncManager.isFolderItem(entry)) {
            CopyOnWriteArrayList<BookHolder> items = BookshelfSyncManager.getInstance().getFolderBooksByKey(entry.item.name);
            int n = items == null ? 0 : items.size();
            for (int i = 0; i < n; i++) {
                BookHolder info = items.get(i);
                if (info == null) {
                    continue;
                }
                boolean result = checked ? ShelfCache.getInstance().addBook(info) : ShelfCache.getInstance().removeBook(info);
                // Becomes true if at least one book's membership actually moved, so checking an
                // already fully chosen folder skips the refresh.
                if (result) {
                    changed = true;
                }
            }
        } else {
            changed = checked ? ShelfCache.getInstance().addBook(entry.book) :
                    ShelfCache.getInstance().removeBook(entry.book);
        }

        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Always null; rows are reached through getEntry instead.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Reads the entry straight from BookshelfSyncManager.getItemAt, not through getEntry, so
     * shelfItems is not consulted here. Item types 7, 8 and 9 become view types of their own;
     * everything else, a missing entry included, follows displayMode.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_GRID;
        BookshelfSyncManager.ShelfItem item = BookshelfSyncManager.getInstance()
                .getItemAt(position);
        if (item != null && item.item != null) {
            if (item.item.type == 7) {
                type = 7;
            } else if (item.item.type == 8) {
                type = 8;
            } else if (item.item.type == 9) {
                type = 9;
            } else {
                type = displayMode;
            }
        } else {
            type = displayMode;
        }
        return type;
    }

    /**
     * When shouldBindItem returns false the row is one of the special types and has been handled
     * there, so neither the cover binders nor the base class bind it. A grid row whose view is not
     * a BookImageView is skipped as well, base binding included.
     */
    @Override
    public void onBindViewHolder(@NonNull RemindViewHolder holder, int position) {
        BookshelfSyncManager.ShelfItem entry = getEntry(position);
        ShelfItem item = entry == null ? null : entry.item;
        if (shouldBindItem(holder.itemView, entry, position)) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_LIST) {
                bindListItem(entry, item, (RelativeLayout) holder.itemView, position);
            } else {
                if (!(holder.itemView instanceof BookImageView)) {
                    return;
                }
                BookImageView iv = (BookImageView) holder.itemView;
                bindGridItem(entry, item, iv, position);
            }
            // The base-class binding runs after the cover is bound, and only for list and grid
            // rows.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Acts only on book rows (item type 1); folders and other rows are ignored. The entry and its
     * position are passed on to SensorBookShelf.getBookshelfContent.
     */
    public void openBookAt(int position) {
        BookshelfSyncManager.ShelfItem entry = getEntry(position);
        ShelfItem item = (entry == null) ? null : entry.item;
        if ((item != null) && (item.type == 1)) {
            SensorBookShelf.getBookshelfContent(entry, position);
        }
    }

    /**
     * The position doubles as the id, so ids move with positions; the check-box listener in
     * bindListItem therefore passes the same number twice.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return computeItemCount();
    }

    /**
     * With recommendations the manager's count is used as is; otherwise the local list's size, but
     * never below one. A null or empty list gives 1, a slot whose getEntry result is null and
     * which the binders make invisible; a list of five gives 5.
     */
    public int computeItemCount() {
        if (BookshelfSyncManager.getInstance().hasRecommend()) {
            return BookshelfSyncManager.getInstance().getItemCount();
        }
        int n = shelfItems == null ? 0 : shelfItems.size();
        return n == 0 ? 1 : n;
    }

    /**
     * Uses the same source choice as computeItemCount. The local list is bounds-checked and gives
     * null outside it, while positions go to the manager's getItemAt unchecked.
     */
    public final BookshelfSyncManager.ShelfItem getEntry(int position) {
        if (BookshelfSyncManager.getInstance().hasRecommend()) {
            return BookshelfSyncManager.getInstance().getItemAt(position);
        }
        if (shelfItems != null && position >= 0 && position < shelfItems.size()) {
            return shelfItems.get(position);
        }
        return null;
    }

    /**
     * Builds the 88dp list row in code. bindListItem later finds each child by the ids set here,
     * so those ids have to stay in step with it.
     */
    public View createListItemView() {
        RelativeLayout root = new RelativeLayout(context);
        root.setId(R.id.id_book_shelf_list_item);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(88)));
        //cover
        BookImageView iv = new BookImageView(context);
        // Shelf mode 1 is set on the list cover; grid cells built in onCreateViewHolder never call
        // setShelfMode.
        iv.setShelfMode(1);
        RelativeLayout.LayoutParams covlayoutParams = new RelativeLayout.LayoutParams(
                Util.dipToPixel2(76),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iv.setId(R.id.iv_item_view_list);
        covlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 9dp downward shift is a view property, not a layout param, so it survives the new
        // LayoutParams that bindListItem assigns on every bind.
        iv.setTranslationY(Util.dipToPixel2(9));
        iv.setLayoutParams(covlayoutParams);
        root.addView(iv);
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvlayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_item_view_list);
        tvlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvlayoutParams.leftMargin = Util.dipToPixel2(4);
        // The 60dp right margin keeps the text clear of the 28dp check box and its 6dp margin at
        // the right edge.
        tvlayoutParams.rightMargin = Util.dipToPixel2(60);
        root.addView(textContainer, tvlayoutParams);
        //text bookname
        TextView name = new TextView(context);
        name.setMaxLines(1);
        name.setTextColor(0xFF181A22);
        name.setText("");
        name.setTextSize(16);
        name.setId(R.id.id_tv_book_name);
        name.setEllipsize(TextUtils.TruncateAt.END);
        textContainer.addView(name);
        //text chapter name
        TextView author = new TextView(context);
        author.setMaxLines(1);
        author.setTextColor(0x59181A22);
        author.setTextSize(12);
        author.setId(R.id.id_tv_chapter_name);
        author.setPadding(0, Util.dipToPixel2(4), 0, 0);
        textContainer.addView(author);
        //text desc
        TextView desc = new TextView(context);
        desc.setMaxLines(1);
        desc.setTextColor(0x59181A22);
        desc.setTextSize(12);
        desc.setId(R.id.id_tv_desc);
        desc.setPadding(0, Util.dipToPixel2(4), 0, 0);
        textContainer.addView(desc);
        //check box
        ImageView check = new ImageView(context);
        // The check box and the serial badge share the same right-edge position; bindListItem
        // shows whichever applies by toggling visibility.
        check.setId(R.id.id_iv_book_select);
        // covlayoutParams is reassigned to fresh objects for the check and the badge, so the
        // cover's params are left as they were.
        covlayoutParams = new RelativeLayout.LayoutParams(
                Util.dipToPixel2(28), Util.dipToPixel2(28));
        covlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        covlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        covlayoutParams.rightMargin = Util.dipToPixel2(6);
        root.addView(check, covlayoutParams);
        //serial icon
        ImageView serial = new ImageView(context);
        serial.setId(R.id.id_iv_book_serial);
        serial.setImageResource(R.drawable.cover_serial_list);
        covlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        covlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        covlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        covlayoutParams.rightMargin = Util.dipToPixel2(6);
        root.addView(serial, covlayoutParams);
        // The row itself takes no clicks; the check box gets its own listener in bindListItem.
        root.setClickable(false);
        return root;
    }

    /**
     * Builds the rows for item type 7 (a divider and the guess-you-like heading), type 8 (a
     * bookstore prompt with an arrow) and type 9 (an empty-shelf placeholder with a button). Any
     * other type returns null, which onCreateViewHolder never asks for.
     */
    public final View createSpecialView(int viewType) {
        View view = null;
        if (viewType == 7) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(
                    R.color.color_bookshelf_divide_line));
            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lineParam.rightMargin = lineParam.leftMargin = Util.dipToPixel2(10);
            // Margins follow displayMode at creation time: grid gives 10dp above the line and 40dp
            // above the heading with no bottom margin; list gives 16dp, 24dp and a 16dp bottom
            // margin.
            lineParam.topMargin = displayMode == TYPE_GRID ? Util.dipToPixel2(10) :
                    Util.dipToPixel2(16);
            container.addView(line, lineParam);
            TextView recommend = new TextView(context);
            recommend.setText(R.string.bookshelf_guess_you_like);
            recommend.setTextColor(context.getResources().getColor(
                    R.color.color_bookshelf_guess_like));
            recommend.setTextSize(16);
            LinearLayout.LayoutParams recommendParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recommendParam.leftMargin = Util.dipToPixel2(10);
            recommendParam.topMargin = Util.dipToPixel2(
                    displayMode == TYPE_GRID ? 40 : 24);
            if (displayMode != TYPE_GRID) {
                recommendParam.bottomMargin = Util.dipToPixel2(16);
            }
            container.addView(recommend, recommendParam);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = container;
        } else if (viewType == 8) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER);
            TextView gobookstoretxt = new TextView(context);
            gobookstoretxt.setText(R.string.bookshelf_bookstore_find);
            gobookstoretxt.setTextColor(context.getResources().getColor(
                    R.color.color_bookshelf_gobookstore));
            gobookstoretxt.setTextSize(13);
            gobookstoretxt.setGravity(Gravity.CENTER);
            // Keeps the text's own side padding and adds 17dp above and below, which sets the
            // row's height, since the container wraps its content.
            gobookstoretxt.setPadding(gobookstoretxt.getPaddingLeft(),
                    Util.dipToPixel2(17),
                    gobookstoretxt.getPaddingRight(),
                    Util.dipToPixel2(17));

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(gobookstoretxt, textParams);
            ImageView gobookstoreimg = new ImageView(context);
            gobookstoreimg.setBackground(context.getResources().getDrawable(
                    R.drawable.icon_gobookstore_arrow));
            gobookstoreimg.setPadding(Util.dipToPixel2(2), 0, 0, 0);
            container.addView(gobookstoreimg);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = container;
        } else if (viewType == 9) {
            // The placeholder's views are created with the application context, while its colors
            // and strings are still read through the adapter's context.
            LinearLayout container = new LinearLayout(APP.getAppContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            ImageView imgBook = new ImageView(APP.getAppContext());
            imgBook.setImageResource(R.drawable.bookshelf_no_book_img);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Util.dipToPixel2(APP.getAppContext(), 150),
                    Util.dipToPixel2(APP.getAppContext(), 100));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(imgBook, params);
            TextView txt = new TextView(APP.getAppContext());
            txt.setTextColor(context.getResources().getColor(
                    R.color.color_common_text_tertiary));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            txt.setText(R.string.alrebex_none);
            txt.setGravity(Gravity.CENTER);
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Util.dipToPixel2(APP.getAppContext(), 16);
            container.addView(txt, params);
            // button
            TextView txtBooks = new TextView(APP.getAppContext());
            // shouldBindItem looks the button up by this id to attach its click handler, so the id
            // ties the two methods together.
            txtBooks.setId(R.id.feed_empty_go_bookstore);
            txtBooks.setBackgroundResource(R.drawable.splash_btn_bg);
            int[] colors = new int[]{
                    context.getResources().getColor(
                            R.color.color_fffcfcfc), context.getResources().getColor(R.color.colorAccent)};
            // ColorStateList picks the first state set that matches, so the pressed entry must
            // come before the empty set, which matches every state and acts as the fallback color.
            int[][] states = new int[][]{
                    new int[]{
                            android.R.attr.state_pressed},
                    new int[]{}};
            ColorStateList colorlist = new ColorStateList(states, colors);
            txtBooks.setTextColor(colorlist);
            txtBooks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txtBooks.setText(
                    context.getResources().getString(R.string.go_bookcity));
            txtBooks.setGravity(Gravity.CENTER);
            params = new LinearLayout.LayoutParams(
                    Util.dipToPixel2(APP.getAppContext(), 160), Util.dipToPixel2(APP.getAppContext(), 30));
            params.topMargin = Util.dipToPixel2(APP.getAppContext(), 20);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = Util.dipToPixel2(40);
            container.addView(txtBooks, params);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = container;
        }
        return view;
    }

    /**
     * Handles the special rows and reports whether normal binding should go on: false for item
     * types 7, 8 and 9, true for everything else, a null entry or item included. Type 7 needs no
     * wiring; types 8 and 9 get click handlers here on every bind.
     */
    public final boolean shouldBindItem(View view, BookshelfSyncManager.ShelfItem entry, int position) {
        if (entry != null && entry.item != null) {
            int type =
                    entry.item.type;
            if (type == 7) {
                return false;
            } else if (type == 8) {
                if (view != null) {
                    // An exposure event is logged on each bind of the bookstore row, labelled with
                    // the grid or list word chosen by the current displayMode.
                    EventTracker.feedPushBookEvent("get_bookshelf_content", "1774", null,
                            displayMode == TYPE_GRID ? "宫格" : "列表", position);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click posts an app-wide message carrying the channel preference
                            // index. The click event re-reads the display mode through
                            // getDisplayMode at click time, while position is the one captured at
                            // bind.
                            Message msg = Message.obtain();
                            msg.what = 910041;
                            msg.arg1 = ChannelManager.getInstance()
                                    .getPreferenceIndex();
                            APP.sendMessage(msg);
                            EventTracker.feedPushBookEvent("click_bookshelf_content", "1775", null,
                                    getDisplayMode(AdapterGridList.this) == TYPE_GRID ? "宫格" : "列表", position);
                        }
                    });
                }
                return false;
            } else if (type == 9) {
                if (view != null) {
                    // The button is found by its id; if the view lacks it, no handler is attached.
                    View goBookCtiyTxt = view.findViewById(R.id.feed_empty_go_bookstore);
                    if (goBookCtiyTxt != null) {
                        goBookCtiyTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = Message.obtain();
                                // The button posts a different app-wide message, with arg1 set to
                                // 1.
                                msg.what = 1028756;
                                msg.arg1 = 1;
                                APP.sendMessage(msg);
                            }
                        });
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Maps view types to views: TYPE_LIST to the code-built row, 7 to 9 to createSpecialView, and
     * any other value, TYPE_GRID included, to a full-width BookImageView 172dp tall.
     */
    @NonNull
    @Override
    public RemindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType ==
                TYPE_LIST) {
            return new RemindViewHolder(createListItemView());
        } else if (viewType == 7) {
            return new RemindViewHolder(createSpecialView(viewType));
        } else if (viewType == 8) {
            return new RemindViewHolder(createSpecialView(viewType));
        } else if (viewType == 9) {
            return new RemindViewHolder(createSpecialView(viewType));
        } else {
            BookImageView iv = new BookImageView(context);
            iv.setId(R.id.iv_item_view);
            ViewGroup.LayoutParams iLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(172));
            iv.setLayoutParams(iLayoutParams);
            return new RemindViewHolder(iv);
        }
    }

    /**
     * Fills a grid cell from its entry: one cover for item types 1, 5 and 6, and up to four covers
     * for a folder (type 2); other types get only the background and content description. A null
     * item makes the cell invisible but keeps its space.
     */
    public final void bindGridItem(BookshelfSyncManager.ShelfItem entry, ShelfItem item, BookImageView iv, int position) {
        if (item == null) {
            iv.setVisibility(View.INVISIBLE);
            return;
        } else if (iv.getVisibility() == View.INVISIBLE) {
            iv.setVisibility(View.VISIBLE);
        }
        int type = item.type;
        BookHolder info = null;
        String contentDesc = "";

        // The background is set before branching, so every non-null item gets it, including types
        // neither branch handles.
        iv.setDrawableResource(R.drawable.bookshelf__folder_item_view__background);
        // book, add and operation items are all bound as a single cover
        if (type == 1 || type == 5 || type == 6) {
            if (type == 5) {
                iv.resetAnimOffsets();
                contentDesc = "bookshelf_plus_cover";
            } else {
                contentDesc = "bookshelf_ebook_cover";
            }
            // oldBid is the book the recycled view showed in its first slot, or -1 if none; it
            // decides whether the cover animation offsets restart.
            int oldBid = iv.getBookItem(0) == null ? -1 : iv.getBookItem(0).bookId;
            iv.clearBooks();
            iv.setEditable(false);
            iv.setFolder(false);
            if (entry.book != null) {
                info = entry.book;
                contentDesc += "/" + info.name;
                // Rebinding the same book keeps its animation offsets; a recycled view now showing
                // a different book restarts them.
                if (info.bookId != oldBid) {
                    iv.resetAnimOffsets();
                }
                BookSHUtil.refreshDownloadState(info);
                BookshelfUpgradeManager.getInstance().applyLabelIcon(info);
                iv.setBookInfo(info);
                // Name and description are drawn on the cover only in the theme reported by
                // isDefaultTheme2.
                if (BookshelfSyncManager.getInstance().isDefaultTheme2()) {
                    iv.setBookName(info.name);
                    iv.setDescText((info.desc));
                }
                // In either edit mode, books of type 13 are hidden, and others show Selected or
                // Edit according to ShelfCache, which also receives the bound holder through
                // updateBook.
                if (ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal
                        || ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {
                    if (info.type == 13) {
                        iv.setVisibility(View.INVISIBLE);
                    } else if (ShelfCache.getInstance().containsBook(info.id)) {
                        ShelfCache.getInstance().updateBook(info);
                        iv.setImageStatus(BookImageView.ImageStatus.Selected);
                    } else {
                        iv.setImageStatus(BookImageView.ImageStatus.Edit);
                    }
                } else {
                    iv.setImageStatus(BookImageView.ImageStatus.Normal);
                    // Leaving edit mode makes a type-13 book visible again, undoing the hide above
                    // on recycled views.
                    if (info.type == 13) {
                        iv.setVisibility(View.VISIBLE);
                    }
                }
                String pcfile = PATH.getBookCoverPath(info.path);
                // For book type 12, a cover path equal to PATH.getBookCoverPath(info.path) is
                // replaced with an empty string in this call only; the holder keeps its path,
                // unlike the folder branch below.
                String coverPath = (info.type == 12 && pcfile.equals(info.coverPath)) ? "" : info.coverPath;
                // Slot 10 holds the single cover; folders use slots 0 to 3.
                iv.bindBook(context, 10, BitmapUtils.getDefaultCover(info.type), coverPath, info.coverFlag,
                        false, info.isSerial, info.extraCoverFlag);
                iv.setHighlighted(type == 6);
            }
            // Type 6 logs an exposure event on every bind, with info null when the entry has no
            // book.
            if (type == 6) {
                EventTracker.feedPushBookEvent("get_bookshelf_content", "1774", info,
                        "宫格", position);
            }
        } else if (type == 2) {
            // Folder cells are editable, route clicks to this adapter with the folder name as
            // path, and are titled by a FolderDrawable. In either edit mode their status is Edit,
            // however many of their books are chosen.
            int oldBid = iv.getBookItem(0) == null ? -1 : iv.getBookItem(0).bookId;
            iv.clearBooks();
            iv.setEditable(true);
            iv.setFolder(true);
            iv.setClickPath(item.name);
            iv.setClickListener(this);
            FolderDrawable
                    fd = new FolderDrawable();
            fd.setTitle(item.name);
            iv.setFolderDrawable(fd);
            if (ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal
                    || ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {
                iv.setImageStatus(BookImageView.ImageStatus.Edit);
            } else {
                iv.setImageStatus(BookImageView.ImageStatus.Normal);
            }
            CopyOnWriteArrayList<BookHolder> items = BookshelfSyncManager.getInstance().getFolderBooksByKey(item.name);
            int n = items == null ? 0 : items.size();
            // The full folder size goes to setBookCount, even though at most four covers are
            // bound.
            iv.setBookCount(n);
            // stays true unless one of the first four covers is the previously shown book
            boolean coverChanged = true;
            int selectCnt = 0;
            // Walks every book to count the chosen ones but binds covers only for indexes 0 to 3.
            // A folder of six with two chosen gets count 6, four covers and pending count 2. A
            // null book is skipped, leaving its slot unbound.
            for (int i = 0; i < n; i++) {
                info = items.get(i);
                if (info == null) {
                    continue;
                }
                if (ShelfCache.getInstance().containsBook(info.id)) {
                    ShelfCache.getInstance().updateBook(info);
                    selectCnt++;
                }
                if (i <= 3) {
                    String pcfile = PATH.getBookCoverPath(info.path);
                    // Here the type-12 cover path is cleared on the BookHolder returned by the
                    // manager itself, so later binds of that same object see the empty path.
                    if (info.type == 12 && pcfile.equals(info.coverPath)) {
                        info.coverPath = "";
                    }
                    // If the previously shown first book is among the first four, say old id 42
                    // and the folder's third book is 42, coverChanged turns false and the offsets
                    // are kept.
                    if (oldBid == info.bookId) {
                        coverChanged = false;
                    }
                    BookSHUtil.refreshDownloadState(info);
                    BookshelfUpgradeManager.getInstance().applyLabelIcon(info);
                    iv.setBookInfo(info);
                }
                switch (i) {
                    case 0: {
                        iv.bindBook(context, 0, BitmapUtils.getDefaultCover(info.type), info.coverPath,
                                info.coverFlag, false, info.isSerial, info.extraCoverFlag);
                        break;
                    }
                    case 1: {
                        iv.bindBook(context, 1, BitmapUtils.getDefaultCover(info.type), info.coverPath,
                                info.coverFlag, false, info.isSerial, info.extraCoverFlag);
                        break;
                    }
                    case 2: {
                        iv.bindBook(context, 2, BitmapUtils.getDefaultCover(info.type), info.coverPath,
                                info.coverFlag, false, info.isSerial, info.extraCoverFlag);
                        break;
                    }
                    case 3: {
                        iv.bindBook(context, 3, BitmapUtils.getDefaultCover(info.type), info.coverPath,
                                info.coverFlag, false, info.isSerial, info.extraCoverFlag);
                        break;
                    }
                }
            }
            if (coverChanged) {
                iv.resetAnimOffsets();
            }
            // The pending count is the number of chosen books in the folder, counted over all of
            // them, not just the four shown.
            iv.setPendingCount(selectCnt);
            contentDesc = "bookshelf_folder_cover";
        }
        Util.setContentDesc(iv, contentDesc);
        // info is now the entry's book or the last non-null folder book. When it exists and is not
        // type 13, the cell is hidden if it sits at the hidden index and shown otherwise,
        // overriding visibility set above; an empty folder leaves info null and visibility
        // untouched.
        if (info != null && info.type != 13) {
            if (selectedPosition == position) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills a list row built by createListItemView: cover, title, description, chapter line, check
     * box and badge. It repeats the grid logic for covers and edit state, adds the text, and links
     * the check box to the cover's status.
     */
    public final void bindListItem(BookshelfSyncManager.ShelfItem entry, ShelfItem item, RelativeLayout parent, int position) {
        BookImageView iv = parent.findViewById(R.id.iv_item_view_list);
        TextView name = parent.findViewById(R.id.id_tv_book_name);
        TextView desc = parent.findViewById(R.id.id_tv_desc);
        TextView chapter_name = parent.findViewById(R.id.id_tv_chapter_name);
        ImageView check = parent.findViewById(R.id.id_iv_book_select);
        ImageView serial = parent.findViewById(R.id.id_iv_book_serial);
        // A null item hides the whole row, not just the cover.
        if (item == null) {
            parent.setVisibility(View.INVISIBLE);
            return;
        } else {
            parent.setVisibility(View.VISIBLE);
        }
        parent.setClickable(false);
        // Re-applies the cover's width and vertical centering on every bind.
        RelativeLayout.LayoutParams covlayoutParams = new RelativeLayout.LayoutParams(
                Util.dipToPixel2(76),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        covlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iv.setLayoutParams(covlayoutParams);
        // The badge and chapter line start hidden on each bind and later branches show them only
        // where they apply, so nothing carries over from a recycled row.
        if (serial != null) {
            serial.setVisibility(View.GONE);
        }
        if (chapter_name != null) {
            chapter_name.setVisibility(View.GONE);
        }
        int type = item.type;
        ImageView finalCheck = check;
        // The check's grandparent is expected to be the shelf view: the check sits in the row and
        // the row in AbsViewBookShelf. The click is forwarded as an item click with the position
        // captured at bind time; with any other parent, or with no listener, nothing happens.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent mV = v.getParent().getParent();
                if (mV instanceof AbsViewBookShelf) {
                    AbsViewBookShelf absViewBookShelf = (AbsViewBookShelf) mV;
                    AbsViewBookShelf.ShelfItemClickListener listener = absViewBookShelf.getItemClickListener();
                    if (listener == null) {
                        return;
                    }
                    listener.onItemClick(absViewBookShelf, v, position, getItemId(position));
                }
            }
        });
        // The cover reports status changes back here: Normal hides the check, Edit shows it with
        // bookshelf_edit_selected, and Selected shows it with bookshelf_edit_unselected.
        iv.setCoverBitmapStatus(new BookImageView.TemplateStatus() {
            @Override
            public void onStatusChanged(BookImageView.ImageStatus status) {
                if (status == BookImageView.ImageStatus.Normal) {
                    if (finalCheck != null) {
                        finalCheck.setVisibility(View.INVISIBLE);
                    }
                } else if (status == BookImageView.ImageStatus.Edit) {
                    if (finalCheck != null) {
                        finalCheck.setVisibility(View.VISIBLE);
                        finalCheck.setImageResource(R.drawable.bookshelf_edit_selected);
                    }
                } else if (status == BookImageView.ImageStatus.Selected) {
                    if (finalCheck != null) {
                        finalCheck.setVisibility(View.VISIBLE);
                        finalCheck.setImageResource(R.drawable.bookshelf_edit_unselected);
                    }
                }
            }

            // For folder rows the cover supplies its title and count text, which replace the row's
            // name and description; other rows ignore them. The result is true in every case.
            @Override
            public boolean checkCoverName(CharSequence str, CharSequence num) {
                if (type == 2) {
                    name.setText(str);
                    desc.setText(num);
                }
                return true;
            }
        });
        BookHolder info = null;
        String contentDesc = "";
        iv.setDrawableResource(R.drawable.bookshelf__folder_item_view__background);
        // book, add and operation items are all bound as a single cover
        if (type == 1 || type == 5 || type == 6) {
            if (type == 5) {
                iv.resetAnimOffsets();
                contentDesc = "bookshelf_plus_cover";
            } else {
                contentDesc = "bookshelf_ebook_cover";
            }
            // Same first-slot check as in the grid binder, deciding whether the animation offsets
            // restart.
            int oldBid = iv.getBookItem(0) == null ? -1 : iv.getBookItem(0).bookId;
            iv.clearBooks();
            iv.setEditable(false);
            if (entry.book != null) {
                info = entry.book;
                contentDesc += "/" + info.name;
                if (info.bookId != oldBid) {
                    iv.resetAnimOffsets();
                }
                BookSHUtil.refreshDownloadState(info);
                BookshelfUpgradeManager.getInstance().applyLabelIcon(info);
                iv.setBookInfo(info);
                String pcfile = PATH.getBookCoverPath(info.path);
                String coverPath = (info.type == 12 && pcfile.equals(info.coverPath)) ? "" : info.coverPath;
                iv.bindBook(context, 10, BitmapUtils.getDefaultCover(info.type), coverPath, info.coverFlag,
                        false, info.isSerial, info.extraCoverFlag);
                iv.setHighlighted(type == 6);
                if (name != null) {
                    name.setText(info.name);
                }
                // The badge is shown only in Normal mode. Serial books get the serial image at
                // once; others wait for the cover's tag listener, which picks a badge per tag and
                // hides it for NULL or any unlisted tag. If the front cover drawable is null, the
                // badge stays hidden.
                if (serial != null && ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Normal) {
                    if (info.isSerial) {
                        serial.setVisibility(View.VISIBLE);
                        serial.setImageResource(R.drawable.cover_serial_list);
                    } else {
                        BookCoverDrawable coverDrawable = iv.coverFront;
                        if (coverDrawable != null) {
                            coverDrawable.setTagListener(new BookCoverDrawable.TagListener() {
                                @Override
                                public void onTagChanged(BookCoverDrawable.Tagtype tagtype) {
                                    switch (tagtype) {
                                        case VIP_FREE:
                                            serial.setVisibility(View.VISIBLE);
                                            serial.setImageResource(R.drawable.cover_vip_free_list);
                                            break;
                                        case FREE:
                                            serial.setVisibility(View.VISIBLE);
                                            serial.setImageResource(R.drawable.cover_free_list);
                                            break;
                                        case LIMIT_FREE:
                                            serial.setVisibility(View.VISIBLE);
                                            serial.setImageResource(R.drawable.cover_limit_free_list);
                                            break;
                                        case SVIP_FREE:
                                            serial.setVisibility(View.VISIBLE);
                                            serial.setImageResource(R.drawable.cover_svip_free_list);
                                            break;
                                        case PRICE_REMIND:
                                            serial.setVisibility(View.VISIBLE);
                                            serial.setImageResource(R.drawable.cover_price_remind_list);
                                            break;
                                        case RECOMMEND:
                                            serial.setVisibility(View.VISIBLE);
                                            serial.setImageResource(R.drawable.cover_recommend_list);
                                            break;
                                        case NULL:
                                            serial.setVisibility(View.GONE);
                                            break;
                                        default:
                                            serial.setVisibility(View.GONE);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // In either edit mode the badge is hidden.
                    serial.setVisibility(View.GONE);
                }
                if (desc != null) {
                    // onBindViewHolder reaches this method only for TYPE_LIST rows, so listDesc is
                    // used whenever it is not empty, with desc as the fallback.
                    if (getItemViewType(position) == TYPE_LIST) {
                        if (!TextUtils.isEmpty(info.listDesc)) {
                            desc.setText(info.listDesc);
                        } else {
                            desc.setText(info.desc);
                        }
                    } else {
                        desc.setText(info.desc);
                    }
                    // The add row (type 5) hides both the description and the check in a list;
                    // other rows show both before setImageStatus below updates the check.
                    if (getItemViewType(position) == TYPE_LIST && type == 5) {
                        desc.setVisibility(View.INVISIBLE);
                        finalCheck.setVisibility(View.INVISIBLE);
                    } else {
                        desc.setVisibility(View.VISIBLE);
                        finalCheck.setVisibility(View.VISIBLE);
                    }
                }
                // Same edit-mode rule as the grid cell: type 13 hidden, otherwise Selected or Edit
                // from ShelfCache.
                if (ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal
                        || ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {
                    if (info.type == 13) {
                        iv.setVisibility(View.INVISIBLE);
                    } else if (ShelfCache.getInstance().containsBook(info.id)) {
                        ShelfCache.getInstance().updateBook(info);
                        iv.setImageStatus(BookImageView.ImageStatus.Selected);
                    } else {
                        iv.setImageStatus(BookImageView.ImageStatus.Edit);
                    }
                } else {
                    iv.setImageStatus(BookImageView.ImageStatus.Normal);
                    if (info.type == 13) {
                        iv.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The exposure event for type 6 carries the list label here rather than the grid one.
            if (type == 6) {
                EventTracker.feedPushBookEvent("get_bookshelf_content", "1774", info,
                        "列表", position);
            }
        } else if (type == 2) {
            int oldBid = iv.getBookItem(0) == null ? -1 : iv.getBookItem(0).bookId;
            iv.clearBooks();
            iv.setEditable(true);
            iv.setClickPath(item.name);
            iv.setClickListener(this);
            FolderDrawable
                    fd = new FolderDrawable();
            fd.setTitle(item.name);
            iv.setFolderDrawable(fd);
            if (ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal
                    || ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {
                iv.setImageStatus(BookImageView.ImageStatus.Edit);
            } else {
                iv.setImageStatus(BookImageView.ImageStatus.Normal);
            }
            CopyOnWriteArrayList<BookHolder> items = BookshelfSyncManager.getInstance().getFolderBooksByKey(item.name);
            int n = items == null ? 0 : items.size();
            iv.setBookCount(n);
            // The folder's name and a count text fill the two text lines; a folder of seven books
            // shows 共7本.
            if (name != null) {
                name.setText(item.name);
            }
            if (desc != null) {
                desc.setText("共" + n + "本");
            }
            // stays true unless one of the first four covers is the previously shown book
            boolean coverChanged = true;
            int selectCnt = 0;
            for (int i = 0; i < n; i++) {
                info = items.get(i);
                if (info == null) {
                    continue;
                }
                if (ShelfCache.getInstance().containsBook(info.id)) {
                    ShelfCache.getInstance().updateBook(info);
                    selectCnt++;
                }
                if (i <= 3) {
                    String pcfile = PATH.getBookCoverPath(info.path);
                    if (info.type == 12 && pcfile.equals(info.coverPath)) {
                        info.coverPath = "";
                    }
                    if (oldBid == info.bookId) {
                        coverChanged = false;
                    }
                    BookSHUtil.refreshDownloadState(info);
                    iv.setBookInfo(info);
                }
                switch (i) {
                    case 0: {
                        iv.bindBook(context, 0, BitmapUtils.getDefaultCover(info.type), info.coverPath,
                                info.coverFlag, false, info.isSerial, info.extraCoverFlag);
                        break;
                    }
                    case 1: {
                        iv.bindBook(context, 1, BitmapUtils.getDefaultCover(info.type), info.coverPath,
                                info.coverFlag, false, info.isSerial, info.extraCoverFlag);
                        break;
                    }
                    case 2: {
                        iv.bindBook(context, 2, BitmapUtils.getDefaultCover(info.type), info.coverPath,
                                info.coverFlag, false, info.isSerial, info.extraCoverFlag);
                        break;
                    }
                    case 3: {
                        iv.bindBook(context, 3, BitmapUtils.getDefaultCover(info.type), info.coverPath,
                                info.coverFlag, false, info.isSerial, info.extraCoverFlag);
                        break;
                    }
                }
            }
            // Unlike the grid cell, a list folder in edit mode turns Selected when at least one of
            // its books is chosen, overriding the Edit status set before the loop.
            if (ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal
                    || ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag) {
                if (selectCnt > 0) {
                    iv.setImageStatus(BookImageView.ImageStatus.Selected);
                } else {
                    iv.setImageStatus(BookImageView.ImageStatus.Edit);
                }
            }
            if (coverChanged) {
                iv.resetAnimOffsets();
            }
            iv.setPendingCount(selectCnt);
            contentDesc = "bookshelf_folder_cover";
        }
        Util.setContentDesc(iv, contentDesc);
        // Same hidden-index rule as the grid cell: the row's cover disappears at the index given
        // through setHiddenIndex.
        if (info != null && info.type != 13) {
            if (selectedPosition == position) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        }

        // The chapter line's size and text are set per type because rows are recycled: the add row
        // uses 16sp, so every other type has to put 12sp back.
        switch (type) {
            case 5:
                if (chapter_name != null) {
                    // The add row shows its prompt only in Normal mode; otherwise the line is
                    // invisible but keeps its space.
                    if (getItemViewType(position) == TYPE_LIST && ShelfCache.getInstance().
                            getShelfMode() == BookShelfFragment.ShelfMode.Normal) {
                        chapter_name.setText("添加更多好书");
                        chapter_name.setVisibility(View.VISIBLE);
                        chapter_name.setTextSize(16);
                    } else {
                        chapter_name.setVisibility(View.INVISIBLE);
                        chapter_name.setTextSize(16);
                    }
                }
                break;
            case 2:
                if (chapter_name != null) {
                    chapter_name.setTextSize(12);
                }
                break;
            case 1:
                if (chapter_name != null) {
                    chapter_name.setTextSize(12);
                }
                // Sets the check image directly for book rows in edit mode, using the same mapping
                // as the status listener above.
                if (info != null && (ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Edit_Normal
                        || ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Eidt_Drag)) {
                    if (info.type == 13) {
                        iv.setVisibility(View.INVISIBLE);
                    } else if (ShelfCache.getInstance().containsBook(info.id)) {
                        ShelfCache.getInstance().updateBook(info);
                        check.setImageResource(R.drawable.bookshelf_edit_unselected);
                    } else {
                        check.setImageResource(R.drawable.bookshelf_edit_selected);
                    }
                }
                // A book with a latest chapter shows it after a serial or finished prefix, so a
                // serial book shows 更新至 followed by the chapter; with no chapter the line stays
                // hidden from the reset above.
                if (info != null && chapter_name != null && !TextUtils.isEmpty(info.latestChapter)) {
                    String updatetime = info.isSerial ? "更新至 " : "已完结 ";
                    updatetime += info.latestChapter;
                    chapter_name.setText(updatetime);
                    chapter_name.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (chapter_name != null) {
                    chapter_name.setTextSize(12);
                }
                break;
        }
    }

    /**
     * Static accessor that the bookstore click handler uses to read the mode at click time.
     */
    public static int getDisplayMode(AdapterGridList adapterGridList) {
        return adapterGridList.displayMode;
    }

    /**
     * Both binders compare this index with the bound position; the initial -100 matches no
     * position, so nothing is hidden until it is set.
     */
    @Override
    public int getHiddenIndex() {
        return selectedPosition;
    }

    /**
     * Only stores the index; a cell changes once the caller triggers a rebind.
     */
    @Override
    public void setHiddenIndex(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Keeps the given list object itself, which is read only while the manager has no
     * recommendations; no refresh is triggered.
     */
    public void setItems(List<BookshelfSyncManager.ShelfItem> items) {
        shelfItems = items;
    }

    /**
     * Does not refresh; existing rows keep their layout until new view types are requested on
     * rebind.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
