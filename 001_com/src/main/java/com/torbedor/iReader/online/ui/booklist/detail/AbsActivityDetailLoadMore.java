/*
 * Provides a base activity for a paged list. onCreate sets the subclass layout, finds the title
 * bar, attaches a footer and the adapter, asks for page 1 and then adds a scroll listener. Here
 * loading means "a next request is allowed": requestPage sends one only when loading is true and
 * clears it first. Responses go to the subclass handleResponse, which feeds appendItems and
 * onItemsLoaded. onItemsLoaded allows more requests until loadedCount reaches totalCount, and a
 * failure enables the footer as a retry button.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.net.BaseHttpRequest;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;

import yb.BaseListAdapter;


public abstract class AbsActivityDetailLoadMore<T> extends ActivityBase {

    public ArrayList<T> items;
    public ListView listView;
    public BaseListAdapter<T> adapter;

    public int page = 1;
    public int totalCount;
    public int loadedCount = 0;
    /**
     * Starts as true so that the first requestPage call in init goes through.
     */
    public boolean loading = true;
    public String bookListId;
    public ZYTitleBar titleBar;

    public View footerView;
    public View footerProgress;
    public View emptyView;
    public TextView footerTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        initTitleBar();
        init();
        initListeners();
    }

    public void initTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_title);
    }

    private void init() {
        listView = (ListView) findViewById(R.id.booklist_lv);
        listView.setDrawingCacheEnabled(true);
        initFooter();
        adapter = createAdapter();
        listView.setAdapter(adapter);
        requestPage();
    }

    private void initFooter() {
        footerView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        footerProgress = footerView.findViewById(R.id.load_more_progress);
        // The footer progress background is cast to AnimationDrawable and started once; showEnd
        // and the error path hide it.
        AnimationDrawable animDrawable = (AnimationDrawable) footerProgress.getBackground();
        animDrawable.start();
        footerTextView = (TextView) footerView.findViewById(R.id.load_more_text);

        // The footer ignores taps until a failed request enables it. A tap then turns it off again
        // and asks for the same page.
        footerView.setEnabled(false);
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                footerView.setEnabled(false);
                loading = true;
                footerProgress.setVisibility(View.VISIBLE);
                footerTextView.setText(getResources().getString(R.string.dealing_tip));
                requestPage();
            }
        });
        listView.addFooterView(footerView);
    }

    public abstract BaseListAdapter<T> createAdapter();

    public abstract void setLayout();

    public abstract void requestData(int page, OnHttpEventListener httpEventListener);

    private void requestPage() {
        if (loading) {
            loading = false;
            requestData(page, httpListener);
        }
    }

    public abstract void handleResponse(Object data);

    /**
     * For example, with totalCount 45 and pages of 20, the totals 20 and 40 allow more requests,
     * and 60 shows "END".
     */
    public void onItemsLoaded(final int size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadedCount += size;

                if (loadedCount < totalCount) {
                    loading = true;
                } else {
                    loading = false;
                    showEnd();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    public void initListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public int lastVisibleIndex;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The first -1 gives the last visible position and the second skips the footer.
                // For example, with first 5, 10 visible and 14 adapter items, the result is 13,
                // the last item.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LOG.I("LOG", "onScrollStateChanged:" + scrollState);
                // Paging needs the scroll to be idle at the last item and the footer to still be
                // attached; onNoData removes the footer, so no later requests go out.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex == adapter.getCount() - 1 && listView.getFooterViewsCount() > 0) {
                    requestPage();
                }
            }
        });

        listView.setOnItemClickListener(null);
    }

    public OnHttpEventListener httpListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest task, int eventId, Object data) {
            switch (eventId) {
                case 5:
                    // on new page loaded
                    handleResponse(data);
                    break;
                case 0:
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            footerView.setEnabled(true);
                            loading = false;
                            footerProgress.setVisibility(View.GONE);
                            footerTextView.setText(getResources().getString(R.string.cloud_note_error));
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Clears loading so that scrolling asks for nothing more, and leaves the footer showing "END".
     */
    public void showEnd() {
        loading = false;
        footerProgress.setVisibility(View.GONE);
        footerTextView.setText("END");
    }

    /** The list has nothing: paging stops and the footer goes. */
    public void onNoData() {
        loading = false;
        listView.removeFooterView(footerView);
    }

    /**
     * Runs on mHandler. items then holds only this latest page, while the adapter keeps all rows.
     * page advances after the rows are added.
     */
    public void appendItems(final ArrayList<T> books) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                items = books;
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
                AbsActivityDetailLoadMore.this.page++;
            }
        });
    }
}
