/*
 * Sends one init_app analytics event that describes how the app was started. eventStartResource
 * classifies the incoming Intent into a LAUNCHER_TYPE_* code or -1. getCommonParams seeds the
 * payload with the cold or warm start type and the pointId. buildParam then fills page
 * placeholders, teen and privacy mode, the start source, a source description and permission
 * flags. SensorsAnalytics.track is called last. Any throwable raised while building or tracking is
 * swallowed.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.tools.Util;

import app.stat.SensorsAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import app.misc.PushHelper;

import app.util2.StringUtil;

public class SensorStartResource {
    /**
     * These are the launcher type codes chosen by eventStartResource and read by buildParam. The
     * value -1 is also used, for a data URI with an unrecognized scheme, and it falls into the
     * default branch.
     */
    public static final int LAUNCHER_TYPE_PUSH = 1;// push
    public static final int LAUNCHER_TYPE_DEEPLINK = 2;// deeplink
    public static final int LAUNCHER_TYPE_SHORTCUT = 3;// shortcut
    public static final int LAUNCHER_TYPE_FILE = 4;// file
    public static final int LAUNCHER_TYPE_NORMAL = 5;// 桌面
    public static final int LAUNCHER_TYPE_REDOT = 6;// 消息数字

    /**
     * Fills ob in place. It declares Exception because parsing the JSON extras can throw, and
     * eventStartResource catches whatever is thrown.
     */
    private static void buildParam(int launcherType, Intent intent, JSONObject ob) throws Exception {
        ob.put("from_page", "none");
        ob.put("from_page_type", "none");
        ob.put("from_page_key", "none");
        ob.put("page", "none");
        ob.put("page_type", "none");
        ob.put("page_key", "none");
        // In teenager mode the method stops after teen_mode, so no privacy_mode, start_source,
        // source_desc or permission keys are added.
        if (Account.getInstance().isTeenagerMode()) {
            ob.put("teen_mode", "true");
        } else {
            ob.put("teen_mode", "false");
            // isNetWarnEnabled returning true is reported as privacy_mode "intact", and false as
            // "basic".
            if (SensorsAnalytics.isNetWarnEnabled()) {
                ob.put("privacy_mode", "intact");
            } else {
                ob.put("privacy_mode", "basic");
            }

            // These defaults hold for any branch that does not override them. Shortcut and file
            // launches keep sourceDesc "other". Deeplink, shortcut, file and default launches
            // never get start_source_position.
            String startSource = "桌面图标";
            String sourceDesc = "other";
            switch (launcherType) {
                case LAUNCHER_TYPE_NORMAL:
                    ob.put("start_source_position", "桌面图标");
                    break;
                case LAUNCHER_TYPE_PUSH:
                    startSource = "push";
                    ob.put("start_source_position", "通知栏");
                    // Push extras carry a URI-encoded JSON string. When its url field is a
                    // non-empty string, the startFrom query parameter is preferred over the whole
                    // url. A url ending in ?startFrom=abc gives source_desc "abc"; without
                    // startFrom, the full url is used.
                    String extraData = intent.getStringExtra("data");
                    if (!StringUtil.isEmpty(extraData)) {
                        JSONObject json = new JSONObject(Uri.decode(extraData));
                        if (json.opt("url") != null && json.opt("url") instanceof String) {
                            String url = json.optString("url");
                            if (!StringUtil.isEmpty(url)) {
                                Uri uri = Uri.parse(url);
                                if (uri != null && uri.getQueryParameter("startFrom") != null) {
                                    url = uri.getQueryParameter("startFrom");
                                }
                                sourceDesc = url;
                            }
                        }
                    } else {
                        if (!StringUtil.isEmpty(intent.getData().toString())) {
                            sourceDesc = intent.getData().toString();
                        }
                    }
                    break;
                case LAUNCHER_TYPE_DEEPLINK:
                    Uri uri = intent.getData();
                    startSource = "deeplink";
                    if (uri != null) {
                        sourceDesc = uri.toString();
                    }
                    break;
                case LAUNCHER_TYPE_SHORTCUT:
                    startSource = "short_cut";
                    break;
                case LAUNCHER_TYPE_FILE:
                    startSource = "local_file";
                    break;
                case LAUNCHER_TYPE_REDOT:
                    startSource = "红点";
                    ob.put("start_source_position", "桌面图标");
                    String extraData2 = intent.getStringExtra("data");
                    if (!StringUtil.isEmpty(extraData2)) {
                        // Red-dot launches wrap the same JSON inside a push item.
                        // PushHelper.parseAnisPush unpacks it first, and mPushData is then decoded
                        // the same way as for push launches.
                        PushItem item = PushHelper.parseAnisPush(extraData2);
                        if (item != null && item.mPushData != null) {
                            JSONObject json = new JSONObject(Uri.decode(item.mPushData));
                            if (json.opt("url") != null && json.opt("url") instanceof String) {
                                String url = json.optString("url");
                                if (!StringUtil.isEmpty(url)) {
                                    Uri uri1 = Uri.parse(url);
                                    if (uri1 != null && uri1.getQueryParameter("startFrom") != null) {
                                        url = uri1.getQueryParameter("startFrom");
                                    }
                                    sourceDesc = url;
                                }
                            }
                        }
                    } else {
                        // When there are no extras, the intent's data URI text becomes the source
                        // description, provided it is present and non-empty.
                        if (intent.getData() != null && !StringUtil.isEmpty(intent.getData().toString())) {
                            sourceDesc = intent.getData().toString();
                        }
                    }
                    break;
                default:
                    startSource = "other";
                    break;
            }

            ob.put("start_source", startSource);
            ob.put("source_desc", sourceDesc);
            // red_dot_permission comes from the general config flag, and notice_permission comes
            // from NotificationSwitch. If reading the notification switch fails, only that key is
            // dropped.
            ob.put("red_dot_permission", ConfigMgr.getInstance().getGeneralConfig().mEnableNotificationNum);
            try {
                ob.put("notice_permission", NotificationSwitch.isEnable(APP.getAppContext()));
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * A null intent sends nothing.
     */
    public static void eventStartResource(Intent intent) {
        if (intent == null) {
            return;
        }

        int launcherType = LAUNCHER_TYPE_NORMAL;

        // Desktop launches are split by the isRedot extra. Other launches are checked in this
        // order: the isShortcut extra, the fromPush extra, then the data URI scheme. An intent
        // with none of these and no data stays LAUNCHER_TYPE_NORMAL.
        if (Util.isLaunchFromDesktop(intent)) {
            boolean isRedot = intent.getBooleanExtra("isRedot", false);
            if (isRedot) {
                launcherType = LAUNCHER_TYPE_REDOT;
            } else {
                launcherType = LAUNCHER_TYPE_NORMAL;
            }
        } else {
            boolean isShortcut = intent.getBooleanExtra("isShortcut", false);
            boolean fromPush = intent.getBooleanExtra("fromPush", false);
            if (isShortcut) {
                launcherType = LAUNCHER_TYPE_SHORTCUT;
            } else {
                if (fromPush) {
                    launcherType = LAUNCHER_TYPE_PUSH;
                } else {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        // Scheme and query are compared in lower case. The ireader scheme counts
                        // as a shortcut when the query contains "shortcut" and as a deeplink
                        // otherwise. The content scheme counts as a local file. Any other scheme
                        // becomes -1, which buildParam reports as start_source "other".
                        if (!StringUtil.isEmpty(uri.getScheme()) && uri.getScheme().toLowerCase().equals("ireader")) {
                            if (uri.getQuery() != null && uri.getQuery().toLowerCase().contains("shortcut")) {
                                launcherType = LAUNCHER_TYPE_SHORTCUT;
                            } else {
                                launcherType = LAUNCHER_TYPE_DEEPLINK;
                            }
                        } else if (!StringUtil.isEmpty(uri.getScheme()) && uri.getScheme().toLowerCase().equals("content")) {
                            launcherType = LAUNCHER_TYPE_FILE;

                        } else {
                            launcherType = -1;
                        }
                    }
                }
            }
        }
        try {
            JSONObject ob = getCommonParams();
            SensorStartResource.buildParam(launcherType, intent, ob);
            SensorsAnalytics.track("init_app", ob);
        } catch (Throwable er) {
        }
    }

    /**
     * Seeds start_type as Cold or Warm from APP.isAppColdStart, plus the fixed pointId. It returns
     * the object even if a put fails.
     */
    private static JSONObject getCommonParams() {
        JSONObject data = new JSONObject();
        try {
            if (APP.isAppColdStart()) {
                data.put("start_type", "Cold");
            } else {
                data.put("start_type", "Warm");
            }
            data.put("pointId", "1331");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return data;
        }
        return data;
    }
}
