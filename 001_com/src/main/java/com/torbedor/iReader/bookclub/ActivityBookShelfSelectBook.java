/*
 * Lets the user pick books from their shelf, with a search box, and returns the picks to the
 * caller. onCreate builds the views and then the list: initList restores the previous selection
 * and the limit from the intent and loads shelf books asynchronously. Each text change re-arms one
 * shared SearchTask on mHandler, which either resets to all books or runs a shelf search. Every
 * list change is applied on the UI thread and then refreshes the empty view from the adapter's
 * count. The confirm button finishes the screen, returning the selection as a serializable list
 * when it is not empty.
 */
package com.torbedor.iReader.bookclub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookclub.adapter.BookShelfSelectBookAdapter;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import app.ui.NetErrorView;

import java.io.Serializable;
import java.util.List;

import shelfsearch.ShelfBookLoader;

public class ActivityBookShelfSelectBook extends ActivityBase implements View.OnClickListener {
    public static final String EXTRA_MAX_SELECT = "max_select";
    public static final int MAX_SELECT_DEFAULT = 5;
    public static final String EXTRA_SELECTED = "selected";
    public NetErrorView emptyView;
    public TextView confirmButton;
    public RecyclerView recyclerView;
    public BookShelfSelectBookAdapter adapter;
    public ZYTitleBar titleBar;
    public EditText searchEdit;
    /**
     * One reused instance, so removeCallbacks in afterTextChanged can cancel the pending search
     * before a new one is posted.
     */
    public SearchTask searchTask = new SearchTask();

    private void initViews() {
        emptyView = NetErrorView.create((ViewStub) findViewById(R.id.loading_error_view_stub), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // This is the shelf-empty message; SearchTask may later replace it with the search-empty
        // text, which then stays for the rest of the screen's life.
        emptyView.setResources(R.drawable.no_asset_record, R.string.courtyard_selectbook_empty);
        recyclerView = (RecyclerView) findViewById(R.id.book_select_list);
        searchEdit = (EditText) findViewById(R.id.book_select_edit_text);
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.select_book_title);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入停止 500 毫秒后再搜索
                mHandler.removeCallbacks(searchTask);
                searchTask.setKeyword(s.toString());
                mHandler.postDelayed(searchTask, 500);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            List<courtyard.BookItem> list = adapter.exportSelection();
            // With nothing selected, setResult is never called, so the caller gets Android's
            // default cancelled result with no data.
            if (!list.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECTED, (Serializable) list);
                setResult(RESULT_OK, intent);
            }
            finish();
            BEvent.gaEvent("search", "confirm", null, null);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_book_select_layout);
        initViews();
        initList();
    }

    private void initList() {
        adapter = new BookShelfSelectBookAdapter(this);
        // May be null when the caller passed no selection; it goes to restoreSelection unchanged.
        List<courtyard.BookItem> selected = (List<courtyard.BookItem>) getIntent().getSerializableExtra(EXTRA_SELECTED);
        // Falls back to 9 when the caller gave no limit.
        int maximum = getIntent().getIntExtra(EXTRA_MAX_SELECT, 9);
        adapter.restoreSelection(selected);
        adapter.setMaxSelectCount(maximum);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ShelfBookLoader.loadBooks(new ShelfBookLoader.Callback() {
            @Override
            public void onBooksLoaded(final List<BookItem> books) {
                // The loader callback is hopped onto the UI thread because it touches the adapter
                // and views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setBookList(books);
                        emptyView.setState(adapter.getItemCount());
                    }
                });
            }
        });
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 13000002:
                confirmButton.setTextColor(getResources().getColor(R.color.font_gray));
                break;
            case 13000001:
                confirmButton.setTextColor(getResources().getColor(R.color.md_text_color));
                break;
            default:
                break;
        }
    }

    /**
     * Runs from mHandler after the debounce delay; it reads keyword only when it runs, so the
     * latest setKeyword call wins.
     */
    public class SearchTask implements Runnable {
        public String keyword;

        public void setKeyword(String key) {
            keyword = key;
        }

        @Override
        public void run() {
            // An empty or null keyword restores the full shelf list without calling the loader.
            if (TextUtils.isEmpty(keyword)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.resetToAllBooks();
                        emptyView.setState(adapter.getItemCount());
                    }
                });
                return;
            }
            ShelfBookLoader.searchBooks(new ShelfBookLoader.Callback() {
                @Override
                public void onBooksLoaded(final List<BookItem> books) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks the count before setBookList, i.e. the previous list: if 3
                            // books were shown and the search returns 0, the text switches to
                            // search-empty; if the list was already empty, the message is left as
                            // it was.
                            if (books.size() == 0 && adapter.getItemCount() != 0) {
                                emptyView.setResources(R.drawable.no_asset_record, R.string.courtyard_selectbook_search_empty);
                            }
                            adapter.setBookList(books);
                            emptyView.setState(adapter.getItemCount());
                        }
                    });
                }
            }, keyword);
        }
    }
}
