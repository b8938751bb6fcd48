package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import common.BookAdapter;
import widget.LoginContainerView;

/**
 * Keeps the activity's stack of BaseFragments. The fragments never go through a FragmentManager:
 * each one is attached, created and given its view by hand, in the framework's order, and its view
 * is put into a container over the layer below (the first one into the view its caller names).
 * The hosting activity passes its own lifecycle, results, keys and back presses on to the top one.
 */
public class CoverFragmentManager {

    /** Most layers a page may stack on top of the first one. */
    public static final int MAX_LAYER = 10;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private final ArrayList<CoverContainer> mContainers = new ArrayList<>();
    /** The fragment that asked for an activity result, by request code. */
    private final android.util.SparseArray<BaseFragment> mActivityRequests = new android.util.SparseArray<>();
    private boolean mResumed;
    private boolean mStarted;
    private boolean mStatusBarCover;
    private boolean mGuestEnable = true;
    private boolean mCoverViewShow;
    /** The first layer was pushed over the activity's own content, not started as the activity's own first page. */
    private boolean mFirstOverContent;

    public CoverFragmentManager(Activity activity) {
        mActivity = activity;
    }

    public Context getContext() {
        return mActivity;
    }

    public BaseFragment getTopFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    public int getFragmentCount() {
        return mFragments.size();
    }

    public BaseFragment getFragmentByIndex(int index) {
        return index >= 0 && index < mFragments.size() ? mFragments.get(index) : null;
    }

    /** 0 is the top fragment, 1 the one below it, and so on. */
    public BaseFragment getFragmentByLastIndex(int index) {
        return getFragmentByIndex(mFragments.size() - 1 - index);
    }

    public int indexOfFragment(BaseFragment fragment) {
        return mFragments.indexOf(fragment);
    }

    public boolean isCoverViewShow() {
        return mCoverViewShow;
    }

    public boolean isEnableAddLayer() {
        return mFragments.size() < MAX_LAYER;
    }

    public boolean isGuestEnable() {
        return mGuestEnable;
    }

    public void setGuestEnable(boolean enable) {
        mGuestEnable = enable;
    }

    public void setStatusBarMode(boolean addStatusCover) {
        mStatusBarCover = addStatusCover;
    }

    public boolean isStatusBarCover() {
        return mStatusBarCover;
    }

    public void startFragment(BaseFragment fragment) {
        startFragment(fragment, (Bundle) null);
    }

    public void startFragment(BaseFragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        mFirstOverContent |= mFragments.isEmpty();
        showFragment(fragment, (ViewGroup) mActivity.findViewById(android.R.id.content), true);
    }

    /** Shows the fragment over the activity's whole content. */
    public void startFragment(BaseFragment fragment, Activity activity) {
        showFragment(fragment, (ViewGroup) activity.findViewById(android.R.id.content), true);
    }

    public void startFragment(BaseFragment fragment, ViewGroup parent) {
        showFragment(fragment, parent, true);
    }

    /** With noTransition the layer appears at once, as the first page of an activity does. */
    public void startFragment(BaseFragment fragment, ViewGroup parent, boolean noTransition) {
        showFragment(fragment, parent, !noTransition);
    }

    public void startFragmentForResult(BaseFragment fragment, int requestCode) {
        fragment.setRequestCode(requestCode);
        startFragment(fragment);
    }

    public void startActivityForResult(BaseFragment fragment, Intent intent, int requestCode) {
        mActivityRequests.put(requestCode, fragment);
        mActivity.startActivityForResult(intent, requestCode);
    }

    private void showFragment(final BaseFragment fragment, ViewGroup parent, boolean withTransition) {
        if (fragment == null || parent == null || mFragments.contains(fragment)) {
            return;
        }
        final BaseFragment below = getTopFragment();
        Bundle args = fragment.getArguments();
        fragment.setCoverFragmentManager(this);
        fragment.onAttach(mActivity);
        fragment.onCreate(args);
        moveLifecycle(fragment, Lifecycle.Event.ON_CREATE);
        final CoverContainer container = new CoverContainer(mActivity);
        // The first layer is given the view its caller names; a page may take that view as its own.
        View view = fragment.onCreateView(fragment.getLayoutInflater(), below == null ? parent : container, args);
        if (view == null) {
            view = new View(mActivity);
        }
        if (view != parent) {
            if (view.getParent() == null) {
                view = LoginContainerView.wrap(view);
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The androidx Fragment's own view field: a page may declare an mView of its own.
        try {
            Util.getFieldInClass(androidx.fragment.app.Fragment.class, "mView").set(fragment, view);
        } catch (IllegalAccessException e) {
            LOG.e(e);
        }
        mFragments.add(fragment);
        mContainers.add(container);
        fragment.onViewCreated(view, args);
        fragment.onActivityCreated(args);
        container.onContainerReady();

        if (below != null) {
            pause(below);
        }
        if (mStarted) {
            start(fragment);
        }
        if (mResumed) {
            resume(fragment);
        }
        if (withTransition && below != null) {
            // The layer below stays visible until the new one has drawn, then it is hidden.
            container.setTransitionEnabled(false);
            container.addPreDrawListener(new FirstDrawListener(this, new BookAdapter() {
                @Override
                public void onCallback(Object result) {
                    mCoverViewShow = result == null;
                    if (result != null) {
                        container.setTransitionEnabled(true);
                    }
                    if (result != null && mFragments.contains(below) && below != getTopFragment()) {
                        containerOf(below).setContainerVisible(false);
                    }
                }
            }));
        } else if (below != null) {
            containerOf(below).setContainerVisible(false);
        }
    }

    public void finishFragmentWithAnimation(BaseFragment fragment) {
        finishFragment(fragment);
    }

    public void finishFragment(BaseFragment fragment) {
        int index = mFragments.indexOf(fragment);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == mFragments.size() - 1;
        fragment.setIsFinishing(true);
        remove(index);
        BaseFragment top = getTopFragment();
        if (wasTop && top != null) {
            containerOf(top).setContainerVisible(true);
            if (fragment.getRequestCode() != BaseFragment.RESULT_CANCELED) {
                top.onFragmentResult(fragment.getRequestCode(), fragment.getResultCode(), fragment.getResultData());
            }
            if (mResumed) {
                resume(top);
            }
        }
        if (mFragments.isEmpty() && !mFirstOverContent && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /** Puts newFragment where src stands and takes src off the stack. */
    public void replaceFragment(BaseFragment src, BaseFragment newFragment) {
        int index = mFragments.indexOf(src);
        if (index < 0) {
            startFragment(newFragment);
            return;
        }
        ViewGroup parent = (ViewGroup) mContainers.get(index).getParent();
        src.setIsFinishing(true);
        remove(index);
        showFragment(newFragment, parent, false);
        if (index < mFragments.size() - 1) {
            mFragments.add(index, mFragments.remove(mFragments.size() - 1));
            mContainers.add(index, mContainers.remove(mContainers.size() - 1));
            CoverContainer container = mContainers.get(index);
            parent.removeView(container);
            parent.addView(container, Math.min(parent.getChildCount(), indexInParent(index, parent)));
            pause(newFragment);
            container.setContainerVisible(false);
            BaseFragment top = getTopFragment();
            containerOf(top).setContainerVisible(true);
            if (mResumed) {
                resume(top);
            }
        }
    }

    private int indexInParent(int index, ViewGroup parent) {
        for (int i = index + 1; i < mContainers.size(); i++) {
            int at = parent.indexOfChild(mContainers.get(i));
            if (at >= 0) {
                return at;
            }
        }
        return parent.getChildCount();
    }

    /** Finishes every layer above the first one. */
    public void clearTop() {
        while (mFragments.size() > 1) {
            BaseFragment top = getTopFragment();
            top.setIsFinishing(true);
            remove(mFragments.size() - 1);
        }
        BaseFragment first = getTopFragment();
        if (first != null) {
            containerOf(first).setContainerVisible(true);
            if (mResumed) {
                resume(first);
            }
        }
    }

    private void remove(int index) {
        BaseFragment fragment = mFragments.get(index);
        CoverContainer container = mContainers.get(index);
        if (index == mFragments.size() - 1) {
            pause(fragment);
        }
        if (mStarted) {
            fragment.onStop();
        }
        moveLifecycle(fragment, Lifecycle.Event.ON_DESTROY);
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.onDetach();
        mFragments.remove(index);
        mContainers.remove(index);
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        for (int i = mActivityRequests.size() - 1; i >= 0; i--) {
            if (mActivityRequests.valueAt(i) == fragment) {
                mActivityRequests.removeAt(i);
            }
        }
    }

    private final ArrayList<BaseFragment> mResumedFragments = new ArrayList<>();

    private void resume(BaseFragment fragment) {
        if (!mResumedFragments.contains(fragment)) {
            mResumedFragments.add(fragment);
            fragment.onResume();
            moveLifecycle(fragment, Lifecycle.Event.ON_RESUME);
        }
    }

    private void pause(BaseFragment fragment) {
        if (mResumedFragments.remove(fragment)) {
            moveLifecycle(fragment, Lifecycle.Event.ON_PAUSE);
            fragment.onPause();
        }
    }

    private void start(BaseFragment fragment) {
        fragment.onStart();
        moveLifecycle(fragment, Lifecycle.Event.ON_START);
    }

    private static void moveLifecycle(BaseFragment fragment, Lifecycle.Event event) {
        try {
            Lifecycle lifecycle = fragment.getLifecycle();
            if (lifecycle instanceof LifecycleRegistry
                    && lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    // ---- calls from the hosting activity ----

    public void onStart() {
        mStarted = true;
        for (BaseFragment fragment : new ArrayList<>(mFragments)) {
            start(fragment);
        }
    }

    public void onResume() {
        mResumed = true;
        BaseFragment top = getTopFragment();
        if (top != null) {
            resume(top);
        }
    }

    public void onPause() {
        mResumed = false;
        for (BaseFragment fragment : new ArrayList<>(mResumedFragments)) {
            pause(fragment);
        }
    }

    public void onStop() {
        mStarted = false;
        for (BaseFragment fragment : new ArrayList<>(mFragments)) {
            moveLifecycle(fragment, Lifecycle.Event.ON_STOP);
            fragment.onStop();
        }
    }

    public void onDestroy() {
        while (!mFragments.isEmpty()) {
            remove(mFragments.size() - 1);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Gives an activity result to the fragment that asked for it, else to the top one. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment fragment = mActivityRequests.get(requestCode);
        mActivityRequests.remove(requestCode);
        if (fragment == null) {
            fragment = getTopFragment();
        }
        if (fragment == null) {
            return false;
        }
        fragment.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    /** The top fragment may keep the back press; else it is finished if a layer or the activity's own content lies below it. */
    public boolean onBackPress() {
        BaseFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (top.onBackPress()) {
            return true;
        }
        if (mFragments.size() > 1 || mFirstOverContent) {
            finishFragmentWithAnimation(top);
            return true;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.onKeyUp(keyCode, event);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.dispatchKeyEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        BaseFragment top = getTopFragment();
        return top != null && top.dispatchTouchEvent(event);
    }

    private CoverContainer containerOf(BaseFragment fragment) {
        return mContainers.get(mFragments.indexOf(fragment));
    }

    static Handler handlerOf(CoverFragmentManager manager) {
        return manager.mHandler;
    }

    /** The container of the top layer. */
    static FragmentContainer containerOf(CoverFragmentManager manager) {
        return manager.mContainers.isEmpty() ? null : manager.mContainers.get(manager.mContainers.size() - 1);
    }

    static void runCallback(CoverFragmentManager manager, BookAdapter callback) {
        if (callback != null) {
            callback.onCallback(manager);
        }
    }

    /** Holds one layer; while its transition is off it keeps touches from the page. */
    static class CoverContainer extends FragmentContainer {
        private int mState;
        private boolean mTransitionEnabled = true;

        CoverContainer(Context context) {
            super(context);
        }

        @Override
        public int getContainerState() {
            return mState;
        }

        @Override
        public boolean isContainerReady() {
            return mState == 1;
        }

        @Override
        public void onContainerReady() {
            mState = 1;
        }

        @Override
        public void setContainerVisible(boolean visible) {
            setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setTransitionEnabled(boolean enabled) {
            mTransitionEnabled = enabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return !mTransitionEnabled || super.onInterceptTouchEvent(ev);
        }
    }

    static class FirstDrawListener implements ViewTreeObserver.OnPreDrawListener {
        public final CoverFragmentManager fragmentManager;
        public final BookAdapter val$callback;

        @Override
        public boolean onPreDraw() {
            // The callback fires with null just before the draw, and the re-enable step is posted 500
            // ms later.
            val$callback.onCallback(null);
            CoverFragmentManager.handlerOf(fragmentManager).postDelayed(new TransitionEndRunnable(this), 500L);
            // Returning false cancels the current draw pass.
            return false;
        }

        public FirstDrawListener(CoverFragmentManager coverFragmentManager, BookAdapter callback) {
            fragmentManager = coverFragmentManager;
            val$callback = callback;
        }
    }

    static class TransitionEndRunnable implements Runnable
    {
        public final FirstDrawListener this$1;

        @Override
        public void run()
        {
            // Transitions are re-enabled on the container before the callback runs, once the delay has
            // passed.
            FragmentContainer container = CoverFragmentManager.containerOf(this$1.fragmentManager);
            if (container != null) {
                container.setTransitionEnabled(true);
            }
            FirstDrawListener outer = this$1;
            CoverFragmentManager.runCallback(outer.fragmentManager, outer.val$callback);
        }

        public TransitionEndRunnable(FirstDrawListener outer)
        {
            super();
            this$1 = outer;
        }
    }
}
