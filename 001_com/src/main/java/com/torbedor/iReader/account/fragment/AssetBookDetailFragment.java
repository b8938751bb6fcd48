/*
 * Shows the purchase records of one book and routes a tap on a record's download button by the
 * record's count. A single-chapter record requests download info through AssetDownloadPresenter. A
 * batch record opens AssetBookChapterFragment with the bookId and the record's rowKey. Pages of
 * records come from an AssetDetailPresenter through onRecordsChanged or onRecordsLoadFailed; each
 * callback posts to the application handler and stops once isUnavailable() is true. The host
 * activity's gesture is switched off in onCreate and back on in onDestroy, and the views must be
 * built before initData starts loading.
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
import app.callback.StatusListener;
import app.ui.NetErrorView;

import app.chapter.AssetDetailPresenter;
import presenter.AssetDownloadPresenter;

import book.purchase.PurchaseOrder;

import com.torbedor.iReader.account.adapter.AssetBookDetailAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

public class AssetBookDetailFragment extends CommonFragmentBase implements StatusListener, ActionCallback {
    public AssetDetailPresenter presenter;
    public String bookId;
    public RecyclerView recyclerView;
    public AssetBookDetailAdapter adapter;
    public NetErrorView loadingHelper;
    public AssetDownloadPresenter recordPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        attachGesture(inflater.inflate(R.layout.fragment_asset_book_detail_layout, container, false));
        // initView must come first: initData starts the first page load, and its callbacks write
        // into the adapter and loadingHelper.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is a FragmentActivityBase, its gesture is disabled for this fragment's
        // lifetime; onDestroy turns it back on.
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).setGuestureEnable(false);
        }
    }

    private void initView() {
        ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.public_title);
        titleBar.setTitleRes(R.string.asset_record_title);
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreFragmentManager.getInstance().popFragment();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.asset_recycler_view);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getContext()));
        adapter = new AssetBookDetailAdapter(getActivity());
        adapter.clearItems();
        recyclerView.setAdapter(adapter);
        ViewStub loadingHelperVs = (ViewStub) rootView.findViewById(R.id.loading_error_view_stub);
        loadingHelper = NetErrorView.create(loadingHelperVs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearItems();
                presenter.loadNextPage();
            }
        });
        adapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onItemClick(View v) {
                // The tag is the PurchaseOrder that AssetBookDetailAdapter put on the button; a
                // view without one does nothing.
                PurchaseOrder purchaseRecord = (PurchaseOrder) v.getTag();
                if (null == purchaseRecord) return;
                // Same rule as the row title: count 1 is a single chapter requested by chapterId,
                // and any other count, for example 5, opens that batch's chapter list.
                if (purchaseRecord.count == 1) {
                    // Hidden again in onDownloadInfoSuccess or onDownloadInfoFail.
                    APP.showProgressDialog(APP.getString(R.string.asset_get_down_info));
                    recordPresenter.requestDownloadInfo(bookId, purchaseRecord.chapterId);
                } else {
                    // a batch purchase opens the list of its chapters
                    AssetBookChapterFragment fragment = new AssetBookChapterFragment();
                    Bundle bundle = new Bundle();
                    // AssetBookChapterFragment reads these two keys in its initData and pops
                    // itself if bookId is empty.
                    bundle.putString("bookId", bookId);
                    bundle.putString("rowKey", purchaseRecord.rowKey);
                    // Added into account_asset_main_container through the same fragment manager
                    // whose popFragment the chapter screen's back icon calls.
                    BookStoreFragmentManager.getInstance().addFragment(R.id.account_asset_main_container, fragment, bundle);
                }
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }

            @Override
            public void onRetry() {
                presenter.loadNextPage();
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Only bookId is read here; the rowKey comes per record when a batch is opened.
        if (bundle != null) {
            bookId = bundle.getString("bookId");
        }
        // A missing or empty bookId pops this fragment.
        if (TextUtils.isEmpty(bookId)) {
            BookStoreFragmentManager.getInstance().popFragment();
        }
        // The first page is requested at once; later pages come from onLoadMore, onRetry and the
        // error view's retry.
        presenter = new AssetDetailPresenter(this, bookId);
        presenter.loadNextPage();

        // Created after loading starts, since it is needed only when a row is tapped.
        recordPresenter = new AssetDownloadPresenter(this);
    }

    @Override
    public void onRecordsChanged(final List<PurchaseOrder> records, final boolean isHasMore) {
        // Updates run in the posted Runnable on the application handler, whatever thread the
        // presenter reports from.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // Records are appended, and a false isHasMore marks the adapter's load end.
                adapter.addItems(records);
                if (!isHasMore) {
                    adapter.markLoadEnd();
                }
                // The error view gets the total row count after the append.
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
    public void onRecordsLoadFailed(final boolean isLoadMoreError) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // A load-more failure shows the error view; any other failure returns the adapter
                // to its loading state.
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
        // This presenter is detached rather than released, and then both presenter references are
        // cleared.
        presenter.detachListener();
        presenter = null;

        recordPresenter.release();
        recordPresenter = null;
        // Pairs with onCreate: the activity's gesture is enabled again when this fragment is
        // destroyed.
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).setGuestureEnable(true);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
