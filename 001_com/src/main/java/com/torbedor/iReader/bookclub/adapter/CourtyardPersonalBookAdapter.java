/*
 * Shows a person's books as a one-type list, each row with a cover, title and author, built on the
 * load-more list base. Tapping a row opens the book's detail page through the shared fragment
 * manager, using the book id as a string.
 */
package com.torbedor.iReader.bookclub.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;

import courtyard.BookItem;

import avatar.AvatarLoader;

public class CourtyardPersonalBookAdapter extends BaseRVLoadMoreAdapter<BookItem> {

    public CourtyardPersonalBookAdapter(Activity context) {
        super(context);
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view; every row uses this single layout, since getItemType
        // always returns 0.
        View view = getActivity2().getLayoutInflater().inflate(R.layout.courtyard_personal_book_list_item_layout, null);
        return BaseRVHolder.create(getActivity2(), view);
    }

    @Override
    public BookItem createLoadMoreBean() {
        return new BookItem();
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {
        final BookItem book = getItems().get(position);
        ImageView cover = (ImageView) holder.getView(R.id.book_cover);
        TextView name = (TextView) holder.getView(R.id.book_name);
        TextView authorName = (TextView) holder.getView(R.id.author_name);
        // Shows the default cover until the cover URL loads, or in its place if it fails.
        AvatarLoader.load(cover, book.coverUrl, R.drawable.store_item_book_default_cover);
        name.setText(book.bookName);
        authorName.setText(book.authorName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookDetail(book);
            }
        });
    }

    private void showBookDetail(BookItem book) {
        // Only the id, cover and name are passed; the remaining arguments are null or false.
        BookStoreFragmentManager.getInstance().openBookDetail(String.valueOf(book.bookId), book.coverUrl, book.bookName, null, false, null);
    }
}
