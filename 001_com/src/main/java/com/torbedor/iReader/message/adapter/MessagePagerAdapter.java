/*
 * Shows the existing root view of each fragment as a ViewPager page. instantiateItem adds that
 * view to the container and returns the view itself as the page key, so isViewFromObject compares
 * by identity. destroyItem removes the same view again. Each fragment's view must already be
 * created before its page is built, since Fragment.getView returns null before then.
 */
package com.torbedor.iReader.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.ui.fragment.MessageBaseFragment;
import com.torbedor.iReader.ui.fragment.MessageNewBaseFragment;

import java.util.List;

public class MessagePagerAdapter extends PagerAdapter {

    public List<MessageNewBaseFragment> fragments;
    public MessageBaseFragment currentFragment;

    public MessagePagerAdapter(List<MessageNewBaseFragment> fragList) {
        this.fragments = fragList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = fragments.get(position).getView();
        try {
            // addView throws IllegalStateException if the view already has a parent; the error is
            // only logged, and the view is still returned as the key.
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (null == object) {
            return;
        }
        // The key from instantiateItem is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MessageNewBaseFragment frag = fragments.get(position);
        // Page titles come from each fragment's getTitle.
        return frag.getTitle();
    }


}
