/*
 * A RecyclerView adapter that lists books, each with a cover, title, author and checkbox, and
 * keeps the set of checked books keyed by book id up to maxSelectCount. setBookList swaps the
 * visible list, and only the first list it receives is kept as allBooks, which resetToAllBooks
 * restores. Because the selection is keyed by id, checked books stay checked when the visible list
 * changes. Each change to the selection, and each list load, posts one of two app message codes
 * depending on whether anything is selected. restoreSelection and exportSelection convert between
 * this adapter's BookItem and courtyard.BookItem for the selection.
 */
package com.torbedor.iReader.bookclub.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BookShelfSelectBookAdapter extends RecyclerView.Adapter<BaseRVHolder> {
    public Context                        context;
    public List<BookItem>                 displayedBooks;
    public List<BookItem>                 allBooks;
    /**
     * Keyed by mBookID, so a book stays checked across filtered lists. The insertion order of the
     * LinkedHashMap is the order exportSelection returns, and putting an id that is already
     * present keeps its original place.
     */
    public LinkedHashMap<Integer,BookItem> selectedBooks = new LinkedHashMap<>();
    /**
     * Default cap of nine. Checking a box while this many books are selected is undone in
     * onBindViewHolder.
     */
    public int                            maxSelectCount = 9;


    public BookShelfSelectBookAdapter(Activity context){
        this.context = context;
    }

    public void setMaxSelectCount(int maxSelectCount){
        this.maxSelectCount = maxSelectCount;
    }

    public void resetToAllBooks(){
        // allBooks is null until setBookList has run once, and in that case the adapter shows zero
        // rows.
        displayedBooks = allBooks;
        notifyDataSetChanged();
    }

    public void setBookList(List<BookItem> bookItems){
        displayedBooks = bookItems;
        // Only the first list passed in becomes allBooks. Later calls, such as a filtered list,
        // change only displayedBooks.
        if(this.allBooks == null){
            this.allBooks = bookItems;
        }
        notifyDataSetChanged();
        // Posted even though the selection is unchanged, so receivers learn the current state
        // whenever a list is loaded.
        postSelectionState();
    }

    @Override
    public int getItemCount(){
        return displayedBooks == null ? 0 : displayedBooks.size();
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.park_select_book_item_layout,null);
        return BaseRVHolder.create(context, itemView);
    }

    // Tells the app whether any book is currently selected
    private void postSelectionState(){
        // A null or empty map posts the second code, and any selection posts the first.
        if(selectedBooks != null && !selectedBooks.isEmpty()){
            int count = selectedBooks.size();
            APP.sendEmptyMessage(13000001);
        }
        else{
            APP.sendEmptyMessage(13000002);
        }
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position){
        ImageView bookCover = (ImageView) holder.getView(R.id.book_cover);
        TextView bookName = (TextView) holder.getView(R.id.book_name);
        TextView bookAuthor = (TextView) holder.getView(R.id.author_name);
        CheckBox cbBook = (CheckBox) holder.getView(R.id.cb_select);
        final BookItem book = displayedBooks.get(position);
        // The old listener is cleared before setChecked, because a recycled holder's listener
        // still refers to the previous book and would record that book's change.
        cbBook.setOnCheckedChangeListener(null);
        cbBook.setChecked(selectedBooks.get(book.mBookID) != null);
        cbBook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // Example: with the cap at 9 and 9 books selected, checking a tenth box reverts it
                // and shows the toast. The listener is detached while reverting so that the
                // uncheck does not run the removal branch. Unchecking at the cap goes to the else
                // branch because isChecked is false.
                if(selectedBooks.size() >= maxSelectCount && isChecked){
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    APP.showToast(String.format(APP.getResources().getString(R.string.courtyard_select_max),maxSelectCount));
                }
                else{
                    if(isChecked){
                        BEvent.gaEvent("search", "select", null, null);
                        selectedBooks.put(book.mBookID,book);
                    }else{
                        selectedBooks.remove(book.mBookID);
                    }
                    postSelectionState();
                }
            }
        });

        // The bitmap is requested at 90x120 dp. When null is returned, the default cover is shown
        // instead.
        Bitmap bmp = VolleyLoader.getInstance().get(book.mCoverPath,Util.dipToPixel(context,90.0F),Util.dipToPixel(context,120.0F));
        if(bmp == null){
            bookCover.setImageResource(R.drawable.store_item_book_default_cover);
        }else{
            bookCover.setImageBitmap(bmp);
        }

        bookName.setText(book.mName);
        bookAuthor.setText(book.mAuthor);
    }

    /**
     * Adds to the current selection rather than replacing it, and fills only name, author, cover
     * path and id on each new BookItem. A repeated id replaces the stored book but keeps its
     * position.
     */
    public void restoreSelection(List<courtyard.BookItem> items){
        BookItem book = null;
        for(courtyard.BookItem item : items){
            book = new BookItem();
            book.mName = item.bookName;
            book.mAuthor = item.authorName;
            book.mCoverPath = item.coverUrl;
            book.mBookID = item.bookId;
            selectedBooks.put(book.mBookID,book);
        }
    }

    /**
     * Returns the selection as new courtyard.BookItem objects in the order the books were first
     * selected. An empty selection gives an empty list.
     */
    public List<courtyard.BookItem> exportSelection(){
        List<courtyard.BookItem> list = new ArrayList<courtyard.BookItem>();
        Object[] values = selectedBooks.values().toArray();
        courtyard.BookItem item = null;
        BookItem bookItem = null;
        for(int i = 0,length = values.length;i < length;i++){
            bookItem = (BookItem) values[i];
            item = new courtyard.BookItem();
            item.bookId = bookItem.mBookID;
            item.authorName = bookItem.mAuthor;
            item.bookName = bookItem.mName;
            item.coverUrl = bookItem.mCoverPath;
            list.add(item);
        }
        return list;
    }

}
