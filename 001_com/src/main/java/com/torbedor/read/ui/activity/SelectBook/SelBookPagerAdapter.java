package com.torbedor.read.ui.activity.SelectBook;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over a caller-supplied list of ready-made views; each page object is the view itself, so
 * identity comparison is enough.
 */
public class SelBookPagerAdapter extends PagerAdapter {
    public List<View> views;

    public SelBookPagerAdapter(List<View> views) {
        this.views = views;
    }

    public void setViews(List<View> views){
        this.views = views;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getCount() {
        return views == null ? 0: views.size();
    }

    @Override
    // 这个方法用来实例化页卡  
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object itself, which stays valid even after setViews replaced the list
        // (possibly with a shorter one, where the old page index no longer exists).
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Always reports pages as gone so notifyDataSetChanged rebuilds every page after the list
        // changes.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
