/*
 * Lists pre-sale books by plugging a PreSaleBookAdapter and a PreSaleListPresenter into the shared
 * BaseListItemFragment list handling. Besides making the adapter, createAdapter adds a thin
 * divider decoration to the list, and a page-show event is logged when the view is created.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.welfare.view.PreSaleBookAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BaseListItemFragment;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.MoreListItemDecoration;
import com.torbedor.iReader.tools.Util;

import app.welfare.PreSaleListPresenter;

import app.search.stat.SearchParams;

import app.promo2.BookVoucherItem;

public class PreSaleListFragment extends BaseListItemFragment<PreSaleListPresenter, BookVoucherItem> {
    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        // The last argument is 0.5 dp converted to pixels. The decoration is added each time
        // createAdapter runs, so every call puts one more decoration on the same recyclerView.
        MoreListItemDecoration moreListItemDecoration = new MoreListItemDecoration(APP.getAppContext(), 0, 0, 0, 0, Util.dipToPixel(APP.getAppContext(), 0.5f));
        recyclerView.addItemDecoration(moreListItemDecoration);
        return new PreSaleBookAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has set up its view.
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "pre_sale_page"));
    }

    @Override
    public PreSaleListPresenter createPresenter() {
        return new PreSaleListPresenter(this);
    }

    /**
     * No page name is reported for this list.
     */
    @Override
    public String getPageName() {
        return null;
    }
}
