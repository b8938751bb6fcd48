/*
 * Static pass-through methods that let plugin code reach host features for the user's own page:
 * account data and listeners, message counts, avatar frames, guides, page activities and task
 * uploads. Many methods forward one call to a singleton manager. buildSignMap composes more: it
 * fills a request map with user name, session id and timestamp, then signs the sorted parameters
 * through the account's encryption.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;

import app.avatarupload.AvatarFrameInfo;
import app.avatarupload.AvatarFrameManager;

import app.misc.MsgCenterManager;

import mine.MineActivityManager;

import java.util.Map;

public class MineRely {

    @VersionCode(730)
    public interface IRequestListener {
        void onLoadComplete();
    }

    /**
     * Parameter names written by buildSignMap; an inner class holding only constants, read through
     * the class name without an enclosing instance.
     */
    @VersionCode(730)
    public class RequestJson {
        public static final String USER_SSID = "session_id";
        public static final String USER_NAME = "user_name";
        public static final String TIMESTAMP = "timestamp";
        public static final String SIGN = "sign";
    }

    /**
     * Response field names for account profile replies.
     */
    @VersionCode(730)
    public class ResponseJson {
        public static final String CODE = "code";
        public static final String MSG = "msg";
        public static final String BODY = "body";

        public static final String NICK = "nick";
        public static final String PHONE = "phone";
        public static final String AVATAR = "avatar";
        public static final String SEX = "SEX";
    }

    @VersionCode(730) public static void requestNewMsgNum(){
        MsgCenterManager.getInstance().refreshMsgNum();
    }

    /**
     * Counts only messages whose source is "community", unlike isShowMsgRedPoint, which asks
     * whether any unread message exists.
     */
    @VersionCode(7100000) public static int getCommunityNewMsgCount(){
        return MsgCenterManager.getInstance().getMsgNumForSource("community");
    }

    @VersionCode(730) public static boolean isShowMsgRedPoint(){
        return MsgCenterManager.getInstance().hasUnreadMsg();
    }

    @VersionCode(730) public static String getUserAvatar(){
        return Account.getInstance().getUserAvatar();
    }

    @VersionCode(730) public static void updateAccountExtInfo(String body){
        Account.getInstance().updateUserProfile(body);
    }

    @VersionCode(730) public static void startMyBookList(Activity act){
        // The new activity is started from act, but the slide transition is applied to whichever
        // activity APP reports as current.
        act.startActivity(new Intent(act, ActivityMyBookList.class));
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    @VersionCode(730) public static void setRedPointLastUpdateTime(String value){
        SPHelper.getInstance().setString("me_red_point", value);
    }

    @VersionCode(730) public static void setAvatarRequestListener(IRequestListener listener){
        AvatarFrameManager.getInstance().setListener(listener);
    }

    @VersionCode(730) public static String getAvatarFrameUrl(){
        AvatarFrameInfo avatarFrameInfo = AvatarFrameManager.getInstance().getFrameInfo();
        // Returns null both when no frame info is loaded and when the loaded info is not valid, so
        // callers must handle null.
        if(avatarFrameInfo != null && avatarFrameInfo.isValid()){
            return avatarFrameInfo.avatarIcon;
        }
        return null;
    }

    @VersionCode(730) public static void saveMsgNum(int number){
        MsgCenterManager.getInstance().setMsgNum(number);
    }

    @VersionCode(730) public static void addGlobalAccountChangeCallback(IAccountChangeCallback callback){
        Account.getInstance().addAccountChangeListener(callback);
    }

    @VersionCode(730) public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callback){
        Account.getInstance().removeAccountChangeListener(callback);
    }

    @VersionCode(730) public static void logout(){
        Account.getInstance().logout();
    }

    @VersionCode(730) public static boolean needShowGuideForNewUser(String key){
        // Same guide key as needShowGuideForOldUser, checked under a different category code, so
        // one key can be shown or hidden independently for each group.
        return GuideUtil.needShowGuide(key, 1001);
    }

    @VersionCode(730) public static boolean needShowGuideForOldUser(String key){
        return GuideUtil.needShowGuide(key, 1002);
    }

    @VersionCode(730) public static void clearMineActNew() {
        MineActivityManager.refreshMineAct();
    }

    @VersionCode(730) public static String getConversionUrl(String url) {
        // Common parameters are appended without a signature before the URL is converted.
        return URL.toConversion(URL.appendURLParamNoSign(url));
    }

    /**
     * 拉取我的页面活动图
     */
    @VersionCode(730) public static void fetchMineActivity(PluginRely.IPluginHttpListener iPluginHttpListener, Object... params) {
        MineActivityManager.requestActivity(iPluginHttpListener, params);
    }

    @VersionCode(730) public static Bundle getMineActivityData() {
        return MineActivityManager.getActBundle();
    }

    @VersionCode(730) public static void uploadTasks() {
        TaskMgr.getInstance().uploadTaskReport();
    }

    /**
     * Mutates the caller's map: the user name, session id and millisecond timestamp overwrite any
     * entries with those keys, then the signature covers every entry present, the caller's
     * included. With {book=5} the sorted string spans four entries, and the sign key is added
     * afterwards, so it is not signed itself. The timestamp makes each call's signature differ.
     */
    @VersionCode(730) public static void buildSignMap(Map<String, String> paramn) {
        String userName = Account.getInstance().getUserName();
        paramn.put(RequestJson.USER_NAME, userName);
        paramn.put(RequestJson.USER_SSID, Account.getInstance().getSessionId());
        paramn.put(RequestJson.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        // Sorting the parameters makes the signed string independent of the map's iteration order.
        String sign = Util.getSortedParamStr(paramn);
        paramn.put(RequestJson.SIGN, Account.getInstance().encryptData(sign));
    }

}
