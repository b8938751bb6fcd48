/*
 * Shows a pull-to-refresh list of mission rewards, with a presenter that loads the data and
 * reports back through showRewards or showError of the MissionRewardView interface. The presenter
 * is made in onCreate, the views are built in onCreateView, and the first load starts in
 * onViewCreated. A swipe, the error view's retry and a detail page that returns asking for a
 * refresh all go through requestRefresh. refreshPending marks a load in flight, so a delayed
 * spinner is not shown once the result has arrived.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.active.welfare.ActivityMissionDetail;
import com.torbedor.iReader.active.welfare.adapter.MissionRewardListAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.ui.NetErrorView;

import app.welfare.MissionRewardPresenter;

import contract.MissionRewardView;

import java.util.List;

public class MissionRewardFragment extends BookStoreFragmentBase implements MissionRewardView {

    /**
     * onActivityResult only acts on this request code, which item clicks pass when opening the
     * detail page; REQUEST_CODE_REFRESH is not read in this class.
     */
    public static final int REQUEST_CODE_DETAIL = 103;
    public static final int REQUEST_CODE_REFRESH = 104;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public NetErrorView errorView;
    public MissionRewardPresenter presenter;
    public MissionRewardBean rewardBean;

    public MissionRewardListAdapter adapter;

    /**
     * Set by ensureLoaded, so only the first call to it starts a refresh.
     */
    public boolean loaded = false;
    /**
     * True from the start of requestRefresh until showRewards or showError clears it; the delayed
     * spinner post checks it before showing the spinner.
     */
    public boolean refreshPending = false;

    private void initViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.mission_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(APP.getAppContext(), R.color.app_theme_color));

        recyclerView = rootView.findViewById(R.id.mission_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new MissionRewardListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((View view) -> {
            // The adapter hands over the clicked view, whose tag must hold the
            // MissionRewardTaskBean; the bean is passed to the detail page as "task_info" and its
            // id and name go into the click event.
            MissionRewardTaskBean item = (MissionRewardTaskBean) view.getTag();
            Intent intent = new Intent(view.getContext(), ActivityMissionDetail.class);
            intent.putExtra("task_info", item);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            BEvent.firebaseEvent("welfare_click", "task_item", String.valueOf(item.id), item.name);
        });

        swipeRefreshLayout.setOnRefreshListener(() -> requestRefresh());

        // The error view's retry runs the same refresh path as a swipe.
        errorView = NetErrorView.create(rootView.findViewById(R.id.loading_error_view_stub), v -> requestRefresh());

        BEvent.firebaseScreenEvent("welfare_task");
    }

    private void requestRefresh() {
        // Does nothing while the fragment is unavailable, before initViews has found the layout,
        // or before onCreate has made the presenter.
        if (isUnavailable() || swipeRefreshLayout == null || presenter == null) {
            return;
        }
        refreshPending = true;
        // not attached yet: show the spinner a little later if still loading
        if (swipeRefreshLayout.getHandler() == null) {
            if (handler != null)
                handler.postDelayed(() -> {
                    if (refreshPending)
                        swipeRefreshLayout.setRefreshing(true);
                }, 50);
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Starts the load only after the spinner state is set, so the callbacks that clear it
        // always come later.
        presenter.loadRewards();
    }

    @Override
    public void showError() {
        // Clearing the flag also stops a still-queued delayed post from turning the spinner on
        // after the error is shown.
        refreshPending = false;
        swipeRefreshLayout.setRefreshing(false);
        errorView.show();
    }

    @Override
    public void showRewards(MissionRewardBean rewardBean, List<MissionRewardItemBean> data) {
        refreshPending = false;
        swipeRefreshLayout.setRefreshing(false);
        errorView.hide();
        // The bean is kept on the fragment and the item list goes to the adapter, which replaces
        // its current items.
        this.rewardBean = rewardBean;
        adapter.replaceItems2(data);
    }

    /**
     * Starts a refresh on the first call only; later calls do nothing, even if that first load
     * failed.
     */
    public void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            requestRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other non-OK results are ignored, and data is read only for an OK result. A
        // reload happens only when the detail page sets "is_need_refresh" to true.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_DETAIL) {
            if (data.getBooleanExtra("is_need_refresh", false)) {
                requestRefresh();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, before any view exists, so the requestRefresh in onViewCreated finds a
        // presenter.
        presenter = new MissionRewardPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setUseGuesture(false);
        rootView = inflater.inflate(R.layout.mission_reward_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a re-created view loads the list again.
        requestRefresh();
    }

    @Override
    public String getPageName() {
        return "welfare_task_detail_page";
    }
}
