/*
 * Gives every chat-story page a shared base: back-key handling, optional gesture wrapping of the
 * content view, keyboard hiding, view lookup and screen reporting. Navigation goes through the
 * ChatStoryRouter singleton: exitFragment pops the page and openPage opens one, and both hide the
 * keyboard first. The stopped flag follows the lifecycle: onStart clears it, and onStop and
 * onDestroy set it. onCreate needs the host activity to be a FragmentActivityBase, whose mHandler
 * becomes the shared handler field, and it then calls the subclass's initPageName so that pageName
 * is set before onResume reports the screen.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.GuestureLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowControl;

import router.ChatStoryRouter;

public abstract class ChatStoryFragmentBase extends Fragment {

    public String currentTag;
    public String pageName;

    public boolean stopped;
    public Handler handler;
    public View rootView;
    public WindowControl windowControl;
    public boolean useGesture = true;

    /**
     * Returns true for any back key, even when the double-click filter stops exitFragment from
     * running, so the back press always counts as handled; any other key returns false.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!Util.doubleClickFilter(0L)) {
                exitFragment();
            }
            return true;
        }
        return false;
    }

    /**
     * Whichever branch runs, rootView becomes the returned view, so findView later searches the
     * gesture wrapper (which contains the given view) or the bare view.
     */
    public View wrapWithGesture(View view) {
        if (useGesture) {
            rootView = new GuestureLayout(getContext()).attachFragment(getActivity(), view);
        } else {
            rootView = view;
        }

        return rootView;
    }

    public void setCurrentTag(String tag) {
        currentTag = tag;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public String getPageName() {
        return pageName;
    }

    public void hideKeyboard() {
        // Each getActivity() call is checked in the same condition, so a detached fragment, a
        // finishing activity or a missing focused view does nothing.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder token = getActivity().getCurrentFocus().getWindowToken();
            if (token != null) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public boolean isActivityInvalid() {
        return getContext() == null || getActivity() == null || getActivity().isFinishing();
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * The cast is unchecked, so the result type comes from the caller's assignment, and a view of
     * another class fails with ClassCastException at that assignment. Before rootView is set, it
     * returns null.
     */
    public <V extends View> V findView(int id) {
        if (rootView == null) {
            return null;
        }

        return (V) rootView.findViewById(id);
    }

    public boolean isCurrentStory() {
        // True only when this page's tag matches the router's top tag; a page with no tag is never
        // current.
        return (currentTag != null) && currentTag.equals(ChatStoryRouter.getInstance().getTopTag());
    }

    public void refreshUserFragment() {
        final ChatStoryFragmentBase fragment = ChatStoryRouter.getInstance().getTopFragment();
        if (fragment instanceof ChatStoryUserFragment) {
            // The reload runs later on the application handler, so the fragment is checked again
            // at run time in case its activity went away between the post and the run.
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.isActivityInvalid()) {
                        return;
                    }
                    ((ChatStoryUserFragment) fragment).loadPublishedList();
                }
            });
        }
    }

    public void exitFragment() {
        hideKeyboard();
        ChatStoryRouter.getInstance().popFragment();
    }

    public abstract void initPageName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not a FragmentActivityBase.
        handler = (((FragmentActivityBase) getActivity()).mHandler);
        initPageName();
    }

    /**
     * The flag is set here as well as in onStop, so a destroyed page reports itself as stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentStory()) {
            // Pages that are resumed but not on top of the router stack send no screen event.
            BEvent.gaSendScreen(pageName);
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

    public void onMessage(Message msg) {
    }

    public void setUseGesture(boolean use) {
        this.useGesture = use;
    }

    public void openPage(boolean isFullScreen, Bundle extras) {
        hideKeyboard();
        ChatStoryRouter.getInstance().openPage(isFullScreen, extras);
    }

    public void reportScreen(Bundle reportBundle) {
        BEvent.gaSendScreen(pageName);
    }
}
