/*
 * Holds one app entry of an ad. The constructor fills it in a single pass from a JSONObject, and
 * later code reads or changes it through getters and setters. The constructor first keeps the
 * whole input as text in jsonStr, then reads each field by its JSON key through JsonParserUtil.
 * Setters change only the parsed fields, so after any setter call jsonStr can disagree with them.
 * The class is Serializable, so that raw text travels with an instance along with the parsed
 * fields.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ADAppInfo implements Serializable {
    private long id;
    private String name;
    private String appPackage;
    private String iconUrl;
    private String downloadUrl;
    private long size;
    private long versionCode;
    private float score;
    private String downloadCount;
    private int installedShow;
    /**
     * The field keeps the spelling channelTIcket, and so do its getter and setter, but the
     * constructor reads it from the key channelTicket. A rename on either side must leave the JSON
     * key as it is.
     */
    private String channelTIcket;
    private String apkId;
    private String channel;
    private String packageChannel;
    private String promoteSlogan;
    private String encryptParam;
    private String thirdStParam;
    /**
     * Raw text of the JSONObject given to the constructor. Only setJsonStr replaces it; no other
     * setter touches it.
     */
    private String jsonStr;
    private String className;
    /**
     * originGroundPic, videoGroundPic and bottomButtonRgb have getters but no setters. After
     * construction they keep what the JSON gave.
     */
    private String originGroundPic;
    private String videoGroundPic;
    private String bottomButtonRgb;

    /**
     * appointmentId and appointmentPackage are parsed and have accessors, but toString leaves them
     * out.
     */
    private int appointmentId;
    private String appointmentPackage;

    /**
     * A null jsonObject throws a NullPointerException at the first line, before any field is set.
     * Every field is read by a key equal to its own name, except channelTIcket.
     */
    public ADAppInfo(JSONObject jsonObject) {
        // This runs before any field is read, so jsonStr records the input exactly as the
        // constructor received it. It does not depend on what JsonParserUtil returns for each key.
        jsonStr = jsonObject.toString();
        id = JsonParserUtil.getLong("id", jsonObject);
        name = JsonParserUtil.getString("name", jsonObject);
        appPackage = JsonParserUtil.getString("appPackage", jsonObject);
        iconUrl = JsonParserUtil.getString("iconUrl", jsonObject);
        downloadUrl = JsonParserUtil.getString("downloadUrl", jsonObject);
        size = JsonParserUtil.getLong("size", jsonObject);
        versionCode = JsonParserUtil.getLong("versionCode", jsonObject);
        // This is the only read that passes an explicit third argument, 0. Every other read passes
        // just the key and the object.
        score = JsonParserUtil.getFloat("score", jsonObject, 0);
        downloadCount = JsonParserUtil.getString("downloadCount", jsonObject);
        installedShow = JsonParserUtil.getInt("installedShow", jsonObject);
        channelTIcket = JsonParserUtil.getString("channelTicket", jsonObject);
        apkId = JsonParserUtil.getString("apkId", jsonObject);
        channel = JsonParserUtil.getString("channel", jsonObject);
        packageChannel = JsonParserUtil.getString("packageChannel", jsonObject);
        promoteSlogan = JsonParserUtil.getString("promoteSlogan", jsonObject);
        appointmentId = JsonParserUtil.getInt("appointmentId", jsonObject);
        appointmentPackage = JsonParserUtil.getString("appointmentPackage", jsonObject);
        encryptParam = JsonParserUtil.getString("encryptParam", jsonObject);
        thirdStParam = JsonParserUtil.getString("thirdStParam", jsonObject);
        className = JsonParserUtil.getString("className", jsonObject);
        originGroundPic = JsonParserUtil.getString("originGroundPic", jsonObject);
        videoGroundPic = JsonParserUtil.getString("videoGroundPic", jsonObject);
        bottomButtonRgb = JsonParserUtil.getString("bottomButtonRgb", jsonObject);
    }

    public String getApkId() {
        return apkId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getAppointmentId() {
        return appointmentId;
    }

    public String getAppointmentPackage() {
        return appointmentPackage;
    }

    public String getBottomButtonRgb() {
        return bottomButtonRgb;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelTIcket() {
        return channelTIcket;
    }

    public String getClassName() {
        return className;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncryptParam() {
        return encryptParam;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public int getInstalledShow() {
        return installedShow;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public String getName() {
        return name;
    }

    public String getOriginGroundPic() {
        return originGroundPic;
    }

    public String getPackageChannel() {
        return packageChannel;
    }

    public String getPromoteSlogan() {
        return promoteSlogan;
    }

    public float getScore() {
        return score;
    }

    public long getSize() {
        return size;
    }

    public String getThirdStParam() {
        return thirdStParam;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVideoGroundPic() {
        return videoGroundPic;
    }

    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setAppointmentPackage(String appointmentPackage) {
        this.appointmentPackage = appointmentPackage;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelTIcket(String channelTIcket) {
        this.channelTIcket = channelTIcket;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEncryptParam(String encryptParam) {
        this.encryptParam = encryptParam;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInstalledShow(int installedShow) {
        this.installedShow = installedShow;
    }

    /**
     * Replaces only the stored text. The parsed fields are not read again from it, so setJsonStr
     * with different JSON leaves id, name and the rest unchanged.
     */
    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public void setPromoteSlogan(String promoteSlogan) {
        this.promoteSlogan = promoteSlogan;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThirdStParam(String thirdStParam) {
        this.thirdStParam = thirdStParam;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Prints the fields from id through className. appointmentId, appointmentPackage,
        // originGroundPic, videoGroundPic, bottomButtonRgb and jsonStr are left out, so a log line
        // built from it never shows them.
        return "ADAppInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", size=" + size +
                ", versionCode=" + versionCode +
                ", score=" + score +
                ", downloadCount='" + downloadCount + '\'' +
                ", installedShow=" + installedShow +
                ", channelTIcket='" + channelTIcket + '\'' +
                ", apkId='" + apkId + '\'' +
                ", channel='" + channel + '\'' +
                ", packageChannel='" + packageChannel + '\'' +
                ", promoteSlogan='" + promoteSlogan + '\'' +
                ", encryptParam='" + encryptParam + '\'' +
                ", thirdStParam='" + thirdStParam + '\'' +
                ", className='" + className + '\'' +
                '}';
    }
}
