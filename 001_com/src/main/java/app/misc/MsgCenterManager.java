package app.misc;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.push.localpush.LocalPushManager;

import java.util.List;

import org.json.JSONObject;

import push2.MessageCountRequest;

public class MsgCenterManager {
    public static final String MSG_NUM_KEY = "MsgCenter_MsgNum";
    public static final String MSG_NUM_TIME_KEY = "MsgCenter_MsgNumTime";
    public static MsgCenterManager instance = new MsgCenterManager();

    public static MsgCenterManager getInstance() {
        return instance;
    }

    public synchronized boolean hasUnreadMsg() {
        if (!Account.getInstance().hasSession() || getMsgNum() == 0) {
            return false;
        }
        return true;
    }

    public void handleMsgNumResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            json.optString("desc");
            json.optInt("num");
            int sourceType = json.optInt("source_type");
            JSONObject source = json.getJSONObject("source");
            if (sourceType == 0) {
                APP.sendMessage(910031, null);
            } else if (sourceType == 1) {
                String url = source.getString("notify_url");
                if (TextUtils.isEmpty(url)) {
                    url = URL.URL_GET_MSG_NUM_NEW;
                }
                requestMsgNum(url);
            }
        } catch (Exception e) {
        }
    }

    public void notifyMsgCenterChanged() {
        APP.sendMessage(910031, null);
    }

    public void requestMsgNum(String url) {
        MessageCountRequest messageRequest = new MessageCountRequest();
        String entertime = getInstance().getLastEnterMsgCenterTime();
        String str = "timestamp=";
        messageRequest.request(url.contains("?") ? url + "&" + str + entertime : url + "?" + str + entertime, new MessageCountRequest.Callback2() {
            @Override
            public void onSuccess(List<MessageCountRequest.MessageCount> counts) {
                int unread_num = 0;
                for (MessageCountRequest.MessageCount count : counts) {
                    if (count.timestamp > MsgCenterManager.this.getMsgNumTime(count.type)) {
                        unread_num += count.count;
                        MsgCenterManager.this.setMsgNum(1);
                        MsgCenterManager.updateMsgNumTime(MsgCenterManager.this, count.timestamp);
                        if ("community".equals(count.type)) {
                            MsgCenterManager.this.setMsgNumForSource(count.count, count.type);
                        } else {
                            MsgCenterManager.this.setMsgNumForSource(1, count.type);
                        }
                        MsgCenterManager.this.setMsgNumTime(count.timestamp, count.type);
                    } else if (count.timestamp == 0) {
                        unread_num += 0;
                        MsgCenterManager.this.setMsgNumForSource(0, count.type);
                    }
                }
                if (unread_num > 0) {
                    LocalPushManager.getInstance().getUnReadPushs();
                }
                MsgCenterManager.this.notifyMsgCenterChanged();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    public void refreshMsgNum() {
        requestMsgNum(URL.URL_GET_MSG_NUM_NEW);
    }

    public synchronized int getMsgNum() {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return SPHelperTemp.getInstance().getInt("MsgCenter_MsgNum" + name, 0);
    }

    public synchronized int getMsgNumForSource(String type) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return SPHelperTemp.getInstance().getInt("MsgCenter_MsgNum" + name + "_" + type, 0);
    }

    public synchronized long getMsgNumTime(String type) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return SPHelperTemp.getInstance().getLong("MsgCenter_MsgNumTime" + name + "_" + type, 0);
    }

    public synchronized long getShowTipTime(String type) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return SPHelperTemp.getInstance().getLong("MsgCenter_MsgShowTipTime" + name + "_" + type, 0);
    }

    public synchronized long getShowTipMsgTimestamp(String type) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return SPHelperTemp.getInstance().getLong("MsgCenter_MsgShowTipMsgTimestamp" + name + "_" + type, 0);
    }

    public final synchronized void saveMsgNumTime(long time) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(name)) {
            SPHelperTemp.getInstance().setLong("MsgCenter_MsgNumTime" + name, time);
        }
    }

    public synchronized void setMsgNumTime(long time, String type) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(name)) {
            SPHelperTemp.getInstance().setLong("MsgCenter_MsgNumTime" + name + "_" + type, time);
        }
    }

    public synchronized void setShowTipTime(long time, String type) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(name)) {
            SPHelperTemp.getInstance().setLong("MsgCenter_MsgShowTipTime" + name + "_" + type, time);
        }
    }

    public synchronized void setShowTipMsgTimestamp(long time, String type) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(name)) {
            SPHelperTemp.getInstance().setLong("MsgCenter_MsgShowTipMsgTimestamp" + name + "_" + type, time);
        }
    }

    public synchronized void setMsgNum(int num) {
        SPHelperTemp.getInstance().setInt("MsgCenter_MsgNum" + Account.getInstance().getUserName(), num);
    }

    public synchronized void setMsgNumForSource(int num, String type) {
        SPHelperTemp.getInstance().setInt("MsgCenter_MsgNum" + Account.getInstance().getUserName() + "_" + type, num);
    }

    public void setLastEnterMsgCenterTime(String time) {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(name)) {
            SPHelper.getInstance().setString("KEY_LAST_ENTER_MSG_CENTER_TIME_" + name, time);
        }
    }

    public final String getLastEnterMsgCenterTime() {
        String name = SPHelper.getInstance().getString("UserName", "");
        if (TextUtils.isEmpty(name)) {
            return "0";
        }
        return SPHelper.getInstance().getString("KEY_LAST_ENTER_MSG_CENTER_TIME_" + name, "0");
    }

    public void setShowCommunityTipInterval(long interval) {
        if (interval != getShowCommunityTipInterval()) {
            SPHelper.getInstance().setLong("KEY_SHOW_COMMUNITY_TIP_TIME_INTERVAL", interval);
        }
    }

    public long getShowCommunityTipInterval() {
        return SPHelper.getInstance().getLong("KEY_SHOW_COMMUNITY_TIP_TIME_INTERVAL", 1800000L);
    }

    public static void updateMsgNumTime(MsgCenterManager target, long time) {
        target.saveMsgNumTime(time);
    }
}
