/*
 * Static launchers that open a URL in one of the app's web screens, taking either the caller's
 * Activity or the one APP reports as current and returning early if it is null. Each path calls
 * APP.clearBookStatus() before building an Intent that carries the URL under "url", plus flags
 * such as "rightStr", "naviIndex", "closeback" or "startShelef". ActivityOnline launches use
 * request code 4099, and ActivityWeb and ActivityWebNoTitle launches use 24576. The variants that
 * capture final parameters build and start the Intent inside runOnUiThread, so they can be called
 * from any thread. startOnlineURLnew also routes by URL prefix to PageRouter, a welfare container
 * or an ad screen.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.ShowAdActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.EvaActivityContainer;
import com.torbedor.web.business.business.WelfareFragment;

import app.navigation.PageRouter;

public class Online {
    /**
     * Sent as the "naviIndex" extra by both startUrl overloads, in place of a tab index supplied
     * by the caller.
     */
    public static final int NAVI_HIDE_BOTTOM_BAR = -1;
    public static final String IS_ONLINE = "isOnline";

    public static final Class getTargetActivityViaUrl(String url) {
        return getTargetActivityViaUrl(url, ActivityWeb.class);
    }

    /**
     * Returns cls whatever the url is, so the one-argument form yields ActivityWeb and the
     * startUrl call below still opens ActivityOnline.
     */
    public static final Class getTargetActivityViaUrl(String url, Class cls) {
        return cls;
    }

    /**
     * Delegates with backfrom false, an empty "from", the sliding transition on and startShelef
     * false.
     */
    public static final void startUrl(String url, boolean closeback) {
        startUrl(url, closeback, false, "", true, false);
    }

    public static final void startURL(String vUrl) {
        startURL(vUrl, "");
    }

    /**
     * Uses the activity APP reports as current and does nothing if there is none; the transition
     * is applied only once the window has a decor view with a window token, meaning it is
     * attached.
     */
    public static final void startURL(String vUrl, String vRightText) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent it = new Intent(activity, ActivityOnline.class);
        it.putExtra("url", vUrl);
        it.putExtra("rightStr", vRightText);
        // 4099 is the request code for every ActivityOnline launch in this class, so a caller's
        // onActivityResult can recognise any of them.
        activity.startActivityForResult(it, 4099);
        if (activity.getWindow() != null && activity.getWindow().getDecorView() != null
                && activity.getWindow().getDecorView().getWindowToken() != null) {
            Util.setStartActivitTransition(activity);
        }
    }

    /**
     * The Intent is built and started inside runOnUiThread, while clearBookStatus runs on the
     * calling thread before the post; needsPay travels under the "haveDownloadManager" key.
     */
    public static final void startOnlineURL(final Activity acti, final String url, final boolean needsPay) {
        if (acti == null) {
            return;
        }
        APP.clearBookStatus();
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(acti, ActivityWeb.class);
                it.putExtra("url", url);
                it.putExtra("haveDownloadManager", needsPay);
                acti.startActivityForResult(it, 24576);
                Util.overridePendingTransition(acti, 0, 0);
            }
        });
    }

    /**
     * Same as the three-argument form except that it ends with setStartActivitTransition instead
     * of an override with 0, 0 animation resources.
     */
    public static final void startOnlineURL(final Activity acti, final String url, final boolean needsPay, final boolean immediate) {
        if (acti == null) {
            return;
        }
        APP.clearBookStatus();
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(acti, ActivityWeb.class);
                it.putExtra("url", url);
                it.putExtra("haveDownloadManager", needsPay);
                it.putExtra("immediate", false);
                acti.startActivityForResult(it, 24576);
                Util.setStartActivitTransition(acti);
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the ActivityWeb variants above that post to the UI
     * thread.
     */
    public static final void startOnlineURL(Activity acti, String url, String rightText) {
        if (acti == null) {
            return;
        }
        APP.clearBookStatus();
        Intent it = new Intent(acti, ActivityOnline.class);
        it.putExtra("url", url);
        it.putExtra("rightStr", rightText);
        acti.startActivityForResult(it, 4099);
        Util.setStartActivitTransition(acti);
    }

    /**
     * backAction travels as an int extra; the result returns under request code 4099 like the
     * other ActivityOnline launches.
     */
    public static final void startOnlineURLWithBackAction(Activity acti, String url, int index, int backAction) {
        if (acti == null) {
            return;
        }
        APP.clearBookStatus();
        Intent it = new Intent(acti, ActivityOnline.class);
        it.putExtra("url", url);
        it.putExtra("backAction", backAction);
        acti.startActivityForResult(it, 4099);
        Util.setStartActivitTransition(acti);
    }

    /**
     * Here needsPay is stored under "startShelef", not "haveDownloadManager" as in the ActivityWeb
     * launchers.
     */
    public static final void startOnlineURLWith(Activity mContext, final String url, boolean needsPay) {
        if (mContext == null) {
            return;
        }
        APP.clearBookStatus();
        Intent it = new Intent(mContext, ActivityOnline.class);
        it.putExtra("url", url);
        it.putExtra("startShelef", needsPay);
        mContext.startActivityForResult(it, 4099);
        Util.overridePendingTransition(mContext, 0, 0);
    }

    public static final void startOnlineURLWith(Activity mContext, final String url, boolean needsPay, Bundle bundle) {
        if (mContext == null) {
            return;
        }
        APP.clearBookStatus();
        Intent it = new Intent(mContext, ActivityOnline.class);
        it.putExtra("url", url);
        it.putExtra("startShelef", needsPay);
        // putExtras runs after "url" and "startShelef" are set, so a bundle holding either key
        // overrides the value written just before.
        it.putExtras(bundle);
        mContext.startActivityForResult(it, 4099);
        Util.setStartActivitTransition(mContext);
    }

    /**
     * Like startURL(String, String) plus "naviIndex", but the transition is applied without
     * checking that the window is attached.
     */
    public static final void startURL(String vUrl, int naviIndex, String rightText) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent it = new Intent(activity, ActivityOnline.class);
        it.putExtra("url", vUrl);
        it.putExtra("naviIndex", naviIndex);
        it.putExtra("rightStr", rightText);
        activity.startActivityForResult(it, 4099);
        Util.setStartActivitTransition(activity);

    }

    /**
     * The fullest ActivityOnline form: the navigation index is always NAVI_HIDE_BOTTOM_BAR and
     * "rightStr" is empty; transition picks setStartActivitTransition, otherwise a 0, 0 override.
     */
    public static final void startUrl(String vUrl,
                                      boolean closeback, boolean backfrom, String from,
                                      boolean transition, boolean startShelef) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent it = new Intent(activity,
                ActivityOnline.class);
        it.putExtra("url", vUrl);
        it.putExtra("naviIndex", NAVI_HIDE_BOTTOM_BAR);
        it.putExtra("rightStr", "");
        it.putExtra("closeback", closeback);
        it.putExtra("backfrom", backfrom);
        it.putExtra("from", from);
        it.putExtra("startShelef", startShelef);
        activity.startActivityForResult(it, 4099);
        if (transition) {
            Util.setStartActivitTransition(activity);
        } else {
            Util.overridePendingTransition(activity, 0, 0);
        }
    }

    /**
     * Resolves the target through getTargetActivityViaUrl, which returns the ActivityOnline class
     * passed in, and sends no backfrom, from or startShelef extras.
     */
    public static final void startUrl(String vUrl, boolean closeback, boolean transition) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent it = new Intent(activity,
                getTargetActivityViaUrl(vUrl, ActivityOnline.class));
        it.putExtra("url", vUrl);
        it.putExtra("naviIndex", NAVI_HIDE_BOTTOM_BAR);
        it.putExtra("rightStr", "");
        it.putExtra("closeback", closeback);
        activity.startActivityForResult(it, 4099);
        if (transition) {
            Util.setStartActivitTransition(activity);
        } else {
            Util.overridePendingTransition(activity, 0, 0);
        }
    }

    /**
     * Only this launcher passes the URL through URL.appendURLParam before storing it; the result
     * goes to ActivityWebNoTitle under request code 24576.
     */
    public static final void startOnlineURLFull(final Activity acti, final String url) {
        if (acti == null) {
            return;
        }
        APP.clearBookStatus();
        acti.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent it = new Intent();
                it.setClass(acti, ActivityWebNoTitle.class);
                it.putExtra("url", URL.appendURLParam(url));
                acti.startActivityForResult(it, 24576);
                Util.setStartActivitTransition(acti);
            }
        });
    }

    /**
     * Starts the target with startActivity, not for a result, and chooses from three routes on the
     * UI thread: "page:" or "plugin:" URLs go to PageRouter, the free-mode sign-jump URL goes to
     * the welfare container while free mode is active, and anything else, null included, goes to
     * ShowAdActivity or ActivityWeb.
     */
    public static final void startOnlineURLnew(final Activity acti, final String url,
                                               final boolean startShelef,
                                               final boolean hidenavi, final int naviIndex,
                                               final Bundle args) {
        if (acti == null) {
            return;
        }
        APP.clearBookStatus();

        // Computed on the calling thread; a null or empty url gives false. For "x?backToAd=true"
        // it is true and loadAdFirst becomes false; for "x?backToAd=false" it is true and
        // loadAdFirst becomes true.
        boolean backToAd = !TextUtils.isEmpty(url) && url.contains("backToAd=");
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url != null && (url.startsWith("page:") || url.startsWith("plugin:"))) {
                    // Routed pages get startShelef, NOT_SHOWAD set to true and the caller's args
                    // nested under "args", not merged flat.
                    Bundle b = new Bundle();
                    b.putBoolean("startShelef", startShelef);
                    b.putBoolean("NOT_SHOWAD", true);
                    b.putBundle("args", args);
                    // From a ShowAdActivity the page opens through openWithNewActivity followed by
                    // the push-left animation; from any other activity PageRouter.open is used
                    // with the same bundle.
                    if (acti instanceof ShowAdActivity) {
                        PageRouter.openWithNewActivity(acti, url, b, -1, true);

                        Util.overridePendingTransition(acti, R.anim.push_left_in, R.anim.anim_none);
                    } else {
                        PageRouter.open(acti, url, b);
                    }
                } else if (url != null && url.startsWith(URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT) && FreeControl.getInstance()
                        .isCurrentFreeMode()) {
                    // 跳到福利页面
                    Intent intent = new Intent(acti, EvaActivityContainer.class);
                    // The opened address comes from WelfareFragment, so the incoming url itself is
                    // not forwarded on this route.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowTitle", true);
                    bundle.putString("title", "福利");
                    bundle.putString("open_url", WelfareFragment.Companion.getWelfareUrl());
                    intent.putExtras(bundle);
                    intent.putExtra("isEnableGesture", false);
                    acti.startActivity(intent);
                } else {
                    Intent it;
                    if (backToAd) {
                        it = new Intent(acti, ShowAdActivity.class);
                        it.putExtra("loadAdFirst", !url.contains("backToAd=true"));
                    } else {
                        it = new Intent(acti, ActivityWeb.class);
                    }
                    it.putExtra("url", url);
                    it.putExtra("needStartBookShelf", startShelef);
                    // Here args are merged flat into the Intent after "url" and
                    // "needStartBookShelf", so matching keys in args replace them.
                    it.putExtras(args);
                    acti.startActivity(it);
                    // On this branch acti must be an ActivityBase for the cast to succeed; the 0,
                    // 0 override is skipped when the window or decor view is missing or the
                    // activity reports that it is stopped.
                    if (acti.getWindow() != null && acti.getWindow().getDecorView() != null && !((ActivityBase) acti).isStoped()) {
                        Util.overridePendingTransition(acti, 0, 0);
                    }
                }
            }
        });
    }

}
