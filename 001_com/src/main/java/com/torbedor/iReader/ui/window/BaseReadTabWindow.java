/*
 * Reading-settings panel made of a TabLayout over a ViewPager, with the pages and tab icons
 * supplied by subclasses. The first build inflates the content and fills the pager from
 * getViewpagerViews. setupTabs then creates tabs from the pager, picks their icons and tints them.
 * Later builds reuse the same views and only call refreshContent. Every build then sizes the
 * content to the menu height and adds it through addButtom. setupViewPager must run before
 * setupTabs, because setupWithViewPager creates one tab per adapter page.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

import jd.TabLayoutUtil;

public abstract class BaseReadTabWindow extends WindowBase {

    /**
     * Guards the one-time inflation, so the content view, tabs and pages survive repeated builds.
     */
    public boolean initialized = false;
    public ViewGroup contentView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public List<View> viewpagerViews;
    public View tabBelowLine;

    public BaseReadTabWindow(Context context) {
        super(context);
    }

    @Override
    public void build(int a) {
        super.build(a);
        enableAnimation();
        if (!initialized) {
            // Inflated without a parent, so the root's XML layout params are not kept; the params
            // set after this branch supply the size.
            contentView = (ViewGroup) mInflater.inflate(R.layout.window_read_setting_content, null);
            tabLayout = (TabLayout) contentView.findViewById(R.id.read_setting_tab);
            viewPager = (ViewPager) contentView.findViewById(R.id.read_setting_viewpager);
            tabBelowLine = contentView.findViewById(R.id.tablayot_below_line);
            setupViewPager();
            setupTabs();
            initialized = true;
        } else {
            refreshContent();
        }
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelOffset(R.dimen.read_setting_menu_layout_height));
        contentView.setLayoutParams(p);
        addButtom(contentView);
    }

    public void setupViewPager() {
        viewPager.setBackgroundColor(getResources().getColor(R.color.read_setting_button_layout));
        viewpagerViews = getViewpagerViews();
        // Keeps up to five pages on each side attached; with six pages every page stays
        // instantiated whatever the current page is.
        viewPager.setOffscreenPageLimit(5);
        pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {

        // The 2dp indicator height is converted to pixels.
        tabLayout.setSelectedTabIndicatorHeight(Util.dipToPixel(getContext(), 2));
        tabLayout.setupWithViewPager(viewPager);
        tabBelowLine.setVisibility(VISIBLE);
        // Runs after setupWithViewPager so subclasses work on tabs that already exist.
        prepareTabs();
        List<Integer> list = getTabsResource();
        List<Integer> listRes = getTabResource();
        // Only 6- and 4-entry lists are handled. Six entries contribute entries 0, 4 and 2 as
        // three tab icons, and four contribute entries 2 and 1 as two; any other size adds
        // nothing. The picks are appended to the list from getTabResource, which must accept
        // additions.
        if (list.size() == 6) {
            listRes.add(list.get(0));
            listRes.add(list.get(4));
            listRes.add(list.get(2));
            // The first child of the TabLayout holds the tab views in tab order; these indexes
            // assume at least three tabs here and two in the next branch.
            Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0), "read_setting_lightness_background/off");
            Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1), "read_setting_font_spacing/on");
            Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2), "read_setting_ paging/off");
        } else if (list.size() == 4) {
            listRes.add(list.get(2));
            listRes.add(list.get(1));
            Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0), "read_setting_display/on");
            Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1), "read_setting_ paging/off");
        }

        TabLayoutUtil.applyTabColors(tabLayout, getResources().getColor(R.color.read_menu_bg),
                getResources().getColor(R.color.public_white),
                getResources().getColor(R.color.font_tablout_textcolor),
                getResources().getColor(R.color.font_tablout_textcolor)
        );
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                               @Override
                                               public void onTabSelected(TabLayout.Tab tab) {
                                                   // Keeps the pager in step with a tab chosen by tap
                                                   // and tints its icon with the highlight colour; an
                                                   // unselected tab goes back to white.
                                                   int index = tab.getPosition();
                                                   viewPager.setCurrentItem(index);

                                                   // 选中状态下的 Tab Icon 变色
                                                   Drawable drawable = tab.getIcon();
                                                   if (drawable != null) {
                                                       drawable.setColorFilter(
                                                               APP.getResColor(R.color.font_tablout_textcolor), PorterDuff.Mode.SRC_IN);
                                                   }
                                               }

                                               @Override
                                               public void onTabUnselected(TabLayout.Tab tab) {
                                                   Drawable drawable = tab.getIcon();
                                                   if (drawable != null) {
                                                       drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                                                   }
                                               }

                                               @Override
                                               public void onTabReselected(TabLayout.Tab tab) {
                                               }
                                           }
        );

        // Icons are applied only when the tab count equals the number of collected icons. For
        // example, three pages and a six-entry list match, but anything already in the
        // getTabResource list breaks the match and skips this loop.
        if (tabLayout.getTabCount() == listRes.size()) {
            for (int i = 0; i < listRes.size(); i++) {
                ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).setBackgroundResource(R.drawable.read_setting_tablayout_selector);

                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setIcon(listRes.get(i));
                    Drawable drawable = tab.getIcon();
                    if (drawable == null) {
                        return;
                    }
                    // Initial highlight goes to the second tab for a six-entry list and the first
                    // for a four-entry list, matching the on/off content descriptions set above;
                    // all other icons start white.
                    if (list.size() == 6) {
                        if (i == 1) {
                            drawable.setColorFilter(
                                    APP.getResColor(R.color.font_tablout_textcolor), PorterDuff.Mode.SRC_IN);
                        } else {
                            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        }
                    } else if (list.size() == 4) {
                        if (i == 0) {
                            drawable.setColorFilter(
                                    APP.getResColor(R.color.font_tablout_textcolor), PorterDuff.Mode.SRC_IN);
                        } else {
                            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
        }
    }

    /**
     * 准备每个tab的icon和title
     */
    public abstract void prepareTabs();

    public abstract List<Integer> getTabResource();

    public abstract List<Integer> getTabsResource();

    /**
     * Called on every build after the first; empty here.
     */
    public void refreshContent() {

    }

    public abstract List<View> getViewpagerViews();


    /**
     * Hands out the subclass's own View objects rather than creating pages, so each view is added
     * to the pager when instantiated and removed when destroyed.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewpagerViews.get(position));
        }

        @Override
        public int getCount() {
            // With no list yet, the pager shows zero pages.
            return viewpagerViews == null ? 0 : viewpagerViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewpagerViews.get(position));
            return viewpagerViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so identity comparison is enough.
            return view == object;
        }

    }

}
