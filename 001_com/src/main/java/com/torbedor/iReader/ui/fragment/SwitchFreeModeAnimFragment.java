/*
 * Plays a full-screen transparent transition animation, then closes itself and shows a welcome
 * dialog built from a background image. `launch` or `launchWithArgs` routes to this page.
 * `onCreate` reads the background and detail URL arguments. `onCreateView` registers a local
 * broadcast receiver and adds a `FreeModeTransitionView`, and `onResume` starts its animations. A
 * broadcast carrying value 5 calls `dismiss`, which fades the view out either at once or when its
 * animation completes. When the view reports `onTransitionFinished`, the page finishes and loads
 * the background image, whose result, or null on error, goes to `showSwitchSuccess`.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.FreeModeTransitionView;

import java.util.Map;

import app.navigation.PageRouter;

import app.bookshelf.listener.ShelfDialogs;

public class SwitchFreeModeAnimFragment extends BaseFragment implements FreeModeTransitionView.TransitionListener {
    public FrameLayout                   rootLayout;
    public FreeModeTransitionView        transitionView;
    public String                        background;
    public String                        detailUrl;
    /**
     * Set by `dismiss` and read by `transitionAnimationCompleted`, so a dismiss that arrives while
     * the view is not yet blinking still fades it out once the animation completes; reset there so
     * a later completion does not fade again.
     */
    public boolean                       finishOnTransitionEnd = false;
    public LocalBroadcastManager         localBroadcastManager;

    public static final String           KEY_BACKGROUND        = "background";
    public static final String           KEY_DETAIL_URL        = "detailUrl";

    /**
     * Reacts only to the free-mode broadcast action; the `intentFreeMode` extra defaults to 0 when
     * absent, so only an explicit value of 5 dismisses and every other value is ignored.
     */
    public BroadcastReceiver             freeModeReceiver      = new BroadcastReceiver() {
                                                                   @Override
                                                                   public void onReceive(Context context, Intent intent) {
                                                                       if (intent.getAction() != null
                                                                               && intent.getAction().equals(
                                                                               "com.torbedor.iReader.free.FreeModeBroadCast")) {
                                                                           int intentInt = intent.getIntExtra("intentFreeMode", 0);
                                                                           switch (intentInt) {
                                                                               case 5: {
                                                                                   dismiss();
                                                                                   break;
                                                                               }
                                                                               default:
                                                                                   break;
                                                                           }
                                                                       }
                                                                   }
                                                               };

    /**
     * Opens the page without arguments, so `background` and `detailUrl` stay null; the 0,0 pending
     * transition and the false flags keep the switch free of activity animation.
     */
    public static void launch() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowFinishAnim", false);
        bundle.putBoolean("isFullScreenContent", false);
        PageRouter.navigate(false, APP.getCurrActivity(), PageRouter.buildPageUrl("SwitchFreeModeAnimFragment"), bundle, -1, true);
        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
    }

    /**
     * The bundle keys match `KEY_BACKGROUND` and `KEY_DETAIL_URL`, which `onCreate` reads back
     * into the fields used by `loadBackground` and `showSwitchSuccess`.
     */
    public static void launchWithArgs(String background, String detailURL) {
        Bundle bundle = new Bundle();
        bundle.putString("background", background);
        bundle.putString("detailUrl", detailURL);
        bundle.putBoolean("isShowFinishAnim", false);
        bundle.putBoolean("isFullScreenContent", false);
        PageRouter.navigate(false, APP.getCurrActivity(), PageRouter.buildPageUrl("SwitchFreeModeAnimFragment"), bundle, -1, true);
        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
    }

    public final void closeTransitionView() {
        if (transitionView != null) {
            transitionView.startFadeOut();
        }
    }

    public final void unregisterFreeModeReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(freeModeReceiver);
        }
    }

    /**
     * Returns true for every back press, so this page gives the base fragment no back-key exit; it
     * closes through the transition path instead.
     */
    @Override
    public boolean onBackPress() {
        return true;
    }

    /**
     * Returns -1 for both enter and exit, matching the zero pending transition used at launch.
     */
    @Override
    public int onCreateAnimation(boolean enter) {
        return -1;
    }

    /**
     * Called by the transition view; fades out only if a dismiss is pending.
     */
    @Override
    public void transitionAnimationCompleted() {
        LOG.D("LM10", "transitionAnimationCompleted");
        if (finishOnTransitionEnd) {
            LOG.D("LM10", "transitionAnimationCompleted --> finishWithoutAnimation");
            closeTransitionView();
            finishOnTransitionEnd = false;
        }
    }

    /**
     * If the view is already blinking, it fades out at once; otherwise the pending flag makes
     * `transitionAnimationCompleted` do it later. On the immediate path the flag stays true until
     * a completion callback resets it.
     */
    public void dismiss() {
        LOG.D("LM10", "dismiss");
        finishOnTransitionEnd = true;
        if (transitionView != null && transitionView.isBlinking()) {
            closeTransitionView();
        }
    }

    @Override
    public boolean enableScrollRight() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            background = getArguments().getString(KEY_BACKGROUND);
            detailUrl = getArguments().getString(KEY_DETAIL_URL);
        }
    }

    /**
     * Registers the receiver here, paired with the unregister in `onDestroy`, so broadcasts are
     * heard only while the page exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerFreeModeReceiver();
        rootLayout = new FrameLayout(getActivity());
        rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Transition view
        transitionView = new FreeModeTransitionView(getActivity());
        transitionView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.addView(transitionView);
        return rootLayout;
    }

    /**
     * Clears the global flag that `onResume` sets, so other code no longer sees the animation as
     * showing.
     */
    @Override
    public void onDestroy() {
        unregisterFreeModeReceiver();
        GlobalFieldRely.isShowingFreeModeAnimation = false;
        super.onDestroy();
    }

    /**
     * Starts the animations on every resume; relies on `onCreateView` having built
     * `transitionView`.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 开始转场动画
        transitionView.startAnimations();
        GlobalFieldRely.isShowingFreeModeAnimation = true;
    }

    /**
     * The listener is set once the view exists, so the view's completion and finish callbacks
     * reach this fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        transitionView.setTransitionListener(this);
    }

    /**
     * The page is finished before the image loads, and the dialog is shown on
     * `APP.getCurrActivity()`, so it can appear after this page is gone.
     */
    @Override
    public void onTransitionFinished() {
        finishWithoutAnimation();
        loadBackground();
    }

    /**
     * Reports an "expose" event for the switch-success window with an empty page key, then shows
     * the welcome dialog with the bitmap (null when loading failed) and `detailUrl`.
     */
    public final void showSwitchSuccess(Bitmap bitmap) {
        Map<String, String> maps = new ArrayMap<>();
        maps.put("page_type", "window");
        maps.put("page_name", "切换成功弹窗");
        maps.put("page_key", "");
        maps.put("cli_res_type", "expose");
        BEvent.showEvent(maps, true, null);
        ShelfDialogs.showWelcomeFreeModeDialog(APP.getCurrActivity(), bitmap, detailUrl);
    }

    /**
     * Uses the application context's `LocalBroadcastManager`, so only in-process broadcasts with
     * this action reach `freeModeReceiver`.
     */
    public final void registerFreeModeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
        localBroadcastManager = LocalBroadcastManager.getInstance(APP.getAppContext());
        localBroadcastManager.registerReceiver(freeModeReceiver, intentFilter);
    }

    /**
     * Both outcomes lead to `showSwitchSuccess`; an error passes null instead of a bitmap, so the
     * dialog still appears.
     */
    public final void loadBackground() {
        PluginRely.loadImage(background, new ZyImageLoaderListener() {
            @Override
            public void onError(Exception e, String url, Drawable placeholder) {
                deliverBitmap(SwitchFreeModeAnimFragment.this, null);
            }

            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                deliverBitmap(SwitchFreeModeAnimFragment.this, bitmap);
            }
        }, 0, 0, null);
    }

    public static void deliverBitmap(SwitchFreeModeAnimFragment fragment, Bitmap bitmap) {
        fragment.showSwitchSuccess(bitmap);
    }
}
