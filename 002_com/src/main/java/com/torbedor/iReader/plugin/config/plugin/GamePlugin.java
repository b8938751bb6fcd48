/*
 * Maps game and welfare web links to native fragment names. match tests the href against five path
 * fragments in a fixed order and returns the first hit as a TYPE_ code. For the game center, game
 * detail and welfare center it also sets newActivity on the caller's bundle. getEntryName turns
 * the code into a fragment name. Zero means no route: the host version code is below 770, the href
 * is empty, enableRouter is "0", or no fragment matches.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.PluginConfig;

/**
 * 1.超级游戏-游戏中心
 * 2.超级游戏-游戏详情页
 * 3.超级游戏-游戏列表页
 * 4.超级游戏-福利中心
 * 5.超级游戏-福利中心(OPPO)
 */
public class GamePlugin extends Plugin {
    private static final String PLUGIN_ID = "pluginwebdiff_game";

    @Override
    public String getName() {
        return PLUGIN_ID;
    }

    private static final String FEATURE_GAME_CENTER = "/zycl/game/index?";
    private static final String FEATURE_GAME_DETAIL = "/zycl/game/detail?";
    private static final String FEATURE_GAME_LIST = "/zycl/game/list";
    private static final String FEATURE_WELFARE_CENTER = "/zycl/apk/android/index";
    private static final String FEATURE_WELFARE_CENTER_OPPO = "/zycl/apk/oppo/index";
    /**
     * These codes are shared between match and getEntryName; 0 is reserved for "no match".
     */
    public static final int TYPE_GAME_CENTER = 1;
    public static final int TYPE_GAME_DETAIL = 2;
    public static final int TYPE_GAME_LIST = 3;
    public static final int TYPE_WELFARE_CENTER = 4;
    public static final int TYPE_WELFARE_CENTER_OPPO = 5;

    @Override
    public int match(String href, Uri uri, Bundle bundle) {
        // The checks short-circuit left to right, so uri is read only once the version and href
        // pass, and it must then be non-null. Only the literal "0" disables routing; a missing
        // enableRouter parameter yields null and routing goes on.
        if (PluginConfig.getVersionCode() >= 770 && !TextUtils.isEmpty(href) && !"0".equals(uri.getQueryParameter("enableRouter"))) {
            // The center and detail fragments end in "?", so a bare "/zycl/game/index" without a
            // query string does not match the game center.
            if (href.contains(FEATURE_GAME_CENTER)) {
                // match never creates a bundle, so the flag is written only when the caller
                // supplied one.
                if (bundle != null) {
                    bundle.putBoolean("newActivity", true);
                }
                return TYPE_GAME_CENTER;
            } else if (href.contains(FEATURE_GAME_DETAIL)) {
                if (bundle != null) {
                    bundle.putBoolean("newActivity", true);
                }
                return TYPE_GAME_DETAIL;
            } else if (href.contains(FEATURE_GAME_LIST)) {
                // The game list is the one game route that sets no newActivity flag.
                return TYPE_GAME_LIST;
            } else if (href.contains(FEATURE_WELFARE_CENTER)) {
                if (bundle != null) {
                    bundle.putBoolean("newActivity", true);
                }
                return TYPE_WELFARE_CENTER;
            } else if (href.contains(FEATURE_WELFARE_CENTER_OPPO) && isOPPOSeries() && PluginConfig.getVersionCode() >= 7150001) {
                return TYPE_WELFARE_CENTER_OPPO;
            }
        }
        return 0;
    }

    /**
     * True when the running app's package name starts with either of the two reader prefixes; it
     * is read from the app context on each call.
     */
    private boolean isOPPOSeries() {
        return PluginRely.getAppContext().getPackageName().startsWith("com.oppo.reader") || PluginRely.getAppContext().getPackageName().startsWith("com.heytap.reader");
    }

    private static final String ENTER_GAME_CENTER = "GameFragment";
    private static final String ENTER_GAME_DETAIL = "GameDetailFragment";
    private static final String ENTER_GAME_LIST = "GameListFragment";
    private static final String ENTER_WELFARE_CENTER = "WelfareAppFragment";
    private static final String ENTER_WELFARE_CENTER_OPPO = "ZYBabyFragmentOppo";

    @Override
    protected String getEntryName(String href, Uri uri, int code) {
        // Codes outside 1 to 5, including 0, give a null entry name.
        switch (code) {
            case TYPE_GAME_CENTER:
                return ENTER_GAME_CENTER;
            case TYPE_GAME_DETAIL:
                return ENTER_GAME_DETAIL;
            case TYPE_GAME_LIST:
                return ENTER_GAME_LIST;
            case TYPE_WELFARE_CENTER:
                return ENTER_WELFARE_CENTER;
            case TYPE_WELFARE_CENTER_OPPO:
                return ENTER_WELFARE_CENTER_OPPO;
            default:
                return null;
        }
    }

    @Override
    protected String getExtra(String href, Uri uri, int code) {
        return null;
    }
}
