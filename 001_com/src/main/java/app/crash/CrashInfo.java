/*
 * Holds one crash report as public string fields filled in by callers, and turns it into a
 * JSONObject for sending or storing. toJson copies the fields under fixed key names, so a reader
 * of the output must use the keys exactly as written there.
 */
package app.crash;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class CrashInfo {

    // 崩溃信息实体bean

    public String id;               //id
    public String errorMsg;         //错误信息
    public String clientSource;     //客户端类型
    public String clientVersion;    //客户端版本
    public String systemVersion;    // 操作系统版本

    public String phoneModel;       //手机型号

    public String otherMsg;         //额外信息

    public String packageName;      //包名
    public String versionName;      //应用版本
    public String versionCode;      //应用版本号

    public String crashTime;        //时间戳
    public String romName;          //手机系统名称，Android rom名
    public String channelId;        //APK渠道id
    public String lcdType;          //屏幕类型
    public String screenInsh;       //屏幕信息
    public String userId;           //userId
    public String extraMsg;         //额外信息

    /**
     * 将javabean转换为json对象
     *
     * @return JSONObject，出错时返回 null
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            // On Android's JSONObject, putting a null value removes the key, so a field left null
            // is absent from the result rather than stored as JSON null.
            obj = new JSONObject();
            obj.put("id", id);
            obj.put("errorMsg", errorMsg);
            obj.put("clientVersion", clientVersion);
            obj.put("systemVerison", systemVersion);
            obj.put("phoneModel", phoneModel);
            obj.put("otherMsg", otherMsg);
            obj.put("packageName", packageName);
            obj.put("versionName", versionName);
            obj.put("versionCode", versionCode);
            obj.put("crashTime", crashTime);
            obj.put("romName", romName);
            obj.put("otherMsg", otherMsg);
            obj.put("clientSource", clientSource);
            obj.put("channelId", channelId);
            obj.put("lcdType", lcdType);
            obj.put("screenInsh", screenInsh);
            obj.put("userId", userId);
            // put replaces any value already stored under the same key, so the otherMsg key ends
            // up holding extraMsg.
            obj.put("otherMsg", extraMsg);
        } catch (Exception e) {
            // Any failure is logged and the half-built object is dropped.
            LOG.e(e);
            obj = null;
        }
        return obj;
    }


}
