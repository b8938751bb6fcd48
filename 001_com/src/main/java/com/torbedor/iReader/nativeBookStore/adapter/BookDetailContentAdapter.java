/*
 * Serves a fixed list of views to a `ViewPager`, titling page 0 with the first label and every
 * other page with the second.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BookDetailContentAdapter extends PagerAdapter {
    public List<View> views = new ArrayList<>();

    public void addView(View view)
    {
        views.add(view);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is detached from the pager but kept in `views`, so `instantiateItem` can attach
        // it again later.
        if (object instanceof View)
        {
            container.removeView((View) object);
        }

    }

    @Override
    public int getCount() {
        return views.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // Adds the view only when it is not already a child of this container, so returning to a
        // page does not add it twice.
        if (view.getParent() != container)
        {
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            container.addView(view,layoutParams);
        }
        return view;

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return "简介";
        else return "目录";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is the view itself, so identity comparison is enough.
        return view == object;
    }
}
