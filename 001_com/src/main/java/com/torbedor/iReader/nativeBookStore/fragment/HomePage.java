/*
 * Shows the store topic page as a load-more list on top of BaseListItemFragment, which uses the
 * adapter and presenter built here. The class supplies a SubjectHomePageAdapter and an
 * ActivityListLoader bound to this fragment, pairs page start and end events across resume and
 * pause, and adds a subject item decoration.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.SubjectHomePageAdapter;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.SubjectItemDecor;

import app.search.stat.SearchParams;

import presenter.ActivityListLoader;

import mvp.ItemListPresenter;

public class HomePage extends BaseListItemFragment {

    public ActivityListLoader presenter3;

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        return new SubjectHomePageAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public String getPageName() {
        return "store_topic_page";
    }

    @Override
    public ItemListPresenter createPresenter() {
        return new ActivityListLoader(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The page_show event fires each time initViews runs, after the base setup has prepared
        // recyclerView.
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "store_topic_page"));
        recyclerView.addItemDecoration(new SubjectItemDecor());
    }
}
