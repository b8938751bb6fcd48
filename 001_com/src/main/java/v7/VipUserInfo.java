/*
 * Holds a user's VIP account state: expiry, level, renewal settings, remaining days and product
 * id, parsed from the user_vip_info object by parse. isVipActive treats the user as VIP when the
 * info exists and its level is zero or more.
 */
package v7;

import org.json.JSONObject;

@Deprecated
public class VipUserInfo {
    public String expireAt;
    public int level;
    public boolean renewEnabled;
    public String renewTime;
    public int remainingDays;
    public String productId;

    public String getExpireAt() {
        return expireAt;
    }

    public boolean isRenewEnabled() {
        return renewEnabled;
    }

    public String getRenewTime() {
        return renewTime;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setRenewTime(String renewTime) {
        this.renewTime = renewTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    public void setRenewEnabled(boolean renewEnabled) {
        this.renewEnabled = renewEnabled;
    }

    public static boolean isVipActive(VipUserInfo vipUserInfo) {
        return vipUserInfo != null && isValidLevel(vipUserInfo.getLevel());
    }

    /**
     * Returns null for a null json or on any exception. A missing level becomes -1, so isVipActive
     * is false for such info. Missing strings become empty and a missing remaining_days becomes 0.
     */
    public static VipUserInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            VipUserInfo userInfo = new VipUserInfo();
            userInfo.setExpireAt(json.optString("expire_at"));
            userInfo.setLevel(json.optInt("level", -1));
            userInfo.setRenewTime(json.optString("renew_time"));
            userInfo.setRemainingDays(json.optInt("remaining_days"));
            userInfo.setRenewEnabled(json.optBoolean("is_renew_enabled"));
            userInfo.setProductId(json.optString("product_id"));
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Zero is valid; only negative levels, such as the -1 default from parse, are rejected.
     */
    public static boolean isValidLevel(int level) {
        return level >= 0;
    }
}
