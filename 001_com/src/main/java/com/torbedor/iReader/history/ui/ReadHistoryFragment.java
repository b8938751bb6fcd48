/*
 * Shows the reading-history list and an edit mode for deleting records. Each onResume asks the
 * presenter to load history, and showList takes a loaded list: it adds the "last 100 days" footer
 * once, hands the list to the adapter, and switches between the list and the no-result view. The
 * toolbar clear item starts edit mode; the adapter reports selection counts back through
 * selectionListener, which relabels the delete and select-all buttons. Delete removes the selected
 * records through ReadHistoryDao and from the adapter's live list, then leaves edit mode; cancel
 * and back also leave it.
 */
package com.torbedor.iReader.history.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.history.ReadHistoryDao;

import app.history2.ReadHistoryPresenter;

/**
 * 阅读历史
 * 阅读历史列表
 */
public class ReadHistoryFragment extends BaseFragment<ReadHistoryPresenter> implements View.OnClickListener {

    public RecyclerView recyclerView;
    public View editBar, editBottomBar, bottomShadow, cancelView, clearMenuView;
    public TextView deleteText, selectAllText;
    /**
     * This mirrors the adapter's flag, so onBackPress can decide whether to consume the back
     * press.
     */
    public boolean editMode = false;
    public ReadHistoryAdapter adapter;
    public int visibleItemCount;
    /**
     * This holds the last count the adapter reported; setEditMode resets it to 0 on entry.
     * Comparing it with getDataCount chooses between select all and clear all.
     */
    public int selectedCount;
    /**
     * While this is false, taps on records do not open books.
     */
    public boolean clickEnabled = true;

    /**
     * The record comes from the tag on statusButton. The presenter opens the book, and the click
     * is then logged with the book id as the resource id.
     */
    public ReadHistoryAdapter.ItemClickListener itemClickListener = new ReadHistoryAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v) {
            if (!clickEnabled) return;
            ReadHistoryInfo info = (ReadHistoryInfo) v.getTag();
            if (info == null) {
                return;
            }
            mPresenter.openBook(info);
            trackReadClick(String.valueOf(info.mBookId));
        }
    };

    /**
     * Each event is built with fixed page and block fields; only the resource id changes between
     * calls.
     */
    public final void trackReadClick(String cli_res_id) {
        // 立即阅读_点击
        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架页";
        data.cli_res_type = "button";
        data.cli_res_id = cli_res_id;
        data.cli_res_name = "立即阅读";
        data.block_type = "icon_read_record";
        data.block_name = "阅读记录";
        data.station_uid = "S162866780831876";
        Util.clickEvent(data, true);
    }

    public ReadHistoryAdapter.SelectionListener selectionListener = new ReadHistoryAdapter.SelectionListener() {
        @Override
        public void onSelectAllChanged(boolean selectAll) {
        }

        @Override
        public void onSelectedCountChanged(int selectedCount) {
            ReadHistoryFragment.this.selectedCount = selectedCount;
            updateEditBar();
        }
    };

    public ReadHistoryFragment() {
        super();
        // The presenter is set in the constructor, so mPresenter already exists when initViews and
        // onResume use it.
        setPresenter(new ReadHistoryPresenter(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the layout_ attributes on the inflated root are not applied; the
        // SuppressLint annotation covers this.
        return inflater.inflate(R.layout.fragment_read_history, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        view.setBackgroundDrawable(ThemeUtil.getContentBackground()); //设置主体背景
    }

    public final void initViews() {
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop(), 23, mToolbar.getPaddingBottom());
        // The clear menu view is kept so that showEmptyView can disable and dim it. When it is a
        // TextView, its text size is set to 16sp.
        clearMenuView = mToolbar.findViewById(R.ViewId.menu_read_history_clear_id);
        if (clearMenuView instanceof TextView) {
            ((TextView) clearMenuView).setTextSize(16);
        }
        recyclerView = (RecyclerView) findViewById(R.ViewId.list);
        editBar = findViewById(R.ViewId.rl_edit);
        cancelView = findViewById(R.ViewId.tv_cancel);
        deleteText = (TextView)findViewById(R.ViewId.tv_delete);
        selectAllText = (TextView)findViewById(R.ViewId.tv_select_all);
        editBottomBar = findViewById(R.ViewId.ll_edit_bottom);
        bottomShadow = findViewById(R.ViewId.view_bottom_shadow);
        // editBar has no branch in onClick, but giving it a listener makes it clickable, so taps
        // on the bar are absorbed instead of reaching views beneath it.
        editBar.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        // The item animator is removed; adapter changes here go through notifyDataSetChanged
        // anyway.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //去掉动画
        recyclerView.setItemAnimator(null);
        adapter = new ReadHistoryAdapter(getActivity());
        adapter.setSelectionListener(selectionListener);
        adapter.setItemClickListener(itemClickListener);
        adapter.setPresenter(mPresenter);
        recyclerView.setAdapter(adapter);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showList(ArrayList list) {
        int itemCount = visibleItemCount/ Util.dipToPixel(getContext(),112);
        // The footer is added only for a non-empty list when none exists yet, so repeated loads
        // never stack footers. Once added, it stays.
        if(list!=null && list.size()>0 && adapter.getFooterCount() == 0){
            TextView textView = new TextView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setPadding(0, Util.dipToPixel(getContext(),30), 0, Util.dipToPixel(getContext(),30));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(getResources().getColor(R.color.color_222222));
            textView.setAlpha(0.35f);
            textView.setGravity(Gravity.CENTER);
            textView.setText("仅展示最近100天记录");
            adapter.addFooterView(textView);
        }
        // A null list leaves the adapter's old records in place, but updateEmptyState still shows
        // the empty view.
        adapter.setData(list);
        updateEmptyState(list);
    }

    public final void updateEmptyState(List<ReadHistoryInfo> list) {
        showEmptyView(list == null || list.size() == 0);
    }

    /**
     * An empty list disables and dims the clear menu. The non-empty branch restores the
     * menu.
     */
    public final void showEmptyView(boolean toShow) {
        if (toShow) {
            clearMenuView.setEnabled(false);
            clearMenuView.setAlpha(0.35f);
            recyclerView.setVisibility(View.GONE);
            findViewById(R.ViewId.llNotResult).setVisibility(View.VISIBLE);
            findViewById(R.ViewId.llNotResult_init).setVisibility(View.VISIBLE);
            // In the empty state the initial no-result view is shown and the search variant is
            // hidden. The non-empty branch hides only the outer container.
            findViewById(R.ViewId.llNotResult_search).setVisibility(View.GONE);
        } else {
            clearMenuView.setEnabled(true);
            clearMenuView.setAlpha(1f);
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.ViewId.llNotResult).setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // History reloads on every resume, so returning from reading refreshes the times and
        // chapters.
        mPresenter.loadHistory();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.inflateMenu(R.menu.menu_read_history);
        mToolbar.setTitle(R.string.read_history);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        // The clear menu item only starts edit mode; records are deleted later from the delete
        // button.
        if (item.getItemId() == R.ViewId.menu_read_history_clear_id) {
            setEditMode(true);
            return true;
        }
        return super.onToolMenuItemClick(item);
    }

    @Override
    public boolean onBackPress() {
        // Back is consumed while editing and only leaves edit mode.
        if (editMode) {
            setEditMode(false);
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onClick(View view) {
        if (cancelView == view) {
            setEditMode(false);
        } else if (deleteText == view) {
            //真删
            try{
                // The DAO receives the whole list. Because the in-memory removal comes after it, a
                // DAO exception skips the removal. Edit mode is left whether or not the delete
                // succeeds.
                ReadHistoryDao.getInstance().deleteSelected(adapter.getItems());
                // Removing through the Iterator avoids the ConcurrentModificationException that a
                // for-each removal would raise. The list is the adapter's own, so refresh is
                // enough to redraw it.
                Iterator<ReadHistoryInfo> itemList = adapter.getItems().iterator();
                while (itemList.hasNext()) {
                    ReadHistoryInfo item = itemList.next();
                    if (item.mSelect) {
                        itemList.remove();
                    }
                }
                updateEmptyState(adapter.getItems());
                refresh();
            }catch (Throwable e){
                LOG.e(e);
            }
            setEditMode(false);
        } else if (selectAllText == view) {
            // Example: with 3 of 5 selected, everything gets selected; with 5 of 5, everything is
            // cleared. An empty list gives 0 == 0, so it clears.
            adapter.selectAll(selectedCount != getDataCount());
        }
    }

    public final void setEditMode(boolean isEditMode) {

        // A tap that Util treats as a quick repeat returns here, leaving the mode unchanged.
        if (Util.inQuickClick()) return;

        editMode = isEditMode;
        adapter.setEditMode(isEditMode);
        if (isEditMode) {
            //Set Status Bar Margin Top
            int status = getIsImmersive() ? Util.getStatusBarHeight() : 0;
            // Backgrounds are taken from the theme each time edit mode starts, so the current
            // theme applies.
            editBar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
            editBottomBar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
            // The top margin equals the status bar height in immersive mode, which keeps the bar
            // below it. The cast requires editBar's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editBar.getLayoutParams();
            layoutParams.topMargin = status;
            editBar.setLayoutParams(layoutParams);
            editBar.setVisibility(View.VISIBLE);
            editBottomBar.setVisibility(View.VISIBLE);
            bottomShadow.setVisibility(View.VISIBLE);
            //init select count to 0
            selectedCount = 0;
            updateEditBar();
        } else {
            editBar.setVisibility(View.GONE);
            editBottomBar.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);
            // Clearing the selection makes the adapter report 0, which resets the labels through
            // selectionListener.
            adapter.selectAll(false);
        }
    }

    public final void updateEditBar(){
        // Example: 2 selected shows "删除（2）" enabled at full opacity; 0 selected shows a plain,
        // dimmed and disabled "删除".
        if (selectedCount > 0) {
            deleteText.setText("删除（" + selectedCount + "）");
            deleteText.setAlpha(1f);
            deleteText.setEnabled(true);
        }
        else {
            deleteText.setText("删除");
            deleteText.setAlpha(0.75f);
            deleteText.setEnabled(false);
        }
        // With no records and none selected the counts are equal, so the label reads "取消全选".
        if (selectedCount == getDataCount()) {
            selectAllText.setText("取消全选");
        }
        else {
            selectAllText.setText("全选");
        }
    }

    // 列表中的记录数，不含底部提示
    private int getDataCount() {
        List<ReadHistoryInfo> items = adapter.getItems();
        return items == null ? 0 : items.size();
    }

    public ReadHistoryAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onThemeChanged(boolean themeChanged) {
        // Theme changes are handled only by the base class.
        super.onThemeChanged(themeChanged);
    }
}
