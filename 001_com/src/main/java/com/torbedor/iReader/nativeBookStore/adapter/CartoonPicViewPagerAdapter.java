/*
 * Feeds a prepared list of fragments to a `ViewPager` through `FragmentStatePagerAdapter`, which
 * keeps saved state and lets off-screen fragments be destroyed.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CartoonPicViewPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments;

    public CartoonPicViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // The list is kept by reference, so later changes to it change the page count.
        this.fragments = list;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
