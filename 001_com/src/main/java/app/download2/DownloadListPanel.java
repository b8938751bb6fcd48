/*
 * Builds the views for one download list screen: a RecyclerView placed below a header
 * (ManageView), plus a delete bar pinned to the bottom and an empty-state view, both hidden at
 * first. The constructor stores the status label and context, then creates the list, which in turn
 * creates the header and the other views. The header's handlers only log, and the edit,
 * select-all, delete-mode and state flags are just held for callers through getters and setters.
 */
package app.download2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.tools.LOG;

/**
 * 下载列表，包括header和列表
 */
public class DownloadListPanel {
    /**
     * Log tag for the header callbacks.
     */
    public static final String TAG = "b";
    public Context context;
    public DeleteView deleteView;
    public EmptyView emptyView;
    public ManageView manageView;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter wrapAdapter;
    public String status;
    /**
     * Flags kept for callers; nothing in this class reads or changes them besides their getters
     * and setters.
     */
    public boolean editable = false;
    public boolean allSelected = false;
    public boolean deleteMode = false;
    public int state = 0;
    /**
     * Status labels; a status equal to DOWNLOADED_LABEL switches the header to its downloaded
     * form.
     */
    public static final String DOWNLOADED_LABEL = "已下载";
    public static final String DOWNLOADING_LABEL = "下载中";

    /**
     * status and context must be set before initRecyclerView, because it goes on to
     * initManageView, which reads both.
     */
    public DownloadListPanel(Context context, String status, RecyclerView.Adapter wrapAdapter) {
        this.status = status;
        this.context = context;
        initRecyclerView(wrapAdapter);
    }

    public final void initManageView() {
        manageView = new ManageView(context);
        manageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().
                getDimensionPixelSize(R.dimen.download_manage_view_height)));
        // An empty or null status leaves the header in its default form.
        if (!TextUtils.isEmpty(status))
            manageView.setDownloaded(status.equals(DOWNLOADED_LABEL));

        // Each header action is only logged; no list or download state changes here.
        manageView.setListener(new ManageView.ManageViewListener() {
            @Override
            public void onStartAllClicked() {
                LOG.D(TAG, "onStartAllClicked");
            }

            @Override
            public void onPauseAllClicked() {
                LOG.D(TAG, "onPauseAllClicked");
            }

            @Override
            public void onSelectAllClicked(boolean currentState) {
                LOG.D(TAG, "onSelectAllClicked " + currentState);
            }

            @Override
            public void onManageClicked() {
                LOG.D(TAG, "onManageClicked");
            }

            @Override
            public void onCancelClicked() {
                LOG.D(TAG, "onCancelClicked");
            }

            @Override
            public void onClearAllClicked() {
                LOG.D(TAG, "onClearAllClicked");
            }
        });

        deleteView = new DeleteView(context);
        // Bottom gravity pins the delete bar to the foot of a FrameLayout parent, and it starts
        // hidden.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources()
                .getDimensionPixelSize(R.dimen.download_delete_view_height));
        layoutParams.gravity = Gravity.BOTTOM;
        deleteView.setLayoutParams(layoutParams);
        deleteView.setVisibility(View.GONE);

        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
    }

    public final void initRecyclerView(RecyclerView.Adapter wrapAdapter) {
        this.wrapAdapter = wrapAdapter;
        recyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin equals the header height, so in a shared FrameLayout the list starts just
        // under the header instead of beneath it.
        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.download_manage_view_height);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setAdapter(wrapAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, item changes are drawn at once without animation.
        recyclerView.setItemAnimator(null);
        // Header, delete bar and empty view are built last, after the list exists.
        initManageView();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public RecyclerView.Adapter getWrapAdapter() {
        return wrapAdapter;
    }

    public int getState() {
        return state;
    }

    public DeleteView getDeleteView() {
        return deleteView;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public ManageView getManageView() {
        return manageView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public String getStatus() {
        return status;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * Replaces the adapter on the list only; the wrapAdapter field and getWrapAdapter still return
     * the adapter given at construction.
     */
    public void setAdapter(RecyclerView.Adapter wrapAdapter){
        recyclerView.setAdapter(wrapAdapter);
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
