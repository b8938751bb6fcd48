package com.torbedor.iReader.batch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.batch.adapter.DownloadedAdapter;
import com.torbedor.iReader.batch.adapter.DownloadingAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.download.presenter.DownloadPresenter;
import app.download2.DownloadListPanel;
import callback.DownloadingCallback;
import report.BraviLioReport;

/**
 * The download manager of audio albums or comics (reqType 28): the "Downloaded" tab lists the
 * books on disk (tap opens their chapters, "Manage" selects and deletes them), the "Downloading"
 * tab the queued chapters (tap pauses/resumes one, "Pause all"/"Start all", "Clear all").
 * DownloadPresenter loads both lists and drives it.
 */
public class DownloadFragment<T extends DownloadData> extends BaseFragment<DownloadPresenter<T>> implements DownloadingCallback {

    public DownloadListPanel downloadedPage;
    public DownloadListPanel downloadingPage;
    public DownloadedAdapter<T> downloadedAdapter;
    public DownloadingAdapter<T> downloadingAdapter;
    public TextView downloadedTab;
    public TextView downloadingTab;
    public View downloadedFrame;
    public View downloadingFrame;
    public View deleteProgress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new DownloadPresenter<T>(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_download, container, false);
        downloadedTab = (TextView) root.findViewById(R.id.download_tab_downloaded);
        downloadingTab = (TextView) root.findViewById(R.id.download_tab_downloading);
        downloadedFrame = root.findViewById(R.id.download_page_downloaded);
        downloadingFrame = root.findViewById(R.id.download_page_downloading);
        deleteProgress = root.findViewById(R.id.download_delete_progress);

        downloadedAdapter = new DownloadedAdapter<T>(getActivity(), mPresenter);
        downloadedPage = new DownloadListPanel(getActivity(), DownloadListPanel.DOWNLOADED_LABEL, downloadedAdapter);
        addPanel((FrameLayout) downloadedFrame, downloadedPage);
        downloadingAdapter = new DownloadingAdapter<T>(mPresenter);
        downloadingAdapter.setCallback(this);
        downloadingPage = new DownloadListPanel(getActivity(), DownloadListPanel.DOWNLOADING_LABEL, downloadingAdapter);
        addPanel((FrameLayout) downloadingFrame, downloadingPage);

        downloadedPage.getManageView().setListener(new ManageView.ManageViewListener() {
            @Override
            public void onStartAllClicked() {
            }

            @Override
            public void onPauseAllClicked() {
            }

            @Override
            public void onSelectAllClicked(boolean currentState) {
                downloadedAdapter.selectAll(currentState);
                downloadedAdapter.notifyDataSetChanged();
                mPresenter.setLoading(currentState);
            }

            @Override
            public void onManageClicked() {
                setEditing(true);
            }

            @Override
            public void onCancelClicked() {
                setEditing(false);
            }

            @Override
            public void onClearAllClicked() {
            }
        });
        downloadingPage.getManageView().setListener(new ManageView.ManageViewListener() {
            @Override
            public void onStartAllClicked() {
                mPresenter.startAll();
            }

            @Override
            public void onPauseAllClicked() {
                mPresenter.pauseAll();
            }

            @Override
            public void onSelectAllClicked(boolean currentState) {
            }

            @Override
            public void onManageClicked() {
            }

            @Override
            public void onCancelClicked() {
            }

            @Override
            public void onClearAllClicked() {
                mPresenter.updateTaskList();
                downloadingAdapter.clearItems();
            }
        });
        downloadedPage.getDeleteView().deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteChecked((List<DownloadData>) downloadedAdapter.getItems());
            }
        });
        downloadedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        downloadingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        // opened from a batch download page, the queue is what the user came for
        showTab(getArguments() != null && getArguments().getInt("tab", 1) == 0 ? 0 : 1);
        return root;
    }

    private void addPanel(FrameLayout frame, DownloadListPanel panel) {
        frame.addView(panel.getManageView());
        frame.addView(panel.getRecyclerView());
        frame.addView(panel.getEmptyView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(panel.getDeleteView());
    }

    public void showTab(int tab) {
        downloadedFrame.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        downloadingFrame.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        downloadedTab.setSelected(tab == 0);
        downloadingTab.setSelected(tab == 1);
        downloadedTab.setTextColor(tab == 0 ? 0xffe8554d : 0xff666666);
        downloadingTab.setTextColor(tab == 1 ? 0xffe8554d : 0xff666666);
        BraviLioReport.showDownloadPage(tab);
    }

    public void setEditing(boolean editing) {
        downloadedPage.setEditable(editing);
        downloadedPage.setDeleteMode(editing);
        downloadedAdapter.setEditing(editing);
        downloadedPage.getManageView().setEditing(editing);
        downloadedPage.getDeleteView().setVisibility(editing ? View.VISIBLE : View.GONE);
        downloadedPage.getDeleteView().updateCount(downloadedAdapter.getCheckedCount());
    }

    @Override
    public boolean onBackPress() {
        if (downloadedPage != null && downloadedPage.isEditable()) {
            setEditing(false);
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void assembleToolbar() {
        if (mToolbar != null) {
            String title = mPresenter.getTitle();
            mToolbar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.download) : title);
        }
    }

    public void showDownloaded(List<T> list, String storageSpace) {
        downloadedAdapter.updateData(list, downloadedPage.isAllSelected());
        downloadedAdapter.notifyDataSetChanged();
        downloadedPage.getEmptyView().setVisibility(View.GONE);
        downloadedPage.getManageView().setVisibility(View.VISIBLE);
        downloadedPage.getManageView().setInfo(getString(R.string.download_books_info, list.size(), storageSpace));
        downloadedPage.getDeleteView().updateCount(downloadedAdapter.getCheckedCount());
    }

    public void showDownloadedEmpty() {
        if (downloadedPage.isEditable()) {
            setEditing(false);
        }
        downloadedAdapter.items = new ArrayList<T>();
        downloadedAdapter.notifyDataSetChanged();
        downloadedPage.getManageView().setVisibility(View.GONE);
        downloadedPage.getEmptyView().setVisibility(View.VISIBLE);
    }

    public void showDownloading(List<T> list) {
        downloadingAdapter.replaceItems(list);
        downloadingAdapter.notifyDataSetChanged();
        downloadingPage.getEmptyView().setVisibility(View.GONE);
        downloadingPage.getManageView().setVisibility(View.VISIBLE);
    }

    public void showDownloadingEmpty() {
        downloadingAdapter.clearItems();
        downloadingPage.getManageView().setVisibility(View.GONE);
        downloadingPage.getEmptyView().setVisibility(View.VISIBLE);
    }

    public void updatePauseOrStartButton(boolean noRunningTasks) {
        downloadingPage.getManageView().setAllPaused(noRunningTasks);
    }

    public void updateDownloadingProgress(String id, int cid, int state, int progress) {
        downloadingAdapter.updateItemStatus(id, cid, state, progress);
    }

    public void updateDownloadedCount(int count) {
        downloadedPage.getDeleteView().updateCount(count);
    }

    public void setDownloadedAllSelected(boolean allSelected) {
        downloadedPage.setAllSelected(allSelected);
        downloadedPage.getManageView().setAllSelected(allSelected);
    }

    public void setDeleteProgressVisible(boolean visible) {
        deleteProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public DownloadListPanel getDownloadingPage() {
        return downloadingPage;
    }

    @Override
    public void onItemClick(DownloadData data) {
        mPresenter.toggleDownload(data);
    }

    @Override
    public void onClearClick(DownloadData data) {
        mPresenter.clearDownload(data);
        downloadingAdapter.removeItem(data);
    }
}
