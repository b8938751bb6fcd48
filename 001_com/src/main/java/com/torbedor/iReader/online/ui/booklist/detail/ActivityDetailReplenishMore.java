/*
 * Shows the paged list of supplementary books for one book list on top of the paging base. Intent
 * extras are read before the base onCreate, because that call builds the adapter and asks for page
 * 1 with them. Each page comes from getAdditionBooks and is parsed into a CommentGroup; the base's
 * appendItems and onItemsLoaded then add and count it.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import org.json.JSONObject;

import yb.CommentGroup;
import yb.BooklistApi;
import yb.BaseListAdapter;
import yb.CommentParser;
import yb.ReplenishTagAdapter;

public class ActivityDetailReplenishMore extends AbsActivityDetailLoadMore {

    public String bookListName;
    public String canAdd;

    @Override
    public void handleResponse(Object data) {
        if (data != null) {
            String json = (String) data;
            JSONObject obj;
            try {
                obj = new JSONObject(json);
                String msg = obj.getString("msg");
                if ("OK".equalsIgnoreCase(msg)) {
                    CommentGroup temp = CommentParser.parseCommentPage(obj.getJSONObject("body"));
                    // totalCount is replaced by endIndex + startIndex from each page, so the
                    // intent value only matters until the first response.
                    totalCount = temp.endIndex + temp.startIndex;
                    ((ReplenishTagAdapter) adapter).setNewestIndex(temp.endIndex);
                    // When comments is null, on a non-OK message or on a parse error, nothing is
                    // counted and loading stays false. No further page is requested after that.
                    if (temp.comments != null) {
                        appendItems(temp.comments);
                        onItemsLoaded(temp.comments.size());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void requestData(int page, OnHttpEventListener httpEventListener) {
        // A new BooklistApi is made for every page request.
        BooklistApi bookListApi = new BooklistApi();
        bookListApi.getAdditionBooks(bookListId, page, httpEventListener);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.booklist_detail_books_more);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The adapter starts with no items and receives the fields read from the intent in
        // onCreate.
        return new ReplenishTagAdapter(this, null, bookListId, bookListName, canAdd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent it = getIntent();
        totalCount = it.getIntExtra("totalCount", 0);
        bookListId = it.getStringExtra("bookListId");
        bookListName = it.getStringExtra("bookListName");
        canAdd = it.getStringExtra("canAdd");
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, because titleBar is found in the base initTitleBar.
        titleBar.setTitleText(APP.getString(R.string.booklist_detail_replenish));
    }

}
