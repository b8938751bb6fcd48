/*
 * Supplies a ViewPager with a fixed list of already-built page views, adding a page's view to the
 * container when it is instantiated and removing it when it is destroyed, with hard-coded Chinese
 * tab titles for the first four positions.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CloudAdapterViewPager extends PagerAdapter {

    /**
     * Position i is the page at index i. A null list yields zero pages.
     */
    public List<View> views;

    public CloudAdapterViewPager(List<View> views) {
        this.views = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the PagerAdapter default (POSITION_UNCHANGED), so replacing this list does not
        // make existing pages rebuild.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0–3 have a title. Any other position gets an empty string.
        switch (position) {
            case 0:
                return "书籍";
            case 1:
                return "有声";
            case 2:
                return "预订";
            case 3:
                return "笔记本";
            default:
                return "";
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
