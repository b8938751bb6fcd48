/*
 * Routes live-streaming links by the uri path, not the href. match first caches the live plugin's
 * version in a static field, taking it from PluginManager's loaded diff-plugin map either as a
 * Double or from a JSON "version" string; getVersion reports that cache. From host version code
 * 7320000 it checks the path for three fragment names. Both live-room codes open the same
 * container entry, with the real fragment name stored in the bundle. getBundle starts from the
 * base bundle and then copies room parameters out of the bundle's own "url".
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class LivePlugin extends Plugin {
    public static final String PLUGIN_LIVE = "pluginwebdiff_live";

    @Override
    public String getName() {
        return PLUGIN_LIVE;
    }

    public static final String LIVE_QUERY_KEY_ROOMID = "room_id";
    public static final String LIVE_QUERY_KEY_ANCHORN_NUM = "anchor_num";

    /**
     * Container entry shared by the anchor and audience rooms; match writes the fragment it should
     * show under the key below.
     */
    private final static String PAGE_LIVE_CONTAINER = "Activity_singleTask_14";
    private final static String PAGE_LIVE_CONTAINER_FRAGMENT_NAME = "page_live_container_fragment_name";
    private final static String PAGE_LIVE_CENTER = "AnchorCenterFragment";
    private final static String PAGE_ANCHOR_LIVE_ROOM = "AnchorLiveRoomFragment";
    private final static String PAGE_AUDIENCE_LIVE_ROOM = "AudienceLiveRoomFragment";

    private final static int TARGET_PAGE_LIVE_CENTER = 1;
    private final static int TARGET_PAGE_ANCHOR_LIVE_ROOM = 2;
    private final static int TARGET_PAGE_AUDIENCE_LIVE_ROOM = 3;


    /**
     * Static, so every instance shares one cached value. 0.0 means "not yet read", and a read that
     * fails leaves 0.0, so it is tried again on the next match.
     */
    private static Double mLivePluginVersion = 0.0;
    @Override
    public int match(String href, Uri uri, Bundle bundle) {
        if (mLivePluginVersion.doubleValue() == 0.0) {
            Object obj = PluginManager.getLoadedDiffPlugin().get(PLUGIN_LIVE);
            if (obj != null) {
                if (obj instanceof Double) {
                    mLivePluginVersion = (Double) obj;
                } else {
                    try {
                        // Any value that is not a Double is parsed as JSON. A missing "version"
                        // gives an empty string, which makes Double.valueOf throw; the empty catch
                        // swallows that and leaves the cache at 0.0.
                        JSONObject json = new JSONObject(obj.toString());
                        String version = json.optString("version");
                        if (version != null) {
                            mLivePluginVersion = Double.valueOf(version);
                        }
                    } catch (Throwable throwable) {
                    }
                }
            }
        }
        if (PluginConfig.getVersionCode() >= 7320000) {
            // uri must be non-null here; a null path returns 0.
            String targetPage = uri.getPath();
            if (targetPage == null) return 0;
            // Drops the leading slash: "/AnchorLiveRoomFragment" becomes "AnchorLiveRoomFragment".
            // An empty path stays empty and matches nothing.
            targetPage = targetPage.length() > 0 ? targetPage.substring(1, targetPage.length()) : targetPage;

            if (targetPage.contains(PAGE_LIVE_CENTER)) {
                return TARGET_PAGE_LIVE_CENTER;
            } else if (targetPage.contains(PAGE_ANCHOR_LIVE_ROOM)) {
                // The room branches write into bundle, so the caller must pass a non-null bundle
                // for them.
                bundle.putString(PAGE_LIVE_CONTAINER_FRAGMENT_NAME, PAGE_ANCHOR_LIVE_ROOM);
                return TARGET_PAGE_ANCHOR_LIVE_ROOM;
            } else if (targetPage.contains(PAGE_AUDIENCE_LIVE_ROOM)) {
                bundle.putString(PAGE_LIVE_CONTAINER_FRAGMENT_NAME, PAGE_AUDIENCE_LIVE_ROOM);
                return TARGET_PAGE_AUDIENCE_LIVE_ROOM;
            }
        }
        return 0;
    }

    /**
     * Reads the link from the bundle's "url" entry, not from the href argument. When it is missing
     * or empty, nothing is added and only the log line runs. For url
     * "...?room_id=42&anchor_num=7", room_id becomes "42" and anchor_num "7" as strings, and
     * page_source is added only if present.
     */
    private void updateBundle(Bundle bundle) {
        String href = bundle.getString("url");
        if (!TextUtils.isEmpty(href)) {
            Uri uri = Uri.parse(href);

            String roomid = uri.getQueryParameter(LIVE_QUERY_KEY_ROOMID);
            if (!TextUtils.isEmpty(roomid)) {
                bundle.putString(LIVE_QUERY_KEY_ROOMID, roomid);
            }
            String anchorNum = uri.getQueryParameter(LIVE_QUERY_KEY_ANCHORN_NUM);
            if (!TextUtils.isEmpty(anchorNum)) {
                bundle.putString(LIVE_QUERY_KEY_ANCHORN_NUM, anchorNum);
            }
            String page_source = uri.getQueryParameter("page_source");
            if (!TextUtils.isEmpty(page_source)) {
                bundle.putString("page_source", page_source);
            }
            bundle.putString("url", href);
            bundle.putBoolean("newActivity", true);
        }
        LOG.D("LivePlugin", "url = " + href);
    }

    @Override
    public String getVersion() {
        // Reports the cached value; before match has read it this is "0.0".
        return String.valueOf(mLivePluginVersion);
    }

    @Override
    public Bundle getBundle(String href, Uri uri, Bundle bundle, int code) {
        // Base bundle first, then a fresh one as a fallback; a fresh bundle has no "url", so
        // updateBundle leaves it unchanged.
        bundle = super.getBundle(href, uri, bundle, code);
        if (bundle == null) {
            bundle = new Bundle();
        }

        updateBundle(bundle);
        return bundle;
    }

    @Override
    protected String getEntryName(String href, Uri uri, int code) {
        // Both room codes return the container; the fragment name that match stored in the bundle
        // tells it which room to show.
        switch (code) {
            case TARGET_PAGE_LIVE_CENTER:
                return PAGE_LIVE_CENTER;
            case TARGET_PAGE_ANCHOR_LIVE_ROOM:
            case TARGET_PAGE_AUDIENCE_LIVE_ROOM:
                return PAGE_LIVE_CONTAINER;
            default:
                return null;
        }
    }

    @Override
    protected String getExtra(String href, Uri uri, int code) {
        return null;
    }
}
