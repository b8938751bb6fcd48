/*
 * Shows a list of SaveMoneyBook entries in a RecyclerView, each row with a cover image, a
 * saved-amount line and a book name. The adapter keeps the list it was given. updateBooks refills
 * that same list and getItemCount reads it, counting null as empty. onCreateViewHolder inflates
 * one row layout, and BookViewHolder caches its three child views. onBindViewHolder sets padding
 * by position, shows a default cover, asks the image loader for the real cover, and applies the
 * result only while the cover view is still tagged with the same book.
 */
package com.torbedor.iReader.bookshelf.SVipGuide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.MultiShapeView;

import java.util.ArrayList;
import java.util.List;

public class SVIPGuideBooksAdapter extends RecyclerView.Adapter<SVIPGuideBooksAdapter.BookViewHolder> {

    /**
     * updateBooks clears and refills this same list object, so a list passed to the constructor is
     * changed by that call too.
     */
    public List<SaveMoneyBook> books;

    public SVIPGuideBooksAdapter(List<SaveMoneyBook> books) {
        this.books = books;
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, int position) {
        final SaveMoneyBook book = books.get(position);
        int leftMargin = 0;
        int rightMargin = 0;
        // The outer gaps depend on list size and position. One book gets no padding. With two
        // books, the second gets 30dip on the left. With three or more, each gets 8dip on the
        // left, the first 16dip instead, and the last also 16dip on the right. For example, with 4
        // books: positions 1 and 2 are (8,0), position 0 is (16,0) and position 3 is (8,16).
        if (books.size() == 1) {
            leftMargin = 0;
            rightMargin = 0;
        } else if (books.size() == 2) {
            leftMargin = Util.dipToPixel2(30);
            rightMargin = 0;
            if (position == 0) {
                leftMargin = 0;
                rightMargin = 0;
            }
        } else {
            leftMargin = Util.dipToPixel2(8);
            rightMargin = 0;
            if (position == 0) {
                leftMargin = Util.dipToPixel2(16);
            }
            if (position == books.size() - 1) {
                rightMargin = Util.dipToPixel2(16);
            }

        }
        // Every branch sets both sides, so a recycled holder never keeps the spacing of its
        // previous position.
        holder.itemView.setPadding(leftMargin, 0, rightMargin, 0);
        // The default cover is set first so a recycled holder does not keep showing the previous
        // book's cover while the new one is requested.
        BookViewHolder.getCoverView(holder).setImageBitmap(BitmapFactory.decodeResource(BookViewHolder.getCoverView(holder).getResources(), R.drawable.cover_default_new));
        // The cover view is tagged with its book, so a late response for a book the holder no
        // longer shows is dropped; errors leave the default cover in place.
        BookViewHolder.getCoverView(holder).setTag(R.id.iv_cover, book);
        ZyImageLoader.getInstance().get(book.getCover(),new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String path,boolean isCache) {
                // The tag is compared by identity with the book captured at bind time. Null or
                // recycled bitmaps are also ignored.
                if (bitmap != null && !bitmap.isRecycled()
                        && BookViewHolder.getCoverView(holder).getTag(R.id.iv_cover) == book) {
                    BookViewHolder.getCoverView(holder).setImageBitmap(bitmap);
                }
            }
            @Override
            public void onError(Exception error, String imagePath,Drawable errorDrawable) {

            }
        }, 0, 0);
        // The format string from resources takes the long save_money value as its only argument.
        String content = String.format(holder.itemView.getContext().getString(R.string.format_svip_guide_book_save), book.getSave_money());
        BookViewHolder.getSaveMoneyView(holder).setText(content);
        BookViewHolder.getBookNameView(holder).setText(book.getName());
    }

    @NonNull
    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_svip_guide_list, null);
        return new BookViewHolder(view);
    }

    /**
     * A null argument leaves the current list untouched. No change notification is sent here.
     */
    public void updateBooks(List<SaveMoneyBook> newBooks) {
        if (newBooks != null) {
            if (books == null) {
                books = new ArrayList<>();
            }
            books.clear();
            books.addAll(newBooks);
        }
    }

    /**
     * Every position reports the same type, -1, so all rows share one view type and
     * onCreateViewHolder never branches on viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    /**
     * Looks up the three child views once per inflated row; the static getters only return these
     * fields.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        public final MultiShapeView coverView;
        public final TextView saveMoneyView;
        public final TextView bookNameView;

        public BookViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            saveMoneyView = itemView.findViewById(R.id.tv_save_money);
            bookNameView = itemView.findViewById(R.id.tv_book_name);
        }

        public static MultiShapeView getCoverView(BookViewHolder holder) {
            return holder.coverView;
        }

        public static TextView getBookNameView(BookViewHolder holder) {
            return holder.bookNameView;
        }

        public static TextView getSaveMoneyView(BookViewHolder holder) {
            return holder.saveMoneyView;
        }
    }

    public List<SaveMoneyBook> getBooks() {
        return books;
    }
}
