/*
 * Shows a paged list of books for the pay-after-read setting. initView puts a
 * DorriNexReadBookListAdapter over bookList, shows the empty view, and asks DorriNexPayManager for
 * the first page with this activity as the callback. Each page arrives in onBookListLoaded, which
 * appends it, stores the next page index and sets loadState. A scroll listener calls loadMore when
 * the list is pulled past its bottom while loadState is 0, and error marks the load as failed.
 */
package com.torbedor.iReader.setting.ui;

import dorrinex.DorriNexPayManager;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.setting.adapter.DorriNexReadBookListAdapter;
import com.torbedor.iReader.setting.model.DorriNexBookBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;

import java.util.ArrayList;

/**
 * 设置-看后付
 */
public class ActivitySettingPayAfterRead extends ActivityBase implements DorriNexPayManager.BookListCallback, SuperRecyclerView.OnLoadMoreListener
{
    public View rootView;
    public RecyclerView recyclerView;
    public View emptyView;
    /**
     * Backs the adapter; pages are appended to this same list, so the adapter is notified after
     * each addAll.
     */
    public ArrayList<DorriNexBookBean> bookList;
    public DorriNexReadBookListAdapter adapter;

    //加载更多
    public int loadState = 1;//0-可加载更多，1-加载中或没有更多，2-加载失败
    /**
     * Page to request next; onBookListLoaded replaces it with the server's nextIndex rather than
     * adding one.
     */
    public int pageIndex = 1;
    public DorriNexPayManager presenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pay_after_read);
        rootView = findViewById(R.id.rl_root);
        initView();
    }

    public final void initView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.auto_buy_next_book_lv);
        emptyView = findViewById(R.id.no_autobuy_next_books_ll);

        bookList = new ArrayList<>();
        adapter = new DorriNexReadBookListAdapter(this, bookList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the last item is in view, and dy > 0 limits
                // this to downward scrolls.
                if (!recyclerView.canScrollVertically(1) && dy > 0)
                {
                    if (loadState == 0)
                    {
                        // Setting 1 before the request stops later scroll events from firing a
                        // second request for the same page while this one is pending.
                        loadState = 1;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The empty view stays up until the first non-empty page arrives.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        presenter = new DorriNexPayManager();
        presenter.setBookListCallback(this);
        presenter.loadBookList(pageIndex);
    }

    @Override
    public void loadMore()
    {
        presenter.loadBookList(pageIndex);
        LOG.e("onLoadMore");
    }

    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void assembleToolbar()
    {
        mToolbar.setTitle(R.string.setting_pay_after_read);
    }

    @Override
    public void onBookListLoaded(ArrayList<DorriNexBookBean> beans, boolean hasMore, int nextIndex)
    {
        pageIndex = nextIndex;
        // The empty view is shown only when nothing has been loaded yet and this page is empty
        // too; an empty later page leaves the existing rows visible.
        if (bookList.size() == 0 && beans.size() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            bookList.addAll(beans);
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        // Example: a first page of 10 books with hasMore true and nextIndex 2 leaves 10 rows,
        // loadState 0 and pageIndex 2, so the next bottom scroll requests page 2; hasMore false
        // sets 1 and scrolling requests nothing further.
        loadState = !hasMore ? 1 : 0;
    }

    @Override
    public void error()
    {
        // State 2 is not 0, so after a failure the scroll listener sends no request.
        loadState = 2;
    }
}
