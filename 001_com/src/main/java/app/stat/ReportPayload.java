/*
 * Holds one report's app key, page key, sequence number and expiry time, and serializes them to a
 * compact JSON string with one- and two-letter keys.
 */
package app.stat;

import com.torbedor.iReader.account.Account;

import net.jalvovia.HttpErrorCodes;

import org.json.JSONObject;

/**
 * 数据上报构建类
 */
public class ReportPayload {
    /**
     * The constructor does not set it, so it stays 0 until a caller assigns it.
     */
    public int sequence;
    public String appKey;
    public String pageKey;
    public long expireTime;

    public ReportPayload(String key, String page) {
        this.appKey = key;
        this.pageKey = page;
        // Fixed at construction as the current time plus HttpErrorCodes.lastErrorTime.
        this.expireTime = System.currentTimeMillis() + HttpErrorCodes.lastErrorTime;
    }

    public String toJson(String stamp) {
        try {
            JSONObject json = new JSONObject();
            json.put("s", stamp);
            json.put("sn", sequence);
            json.put("a", appKey);
            json.put("p", pageKey);
            json.put("d", expireTime);
            // The user name is read when toJson runs, not at construction. Any failure returns an
            // empty string instead of JSON.
            json.put("u", Account.getInstance().getUserName());
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
