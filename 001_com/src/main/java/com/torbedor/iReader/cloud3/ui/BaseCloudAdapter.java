/*
 * Provides the shared list adapter behind the cloud book lists. It inflates and caches a row
 * holder, hands per-row content to bindView in subclasses, and tracks a multi-select state. The
 * books list is held by reference; removeBooks, removeBook and setBooks change it and then call
 * notifyDataSetChanged. Selection flags live on each BookEntry, and two counters summarize them;
 * each selection change ends in notifySelectionChanged, which reports the counts to the
 * SelectionListener. That listener also receives row clicks and changes in whether the list is
 * empty. Subclasses override bindButton, onDeleteFinished and addToBookshelf, which do nothing
 * here.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.IAlreBexStatus;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.util2.StringUtil;
import sync.BookEntry;

public abstract class BaseCloudAdapter<T extends BookEntry> extends BaseAdapter {
    /**
     * Held by reference, not copied, so removals here also change the list passed to setBooks.
     */
    public List<T> books;

    public View.OnLongClickListener longClickListener;

    public Context context;
    public boolean reserved;

    /**
     * One formatter and one Date are shared by every row, so each bind sets the date and formats
     * it before moving on.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Date date = new Date();
    /**
     * Filled with the display metrics in the constructor; AlreBexAdapter reads widthPixels from
     * it.
     */
    public DisplayMetrics metrics = new DisplayMetrics();

    /**
     * When true, rows show checkboxes and createOrBindView removes the long-click listener.
     */
    public boolean selectMode;
    /**
     * Both counts are kept in step with the mSelect flags by toggleSelection, selectAll,
     * clearSelection and recountSelection.
     */
    public int selectedCount;
    public int selectedInBookshelfCount; //选中的并且已加入书架的album个数
    public SelectionListener listener;

    public BaseCloudAdapter(Context context) {
        this.context = context;
        // padding is 20dp converted to pixels for this context.
        padding = Util.dipToPixel2(context, 20);
        APP.getMetrics(metrics);
    }

    public int padding;

    /**
     * Builds a ViewHolder only for a new view; a recycled view gets its holder back from the
     * tag_key tag.
     */
    public View createOrBindView(int position, T item, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cloud_store_item, null);
            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.authorView = (TextView) convertView.findViewById(R.id.alreBexAuthor);
            holder.nameView = (TextView) convertView.findViewById(R.id.alreBexName);
            holder.statusView = (TextView) convertView.findViewById(R.id.alreBexStatus);
            holder.timeView = (TextView) convertView.findViewById(R.id.alreBexTime);
            holder.cover = (ImageView) convertView.findViewById(R.id.alreBexCover);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectBox);
            holder.includeLayout = convertView.findViewById(R.id.tvinclude);
            holder.discountBuyView = (TextView) convertView.findViewById(R.id.cloud_discount_buy);
            holder.arrowNextView = convertView.findViewById(R.id.cloud_arrow_next);
            holder.voiceIconView = convertView.findViewById(R.id.cover_voice_icon);
            holder.tipView = (TextView) convertView.findViewById(R.id.alreBexTip);
            Bitmap defaultCover = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);

            // Every new row's cover is a DrawableCover holding the default bitmap, and subclass
            // binding relies on this before it loads covers.
            DrawableCover cover = new DrawableCover(context, null, defaultCover, null, -1);
            holder.cover.setImageDrawable(cover);

            // The holder uses a keyed tag because the plain tag is overwritten with the item
            // below.
            convertView.setTag(R.id.tag_key, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_key);
        }

        // A null item returns the view unbound, with its holder still attached.
        if (item == null) {
            return convertView;
        }

        bindView(holder, item);

        convertView.setBackgroundResource(R.drawable.bg_water_wave_rectangle);
        convertView.setTag(item);
        // The position is tagged on the row and on its clickable children so click handlers can
        // recover it.
        convertView.setTag(R.id.cloud_item_position, position);
        holder.cover.setTag(R.id.cloud_item_position, position);
        holder.statusView.setTag(R.id.cloud_item_position, position);
        holder.discountBuyView.setTag(R.id.cloud_item_position, position);

        if (!selectMode) {
            convertView.setOnLongClickListener(longClickListener);
        } else {
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }

    /**
     * Fills the holder's views for one item; it runs on every getView call that has an item.
     */
    public abstract void bindView(final ViewHolder holder, final T item);

    public void notifySelectionChanged() {
        if (listener == null) {
            return;
        }

        listener.onSelectionChanged(selectedCount, selectedInBookshelfCount);
    }

    public void clearSelection() {
        selectedCount = 0;
        selectedInBookshelfCount = 0;
        if (books != null && books.size() > 0) {
            int len = books.size();
            for (int i = 0; i < len; i++) {
                books.get(i).mSelect = false;
            }

            notifyDataSetChanged();
        }

        notifySelectionChanged();
    }

    public void bindButton(TextView button, T item) {
    }

    public void toggleSelection(T album) {
        // Flips the flag and adjusts the counts using the item's shelf flag at this moment; for
        // example, selecting a shelved book raises both counts by 1. recountSelection rebuilds
        // both counts if the shelf flags have changed in the meantime.
        boolean select = album.mSelect = !album.mSelect;
        if (select) {
            selectedCount++;
            selectedInBookshelfCount += album.mIsInBookShelf ? 1 : 0;
        } else {
            selectedCount--;
            selectedInBookshelfCount -= album.mIsInBookShelf ? 1 : 0;
        }
        notifySelectionChanged();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, including every position when books is null, return null instead
        // of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads books directly, unlike getItem, so the position must be in range.
        return createOrBindView(position, books.get(position), convertView);
    }

    public void showRemoveDialog() {
        // Only which == 11 runs onDeleteFinished and logs tg 1; every other button logs tg 2.
        APP.showDialog(APP.getString(R.string.remove_book), APP.getString(R.string.file_delete), new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                if (which == 1) {
                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("tg", String.valueOf(2));
                    BEvent.event("cldshel_bkDel", map);
                } else if (which == 11) {
                    onDeleteFinished();
                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("tg", String.valueOf(1));
                    BEvent.event("cldshel_bkDel", map);
                } else {
                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("tg", String.valueOf(2));
                    BEvent.event("cldshel_bkDel", map);
                }
            }
        }, null);
    }

    public void onDeleteFinished() {
    }

    /**
     * Takes comma-separated row indices in ascending order, such as "0,2", and removes from the
     * last one back so earlier removals do not shift later indices: index 2 goes first, then index
     * 0.
     */
    public void removeBooks(String deleteRows) {
        if (!StringUtil.isBlank(deleteRows)) {

            String[] rows = deleteRows.split(",");
            if (rows != null && rows.length > 0 && books != null) {
                try {
                    for (int i = rows.length - 1; i >= 0; i--) {
                        books.remove(Integer.parseInt(rows[i]));
                    }
                    if (listener != null) {
                        boolean empty = false;
                        if (books.size() == 0) {
                            empty = true;
                        }

                        listener.onEmptyChanged(empty);
                    }
                } catch (Throwable e) {
                    // Parse or index errors are only logged. Rows removed before the error stay
                    // removed, and the finally block still refreshes the list.
                    LOG.e(e);
                } finally {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes by equals, and only reports emptiness and refreshes when something was actually
     * removed.
     */
    public void removeBook(T book) {
        if (books == null || books.size() <= 0) {
            return;
        }

        boolean removed = books.remove(book);
        if (removed) {
            if (listener != null) {
                boolean empty = false;
                if (books.size() == 0) {
                    empty = true;
                }

                listener.onEmptyChanged(empty);
            }

            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        selectedCount = 0;
        selectedInBookshelfCount = 0;
        if (books != null && books.size() > 0) {
            int len = books.size();
            for (int i = 0; i < len; i++) {
                T album = books.get(i);
                album.mSelect = true;
                selectedCount++;
                selectedInBookshelfCount += album.mIsInBookShelf ? 1 : 0;
            }

            notifyDataSetChanged();
        }

        notifySelectionChanged();
    }

    public void addToBookshelf(CloudFragment.BookShelfAddListener listener) {
    }

    /**
     * Takes a raw list; its elements are treated as T by every later access.
     */
    public void setBooks(List list) {
        this.books = list;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds both counts from the mSelect and mIsInBookShelf flags, for example after the flags
     * were changed outside toggleSelection.
     */
    public void recountSelection() {
        selectedCount = 0;
        selectedInBookshelfCount = 0;
        if (books != null && books.size() > 0) {
            int len = books.size();
            for (int i = 0; i < len; i++) {
                T album = books.get(i);
                if (album.mSelect) {
                    selectedCount++;
                    selectedInBookshelfCount += album.mIsInBookShelf ? 1 : 0;
                }
            }

            notifyDataSetChanged();
        }

        notifySelectionChanged();
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    public List<T> getBooks() {
        return books;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setStatusListener(IAlreBexStatus stateListener) {
        this.statusListener = stateListener;
    }

    public IAlreBexStatus statusListener;

    /**
     * Shared click handler for the status buttons. It forwards the click, then needs the item
     * stored as the view's plain tag and stops if there is none. After the status listener runs,
     * the button is rebound so its label shows any status change.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v);
            }

            T item = (T) v.getTag();
            if (item == null) {
                return;
            }

            if (statusListener != null) {
                statusListener.onEventChangeStatus(v);
            }

            bindButton((TextView) v, item);

        }
    };

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public class ViewHolder {
        /**
         * When a keyword is set, every occurrence of CloudPresenter.keyword in the text is
         * replaced by the formatted search string, and the result is shown as HTML.
         */
        public void setAuthor(String author, String keyword) {
            if (authorView == null)
                return;

            if (TextUtils.isEmpty(author)) {
                authorView.setText("");
            } else if (TextUtils.isEmpty(keyword)) {
                authorView.setText(author);
            } else {
                String source = author.replace(CloudPresenter.keyword, String.format(APP.getString(R.string.cloud_search_text), CloudPresenter.keyword));
                authorView.setText(Html.fromHtml(source));
            }
        }

        /**
         * Applies the same highlighting as setAuthor, but to nameView.
         */
        public void setBookName(String bookName, String keyword) {
            if (authorView == null)
                return;

            if (TextUtils.isEmpty(bookName)) {
                nameView.setText("");
            } else if (TextUtils.isEmpty(keyword)) {
                nameView.setText(bookName);
            } else {
                String source = bookName.replace(CloudPresenter.keyword, String.format(APP.getString(R.string.cloud_search_text), CloudPresenter.keyword));
                nameView.setText(Html.fromHtml(source));
            }
        }

        public View itemView;
        public TextView authorView;
        public TextView nameView;
        public TextView statusView;
        public TextView timeView;
        public ImageView cover;
        public CheckBox selectBox;
        public View includeLayout;
        public TextView discountBuyView;
        public View arrowNextView;
        public View voiceIconView;
        public TextView tipView;
        /**
         * Key of the cover this row currently expects; the async image callbacks compare against
         * it before drawing.
         */
        public String coverKey;
    }

    /**
     * Callbacks to the hosting screen for row clicks, changes in the selection counts, and whether
     * the list has become empty.
     */
    public interface SelectionListener {
        public void onItemClick(View v);

        public void onSelectionChanged(int total, int alreadyInBookshelfCount);

        public void onEmptyChanged(boolean empty);
    }
}
