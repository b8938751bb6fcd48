package com.torbedor.iReader.active.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.active.welfare.adapter.MissionDetailListAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.mission.callback.MissionListener;
import app.ui.NetErrorView;
import app.welfare.MissionDetailPresenter;
import router.DeepLinkRouter;

/**
 * One reward task of the welfare page ("task_info"): its gifts, progress, description and link.
 * Drawing a gift asks the server; once something was drawn the list page is told to reload.
 */
public class ActivityMissionDetail extends ActivityBase implements MissionListener,
        MissionDetailListAdapter.OnMissionActionListener {
    public MissionRewardTaskBean task;
    public MissionDetailPresenter presenter;
    public MissionDetailListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public NetErrorView errorView;
    /** The grid cell whose gifts are being drawn: its index within the grid row. */
    public int gridIndex;
    /** Whether a gift was drawn here, so the task list must reload. */
    public boolean changed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = (MissionRewardTaskBean) getIntent().getSerializableExtra("task_info");
        if (task == null) {
            finish();
            return;
        }
        setContentView(R.layout.mission_detail_layout);
        ZYTitleBar titleBar = findViewById(R.id.public_title);
        titleBar.setTitleText(task.name);
        titleBar.getLeftIconView().setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.mission_detail_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MissionDetailListAdapter(new ArrayList<>(), task);
        adapter.setListener(this);
        list.setAdapter(adapter);
        refreshLayout = findViewById(R.id.mission_detail_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this::loadDetail);
        errorView = NetErrorView.create((ViewStub) findViewById(R.id.loading_error_view_stub), v -> loadDetail());
        presenter = new MissionDetailPresenter(this, task);
        loadDetail();
    }

    public void loadDetail() {
        refreshLayout.setRefreshing(true);
        presenter.loadMissionDetail(String.valueOf(task.id));
    }

    @Override
    public void finish() {
        if (changed) {
            setResult(RESULT_OK, new Intent().putExtra("is_need_refresh", true));
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onDetailLoaded(List<MissionDetailItemBean> list) {
        runOnUiThread(() -> {
            refreshLayout.setRefreshing(false);
            errorView.hide();
            adapter.setItems(list);
        });
    }

    @Override
    public void onRewardTaskLoaded(MissionRewardTaskBean rewardTask) {
        runOnUiThread(() -> {
            task = rewardTask;
            adapter.rewardTask = rewardTask;
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onEmpty() {
        runOnUiThread(() -> {
            refreshLayout.setRefreshing(false);
            adapter.setItems(new ArrayList<>());
        });
    }

    @Override
    public void onError() {
        runOnUiThread(() -> {
            refreshLayout.setRefreshing(false);
            errorView.show();
        });
    }

    @Override
    public void onGiftReceived(int giftPhase) {
        runOnUiThread(() -> {
            changed = true;
            adapter.markGiftDrawn(giftPhase);
        });
    }

    /** The gift could not be drawn. */
    @Override
    public void onCountdown(int giftPhase) {
        runOnUiThread(() -> APP.showToast(R.string.mission_detail_gift_reward_failure));
    }

    @Override
    public void onRewardResult(int taskId, int position, int successCount, int total) {
        runOnUiThread(() -> {
            if (successCount > 0) {
                changed = true;
                adapter.markGridGiftDrawn(position, gridIndex);
            }
            if (successCount < total) {
                APP.showToast(R.string.mission_detail_gift_reward_failure);
            }
        });
    }

    @Override
    public void onButtonClick(View view) {
        if (task.op_info != null) {
            DeepLinkRouter.openDeepLink(task.op_info.url, "mission_detail");
        }
    }

    @Override
    public void onGiftClick(int position, MissionDetailBean.GiftItem giftItem) {
        presenter.receiveGiftReward(position, giftItem);
    }

    @Override
    public void onGridGiftClick(int position, int index, List<MissionDetailBean.GiftItem> items) {
        gridIndex = index;
        presenter.rewardGifts(task.id, position, items);
    }
}
