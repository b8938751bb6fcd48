/*
 * Keeps the current user's identity (id, name, type, nickname, avatar, phone, zyEid) in an
 * AccountInfo, and the login session (sessionId, rsaPublicKey) that comes from an encrypted login
 * response stored under the "AT" preference. refreshLogin first restores the session through
 * loadAccessToken and parseLoginResponse, then restores the identity from preferences, from the
 * CRC-checked backup file or from legacy stores, and copies whichever complete copy it finds into
 * the stores that lacked it. The identity setters follow one order: change the fields, rebuild
 * authQuery through updateAuthQuery, then save to preferences and to the backup file. A second CRC
 * file keeps the last login and the known phone numbers, and VIP voucher experiment state lives in
 * SPHelperTemp, which logout clears.
 */
package com.torbedor.iReader.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.ab.SVipAB;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.core.ChannelConfig;
import core.Hashing;
import app.core.UrlHelper;

import app.bookshelf.data.ReadOrderPrefs;

import app.promotion.VipPromoInfo;
import app.promotion.VipReadFetcher;

import shelf.savemoney.ShelfSaveMoneyGuide;

import net.jalvovia.HttpEventListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util5.AesCrypto;
import app.util5.DesCrypto;
import app.util5.RsaCrypto;
import app.util5.RsaUtil;
import app.util5.StorageUtils;
import app.util2.StringUtil;

import account.AccountChangeListener;
import account.AccountChangeNotifier;
import account.BooleanResultCallback;
import account.LoginRequest;
import user.LogoutTask;

/**
 * 账户信息
 */
public class Account {

    public static final String  UTDID_KEY              = "utdid";
    /**
     * Backup file under PATH.getBackupDir() that holds the five CRLF-separated "Key=value" lines
     * written by saveToBackupFile and parsed by loadFromBackupFile.
     */
    public static final String  MAIN_DB_NAME           = "ireader2.db";

    /**
     * Separate CRC-checked file holding a JSON object with the last login ("last") and the list of
     * phone uids ("phones"); written by saveLoginHistory and read by readLoginJson.
     */
    public static final String  LOGIN_DB_NAME          = "ireaderlg.db";

    /**
     * Placed on both sides of the user name before hashing in computeSignature.
     */
    public static final String  SIGN_SECRET            = "YOUR_SIGN_SECRET";
    /**
     * Fallback key that signUrl uses when there is no session; also the first key
     * loadFromPreferences tries on the stored "UserZy" blob.
     */
    public static final String  RSA_PUBLIC_KEY         = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB";
    public static final int     SCHEME_VERSION         = 0x3;
    public static final int     SCHEME_FLAG            = 0x1;
    /**
     * Two minutes in milliseconds (120 * 1000 = 120000).
     */
    public static final long    TIMEOUT_MILLIS         = 120 * 1000;

    /**
     * Created on the first getInstance call, under the class lock.
     */
    public static Account       sInstance              = null;

    /**
     * Credential query fragment rebuilt by updateAuthQuery after every identity or session change;
     * it stays null until the first rebuild.
     */
    public String               authQuery              = null;
    /**
     * Session id taken from the decrypted login response; logout and clearSession set it to ""
     * rather than null.
     */
    public String               sessionId              = null;
    /**
     * Per-session key from the login response; signUrl and encryptData use it whenever hasSession
     * is true.
     */
    public String               rsaPublicKey           = null;
    /**
     * True until the first refreshLogin, which clears it and stores in valid whether the stored
     * identity was complete.
     */
    public boolean              needsInit              = true;
    public boolean              enabledFlag            = false;
    /**
     * Set by getUserNameChecked so that an empty user name triggers refreshLogin at most once.
     */
    public boolean              userChecked            = false;
    /**
     * Starts true, so isValid reports true until the first refreshLogin records the real result.
     */
    public boolean              valid = true;
    /**
     * 是否是新Svip的用户，-1 表示尚未从本地读取
     */
    public int                  newSvipInfo            = -1;

    /**
     * 标记用户是否命中限时代金券实验
     */
    public volatile boolean voucherEligible =false;

    /**
     * Device hashes listed in the most recently parsed login response; null before any parse, and
     * replaced on each parse.
     */
    public ArrayList<String>    deviceList             = null;
    /**
     * 青少年模式开关
     */
    public volatile boolean teenagerMode = false;
    public boolean registrationRequired = false;
    /**
     * Live identity; loadAccountFromStorage replaces the whole object, and the other setters
     * change it in place.
     */
    public AccountInfo          accountInfo            = new AccountInfo();

    /**
     * Single listener that updateUserProfile notifies with the new nickname and avatar.
     */
    public AccountChangeListener profileListener;
    /** Whether this run came back to the foreground from the background (warm start). */
    public boolean warmStart = false;

    public void setWarmStart(boolean warmStart) {
        this.warmStart = warmStart;
    }

    /**
     * The whole null test and creation run under the class lock, so two threads cannot build two
     * instances.
     */
    public static Account getInstance() {
        synchronized (Account.class) {
            if (sInstance == null) {
                sInstance = new Account();
            }
        }

        return sInstance;
    }

    public Account() {
        // Restores the teenager flag from temp preferences, so isTeenagerMode is correct before
        // any setter runs.
        teenagerMode = SPHelperTemp.getInstance().getBoolean("SP_KEY_IS_TEENAGERMODE", false);
    }

    /**
     * @return 当前登录账号 用户Id
     */
    public String getUserId() {
        return accountInfo.userId;
    }

    /**
     * Logged in means userId, userName and userType are all non-empty. loadAccountFromStorage
     * always leaves a non-empty userId, so in practice the result depends on name and type.
     */
    public boolean isLoggedIn() {
        return accountInfo.isComplete();
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Both parts must be non-empty. This test chooses the branch in updateAuthQuery and both the
     * parameters and the key in signUrl.
     */
    public boolean hasSession() {
        return !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(rsaPublicKey);
    }

    public boolean hasZyEid() {
        return !TextUtils.isEmpty(accountInfo.zyEid);
    }

    /**
     * Returns null when not logged in. The url argument takes no part in the hash: the result is
     * the MD5 of secret&userName&secret, so every URL of one user gets the same value.
     */
    public String computeSignature(String url) {
        if (!isLoggedIn()) {
            return null;
        }

        String data = String.format("%s&%s&%s", SIGN_SECRET, getUserName(), SIGN_SECRET);
        return MD5.getMD5(data);
    }

    public void onReset() {
    }

    public String getNickName() {
        return accountInfo.nickname;
    }

    public String getUserAvatar() {
        return accountInfo.avatar;
    }

    public void setAvatar(String avatar) {
        accountInfo.avatar = avatar;
    }

    public void setNickName(String nickname) {
        accountInfo.nickname = nickname;
    }

    /** The signature kept on this device for the profile ("UserSignature"), or "" when none is kept. */
    public String getSignature() {
        return SPHelper.getInstance().getString("UserSignature", "");
    }

    /** Writes the account's fields to the preferences and the backup file. */
    public void persist() {
        saveToPreferences(accountInfo);
        saveToBackupFile(accountInfo);
    }

    public String getUserName() {
        return accountInfo.userName;
    }

    public LoginRequest getLastLogin() {
        return getLastLoginInfo();
    }

    /**
     * When the "checkRealName" flag is off, the check is skipped and the method reports bound;
     * only with the flag on does an empty phone count as unbound.
     */
    public boolean isPhoneBound() {
        boolean tag = SPHelper.getInstance().getBoolean("checkRealName", false);
        if (!tag) {
            return true;
        } else {
            return !StringUtil.isEmptyNull(accountInfo.phone);
        }
    }

    public void removeAccountChangeListener(IAccountChangeCallback callback) {
        AccountChangeNotifier.getInstance().removeCallback(callback);
    }

    public void addAccountChangeListener(IAccountChangeCallback callback) {
        AccountChangeNotifier.getInstance().addCallback(callback);
    }

    /**
     * Signs with the session key, so it needs a parsed login response (hasSession) first.
     */
    public String encryptData(String input) {
        return RsaUtil.signWithPrivateKey(input, rsaPublicKey);
    }

    public String getAuthQuery() {
        return authQuery;
    }

    /**
     * Prefers the id stored under "sp_key_miithelper_oaid" and falls back to
     * DeviceInfor.getDeviceId() when that is empty. The context argument is not read.
     */
    public final String getDeviceIdentifier(Context context) {
        String vaId = SPHelperTemp.getInstance().getString("sp_key_miithelper_oaid", "");
        if (TextUtils.isEmpty(vaId)) {
            return DeviceInfor.getDeviceId();
        } else {
            return vaId;
        }
    }

    /**
     * Starts at 0x06A5 (1701), multiplies by each byte of the name in the default charset with int
     * wraparound, then takes the remainder by 0xFFFF (65535). Example: "A" is byte 65, 1701 * 65 =
     * 110565, and 110565 % 65535 = 45030. An empty name gives 1701. Java's % keeps the sign, so
     * wrapped or negative products give a negative result.
     */
    public int getUserHash() {
        String name = getUserName();
        byte[] data = name.getBytes();

        int result = 0x06A5;

        for (int i = 0; i < data.length; ++i) {
            result *= data[i];
        }

        return result % 0xFFFF;
    }

    /**
     * Lazy recovery: the first call that sees an empty user name runs one refreshLogin; later
     * calls only return the current value.
     */
    public String getUserNameChecked() {
        if (!userChecked && TextUtils.isEmpty(getUserName())) {
            userChecked = true;
            refreshLogin(APP.getAppContext(), null);
        }
        return getUserName();
    }

    public String getPhone() {
        return accountInfo.phone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserType() {
        return accountInfo.userType;
    }

    public String getZyEid() {
        return accountInfo.zyEid;
    }

    /**
     * The session is restored before the identity. loadAccountFromStorage ends by calling
     * updateAuthQuery, so the query can include the restored session id. valid is set only on the
     * first call. The callback receives (both steps succeeded, identity was complete).
     */
    public void refreshLogin(Context context, final BooleanResultCallback callback) {
        boolean success = loadAccount(context);
        // The second flag is false when no source gave a complete identity, even though a fallback
        // identity is still installed.
        boolean result = loadAccountFromStorage(context);

        if (needsInit) {
            needsInit = false;
            valid = result;
        }

        if (callback != null) {
            callback.onResult(success && result, result);
        }
    }

    public final boolean loadAccount(Context context) {
        // Restores only the session; loadAccountFromStorage restores the identity.
        return loadAccessToken(context);
    }

    public final boolean loadAccountFromStorage(Context context) {
        // A fresh object, so the live accountInfo is replaced only after a source proves complete
        // or the fallback is built.
        AccountInfo temp = new AccountInfo();
        loadFromPreferences(context, temp);

        // Preferences win. Example: when preferences hold name "u" and type "1", that copy becomes
        // live and is mirrored to the backup file; the other sources are not read.
        if (temp.isComplete()) {
            accountInfo = temp;
            updateAuthQuery();

            saveToBackupFile(temp);
            return true;
        }

        // The same temp is reused, so nickname, avatar and phone read from preferences survive
        // unless a later source overwrites them.
        loadFromBackupFile(context, temp);

        if (temp.isComplete()) {
            accountInfo = temp;
            updateAuthQuery();

            saveToPreferences(temp);
            return true;
        }

        // The legacy sources are read only after preferences and the backup file both failed; a
        // hit is written to both modern stores.
        loadFromLegacyBackup(context, temp);

        if (temp.isComplete()) {
            accountInfo = temp;
            updateAuthQuery();

            saveToPreferences(temp);
            saveToBackupFile(temp);
            return true;
        }

        // No source was complete: keep the partial fields, but guarantee a non-empty userId, using
        // a fixed all-f string when no device id exists. The fallback is still saved, and the
        // method returns false.
        if (StringUtil.isEmptyNull(temp.userId)) {
            temp.userId = getDeviceIdentifier(context);
            if (TextUtils.isEmpty(temp.userId)) {
                temp.userId = "ffffffffffffffffffffffff";
            }
        }

        if (StringUtil.isEmptyNull(temp.userName)) {
            temp.userName = "";
        }

        accountInfo = temp;
        updateAuthQuery();

        saveToPreferences(temp);
        saveToBackupFile(temp);
        return false;
    }

    /**
     * Reads name and type from an older SharedPreferences file and takes the id from the current
     * device. When that is already complete it stops; otherwise it tries an RMS id file and then a
     * tag-based text file.
     */
    public final void loadFromLegacyBackup(Context context, AccountInfo temp) {
        String dbFilePath = PATH.getBackupDir() + "-1563768418.db";
        SharedPreferences sharedPreferences = context.getSharedPreferences("IREADER_USER_REQ_INFOR", APP.getPreferenceMode());

        temp.userName = sharedPreferences.getString("USER_NAME", "");
        temp.userType = sharedPreferences.getString("USER_TYPE", "");
        PreferenceManager.getDefaultSharedPreferences(context);
        temp.userId = getDeviceIdentifier(context);

        if (temp.isComplete()) {
            return;
        }

        String rmsDbPath = StorageUtils.getAppStorageDir() + "RMS/" + "iReader_id" + ".rms";
        // Reached only when the device id is empty. The RMS file must be exactly 18 bytes, and the
        // id is the 14 bytes that follow a 4-byte prefix.
        if (temp.userId.length() == 0 && FILE.getSize(rmsDbPath) == 18) {
            byte[] rmsData = new byte[18];

            if (FILE.readData(rmsDbPath, 0, 18, rmsData, 0)) {
                try {
                    temp.userId = new String(rmsData, 4, 14, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }

        if (!FILE.isExist(dbFilePath))
            return;

        BufferedReader reader = null;
        int start = -1, end = -1;
        try {
            reader = new BufferedReader(new FileReader(dbFilePath));
            String line;
            String type = "<Rgt>";
            String name = "<username>";

            // Every line is scanned, and a later match overwrites an earlier one, so the last
            // <username> and <Rgt> values win.
            while ((line = reader.readLine()) != null) {
                start = line.indexOf(name);
                end = line.indexOf("</username>");

                if (start >= 0 && end >= 0) {
                    // 10 is the length of "<username>"; for example "<username>abc</username>"
                    // yields "abc".
                    start += 10;
                    temp.userName = line.substring(start, end);
                } else {
                    start = line.indexOf(type);
                    end = line.indexOf("</Rgt>");
                    if (start >= 0 && end >= 0) {
                        // 5 is the length of "<Rgt>", so the value starts right after the opening
                        // tag.
                        start += 5;
                        temp.userType = line.substring(start, end);
                    }
                }
            }
        } catch (Throwable e) {
            LOG.E("ireader2", "loadFromExpireVersion file error");
        }

        // The reader is closed outside the try, so it is released even after a read error; errors
        // from close are ignored.
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Parses the file written by saveToBackupFile. The file is 2 bytes longer than its payload, so
     * a size of 2 or less means there is nothing to read, and the buffer holds size - 2 bytes.
     */
    public final void loadFromBackupFile(Context context, AccountInfo temp) {
        if (!StorageUtils.isExternalStorageMounted()) {
            return;
        }

        String backupFile = PATH.getBackupDir() + MAIN_DB_NAME;
        int size = (int) FILE.getSize(backupFile);

        if (size <= 2) {
            return;
        }

        size -= 2;
        byte[] buffer = new byte[size];

        try {
            // A negative code aborts the load. A thrown error is only logged, and parsing then
            // continues on whatever the buffer holds.
            int code = Common.FileLoadDataCRC(backupFile, buffer, size);
            if (code < 0)
                return;
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        String data = null;
        try {
            data = new String(buffer, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }

        String[] lines = data.split("\r\n");
        // Needs at least the UserName, Password, UserType and UserID lines; the Password line is
        // never read.
        if (lines.length < 4)
            return;

        // Keeps everything after the first '=': "UserName=abc" gives "abc". A line without '='
        // gives index -1, so the whole line is kept.
        int index = lines[0].indexOf('=');
        temp.userName = lines[0].substring(index + 1);

        index = lines[2].indexOf('=');
        temp.userType = lines[2].substring(index + 1);

        // The stored UserID line is ignored; the id always comes from the current device.
        temp.userId = getDeviceIdentifier(context);

        // ZyEid is read only when there are exactly five lines. An empty value still leaves the
        // "ZyEid=" line, which yields "".
        if (lines.length == 5) {
            index = lines[4].indexOf('=');
            temp.zyEid = lines[4].substring(index + 1);
        }
    }

    /**
     * Returns false when external storage is not mounted, when encoding fails, or when the CRC
     * save fails or throws.
     */
    public final boolean saveToBackupFile(AccountInfo temp) {
        if (!StorageUtils.isExternalStorageMounted()) {
            return false;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("UserName=" + temp.userName + "\r\n");
        builder.append("Password=" + "123456" + "\r\n");
        builder.append("UserType=" + temp.userType + "\r\n");
        builder.append("UserID=" + temp.userId + "\r\n");
        // There is no CRLF after the last line. A null field is written as the text "null" by
        // string concatenation.
        builder.append("ZyEid=" + temp.zyEid);

        String dbFilePath = PATH.getBackupDir() + MAIN_DB_NAME;
        byte[] data = null;

        try {
            data = builder.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            LOG.E("account", "getBytes error");
            return false;
        }

        try {
            int result = Common.FileSaveDataCRC(dbFilePath, data, data.length);
            // The file is deleted on a negative result, so the next load finds no file rather than
            // a bad one.
            if (result < 0) {
                FILE.delete(dbFilePath);
                return false;
            }
            return true;
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        return false;
    }

    /**
     * The plain fields come from preferences as stored, but userId always comes from the device.
     * zyEid comes from the encoded "UserZy" blob and is set only when its stored user matches the
     * loaded name.
     */
    public final void loadFromPreferences(Context context, AccountInfo temp) {
        temp.userId = getDeviceIdentifier(context);
        temp.userName = SPHelper.getInstance().getString("UserName", "");
        temp.userType = SPHelper.getInstance().getString("UserType", "");
        temp.nickname = SPHelper.getInstance().getString("Nickname", "");
        temp.avatar = SPHelper.getInstance().getString("UserAvatar", "");
        temp.phone = SPHelper.getInstance().getString("UserPhone", "");
        String data = SPHelper.getInstance().getString("UserZy", "");

        // The current key is tried first. The older keys run in turn only while every key before
        // them has failed, and a success with one of them re-saves the blob through
        // saveToPreferences.
        if (!TextUtils.isEmpty(data) && !decodeAndVerifyAccount(temp, data, RSA_PUBLIC_KEY, "RSA_PUB")) {
            // 用旧的密钥解出后，按当前格式重新保存
            boolean status = decodeAndVerifyAccount(temp, data, DeviceInfor.getIMEI(), "getIMEI");

            if (!status) {
                status = decodeAndVerifyAccount(temp, data, Hashing.hash(DeviceInfor.getOriginIMEI()), "imei");
            }

            if (!status) {
                status = decodeAndVerifyAccount(temp, data, Hashing.hash(DeviceInfor.VAID), "oaid");
            }

            if (!status) {
                status = decodeAndVerifyAccount(temp, data, Hashing.hash("ffffffffffffffffffffffff"), "ffff");
            }

            if (status) {
                saveToPreferences(temp);
            }
        }
    }

    /**
     * Decodes Base64, transforms the bytes in place with key.hashCode() and parses the result as
     * JSON. A successful parse counts as success even when the stored user differs from
     * temp.userName; in that case zyEid is left unchanged. A null decode leaves the breakable
     * do-while block and returns false.
     */
    public final boolean decodeAndVerifyAccount(AccountInfo temp, String data, String key, String keyType) {
        try {
            byte[] raw = BASE64.decode(data);

            do {
                if (raw == null) {
                    break;
                }

                Common.DataDecode(raw, raw.length, key.hashCode());
                String result = new String(raw, "utf-8");
                LOG.E("Account", "readAccountImei");

                JSONObject obj = new JSONObject(result);
                String user = obj.optString(ZyKeys.KEY_USER);
                String zyid = obj.optString(ZyKeys.KEY_ZYEID);

                if (user.equals(temp.userName)) {
                    temp.zyEid = zyid;
                }
                LOG.I("Account", "解析成功 keyType = " + keyType + " , user = " + user);
                return true;
            } while (false);
        } catch (Throwable ex) {
            LOG.E("Account", "解析失败 keyType = " + keyType);
        }
        return false;
    }

    /**
     * Returns null when the file is missing or unreadable, when it has no "last" entry, or when
     * the uid is empty; a missing type reads as 0.
     */
    public final LoginRequest getLastLoginInfo() {
        JSONObject rootJson = readLoginJson();
        if (rootJson == null) {
            return null;
        }
        JSONObject lastJson = rootJson.optJSONObject(LastLoginKeys.KEY_LAST);
        String uid = null;
        int type = 0;
        if (lastJson != null) {
            uid = lastJson.optString(LastLoginKeys.KEY_UID);
            type = lastJson.optInt(LastLoginKeys.KEY_TYPE);
        }
        if (TextUtils.isEmpty(uid)) {
            return null;
        } else {
            return new LoginRequest(uid, type);
        }
    }

    /**
     * Any failure to decode or parse returns null.
     */
    public final JSONObject readLoginJson() {
        String dbFilePath = PATH.getBackupDir() + LOGIN_DB_NAME;
        int size = (int) FILE.getSize(dbFilePath);

        if (size <= 2) {
            return null;
        }
        size -= 2;
        byte[] buffer = new byte[size];
        Common.FileLoadDataCRC(dbFilePath, buffer, size);

        try {
            String data = new String(buffer, "utf-8");
            return new JSONObject(data);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An empty uid or a null type is saved as "" with type Phone. The type is stored as its
     * ordinal, so reordering LoginType changes how stored values are read back.
     */
    public void saveLoginHistory(String uid, LoginType type) {
        if (TextUtils.isEmpty(uid) || type == null) {
            uid = "";
            type = LoginType.Phone;
        }
        try {
            String dbFilePath = PATH.getBackupDir() + LOGIN_DB_NAME;
            JSONObject lastJson = new JSONObject();
            lastJson.put(LastLoginKeys.KEY_UID, uid);
            lastJson.put(LastLoginKeys.KEY_TYPE, type.ordinal());
            JSONObject rootJson = readLoginJson();
            JSONArray phonesJson = rootJson != null ? rootJson.optJSONArray(LastLoginKeys.KEY_PHONES) : null;
            if (phonesJson == null) {
                phonesJson = new JSONArray();
            }
            // Only phone logins add to the list, and each uid appears once. Example: phones ["a"];
            // a phone login as "b" gives ["a","b"]; a later non-phone login keeps ["a","b"] and
            // only updates "last".
            boolean savePhone = type == LoginType.Phone && !TextUtils.isEmpty(uid);
            if (savePhone) {
                boolean notExist = true;
                for (int i = 0; i < phonesJson.length(); i++) {
                    if (uid.equals(phonesJson.get(i))) {
                        notExist = false;
                        break;
                    }
                }
                if (notExist) {
                    phonesJson.put(uid);
                }
            }
            // The root object is rebuilt, so only "last" and "phones" survive the rewrite.
            rootJson = new JSONObject();
            rootJson.put(LastLoginKeys.KEY_LAST, lastJson);
            rootJson.put(LastLoginKeys.KEY_PHONES, phonesJson);
            byte[] data = rootJson.toString().getBytes("utf-8");
            Common.FileSaveDataCRC(dbFilePath, data, data.length);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Keeps the "AT" preference and ChannelConfig slot 1 in step: an empty preference is filled
     * from the slot, and a filled preference is copied to an empty slot. Returns true unless
     * something throws, including when no token exists.
     */
    public final boolean loadAccessToken(Context context) {
        try {
            String str = SPHelper.getInstance().getString("AT", "");
            if (StringUtil.isEmptyNull(str)) {
                if (ChannelConfig.contains(1)) {
                    str = ChannelConfig.get(1);
                    if (!StringUtil.isEmptyNull(str)) {
                        SPHelper.getInstance().setString("AT", str);
                    }
                }
            } else {
                if (StringUtil.isEmptyNull(ChannelConfig.get(1))) {
                    ChannelConfig.save(1, str);
                }
            }
            // preLoad true keeps parseLoginResponse from writing back the token it was just given.
            parseLoginResponse(str, true);
            return true;
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            return false;
        }
    }

    /**
     * The outer JSON holds Data plus an AesKey or a DesKey. That key is Base64-decoded and
     * RSA-decrypted with URL.SIGN_IN_KEY, then used to decrypt Data into the inner JSON. authQuery
     * is not rebuilt here, so callers run updateAuthQuery afterwards. Errors are only logged.
     */
    public void parseLoginResponse(String body, boolean preLoad) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject rootJson = new JSONObject(body);
            String desKey = rootJson.optString(LoginResponseKeys.KEY_DES);
            String aesKey = rootJson.optString(LoginResponseKeys.KEY_AES);
            String data = rootJson.getString(LoginResponseKeys.KEY_DATA);
            // 有 AesKey 时按 AES 解密，否则按 DES 解密
            String result = !TextUtils.isEmpty(aesKey)
                    ? AesCrypto.decryptString(data, RsaUtil.decryptWithPublicKey(BASE64.decode(aesKey), URL.SIGN_IN_KEY))
                    : DesCrypto.decryptStringDesCbc(data, RsaUtil.decryptWithPublicKey(BASE64.decode(desKey), URL.SIGN_IN_KEY));
            JSONObject resultJson = new JSONObject(result);
            // The list is replaced before the session fields are read, so a later parse error can
            // leave the new list next to the old session.
            deviceList = new ArrayList<>();
            // A missing flag counts as 0. Only bit 0 matters: when it is clear, the device check
            // is active. Example: flag 1 skips the check, flag 2 keeps it active.
            int flag = resultJson.has(LoginResponseKeys.KEY_FLAG) ? resultJson.getInt(LoginResponseKeys.KEY_FLAG) : 0;
            boolean deviceDisable = (flag & 0x1) == 0;
            JSONArray array = resultJson.getJSONArray(LoginResponseKeys.KEY_DEVICE_LIST);
            for (int i = 0, size = array.length(); i < size; i++) {
                String title = array.optString(i);
                if (title != null) {
                    deviceList.add(title);
                }
            }
            String model = DeviceInfor.model;
            String deviceTitle = null;
            if (!TextUtils.isEmpty(model)) {
                model = model.trim();
                deviceTitle = TextUtils.isEmpty(model) ? null : MD5.getMD5(model);
                if (!TextUtils.isEmpty(deviceTitle)) {
                    // Only the first 10 hex characters of the MD5 of the trimmed model are
                    // compared with device_list entries.
                    deviceTitle = deviceTitle.substring(0, LoginResponseKeys.DEVICE_HASH_LENGTH);
                }
            }
            boolean isKickOff = deviceDisable && !TextUtils.isEmpty(deviceTitle) && !deviceList.contains(deviceTitle);
            // The in-memory sessionId and rsaPublicKey keep their previous values here; only the
            // stored token is removed.
            if (isKickOff) { // 当前设备不在设备列表中，清除登录信息
                SPHelper.getInstance().setString("AT", "");
                ChannelConfig.remove(1);
            } else {
                sessionId = resultJson.getString(LoginResponseKeys.KEY_SESSION_ID);
                rsaPublicKey = resultJson.getString(LoginResponseKeys.KEY_RSA_PUBLIC);
                // loadAccessToken passes true because the body was just read from these stores.
                // updateFullUserInfo passes false, so a fresh response is saved under "AT" and in
                // ChannelConfig slot 1.
                if (!preLoad) {
                    SPHelper.getInstance().setString("AT", rootJson.toString());
                    ChannelConfig.save(1, rootJson.toString());
                }
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * An empty body drops the session completely instead of keeping the old one.
     */
    public void applyLoginData(String body, boolean preLoad) {
        if (TextUtils.isEmpty(body)) {
            clearSession();
        } else {
            parseLoginResponse(body, preLoad);
        }
    }

    /**
     * null becomes "". The query and both stores are updated at once.
     */
    public void setZyEid(String zyEid) {
        if (zyEid == null) {
            accountInfo.zyEid = "";
        } else {
            accountInfo.zyEid = zyEid;
        }
        updateAuthQuery();
        saveToPreferences(accountInfo);
        saveToBackupFile(accountInfo);
    }

    public void setTeenagerMode(boolean isTeenagerMode) {
        this.teenagerMode = isTeenagerMode;
        SPHelperTemp.getInstance().setBoolean("SP_KEY_IS_TEENAGERMODE", isTeenagerMode);
    }

    public boolean isTeenagerMode() {
        return teenagerMode;
    }

    /**
     * Order matters: listeners get notifyBeforeChange while the old name is still in place, then
     * the fields, query and stores are updated, then notifyAfterChange. The global account notice
     * fires only for a non-empty name.
     */
    public void updateUserInfo(String name, String type) {
        String oldName = accountInfo.userName;
        AccountChangeNotifier.getInstance().notifyBeforeChange(oldName, name);

        accountInfo.userName = name;
        accountInfo.userType = type;

        updateAuthQuery();
        saveToPreferences(accountInfo);
        saveToBackupFile(accountInfo);
        AccountChangeNotifier.getInstance().notifyAfterChange(oldName, name);

        if (!StringUtil.isEmpty(accountInfo.userName)) {
            GlobalObserver.getInstance().notifyAccount();
        }
    }

    /**
     * Applies a full login result. It follows the same before/after notification order as
     * updateUserInfo, parses the session body and reloads the ad strategy for the new name.
     */
    public void updateFullUserInfo(String avatar, String name, String type, String nickname, String body, String phone, String zyeid) {
        String oldName = accountInfo.userName;
        AccountChangeNotifier.getInstance().notifyBeforeChange(oldName, name);
        // setZyEid already rebuilds the query and saves both stores using the old name and type;
        // they are saved again below with the new values.
        getInstance().setZyEid(zyeid);
        accountInfo.userName = name;
        accountInfo.userType = type;
        accountInfo.nickname = nickname;
        accountInfo.phone = phone;

        try {
            if (!StringUtil.isEmptyNull(avatar)) {
                // For avatars from one known host path, the trailing "/40" size suffix is replaced
                // by "/100": ".../x/40" becomes ".../x/100". Without "/40", substring throws, the
                // error is logged and the avatar keeps its original value.
                if (avatar.contains("q.qlogo.cn/qqapp")) {
                    avatar = avatar.substring(0, avatar.lastIndexOf("/40")) + "/100";
                }
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        accountInfo.avatar = avatar;
        // The session must be parsed before updateAuthQuery so that the new session id reaches
        // authQuery.
        applyLoginData(body, false);

        updateAuthQuery();
        saveToPreferences(accountInfo);
        saveToBackupFile(accountInfo);
        AccountChangeNotifier.getInstance().notifyAfterChange(oldName, name);

        AdProxy ad = ProxyFactory.createProxy(AdProxy.class);
        if (ad != null) {
            ad.loadAdStrategy("POS_ALL", getUserName());
        }
        if (!StringUtil.isEmpty(accountInfo.userName)) {
            GlobalObserver.getInstance().notifyAccount();
        }
    }

    /**
     * optString returns "" for missing keys, so an absent nick, avatar or phone blanks the stored
     * value. Only preferences are saved, because the backup file holds none of these fields.
     */
    public void updateUserProfile(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(body);
            String nickname = obj.optString(ProfileKeys.KEY_NICK);
            String avatar = obj.optString(ProfileKeys.KEY_AVATAR);
            String phone = obj.optString(ProfileKeys.KEY_PHONE);

            try {
                if (!StringUtil.isEmptyNull(avatar)) {
                    if (avatar.contains("q.qlogo.cn/qqapp")) {
                        avatar = avatar.substring(0, avatar.lastIndexOf("/40")) + "/100";
                    }
                }
            } catch (Throwable e) {
                // If the rewrite fails, the raw avatar value is read from the JSON again.
                avatar = obj.optString(ProfileKeys.KEY_AVATAR);
                LOG.E("log", e.getMessage());
            }

            accountInfo.avatar = avatar;
            accountInfo.nickname = nickname;
            accountInfo.phone = phone;
            saveToPreferences(accountInfo);

            if (!TextUtils.isEmpty(nickname))
                accountInfo.nickname = nickname;

            if (profileListener != null) {
                profileListener.onChange(nickname, avatar);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the plain fields and then the "UserZy" blob: user name and zyEid as JSON, transformed
     * in place by Common.DataEncode and Base64-encoded, which is the format decodeAndVerifyAccount
     * reads. A null zyEid leaves the old blob. The method always returns true.
     */
    public final boolean saveToPreferences(AccountInfo temp) {
        SPHelper.getInstance().setString("UserName", temp.userName);
        SPHelper.getInstance().setString("Password", "123456");
        SPHelper.getInstance().setString("UserType", temp.userType);
        SPHelper.getInstance().setString("UserID", temp.userId);
        SPHelper.getInstance().setString("Nickname", temp.nickname);
        SPHelper.getInstance().setString("UserAvatar", temp.avatar);
        SPHelper.getInstance().setString("UserPhone", temp.phone);

        if (temp.zyEid != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(ZyKeys.KEY_USER, temp.userName);
                obj.put(ZyKeys.KEY_ZYEID, temp.zyEid);
                byte[] raw = obj.toString().getBytes("utf-8");
                Common.DataEncode(raw, raw.length, 855025579);
                String result = BASE64.encode(raw);
                SPHelper.getInstance().setString("UserZy", result);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        return true;
    }

    /**
     * Drops the session in memory, in UrlHelper and in both token stores, and rebuilds the query;
     * the identity fields are kept.
     */
    public final void clearSession() {
        rsaPublicKey = "";
        sessionId = "";

        UrlHelper.reset();

        SPHelper.getInstance().setString("AT", "");
        ChannelConfig.remove(1);

        updateAuthQuery();
    }

    @SuppressLint("DefaultLocale")
    public final String createTimeSerial() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int random = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 1000000;
        return String.format("%02d%02d%02d%02d%02d%02d%06d", Integer.valueOf(year % 100), Integer.valueOf(month),
                Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second),
                Integer.valueOf(random));
    }

    /**
     * Precedence is session, then zyEid, then name only. Example: session "s1", user "u", type
     * "3", id "d" gives "zysid=s1&usr=u&rgt=3&p1=d". Values are inserted as they are, without
     * encoding.
     */
    public final void updateAuthQuery() {
        if (hasSession()) {
            authQuery = "zysid=" + sessionId + "&usr=" + accountInfo.userName + "&rgt=" + accountInfo.userType + "&p1=" + accountInfo.userId;
        } else if (hasZyEid()) {
            authQuery = "zyeid=" + accountInfo.zyEid + "&usr=" + accountInfo.userName + "&rgt=" + accountInfo.userType + "&p1=" + accountInfo.userId;
        } else {
            authQuery = "usr=" + accountInfo.userName + "&rgt=" + accountInfo.userType + "&p1=" + accountInfo.userId;
        }
    }

    /**
     * Appends usr, then zysid when there is a session and zyeid when one exists; unlike
     * updateAuthQuery, both can appear together. The whole string is then encrypted with the
     * session key, or with RSA_PUBLIC_KEY when there is no session. Example: "a?x=1" with user
     * "u", no session and no zyEid encrypts "a?x=1&usr=u". An empty url gives null.
     */
    public String signUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("&usr=");
        sb.append(accountInfo.userName);
        if (hasSession()) {
            sb.append("&zysid=");
            sb.append(sessionId);
        }

        if (hasZyEid()) {
            sb.append("&zyeid=");
            sb.append(accountInfo.zyEid);
        }

        String result;
        if (hasSession()) {
            result = RsaCrypto.encryptStringByPrivateKey(sb.toString(), rsaPublicKey);

        } else {
            result = RsaCrypto.encryptStringByPublicKey(sb.toString(), RSA_PUBLIC_KEY);
        }
        return result;
    }

    /**
     * Runs only when PluginRely reports a successful login. The new-mode result goes to
     * FreeControl and to "SP_KEY_USE_NEW_SVIP_TAB", and new mode always counts as a voucher hit. A
     * miss does not clear an earlier eligibility.
     */
    public void requestVipAb(boolean isNeedVoucher) {
        if(!PluginRely.isLoginSuccess()){
            return;
        }
        new SVipAB().requestVipAB(new SVipAB.SVipCallBack() {
            @Override
            public void onCallBack(boolean isHitNewMode, boolean isHitVoucher) {
                FreeControl.getInstance().setIsNewModeVipTab(isHitNewMode);
                SPHelperTemp.getInstance().setBoolean("SP_KEY_USE_NEW_SVIP_TAB",isHitNewMode);
                if (isHitNewMode) {
                    isHitVoucher = true;
                }
                if (isHitVoucher) {
                    setVoucherEligible(Account.this, isHitVoucher);
                    if (isNeedVoucher) {
                        // true bypasses the once-per-day check in requestLimitVoucher.
                        requestLimitVoucher(true);
                        LOG.D("limitvoucher", "命中实验组：领取限时代金券");
                    }
                } else {
                    LOG.D("limitvoucher", "未命中实验组：不领取限时代金券");
                }
            }
        });

    }

    /**
     * 领取 限时代金券
     */
    public void requestLimitVoucher(boolean isJustGoodNotify) {
        // Needs a successful login and voucher eligibility. Unless isJustGoodNotify is set, at
        // most one claim is made per calendar day, judged by "SP_KEY_LIMIT_VOUCHER_TIME".
        if(!PluginRely.isLoginSuccess()){
            return;
        }
        if(!voucherEligible){
            return;
        }
        if (!isJustGoodNotify && DATE.isSameDayOfMillis(SPHelperTemp.getInstance().getLong("SP_KEY_LIMIT_VOUCHER_TIME", 0L),
                System.currentTimeMillis())) {
            LOG.D("limitvoucher", "当日已经领过");
            return;
        }
        new VipReadFetcher(new VipReadFetcher.ReadCallback() {
            @Override
            public void onLoaded(VipPromoInfo vipPromoInfo) {
                // Nothing is recorded without an svip part. Exceptions inside this callback are
                // swallowed.
                if (vipPromoInfo == null || vipPromoInfo.getSvipInfo() == null)
                    return;
                try {
                    if (!StringUtil.isEmpty(vipPromoInfo.getTabBubble())) {
                        FreeControl.getInstance().setVipTabBubble(vipPromoInfo.getTabBubble());
                    }
                    // An svip user is recorded and the day's total is stored. The tip is posted
                    // only while the voucher status is false; a non-svip user is recorded, and the
                    // tab bubble is requested only in new VIP-tab mode.
                    if (vipPromoInfo.getSvipInfo().isSvip()) {
                        setNewSvipInfo(true);
                        LOG.D("limitvoucher", "确认是超v,本地记录");

                        if (vipPromoInfo.getLimitVoucherInfo() != null && !StringUtil.isEmpty(vipPromoInfo.getLimitVoucherInfo().getTips()) && vipPromoInfo.getLimitVoucherInfo().getTotal() > 0) {
                            LOG.D("limitvoucher", "今日领取：" + vipPromoInfo.getLimitVoucherInfo().getTotal());
                            //本地记录一下今天领取的情况
                            long timeStamp = System.currentTimeMillis();
                            // Stored as the current millis, an underscore, then the total.
                            SPHelperTemp.getInstance().setString("SP_KEY_LIMIT_VOUCHER_COUNT", timeStamp + "_" + vipPromoInfo.getLimitVoucherInfo().getTotal());
                            //弹出提示：只有没领过的才弹出，
                            if (!vipPromoInfo.getLimitVoucherInfo().isStatus()) {
                                SPHelperTemp.getInstance().setBoolean("SP_KEY_IS_TOAST_SVIP_VOUCHER", false);
                                Message msg = APP.getCurrHandler().obtainMessage(920041);
                                msg.obj = vipPromoInfo.getLimitVoucherInfo().getTips();
                                APP.getCurrHandler().sendMessage(msg);
                                LOG.D("limitvoucher", "今日第一次领取：弹出提示");
                            }
                        }
                    } else {
                        setNewSvipInfo(false);
                        LOG.D("limitvoucher", "确认不是超v,本地更新");
                        //有tab气泡数据，且是新逻辑时尝试弹出气泡
                        if (!StringUtil.isEmpty(vipPromoInfo.getTabBubble()) && FreeControl.getInstance().isNewModeVipTab()) {
                            APP.sendMessage(920032, null);
                            LOG.D("limitvoucher", "满足新vip ab实验组，且不是超V 尝试弹出气泡");
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadFail() {
            }
        }).fetchVipVoucher();
        // Written whatever the fetch outcome, since onLoadFail does nothing, so a failed fetch
        // still counts as today's claim.
        SPHelperTemp.getInstance().setLong("SP_KEY_LIMIT_VOUCHER_TIME", System.currentTimeMillis());
    }


    /**
     * Without relogin, the need-register flag is set, the user is logged out and the identity is
     * wiped first. In both cases the process is killed one second later through the current
     * handler.
     */
    public void logoutAndRestart(boolean isRelogin) {
        //清空信息重新登录
        if (!isRelogin) {
            SPHelperTemp.getInstance().setBoolean("IS_NEED_REGISTER", true);
            logout();
            accountInfo.clear();
        }
        //退出应用重新进入
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                APP.killProcess();
            }
        }, 1000L);
    }

    /**
     * Same token clearing as clearSession, but without UrlHelper.reset. The identity fields stay,
     * so getUserName still returns the old name afterwards. Listeners see the change to an empty
     * name, and the VIP state is reset last.
     */
    public void logout() {
        String oldUserId = getUserName();
        AccountChangeNotifier.getInstance().notifyBeforeChange(oldUserId, "");
        rsaPublicKey = "";
        sessionId = "";
        SPHelper.getInstance().setString("AT", "");
        ChannelConfig.remove(1);
        updateAuthQuery();
        APP.setSwitchUser(true);
        AccountChangeNotifier.getInstance().notifyAfterChange(oldUserId, "");
        resetVipState();
    }

    /**
     * With clearAccount, the identity and its stored copies are also wiped and a LogoutTask runs.
     */
    public void logout(boolean clearAccount) {
        logout();
        if (clearAccount) {
            accountInfo.clear();
            new LogoutTask().execute();
        }
    }

    /**
     * 重置所有跟vip相关的状态
     */
    public void resetVipState() {
        this.voucherEligible = false;
        SPHelperTemp.getInstance().remove("SP_KEY_LIMIT_VOUCHER_TIME");
        SPHelperTemp.getInstance().remove("SP_KEY_LIMIT_VOUCHER_COUNT");
        setNewSvipInfo(false);
        newSvipInfo = -1;
        FreeControl.getInstance().setIsNewModeVipTab(false);
        SPHelperTemp.getInstance().setBoolean("SP_KEY_IS_TOAST_SVIP_VOUCHER", false);
        ReadOrderPrefs.getInstance().removeExpiredLimitChapters();
        SPHelperTemp.getInstance().remove("SP_KEY_SHOW_SVIP_TAB_BUBBLE");
        ShelfSaveMoneyGuide.getInstance().clearBookGuides();
        SPHelperTemp.getInstance().remove("SP_KEY_USE_NEW_SVIP_TAB");
    }

    /**
     * Sends a GET. Event 5 carries the body: code 200 logs out and calls onSuccess, any other code
     * or bad JSON calls onFailure, and an empty body calls neither. Event 0 calls onFailure. The
     * channel is returned to the caller.
     */
    public HttpChannel requestUserInfo(final ResultCallback callback) {
        HttpChannel sendChannel = new HttpChannel();
        String h1 = URL.URL_USER_INFOR;
        sendChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object message) {
                switch (type) {
                    case 5: {
                        String data = (String) message;
                        if (!StringUtil.isEmptyNull(data)) {
                            try {
                                JSONObject json = new JSONObject(data);
                                int code = json.optInt("code");
                                if (code == 200) {
                                    Account.getInstance().logout();
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                }

                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                LOG.E("log", e.getMessage());
                            }
                        }
                    }

                    break;
                    case 0: {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                    break;
                }
            }
        });
        // The URL gets the common parameters without a signature before the request is sent.
        h1 = URL.appendURLParamNoSign(h1);
        sendChannel.getString(h1);
        return sendChannel;
    }

    /**
     * 设置 用户  是否 是新Svip
     */
    public void setNewSvipInfo(boolean isNewSvip) {
        // Stored as 1 or 0; -1 is kept to mean "not yet read".
        this.newSvipInfo = isNewSvip ? 1 : 0;
        SPHelperTemp.getInstance().setInt("SP_KEY_NEW_SVIP_INFO", this.newSvipInfo);
    }

    /**
     * 是不是 新Svip的用户，未登录或不是 新svip 的用户，都返回false
     */
    public boolean isNewSvipUser() {
        // Reads prefs lazily. A stored -1 or a missing value keeps the field at -1, so the next
        // call reads again.
        if(!PluginRely.isLoginSuccess()){
            return false;
        }
        if (newSvipInfo < 0) {
            newSvipInfo = SPHelperTemp.getInstance().getInt("SP_KEY_NEW_SVIP_INFO", -1);
        }
        return newSvipInfo == 1;
    }

    /** The account's VIP level as the server last told it; kept in the prefs. */
    public void setVipType(int vipType) {
        SPHelperTemp.getInstance().setInt("SP_KEY_VIP_TYPE", vipType);
    }

    /**
     * Static, so the anonymous callback in requestVipAb can set it through Account.this.
     */
    public static void setVoucherEligible(Account account, boolean voucherEligible) {
        account.voucherEligible =voucherEligible;
    }

    public boolean isVoucherEligible() {
        return voucherEligible;
    }

    /**
     * The key includes the current user name, so each name keeps its own value and an empty name
     * shares one key.
     */
    public void setLoginPlatform(String platform) {
        SPHelperTemp.getInstance().setString("sp_key_login_platform_" + getUserName(), platform);
    }

    /**
     * True only when logged in and the platform string saved by setLoginPlatform for the current
     * name equals the one literal checked here.
     */
    public boolean isWeixinLogin() {
        if (getUserName() == null)
            return false;

        if (!PluginRely.isLoginSuccess()) {
            return false;
        } else {
            String platform = SPHelperTemp.getInstance().getString("sp_key_login_platform_" + getUserName(), "");
            if (!TextUtils.isEmpty(platform) && platform.equals("weixin"))
                return true;

            return false;
        }
    }

    public void setProfileListener(AccountChangeListener listener) {
        profileListener = listener;
    }

    public void setRegistrationRequired(boolean v) {
        registrationRequired = v;
    }

    public boolean isRegistrationRequired() {
        return registrationRequired;
    }

    public class ZyKeys {
        public static final String KEY_USER = "user";
        public static final String KEY_ZYEID = "zyeid";
    }

    public class LastLoginKeys {
        public static final String KEY_LAST = "last";
        public static final String KEY_PHONES = "phones";
        public static final String KEY_UID = "uid";
        public static final String KEY_TYPE = "type";
    }

    public class ProfileKeys {
        public static final String KEY_NICK = "nick";
        public static final String KEY_AVATAR = "avatar";
        public static final String KEY_PHONE = "phone";
    }

    public class LoginResponseKeys {
        public static final String KEY_AES = "AesKey";
        public static final String KEY_DES = "DesKey";
        public static final String KEY_DATA = "Data";
        public static final String KEY_FLAG = "flag";
        public static final String KEY_DEVICE_LIST = "device_list";
        public static final String KEY_SESSION_ID = "session_id";
        public static final String KEY_RSA_PUBLIC = "rsa_public_key";
        /**
         * Number of leading MD5 hex characters compared in parseLoginResponse.
         */
        public static final int DEVICE_HASH_LENGTH = 10;
    }

    /**
     * Every field starts as "", never null. isComplete looks at userId, userName and userType
     * only.
     */
    public class AccountInfo {
        public String userId = "";
        public String userName = "";
        public String userType = "";
        public String nickname = "";
        public String avatar = "";
        public String zyEid = "";
        public String phone = "";

        /**
         * Keeps userId, blanks the other fields and their preference keys (Password becomes ""
         * here, while saveToPreferences writes a fixed value) and deletes the backup file. The
         * UserID key and the login-history file are left untouched.
         */
        public void clear() {
            userName = "";
            userType = "";
            nickname = "";
            avatar = "";
            zyEid = "";
            phone = "";

            SPHelper.getInstance().setString("UserName", "");
            SPHelper.getInstance().setString("Password", "");
            SPHelper.getInstance().setString("UserType", "");
            SPHelper.getInstance().setString("Nickname", "");
            SPHelper.getInstance().setString("UserAvatar", "");
            SPHelper.getInstance().setString("UserPhone", "");
            SPHelper.getInstance().setString("UserZy", "");

            FILE.delete(PATH.getBackupDir() + MAIN_DB_NAME);
        }

        public boolean isComplete() {
            return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userType);
        }
    }

    /**
     * Result hook for requestUserInfo: onSuccess after a code-200 response and logout, onFailure
     * otherwise.
     */
    public interface ResultCallback {
        public void onSuccess();

        public void onFailure();
    }

}
