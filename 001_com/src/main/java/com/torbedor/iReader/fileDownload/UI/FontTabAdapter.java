/*
 * Pager adapter whose pages are ListViews created on demand and kept for the adapter's lifetime.
 * FontTabCallback supplies the context, footer layout, divider height, list type per tab, the
 * adapter and the items. instantiateItem builds every missing page in index order, binds its items
 * and reports it through onTabSelected. Each page keeps its adapter in its view tag, which
 * getAdapterAt reads back.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import android.widget.BaseAdapter;
import download.DownloadItem;

public class FontTabAdapter extends PagerAdapter {
    public interface FontTabCallback {

        Context getContext();

        int getFooterLayoutId();

        int getListType(int position);

        int getDividerHeight();

        BaseAdapter createAdapter(int type);

        List<DownloadItem> getItems(int type);

        void onTabSelected(int position);

        void bindItems(List<DownloadItem> items, int listType);
    }

    public int count;
    public List<ListView> tabViews;
    public FontTabCallback callback;

    /**
     * count fixes getCount; tabViews starts empty and grows only inside instantiateItem.
     */
    public FontTabAdapter(int count, @NonNull FontTabCallback callback) {
        this.count = count;
        this.tabViews = new ArrayList<ListView>(count);
        this.callback = callback;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page leaves the container but stays in tabViews, so a later instantiateItem adds the
        // same ListView back with its adapter and items.
        if (position < tabViews.size()) {
            container.removeView(tabViews.get(position));
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Builds every missing page up to position, so asking first for page 2 creates pages 0, 1
        // and 2, each styled, bound and reported in turn.
        while (position >= tabViews.size()) {
            ListView lv = new ListView(callback.getContext());

            tabViews.add(lv);

            // footer
            LinearLayout footer = (LinearLayout) View.inflate(callback.getContext(),
                    callback.getFooterLayoutId(), null);
            lv.addFooterView(footer);

            // 初始化样式
            lv.setDivider(new ColorDrawable(0));
            lv.setDividerHeight(callback.getDividerHeight());
            lv.setVerticalScrollBarEnabled(false);
            lv.setHorizontalScrollBarEnabled(false);
            lv.setScrollingCacheEnabled(false);
            lv.setSelector(new ColorDrawable(0));
            lv.setFadingEdgeLength(0);
            lv.setScrollbarFadingEnabled(false);

            // tabViews.size() - 1 is the index of the page just added.
            int listType = callback.getListType(tabViews.size() - 1);

            BaseAdapter adapter = callback.createAdapter(listType);
            lv.setAdapter(adapter);
            lv.setTag(adapter);

            callback.bindItems(callback.getItems(listType), tabViews.size() - 1);
            callback.onTabSelected(tabViews.size() - 1);
        }

        ListView view = tabViews.get(position);
        container.addView(view);
        return view;
    }

    public ListView getListView(int index) {
        if (index < tabViews.size()) {
            return tabViews.get(index);
        }
        return null;
    }

    /**
     * Position 1 maps to the second page and any other position to the first; while only one page
     * exists every position yields its adapter, and with no pages the result is null.
     */
    public BaseAdapter getAdapterAt(int position) {
        int index = 0;
        if (position == 1) {
            index = 1;
        }

        if (tabViews.size() == 1) {
            index = 0;
        }

        if (index < tabViews.size()) {
            return (BaseAdapter) (tabViews.get(index).getTag());
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag made only of digits is parsed as a tab index and passed to onTabSelected;
            // other tags are ignored and a parse failure is swallowed.
            String tag = v.getTag().toString();
            if (TextUtils.isDigitsOnly(tag)) {
                try {
                    callback.onTabSelected(Integer.decode(tag));
                } catch (NumberFormatException e) {
                }
            }
        }
    };
}
