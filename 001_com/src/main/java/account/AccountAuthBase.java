/*
 * Builds signed request parameters, tracks cancellation through a tick shared by all instances,
 * and turns a login server reply into saved account state. parseLoginResponse reads the reply and
 * applies the account-match rules from needsAccountCheck and isOtherUser. It may then ask
 * accountChangeCallback to approve a switch, and finally saves the user and calls tryFixAccount,
 * which can start registration or a zyeid fetch. Set loginType, skipSave, keepOnMismatch and the
 * callback before parsing, since each of them changes the outcome.
 */
package account;

import android.os.SystemClock;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

import org.json.JSONObject;

import app.privacy.PrivacyPolicyHelper;
import app.stat.EventReporter;
import app.util5.NetworkUtils;
import app.util2.StringUtil;

public abstract class AccountAuthBase implements Cancellable
{
    public static final int  ERR_GENERIC          = -1;
    public static final int  ERR_ACCOUNT_MISMATCH = -2;
    public static final int  ERR_NOT_LOGGED_IN    = -10;
    public static final String TIMESTAMP_KEY      = "timestamp";
    public static final String SIGN_KEY           = "sign";

    /**
     * Holds the server code from the last parsed reply, or ERR_ACCOUNT_MISMATCH when the reply
     * names another user. It keeps its old value if the reply has no readable code.
     */
    public int responseCode;
    public boolean newlyBound;
    public boolean mergedFlag;

    public String pcodeSid;
    public String responseMsg;
    /**
     * This instance's tick, which isCancelled compares with lastTickMillisShared. Both start at 0,
     * so until either one is written, isCancelled reports true.
     */
    public long lastTickMillis;
    public static long lastTickMillisShared;

    public LoginType loginType;
    public boolean skipSave;
    public boolean keepOnMismatch;
    public String pendingPhone;
    public IAccountChangeCallback accountChangeCallback;
    public String bindPhoneUserName = "";

    public class AccountJsonKeys
    {
        public static final String CODE          = "code";
        public static final String MSG           = "msg";
        public static final String BODY          = "body";
        public static final String NAME          = "name";
        public static final String REG_TYPE      = "reg_type";
        public static final String NICK          = "nick";
        public static final String AVATAR        = "avatar";
        public static final String TOKEN         = "token";
        public static final String NEW_PHONE     = "newphone";
        public static final String PCODE_SID     = "pcode_sid";
        public static final String IS_NEWLY_BIND = "is_newly_bind";
        public static final String MERGED_FLAG   = "merged_flag";
        public static final String ZYEID         = "zyeid";
        public static final String PHONE         = "phone";
    }

    /**
     * The timestamp is added before the sorted string is built, so the hash covers it. Sign is
     * added afterwards, so it is not part of its own input. The caller's map is changed in place.
     */
    public static void signParams(Map<String, String> params)
    {
        params.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        String raw = Util.getSortedParamStr(params);
        params.put(SIGN_KEY, Security.hash(raw));
    }

    public static void signParamsWithAccount(Map<String, String> params)
    {
        params.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        String raw = Util.getSortedParamStr(params);
        params.put(SIGN_KEY, Account.getInstance().encryptData(raw));
    }

    public static void recordTickShared()
    {
        synchronized (AccountAuthBase.class)
        {
            lastTickMillisShared = SystemClock.uptimeMillis();
        }
    }

    /**
     * The same ts goes into both the map and the returned text, so the signed string can be
     * rebuilt from the map. Only timestamp and sign are returned: ts 12345 gives
     * "timestamp=12345&sign=" followed by the hash. The map keeps the new timestamp but gets no
     * sign entry.
     */
    public static String buildSignedQuery(Map<String, String> params)
    {
        long ts = System.currentTimeMillis();
        params.put(TIMESTAMP_KEY, String.valueOf(ts));
        String raw = Util.getSortedParamStr(params);
        return TIMESTAMP_KEY + "=" + ts + "&" + SIGN_KEY + "=" + Security.hash(raw);
    }

    /**
     * Registers when no user is logged in or the stored IS_NEED_REGISTER flag is set. Otherwise it
     * fetches a zyeid, but only if the account lacks one. The registration branch returns early,
     * so the two never start in the same call.
     */
    public static void tryFixAccount()
    {
        LOG.D("PrivateAggrement", "tryFixAccount : " + PrivacyPolicyHelper.canUseBasicFunction());
        if (!PrivacyPolicyHelper.canUseBasicFunction())
            return;
        if (NetworkUtils.isUnsupportedDevice())
            return;

        boolean needRegister;
        if (!Account.getInstance().isLoggedIn())
        {
            needRegister = true;
        }
        else
        {
            boolean flag = SPHelperTemp.getInstance().getBoolean("IS_NEED_REGISTER", false);
            needRegister = flag;
        }
        if (needRegister)
        {
            new AccountRegister().register();
            return;
        }
        if (!Account.getInstance().hasZyEid())
            new ZyeidFetcher().fetch(Account.getInstance().getUserName());
    }

    /**
     * True when no other instance has cancelled and recordTickShared has not run since this one
     * last cancelled. A cancel at uptime 1000 sets both ticks to 1000, giving true;
     * recordTickShared at 1500 makes the shared tick 1500 and the result false.
     */
    @Override
    public boolean isCancelled()
    {
        synchronized (AccountAuthBase.class)
        {
            return lastTickMillisShared == lastTickMillis;
        }
    }

    @Override
    public void cancel()
    {
        synchronized (AccountAuthBase.class)
        {
            long l = SystemClock.uptimeMillis();
            lastTickMillis = l;
            lastTickMillisShared = l;
        }
    }

    public boolean parseLoginResponse(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // getInt and getString throw when code or msg is missing, which lands in the catch and
            // returns false.
            responseCode = jsonObject.getInt(AccountJsonKeys.CODE);
            responseMsg = jsonObject.getString(AccountJsonKeys.MSG);

            if (responseCode != 0)
                return false;

            // Parse success - store session data
            JSONObject bodyObj = jsonObject.getJSONObject(AccountJsonKeys.BODY);
            String name = bodyObj.getString(AccountJsonKeys.NAME);
            String regType = bodyObj.getString(AccountJsonKeys.REG_TYPE);
            String token = bodyObj.optString(AccountJsonKeys.TOKEN, "");
            String nick = bodyObj.optString(AccountJsonKeys.NICK, "");
            String avatar = bodyObj.optString(AccountJsonKeys.AVATAR, "");
            String zyeid = bodyObj.optString(AccountJsonKeys.ZYEID, "");
            pcodeSid = bodyObj.optString(AccountJsonKeys.PCODE_SID, null);
            newlyBound = bodyObj.optBoolean(AccountJsonKeys.IS_NEWLY_BIND, false);
            // mergedFlag is read here, before needsAccountCheck runs below, because a BundPhone
            // login only counts as needing the check once it is merged.
            mergedFlag = bodyObj.optBoolean(AccountJsonKeys.MERGED_FLAG, false);
            String phone = bodyObj.optString(AccountJsonKeys.PHONE, "");

            // When the check is not needed (ChangePwd, NeedBindPhone, or BundPhone without a
            // merge), a name other than getCurrentUserName fails with ERR_ACCOUNT_MISMATCH before
            // anything is saved.
            if (!needsAccountCheck() && isOtherUser(name))
            {
                responseCode = ERR_ACCOUNT_MISMATCH;
                return false;
            }

            if (loginType == LoginType.BundPhone)
                EventReporter.reportBindSuccess();

            // When the callback refuses the switch, the result is true only if keepOnMismatch is
            // set and either name is empty or both match. Current "a" and new "b" give false;
            // current "" gives true. Nothing is saved on this path.
            if (accountChangeCallback != null && needsAccountCheck() && !accountChangeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), name))
                return keepOnMismatch && (StringUtil.isEmpty(Account.getInstance().getUserName()) || StringUtil.isEmpty(name) || Account.getInstance().getUserName().equals(name));

            // Save session unless suppressed
            if (loginType != LoginType.Forget && !skipSave)
            {
                // Forget logins and skipSave skip saving. After saving, tryFixAccount may start
                // registration or a zyeid fetch based on the updated account.
                Account.getInstance().updateFullUserInfo(avatar, name, regType, nick, token, phone, zyeid);
                Account.getInstance().setZyEid(zyeid);
                Account.getInstance().saveLoginHistory(pendingPhone, loginType);
                tryFixAccount();
            }
            return true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean needsAccountCheck()
    {
        return !(loginType == LoginType.ChangePwd ||
                 (loginType == LoginType.BundPhone && !mergedFlag) ||
                 loginType == LoginType.NeedBindPhone);
    }

    public final String getCurrentUserName()
    {
        // During NeedBindPhone the name comes from bindPhoneUserName, which defaults to an empty
        // string, rather than from the logged-in account.
        return (loginType == LoginType.NeedBindPhone) ? bindPhoneUserName : Account.getInstance().getUserName();
    }

    public boolean isOtherUser(String userName)
    {
        return !getCurrentUserName().equals(userName);
    }

    // --- Setters ------------------------------------------------------------------
    public void setAccountChangeCallback(IAccountChangeCallback callback)
    {
        accountChangeCallback = callback;
    }

    public void setSkipSave(boolean skip)
    {
        skipSave = skip;
    }

    public void setKeepOnMismatch(boolean keep)
    {
        keepOnMismatch = keep;
    }

    public void setLoginType(LoginType type)
    {
        loginType = type;
    }
}
