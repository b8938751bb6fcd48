package com.torbedor.iReader.Plug;

import androidx.fragment.app.Fragment;

/**
 * Lifecycle hooks a plugin may attach to a page: each is called with the page's fragment as the
 * page passes that state.
 */
public interface ILifeCycle {

    void onCreate(Fragment fragment);

    void onStart(Fragment fragment);

    void onResume(Fragment fragment);

    void onPause(Fragment fragment);

    void onStop(Fragment fragment);

    void onDestory(Fragment fragment);
}
