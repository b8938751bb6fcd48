/*
 * Routes "mine" tab and account pages to native fragments. match first loads the
 * pluginwebdiff_mine diff plugin and caches its version in a static field. From host version code
 * 730 it routes the exact MineFragment path. When the plugin version is at least 10.0, it also
 * routes account, consumption, recharge and sign-in/task links found in the href. getVersion
 * reports "0" whatever the cache holds, and getBundle only guarantees a non-null bundle.
 * getEntryName turns the code into a fragment name.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;

import org.json.JSONObject;

public class MinePlugin extends Plugin {
    public static final String PLUGIN_MINE = "pluginwebdiff_mine";
    private final static int TARGET_PAGE_MINE = 1;
    private final static int TARGET_PAGE_MINE_ACCOUNT = 2;
    private final static int TARGET_PAGE_TAB_FRAGMENT = 3;
    private final static int TARGET_PAGE_MULTI_FRAGMENT = 4;
    private final static int TARGET_PAGE_WEB_TAG_FRAGMENT = 5;
    /**
     * Shared by all instances. 0.0 means "not yet read", and a failed read leaves 0.0, so loading
     * and parsing are tried again on every match until a value is found.
     */
    private static Double mMinePluginVersion = 0.0;

    @Override
    public String getName() {
        return PLUGIN_MINE;
    }

    @Override
    public int match(String href, Uri uri, Bundle bundle) {

        if (mMinePluginVersion.doubleValue() == 0.0) {
            // Asks PluginManager to load the plugin before looking up its entry in the loaded
            // diff-plugin map.
            PluginManager.loadDiffPlugin(MinePlugin.PLUGIN_MINE);
            Object obj = PluginManager.getLoadedDiffPlugin().get(MinePlugin.PLUGIN_MINE);
            if (obj != null) {
                if (obj instanceof Double) {
                    mMinePluginVersion = (Double) obj;
                } else {
                    try {
                        // A value that is not a Double is parsed as JSON. A missing "version"
                        // gives an empty string; Double.valueOf then throws, and the empty catch
                        // swallows it.
                        JSONObject json = new JSONObject(obj.toString());
                        String version = json.optString("version");
                        if (version != null) {
                            mMinePluginVersion = Double.valueOf(version);
                        }
                    } catch (Throwable throwable) {
                    }
                }
            }
        }
        if (PluginConfig.getVersionCode() >= 730) {
            // uri and its path must be non-null from here on.
            String targetPage = uri.getPath();
            // Drops the leading slash and then compares exactly, so only
            // "/com.torbedor.iReader.ui.fragment.MineFragment" opens the mine tab.
            targetPage = targetPage.length() > 0 ? targetPage.substring(1, targetPage.length()) : targetPage;
            if (targetPage.equals("com.torbedor.iReader.ui.fragment.MineFragment")) {
                //我的tab
                return TARGET_PAGE_MINE;
            } else if (!TextUtils.isEmpty(href)) {
                // ca and key are read once and shared by the branches below.
                String queryParameter = uri.getQueryParameter("ca");
                String key = uri.getQueryParameter("key");
                // Below plugin version 10.0 only the mine tab is routed; every other link returns
                // 0.
                if (mMinePluginVersion>=10.0) {
                    // The first hit wins. Account details need ca=User.Assets. Consumption takes
                    // either of two /zyuc paths or a reward record with key exactly AR105.
                    // Recharge takes the recharge list or the points index.
                    if (href.contains("/zybook3/app/app.php") && "User.Assets".equals(queryParameter)) {
                        //我的账号详情页
                        return TARGET_PAGE_MINE_ACCOUNT;
                    } else if (href.contains("/zyuc/asset/consume") || href.contains("/zyuc/coupon/index") || (href.contains("/zybook3/app/app.php") && "AuthorReward.RewardRecord".equals(queryParameter) && "AR105".equals(key))) {
                        //我的消费：代金券
                        return TARGET_PAGE_TAB_FRAGMENT;
                    } else if (href.contains("zyuc/asset/rechargelist") || (href.contains("/zyam/app/app.php?") && "User_Points.Index".equals(queryParameter))) {
                        //我的充值：积分
                        return TARGET_PAGE_MULTI_FRAGMENT;
                    } else if (PluginConfig.getVersionCode() >= 7290000 && (href.contains("zycl/newsign/index") || href.contains("zycl/newtask/index"))) {
                        // Sign-in and task pages need version code 7290000 or more. From 7420000,
                        // a link carrying android_internal_link=1 stays on the web by returning 0.
                        // So ".../zycl/newsign/index?android_internal_link=1" gives 0 at 7420000
                        // but code 5 at 7300000.
                        if (PluginConfig.getVersionCode() >= 7420000 && href.contains("android_internal_link=1")) {
                            return 0;
                        }
                        //签到+任务，放在一个页面
                        return TARGET_PAGE_WEB_TAG_FRAGMENT;
                    }
                }

            }

        }
        return 0;
    }

    @Override
    public String getVersion() {
        // Always "0", independent of the cached plugin version.
        return String.valueOf(0);
    }

    @Override
    public Bundle getBundle(String href, Uri uri, Bundle bundle, int code) {
        // Only makes sure the base bundle is non-null; no per-code extras are added.
        bundle = super.getBundle(href, uri, bundle, code);
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }


    //Fragment的名字
    private static final String ENTER_MINE_FRAGMENT = "MineFragment";
    private static final String ENTER_ACCOUNT_FRAGMENT = "MineAccountFragment";
    private static final String ENTER_TAB_FRAGMENT = "TabFragment";
    private static final String ENTER_MULTI_FRAGMENT = "MultiShapeHolderFragment";
    private static final String ENTER_WEB_TAG_FRAGMENT = "WebTabFragment";

    @Override
    protected String getEntryName(String href, Uri uri, int code) {
        // Codes must stay in step with the values match returns; an unknown code gives null.
        switch (code) {
            case TARGET_PAGE_MINE:
                return ENTER_MINE_FRAGMENT;
            case TARGET_PAGE_MINE_ACCOUNT:
                return ENTER_ACCOUNT_FRAGMENT;
            case TARGET_PAGE_TAB_FRAGMENT:
                return ENTER_TAB_FRAGMENT;
            case TARGET_PAGE_MULTI_FRAGMENT:
                return ENTER_MULTI_FRAGMENT;
            case TARGET_PAGE_WEB_TAG_FRAGMENT:
                return ENTER_WEB_TAG_FRAGMENT;
            default:
                return null;
        }
    }

    @Override
    protected String getExtra(String href, Uri uri, int code) {
        return null;
    }
}
