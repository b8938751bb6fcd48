/*
 * Serializable value object for one received push message: ids, title, content, action string,
 * validity window, display and network hints, book references and a PushStyle that setStyle fills.
 * Fields are public and are set directly by callers. The int constants name the codes for actions,
 * push types and download networks.
 */
package com.torbedor.iReader.thirdplatform.push;

import java.io.Serializable;

import org.json.JSONObject;

public class PushItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 6884880080924702285L;
    public String mScenePushId;
    public String mPushID;
    public String mPushTitle;
    public String mPushContent;
    public String mPushAction;
    public long mStartTime;
    public long mEndTime;
    public String mPushData;
    public int mType;//push type是用来区分推送类型的，如说强制退出等
    public int mPushNotify;//执行在离线收到推送后的通知栏提示过程 1为播放默认声，2为震动，3为默认声和振动
    public String mPushIconURL;
    public int mPushNet;//和网络状态相关，在什么网络状态下能够下载
    public String mPushExtralStr;
    /**
     * Created with every instance, so setStyle can delegate without a null check. PushStyle must
     * stay Serializable for this class to serialize.
     */
    public PushStyle mPushStyleData = new PushStyle();
    public String mPushCustomData; //前后端交互字段，后端下发透传字段，客户端某些位置有能力显示但没有对应自定义字段存放点展示时使用，json字符串
    public String mPushInvaidTime; //角标使用，sp中存字符串
    public String mStrategyId;// 分群子策略
    public String mGoBackBookId;
    public String mGoBackType;
    public int mShowRed;// 云吧 是否显示红点
    public int mPushSign;// 签到提醒
    public String mBookId;
    public String mBookName;// 书名
    /**
     * 动作定义 action
     */

    public static final int ACTION_LINK_OUTSIDE = 1;//区分是在内部还是在外部，内部的情况直接拿key查表,否则为本地协议格式
    public static final int ACTION_LINK_WITHIN = 2;
    public static final int ACTION_START_SHELF = 3;
    public static final int ACTION_APP_DOWNLOAD = 4;
    public static final int ACTION_APP_PAGE = 5;
    public static final int ACTION_SAFE_MODE = 6; // 安全模式（无广告）
    public static final int ACTION_REFRESH_PULL = 7; //刷新下拉
    public static final int ACTION_MSG_CHANNEL = 8; // 消息通道
    public static final int ACTION_APM_CHANNAL = 9; // 性能数据通道
    public static final int ACTION_NEW_MSG_CHANNEL = 10; // 消息中心
    public static final int ACTION_LOCAL_PUSH = 20;// 本地推送
    public static final int ACTION_INFORMATION = 21;// 资讯数据

    public static final int ACTION_ADD_BOOK_SHELF = 99;
    /**
     * 推送类型定义
     */
    public static final int TYPE_TOASE = 1;
    public static final int TYPE_MSG_CENTER = 2;
    public static final int TYPE_NEW_MSG_CENTER = 3;  // 新消息中心通道
    public static final int TYPE_BREAK_PAY = 4;
    public static final int TYPE_UPDATE_NOTIFY = 6;
    /**
     * TYPE_FORCE_TEST shares 2 with TYPE_MSG_CENTER, and TYPE_UPLOAD_HTTP_LOG shares 1 with
     * TYPE_TOASE, so a value alone cannot tell these pairs apart.
     */
    public static final int TYPE_FORCE_TEST = 2;
    public static final int TYPE_UPLOAD_HTTP_LOG = 1;


    /**
     * 是否wifi下载
     */
    public static final int NET_WIFI = 1;
    public static final int NET_NOT_WIFI = 2;
    public static final int NET_ALL = 3;


    /**
     * An empty style string falls back to the big-picture-with-buttons style; null data leaves the
     * colors and the style list as they were.
     */
    public void setStyle(String pushStyle, JSONObject pushData) {
        mPushStyleData.onParser(pushStyle, pushData);
    }


    public PushItem() {
    }

    /**
     * The other fields keep their defaults, and mPushStyleData still gets its fresh PushStyle.
     */
    public PushItem(String id, String title, String content, String action) {
        this();
        mPushID = id;
        mPushTitle = title;
        mPushContent = content;
        mPushAction = action;
    }
}
