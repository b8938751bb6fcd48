/*
 * Lists subjects on a store page: an ActivityListLoader presenter feeds a SubjectHomePageAdapter,
 * and view setup adds SubjectItemDecor to the RecyclerView and reports a page_show event. Resume
 * and pause report the start and end of the page under the name getPageName returns.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.SubjectHomePageAdapter;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.SubjectItemDecor;

import app.search.stat.SearchParams;

import presenter.ActivityListLoader;

import mvp.ItemListPresenter;

public class SubjectHomePage extends BaseListItemFragment {
    public ActivityListLoader homePresenter;

    @Override
    public ItemListPresenter createPresenter() {
        return new ActivityListLoader(this);
    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        return new SubjectHomePageAdapter(getActivity());
    }


    @Override
    public void initViews() {
        super.initViews();
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name","store_topic_page"));
        recyclerView.addItemDecoration(new SubjectItemDecor());

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause both use getPageName, so the start and end events always carry the
        // same "store_topic_page" name.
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

}
