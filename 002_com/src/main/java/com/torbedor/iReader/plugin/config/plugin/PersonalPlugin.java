package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;

/**
 * 主站「我的」详情页
 */
public class PersonalPlugin extends Plugin {
    public static final String PLUGIN_PERSONAL = "pluginwebdiff_personal";

    @Override
    public String getName() {
        return PLUGIN_PERSONAL;
    }

    @Override
    public int match(String href, Uri uri, Bundle bundle) {
        if (PluginConfig.getVersionCode() >= 720) {
            if (foundMineDetail(href)) {
                return 1;
            } else if (foundUserDetail(href)) {
                return 5;
            } else if (!isEmpty(href) && href.startsWith("plugin://") && href.contains("RankingFragment")) {
                return 2;
            } else if (!isEmpty(href) && href.startsWith("plugin://") && href.contains("TalkTimeAxisFragment")) {
                return 3;
            } else if (!isEmpty(href) && href.startsWith("plugin://") && href.contains("SelectSyncBookFragment")) {
                return 4;
            } else if (!isEmpty(href) && href.contains("/zyuc/homepage/readrank")) {
                return 2;
            }
        }

        return 0;
    }

    private boolean foundMineDetail(String href) {
        if (isEmpty(href)) { return false; }


        // Any of the three web homepage paths counts as the user's own detail page.
        boolean condition = href.contains("ca=User_Space.Index") || href.contains("/zyuc/homepage/index?") ||
                href.contains("/zyuc/homepage/home/index");
        boolean condition2 = href.startsWith("plugin://") && (href.contains("PersonalFragment") || href.contains("MineDetailFragment"));


        if (condition || condition2) {
            return true;
        }

        return false;
    }

    private boolean foundUserDetail(String href) {
        if (isEmpty(href)) { return false; }

        // The medal fragment has no leading slash, so it matches inside any longer path that
        // contains it.
        boolean condition = href.contains("/zyuc/profile/index") || href.contains("zyuc/profile/medal/index");
        if (condition && PluginConfig.getVersionCode() >= 720) {
            return true;
        }
        return false;
    }

    private boolean isEmpty(String href) {
        // True for null as well as "", so the callers never dereference a null href.
        return TextUtils.isEmpty(href);
    }


    private static final String ENTER_MINEDETAIL = "MineDetailFragment";
    private static final String ENTER_RANKING = "RankingFragment";
    private static final String ENTER_MULTI = "MultiShapeHolderFragment";
    private static final String ENTER_TALKTIMEAXIS = "TalkTimeAxisFragment";
    private static final String ENTER_HISTORY_LIST = "SelectSyncBookFragment";
    private static final int MINE_DETAIL_TYPE = 1;
    private static final int RANKING_TYPE = 2;
    private static final int TALKTIMEAXIS_TYPE = 3;
    private static final int HISTORY_LIST_TYPE = 4;
    private static final int USER_DETAIL_TYPE = 5;

    @Override
    protected String getEntryName(String href, Uri uri, int code) {
        switch (code) {
            case MINE_DETAIL_TYPE: {
                return ENTER_MINEDETAIL;
            }
            case RANKING_TYPE: {
                return ENTER_RANKING;
            }
            case TALKTIMEAXIS_TYPE: {
                return ENTER_TALKTIMEAXIS;
            }
            case HISTORY_LIST_TYPE: {
                return ENTER_HISTORY_LIST;
            }
            case USER_DETAIL_TYPE: {
                // The user profile opens the shared multi-shape holder fragment instead of a
                // dedicated fragment.
                return ENTER_MULTI;
            }
            default:
                // An unknown code, including 0, still names the mine detail fragment.
                return ENTER_MINEDETAIL;
        }

    }

    @Override
    protected String getExtra(String href, Uri uri, int code) {
        return null;
    }
}
