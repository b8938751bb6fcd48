/*
 * Shows the account's purchase records as a two-tab pager: tab 0 lists bought books and tab 1
 * lists other coin records. BookAssetPresenter loads both lists page by page and reports back
 * through the ShelfEventListener callbacks. AssetDownloadPresenter fetches download info for a
 * tapped book. Each callback posts its work to the application handler and drops it if the
 * fragment is no longer usable. Each page view is built when the pager instantiates it, and
 * building a page starts its first load. The presenters are created before the pages, and
 * onDestroy releases them and sets them to null.
 */
package com.torbedor.iReader.account.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.account.adapter.AssetBookAdapter;
import com.torbedor.iReader.account.adapter.AssetOtherAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

import app.callback.ActionCallback;
import app.callback.ShelfEventListener;
import presenter.AssetDownloadPresenter;
import presenter.BookAssetPresenter;
import book.purchase.BookItem;
import book.purchase.CoinRecord;
import jd.TabLayoutUtil;

public class AssetDetailFragment extends CommonFragmentBase implements ShelfEventListener, ActionCallback {
    /**
     * Loads both the book list and the other-record list; the other page's listeners call it too.
     * It is null after onDestroy, so the listeners check it before use.
     */
    public BookAssetPresenter bookPresenter;
    public AssetBookAdapter bookAdapter;
    public NoDataView bookNoDataView;
    /**
     * Only used to request download info for a tapped book whose feeUnit is 10.
     */
    public AssetDownloadPresenter otherPresenter;
    public AssetOtherAdapter otherAdapter;
    public NoDataView otherNoDataView;
    /**
     * Starts true so that the first time tab 1 is selected, its load-more state is restored and a
     * load is started; after that it stays false.
     */
    public boolean otherLoadPending = true;

    @Override
    public String getPageName() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setUseGuesture(false);
        rootView = inflater.inflate(R.layout.fragment_asset_book_layout, container, false);

        // Both presenters are created before setupTabs because the page builders call
        // bookPresenter.loadBookRecords and loadOtherRecords without a null check.
        bookPresenter = new BookAssetPresenter(this);
        otherPresenter = new AssetDownloadPresenter(this);

        setupTabs();
        return attachGesture(rootView);
    }

    private void setupTabs() {
        ZYTitleBar titleBar = (ZYTitleBar) findView(R.id.public_title);
        titleBar.setTitleRes(R.string.asset_record_title);
        // The title bar's back icon closes the host activity, unless that activity is already
        // finishing.
        titleBar.getLeftIconView().setOnClickListener(v -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        });

        TabLayout tabLayout = (TabLayout) findView(R.id.asset_type_tab_layout);
        ViewPager viewPager = (ViewPager) findView(R.id.asset_type_view_pager);

        viewPager.setAdapter(new AssetPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the other-records page, matching
                // AssetPagerAdapter.instantiateItem. The flag is cleared first, so later swipes
                // back to this tab do not trigger another load.
                if (position == 1 && otherLoadPending) {
                    otherLoadPending = false;
                    if (otherAdapter != null) {
                        // otherAdapter is null until the pager has instantiated page 1, so this
                        // step can be skipped on an early selection.
                        otherAdapter.restoreLoadMore();
                    }
                    bookPresenter.loadOtherRecords();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayoutUtil.applyLightTheme(tabLayout);

        // The titles are added in pager order: index 0 is the book tab and index 1 is the other
        // tab.
        List<String> pageTitles = new ArrayList<>();
        pageTitles.add(APP.getString(R.string.asset_book_tab));
        pageTitles.add(APP.getString(R.string.asset_other_tab));
        TabLayoutUtil.setTabTitles(tabLayout, pageTitles);
        TabLayoutUtil.bindViewPager(tabLayout, viewPager);
    }

    /**
     * Builds page 0: a recycler view backed by AssetBookAdapter, plus a no-data view. It ends by
     * requesting the first page of book records, and the results arrive in onBookRecordsLoaded.
     */
    private View createBookView() {
        View contentView = View.inflate(getContext(), R.layout.asset_loading_recycler_view_layout, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.asset_recycler_view);

        bookNoDataView = contentView.findViewById(R.id.no_data_view);

        bookAdapter = new AssetBookAdapter(getActivity());
        bookAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (bookPresenter != null) {
                    bookPresenter.loadBookRecords();
                }
            }

            @Override
            public void onRetry() {
                if (bookPresenter != null) {
                    bookPresenter.loadBookRecords();
                }
            }

            @Override
            public void onItemClick(View view) {
                // The adapter stores the BookItem in the clicked view's tag. A view without a tag
                // is ignored.
                BookItem purchaseInfo = (BookItem) view.getTag();
                if (purchaseInfo == null) return;

                // The book's language is stored app-wide before either branch runs. onDestroy
                // clears it again.
                APP.setBookLanguage(String.valueOf(purchaseInfo.lang));
                // Books with feeUnit 10 do not open a detail page. A progress dialog is shown, and
                // download info is requested by bookId. onDownloadInfoSuccess or
                // onDownloadInfoFail hides the dialog.
                if (purchaseInfo.feeUnit == 10) {
                    APP.showProgressDialog(APP.getString(R.string.asset_get_down_info));
                    otherPresenter.requestDownloadInfo(purchaseInfo.bookId, null);
                } else {
                    AssetBookDetailFragment detailFragment = new AssetBookDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", purchaseInfo.bookId);
                    // The detail fragment is only pushed when the host activity has the
                    // account_asset_main_container view. ActivityAccountAsset provides that
                    // container; without it the click does nothing.
                    if (getActivity() != null && getActivity().findViewById(R.id.account_asset_main_container) != null) {
                        BookStoreFragmentManager.getInstance().addFragment(R.id.account_asset_main_container, detailFragment, bundle);
                    }
                }
            }
        });

        // Load-more is reset before the first request so that the adapter starts in its loading
        // state rather than an ended one.
        bookAdapter.restoreLoadMore();
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(bookAdapter);

        bookPresenter.loadBookRecords();

        return contentView;
    }

    /**
     * Builds page 1 like page 0, but with AssetOtherAdapter. Both its loads and its retries go
     * through bookPresenter.loadOtherRecords. Item clicks do nothing on this page.
     */
    private View createOtherView() {
        View contentView = View.inflate(getContext(), R.layout.asset_loading_recycler_view_layout, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.asset_recycler_view);

        otherNoDataView = contentView.findViewById(R.id.no_data_view);

        otherAdapter = new AssetOtherAdapter(getActivity());
        otherAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (bookPresenter != null) {
                    bookPresenter.loadOtherRecords();
                }
            }

            @Override
            public void onRetry() {
                if (bookPresenter != null) {
                    bookPresenter.loadOtherRecords();
                }
            }

            @Override
            public void onItemClick(View view) {

            }
        });

        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(otherAdapter);

        bookPresenter.loadOtherRecords();

        return contentView;
    }

    /**
     * Appends a page of book records on the main thread. If the adapter is still empty afterwards,
     * for example when the first page comes back with no items, the no-data view is shown with the
     * empty-record image and text.
     */
    @Override
    public void onBookRecordsLoaded(List<BookItem> list, boolean isLastPage) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isUnavailable()) return;

            bookAdapter.addItems(list);

            if (!isLastPage) {
                bookAdapter.markLoadEnd();
            }
            if (bookAdapter.getItemCount() <= 0) {
                bookNoDataView.setVisibility(View.VISIBLE);
                bookNoDataView.showState(
                        ContextCompat.getDrawable(getContext(), R.drawable.no_data_record)
                        , APP.getString(R.string.consume_empty), 0.66f, null, false, null);
            }
        });
    }

    /**
     * Reports the book list's load state. true ends load-more and shows a load-failed view whose
     * click hides that view, restores load-more and requests the book records again. false puts
     * the adapter back into its loading state.
     */
    @Override
    public void onFlagChanged(boolean isShowNoMoreData) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isUnavailable()) return;
            if (isShowNoMoreData) {
                bookAdapter.markLoadEnd();
                bookNoDataView.setVisibility(View.VISIBLE);
                bookNoDataView.showLoadFailed(v -> {
                    bookNoDataView.setVisibility(View.GONE);
                    bookAdapter.restoreLoadMore();
                    if (bookPresenter != null) bookPresenter.loadBookRecords();
                });
            } else {
                bookAdapter.setLoading();
            }
        });
    }

    /**
     * Same flow as onBookRecordsLoaded, but for the other-records adapter and its own no-data
     * view.
     */
    @Override
    public void onOtherRecordsLoaded(List<CoinRecord> list, boolean isLastPage) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isUnavailable()) return;

            otherAdapter.addItems(list);

            if (!isLastPage) {
                otherAdapter.markLoadEnd();
            }
            if (otherAdapter.getItemCount() <= 0) {
                otherNoDataView.setVisibility(View.VISIBLE);
                otherNoDataView.showState(
                        ContextCompat.getDrawable(getContext(), R.drawable.no_data_record)
                        , APP.getString(R.string.consume_empty), 0.66f, null, false, null);
            }
        });
    }

    /**
     * Closes the progress dialog that the feeUnit 10 branch of the book item click opened.
     */
    @Override
    public void onDownloadInfoSuccess() {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isUnavailable()) return;

            APP.hideProgressDialog();
        });
    }

    /**
     * Closes the same progress dialog and then shows a failure toast.
     */
    @Override
    public void onDownloadInfoFail() {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isUnavailable()) return;

            APP.hideProgressDialog();
            APP.showToast(R.string.asset_get_down_info_fail);
        });
    }

    /**
     * Mirrors onFlagChanged for the other-records page. Its retry reloads through
     * bookPresenter.loadOtherRecords.
     */
    @Override
    public void onOtherFlagChanged(boolean isShowNoMoreData) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isUnavailable()) return;
            if (isShowNoMoreData) {
                otherAdapter.markLoadEnd();
                otherNoDataView.setVisibility(View.VISIBLE);
                otherNoDataView.showLoadFailed(v -> {
                    otherNoDataView.setVisibility(View.GONE);
                    otherAdapter.restoreLoadMore();
                    if (bookPresenter != null) bookPresenter.loadOtherRecords();
                });
            } else {
                otherAdapter.setLoading();
            }
        });
    }

    /**
     * Both presenters are released and set to null, so later load-more or retry clicks skip their
     * requests. The book language set by item clicks is reset for the rest of the app.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        bookPresenter.release();
        bookPresenter = null;
        otherPresenter.release();
        otherPresenter = null;

        APP.bookLanguage = "";
    }

    /**
     * Only the back key is handled. When Util.doubleClickFilter reports a repeat, the key is
     * consumed. Otherwise the host activity is finished and false is returned, as it is for every
     * other key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (Util.doubleClickFilter(0L)) {
                return true;
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }

        return false;
    }

    /*********************************** ViewPager Adapter *****************************************/

    public class AssetPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Exactly two pages. Position 0 is books and any other position is the other-records
            // page.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page's key object is its view itself, so identity comparison is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Every call builds a fresh page view. This replaces the matching adapter and no-data
            // fields and starts a new first-page load.
            View pageView;
            if (position == 0) {
                pageView = createBookView();
            } else {
                pageView = createOtherView();
            }

            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the view is the only cleanup. The adapter fields keep pointing at the
            // removed page until it is instantiated again.
            container.removeView((View) object);
        }
    }
}
