/*
 * Lets the user reorder book store tabs by dragging rows and hands the new order back. The tab
 * list comes from the Intent extras under sort_data and feeds SortListAdapter. An ItemTouchHelper
 * built on SimpleItemTouchHelperCallback moves the rows, and onStartDrag starts a drag for a given
 * holder. On finish, if the adapter reports a change, the list becomes the RESULT_OK result and is
 * passed to SortDataSaver. A tip stays visible until it is closed or the callback's onClear runs;
 * either way it is recorded under key_sort_tip so it is not shown again.
 */
package com.torbedor.iReader.nativeBookStore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.adapter.SortListAdapter;
import com.torbedor.iReader.nativeBookStore.helper.SimpleItemTouchHelperCallback;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.ui.ViewHolderCallback;

import java.io.Serializable;
import java.util.List;

import nb.SortDataSaver;

public class SortTabActivity extends ActivityBase implements View.OnClickListener, ViewHolderCallback {

    public RecyclerView recyclerView;
    public ItemTouchHelper itemTouchHelper;
    public List<StoreTabBean> sortList;
    public SortListAdapter adapter;
    /**
     * The same reference is given to SortListAdapter and returned by commitSort.
     */
    public List<StoreTabBean> tabList;
    public View tipView;
    public View closeTipButton;

    /**
     * If onCreate failed before creating the adapter, or nothing moved, no result is set and the
     * caller gets the default canceled result.
     */
    private void commitSort() {
        if (adapter != null && adapter.isModified()) {
            Intent intent = new Intent();
            intent.putExtra("sort_data", (Serializable) tabList);
            setResult(RESULT_OK, intent);
            SortDataSaver.saveSortList(tabList);
        }
    }

    @Override
    public void finish() {
        // commitSort must run before super.finish so the result is set before the activity
        // finishes; this path also runs from the error branch in onCreate.
        commitSort();
        super.finish();
        Util.overridePendingTransition(SortTabActivity.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_back) {
            finish();
        } else if (v.getId() == R.id.store_tip_close) {
            tipView.setVisibility(View.GONE);
            // Storing true keeps the tip hidden on later visits, because onCreate shows it only
            // while this flag is false.
            SPHelper.getInstance().setBoolean("key_sort_tip", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_tab_sort_layout);
        recyclerView = this.findViewById(R.id.store_tab_list_recycleview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(this));
        ZYTitleBar zyTitleBar = this.findViewById(R.id.public_title);
        tipView = this.findViewById(R.id.store_tab_tip);
        closeTipButton = this.findViewById(R.id.store_tip_close);
        closeTipButton.setOnClickListener(this);
        zyTitleBar.setTitleRes(R.string.store_tab_sort_title);
        zyTitleBar.getLeftIconView().setOnClickListener(this);
        // Any exception while reading the extras or building the list, such as a sort_data value
        // that is not a List, is printed and closes the screen.
        try {
            boolean hasTip = SPHelper.getInstance().getBoolean("key_sort_tip", false);
            if (!hasTip) {
                tipView.setVisibility(View.VISIBLE);
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // With no extras, tabList stays null and null is handed to the adapter.
                tabList = (List<StoreTabBean>) bundle.getSerializable("sort_data");
            }
            adapter = new SortListAdapter(this, tabList);
            recyclerView.setAdapter(adapter);
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter, new SimpleItemTouchHelperCallback.ClearListener() {
                @Override
                public void onClear() {
                    // The tip is recorded as seen only if it was on screen when cleared.
                    if (tipView.isShown()) {
                        SPHelper.getInstance().setBoolean("key_sort_tip", true);
                    }
                    tipView.setVisibility(View.GONE);
                }
            });
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }
}
