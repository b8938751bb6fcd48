/*
 * Base for the book store pages: keeps lifecycle flags, builds and looks up the root view, filters
 * fast clicks, sends the back key and page exit through BookStoreFragmentManager, and can switch
 * off enter and exit transitions. A subclass must set rootView, usually through attachGesture in
 * onCreateView, before findView can return anything. onCreate takes its Handler from the host
 * activity, which it casts to FragmentActivityBase, so the page has to live inside such an
 * activity. stopped follows onStart, onStop and onDestroy; resumedVisible follows onResume and
 * onPause only while the page is not hidden.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import fragmentmanager.BaseFragmentManager;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.GuestureLayout;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowControl;

public abstract class CommonFragmentBase extends Fragment {
    // 是否使用手势
    public boolean useGuesture = true;
    public boolean resumedVisible = false;

    // 容器
    public CommonFragmentBase parentFragment;
    // rootview
    public View rootView;
    // 上次点击时间
    public long lastClickTime;
    public Handler handler;
    public String pageTag;

    public WindowControl windowControl;

    public boolean stopped;

    // 统计页面ID
    public String statPageId;

    // 所在的页面栈
    public BaseFragmentManager fragmentHost;
    // 进出动画是否打开
    public boolean animationEnabled = true;

    /** Called before the page is shown again, to refresh what it shows; pages override it. */
    public void onPreLoad() {
    }

    public String getStatPageId() {
        return statPageId;
    }

    public CommonFragmentBase getParentBase() {
        return parentFragment;
    }

    public void setStatPageId(String statPageId) {
        this.statPageId = statPageId;
    }

    /**
     * With gestures on, the view is wrapped in a GuestureLayout and the wrapper becomes rootView,
     * so findView searches inside it and exitPage closes it; setUseGuesture only has an effect if
     * called before this.
     */
    public View attachGesture(View rootView) {
        if (useGuesture) {
            this.rootView = new GuestureLayout(getContext(),
                    new AccelerateDecelerateInterpolator()).attachFragment(getActivity(), rootView);
        } else {
            this.rootView = rootView;
        }
        return this.rootView;
    }

    @Deprecated
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    public String getFragmentName() {
        return "CommonFragmentBase";
    }

    public boolean isFastClick() {
        return checkFastClick(500);
    }

    /**
     * True once the page has no context or activity, or its activity is finishing; posted UI work
     * checks this before touching views.
     */
    public boolean isUnavailable() {
        return getContext() == null || getActivity() == null || getActivity().isFinishing();
    }

    /**
     * @return 同时满足 resume 并且 isHidden=false
     */
    public boolean isResumedVisible() {
        return resumedVisible;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * The click time is updated on every call, fast or not. Example: with a time of 500, taps at
     * 1000 ms and 1300 ms make the second one fast (300 < 500), and a third tap at 1600 ms is fast
     * too.
     */
    public boolean checkFastClick(int time) {
        boolean isFastClick = (System.currentTimeMillis() - lastClickTime) < time;
        lastClickTime = System.currentTimeMillis();
        return isFastClick;
    }

    public String getPageTag() {
        return pageTag;
    }

    /**
     * A gesture-wrapped page closes through its layout; otherwise the manager goes back.
     */
    public void exitPage() {
        View rootView = this.rootView;
        if (rootView instanceof GuestureLayout) {
            ((GuestureLayout) rootView).close();
        } else {
            BookStoreFragmentManager.getInstance().goBack();
        }
    }

    public void setUseGuesture(boolean useGuesture) {
        this.useGuesture = useGuesture;
    }

    public void initWindowControl() {
        if (windowControl == null) {
            windowControl = new WindowControl(getActivity());
        }
    }

    /**
     * Returns null until rootView is set; the cast is unchecked, so a wrong target type fails
     * where the caller assigns the result.
     */
    public <V extends View> V findView(int id) {
        View rootView = this.rootView;
        if (rootView == null) {
            return null;
        }
        return (V) rootView.findViewById(id);
    }

    /**
     * Takes the shared handler from the host activity; the cast throws if that activity is not a
     * FragmentActivityBase.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = ((FragmentActivityBase) getActivity()).mHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopped = true;
    }

    /**
     * A hidden page keeps its resumedVisible value through pause and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) { // 隐藏状态下不更新
            resumedVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumedVisible = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setFragmentHost(BaseFragmentManager host) {
        fragmentHost = host;
    }

    public BaseFragmentManager getFragmentHost() {
        return fragmentHost;
    }

    /** The tag this page is added to its screen under: one per page object. */
    public String getFragmentTag() {
        // Example: the class name, then "@", then the identity hash in hex, such as 1b6d3586.
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // With animations off the page comes and goes without its transition.
        if (!animationEnabled && nextAnim != 0) {
            Animation none = new android.view.animation.AlphaAnimation(1f, 1f);
            none.setDuration(0);
            return none;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void setPageTag(String tag) {
        this.pageTag = tag;
    }

    /**
     * Only the back key is handled. It is consumed when the double-click filter trips or when the
     * manager could go back; otherwise false lets the activity handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 重复点击时直接消费返回键
            if (Util.doubleClickFilter(0L)) {
                return true;
            }
            if (BookStoreFragmentManager.getInstance().goBack()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public void onResult(boolean isSuccess) {

    }

    public void setParentBase(CommonFragmentBase fragment) {
        parentFragment = fragment;
    }

    public void handleMessage() {

    }

    public void handleMessage(Message msg) {

    }

}
