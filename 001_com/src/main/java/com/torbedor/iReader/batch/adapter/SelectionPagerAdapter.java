/*
 * Splits a list of download items into pages for a ViewPager of SelectionItemFragment. Page 0
 * shows every item, and each later page shows one slice of PAGE_SIZE items. Each fragment receives
 * its slice, its page index and the current selectionPosition as arguments when it is created. A
 * later setSelectionPosition therefore reaches only fragments created afterwards.
 * notifyPageChanged refreshes the list of one live page.
 */
package com.torbedor.iReader.batch.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.SelectionItemFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import fragment.ChannelFragmentHolder;

public class SelectionPagerAdapter<T extends DownloadData> extends FragmentPagerAdapter {

    public static final int PAGE_SIZE = 30;

    public int pageCount;
    public int initialPosition;

    public List<T> items; //欲保存的展示List
    public int selectionPosition;

    public SelectionPagerAdapter(int idx) {
        this.initialPosition = idx;
    }

    public void setItems(List<T> list) {
        items = list;
        int size = items != null ? items.size() : 0;

        if (size > PAGE_SIZE) {
            // Page 0 adds one to the slice count. Example: 65 items give 1 + 2 + 1 = 4 pages, with
            // slices 0–29, 30–59 and 60–64, and exactly 60 items give 3 pages. Lists of 30 or
            // fewer items keep only page 0.
            pageCount = 1 + size / PAGE_SIZE + (size % PAGE_SIZE != 0 ? 1: 0);
        } else {
            pageCount = 1;
        }
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        if (pos == 0) {//第0页显示全部
            return APP.getString(R.string.selections_all);
        } else {//将当前的逻辑分页之后的数据进行分页显示设置
            // Titles are 1-based. For 65 items, page 3 is "61-65"; for 61 items it is just "61",
            // since from and to match.
            int from = (pos - 1) * PAGE_SIZE + 1;
            int to = Math.min(items == null ? 0: items.size(), from + PAGE_SIZE - 1);
            return from != to ? from + "-" + to : String.valueOf(from);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public BaseFragment createFragment(int pos) {
        BaseFragment fragment = new SelectionItemFragment();
        Bundle bundle = createArguments(pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final Bundle createArguments(int pos) { //实现对整体数据的分页 分区
        Bundle bundle = new Bundle();
        bundle.putInt("index", pos);
        bundle.putInt("selectionPosition", selectionPosition);
        List<T> list;
        if (pos == 0) {
            list = items;
        } else {
            list = new ArrayList<>();
            // The slice end is capped at the list size, so the last page may hold fewer than
            // PAGE_SIZE items.
            int num = Math.min(pos * PAGE_SIZE, items.size());
            for (int i = (pos - 1) * PAGE_SIZE; i < num; i ++) {
                list.add(items.get(i));
            }
        }
        bundle.putSerializable("chapterList", (ArrayList<T>) list);
        return bundle;
    }

    public void setSelectionPosition(int position) {
        this.selectionPosition = position;
    }

    public void notifyPageChanged(int pos) {
        ChannelFragmentHolder holder = fragmentInfos.get(pos);
        if (holder == null || holder.getFragment() == null || holder.getFragment().getView() == null)
            return;
        View view = fragmentInfos.get(pos).getFragment().getView();
        // Only a page whose root view is a ListView with a BaseAdapter is refreshed; any other
        // page is left as it is.
        if (view instanceof ListView) {
            ListView lv = (ListView) view;
            BaseAdapter adapter = (BaseAdapter) lv.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
}
