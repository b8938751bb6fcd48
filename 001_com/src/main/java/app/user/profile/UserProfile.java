/*
 * Parses the user profile response into user info, account, VIP and voucher sections. The JSON
 * constructor throws JSONCodeException with the server message on a non-zero code and requires the
 * body and all four section objects. Fields inside the sections are read leniently with defaults.
 * The no-arg constructor gives an empty profile with loaded false, and each section keeps a
 * built-in URL that its setters replace only with non-empty values.
 */
package app.user.profile;

import android.text.TextUtils;

import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.tools.Util;

import mine.MineUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    public final UserProfileInfo userInfo = new UserProfileInfo();
    public final boolean loaded;

    public final Account2 account = new Account2();
    public final VipInfo vip = new VipInfo();
    public final VoucherInfo voucher = new VoucherInfo();

    public UserProfile() {
        loaded = false;
    }

    public UserProfile(String json) throws JSONException, JSONCodeException {
        JSONObject object = new JSONObject(json);
        // getInt and getString throw JSONException when code or msg is missing.
        int code = object.getInt("code");
        if (code != 0) {
            String msg = object.getString("msg");
            throw new JSONCodeException(code, msg);
        }

        JSONObject body = object.getJSONObject("body");
        JSONObject jInfo = body.getJSONObject("userInfo");
        userInfo.nickName = jInfo.optString("nick");
        userInfo.avatar = jInfo.optString("avatar");
        userInfo.isVip = jInfo.optBoolean("isVip");
        userInfo.rank = jInfo.optString("rank");
        userInfo.readBookCount = jInfo.optInt("readBook");
        // Today's local reading time is divided by 60 with the fraction dropped; for example, 150
        // gives 2.
        long todayTime = Util.getTodayReadingTime();
        userInfo.todayReadMinutes = (int) (todayTime / 60);
        long allRead = Util.getLocalAllReadingTime();
        // Adds the server readTime to the local all-time total and divides by 3600, dropping the
        // fraction; for example, 1800 + 5400 = 7200 gives 2.
        userInfo.totalReadHours = (int) ((jInfo.optInt("readTime") + allRead) / 3600);
        userInfo.verified = jInfo.optBoolean("verification");

        JSONObject jAccount = body.getJSONObject("account");
        account.setUrl(jAccount.optString("url"));
        account.balance = jAccount.optInt("balance");
        account.voucherCount = jAccount.optInt("voucher");
        account.setRechargeUrl(jAccount.optString("rechargeUrl"));

        JSONObject jVIP = body.getJSONObject("vip");
        vip.expireTime = jVIP.optString("expireTime");
        vip.setUrl(jVIP.optString("url"));

        JSONObject jVoucher = body.getJSONObject("voucher");
        voucher.desc = jVoucher.optString("desc");
        voucher.setUrl(jVoucher.optString("url"));
        // loaded is set only after every section has parsed, because any earlier exception aborts
        // construction.
        loaded = true;
    }

    /**
     * A non-static inner class, so each instance is tied to a UserProfile, which creates one of
     * each in its field initializers.
     */
    public class VipInfo {
        public String expireTime;
        public String url = MineUrls.VIP_URL;

        public void setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public class VoucherInfo {
        public String url = MineUrls.GIFT_CENTER_URL;
        public String desc;
        public void setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public class Account2 {
        public int balance;
        public int voucherCount;
        public String rechargeUrl = MineUrls.RECHARGE_URL;
        public String url = MineUrls.ASSETS_URL;

        public void setRechargeUrl(String rechargeUrl) {
            if (TextUtils.isEmpty(rechargeUrl)) {
                return;
            }
            this.rechargeUrl = rechargeUrl;
        }

        public String getRechargeUrl() {
            return rechargeUrl;
        }

        public void setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

}
