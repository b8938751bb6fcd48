/*
 * Shows a user's community profile in a RecyclerView inside a pull-to-refresh layout. The list's
 * posts come from a CourtyardPersonalPresenter built from the ID argument, and the adapter also
 * holds the presenter and this fragment. Data loads when the view is created, when the user pulls
 * to refresh and after returning from the profile editor; each result arrives through
 * onCommentsLoaded and is applied on handler. needsReload links the header click to onResume, so
 * returning from the profile editor reloads the data for the account's current user name.
 */
package com.torbedor.iReader.bookclub.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookclub.adapter.CourtyardPersonalAdapter;
import com.torbedor.iReader.nativeBookStore.activity.ActivityUserEdit;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.tools.Util;

import app.search.stat.SearchParams;

import courtyard.CommentListItem;

import java.util.List;

import views.CourtyardPersonalView;

import presenters.CourtyardPersonalPresenter;

public class CourtyardPersonalFragment extends BookStoreFragmentBase implements CourtyardPersonalView {

    public RecyclerView recyclerView;
    public CourtyardPersonalPresenter presenter;
    public CourtyardPersonalAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public static final String ID_KEY = "ID";
    //onResume时是否需要重新load数据
    public boolean needsReload = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses any earlier view, whether or not it is still attached.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.courtyard_personal_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // All list setup depends on arguments; without them, only the page_show event below is
        // sent.
        if (bundle != null) {
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
            String userName = bundle.getString(ID_KEY);
            presenter = new CourtyardPersonalPresenter(userName,this);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.courtyard_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Removing the item animator turns off the default change animations when the data is
            // replaced.
            recyclerView.setItemAnimator(null);
            adapter = new CourtyardPersonalAdapter(getActivity(), presenter, this);
            recyclerView.setAdapter(adapter);
            // 界面创建后主动刷新数据
            handler.post(() -> presenter.loadData());
            //SwipeRefreshLayout转圈的圆圈距离顶部的距离
        	refreshLayout.setProgressViewOffset(false, 0, Util.dipToPixel(APP.getAppContext(), 80));
            // Pulling reloads through the same loadData path as the first load.
            refreshLayout.setOnRefreshListener(()->presenter.loadData());
            // The header opens the profile editor and marks the page for a reload when it resumes.
            adapter.setHeadClickListener(view1 -> {
                ActivityUserEdit.start(getActivity());
                needsReload = true;
            });
        }
        //上报个人资料页
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "me_profile_page"));
    }

    @Override
    public String getPageName() {
        return "me_community_page";
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
        //编辑资料后刷新
        if(needsReload){
            needsReload = false;
            presenter.setUserName(Account.getInstance().getUserName());
            presenter.loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onCommentsLoaded(List<CommentListItem> data, final boolean isShowInitialData) {
        // The spinner stops for both kinds of result; when isShowInitialData is true the data is
        // appended to the current list, otherwise it replaces the list.
        handler.post(() -> {
            refreshLayout.setRefreshing(false);
            if (isShowInitialData) {
                adapter.addData(data);
            } else {
                adapter.setData(data);
            }
        });
    }

    //转菊花
    @Override
    public void showRefreshing() {
        handler.post(() -> refreshLayout.setRefreshing(true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 5 with RESULT_OK, the selected extra is passed to the adapter as its
        // book list.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                List books = (List) data.getSerializableExtra("selected");
                adapter.setBooks(books);
            }
        }
    }
}
