package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.ui.adapter.WifiSendlistAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import presenter.WifiSendPresenter2;

/**
 * The Wi-Fi upload list: the books queued for the computer, each with its transfer state; the
 * presenter feeds it from WifiUploadManager's broadcasts.
 */
public class WifiSendlistFragment extends BaseFragment<WifiSendPresenter2> {

    public WifiSendlistAdapter adapter;
    public List<FileIndexItem> items = new ArrayList<FileIndexItem>();
    public TextView tipView;
    public View emptyView;
    public RecyclerView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new WifiSendPresenter2(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wifi_sendlist, container, false);
        tipView = (TextView) root.findViewById(R.id.wifi_sendlist_tip);
        emptyView = root.findViewById(R.id.wifi_sendlist_empty);
        listView = (RecyclerView) root.findViewById(R.id.wifi_sendlist_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WifiSendlistAdapter(getActivity(), mPresenter);
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void assembleToolbar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.wifi_sendlist_title);
        }
    }

    public void updateList(List<FileIndexItem> list) {
        items = list == null ? new ArrayList<FileIndexItem>() : new ArrayList<FileIndexItem>(list);
        adapter.setItems(items);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The broadcast carries a copy of the item: it replaces the row of the same file. */
    public void updateProgress(FileIndexItem item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).mFilePath, item.mFilePath)) {
                items.set(i, item);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public void updateStatus(FileIndexItem item) {
        updateProgress(item);
    }

    public void showTip(String msg) {
        tipView.setText(msg);
        tipView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
