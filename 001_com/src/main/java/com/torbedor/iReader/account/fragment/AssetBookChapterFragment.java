/*
 * Shows the chapters bought in one batch purchase of a book and lets the user request download
 * info for any of them. The bookId and rowKey arguments go to a ChapterListPresenter, which pages
 * chapters in through onBooksChanged or reports onBooksLoadFailed. An AssetDownloadPresenter
 * handles download-info requests, which are answered by onDownloadInfoSuccess or
 * onDownloadInfoFail. Each callback posts its work to the application handler and skips it once
 * isUnavailable() is true. The views and adapter must exist before initData starts the first load,
 * and both presenters are released in onDestroy.
 */
package com.torbedor.iReader.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import callback.ChapterListCallback;
import app.ui.NetErrorView;

import presenter.AssetDownloadPresenter;
import presenter.ChapterListPresenter;

import book.purchase.ProductItem;

import com.torbedor.iReader.account.adapter.AssetBookChapterAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

public class AssetBookChapterFragment extends CommonFragmentBase implements ChapterListCallback, ActionCallback {
    public ChapterListPresenter presenter;
    public String bookId;
    public RecyclerView recyclerView;
    public AssetBookChapterAdapter adapter;
    public NetErrorView loadingHelper;
    public AssetDownloadPresenter recordPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachGesture receives the inflated layout; rootView, which initView uses and this
        // method returns, is read only after that call.
        attachGesture(inflater.inflate(R.layout.fragment_asset_book_detail_layout, container, false));
        // initView runs first because initData starts loading at once, and the callbacks write
        // into the adapter and loadingHelper built here.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.public_title);
        titleBar.setTitleRes(R.string.asset_record_title);
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back icon pops this fragment from the book store fragment
                // manager.
                BookStoreFragmentManager.getInstance().popFragment();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.asset_recycler_view);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getContext()));
        adapter = new AssetBookChapterAdapter(getActivity());
        adapter.clearItems();
        recyclerView.setAdapter(adapter);
        ViewStub loadingHelperVs = (ViewStub) rootView.findViewById(R.id.loading_error_view_stub);
        // Retry from the error view empties the adapter before reloading, so the list starts over
        // instead of appending to old rows.
        loadingHelper = NetErrorView.create(loadingHelperVs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearItems();
                presenter.loadChapters();
            }
        });
        adapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onItemClick(View v) {
                // The tag is the ProductItem that AssetBookChapterAdapter set on the download
                // button; a view without one is ignored.
                ProductItem tag = (ProductItem) v.getTag();
                if (tag != null) {
                    // The progress dialog stays up until the request answers through
                    // onDownloadInfoSuccess or onDownloadInfoFail, both of which hide it.
                    APP.showProgressDialog(APP.getString(R.string.asset_get_down_info));
                    recordPresenter.requestDownloadInfo(bookId, tag.productId);
                }
            }

            @Override
            public void onLoadMore() {
                presenter.loadChapters();
            }

            @Override
            public void onRetry() {
                presenter.loadChapters();
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Stays an empty string when no arguments were passed.
        String rowFkey = "";
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            rowFkey = bundle.getString("rowKey");
        }
        // A missing or empty bookId pops this fragment.
        if (TextUtils.isEmpty(bookId)) {
            BookStoreFragmentManager.getInstance().popFragment();
        }
        presenter = new ChapterListPresenter(this, bookId, rowFkey);
        presenter.loadChapters();

        // Created after the first load starts; only an item click uses it, and rows appear only
        // through a posted callback.
        recordPresenter = new AssetDownloadPresenter(this);
    }

    @Override
    public void onBooksChanged(final List<ProductItem> books, final boolean isHasMore) {
        // The adapter and views are changed inside the posted Runnable on the application handler,
        // whatever thread the presenter calls from.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // New chapters are appended after the existing rows, and a false isHasMore marks
                // the adapter's load end.
                adapter.addItems(books);
                if (!isHasMore) {
                    adapter.markLoadEnd();
                }
                // The error view is refreshed with the total row count after the append.
                loadingHelper.refresh(adapter.getItemCount());
            }
        });
    }

    @Override
    public void onDownloadInfoSuccess() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                APP.hideProgressDialog();
            }
        });
    }

    @Override
    public void onDownloadInfoFail() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                APP.hideProgressDialog();
                APP.showToast(R.string.asset_get_down_info_fail);
            }
        });
    }

    @Override
    public void onBooksLoadFailed(final boolean isLoadMoreError) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // A load-more failure shows the error view; any other failure puts the adapter
                // back into its loading state.
                if (isLoadMoreError) {
                    loadingHelper.show();
                } else {
                    adapter.setLoading();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are released and their references cleared when the fragment is
        // destroyed.
        presenter.release();
        presenter = null;

        recordPresenter.release();
        recordPresenter = null;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
