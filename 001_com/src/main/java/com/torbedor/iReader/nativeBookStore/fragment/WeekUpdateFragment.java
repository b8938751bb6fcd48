/*
 * Shows one page per week-update entry behind a TabLayout. setupTabs reads a page id and a list of
 * StoreTabBean tabs from the arguments and takes the week list from the first tab that has one.
 * WeekPagerAdapter then turns each entry into a StoreChannelView bound to that entry's
 * resourcesId. pageId is shared state and must be set before any page is built, because every page
 * copies it into its arguments.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.read.R;
import com.torbedor.read.databinding.StoreWeekUpdateContainerBinding;

import java.util.ArrayList;
import java.util.List;

public class WeekUpdateFragment extends BookStoreFragmentBase {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public StoreWeekUpdateContainerBinding binding;

    public ArrayList<StoreTabBean.WeekUpdateItem> weekList;
    public String pageId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with the fragment's own layout inflater and not attached to the
        // container; the method returns the root itself.
        binding = StoreWeekUpdateContainerBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();
        viewPager = binding.viewPager;
        tabLayout = binding.tabLayout;
        setupTabs();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the fragment keeps no reference to the destroyed view hierarchy
        // through it; the tabLayout and viewPager fields still point at those views.
        binding = null;
    }

    private void setupTabs() {
        // The TabLayout is linked before the adapter is set, so it builds its tabs from the
        // adapter's page titles when setAdapter runs and getTabAt below finds them.
        tabLayout.setupWithViewPager(viewPager);
        if(getArguments() != null){
            pageId = getArguments().getString("ID");
            List<StoreTabBean> list = (List<StoreTabBean>) getArguments().getSerializable("NAV_DATA");
            if(list != null && !list.isEmpty()){
                // use the week list of the first tab that has one
                for(StoreTabBean tabBean:list){
                    if(tabBean.mWeekList != null && !tabBean.mWeekList.isEmpty()){
                        weekList = tabBean.mWeekList;
                        break;
                    }
                }
            }
        }
        WeekPagerAdapter adapter = new WeekPagerAdapter(getChildFragmentManager());
        // If no tab carried a non-empty week list, weekList stays null unless it was set earlier;
        // the adapter then counts zero pages and no tabs appear.
        adapter.setWeekItems(weekList);
        viewPager.setAdapter(adapter);
        // Custom tab views and the initial selection are applied only with two or more entries; a
        // single entry keeps the default tab and opens on page 0. If several entries are selected,
        // the last one wins: with three entries and entries 0 and 2 selected, page 2 opens.
        if (weekList != null && weekList.size() > 1) {
            for (int i = 0; i < weekList.size(); i++) {
                StoreTabBean.WeekUpdateItem model = weekList.get(i);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(R.layout.tab_item_weekly);
                }
                if (model.isSelected) {
                    viewPager.setCurrentItem(i);
                    tabLayout.selectTab(tab);
                }
            }
        }
    }

    public class WeekPagerAdapter extends FragmentStatePagerAdapter {
        public List<StoreTabBean.WeekUpdateItem> weekItems;

        public WeekPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        private Fragment createFragment(int position) {

            // The pager asks only for positions below getCount, so weekItems is non-null here.
            StoreTabBean.WeekUpdateItem tabItem = weekItems.get(position);
            StoreChannelView weekFragment = new StoreChannelView();
            Bundle args = new Bundle();
            args.putString("ID", tabItem.resourcesId);
            args.putString("CHANNEL_PARENT_ID", pageId);
            args.putBoolean("TITLE", false);
            args.putBoolean("CHANNEL_IS_HIDE_HEAD_OFFSET", true);
            weekFragment.setArguments(args);
            return weekFragment;
        }

        @Override
        public int getCount() {
            return weekItems != null ? weekItems.size() : 0;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (weekItems != null && weekItems.size() > position) {
                return weekItems.get(position).name;
            }
            return super.getPageTitle(position);
        }

        public List<StoreTabBean.WeekUpdateItem> getWeekItems() {
            return weekItems;
        }

        public void setWeekItems(List<StoreTabBean.WeekUpdateItem> weekItems) {
            this.weekItems = weekItems;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reports every page as gone, so notifyDataSetChanged rebuilds all pages through
            // getItem instead of keeping old fragments.
            return POSITION_NONE;
        }
    }


    @Override
    public String getPageName() {
        return "store_week_update_page";
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
