/*
 * Shows a pager of content channels under a search bar and a channel tab strip, and links each
 * page's vertical scroll to how far the header is collapsed. onCreateView binds the views, builds
 * a ChannelPagerAdapter from the "channel_my" list held by ChannelManager, and calls setListener
 * to wire the tab strip, pager, search box and header icons. Each time a page becomes current,
 * setupTabLinkage finds a scroll-reporting view inside that page and turns its scroll deltas into
 * header moves (mainContent.animateScrollTo) and float-view shifts (translateFloatViews), sharing
 * the mCanSpread and mSpreadDistance state. Lifecycle, back, activity-result and fragment-result
 * calls are forwarded to the adapter's primary page. A bundle (the fragment arguments or one
 * passed in) can reload the channel list or jump to a channel by index or id.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.ChannelPagerAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.CustomNestedScrollView;
import com.torbedor.iReader.ui.view.InterceptScrollViewPager;
import com.torbedor.iReader.ui.view.LibraryFrameLayout;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import presenter.BookLibraryPresenter;

import org.json.JSONObject;

import app.bookshelf.listener.PushJumpHandler;

import audioplay.PlayEntryUtils;

/**
 * Views are bound in onCreateView, and the scroll fields are shared between setupTabLinkage,
 * translateFloatViews and checkPlayEntryExposure, so those methods assume onCreateView has already
 * run.
 */
public class BookLibraryFragment extends BaseFragment<BookLibraryPresenter>
{
    /**
     * Length in milliseconds of the web-page scroll-to-top animation in scrollCurrentToTop.
     */
    public static final long SCROLL_ANIM_DURATION = 500;
    public TextView                searchInput;
    public LinearLayout            appBar;
    public ImageView               scanIcon;
    public ImageView                          shadeImage;
    public TextView                           categoryView;
    public PlayTrendsView audioEntry;
    public ViewGroup                          searchInputContainer;
    public RelativeLayout                     contentContainer;
    public LibraryFrameLayout                 mainContent;
    public SlidingCenterTabStrip              channelTabStrip;
    public ImageView                          channelManageIcon;
    public Drawable                           channelManageDrawable;
    /**
     * Its setOffset and setIsCanSpread calls follow the current page's scroll, and its translation
     * feeds translateFloatViews.
     */
    public InterceptScrollViewPager   channelViewPager;
    public ChannelPagerAdapter                channelAdapter;
    public CustomNestedScrollView     scrollView;
    /**
     * Linkage view found in the current page; before it is replaced, its scroll listener is
     * cleared so an earlier page stops driving the header.
     */
    public ILibraryTabLinkageItem     mILibraryTabLinkageItem;
    /**
     * True only while the scroll-to-top animator runs; a second tap during the animation goes to
     * the reload branch instead of starting another animation.
     */
    public boolean                    mIsScrollingToTop;

    /**
     * Last offset passed to translateFloatViews; getScrollOffset returns it.
     */
    public int     mFloatScrollY       = 0;
    /**
     * Set by a tab tap and reset in onPageSelected, so the page-change event is tagged "click" for
     * taps and "slide" for swipes.
     */
    public boolean mIsClickForChannel  = false;
    /**
     * Set when the audio entry is on screen but the header is collapsed; a later downward gesture
     * that expands the header calls checkPlayEntryExposure again to report it.
     */
    public boolean isExposedPlayentry;
    /**
     * Largest header collapse in pixels, taken from the book_library_offset dimension minus one
     * pixel.
     */
    public int     mSpreadDistance;
    /**
     * Minimum per-event scroll delta (t) that counts as an up or down gesture in the linkage
     * listener.
     */
    public float   mTouchSlop;
    /**
     * True while the header is expanded (mainContent child at top); exposure is reported only in
     * this state.
     */
    public boolean mCanSpread          = true;
    /**
     * Lazily created in showFreeChannelGuide and set back to null by dismissGuide.
     */
    public GuideUI mGuideUi;
    /**
     * True when the search hint holds a random search key rather than the default string; the
     * search click then passes that hint as the query.
     */
    public boolean hasSearchKeys       = false;

    public BookLibraryFragment()
    {
        super();
        // The presenter is set in the constructor, so mPresenter already exists when onStart calls
        // applyPendingArguments.
        setPresenter(new BookLibraryPresenter(this));
    }

    public int getScrollOffset()
    {
        return mFloatScrollY;
    }

    public final void dismissGuide()
    {
        // Nulling the field makes the next showFreeChannelGuide create a fresh GuideUI.
        if (mGuideUi != null)
        {
            mGuideUi.dismiss();
            mGuideUi = null;
        }
    }


    /**
     * Depth-first search in child order: each child is tested before its own descendants, and a
     * match nested in an earlier child wins over a direct match in a later one; the passed group
     * itself is not tested, and null returns null.
     */
    public final ILibraryTabLinkageItem findLinkageItem(ViewGroup vg)
    {
        if (vg == null) return null;
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View child = vg.getChildAt(i);
            if (child instanceof ILibraryTabLinkageItem)
            {
                return (ILibraryTabLinkageItem) child;
            } else if (child instanceof ViewGroup)
            {
                ILibraryTabLinkageItem a = findLinkageItem((ViewGroup) child);
                if (a != null) return a;
            }
        }
        return null;
    }

    /**
     * Handles three cases from the fragment arguments: a channel reload when
     * "bookStoreNeedUpdateChannel" is true, a jump to "bookStoreSelectedPosition" when it is in
     * range, or a jump to the channel whose id equals "navBookStoreTabKey". Clearing the arguments
     * stops later onStart calls from repeating the jump.
     */
    public final void applyPendingArguments()
    {
        Bundle arg = getArguments();
        if (arg != null)
        {
            boolean transforShelf = arg.getBoolean("bookStoreNeedUpdateChannel", false);
            if (transforShelf)
            {
                int position = arg.getInt("bookStoreSelectedPosition", -1);
                // A missing position (-1) falls back to the first channel.
                if (position == -1)
                    position = 0;
                final ArrayList<Channel> current = ChannelManager.getInstance().getFinalData().get(
                        "channel_my");
                // Before the first load, if the adapter already holds this same list instance
                // (reference comparison), it is told its data changed so its pages refresh;
                // updateChannels then installs a copy.
                if (!mPresenter.isLoaded())
                {
                    if (channelAdapter.getChannels() == current)
                    {
                        channelAdapter.notifyDataSetChanged();
                    }
                }
                // dataChanged is true, so updateChannels rebuilds the adapter and tab strip and
                // selects the position.
                updateChannels(current, position, true);
                mPresenter.markLoaded();
                mPresenter.clearChannelChanged();
                setArguments(null);
            } else
            {
                int position = arg.getInt("bookStoreSelectedPosition", -1);
                // An index outside 0..count-1, including the -1 default, falls through to the
                // lookup by tab id.
                if (position >= 0 && position < channelAdapter.getCount())
                {
                    //传入的位置信息有效，展示到对应位置
                    if (position != channelViewPager.getCurrentItem())
                    {
                        // false switches pages without the sliding animation.
                        channelViewPager.setCurrentItem(position, false);
                    }
                    setArguments(null);
                } else
                {
                    String tabName = arg.getString("navBookStoreTabKey", "");
                    // With an empty tab key the arguments are kept, so the next onStart tries them
                    // again.
                    if (!TextUtils.isEmpty(tabName) && channelAdapter != null)
                    {
                        ArrayList<Channel> channels = channelAdapter.getChannels();
                        int size = channels.size();
                        for (int i = 0; i < size; i++)
                        {
                            if (tabName.equals(channels.get(i).id))
                            {
                                //通过id找到了对应的channel
                                if (i != channelViewPager.getCurrentItem())
                                {
                                    channelViewPager.setCurrentItem(i, false);
                                }
                                break;
                            }
                        }
                        // Arguments are cleared once a tab key is given, even when no channel id
                        // matches.
                        setArguments(null);
                    }
                }
            }
        }
    }

    /**
     * Runs the same three cases as applyPendingArguments on the given bundle; each branch that
     * acts still calls setArguments(null), which clears the fragment's own stored arguments as
     * well.
     */
    public void applyArguments(Bundle arg)
    {
        if (arg != null)
        {
            boolean transforShelf = arg.getBoolean("bookStoreNeedUpdateChannel", false);
            if (transforShelf)
            {
                int position = arg.getInt("bookStoreSelectedPosition", -1);
                if (position == -1)
                    position = 0;
                final ArrayList<Channel> current = ChannelManager.getInstance().getFinalData().get(
                        "channel_my");
                if (!mPresenter.isLoaded())
                {
                    if (channelAdapter.getChannels() == current)
                    {
                        channelAdapter.notifyDataSetChanged();
                    }
                }
                updateChannels(current, position, true);
                mPresenter.markLoaded();
                mPresenter.clearChannelChanged();
                setArguments(null);
            } else
            {
                int position = arg.getInt("bookStoreSelectedPosition", -1);
                if (position >= 0 && position < channelAdapter.getCount())
                {
                    //传入的位置信息有效，展示到对应位置
                    if (position != channelViewPager.getCurrentItem())
                    {
                        channelViewPager.setCurrentItem(position, false);
                    }
                    setArguments(null);
                } else
                {
                    String tabName = arg.getString("navBookStoreTabKey", "");
                    if (!TextUtils.isEmpty(tabName) && channelAdapter != null)
                    {
                        ArrayList<Channel> channels = channelAdapter.getChannels();
                        int size = channels.size();
                        for (int i = 0; i < size; i++)
                        {
                            if (tabName.equals(channels.get(i).id))
                            {
                                //通过id找到了对应的channel
                                if (i != channelViewPager.getCurrentItem())
                                {
                                    channelViewPager.setCurrentItem(i, false);
                                }
                                break;
                            }
                        }
                        setArguments(null);
                    }
                }
            }
        }
    }

    /**
     * Finds the page fragment at index, detaches the old linkage view, then searches the new
     * page's view tree; the rest is posted 50 ms later on getHandler, which is the primary page's
     * handler when there is one. The posted step sets the pager's spread state from the page's
     * current scroll and then installs a listener that keeps the header in step with later
     * scrolls.
     */
    public final void setupTabLinkage(int index)
    {
        Fragment fragment = null;
        


        if (channelAdapter != null) {
            if (channelAdapter.getChannels() != null) {
                if( channelAdapter.getChannels().get(index) != null) {
                    if( channelAdapter.getChannels().get(index).mFragmentClient != null)
                    {
                        fragment = channelAdapter.getChannels().get(index).mFragmentClient.getFragment();
                    }
                }
            }
        }

        // Nothing changes when the channel has no page fragment yet, so the previous linkage view
        // keeps its listener.
        if (fragment == null ) {
            return;
        }

        if (mILibraryTabLinkageItem != null) {
            mILibraryTabLinkageItem.setOnScrollChangedListener(null);
            mILibraryTabLinkageItem = null;
        }
        mILibraryTabLinkageItem = findLinkageItem((ViewGroup) fragment.getView());
        // With no linkage view in the page, the old view has already been detached, so no page
        // drives the header until another page is selected.
        if (mILibraryTabLinkageItem == null) {
            return;
        }
        getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Guards against a newer setupTabLinkage call clearing the field during the delay.
                if (mILibraryTabLinkageItem == null)
                {
                    return;
                }
                // The page's custom scroll is halved before being compared with mSpreadDistance.
                int scrollY = mILibraryTabLinkageItem.getCustomScrollY() / 2;
                mCanSpread = mainContent.isChildAtTop();
                // Header expanded: the pager offset is mSpreadDistance minus min(scrollY,
                // mSpreadDistance); with mSpreadDistance 99, a custom scroll of 60 gives scrollY
                // 30 and offset 69, and a custom scroll of 400 gives scrollY 200 and offset 0.
                if (mCanSpread)
                {
                    channelViewPager.setIsCanSpread(true);
                    int start = 0;
                    if (scrollY > mSpreadDistance)
                    {
                        start =mSpreadDistance;
                    }
                    else
                    {
                        start = scrollY;
                    }
                    channelViewPager.setOffset(mSpreadDistance - start);
                } else
                {
                    // Header collapsed: spreading is allowed only once the page has scrolled at
                    // least the spread distance.
                    if (scrollY < mSpreadDistance)
                    {
                        channelViewPager.setIsCanSpread(false);
                    } else
                    {
                        channelViewPager.setIsCanSpread(true);
                    }
                }
                // Moves the pages' float views by the pager's translation minus mSpreadDistance.
                translateFloatViews((int) (channelViewPager.getTranslationY() - mSpreadDistance));
                mILibraryTabLinkageItem.setOnScrollChangedListener(new OnScrollChangedListener()
                {
                    @Override
                    public void onScrollChanged(ILibraryTabLinkageItem child, int l, int t)
                    {
                        int scrollY = child.getCustomScrollY() / 2;
                        // Expands the header when the page sends l and t both -1, or when it is
                        // back within the spread distance while the pager may spread, but only if
                        // the header is currently collapsed; the early return skips the float-view
                        // update for this event.
                        if (((l == -1 && t == -1) || (scrollY < mSpreadDistance && channelViewPager.isCanSpread())) && !mCanSpread)
                        {
                            mCanSpread = true;
                            mainContent.animateScrollTo(0);
                            return;
                        }

                        // Uses the same offset rule as the initial step, min(scrollY,
                        // mSpreadDistance) subtracted from mSpreadDistance.
                        if (channelViewPager.isCanSpread())
                        {
                            int start = 0;
                            if (scrollY > mSpreadDistance)
                            {
                                start = mSpreadDistance;
                            } else
                            {
                                start = scrollY;
                            }
                            channelViewPager.setOffset(mSpreadDistance - start);
                        }
                        // A delta larger than the touch slop counts as a gesture; smaller deltas
                        // only update the offset and float views.
                        if (t > 0 && t > mTouchSlop)
                        {
                            //上滑的手势
                            if (scrollY >= mSpreadDistance)
                            {
                                // Past the spread distance, an upward gesture collapses the header
                                // fully and marks it as not spread.
                                mainContent.animateScrollTo(mSpreadDistance);
                                channelViewPager.setIsCanSpread(true);
                                mCanSpread = false;
                            } else if (channelViewPager.isCanSpread())
                            {
                                // Within the spread distance, an upward gesture with spreading
                                // allowed keeps the header expanded.
                                mainContent.animateScrollTo(0);
                                mCanSpread = true;
                            }
                        } else if (t < 0 && t < -mTouchSlop)
                        {
                            //下滑的手势
                            if (scrollY >= mSpreadDistance)
                            {
                                mainContent.animateScrollTo(0);
                                mCanSpread = true;
                                channelViewPager.setIsCanSpread(true);
                                // Reports an audio-entry exposure that was deferred while the
                                // header was collapsed.
                                if(isExposedPlayentry) checkPlayEntryExposure();
                            }
                        }
                        translateFloatViews((int) (channelViewPager.getTranslationY() - mSpreadDistance));
                    }
                });
            }
        }, 50);
    }

    /**
     * Ignores an index at or beyond the adapter count.
     */
    public void setCurrentChannel(int index)
    {
        ViewPager viewPager = channelViewPager;
        if (viewPager != null && index < viewPager.getAdapter().getCount())
        {
            channelViewPager.setCurrentItem(index);
        }
    }

    /**
     * Wires every listener; it needs the views and adapter from onCreateView, which calls it after
     * binding them.
     */
    public final void setListener()
    {
        channelAdapter.setPageChangeListener(new ChannelPagerAdapter.PageChangeListener()
        {
            @Override
            public void onPageSelected(int index)
            {
                // Only the page that is current sets up linkage, so a callback for an offscreen
                // page does not take over the header.
                if (index == channelViewPager.getCurrentItem()) setupTabLinkage(index);
            }
        });
        channelTabStrip.setPageListener(new ViewPager.SimpleOnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Keeps the parent from intercepting touches while pages slide, so horizontal
                // paging is not taken over by a vertical scroll container.
                channelViewPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Web-view timers are paused while pages move and resumed once the pager is idle.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                {
                    APP.resumeWebViewTimers();
                } else
                {
                    APP.pauseWebViewTimers();
                }
            }
            @Override
            public void onPageSelected(int position)
            {
                // Reporting is wrapped in a catch of Throwable so a reporting failure never stops
                // the flag reset and linkage setup below.
                try
                {
                    EventMapData mapData = new EventMapData();
                    mapData.page_type = "top_nav";
                    mapData.cli_res_type = "freq";
                    mapData.cli_res_name = channelTabStrip.getSelectedTab() == null ? "" : channelTabStrip.getSelectedTab().title;
                    ArrayMap<String, String> ext = new ArrayMap<>();
                    ext.put("act_type", mIsClickForChannel ? "click" : "slide");
                    mapData.ext = ext;
                    Util.clickEvent(mapData);
                }catch (Throwable e){

                }

                // Reset so the next page change is reported as a slide unless another tab tap sets
                // it.
                mIsClickForChannel = false;
                setupTabLinkage(position);
            }
        });

        channelTabStrip.setTabClickListener(new SlidingCenterTabStrip.TabClickListener()
        {
            @Override
            public void onTabClick(int i)
            {
                mIsClickForChannel = true;
                // Tabs up to two pages away slide; farther ones jump. From page 1, tapping page 3
                // slides and tapping page 4 jumps.
                if (Math.abs(channelViewPager.getCurrentItem() - i) <= 2)
                {
                    channelViewPager.setCurrentItem(i, true);
                } else
                {
                    channelViewPager.setCurrentItem(i, false);
                }
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("page_type", "top_nav");
                map.put("cli_res_type", "search");
                BEvent.clickEvent(map, true, null);
                // With a random search key in the hint, that text is passed to the search plugin
                // as the query.
                if(hasSearchKeys && searchInput!=null){
                    PluginFactory.launchSearchPlugin(getActivity(), 2,searchInput.getHint().toString());
                }
                else {
                    PluginFactory.launchSearchPlugin(getActivity(), 2);
                }

            }
        });
        scanIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchScan(getActivity());
            }
        });
        categoryView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("page_type", "top_nav");
                map.put("cli_res_type", "cate");
                BEvent.clickEvent(map, true, null);
                // Opens the category web page on the cover fragment manager, above this fragment.
                getCoverFragmentManager().startFragment(WebFragment.newInstance(URL.URL_ONLINE_CATEGORY));
            }
        });
        channelManageIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BEvent.event("channel-all");
                Bundle bundle = new Bundle();
                bundle.putInt("currSelected", channelViewPager.getCurrentItem());
                // The manager receives the current list and selection; its close callback feeds
                // the edited list back through updateChannels.
                bundle.putParcelableArrayList("original_channels", channelAdapter.getChannels());
                ChannelManagerFragment fragment = ChannelManagerFragment.newInstance(bundle);
                getCoverFragmentManager().startFragment(fragment);
                fragment.setOnCloseListener(new ChannelManagerFragment.OnCloseListener()
                {
                    @Override
                    public void OnClose(ArrayList<Channel> channels, int selectedIndex, boolean dataChanged)
                    {
                        BookLibraryFragment.this.updateChannels(channels, selectedIndex, dataChanged);
                    }

                });

                EventMapData mapData = new EventMapData();
                mapData.page_type = "top_nav";
                mapData.cli_res_type = "more";
                Util.clickEvent(mapData);
            }
        });
    }

    public void launchScan(Activity activity)
    {
        // Delegates to PushJumpHandler; the method is public so callers can open the scanner from
        // another activity.
        PushJumpHandler.openScanner(activity);
    }

    /**
     * Posts onto getHandler so the change runs after the current message. With dataChanged the
     * adapter gets a copy of the list (or null, which also whitens the pager background) and is
     * reattached to the pager and tab strip to rebuild pages; otherwise only the selection
     * changes, sliding for up to two pages and jumping beyond.
     */
    public void updateChannels(final ArrayList<Channel> channels, final int selectedIndex, final boolean dataChanged)
    {
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (dataChanged)
                {
                    if (channels == null)
                    {
                        channelAdapter.setChannels(null);
                        channelViewPager.setBackgroundColor(Color.WHITE);
                    } else
                    {
                        // A copy is installed, so later edits to the caller's list do not reach
                        // the adapter.
                        channelAdapter.setChannels(new ArrayList<>(channels));
                    }

                    // Setting the adapter again makes the pager rebuild its pages from the new
                    // list.
                    channelViewPager.setAdapter(channelAdapter);
                    channelTabStrip.setViewPager(channelViewPager);
                    channelViewPager.setCurrentItem(selectedIndex);
                } else
                {
                    if (channelViewPager.getCurrentItem() != selectedIndex)
                    {
                        if (Math.abs(channelViewPager.getCurrentItem() - selectedIndex) <= 2)
                        {
                            channelViewPager.setCurrentItem(selectedIndex, true);
                        } else
                        {
                            channelViewPager.setCurrentItem(selectedIndex, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState)
    {
        // Binds each view, then builds the adapter and pager state; setListener runs last because
        // it uses all of them.
        View root = inflater.inflate(R.layout.fragment_booklibrary, container, false);
        searchInput = (TextView) root.findViewById(R.ViewId.et_search_input_view);
        // Fixes the search text size in dp regardless of the layout value.
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        appBar = (LinearLayout) root.findViewById(R.ViewId.appbar);
        scanIcon = (ImageView) root.findViewById(R.ViewId.iv_search_scan);
        shadeImage = (ImageView) root.findViewById(R.ViewId.iv_shade_img);
        categoryView = (TextView) root.findViewById(R.ViewId.tv_category);
        audioEntry = (PlayTrendsView) root.findViewById(R.ViewId.audio_playentry_booklibrary);
        audioEntry.setDefaultPadding();
        // The entry's colour comes from setAnimColor here and in onThemeChanged rather than from
        // its own theming.
        audioEntry.setApplyTheme(false);
        audioEntry.setAnimColor(ThemeManager.getInstance().getColor(R.color.bookshelf_icon_selector));
        // Zeroes the left padding and keeps the other three sides.
        audioEntry.setPadding(0, audioEntry.getPaddingTop(), audioEntry.getPaddingRight(), audioEntry.getPaddingBottom());
        audioEntry.setEventListener(new PlayTrendsView.IEventListener() {
            @Override
            public void onClick() {
                PlayEntryUtils.reportClick("top_nav", "\u9876\u90e8\u5bfc\u822a", "S155127293832860", true);
            }

            @Override
            public void onFirstVisible() {
                // The first time the entry becomes visible its exposure is checked.
                checkPlayEntryExposure();
            }
        });
        // Registered with PlayEntryUtils here and removed in onDestroy.
        PlayEntryUtils.addView(audioEntry);
        searchInputContainer = (ViewGroup) root.findViewById(R.ViewId.ll_search_input_view);
        contentContainer = (RelativeLayout) root.findViewById(R.ViewId.fl_content_container);
        mainContent = (LibraryFrameLayout) root.findViewById(R.ViewId.main_content);
        channelTabStrip = (SlidingCenterTabStrip) root.findViewById(R.ViewId.channel_strip);
        channelManageIcon = (ImageView) root.findViewById(R.ViewId.iv_more_channel);
        channelViewPager = (InterceptScrollViewPager) root.findViewById(R.ViewId.channel_viewpager);
        channelManageDrawable = APP.getResources().getDrawable(R.drawable.booklibrary_more_channel_selector);
        // The more-channel icon is tinted with the theme image colour via SRC_ATOP.
        channelManageDrawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color), PorterDuff.Mode.SRC_ATOP);
        channelManageIcon.setImageDrawable(channelManageDrawable);
        // The adapter starts with the "channel_my" list from ChannelManager.
        channelAdapter = new ChannelPagerAdapter(getCoverFragmentManager(), ChannelManager.getInstance().getFinalData().get
                ("channel_my"), scrollView, this);
        channelViewPager.setAdapter(channelAdapter);
        channelAdapter.setViewPager(channelViewPager);
        // The initial page is the index stored in ChannelManager preferences.
        channelViewPager.setCurrentItem(ChannelManager.getInstance().getPreferenceIndex());
        // Keeps one page on each side alive, matching the three pages translateFloatViews updates.
        channelViewPager.setOffscreenPageLimit(1);
        mSpreadDistance = getResources().getDimensionPixelOffset(R.dimen.book_library_offset) - 1;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The pager starts fully spread, at the whole spread distance.
        channelViewPager.setOffset(mSpreadDistance);
        channelTabStrip.setViewPager(channelViewPager);
        addThemeView(channelTabStrip);
        setListener();
        // With a transparent status bar, the content is pushed down by the status bar height.
        if (((ActivityBase) (getActivity())).isTransparentStatusBarAble())
        {
            mainContent.setPadding(mainContent.getPaddingLeft(), Util.getStatusBarHeight(), mainContent.getPaddingRight(), mainContent.getPaddingBottom());
        }
        appBar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        ((ViewGroup) root).setClipToPadding(false);
        return root;
    }




    @Override
    public void onStart()
    {
        // Forwards onStart to the primary page, then applies any pending arguments on every start.
        super.onStart();
        if (channelAdapter != null && channelAdapter.getPrimaryFragment() != null)
        {
            channelAdapter.getPrimaryFragment().onStart();
        }
        applyPendingArguments();
    }

    @Override
    public void onResume()
    {
        // Each resume also may show the free-channel guide, picks a new search hint and rechecks
        // audio-entry exposure.
        super.onResume();
        if (channelAdapter != null && channelAdapter.getPrimaryFragment() != null)
        {
            channelAdapter.getPrimaryFragment().onResume();
        }
        showFreeChannelGuide();
        updateSearchHint();
        checkPlayEntryExposure();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (channelAdapter != null && channelAdapter.getPrimaryFragment() != null)
        {
            channelAdapter.getPrimaryFragment().onPause();
        }
        // The guide is dismissed on pause and on stop so it does not stay over a hidden fragment.
        dismissGuide();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (channelAdapter != null && channelAdapter.getPrimaryFragment() != null)
        {
            channelAdapter.getPrimaryFragment().onStop();
        }
        dismissGuide();
    }

    @Override
    public boolean onBackPress()
    {
        // The back press goes to the primary page when there is one; otherwise the base class
        // handles it.
        dismissGuide();
        if (channelAdapter.getPrimaryFragment() != null)
        {
            return channelAdapter.getPrimaryFragment().onBackPress();
        } else
        {
            return super.onBackPress();
        }
    }

    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment)
    {
        super.replaceFragment(oldFragment, newFragment);

        // The adapter is told too, so the channel slot holds the new fragment.
        channelAdapter.replaceFragment(oldFragment, newFragment);

    }

    /**
     * 滚动到顶部；已在顶部时刷新当前页面
     */

    public void scrollCurrentToTop()
    {

        // For a web page scrolled below its top, with no animation running, the page scrolls to
        // the top over SCROLL_ANIM_DURATION and a tap event is logged; otherwise the page reloads
        // and a pull event is logged. Non-web pages handle the request in onSmoothScrollToTop.
        if (channelAdapter.getPrimaryFragment() instanceof WebFragment)
        {
            final CustomWebView webView = ((WebFragment) (channelAdapter.getPrimaryFragment())).getWebView();
            if (webView != null)
            {
                final int scrollY = webView.getScrollY();
                if (scrollY > 0 && !mIsScrollingToTop)
                {
                    ValueAnimator animator = ValueAnimator.ofInt(1, 100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            // The animated value runs from 1 to 100, so value runs from 0.01 to 1;
                            // from scrollY 800, value 0.5 gives a position of 400 and the last
                            // frame gives 0.
                            float value = (Integer) (animation.getAnimatedValue()) / 100.0f;
                            webView.scrollTo(0, (int) (scrollY - scrollY * value));
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            // The flag is set only when the animator starts, so the scrollY check
                            // above sees it on later taps.
                            mIsScrollingToTop = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            mIsScrollingToTop = false;
                        }
                    });
                    animator.setDuration(SCROLL_ANIM_DURATION);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    Map<String, String> markParams = new ArrayMap<>();
                    markParams.put("page_type", "tab_bar");
                    markParams.put("cli_res_type", "fn_tab");
                    markParams.put("cli_res_id", String.valueOf(1));
                    markParams.put("act_type", "top");
                    BEvent.clickEvent(markParams,true,null);
                } else
                {
                    //刷新页面
                    webView.reload();
                    EventMapData mapData = new EventMapData();
                    mapData.biz_type = "";
                    mapData.page_type = "freq";
                    mapData.page_name = ((WebFragment)(channelAdapter.getPrimaryFragment())).getPageName();
                    mapData.page_key = ((WebFragment) (channelAdapter.getPrimaryFragment())).getPageKey();
                    mapData.cli_res_type = "tab_pull";
                    Util.clickEvent(mapData);
                }

            }
        } else
        {
            if (channelAdapter.getPrimaryFragment() != null)
            {
                channelAdapter.getPrimaryFragment().onSmoothScrollToTop();
            }
        }
    }

    /**
     * Records the offset and moves the float view of the current page and its neighbours; with
     * three channels, current 0 updates pages 0 to 1 and current 2 updates pages 1 to 2.
     */
    public final void translateFloatViews(int scrollY)
    {
        mFloatScrollY = scrollY;
        if (channelViewPager != null)
        {
            int curSelected = channelViewPager.getCurrentItem();
            ArrayList<Channel> channels = channelAdapter.getChannels();
            // An empty or missing channel list stops here, after mFloatScrollY has been stored.
            if (channels == null || channels.size() == 0) return;
            int firstSelected = curSelected > 0 ? curSelected - 1 : curSelected;
            int lastSelected = curSelected < (channels.size() - 1) ? curSelected + 1 : curSelected;
            for (int i = firstSelected; i <= lastSelected; i++)
            {
                Channel channel = channels.get(i);
                if (channel != null && channel.mFragmentClient != null && channel.mFragmentClient.getFragment() != null && channel.mFragmentClient.getFragment().mFloatView != null)
                {
                    // Views move opposite to the offset, and the same value goes to
                    // setOutsideOffset.
                    channel.mFragmentClient.getFragment().mFloatView.setTranslationY(-scrollY);
                    channel.mFragmentClient.getFragment().mFloatView.setOutsideOffset(-scrollY);
                }
            }
        }
    }

    @Override
    public Handler getHandler()
    {
        // Prefers the primary page's handler, so posts from setupTabLinkage and updateChannels run
        // on that page's handler.
        if (channelAdapter != null && channelAdapter.getPrimaryFragment() != null) return channelAdapter.getPrimaryFragment().getHandler();
        return super.getHandler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwards the result to every channel page that has a fragment, then to the base class; a
        // null or empty channel list returns before the base class is called.
        if (channelViewPager != null && channelAdapter != null)
        {
            ArrayList<Channel> channels = channelAdapter.getChannels();
            if (channels == null || channels.size() == 0) return;
            for (int i = 0; i <= channels.size() - 1; i++)
            {
                Channel channel = channels.get(i);
                if (channel != null && channel.mFragmentClient != null && channel.mFragmentClient.getFragment() != null)
                {
                    channel.mFragmentClient.getFragment().onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void pageExposeEvent(Bundle bundle)
    {
        // Logs a channel enter only when the bundle's index is the current page and its name
        // matches that channel's name.
        String channelName = bundle.getString("channelName", "");
        int pageIndex = bundle.getInt("pageIndex", -1);
        if (TextUtils.isEmpty(channelName) || pageIndex < 0)
        {
            return;
        }

        if (channelViewPager != null)
        {
            int curSelected = channelViewPager.getCurrentItem();
            if (channelAdapter != null && channelAdapter.getChannels() != null)
            {
                if (channelAdapter.getChannels().size() > curSelected)
                {
                    Channel channel = channelAdapter.getChannels().get(curSelected);
                    if (pageIndex == curSelected && channelName.equals(channel.name))
                    {
                        // The reported page number is 1-based: current index 2 is sent as "3".
                        trackFreqPageEnter(channel.name, String.valueOf(curSelected + 1));
                    }
                }
            }
        }
    }

    /**
     * Builds the event JSON and sends it through PluginRely.trackSensorEvent; any exception from
     * building or sending is logged and not thrown.
     */
    public static void trackFreqPageEnter(String channelName, String pageIndex)
    {
        if (TextUtils.isEmpty(channelName))
        {
            return;
        }
        try
        {
            String version = APP.getBookLibraryVersion();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pointId", "703");
            jsonObject.put("block", "none");
            jsonObject.put("position", "none");
            jsonObject.put("plugin_name", "pluginwebdiff_bookstore");
            jsonObject.put("plugin_ver", version);
            jsonObject.put("page_number", pageIndex);
            // The library version from APP is sent with each event.
            PluginRely.trackSensorEvent("enter_freq_page", jsonObject);
        } catch (Exception e)
        {
            LOG.e(e);
        }
    }

    public final void showFreeChannelGuide()
    {
        // Shows the guide only outside free mode, while the fragment is showing, and when
        // GuideUtil says the "guide_free_channel" guide is still due.
        if (!FreeControl.getInstance().isCurrentFreeMode() && isShowing()
                && GuideUtil.needShowGuide("guide_free_channel", 1002))
        {
            // Posting on the tab strip with a 300 ms delay lets the strip lay out before the guide
            // is anchored to it.
            channelTabStrip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGuideUi == null) mGuideUi = new GuideUI();
                    mGuideUi.postShow(getActivity(),channelTabStrip, "guide_free_channel");
                }
            },300);
        }
    }

    public final void checkPlayEntryExposure() {
        // Checks only when the entry is visible and the bookshelf tab is selected; an empty local
        // visible rect means the entry is off-screen.
        if (audioEntry != null && audioEntry.getVisibility() == View.VISIBLE && MainTabConfig.isBookShelfTabSelected()) {
            Rect rect = new Rect();
            audioEntry.getLocalVisibleRect(rect);
            if (rect.isEmpty()) {
                return;
            }
            // With the header expanded the exposure is reported and the pending flag cleared; with
            // it collapsed, the flag is set so the next expanding downward gesture reports it.
            if (mCanSpread)
            {
                isExposedPlayentry = false;
                PlayEntryUtils.reportExpose("top_nav", "\u9876\u90e8\u5bfc\u822a", "S155127231134620");
            }
            else
            {
                isExposedPlayentry = true;
            }
        }

    }

    /**
     * 搜索热词轮播
     */
    public void updateSearchHint() {
        // Picks a random hint from APP.mSearchKeys on each call; with five keys the index is 0 to
        // 4. An empty or missing list restores the default hint and clears hasSearchKeys.
        if (searchInput != null) {
            if (APP.mSearchKeys != null && APP.mSearchKeys.size() > 0) {
                Random random = new Random();
                int num = random.nextInt(APP.mSearchKeys.size());//此时产生的数是 0 ~ max -1 的整数
                String searchKey = APP.mSearchKeys.get(num);
                searchInput.setHint(searchKey);
                hasSearchKeys = true;
            } else {
                searchInput.setHint(R.string.search_hint_text);
                hasSearchKeys = false;

            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the audio entry before the base class tears down.
        PlayEntryUtils.removeView(audioEntry);
        super.onDestroy();
    }
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data)
    {
        // Forwards the result to the primary page, then to the base class.
        if (channelViewPager != null && channelAdapter != null)
        {
            BaseFragment fragment = channelAdapter.getPrimaryFragment();
            if (fragment != null)
            {
                // The method is looked up on BaseFragment, and invoke dispatches to the primary
                // page's own override; access and invocation errors are only logged.
                Method method = Util.getMethod(BaseFragment.class, "onFragmentResult", new Class[]{int.class, int.class, Intent.class});
                try {
                    method.invoke(fragment, requestCode, resultCode, data);
                } catch (IllegalAccessException e) {
                    LOG.E("log", e.getMessage());
                } catch (InvocationTargetException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);

    }

    @Override
    public void onThemeChanged(boolean dayMode)
    {
        // Repeats the theme-dependent steps from onCreateView: title-bar background, a freshly
        // loaded and re-tinted more-channel drawable, and the audio entry's colour.
        super.onThemeChanged(dayMode);
        appBar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        channelManageDrawable = APP.getResources().getDrawable(R.drawable.booklibrary_more_channel_selector);
        channelManageDrawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color), PorterDuff.Mode.SRC_ATOP);
        channelManageIcon.setImageDrawable(channelManageDrawable);
        audioEntry.setAnimColor(ThemeManager.getInstance().getColor(R.color.bookshelf_icon_selector));
    }
}
