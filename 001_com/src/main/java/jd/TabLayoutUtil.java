package jd;

import android.graphics.Color;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/** Set-up of the app's tab rows: titles, the pager they follow, the tab in front, and colours. */
public class TabLayoutUtil {

    /** One tab per title, in order; keepSelected keeps the tab in front where it was. */
    public static void setTabTitles(TabLayout tabs, List<String> titles, boolean keepSelected) {
        int selected = tabs.getSelectedTabPosition();
        tabs.removeAllTabs();
        for (String t : titles) {
            tabs.addTab(tabs.newTab().setText(t), false);
        }
        if (tabs.getTabCount() > 0) {
            selectTab(tabs, keepSelected && selected >= 0 && selected < tabs.getTabCount() ? selected : 0);
        }
    }

    public static void setTabTitles(TabLayout tabs, List<String> titles) { setTabTitles(tabs, titles, false); }
    public static void setTitles(TabLayout tabs, List<String> titles) { setTabTitles(tabs, titles, false); }
    public static void setTabs(TabLayout tabs, List<String> titles) { setTabTitles(tabs, titles, false); }

    /** As setTabTitles, with the tabs' side padding in pixels; textSize is taken by the tab style. */
    public static void setTabs(TabLayout tabs, List<String> titles, int paddingPx, int textSizePx) {
        setTabTitles(tabs, titles, false);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                tab.view.setPadding(paddingPx, tab.view.getPaddingTop(), paddingPx, tab.view.getPaddingBottom());
            }
        }
    }

    public static void selectTab(TabLayout tabs, int index) {
        TabLayout.Tab tab = tabs.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /** The tabs follow the pager and turn it. */
    public static void setupWithViewPager(TabLayout tabs, ViewPager pager) { tabs.setupWithViewPager(pager); }
    /**
     * Tabs the caller already made (setTabTitles) stay and are linked to the pager both ways;
     * without tabs they come from the pager adapter's page titles.
     */
    public static void bindViewPager(TabLayout tabs, ViewPager pager) {
        if (tabs.getTabCount() == 0) {
            tabs.setupWithViewPager(pager);
            return;
        }
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }
    public static void bindPager(TabLayout tabs, ViewPager pager) { bindViewPager(tabs, pager); }
    public static void initTabs(TabLayout tabs, ViewPager pager) { bindViewPager(tabs, pager); }

    /** Background, indicator, text and selected-text colours. */
    public static void applyTabColors(TabLayout tabs, int background, int indicator, int text, int selectedText) {
        tabs.setBackgroundColor(background);
        tabs.setSelectedTabIndicatorColor(indicator);
        tabs.setTabTextColors(text, selectedText);
    }

    public static void setColors(TabLayout tabs, int background, int indicator, int text, int selectedText) {
        applyTabColors(tabs, background, indicator, text, selectedText);
    }

    /** Dark text on white, the selected tab underlined in the app's red. */
    public static void applyLightTheme(TabLayout tabs) {
        applyTabColors(tabs, Color.WHITE, 0xFFE8554D, 0xFF666666, 0xFF222222);
    }

    /** A slim indicator under the selected tab, as wide as its text. */
    public static void initIndicator(TabLayout tabs) {
        tabs.setTabIndicatorFullWidth(false);
        tabs.setSelectedTabIndicatorHeight((int) (2 * tabs.getResources().getDisplayMetrics().density));
    }
}
