/*
 * Routes circle (书友圈) links to native fragments. match needs host version code 650 or more and a
 * non-empty href, then returns codes 1 to 7 by testing the href in order. Codes 4 to 6 also need
 * the installed pluginwebdiff_group plugin to be at version 32.0 or above. getBundle writes a
 * "type" int per code so the target fragment knows which list to load, and getEntryName maps the
 * same code to a fragment name.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.PluginUtil;

/**
 * 主站书友圈书友圈列表
 */
public class GroupPlugin extends Plugin {
    public static final String PLUGIN_GROUP = "pluginwebdiff_group";
    /**
     * Bundle key read by the target fragments; getBundle writes 0 to 4 under it.
     */
    public static final String FETCHER_DATA_TYPE = "type";

    @Override
    public String getName() {
        return PLUGIN_GROUP;
    }

    @Override
    public int match(String href, Uri uri, Bundle bundle) {
        if (PluginConfig.getVersionCode() < 650 || TextUtils.isEmpty(href)) {
            return 0;
        }

        // The plugin version is read on every call, though only the branch for codes 4 to 6 uses
        // it.
        double version = PluginUtil.getPluginVersion(PLUGIN_GROUP);

        // && binds tighter than ||, so this is either a Group.Show or Sns_Group.Show link without
        // an assn_ id and not from dtopic, or any /zyco/circle/detail link. For example,
        // "ca=Group.Show&id=assn_5" fails here unless it also has the detail path, and then falls
        // to the later tests.
        if ((href.contains("ca=Group.Show") || href.contains("ca=Sns_Group.Show")) && !href.contains("id=assn_") && !href.contains("Id=assn_") && !href.contains("from=dtopic")
            || href.contains("/zyco/circle/detail")) {
            return 1;
        } else if (href.contains("ca=Group.My") || href.contains("/zyco/circle/my") || href.startsWith("plugin://") && href.contains("MyCircleListFragment")) {
            return 2;
        } else if (href.contains("/zyco/circle/category") || href.startsWith("plugin://") && href.contains("AllCircleListFragment")) {
            return 3;
        } else if (href.contains("/zysns/app/app.php?") && href.contains("ca=Topic.Detail") && href.contains("topicId")) {
            // 评论详情页博文
            Uri uriHref = uri;
            // If href cannot be parsed, the uri passed in is used for the isNative check instead.
            try {
                uriHref = Uri.parse(href);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An explicit isNative=false sends the topic back to the web page by returning 0; any
            // other value opens the native topic detail (code 7).
            if (uriHref != null && "false".equals(uriHref.getQueryParameter("isNative"))) {
                return 0;
            }
            return 7;
        } else if (version >= 32.0) {
            if ((href.contains("/zysns/app/app.php?") && href.contains("ca=Fans.Index")) || href.contains("/zyco/circle/fans")) {
                return 4;
            } else if (href.contains("/zyco/admin/notice?")) {
                return 5;
            } else if (href.contains("/zyco/admin/apply?")) {
                return 6;
            }
        }

        return 0;
    }

    @Override
    public Bundle getBundle(String href, Uri uri, Bundle bundle, int code) {
        // Always returns a bundle, creating one if needed. Codes 1 and 7 add nothing. Code 3
        // writes type 1, code 2 writes 0, code 4 writes 2, code 5 writes 3 and code 6 writes 4.
        if (bundle == null) {
            bundle = new Bundle();
        }
        switch (code) {
            case 3:
                bundle.putInt(FETCHER_DATA_TYPE, 1);
                break;
            case 2:
                bundle.putInt(FETCHER_DATA_TYPE, 0);
                if (uri != null) {
                    // Copies the "un" query value as is; if the link has none, null is stored
                    // under "un".
                    bundle.putString("un", uri.getQueryParameter("un"));
                }
                break;
            case 4:
                bundle.putInt(FETCHER_DATA_TYPE, 2);
                break;
            case 5:
                bundle.putInt(FETCHER_DATA_TYPE, 3);
                break;
            case 6:
                bundle.putInt(FETCHER_DATA_TYPE, 4);
                break;

        }
        return bundle;
    }

    @Override
    public boolean autoDownload() {
        return true;
    }

    private static final String ENTER_CIRCLE_DETAIL = "CircleDetailFragment";
    private static final String ENTER_MY_CIRCLE_LIST = "MyCircleListFragment";
    private static final String ENTER_ALL_CIRCLE_LIST = "AllCircleListFragment";

    private static final int CIRCLE_DETAIL_TYPE = 1;
    private static final int MY_CIRCLE_LIST_TYPE = 2;
    private static final int ALL_CIRCLE_LIST_TYPE = 3;

    private static final String ENTER_FAN_LIST = "FanRankFragment";
    private static final String ENTER_ADMIN_LIST = "RecruitAdminFragment";
    private static final String ENTER_FAN_APPLY = "RecruitInfoFragment";
    private static final String ENTER_TOPIC_DETAIL = "TopicDetailFragment";
    private static final int FAN_LIST_TYPE = 4;
    private static final int FAN_ADMIN_LIST_TYPE = 5;
    private static final int FAN_APPLY_LIST_TYPE = 6;
    private static final int TOPIC_DETAIL_TYPE = 7;


    @Override
    protected String getEntryName(String href, Uri uri, int code) {
        // Codes here must stay in step with the values match returns.
        switch (code) {
            case CIRCLE_DETAIL_TYPE: {
                return ENTER_CIRCLE_DETAIL;
            }
            case MY_CIRCLE_LIST_TYPE: {
                return ENTER_MY_CIRCLE_LIST;
            }
            case ALL_CIRCLE_LIST_TYPE: {
                return ENTER_ALL_CIRCLE_LIST;
            }
            case FAN_LIST_TYPE: {
                return ENTER_FAN_LIST;
            }
            case FAN_ADMIN_LIST_TYPE: {
                return ENTER_ADMIN_LIST;
            }
            case FAN_APPLY_LIST_TYPE: {
                return ENTER_FAN_APPLY;
            }
            case TOPIC_DETAIL_TYPE: {
                return ENTER_TOPIC_DETAIL;
            }
            // An unknown code still opens circle detail rather than null.
            default:
                return ENTER_CIRCLE_DETAIL;
        }
    }

    @Override
    protected String getExtra(String href, Uri uri, int code) {
        return null;
    }

}
