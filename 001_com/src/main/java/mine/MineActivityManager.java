/*
 * Keeps the personal-center activity badge in SPHelperTemp. requestActivity fetches the discovery
 * list with type=2, parseActivityList stores the description, address and version of the item
 * titled 活动, and getActBundle hands them to the UI. A static loading flag lets only one request
 * run at a time. Each change is announced through APP.sendMessage so the page can rebuild. After
 * clearActDesc, the badge stays cleared until the server sends a newer version.
 */
package mine;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.discover.DiscoverItems;
import com.torbedor.iReader.discover.LineItemData;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import channel2.ChannelUrls;

import net.jalvovia.HttpEventListener;

public class MineActivityManager {


    /**
     * 清除角标描述并通知个人中心刷新
     */
    public static void refreshMineAct() {
        clearActDesc();
        // This is the same message id that notifyMineChanged sends.
        APP.sendMessage(910031, null);
    }

    public static final String ACT_DESC_KEY = "mineActDesc";
    public static final String ACT_URL_KEY = "mineActUrl";
    public static final String ACT_VERSION_KEY = "mineActVersion";
    public static final String RED_POINT_KEY = "sp_key_act_menu_red_point_config";

    /**
     * Shared by all callers. It is set before the request and cleared only on message 0 or 5, so a
     * request that ends with neither blocks later calls until setLoading(false).
     */
    public static boolean loading = false;

    /**
     * 请求个人中心活动数据
     */
    public static void requestActivity(final PluginRely.IPluginHttpListener httpListener, final Object... args) {
        if (loading)
            return;
        loading = true;

        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int Msg, Object obj) {
                switch (Msg) {
                    case 0:
                        loading = false;
                        break;
                    case 5:
                        loading = false;
                        parseActResponse((String) obj, false);
                        break;
                }
                // Every message is passed on to httpListener with the caller's args, after the
                // handling above.
                if (httpListener != null) {
                    httpListener.onHttpEvent(Msg, obj, args);
                }

            }
        });
        //还没有登陆也进行请求
        String url = getActUrl();
        httpChannel.requestWithCache(url, 2, 1);
    }


    public static Bundle getActBundle() {
        int activeVersion = SPHelperTemp.getInstance().getInt(ACT_VERSION_KEY, -1);
        String desc = SPHelperTemp.getInstance().getString(ACT_DESC_KEY, "");
        String url = SPHelperTemp.getInstance().getString(ACT_URL_KEY, "");
        //说明没有缓存
        if (activeVersion == -1) {
            // Version -1 means nothing is stored, so null tells the caller there is no activity
            // entry.
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("desc", desc);
        // hasNew is true exactly when a description is stored, so clearing the description turns
        // the badge off.
        bundle.putBoolean("hasNew", !TextUtils.isEmpty(desc));

        return bundle;
    }


    public static boolean shouldUpdate(LineItemData data) {
        //判断实效是否需要更新,本地是否有请求结果
        int activeVersion = SPHelperTemp.getInstance().getInt(ACT_VERSION_KEY, -1);
        int netVersion =data.focus.version;
        // Example: stored 3 with server 5 updates, stored 5 with server 5 does not, and server 0
        // or nothing stored always updates.
        if (netVersion == 0 || activeVersion == -1 || netVersion > activeVersion) {
            //需要更新
            return true;
        }

        return false;
    }

    public static boolean parseActivityList(String responseJsonData, boolean fromCache) {
        try {
            DiscoverItems topics = new DiscoverItems(responseJsonData);
            int size = topics.items.size();
            // An empty list removes every stored value and notifies the page, so the entry
            // disappears.
            if (size == 0) {
                //本地版本号设置为无
                SPHelperTemp.getInstance().setInt(ACT_VERSION_KEY, -1);
                //信息置成空
                SPHelperTemp.getInstance().setString(ACT_URL_KEY, "");
                SPHelperTemp.getInstance().setString(ACT_DESC_KEY, "");
                //刷新界面
                notifyMineChanged();
            } else {
                for (int i = 0; i < size; i++) {
                    LineItemData data = topics.items.get(i);
                    // Only items titled 活动 that have a focus block count. If several match, the
                    // last one's version and address win.
                    if (data != null && !TextUtils.isEmpty(data.title) && data.title.equals("活动") && data.focus != null) {
                        //更新条件
                        boolean update = shouldUpdate(data);
                        // The stored version is overwritten on every match below, so a repeat of
                        // the same version no longer counts as an update.
                        if (update) {
                            //更新desc
                            if (!TextUtils.isEmpty(data.focus.desc)) {
                                SPHelperTemp.getInstance().setString(ACT_DESC_KEY, data.focus.desc);
                            }else{
                                // An update with no description clears any stored one, so the
                                // badge turns off.
                                SPHelperTemp.getInstance().setString(ACT_DESC_KEY, "");
                            }
                            //刷新界面
                            notifyMineChanged();
                        } else {
                            //已有desc时才更新
                            if (!TextUtils.isEmpty(SPHelperTemp.getInstance().getString(ACT_DESC_KEY, ""))
                                    && !TextUtils.isEmpty(data.focus.desc)){
                                // Without a new version, a description can only be replaced, never
                                // restored: once clearActDesc has emptied it, it stays empty.
                                SPHelperTemp.getInstance().setString(ACT_DESC_KEY, data.focus.desc);
                            }

                        }

                        //更新activeversion
                        SPHelperTemp.getInstance().setInt(ACT_VERSION_KEY, data.focus.version);
                        //存储activeUrl
                        if (!TextUtils.isEmpty(data.url)){
                            SPHelperTemp.getInstance().setString(ACT_URL_KEY, data.url);
                        }
                    }
                }
            }
            // Returns true even when no item matched.
            return true;
        } catch (JSONCodeException e) {
            LOG.E("log", e.getMessage());
            // Server code errors show a toast only for live replies, not cached ones. Any other
            // failure only logs and returns false.
            if (!fromCache) {
                APP.showToast(e.getMessage());
            }
            return false;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
    }

    public static void setLoading(boolean loading) {
        MineActivityManager.loading = loading;
    }

    public static boolean parseActResponse(String respStr, boolean isCache) {
        return parseActivityList(respStr, isCache);
    }


    public static void clearActDesc() {
        SPHelperTemp.getInstance().setString(ACT_DESC_KEY, "");
    }


    public static String getActUrl() {
        String url = ChannelUrls.discoveryUrl;
        // type=2 is appended before the common unsigned parameters are added.
        String actUrl = url + "&type=2";//添加type的参数
        actUrl = URL.appendURLParamNoSign(actUrl);
        return actUrl;
    }


    public static boolean isRedPointEnabled() {
        // The red point stays off unless the stored flag was set to true.
        return SPHelperTemp.getInstance().getBoolean(RED_POINT_KEY, false);
    }


    public static void notifyMineChanged() {
        APP.sendMessage(910031, null);
    }
}
