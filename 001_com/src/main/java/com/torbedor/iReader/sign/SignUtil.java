/*
 * Static helpers for the sign-in feature: a server clock kept as an offset from the local clock,
 * yyyyMMdd date strings, and the per-app, per-user sign file path. It also builds default sign and
 * digest data and turns the sign-in JSON response into a SignData. parseSignData reads the
 * response envelope and the button, then hands the raw "tip" and "button" arrays to parseTipList,
 * which picks one of them according to the free-mode state. Server time is shared static state and
 * is only meaningful after setServerTime has been called.
 */
package com.torbedor.iReader.sign;

import android.text.TextUtils;
import android.util.Log;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util5.PackageUtil;
import app.util2.StringUtil;

public class SignUtil {

    /**
     * Last server time received, in milliseconds; 0 means no server time is known yet.
     */
    public static long serverTimeMillis = 0;
    public static long localSyncTime = 0;

    public static String formatDateYmd(long time) {
        Date date = new Date(time);
        // A new formatter each call, since SimpleDateFormat instances are not thread-safe; the
        // output uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    public static void setServerTime(long servertime) {
        serverTimeMillis = servertime;
        localSyncTime = System.currentTimeMillis();
    }

    /**
     * Adds the local time elapsed since the last sync to the server value; for example, server
     * 1,000,000 set at local 500 gives 1,000,300 at local 800. Falls back to the local clock when
     * no server time is known.
     */
    public static long getServerTime() {
        long reTime = 0;
        if (serverTimeMillis != 0){
            reTime = serverTimeMillis + (System.currentTimeMillis()- localSyncTime);
        }else{
            reTime = System.currentTimeMillis();
        }
        return reTime;
    }

    /**
     * Uses the local clock, not getServerTime.
     */
    public static String getTodayDate() {
        return formatDateYmd(System.currentTimeMillis());
    }

    /**
     * Produces "userName&deviceId"; with no user name it is "&" followed by the device id.
     */
    public static final String buildUserKey() {
        String userName = Account.getInstance().getUserName();
        if(StringUtil.isNullOrEmpty(userName)){
            userName = "";
        }

        String key = userName + "&";
        key += Device.deviceId;

        return key;
    }

    public static final String getMd5Key(){
        return MD5.getMD5(PackageUtil.getPackageNameOf(APP.getAppContext()));
    }

    public static String getSignFilePath(){
        // Backup dir, then the MD5 of the package name, then the user key, then ".sign", so each
        // app and user pair gets its own file.
        return PATH.getBackupDir()+getMd5Key()+buildUserKey()+".sign";
    }

    public static SignData createDefaultSignData(){
        SignData data = new SignData();
        data.isDefault = true;

        return data;
    }

    public static String getCurrentUserName(){
        return Account.getInstance().getUserName();
    }

    public static void reportEvent(String key) {
    }

    public static void reportEventPair(String key, String descri) {
    }

    //构造一个默认摘抄
    public static DigestData createDefaultDigest(){
        // Marked isDefault with empty name and picture, so callers can tell it apart from server
        // content.
        DigestData data = new DigestData();
        data.mDigest = APP.getString(R.string.sign_default_text1);
        data.mName = "";
        data.isDefault = true;
        data.mPic = "";

        return data;
    }

    /**
     * 解析签到活动信息
     */
    public static SignData parseSignData(String data) {
        // Returns null for empty input, a non-zero code or a missing body. If parsing throws after
        // the object is created, the partly filled SignData is returned.
        SignData signData = null;
        if (TextUtils.isEmpty(data)) return null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            JSONObject body = jsonObject.optJSONObject("body");
            if (code != 0 || body == null) return null;
            signData = new SignData();
            signData.is_signed = body.optInt("isSigned") == 1;
            signData.userId = getCurrentUserName();
            signData.cacheTime = body.optInt("cacheTime");
            signData.current_ts = body.optLong("currentTs");
            // currentTs is read as seconds, so it is multiplied by 1000 to get the milliseconds
            // that Date expects.
            signData.formatDate = formatDateYmd(signData.current_ts * 1000);

            //读取button字段
            JSONArray buttonArray = body.optJSONArray("button");
            if (null != buttonArray && buttonArray.length() != 0) {
                // Only the first button is used; a missing icon, text or url makes getString
                // throw, leaving the button fields after it unset.
                JSONObject obj = buttonArray.getJSONObject(0);
                if (null != obj) {
                    signData.buttonDesc = obj.optString("desc");
                    signData.buttonIconUrl = obj.getString("icon");
                    signData.buttonText = obj.getString("text");
                    signData.buttonUrl = obj.getString("url");
                }
            }
            // Missing tip or button fields are passed on as empty strings, which parseTipList
            // skips.
            parseTipList(signData, body.optString("tip"), body.optString("button"));
        } catch (Exception e) {
            LOG.e(e);
        }
        return signData;
    }

    /**
     * 解析tip签到数据
     */
    public static void parseTipList(SignData signData, String data, String data2) {
        // In mode 5, tips are built from the button array, using each entry's desc as the name and
        // its required url; otherwise they come from the tip array.
        if (FreeControl.getInstance().getCurrentMode() == 5) {
            if (signData == null || TextUtils.isEmpty(data2)) return;
            try {
                JSONArray jsonArray = new JSONArray(data2);
                if (jsonArray.length() > 0) {
                    signData.btnListStr = jsonArray.toString();
                    List<SignData.TipItem> tipList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        // A missing url throws, and the catch then leaves signData.tipList
                        // unchanged because it is only assigned after the loop.
                        SignData.TipItem tipItem = new SignData.TipItem(item.optString("desc"), item.getString("url"));
                        tipList.add(tipItem);
                    }
                    signData.tipList = tipList;
                }

            } catch (Exception e) {
                Log.e("log", e.getMessage());
            }
        } else {
            if (signData == null) return;
            try {
                if (TextUtils.isEmpty(data)) return;
                JSONArray jsonArray = new JSONArray(data);
                // An empty array also leaves tipList and tipListStr unchanged.
                if (jsonArray.length() > 0) {
                    signData.tipListStr = jsonArray.toString();
                    List<SignData.TipItem> tipList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        if (item == null) continue;
                        SignData.TipItem tipItem = new SignData.TipItem(item.optString("id"), item.optString("name"), item.optString("url"));
                        tipItem.tipType = item.optInt("type");
                        tipItem.remainCount = item.optInt("remainCount");
                        // Type 1001 tips are kept only while remainCount is positive; tips of any
                        // other type are always kept.
                        if (tipItem.tipType == 1001) {
                            if (tipItem.remainCount > 0) {
                                tipList.add(tipItem);
                            }
                        } else {
                            tipList.add(tipItem);
                        }
                    }
                    signData.tipList = tipList;
                }

            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }
}
