package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The presenter of a fragment (BaseFragment hands it every lifecycle step and its messages). It
 * holds its view, the fragment, until the fragment's UI is destroyed.
 */
public class FragmentPresenter<V> {
    public V mView;

    public FragmentPresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /**
     * True while the view is there and, for a fragment, attached to its activity. The pages are
     * attached by CoverFragmentManager, not a FragmentManager, so the host is what tells.
     */
    public boolean isViewAttached() {
        if (mView instanceof Fragment) {
            return ((Fragment) mView).getActivity() != null;
        }
        return mView != null;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** The fragment's UI is gone: the view is let go. */
    public void destroyUI() {
        mView = null;
    }

    /** Messages of the fragment come here first; true when handled. */
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onThemeChanged(boolean isNightModeChanged) {
    }

    /** Starts the activity from the fragment, so the result comes back to it. */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mView instanceof Fragment) {
            ((Fragment) mView).startActivityForResult(intent, requestCode);
        }
    }
}
