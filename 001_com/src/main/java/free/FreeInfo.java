/*
 * Holds the free-mode state sent by the server and answers simple questions about it.
 * parseFreeInfo fills a new instance from the free-mode JSON and reads the nested vip and
 * configure objects. As a side effect, it saves a non-empty fourth-tab value through FreeControl.
 * parseFreeAdInfo fills only the vip fields from a freeAdInfo object. Missing keys fall back to
 * the org.json defaults, 0 for numbers and an empty string for text, so an absent status reads as
 * FREE_STATUS_NONE.
 */
package free;

import com.torbedor.iReader.free.FreeControl;

import org.json.JSONObject;

import app.util2.StringUtil;

/**
 * 免费模式各种信息
 */
@SuppressWarnings("unused")
public class FreeInfo {
    /**
     * Compared against the three constants below; any other value makes both isStatusFree and
     * isStatusNone false.
     */
    public int status;// 状态
    public final static int FREE_STATUS_NONE = 0;// 非免费

    public final static int FREE_STATUS_MARKET = 2;// 默认的市场模式

    public final static int FREE_STATUS_FREE = 5;// 免费模式
    public int remainingTime;// 还有多长时间
    public boolean showDialog;// 是否显示弹框
    public String url;
    /**
     * Seconds, used by isRetainExpired; stays 0 when the JSON has no configure object.
     */
    public int configInterval;// 渠道配置时长
    /**
     * vipType, vipExpire, expireDate, url and halfScreenUrl are filled only by parseVipInfo and
     * have no getters here.
     */
    public int vipType;
    public int vipExpire;
    public String expireDate;

    public String moreUrl;// 了解更多链接
    public String halfScreenUrl;//半屏

    public String mineUrl;// 我的跳转链接
    public String popChannel;
    public String questionnaireUrl;//问卷入口

    public int bottomTab;// 底部栏位置

    public String popBackground;// 弹窗背景
    public int retainInterval;// 回访间隔
    public String fourthTab; // 第四个tab展示内容

    public String location;// 位置
    public String tabName;// tab名字

    public String readerLocation;// 阅读器位置

    public String navLocation;// 阅读器导航

    public int interval;// 弹窗间隔

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getMineUrl() {
        return mineUrl;
    }

    public void setMineUrl(String mineUrl) {
        this.mineUrl = mineUrl;
    }

    public String getPopChannel() {
        return popChannel;
    }

    public void setPopChannel(String popChannel) {
        this.popChannel = popChannel;
    }

    public String getQuestionnaireUrl() {
        return questionnaireUrl;
    }

    public void setQuestionnaireUrl(String questionnaireUrl) {
        this.questionnaireUrl = questionnaireUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBottomTab() {
        return bottomTab;
    }

    public void setBottomTab(int bottomTab) {
        this.bottomTab = bottomTab;
    }

    public String getFourthTab() {
        return fourthTab;
    }

    public void setFourthTab(String fourthTab) {
        this.fourthTab = fourthTab;
    }

    /**
     * location and tabName never read as null through their accessors: null becomes an empty
     * string on both set and get.
     */
    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location == null ? "" : location;
    }

    public String getTabName() {
        return tabName == null ? "" : tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName == null ? "" : tabName;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getNavLocation() {
        return navLocation;
    }

    public void setNavLocation(String navLocation) {
        this.navLocation = navLocation;
    }

    public String getReaderLocation() {
        return readerLocation;
    }

    public void setReaderLocation(String readerLocation) {
        this.readerLocation = readerLocation;
    }

    public boolean isStatusNone() {
        return status == FREE_STATUS_NONE;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    /**
     * Takes the raw JSON flag: 1 gives true, and any other number, including a missing value read
     * as 0, gives false.
     */
    public void setShowDialog(int showDialog) {
        this.showDialog = showDialog == 1;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean isStatusFree() {
        return status == FREE_STATUS_FREE;
    }

    /**
     * 距 localTimestamp（秒）是否已超过渠道配置时长
     */
    public boolean isRetainExpired(int localTimestamp) {
        // localTimestamp is in seconds since the epoch. Example: with configInterval 3600 and
        // localTimestamp two hours ago, the elapsed time is 7200 > 3600, so the result is true;
        // exactly 3600 elapsed is still false. With configInterval 0, any positive elapsed time
        // counts as expired.
        long nowDuration = (System.currentTimeMillis() / 1000) - localTimestamp;
        return nowDuration > configInterval;
    }

    /**
     * 免费或非免费状态且没有剩余时间
     */
    public boolean isAvailable() {
        // Example: status 5 with remainingTime 0 gives true, status 0 with remainingTime 30 gives
        // false, and status 2 is never available whatever the time.
        return (isStatusFree() || isStatusNone()) && remainingTime <= 0;
    }

    public static void parseVipInfo(FreeInfo freeInfo, JSONObject jsonObject, String key) {
        // A missing or non-object value at key leaves the vip fields untouched. Inside the object,
        // missing keys write 0 or an empty string over the earlier values.
        JSONObject obj = jsonObject.optJSONObject(key);
        if (obj != null) {
            freeInfo.setVipType(obj.optInt("vipType"));
            freeInfo.setVipExpire(obj.optInt("vipExpire"));
            freeInfo.setExpireDate(obj.optString("expireDate"));
            freeInfo.setUrl(obj.optString("url"));
            freeInfo.setHalfScreenUrl(obj.optString("halfScreenUrl"));
        }
    }

    public static FreeInfo parseFreeAdInfo(JSONObject jsonObject) {
        FreeInfo freeInfo = new FreeInfo();
        // A null argument returns an empty instance with status 0 rather than null.
        if (jsonObject != null) {
            parseVipInfo(freeInfo, jsonObject, "freeAdInfo");
        }
        return freeInfo;
    }

    public static FreeInfo parseFreeInfo(JSONObject jsonObject) {
        FreeInfo freeInfo = new FreeInfo();
        if (jsonObject != null) {
            // 0 未开启免费模式 5 已开启免费模式
            int status = jsonObject.optInt("status");
            // 剩余时间
            int remainingTime = jsonObject.optInt("remainingTime");
            //0 不弹 1 弹
            int isShowDialog = jsonObject.optInt("isShowDialog");
            int interval = jsonObject.optInt("interval");//弹框间隔

            String location = jsonObject.optString("location");
            // Several server keys differ from the field names: tab_name, location_reader,
            // location_nav_key and tab_fourth.
            String tabName = jsonObject.optString("tab_name");
            String readerLocation = jsonObject.optString("location_reader");
            String navLocation = jsonObject.optString("location_nav_key");

            String momeUrl = jsonObject.optString("moreUrl");
            String mineUrl = jsonObject.optString("mineUrl");
            // 问卷入口
            String questionUrl = jsonObject.optString("questionnaireUrl");
            JSONObject configureObj = jsonObject.optJSONObject("configure");
            //渠道配置时长
            if (configureObj != null) {
                freeInfo.setConfigInterval(configureObj.optInt("interval"));
            }
            parseVipInfo(freeInfo, jsonObject, "vipInfo");

            // 弹窗背景

            String popBackground = jsonObject.optString("popBackground");
            int retainInterval = jsonObject.optInt("retainInterval");
            String popChannel = jsonObject.optString("popChannel");
            int bottomTab = jsonObject.optInt("bottomTab");//底部tab栏位置
            String fourthTab = jsonObject.optString("tab_fourth");//底部tab栏第四个

            freeInfo.setPopBackground(popBackground);
            freeInfo.setRetainInterval(retainInterval);
            freeInfo.setInterval(interval);
            freeInfo.setStatus(status);
            freeInfo.setRemainingTime(remainingTime);
            freeInfo.setShowDialog(isShowDialog);
            freeInfo.setMineUrl(mineUrl);
            freeInfo.setMoreUrl(momeUrl);
            freeInfo.setQuestionnaireUrl(questionUrl);
            freeInfo.setLocation(location);
            freeInfo.setTabName(tabName);
            freeInfo.setReaderLocation(readerLocation);
            freeInfo.setNavLocation(navLocation);
            freeInfo.setPopChannel(popChannel);
            freeInfo.setBottomTab(bottomTab);
            freeInfo.setFourthTab(fourthTab);

            // Only a non-empty value is persisted, so an empty tab_fourth leaves the previously
            // saved tab in place while this instance still holds the empty string.
            if (!StringUtil.isEmpty(fourthTab)) {
                FreeControl.getInstance().saveFourthTab(fourthTab);
            }
        }
        return freeInfo;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setVipExpire(int vipExpire) {
        this.vipExpire = vipExpire;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setHalfScreenUrl(String halfScreenUrl) {
        this.halfScreenUrl = halfScreenUrl;
    }

    public void setConfigInterval(int configInterval) {
        this.configInterval = configInterval;
    }

    public void setPopBackground(String popBackground) {
        this.popBackground = popBackground;
    }

    public void setRetainInterval(int retainInterval) {
        this.retainInterval = retainInterval;
    }

}
