/*
 * Shows one ViewPager page per Channel and runs each page's fragment through its lifecycle by
 * direct calls instead of fragment transactions. Each Channel's mFragmentClient holder keeps the
 * live fragment and any saved state, and it is shared by every method here. instantiateItem reuses
 * or builds a fragment and attaches its view. destroyItem either tears the fragment down, saving
 * its state so the next instantiateItem can restore it, or only detaches the view so it can be
 * reattached later. setPrimaryItem pauses and stops the previous page and starts and resumes the
 * new one, and setViewPager must be called before any page with saved state is instantiated.
 */
package com.torbedor.iReader.ui.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.navigation.PageRouter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.online.ui.OnlineCoverView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.CustomNestedScrollView;
import com.torbedor.iReader.ui.view.InterceptScrollViewPager;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;

import java.util.ArrayList;

import fragment.ChannelFragmentHolder;
import widget.LoginContainerView;

public class ChannelPagerAdapter extends PagerAdapter {

    /**
     * Set as mParentFragment on every page fragment and passed as its parent callback. When it is
     * a BookLibraryFragment, its scroll offset is negated into each fragment's mFloatOffset.
     */
    public BaseFragment              parentFragment;
    public ArrayList<Channel>        channels;
    /**
     * The fragment last made primary; setPrimaryItem compares against it to decide which fragment
     * to pause and which to resume.
     */
    public BaseFragment              primaryFragment;
    public PageChangeListener        pageChangeListener;
    public CoverFragmentManager      fragmentManager;
    public CustomNestedScrollView    scrollView;
    /**
     * Added to every web page URL as the "&pca=" parameter when instantiateItem builds a fragment.
     */
    public String                    visitSource    = "channel-visit";
    /**
     * When false, laid-out views are reattached with attachViewToParent, and destroyItem only
     * detaches views whose fragment cannot be recycled. When true, views always go through addView
     * and removeView, and destroyItem always clears the holder.
     */
    public boolean                   recycleDisabled= false;
    /**
     * Read only by layoutFragmentView, which measures restored pages at this pager's measured
     * size.
     */
    public ViewPager                 viewPager;

    public ChannelPagerAdapter(CoverFragmentManager fragmentManager, ArrayList<Channel> channels,
                               CustomNestedScrollView scrollview, BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
        this.channels = channels;
        this.fragmentManager = fragmentManager;
        this.scrollView = scrollview;
    }

    /**
     * Calling forceLayout on every live page view sets its layout-requested flag, so
     * instantiateItem, which tests isLayoutRequested, adds these views with addView instead of
     * reattaching them.
     */
    @Override
    public void notifyDataSetChanged() {
        if (!recycleDisabled) {
            if (channels != null) {
                for (int i = 0, size = channels.size(); i < size; i++) {
                    Channel temp = channels.get(i);
                    if (temp.mFragmentClient != null && temp.mFragmentClient.getFragment() != null
                            && temp.mFragmentClient.getFragment().getView() != null) {
                        channels.get(i).mFragmentClient.getFragment().getView().forceLayout();
                    }
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Marks page views the same way as notifyDataSetChanged when an observer registers, so views
     * built before the adapter was set are added normally.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (!recycleDisabled) {
            if (channels != null) {
                for (int i = 0, size = channels.size(); i < size; i++) {
                    Channel temp = channels.get(i);
                    if (temp.mFragmentClient != null && temp.mFragmentClient.getFragment() != null
                            && temp.mFragmentClient.getFragment().getView() != null) {
                        channels.get(i).mFragmentClient.getFragment().getView().forceLayout();
                    }
                }
            }
        }
        super.registerDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * The object is the page view returned by instantiateItem. If a channel's fragment still owns
     * it, the default position is kept; otherwise POSITION_NONE makes the pager destroy it. For
     * example, after replaceFragment the old view matches no holder, so it returns POSITION_NONE
     * and the page is rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).mFragmentClient != null && channels.get(i).mFragmentClient.getFragment() != null && channels.get(i).mFragmentClient.getFragment().getView() == object) {
                return super.getItemPosition(object);
            }
        }
        return POSITION_NONE;
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The "ch_vip" channel gets a drawable tab spec built from 22, 3 and -2 dp converted to
     * pixels. Other channels use their name, and a null list or an out-of-range position gives an
     * empty title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (channels != null && position < channels.size()) {
            String name = channels.get(position).name;
            String channelId = channels.get(position).id;
            if (!TextUtils.isEmpty(channelId) && "ch_vip".equals(channelId)) {
                return SlidingCenterTabStrip.buildTabSpec(R.drawable.icon_vip_tab,
                        Util.dipToPixel2(APP.getAppContext(), 22), 0xFFCCA872,
                        Util.dipToPixel2(APP.getAppContext(), 3), -Util.dipToPixel2(APP.getAppContext(), 2));
            }
            return name;
        }
        return "";
    }

    /**
     * Reuses the holder's fragment and saved state when present; otherwise it builds a fragment,
     * so a page recycled by destroyItem gets a new fragment that receives the saved state.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Bundle savedInstanceState = null;
        BaseFragment fragment = null;
        View view = null;
        if (channels != null && channels.get(position) != null) {
            ChannelFragmentHolder client = channels.get(position).mFragmentClient;
            if (client != null) {
                fragment = client.getFragment();
                savedInstanceState = client.getSavedState();
            }

            if (fragment == null) {
                String url = channels.get(position).url;
                // New pages do not show their title, load data when they become visible, and get
                // the channel URL with the visit source appended.
                Bundle arguments = new Bundle();
                arguments.putBoolean("isShowTitle", false);
                arguments.putBoolean("loadDataOnVisible", true);
                arguments.putString("url", URL.appendURLParam(url) + "&pca=" + visitSource);
                arguments.putString("channelName", channels.get(position).name);
                // Native channels first ask PageRouter for a plugin fragment; if none is returned,
                // a WebFragment is used.
                if (channels.get(position).isNative) {
                    fragment = PageRouter.createPluginFragment(url, arguments);
                }

                if (fragment == null) {
                    fragment = WebFragment.newInstance(arguments);
                }

                fragment.setCoverFragmentManager(fragmentManager);
                Util.setField(fragment, "mParentFragment", parentFragment);

                if (parentFragment != null && parentFragment instanceof BookLibraryFragment) {
                    fragment.mFloatOffset = -((BookLibraryFragment) parentFragment).getScrollOffset();
                }

                // Runs the lifecycle in FragmentManager order: attach, create, create view, view
                // created and activity created. The fragment manager's context must be an Activity
                // for the cast to succeed.
                fragment.onAttach((Activity) fragmentManager.getContext());
                fragment.onCreate(savedInstanceState);
                View temp = fragment.onCreateView(LayoutInflater.from(fragmentManager.getContext()), null, null);
                // For a WebFragment the page view is its progressWebView, taken out of whatever
                // layout onCreateView placed it in.
                if (fragment instanceof WebFragment) {
                    temp = ((WebFragment) fragment).progressWebView;
                    if (temp.getParent() != null) {
                        ((ViewGroup) temp.getParent()).removeView(temp);
                    }
                }
                temp.setBackgroundDrawable(null);
                if (temp.getParent() != null) {
                    ((ViewGroup) temp.getParent()).removeView(temp);
                }
                // The wrapper is written into mView so that getView returns it, and the same
                // wrapped view is used for attaching, tagging and as the page key.
                temp = LoginContainerView.wrap(temp);

                Util.setField(fragment, "mView", temp);
                fragment.onViewCreated(temp, savedInstanceState);

                fragment.onActivityCreated(savedInstanceState);
                fragment.setParentCallbak(parentFragment);

                // Stores the new fragment in a fresh holder, replacing any holder that had only
                // saved state.
                channels.get(position).mFragmentClient = new ChannelFragmentHolder(fragment);
            }
            // A view can have only one parent, and adding it while it still has one throws
            // IllegalStateException, so it is removed first.
            if (fragment.getView().getParent() != null) {
                ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
            }

            // attachViewToParent reattaches a view that is already laid out without requesting a
            // new layout, and the posted invalidations make it redraw. Views that need layout go
            // through addView.
            if (!recycleDisabled && !fragment.getView().isLayoutRequested()) {
                ((InterceptScrollViewPager)container).attachViewToParent(fragment.getView(), -1, fragment.getView().getLayoutParams());
                ViewCompat.postInvalidateOnAnimation(container);
                ViewCompat.postInvalidateOnAnimation(fragment.getView());
            } else {
                container.addView(fragment.getView());
            }
            // The tag lets destroyItem find the Channel, and so its holder, from the view alone.
            fragment.getView().setTag(R.id.booklibrary_viewpager_adapter_item, channels.get(position));
            layoutFragmentView(fragment, savedInstanceState);
        }
        // Called for every page that is instantiated, including off-screen neighbours, not only
        // for the selected page.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        // When the channel entry is null, no fragment exists and null is returned as the key.
        return fragment == null ? view : fragment.getView();
    }

    /**
     * Walks the "channel_more" list from ChannelManager, not this adapter's channels. Web views
     * have their scroll container listener cleared before the fragment is torn down.
     */
    public void releaseAllFragments() {
        ArrayList<Channel> lists = ChannelManager.getInstance().getFinalData().get("channel_more");
        if (lists != null) {
            for (int i = 0, size = lists.size(); i < size; i++) {
                Channel tempChannel = lists.get(i);
                if (tempChannel.mFragmentClient != null) {
                    ChannelFragmentHolder tempKepper = tempChannel.mFragmentClient;
                    if (tempKepper.getFragment() != null && tempKepper.getFragment() instanceof WebFragment && ((WebFragment) tempKepper.getFragment()).getWebView() != null) {
                        ((WebFragment) tempKepper.getFragment()).getWebView().clearScrollContainersListener();
                    }
                    if (tempKepper.getFragment() != null) {
                        // Teardown runs pause, stop, destroyView, destroy and detach last, and the
                        // holder is cleared so the next instantiateItem builds a new fragment.
                        tempKepper.getFragment().onPause();
                        tempKepper.getFragment().onStop();
                        tempKepper.getFragment().onDestroyView();
                        tempKepper.getFragment().onDestroy();
                        tempKepper.getFragment().onDetach();
                        tempChannel.mFragmentClient = null;
                    }
                }
            }
        }
    }

    /**
     * Puts newFragment into the holder of the first channel owning oldFragment and builds it with
     * no saved state. The old view's parent is used for inflation. oldFragment's lifecycle is not
     * ended here. notifyDataSetChanged then makes getItemPosition return POSITION_NONE for the old
     * view. If no channel matches, nothing happens.
     */
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        for (int i = 0; i < channels.size(); i++) {
            Channel tempChannel = channels.get(i);
            if (tempChannel.mFragmentClient != null && tempChannel.mFragmentClient.getFragment() == oldFragment) {
                tempChannel.mFragmentClient.setFragment(newFragment);
                newFragment.setCoverFragmentManager(fragmentManager);
                Util.setField(newFragment, "mParentFragment", parentFragment);

                if (parentFragment != null && parentFragment instanceof BookLibraryFragment) {
                    newFragment.mFloatOffset = -((BookLibraryFragment) parentFragment).getScrollOffset();
                }

                newFragment.onAttach((Activity) fragmentManager.getContext());
                newFragment.onCreate(null);
                ViewGroup container = null;
                if (oldFragment.getView() != null) {
                    if (oldFragment.getView().getParent() instanceof ViewGroup) {
                        container = (ViewGroup) oldFragment.getView().getParent();
                    }
                }
                View temp = newFragment.onCreateView(LayoutInflater.from(fragmentManager.getContext()), container, null);
                // When the created view is an OnlineCoverView, its inner web view becomes the page
                // view.
                if (temp instanceof OnlineCoverView) {
                    temp = ((OnlineCoverView) temp).getWebView();
                    if (temp.getParent() != null) {
                        ((ViewGroup) temp.getParent()).removeView(temp);
                    }
                }

                Util.setField(newFragment, "mView", temp);

                newFragment.onViewCreated(temp, null);
                newFragment.onActivityCreated(null);

                // Assigned both before onAttach and after onActivityCreated, so the later value
                // overwrites anything the lifecycle calls stored in mFloatOffset.
                if (parentFragment != null && parentFragment instanceof BookLibraryFragment) {
                    newFragment.mFloatOffset = -((BookLibraryFragment) parentFragment).getScrollOffset();
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only runs for pages with saved state. It measures the view with EXACTLY specs at the pager's
     * size (for example 1080 by 1920), lays it out at 0,0, and then calls onViewStateRestored so
     * the state is applied to a sized view. Any Throwable is caught, and instantiateItem
     * continues.
     */
    public final void layoutFragmentView(BaseFragment bFrag, Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        try {
            int widthMS = viewPager.getMeasuredWidth();
            int heightMS = viewPager.getMeasuredHeight();
            int widthS = View.MeasureSpec.makeMeasureSpec(widthMS, View.MeasureSpec.EXACTLY);
            int heightS = View.MeasureSpec.makeMeasureSpec(heightMS, View.MeasureSpec.EXACTLY);

            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            bFrag.getView().setLayoutParams(layoutParams);
            bFrag.getView().measure(widthS, heightS);
            bFrag.getView().layout(0, 0, bFrag.getView().getMeasuredWidth(), bFrag.getView().getMeasuredHeight());
            bFrag.onViewStateRestored(savedInstanceState);
        } catch (Throwable e) {
        }
    }

    /**
     * A ProgressWebView key gives the fragment through its web view; otherwise the holder at the
     * position is used. Lifecycle calls only run while the container is shown, but primaryFragment
     * is updated either way.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BaseFragment fragment = null;
        if (object instanceof ProgressWebView && ((ProgressWebView) object).getWebView() != null) {
            ProgressWebView tmpView = ((ProgressWebView) object);
            fragment = (BaseFragment) tmpView.getWebView().getFragment();
        } else if (channels != null && channels.size() > 0 && channels.get(position) != null && channels.get(position).mFragmentClient != null) {
            fragment = channels.get(position).mFragmentClient.getFragment();
        }

        if (fragment != primaryFragment) {
            if (primaryFragment != null && container.isShown()) {
                primaryFragment.onPause();
                primaryFragment.onStop();
            }

            if (fragment != null && container.isShown()) {
                fragment.onStart();
                fragment.onResume();
            }

            primaryFragment = fragment;
            container.clearDisappearingChildren();
        }
    }

    /**
     * A view that is not a child of the container is ignored. Recyclable fragments, or any
     * fragment when recycling is disabled, have their view removed and the holder's fragment
     * cleared. Recyclable ones also have their state saved and are torn down. Other views are only
     * detached, and the fragment stays in the holder for reattachment.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        int idx = container.indexOfChild(view);
        if (idx == -1) {
            return;
        }
        if (view.getParent() != null) {
            Channel tmpChannel = (Channel) view.getTag(R.id.booklibrary_viewpager_adapter_item);
            if (tmpChannel != null) {
                ChannelFragmentHolder tmpFragClient = tmpChannel.mFragmentClient;
                if (tmpFragClient != null && tmpFragClient.getFragment() != null) {
                    if (recycleDisabled || tmpChannel.mFragmentClient.getFragment().canRecyle()) {
                        container.removeView(view);
                        if (tmpChannel.mFragmentClient.getFragment().canRecyle()) {
                            BaseFragment baseFrag = tmpChannel.mFragmentClient.getFragment();
                            if (baseFrag instanceof WebFragment) {
                                if (((WebFragment) baseFrag).getWebView() != null) {
                                    ((WebFragment) baseFrag).getWebView().clearScrollContainersListener();
                                }
                            }
                            tmpFragClient.saveState(baseFrag);
                            baseFrag.onPause();
                            baseFrag.onStop();
                            baseFrag.onDestroyView();
                            baseFrag.onDestroy();
                            baseFrag.onDetach();
                        }
                        tmpFragClient.setFragment(null);
                    } else {
                        container.clearChildFocus(view);
                        ((InterceptScrollViewPager)container).detachViewFromParent(view);
                        ViewCompat.postInvalidateOnAnimation(container);
                        ViewCompat.postInvalidateOnAnimation(view);
                    }
                }
            }

        } else {
            container.clearChildFocus(view);
            ((InterceptScrollViewPager)container).detachViewFromParent(view);
            ViewCompat.postInvalidateOnAnimation(container);
            ViewCompat.postInvalidateOnAnimation(view);
        }
        // The tag is cleared on every path that reaches here, so a detached view no longer points
        // at its Channel.
        view.setTag(R.id.booklibrary_viewpager_adapter_item, null);
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    /**
     * Tears down the fragments before swapping the list. It does not notify the pager, so the
     * caller must do that.
     */
    public void setChannels(ArrayList<Channel> channelList) {
        releaseAllFragments();
        this.channels = channelList;
    }

    public BaseFragment getPrimaryFragment() {
        return primaryFragment;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public interface PageChangeListener {
        void onPageSelected(int currentPosition);
    }
}
