/*
 * Shared base for login flows. It parses a login server response, writes the result into the
 * Account singleton, and then calls ensureLoginState so a logged-in account also gets its session
 * and zyeid. A static uptime stamp, sLastUptime, lets only the most recently started flow count as
 * current. clearLoginState stamps both the shared value and the instance, and isValid compares the
 * two, so subclasses call isValid in async callbacks to drop responses from superseded flows.
 * signParams stamps and hashes request parameters for other requests such as ZyeidFetcher's.
 */
package account;

import android.os.SystemClock;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

import login.LoginSyncer;

import org.json.JSONObject;

import app.util2.StringUtil;

public abstract class AccountLoginBase implements LoginStateChecker {
    /**
     * Set by handleLoginResponse when a password-change or phone-binding flow returns a different
     * user name than the current account.
     */
    public static final int ERR_BLOCKED = -2;
    public static final int ERR_GENERIC = -1;
    public static final int ERR_INVALID = -10;
    public static final String KEY_SIGN = "sign";
    public static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Process-wide generation stamp shared by every instance; each read and write of it goes
     * through the AccountLoginBase class lock.
     */
    public static long sLastUptime = 0L;
    /**
     * Holds the server "code" from the last parsed response, where 0 means success, or ERR_BLOCKED
     * after an account mismatch; an exception thrown after parsing leaves the parsed code in
     * place.
     */
    public int errorCode;
    public String pcodeSid;
    public boolean newlyBound;
    public boolean mergedFlag;
    public String defaultNick;
    public String defaultAvatar;
    public String loginChannel;
    public LoginType2 loginType;
    public AccountChangeListener accountChangeListener;
    /**
     * This instance's copy of the stamp; it matches sLastUptime only until another instance calls
     * clearLoginState or anyone calls updateLastUptime.
     */
    public long mLastUptime;

    public static String getSolutionId() {
        return SolutionLanguage.getInstance().getSolutionIdOrDefault();
    }

    /**
     * Returns SolutionLanguage's stored language value, substituting "" when StringUtil.isEmpty
     * reports it empty.
     */
    public static String getSavedToken() {
        String token = SolutionLanguage.getInstance().getLanguage();
        return StringUtil.isEmpty(token) ? "" : token;
    }

    /**
     * With no logged-in account this starts a fresh AutoLogin. Otherwise it only fills gaps: it
     * syncs the session when none exists and fetches the zyeid when missing, and both checks run
     * independently, so both can fire.
     */
    public static void ensureLoginState() {
        if (!Account.getInstance().isLoggedIn()) {
            new AutoLogin().startAutoLogin();
        } else {
            if (!Account.getInstance().hasSession()) {
                new LoginSyncer().syncLogin(Account.getInstance().getUserName());
            }
            if (!Account.getInstance().hasZyEid()) {
                new ZyeidFetcher().fetch(Account.getInstance().getUserName());
            }
        }
    }

    /**
     * Calling this voids every in-flight flow, because no instance's mLastUptime equals the new
     * stamp.
     */
    public static void updateLastUptime() {
        synchronized (AccountLoginBase.class) {
            sLastUptime = SystemClock.uptimeMillis();
        }
    }

    /**
     * True only while no later clearLoginState or updateLastUptime has moved the shared stamp. For
     * example, flow A stamps 500 and flow B then stamps 900, so A's callbacks see 500 != 900 and
     * stop.
     */
    @Override
    public boolean isValid() {
        synchronized (AccountLoginBase.class) {
            return sLastUptime == mLastUptime;
        }
    }

    /**
     * A null loginType counts as normal; only ChangePwd and BundPhone are treated as flows that
     * must stay on the current account.
     */
    public boolean isNormalLogin() {
        return loginType != LoginType2.ChangePwd && loginType != LoginType2.BundPhone;
    }

    /**
     * Must run before a flow sends its request: it makes this instance the current one, which also
     * voids any older flow.
     */
    @Override
    public void clearLoginState() {
        synchronized (AccountLoginBase.class) {
            sLastUptime = SystemClock.uptimeMillis();
            mLastUptime = sLastUptime;
        }
    }

    public void setAccountChangeListener(AccountChangeListener listener) {
        accountChangeListener = listener;
    }

    public boolean isDifferentAccount(String newUserName) {
        return !Account.getInstance().getUserName().equals(newUserName);
    }

    /**
     * Returns true only when code is 0, the account checks pass and Account has been updated;
     * malformed JSON or a missing body is caught and returns false.
     */
    public boolean handleLoginResponse(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            errorCode = jsonObject.optInt(LoginResponseKeys.KEY_CODE);
            if (errorCode != 0) {
                return false;
            }
            JSONObject bodyObject = jsonObject.getJSONObject(LoginResponseKeys.KEY_BODY);
            String userName = bodyObject.optString(LoginResponseKeys.KEY_NAME);
            String regType = bodyObject.optString(LoginResponseKeys.KEY_REG_TYPE);
            String token = bodyObject.optString(LoginResponseKeys.KEY_TOKEN, "");
            String nick = bodyObject.optString(LoginResponseKeys.KEY_NICK, "");
            String avatar = bodyObject.optString(LoginResponseKeys.KEY_AVATAR, "");
            String zyeid = bodyObject.optString(LoginResponseKeys.KEY_ZYEID, "");
            String thirdBindEmail = bodyObject.optString(LoginResponseKeys.KEY_THIRD_BIND_EMAIL, "");
            pcodeSid = bodyObject.optString(LoginResponseKeys.KEY_PCODE_SID, null);
            newlyBound = bodyObject.optBoolean(LoginResponseKeys.KEY_IS_NEWLY_BIND, false);
            mergedFlag = bodyObject.optBoolean(LoginResponseKeys.KEY_MERGED_FLAG, false);
            int vipType = bodyObject.optInt(LoginResponseKeys.KEY_AMOUNT, -1);

            // The solution id and language are stored when both are present, even if the login is
            // rejected further down.
            int solutionId = bodyObject.optInt(LoginResponseKeys.KEY_FID, -1);
            String language = bodyObject.optString(LoginResponseKeys.KEY_LANGUAGE, "");
            if (solutionId != -1 && !StringUtil.isEmpty(language)) {
                SolutionLanguage.getInstance().update(solutionId + "", language);
            }

            // Password-change and phone-binding flows must come back with the same user name; a
            // different one is refused before anything is written to Account.
            if (!isNormalLogin() && isDifferentAccount(userName)) {
                errorCode = ERR_BLOCKED;
                return false;
            }
            // The listener can veto a change of user only for normal logins; with no listener, or
            // for the two special flows, the update goes ahead.
            if (null == accountChangeListener || !isNormalLogin() || accountChangeListener.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                if (StringUtil.isBlank(nick)) {
                    nick = defaultNick;
                }
                if (StringUtil.isBlank(avatar)) {
                    avatar = defaultAvatar;
                }
                // The phone number is carried over from the current account, since the response is
                // not read for one.
                Account.getInstance().updateFullUserInfo(avatar, userName, regType, nick, token, Account.getInstance().getPhone(), zyeid);
                Account.getInstance().setZyEid(zyeid);
                // The login type is mapped to LoginType by ordinal position, so the declaration
                // order of the two enums must line up.
                Account.getInstance().saveLoginHistory(loginChannel, loginType == null ? null : LoginType.valueOf(loginType.ordinal()));
                Account.getInstance().setVipType(vipType);
                // Runs after the account is written, so its checks see the new user name and fill
                // in any missing session or zyeid.
                ensureLoginState();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The timestamp is put first so the sign covers it, since the hash is taken over every entry
     * in sorted order. A map signed twice would also hash its old sign entry, so call this once
     * per map.
     */
    public static void signParams(Map<String, String> paramMap) {
        paramMap.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        paramMap.put(KEY_SIGN, Security.hash(Util.getSortedParamStr(paramMap)));
    }

    public static class LoginResponseKeys {
        public static final String KEY_BODY = "body";
        public static final String KEY_CODE = "code";
        public static final String KEY_LANGUAGE = "language";
        public static final String KEY_MERGED_FLAG = "merged_flag";
        public static final String KEY_FID = "fid";
        public static final String KEY_MSG = "msg";
        public static final String KEY_NAME = "name";
        public static final String KEY_NEW_PHONE = "newphone";
        public static final String KEY_NICK = "nick";
        public static final String KEY_PCODE_SID = "pcode_sid";
        public static final String KEY_REG_TYPE = "reg_type";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_IS_NEWLY_BIND = "is_newly_bind";
        public static final String KEY_ZYEID = "zyeid";
        public static final String KEY_AVATAR = "avatar";
        public static final String KEY_THIRD_BIND_EMAIL = "third_bind_email";
        public static final String KEY_AMOUNT = "amount";
    }
}
