/*
 * Shows a user's book list in a RecyclerView with load-more paging, backed by a
 * CourtyardPersonalBooksPresenter created for the id argument. The fragment asks for data through
 * loadData. The presenter answers through onBooksLoaded, which appends items, and onLoadComplete,
 * which ends paging; both callbacks post their work to handler.
 */
package com.torbedor.iReader.bookclub.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.bookclub.adapter.CourtyardPersonalBookAdapter;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import courtyard.BookItem;

import java.util.ArrayList;
import java.util.List;

import views.CourtyardPersonalBooksView;

import presenters.CourtyardPersonalBooksPresenter;

/**
 * 用户的书籍列表
 *
 */
public class CourtyardPersonalBooksFragment extends BookStoreFragmentBase implements CourtyardPersonalBooksView {
    public static final String ID_KEY = "id";

    public RecyclerView recyclerView;
    public ZYTitleBar titleBar;
    public CourtyardPersonalBooksPresenter presenter;
    public CourtyardPersonalBookAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.courtyard_book_personal_list_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        titleBar = (ZYTitleBar) rootView.findViewById(R.id.public_top);
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreFragmentManager.getInstance().popFragment();
            }
        });
        titleBar.adjustForStatusBar();

        Bundle bundle = getArguments();
        // With no arguments nothing is set up: presenter and adapter stay null and the list stays
        // empty.
        if (bundle != null) {
            String id = bundle.getString(ID_KEY);
            presenter = new CourtyardPersonalBooksPresenter(this, id);
            // loadData is called before adapter exists. onBooksLoaded only touches adapter inside
            // a Runnable posted to handler, and the adapter is assigned later in this same method.
            presenter.loadData();
            recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
            adapter = new CourtyardPersonalBookAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            // The adapter starts with an empty list, so results reach it only through addItems.
            adapter.replaceItems(new ArrayList<>());
            adapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {

                // No page number is passed, so any paging position is whatever state the presenter
                // keeps between calls.
                @Override
                public void onRetry() {
                    presenter.loadData();
                }

                @Override
                public void onLoadMore() {
                    presenter.loadData();
                }
            });

        }
        // The base class runs only after the list and presenter are set up.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onBooksLoaded(final List<BookItem> data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Appends without replacing, so each successful load adds to the list.
                adapter.addItems(data);
            }
        });
    }

    @Override
    public void onLoadComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Marks the end of paging in the adapter.
                adapter.markLoadEnd();
            }
        });
    }
}
