/*
 * Reports one reactivation event for this device to a remote behavior-upload endpoint.
 * uploadReactivation fills a BehaviorInfo with the ID type chosen by Android version, the device
 * ID, the event type, the current time, and the request and creative IDs. It wraps that record as
 * the only entry of a BehaviorSetInfo, serializes it with fastjson and passes the JSON to
 * postRequest. postRequest sends a form-encoded POST carrying the API ID, the JSON and a signature
 * from sign, which hashes the secret key followed by that same JSON. The call blocks on OkHttp's
 * execute, and the reply text is printed rather than mapped onto ResponseCodeEnum or Response.
 */
package com.torbedor.iReader.business.vivo;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.DeviceInfor;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadBehaviorManager {

    public static final String UPLOAD_URL = "https://ad-market.vivo.com.cn/v1/advertiser/behavior/post";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    /**
     * API_UUID goes out in every request body as apiUuid, while SECRET_KEY is never sent; it only
     * prefixes the text that sign hashes.
     */
    public static final String API_UUID = "YOUR_API_UUID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * One behavior record. fastjson builds its JSON from the getters and by default leaves out
     * null properties, such as dlrSrc, cvParam and cvCustom when uploadReactivation does not set
     * them.
     */
    public static class BehaviorInfo implements Serializable {
        private static final long serialVersionUID = -5430458803182634940L;
        private String cvType;              // 行为类型
        private String dlrSrc;              // 行为操作来源
        private String userIdType;          // 用户userId类型 （IMEI 、VAID）
        private String userId;               // 用户userId
        /**
         * Boxed so an unset time stays null; uploadReactivation fills it from
         * System.currentTimeMillis().
         */
        private Long cvTime;                // 行为时间 毫秒级时间戳
        private String requestId;           // 下发广告返回的requestId
        private String creativeId;          // 广告创意ID
        private String cvParam;             // 行为属性
        private String cvCustom;            // 自定义行为类型



        public String getCreativeId() {
            return creativeId;
        }

        public String getCvCustom() {
            return cvCustom;
        }

        public String getCvParam() {
            return cvParam;
        }

        public Long getCvTime() {
            return cvTime;
        }

        public String getCvType() {
            return cvType;
        }

        public String getDlrSrc() {
            return dlrSrc;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserIdType() {
            return userIdType;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCvCustom(String cvCustom) {
            this.cvCustom = cvCustom;
        }

        public void setCvParam(String cvParam) {
            this.cvParam = cvParam;
        }

        public void setCvTime(Long cvTime) {
            this.cvTime = cvTime;
        }

        public void setCvType(String cvType) {
            this.cvType = cvType;
        }

        public void setDlrSrc(String dlrSrc) {
            this.dlrSrc = dlrSrc;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserIdType(String userIdType) {
            this.userIdType = userIdType;
        }

    }

    /**
     * Envelope for a batch of records plus their source; uploadReactivation sets pkgName, srcId,
     * srcType and dataList but leaves pageUrl unset.
     */
    public static class BehaviorSetInfo implements Serializable {
        private static final long serialVersionUID = -8212990505549352498L;
        private String srcId;               //数据源id
        private String srcType;             //数据源类型 APP：应用
        private String pkgName;             //包名
        private String pageUrl;             //页面url
        private List<BehaviorInfo> dataList;//用户行为数据

        public List<BehaviorInfo> getDataList() {
            return dataList;
        }
        public String getPageUrl() {
            return pageUrl;
        }
        public String getPkgName() {
            return pkgName;
        }
        public String getSrcId() {
            return srcId;
        }

        public String getSrcType() {
            return srcType;
        }

        public void setDataList(List<BehaviorInfo> dataList) {
            this.dataList = dataList;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setSrcId(String srcId) {
            this.srcId = srcId;
        }

        public void setSrcType(String srcType) {
            this.srcType = srcType;
        }
    }

    /**
     * Builds the body by plain concatenation, so requestStr goes out exactly as given and the
     * signature covers that same text; the body text is returned whatever the HTTP status, and
     * IOException is thrown only when the call itself fails.
     */
    public static String postRequest(String requestStr,String url) throws IOException, NoSuchAlgorithmException {
        String result ;
        // Each call creates its own client, so consecutive uploads share no connection pool.
        OkHttpClient client = new OkHttpClient();
        // With no charset in the media type, OkHttp encodes the string as UTF-8, the same encoding
        // sign hashes.
        RequestBody requestBody = RequestBody.create(MediaType.parse(CONTENT_TYPE_FORM),
                "apiUuid="+API_UUID + "&requestStr="+requestStr + "&sign="+sign(requestStr));
        Request request = new Request.Builder().url(url)
                .method("POST", requestBody).addHeader("Content-Type",CONTENT_TYPE_FORM).build();
        // execute is synchronous: the calling thread waits here for the whole response.
        okhttp3.Response response = client.newCall(request).execute();
        result = response.body().string();
        return result;
    }

    /**
     * Returns the SHA-256 of SECRET_KEY + requestStr as uppercase hex, always 64 characters since
     * the digest is 32 bytes.
     */
    public static String sign(String requestStr) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        // The key comes first; the digest depends on order, so putting requestStr first would
        // produce a different signature.
        String encode = SECRET_KEY + requestStr;
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = messageDigest.digest(encode.getBytes("UTF-8"));
        StringBuffer sign = new StringBuffer();
        for (byte b : bytes) {
            // The mask stops sign extension: byte -1 would otherwise print as ffffffff, but masked
            // it becomes 255 and prints as ff.
            String hex = Integer.toHexString(b & 0xFF);    //位与运算，转换成正整数
            // Example: byte 0x0A masks to 10, toHexString gives "a", the padding makes "0a" and
            // uppercasing yields "0A", so every byte yields two characters.
            if (hex.length() == 1) {
                // 一位的16进制数值前补0
                sign.append("0");
            }
            sign.append(hex.toUpperCase());               //转换成大写
        }
        return sign.toString();
    }

    /**
     * Code/message pairs that a Response can be built from; the constants are not in numeric
     * order, for example 11518 comes after 12521.
     */
    public enum ResponseCodeEnum {
        SUCCESS(0, "成功"),

        SYSTEM_ERROR(10000, "系统内部错误"),

        DMP_FILE_FORMAT_ILLEGAL(12508, "文件格式非法"),
        DMP_FILE_FORMAT_ERROR(12511, "文件内容格式不正确"),
        DMP_CREATE_INSELL_CROWD_FAIL(12512, "内销创建人群失败"),
        DMP_SAVE_FILE_FAIL(12513, "文件保存失败"),
        DMP_UPLOAD_HIVE_FAIL(12514, "文件上传HIVE服务器失败"),
        DMP_CROWD_TRY_UPDATE_LIMIT(12515, "该上传人群尝试更新超频"),
        DMP_CROWD_UPDATE_LIMIT(12516, "该上传人群更新超频"),
        DMP_SYNC_CROWD_OUT_UPDATE(12517, "该上传人群是同步人群不能更新"),
        DMP_CROWD_CAN_NOT_UPDATE(12518, "该上传人群为不可更新状态"),
        DMP_CROWD_KIND_CAN_NOT_MATCH(12519, "该上传人群的匹配类型与之前不相同"),
        DMP_CROWD_UPDATE_DAIL(12520, "该上传人群更新失败"),
        DMP_CROWD_OUT_DATE(12521, "该上传人群已过期，不能更新"),
        DMP_CREOWS_NOT_EXISIT(11518, "人群不存在"),
        WRONG_REQUEST(20001, "请求参数错误，"),
        NOT_ALLOW_WHITE_LIST(30001, "请求ip不在白名单内"),
        NOT_PERMISSION(30002, "没有权限访问该接口"),
        FREQUENCY_MIN(30003, "请求次数超过分钟频控"),
        FREQUENCY_DAY(30004, "请求次数超过每日频控"),
        SIGN_NOT_MATCH(30005, "签名信息不匹配"),
        PAGE_SIZE_MORE_THAN_UPPER_LIMIT(30006, "每页条数超过上限");

        private final int code;

        private final String msg;

        ResponseCodeEnum(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * Generic result of code, msg and data; the no-argument constructor leaves code at 0, which
     * equals SUCCESS's code, with msg and data null.
     */
    public static class Response<T> implements Serializable {
        private static final long serialVersionUID = -109440419305869041L;
        private int code;

        private String msg;

        private T data;

        public Response() {
        }

        public Response(T data) {
            this.code = ResponseCodeEnum.SUCCESS.getCode();
            this.msg = ResponseCodeEnum.SUCCESS.getMsg();
            this.data = data;
        }

        public Response(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public Response(ResponseCodeEnum rce) {
            this.code = rce.getCode();
            this.msg = rce.getMsg();
        }

        public Response(ResponseCodeEnum rce, T data) {
            this.code = rce.getCode();
            this.msg = rce.getMsg();
            this.data = data;
        }

        /**
         * Appends msg to the constant's own message, and WRONG_REQUEST's text already ends in a
         * comma so the detail follows it; data stays null.
         */
        public Response(ResponseCodeEnum rce, String msg) {
            this.code = rce.getCode();
            this.msg = rce.getMsg() + msg;
        }
    }

    /**
     * Blocking: network failures and a missing SHA-256 algorithm surface as the declared
     * exceptions, while a rejection by the service shows only in the printed reply.
     */
    public void uploadReactivation(String requestId, String creativeId, String srcId) throws IOException, NoSuchAlgorithmException {
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        // Android 10 (API 29) and later declare the ID as VAID, earlier versions as IMEI; the
        // value itself always comes from DeviceInfor.getDeviceId().
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            behaviorInfo.setUserIdType("VAID");
        } else {
            behaviorInfo.setUserIdType("IMEI");
        }
        behaviorInfo.setUserId(DeviceInfor.getDeviceId());
        behaviorInfo.setCvType("REACTIVATION");
        behaviorInfo.setCvTime(System.currentTimeMillis());
        behaviorInfo.setRequestId(requestId);
        behaviorInfo.setCreativeId(creativeId);

        BehaviorSetInfo behaviorSetInfo = new BehaviorSetInfo();
        // A fixed literal, not read from the running app's context.
        behaviorSetInfo.setPkgName("com.vellelor.iReader");
        behaviorSetInfo.setSrcId(srcId);
        behaviorSetInfo.setSrcType("APP");

        // A one-element list, so each call uploads exactly one event.
        List<BehaviorInfo> behaviorInfos = new ArrayList<>();
        behaviorInfos.add(behaviorInfo);
        behaviorSetInfo.setDataList(behaviorInfos);

        // The same JSON string is both the requestStr form field and the text that gets signed.
        String result = postRequest(JSON.toJSONString(behaviorSetInfo), UPLOAD_URL);
        System.out.println(result);
    }

}
