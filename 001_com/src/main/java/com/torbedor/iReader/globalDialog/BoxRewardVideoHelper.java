/*
 * Loads the coin treasure-box rewarded-video configuration, claims its reward, and sends click and
 * pop-up tracking events for the box float and its reward window. requestConfig caches the parsed
 * config and its actId, and requestReward sends that actId, so a claim needs a config to have
 * loaded first. The configLoading and rewardLoading flags drop repeat calls while a request is in
 * flight, and the response handlers ignore replies once a flag is cleared. reset clears both flags
 * and the cached config, so the next requestConfig asks the server again. The tracking methods map
 * the current fragment to a page entry and send one sensor event each.
 */
package com.torbedor.iReader.globalDialog;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.reward2.BoxRewardVideoBean;
import app.reward2.RewardCountdownBean;

import dorrinex.UrlParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BoxRewardVideoHelper {
    public interface RewardCallback<T> {
        void onSuccess(T result);

        void onFail(int code, String msg);
    }

    public static final String LOG_TAG = "激励视频宝箱_BoxRewardVideoHelper";
    /**
     * Codes passed to onFail besides the server's own: ERROR_CODE for parse failures and
     * HTTP_ERROR_CODE for network errors.
     */
    public static final int ERROR_CODE = -1;
    public static final int HTTP_ERROR_CODE = -2;

    public static final boolean DEBUG = false;
    /**
     * Reward reply code accepted as success next to 0; it is copied into the bean's count, so the
     * caller can tell the two apart.
     */
    public static final int ACCEPTED_CODE = 53003;
    /**
     * While true, new config calls are dropped; once false, onConfigResponse ignores replies, so
     * reset also discards a reply still in flight.
     */
    public boolean configLoading = false;
    public boolean rewardLoading = false;

    /**
     * Activity id from the last loaded config; 0 until one loads, and reset does not clear it.
     */
    public int actId;
    public RewardCountdownBean rewardConfig;

    /**
     * Page name, type and key sent with each tracking event; for BOOKSTORE the key is replaced by
     * the fragment's own key.
     */
    public enum FragmentPage {
        BOOKSHELF("书架", "bookshelf", "none"),
        BOOKSTORE("书城", "freq", "none"),
        WELFARE("福利", "welfare", "none");

        public String page;
        public String pageType;
        public String pageKey;

        FragmentPage(String page, String pageType, String pageKey) {
            this.page = page;
            this.pageType = pageType;
            this.pageKey = pageKey;
        }
    }

    /**
     * Returns the cached config at once when there is one; a call made while a load is running
     * returns without ever calling its callback.
     */
    public void requestConfig(RewardCallback<RewardCountdownBean> rewardCallback) {
        if (rewardConfig != null) {
            if (rewardCallback != null) {
                rewardCallback.onSuccess(rewardConfig);
            }

            return;
        }

        if (configLoading) {
            return;
        }

        configLoading = true;

        HttpChannel hc = new HttpChannel();
        // Only the first caller's callback is captured, since later callers return early until the
        // reply arrives.
        hc.setListener((queue, msgType, msgObject) -> onConfigResponse(rewardCallback, queue, msgType, msgObject));

        Map<String, String> param = new HashMap<>();
        param.put("usr", Account.getInstance().getUserName());

        PluginRely.addSignParam(param);

        String url = URL.URL_BOX_REWARD_VIDEO_CONFIG;
        url += UrlParams.buildQueryString(param, "usr");
        url = PluginRely.appendURLParam(url);

        hc.requestWithCache(url, 2, 1);
    }

    private void onConfigResponse(RewardCallback<RewardCountdownBean> rewardCallback,
                                  BaseHttpRequest request,
                                  int type, Object msgObject) {
        // Replies arriving after reset are dropped.
        if (!configLoading) {
            return;
        }

        // 5: 数据返回, 0: 网络错误
        if (type == 5) {
            if (msgObject instanceof String) {
                String response = (String) msgObject;

                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws when code is missing or not numeric, which lands in the catch
                    // and reports ERROR_CODE.
                    int code = json.getInt("code");

                    if (code == 0) {
                        JSONObject body = json.optJSONObject("body");
                        String bodyStr = null == body ? null : body.toString();
                        RewardCountdownBean config = JSON.parseObject(bodyStr, RewardCountdownBean.class);
                        rewardConfig = config;
                        actId = rewardConfig.actId;

                        if (rewardCallback != null) {
                            rewardCallback.onSuccess(config);
                        }
                    } else {
                        if (rewardCallback != null) {
                            rewardCallback.onFail(code, response);
                        }
                    }
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());

                    if (rewardCallback != null) {
                        rewardCallback.onFail(ERROR_CODE, "");
                    }
                }
            }

            // Cleared for every type-5 reply, even a non-string one that reached no callback;
            // other event types leave it set, so the request still counts as running.
            configLoading = false;
        } else if (type == 0) {
            LOG.E(LOG_TAG, "获取宝箱激励视频 配置 接口发生错误 ：" + msgObject);
            if (rewardCallback != null) {
                rewardCallback.onFail(HTTP_ERROR_CODE, "");
            }

            configLoading = false;
        }
    }

    /**
     * Posts the sorted, signed parameters, including the cached actId, as a UTF-8 body; a call
     * while a claim is in flight is dropped without a callback.
     */
    public void requestReward(RewardCallback<BoxRewardVideoBean> rewardCallback) {
        if (rewardLoading) {
            return;
        }

        rewardLoading = true;

        HttpChannel hc = new HttpChannel();
        hc.setListener((queue, msgType, msgObject) -> onRewardResponse(rewardCallback, queue, msgType, msgObject));

        Map<String, String> param = new HashMap<>();
        param.put("act_id", String.valueOf(actId));
        param.put("usr", Account.getInstance().getUserName());

        PluginRely.addSignParam(param);

        String url = URL.URL_BOX_REWARD_VIDEO_REWARD;
        url = PluginRely.appendURLParam(url);

        try {
            String data = Util.getSortedParamStr(param);
            hc.postRaw(url, data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.E("log", e.getMessage());
        }
    }

    private void onRewardResponse(RewardCallback<BoxRewardVideoBean> rewardCallback,
                                  BaseHttpRequest request,
                                  int type, Object msgObject) {
        if (!rewardLoading) {
            return;
        }

        // 5: 数据返回, 0: 网络错误
        if (type == 5) {
            if (msgObject instanceof String) {
                String response = (String) msgObject;

                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");

                    // Both codes count as success, e.g. code 53003 yields a bean whose count is
                    // 53003.
                    if (code == 0 || code == ACCEPTED_CODE) {
                        JSONObject body = json.optJSONObject("body");
                        String bodyStr = null == body ? null : body.toString();
                        BoxRewardVideoBean reward = JSON.parseObject(bodyStr, BoxRewardVideoBean.class);
                        // When parsing yields null, onSuccess still runs, with null.
                        if (reward != null) {
                            reward.count = code;
                        }

                        if (rewardCallback != null) {
                            rewardCallback.onSuccess(reward);
                        }
                    } else {
                        if (rewardCallback != null) {
                            rewardCallback.onFail(code, response);
                        }
                    }
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());

                    if (rewardCallback != null) {
                        rewardCallback.onFail(ERROR_CODE, "error::" + e.getMessage());
                    }
                }
            }

            // Cleared for every type-5 reply, in the same way as configLoading.
            rewardLoading = false;
        } else if (type == 0) {
            LOG.E(LOG_TAG, "获取宝箱激励视频 奖励 接口发生错误 ：" + msgObject);
            if (rewardCallback != null) {
                rewardCallback.onFail(HTTP_ERROR_CODE, "http error::" + msgObject);
            }

            rewardLoading = false;
        }
    }

    /**
     * Sends click_Window (point 805) for a button in the coin reward window, with the button label
     * as the only content entry.
     */
    public void trackWindowClick(BaseFragment fragment, String label) {
        JSONObject dataObject = new JSONObject();

        try {
            FragmentPage pageDetail = getFragmentPage(fragment);
            dataObject.put("pointId", "805");
            dataObject.put("page", pageDetail.page);
            dataObject.put("block", "none");
            dataObject.put("position", "none");
            dataObject.put("from_page_key", "none");
            dataObject.put("from_page_type", "none");
            dataObject.put("from_page", "浮窗");
            // Only the bookstore sends the fragment's own key; the other pages send their fixed
            // key.
            dataObject.put("page_key", pageDetail == FragmentPage.BOOKSTORE ? fragment.getFragmentKey() : pageDetail.pageKey);
            dataObject.put("page_type", pageDetail.pageType);
            dataObject.put("window_name", "金币奖励");

            List<SensorChildParam.Content> clickContents = new ArrayList<>();
            SensorChildParam.Content clickEntity = new SensorChildParam.Content();
            clickEntity.setContent(label);
            clickEntity.setContent_type("button");
            clickEntity.setContent_id("none");
            clickEntity.setContent_number("none");
            clickContents.add(clickEntity);
            dataObject.put("contents", SensorChildParam.toBuryContentsData(clickContents));

            PluginRely.trackSensorEvent("click_Window",dataObject);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Same event shape for the box float (point 801); isActive chooses whether the content type is
     * button or float.
     */
    public void trackFloatClick(BaseFragment fragment, boolean isActive, String label) {
        JSONObject dataObject = new JSONObject();

        try {
            FragmentPage pageDetail = getFragmentPage(fragment);
            dataObject.put("pointId", "801");
            dataObject.put("page", pageDetail.page);
            dataObject.put("block", "none");
            dataObject.put("position", "none");
            dataObject.put("from_page_key", "none");
            dataObject.put("from_page_type", "none");
            dataObject.put("from_page", "浮窗");
            dataObject.put("page_key", pageDetail == FragmentPage.BOOKSTORE ? fragment.getFragmentKey() : pageDetail.pageKey);
            dataObject.put("page_type", pageDetail.pageType);
            dataObject.put("float_name", "金币宝箱");

            List<SensorChildParam.Content> clickContents = new ArrayList<>();
            SensorChildParam.Content clickEntity = new SensorChildParam.Content();
            clickEntity.setContent(label);
            clickEntity.setContent_type(isActive ? "button" : "float");
            clickEntity.setContent_id("none");
            clickEntity.setContent_number("none");
            clickContents.add(clickEntity);
            dataObject.put("contents", SensorChildParam.toBuryContentsData(clickContents));

            PluginRely.trackSensorEvent("click_float", dataObject);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Exposure event for the reward window (point 804), sent without a contents list.
     */
    public void trackPopWindow(BaseFragment fragment) {
        JSONObject dataObject = new JSONObject();

        try {
            FragmentPage pageDetail = getFragmentPage(fragment);
            dataObject.put("pointId", "804");
            dataObject.put("page", pageDetail.page);
            dataObject.put("block", "none");
            dataObject.put("position", "none");
            dataObject.put("from_page_key", "none");
            dataObject.put("from_page_type", "none");
            dataObject.put("from_page", "浮窗");
            dataObject.put("page_key", pageDetail == FragmentPage.BOOKSTORE ? fragment.getFragmentKey() : pageDetail.pageKey);
            dataObject.put("page_type", pageDetail.pageType);
            dataObject.put("window_name", "金币奖励");

            PluginRely.trackSensorEvent("pop_window", dataObject);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Exposure event for the float (point 798); isActive is sent as is_first 1 or 0.
     */
    public void trackPopFloat(BaseFragment fragment, boolean isActive) {
        JSONObject dataObject = new JSONObject();

        try {
            FragmentPage pageDetail = getFragmentPage(fragment);
            dataObject.put("pointId", "798");
            dataObject.put("page", pageDetail.page);
            dataObject.put("block", "none");
            dataObject.put("position", "none");
            dataObject.put("from_page_key", "none");
            dataObject.put("from_page_type", "none");
            dataObject.put("from_page", "浮窗");
            dataObject.put("page_key", pageDetail == FragmentPage.BOOKSTORE ? fragment.getFragmentKey() : pageDetail.pageKey);
            dataObject.put("page_type", pageDetail.pageType);
            dataObject.put("float_name", "金币宝箱");
            dataObject.put("is_first", isActive ? "1" : "0");

            PluginRely.trackSensorEvent("pop_float", dataObject);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Any fragment that is neither a BookShelfFragment nor a WebFragment, null included, counts as
     * the bookstore.
     */
    public FragmentPage getFragmentPage(BaseFragment fragment) {
        if (fragment instanceof BookShelfFragment) {
            return FragmentPage.BOOKSHELF;
        } else if (fragment instanceof WebFragment) {
            return FragmentPage.WELFARE;
        }

        return FragmentPage.BOOKSTORE;
    }

    /**
     * Picks the tracking event from the bundle's transact_command; a null bundle or a missing or
     * unknown command does nothing.
     */
    public void handleCommand(BaseFragment fragment, Bundle data) {
        if (null == data) {
            return;
        }

        String command = data.getString("transact_command", "");

        switch (command) {
            case "command_show_task_dialog":
                trackPopWindow(fragment);
                break;
            case "CLICK_DIALOG":
                // Bundle.getString returns null when CONTENT_DESCRIPTION is absent, so the label
                // can be null.
                String label = data.getString("CONTENT_DESCRIPTION");
                trackWindowClick(fragment, label);
                break;
        }
    }

    /**
     * Clearing the flags also makes any reply still in flight be ignored; actId keeps its last
     * value.
     */
    public void reset() {
        configLoading = false;
        rewardConfig = null;
        rewardLoading = false;
    }
}
