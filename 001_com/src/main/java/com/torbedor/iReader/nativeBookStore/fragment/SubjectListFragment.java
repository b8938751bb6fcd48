/*
 * Binds a SubjectListPresenter to a SubjectListAdapter of SubjectBean items and reports no page
 * name, since getPageName returns null.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.SubjectListAdapter;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;

import ib.SubjectListPresenter;

public class SubjectListFragment extends BaseListItemFragment<SubjectListPresenter, SubjectBean> {
    public static final String TITLE_KEY3 = "TITLE";
    public static final String LABEL_KEY2 = "LABEL";


    @Override
    public SubjectListPresenter createPresenter() {
        // The presenter gets this fragment as its view and null as its second argument.
        return new SubjectListPresenter(this, null);
    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        return new SubjectListAdapter(getActivity());
    }

    @Override
    public String getPageName() {
        return null;
    }
}
