package app.channelnav;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import navdata.ChannelBean;
import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The book store's channel navigation: fetches the user's channel lists from the server, uploads
 * the edited lists, and turns channel lists to and from the JSON that ChannelBean stores. The
 * response (and the bundled channel*.txt assets) reads
 * {"code":0,"body":{"my":[..],"more":[..],"activity":[..],"activityCommon":[..],"navList":[ids],
 * "preferenceKey":"..","lastChannelKey":"..","useLastChannel":false,"updateTime":s,"syncTime":s}}.
 * List type: 0 = my channels, 1 = more channels, 2 = activity channels.
 */
public class ChannelNav {
    public static final String KEY_MY = "my";
    public static final String KEY_MORE = "more";
    public static final String KEY_ACTIVITY = "activity";
    public static final String KEY_ACTIVITY_COMMON = "activityCommon";
    public static final String KEY_NAV_LIST = "navList";

    private static final ChannelNav INSTANCE = new ChannelNav();

    /** Set before each fetch: true for the one the shelf starts by itself, false for one a change of account, mode or preferences asks for. */
    private boolean fetching;

    public static ChannelNav getInstance() {
        return INSTANCE;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    /**
     * Requests the user's lists; champike ("&categories=..") carries the picked preferences. The
     * request answers on okhttp's thread; its events go on to the main thread, as the callers of
     * ChannelManager.fetchChannelData (the teenager home, the store) show them at once.
     */
    public void requestNav(HttpEventListener listener, String champike) {
        HttpChannel channel = new HttpChannel();
        channel.setListener((request, type, data) -> APP.runOnMainThread(() -> listener.onHttpEvent(request, type, data)));
        String url = URL.URL_CHANNEL_NAV + "&usr=" + Account.getInstance().getUserName();
        if (!TextUtils.isEmpty(champike)) {
            url += champike;
        }
        channel.getString(URL.appendURLParam(url));
    }

    /** Posts the bean's lists, order and times. */
    public void uploadChannelList(ChannelBean bean, HttpEventListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        params.put(KEY_MY, emptyIfNull(bean.myJson));
        params.put(KEY_MORE, emptyIfNull(bean.moreJson));
        params.put(KEY_ACTIVITY, emptyIfNull(bean.activityJson));
        params.put(KEY_ACTIVITY_COMMON, emptyIfNull(bean.intersectJson));
        params.put(KEY_NAV_LIST, emptyIfNull(bean.channelIds));
        params.put(Channel.PREFERENCE, emptyIfNull(bean.presenerceKey));
        params.put("updateTime", String.valueOf(bean.updateTime));
        params.put("syncTime", String.valueOf(bean.syncTime));
        HttpChannel channel = new HttpChannel();
        channel.setListener(listener);
        channel.postForm(URL.appendURLParam(URL.URL_CHANNEL_NAV_UPLOAD), params);
    }

    /** The bean of a nav response; null when the text is no response or its code is not 0. */
    public ChannelBean parseNavResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(response);
            if (root.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject body = root.getJSONObject("body");
            ChannelBean bean = new ChannelBean();
            bean.myJson = arrayText(body, KEY_MY);
            bean.moreJson = arrayText(body, KEY_MORE);
            bean.activityJson = arrayText(body, KEY_ACTIVITY);
            bean.intersectJson = arrayText(body, KEY_ACTIVITY_COMMON);
            bean.channelIds = arrayText(body, KEY_NAV_LIST);
            bean.presenerceKey = body.optString(Channel.PREFERENCE);
            bean.lastChannelKey = body.optString("lastChannelKey");
            bean.useLastChannel = body.optBoolean("useLastChannel");
            bean.updateTime = body.optLong("updateTime");
            bean.syncTime = body.optLong("syncTime");
            return bean;
        } catch (JSONException e) {
            LOG.e(e);
            return null;
        }
    }

    /** The channels of a list's JSON; empty for empty or broken text. */
    public static ArrayList<Channel> parseChannels(String json, int type) {
        ArrayList<Channel> channels = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return channels;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || TextUtils.isEmpty(item.optString(Channel.ID))) {
                    continue;
                }
                Channel channel = new Channel();
                channel.id = item.optString(Channel.ID);
                channel.name = item.optString(Channel.NAME);
                channel.url = item.optString(Channel.URL);
                channel.isEditable = item.optBoolean(Channel.IS_EDIT);
                channel.showNewIcon = item.optBoolean(Channel.SHOW_NEW_ICON);
                channel.sortIndex = item.optInt(Channel.SORT_INDEX);
                channel.preference = item.optInt(Channel.PREFERENCE);
                channel.isNative = item.optBoolean(Channel.ISNATIVE);
                channel.ext = item.optString(Channel.EXT);
                channels.add(channel);
            }
        } catch (JSONException e) {
            LOG.e(e);
        }
        return channels;
    }

    /** A list's JSON; "[]" for null. */
    public static String channelsToJson(List<Channel> channels, int type) {
        JSONArray array = new JSONArray();
        if (channels != null) {
            try {
                for (Channel channel : channels) {
                    JSONObject item = new JSONObject();
                    item.put(Channel.ID, channel.id);
                    item.put(Channel.NAME, channel.name);
                    item.put(Channel.URL, channel.url);
                    item.put(Channel.IS_EDIT, channel.isEditable);
                    item.put(Channel.SHOW_NEW_ICON, channel.showNewIcon);
                    item.put(Channel.SORT_INDEX, channel.sortIndex);
                    item.put(Channel.PREFERENCE, channel.preference);
                    item.put(Channel.ISNATIVE, channel.isNative);
                    if (channel.ext != null) {
                        item.put(Channel.EXT, channel.ext);
                    }
                    array.put(item);
                }
            } catch (JSONException e) {
                LOG.e(e);
            }
        }
        return array.toString();
    }

    /** The ids of the order JSON; empty for empty or broken text. */
    public static ArrayList<String> parseChannelIds(String json) {
        ArrayList<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            LOG.e(e);
        }
        return ids;
    }

    public static String channelIdsToJson(List<String> ids) {
        return new JSONArray(ids == null ? new ArrayList<String>() : ids).toString();
    }

    /** The order of the "my" channels as stored in ChannelBean.channelIds. */
    public static String buildNavList(List<String> ids) {
        return channelIdsToJson(ids);
    }

    private static String arrayText(JSONObject body, String key) {
        JSONArray array = body.optJSONArray(key);
        return array == null ? "[]" : array.toString();
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
