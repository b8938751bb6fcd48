/*
 * Binds price-reminder books to rows of a RecyclerView. setBooks copies a list into the adapter,
 * and onBindViewHolder fills each PriceRemindItem with cover, name, current price and reminder
 * price. It also wires two clicks: the button asks PriceRemindManager to read or buy, and the row
 * opens the book's url. Both clicks reach the activity through the presenter's view and do nothing
 * while that view is detached.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.bookshelf.ui.view.PriceRemindItem;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

import app.dorsara.PriceRemindPresenter;
import app.stat.EventTracker;
import app.bookshelf.PriceRemindManager;

/**
 * 功能描述：降价提醒列表适配器
 */
public class PriceRemindAdapter extends RecyclerView.Adapter<PriceRemindAdapter.PriceRemindViewHolder> {

    /**
     * Null until setBooks gets a non-null list; getItemCount reports 0 meanwhile.
     */
    public List<PriceRemindBook> books;
    public Context context;
    public PriceRemindPresenter presenter;

    public final PriceRemindItem createItemView() {
        PriceRemindItem itemView = new PriceRemindItem(context);
        // Full width and content height so each row spans the list.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        return itemView;
    }

    public PriceRemindAdapter(Context context, PriceRemindPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public PriceRemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PriceRemindViewHolder(createItemView());
    }

    @Override
    public void onBindViewHolder(PriceRemindViewHolder holder, int position) {
        final PriceRemindBook priceBook = books.get(position);
        if (priceBook == null) {
            return;
        }
        // The cover's tag records which URL the row currently wants; an empty pic clears both tag
        // and image so a recycled row shows no stale cover.
        if (TextUtils.isEmpty(priceBook.pic)) {
            holder.item.bookCover.setTag(null);
            holder.item.bookCover.onBitmapSet(null, false);
        } else {
            holder.item.bookCover.setTag(priceBook.pic);
            ZyImageLoader.getInstance().get(priceBook.pic, new ZyImageLoaderListener() {
                @Override
                public void onResponse(final Bitmap b, final String url, final boolean isImmediately) {
                    // A recycled holder may already be bound to another book, so a late response
                    // is applied only when its URL still equals the tag; the second argument is
                    // true when the bitmap did not arrive immediately.
                    if (b != null && !b.isRecycled() && holder.item.bookCover.getTag() != null && holder.item.bookCover.getTag() instanceof String &&
                            TextUtils.equals((String) holder.item.bookCover.getTag(), url)) {

                        holder.item.bookCover.onBitmapSet(b, !isImmediately);
                    }
                }

                @Override
                public void onError(Exception error, String url, Drawable errorDrawable) {
                    // The same tag check keeps an error for an old URL from blanking a newer
                    // cover.
                    if (holder.item.bookCover.getTag() instanceof String
                            && TextUtils.equals((String) holder.item.bookCover.getTag(), url)) {
                        holder.item.bookCover.onBitmapSet(null, false);
                    }
                }
            }, 0, 0);
        }

        // NaN counts as 0 and the cast truncates, so 12.9 shows as 12; 0 or less shows the free
        // text instead of a price.
        int currPrice = Float.isNaN(priceBook.price) ? 0 : (int) priceBook.price;
        holder.item.bookName.setText(priceBook.bookName);
        holder.item.curPrice.setText(currPrice > 0 ?
                context.getResources().getString(R.string.price_remind_cur_price, String.valueOf(currPrice)) :
                context.getResources().getString(R.string.chapter_free));

        int reminderPrice = Float.isNaN(priceBook.remindPrice) ? 0 : (int) priceBook.remindPrice;
        // A positive reminder price is shown with its value; otherwise a different text is shown
        // in a translucent grey.
        if (reminderPrice > 0) {
            holder.item.remindPrice.setTextColor(0xFFEEBB45);
            holder.item.remindPrice.setText(context.getResources().getString(R.string.price_remind_reduce_price, String.valueOf(reminderPrice)));
        } else {
            holder.item.remindPrice.setTextColor(0x59222222);
            holder.item.remindPrice.setText(context.getResources().getString(R.string.price_remind_has_reverse));
        }

        // A free book (price 0 after truncation) or an owned one gets the read label, readStr and
        // the "read" event; every other book gets the pay label, buyStr and "buy".
        final boolean isRead = currPrice <= 0 || priceBook.isAsset;
        holder.item.payButton.setText(isRead ? R.string.price_remind_readnow : R.string.price_remind_pay_now);

        holder.item.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps in quick succession are dropped.
                if (PluginRely.inQuickClick()) {
                    return;
                }
                // The string matching the chosen label must be non-empty, so a book without it
                // does nothing when clicked.
                if (priceBook != null && !TextUtils.isEmpty(isRead ? priceBook.readStr : priceBook.buyStr)
                        && PriceRemindAdapter.this.presenter != null
                        && PriceRemindAdapter.this.presenter.isViewAttached()) {

                    // The book id is passed as its decimal string.
                    PriceRemindManager.getInstance().requestReadBook(PriceRemindAdapter.this.presenter.getView().getActivity(),
                            "" + priceBook.bookId, isRead ? priceBook.readStr : priceBook.buyStr);
                    //统计点击阅读或购买
                    EventTracker.click_reduce_price(isRead ? "read" : "buy", priceBook.bookId + "", priceBook.bookName);
                }
            }
        });

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PluginRely.inQuickClick()) {
                    return;
                }
                // Without a url, presenter or attached view the row tap is ignored.
                if (priceBook == null || TextUtils.isEmpty(priceBook.url)
                        || PriceRemindAdapter.this.presenter == null
                        || !PriceRemindAdapter.this.presenter.isViewAttached()) {
                    return;
                }
                PluginRely.startActivityOrFragment(PriceRemindAdapter.this.presenter.getView().getActivity(), priceBook.url, null);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so one holder kind serves all positions.
        return -1;
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    public class PriceRemindViewHolder extends RecyclerView.ViewHolder {
        public PriceRemindItem item;

        public PriceRemindViewHolder(final View view) {
            super(view);
            // The cast holds because onCreateViewHolder always passes a PriceRemindItem.
            item = (PriceRemindItem) view;
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show; a null argument keeps the current contents. It does not notify, so the caller must
     * refresh, as updateBooks does.
     */
    public void setBooks(List<PriceRemindBook> books) {
        if (books != null) {
            if (this.books == null) {
                this.books = new ArrayList<>();
            }
            this.books.clear();
            this.books.addAll(books);
        }
    }

    /**
     * Returns the internal list itself, so callers that change its items change what the rows show
     * on the next refresh.
     */
    public List<PriceRemindBook> getBooks(){
        return  books;
    }

}
