/*
 * Maps integer store screen ids to fragment classes and opens them, either as a fragment stacked
 * into the current host activity's fragment container or by starting BookStoreMainActivity with
 * the id and bundle in the "type" and "bundle" extras. The open-book-detail entry points narrow
 * down to openBookDetailAt, which measures the tapped cover view so the detail page can animate
 * out of it. Every in-host launch builds the fragment through createFragment, records a name from
 * getFragmentClassName and appends the fragment to the inherited fragments list. One shared
 * instance is reached through getInstance.
 */
package com.torbedor.iReader.nativeBookStore;

import fragmentmanager.BaseFragmentManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.bookclub.fragment.CourtyardPersonalFragment;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.BookVolumesListFragment;
import com.torbedor.iReader.nativeBookStore.fragment.CategoryDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.CategoryHomeFragment;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.DetailCommentFragment;
import com.torbedor.iReader.nativeBookStore.fragment.HomePage;
import com.torbedor.iReader.nativeBookStore.fragment.HomePageView;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.read.kt.fragment.MoreBooksTagFragment;
import com.torbedor.iReader.nativeBookStore.fragment.SingleCommentDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.StoreChannelView;
import com.torbedor.iReader.nativeBookStore.fragment.StorySinglePageFragment;
import com.torbedor.iReader.nativeBookStore.fragment.SubjectDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.SubjectListFragment;
import com.torbedor.iReader.tools.Util;

public class BookStoreFragmentManager extends BaseFragmentManager {
    public static final String TITLE_NAME_KEY = "TITLE_NAME";

    /**
     * These ids are the switch keys in createFragment and getFragmentClassName and travel as the
     * "type" intent extra; the numbering skips 15 and 16.
     */
    public static final int FRAGMENT_BOOK_DETAIL = 1;
    public static final int FRAGMENT_DETAIL_COMMENT = 2;
    //书城
    public static final int FRAGMENT_CATEGORY_HOME = 3;

    public static final int FRAGMENT_CATEGORY_DETAIL = 4;
    //首页阅读tab
    public static final int FRAGMENT_HOME_PAGE_VIEW = 5;
    //书城一级 layout
    public static final int FRAGMENT_STORE_CHANNEL = 6;
    // 更多
    public static final int FRAGMENT_MORE_LIST = 7;

    public static final int FRAGMENT_STORY_SINGLE_PAGE = 8;
    // 一条评论
    public static final int FRAGMENT_SINGLE_COMMENT_DETAIL = 9;
    //分卷
    public static final int FRAGMENT_BOOK_VOLUMES_LIST = 10;
    //专题
    public static final int FRAGMENT_SUBJECT_LIST = 11;
    //专题详情
    public static final int FRAGMENT_SUBJECT_DETAIL = 12;
    //首屏
    public static final int FRAGMENT_HOME_PAGE = 13;
    //庭院同读同趣个人信息页
    public static final int FRAGMENT_PERSONAL = 14;
    /** The books of a tag, with the tag chips (StoreNavigator.openTagList, openKeywordList). */
    public static final int FRAGMENT_MORE_BOOKS_TAG = 17;

    /**
     * The holder class creates the single instance the first time InstanceHolder is touched, so
     * every caller shares the same fragments list and current name.
     */
    public static BookStoreFragmentManager getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static BookStoreFragmentManager instance = new BookStoreFragmentManager();
    }

    /**
     * Same as openBookDetailWithPrePage with no previous-page info, so no "PrePageInfo" entry is
     * added.
     */
    public void openBookDetail(String bookId, String offsite, String pageId, String bookName, boolean showAuthor, View view) {
        openBookDetailWithPrePage(bookId, offsite, pageId, bookName, showAuthor, null, view);
    }

    /**
     * Always starts a new BookStoreMainActivity with slide-in animations, even when a host
     * activity could take the fragment directly.
     */
    public void startFragmentSlide(int fragmentId, Bundle bundle) {
        launchStoreActivity(fragmentId, bundle, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Tries the current host first and falls back to a new activity only when there is no host.
     */
    public void startFragment(int fragmentId, Bundle bundle) {
        launchFragment(fragmentId, bundle, false);
    }

    public void openBookDetailWithPrePage(String bookId, String offsite, String pageId, String bookName, boolean showAuthor, String preItemInfo, View v) {
        openBookDetailAt(bookId, offsite, pageId, bookName, showAuthor, preItemInfo, v, false);
    }

    /**
     * Works out where the cover view sits on screen, builds the detail bundle and opens the detail
     * page either animated from that spot or with the plain slide.
     */
    public void openBookDetailAt(String bookId, String offsite, String pageId, String bookName, boolean showAuthor, String preItemInfo, View v, boolean openInActivity) {
        Object tag_offsetLeft = null;
        Object tag_offsetTop = null;
        Object tag_width = null;
        int offsetLeft = 0;
        int offsetTop = 0;
        int location_x = 0;
        int location_y = 0;
        int Left = 0;
        int Top = 0;
        int Width = 0;
        // With no view, Left and Top stay 0, which later selects the plain slide launch.
        if (v != null) {
            int[] location_bookCover = new int[2];
            v.getLocationOnScreen(location_bookCover);
            tag_offsetLeft = v.getTag(R.id.book_detail_tag_offset_left);
            tag_offsetTop = v.getTag(R.id.book_detail_tag_offset_top);
            tag_width = v.getTag(R.id.book_detail_tag_width);
            // A tag that is not an Integer counts as 0, so views without these tags use their bare
            // screen position.
            offsetLeft = tag_offsetLeft != null && tag_offsetLeft instanceof Integer ? (int) tag_offsetLeft : 0;
            offsetTop = tag_offsetLeft != null && tag_offsetTop instanceof Integer ? (int) tag_offsetTop : 0;
            Width = tag_offsetLeft != null && tag_width instanceof Integer ? (int) tag_width : 0;
            location_x = location_bookCover[0];
            location_y = location_bookCover[1];
            // Example: a cover drawn at screen (120, 480) with offset tags 8 and 12 and width tag
            // 200 gives Left 128, Top 492 and Width 200.
            Left = location_x + offsetLeft;
            Top = location_y + offsetTop;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BookDetailFragment.KEY_BOOK_ID, bookId);
        bundle.putString(BookDetailFragment.KEY_BOOK_NAME, pageId);
        bundle.putString(BookDetailFragment.KEY_AUTHOR, bookName);
        bundle.putString(BookDetailFragment.KEY_COVER_PATH, offsite);
        bundle.putBoolean(BookDetailFragment.KEY_KR_FORBID, showAuthor);
        // An empty or null preItemInfo leaves the key out of the bundle.
        if (!TextUtils.isEmpty(preItemInfo)) {
            bundle.putString("PrePageInfo", preItemInfo);
        }
        // 有封面位置且有网络时使用封面展开动画
        if ((Top > 0 || Left > 0)
                && DeviceInfor.getNetType(APP.getAppContext()) != -1) {
            // Any positive coordinate is enough, so a cover at the very top-left corner (0, 0)
            // gets no expand animation. The animated path also requires that
            // DeviceInfor.getNetType does not return -1.
            bundle.putInt(BookDetailFragment.KEY_COVER_FROM_LEFT, Left);
            bundle.putInt(BookDetailFragment.KEY_COVER_FROM_TOP, Top);
            // The width is written only when a positive width tag was found; otherwise the bundle
            // has no width entry.
            if (Width > 0) {
                bundle.putFloat(BookDetailFragment.KEY_COVER_FROM_WIDTH, Width);
            }
            getInstance().launchFragmentWithAnim(FRAGMENT_BOOK_DETAIL, bundle, R.anim.book_detail_new_in, R.anim.book_detail_old_out, openInActivity);
        } else {
            getInstance().launchFragment(FRAGMENT_BOOK_DETAIL, bundle, openInActivity);
        }
    }

    public void launchFragment(int fragmentId, Bundle bundle, boolean openInActivity) {
        launchFragmentWithAnim(fragmentId, bundle, R.anim.push_left_in, R.anim.push_left_out, openInActivity);
    }

    /**
     * Central launcher: adds the fragment on top of the current host's back stack, or hands the id
     * and bundle to a new BookStoreMainActivity when there is no host or openInActivity is true.
     */
    public void launchFragmentWithAnim(int fragmentId, Bundle bundle, int enterAnim, int exitAnim, boolean openInActivity) {
        // When the double-click filter reports a repeated tap, the call returns before anything is
        // created.
        if (Util.doubleClickFilter(0L)) return;

        FragmentActivityBase currActivity = getHostActivity();

        if (currActivity != null && !openInActivity) {
            CommonFragmentBase bookStoreFragment = createFragment(fragmentId, bundle);
            String className = getFragmentClassName(fragmentId);
            // The name is recorded before the fragment is known to be non-null, so an unknown id
            // still sets a name.
            getInstance().setCurrentFragmentName(className);
            if (bookStoreFragment != null) {
                // Hosts without a fragment_container only log an event, and the created fragment
                // is dropped.
                if (currActivity.findViewById(R.id.fragment_container) != null) {
                    bookStoreFragment.setFragmentHost(getFragmentHost());
                    // The fragment is added rather than swapped in, so the page below stays alive.
                    // addToBackStack lets Back pop just this fragment, and commitAllowingStateLoss
                    // lets the commit go through even after the host's state was saved.
                    currActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).addToBackStack(null)
                            .add(R.id.fragment_container, bookStoreFragment, bookStoreFragment.getFragmentTag()).commitAllowingStateLoss();
                    // Kept in the shared fragments list alongside the transaction, so this list
                    // and the back stack grow together.
                    fragments.add(bookStoreFragment);
                    // Only a BookStoreMainActivity in front has its gesture handling refreshed
                    // after the new page is added.
                    if (APP.getCurrActivity() instanceof BookStoreMainActivity) {
                        ((BookStoreMainActivity) APP.getCurrActivity()).refreshGuesture();
                    }
                } else {
                    BEvent.gaEvent("NativeStoreActivity", "fragment_no_view", currActivity.getClass().getSimpleName(), null);
                }
            }
        } else {
            // In the new-activity branch, enterAnim and exitAnim are ignored and the push_left
            // pair is always used. With no current activity nothing opens.
            Activity activity = APP.getCurrActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, BookStoreMainActivity.class);
            intent.putExtra("type", fragmentId);
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
            Util.overridePendingTransition(activity,
                    R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * Unlike launchFragmentWithAnim, this method never looks for a host and lets the caller choose
     * the transition animations.
     */
    public void launchStoreActivity(int fragmentId, Bundle bundle, int enteranim, int outanim) {
        if (Util.doubleClickFilter(0L)) return;
        if (APP.getCurrActivity() == null) return;
        Intent intent = new Intent(APP.getCurrActivity(), BookStoreMainActivity.class);
        intent.putExtra("type", fragmentId);
        intent.putExtra("bundle", bundle);
        APP.getCurrActivity().startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(),
                enteranim,
                outanim);
    }

    /**
     * Puts the fragment for fragmentId into mainActivity's container with no transition animation.
     * An unknown id leaves the activity unchanged.
     */
    public void addFragmentToActivity(BookStoreMainActivity mainActivity, int fragmentId, Bundle bundle) {
        if (mainActivity == null) return;
        CommonFragmentBase bookStoreFragment = createFragment(fragmentId, bundle);
        if (bookStoreFragment != null) {
            bookStoreFragment.setAnimationEnabled(false);
            //设置自己Fragement 为父控件
            bookStoreFragment.setFragmentHost(getFragmentHost());
            // replace swaps out whatever occupies fragment_container instead of stacking on top of
            // it, but still records a back stack entry.
            mainActivity.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.fragment_container, bookStoreFragment, bookStoreFragment.getFragmentTag()).commitAllowingStateLoss();
            fragments.add(bookStoreFragment);
        }
    }

    /**
     * Records the page the store screen opens with and reports it as a screen view.
     */
    public void runReportTask(String pageName) {
        setCurrentFragmentName(pageName);
        BEvent.gaSendScreen(pageName);
    }

    /**
     * Returns null for any id not listed here, which every caller in this class checks before
     * using the fragment.
     */
    public BookStoreFragmentBase createFragment(int fragmentId, Bundle bundle) {
        BookStoreFragmentBase fragment = null;
        switch (fragmentId) {
            case FRAGMENT_BOOK_DETAIL:
                fragment = BookDetailFragment.newInstance();
                break;
            case FRAGMENT_DETAIL_COMMENT:
                fragment = new DetailCommentFragment();
                break;
            case FRAGMENT_CATEGORY_HOME:
                fragment = new CategoryHomeFragment();
                break;
            case FRAGMENT_CATEGORY_DETAIL:
                fragment = new CategoryDetailFragment();
                break;
            case FRAGMENT_HOME_PAGE_VIEW:
                fragment = HomePageView.newInstance();
                break;
            case FRAGMENT_STORE_CHANNEL:
                fragment = new StoreChannelView();
                break;
            case FRAGMENT_MORE_LIST:
                fragment = new MoreListFragment();
                break;
            case FRAGMENT_STORY_SINGLE_PAGE:
                fragment = new StorySinglePageFragment();
                break;
            case FRAGMENT_SINGLE_COMMENT_DETAIL:
                fragment = new SingleCommentDetailFragment();
                break;
            case FRAGMENT_BOOK_VOLUMES_LIST:
                fragment = new BookVolumesListFragment();
                fragment.setArguments(bundle);
                break;
            case FRAGMENT_SUBJECT_LIST:
                fragment = new SubjectListFragment();
                break;
            case FRAGMENT_SUBJECT_DETAIL:
                fragment = new SubjectDetailFragment();
                break;
            case FRAGMENT_HOME_PAGE:
                fragment = new HomePage();
                break;
            case FRAGMENT_PERSONAL:
                fragment = new CourtyardPersonalFragment();
                break;
            case FRAGMENT_MORE_BOOKS_TAG:
                fragment = new MoreBooksTagFragment();
                break;
        }

        // Whatever the id, a non-null fragment receives the caller's bundle as its arguments, so
        // each screen reads its inputs from getArguments.
        if (fragment != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A HomeActivity host never splits the stack; any other host leaves the decision to the base
     * class with the same maxActivities.
     */
    @Override
    public boolean canSplitStack(FragmentActivityBase host, int maxActivities) {
        // HomeActivity 不支持分栈
        if (host instanceof HomeActivity) {
            return false;
        }
        return super.canSplitStack(host, maxActivities);
    }

    /**
     * Gives the name passed to setCurrentFragmentName. Only the ids listed have their own name:
     * ids 9 and 11 to 14 and 17 fall to the default, so getFragmentClassName(13) returns
     * "unknowFragment".
     */
    public static String getFragmentClassName(int fragmentId) {

        String className;
        switch (fragmentId) {
            case FRAGMENT_BOOK_DETAIL:
                className = "BookDetailFragment";
                break;
            case FRAGMENT_DETAIL_COMMENT:
                className = "DetailCommentFragment";
                break;
            case FRAGMENT_CATEGORY_HOME:
                className = "CategoryHomeFragment";
                break;
            case FRAGMENT_CATEGORY_DETAIL:
                className = "CategoryDetailFragment";
                break;
            case FRAGMENT_HOME_PAGE_VIEW:
                className = "HomePageView";
                break;
            case FRAGMENT_STORE_CHANNEL:
                className = "StoreChannelView";
                break;
            case FRAGMENT_MORE_LIST:
                className = "MoreListFragment";
                break;
            case FRAGMENT_STORY_SINGLE_PAGE:
                className = "StorySinglePageFragment";
                break;
            case FRAGMENT_BOOK_VOLUMES_LIST:
                className = "BookVolumesListFragment";
                break;
            default:
                className = "unknowFragment";
                break;
        }
        return className;
    }


}
