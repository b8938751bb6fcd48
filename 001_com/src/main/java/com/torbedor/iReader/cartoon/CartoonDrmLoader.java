/*
 * Fetches the DRM token for one cartoon chapter and blocks the calling thread until a network
 * callback reports the outcome. fetchToken builds signed request parameters, adds the message type
 * and vipCode read back from the chapter's stored message file, sends the HTTP request and waits.
 * The callback parses the reply, writes the decoded token and a JSON message file for the chapter,
 * and stores the result in the shared DrmState. downloadDrm uses the same wait pattern through
 * DRMHelper, and both rely on DrmState.status being -1 on entry.
 */
package com.torbedor.iReader.cartoon;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.Map;

import account.AccountAuthBase;
import app.stat.SensorsAnalytics;
import app.util2.StringUtil;
import drm.DrmCallback;
import drm.DrmPaths;
import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CartoonDrmLoader {
    public static final String MSG_TYPE_KEY = "msgtype";
    public static final String VIP_CODE_KEY = "vipCode";
    public static final String TOKEN_KEY = "token";
    public static final String FREE_TYPE_KEY = "freeType";
    public static final String DEV_ID_KEY = "devId";
    public static final String USR_NAME_KEY = "usrName";
    public static final String BOOK_ID_KEY = "bookId";
    public static final String CHAPTER_ID_KEY = "chapterId";
    public static final String TYPE_KEY = "type";
    public static final String FID_KEY = "fid";
    public static final int VERSION = 1;

    public String bookId;
    public String vipCode;
    public int chapterId;
    public boolean enabled;
    public final String vipCodeKey = "vipCode";
    /**
     * Message type from the stored chapter file, or 0 when there is none; it is sent as the type
     * parameter and copied into DrmState.extraA on failure.
     */
    public int msgType;
    /**
     * Shared with the waiting caller; it serves as the lock and the wait/notify monitor for every
     * result.
     */
    public DrmState drmState;
    public CachedHttpRequest request;
    /**
     * errorStatus, errorCode and errorMsg are filled by parseToken from a failed reply and passed
     * on by fetchToken.
     */
    public int errorStatus;
    public int errorCode;
    public String errorMsg;

    public CartoonDrmLoader(String bookId, int chapterId, boolean enabled, DrmState drmState) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.enabled = enabled;
        this.drmState = drmState;
    }

    public final void loadDrmMsg() {
        // Reset first so that a missing or unreadable file leaves type 0; vipCode is not reset and
        // keeps any earlier value.
        msgType = 0;
        // Integer.parseInt runs outside the try, so a non-numeric bookId throws out of this
        // method.
        String drmMsg = DrmPaths.getNextChapterPath(Integer.parseInt(bookId), chapterId);
        boolean flag = FILE.isExist(drmMsg);
        if (!flag) {
            return;
        }
        String jsonStr = FILE.read(drmMsg);
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
            msgType = jsonObject.optInt(MSG_TYPE_KEY);
            vipCode = jsonObject.optString(VIP_CODE_KEY);
        } catch (Exception e) {
            LOG.E("CartoonDRM", "getDrmMsgTypeAndVipCode");
        }
    }

    public final Map<String, String> buildParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(BOOK_ID_KEY, bookId);
        params.put(CHAPTER_ID_KEY, String.valueOf(chapterId));
        params.put(DEV_ID_KEY, Util.urlEncode(DeviceInfor.getDeviceId()));
        params.put(USR_NAME_KEY, Account.getInstance().getUserName());
        // Signing runs before type, fid and vipCode are put, so those three entries are added only
        // after signParams returns.
        AccountAuthBase.signParams(params);

        loadDrmMsg();
        params.put(TYPE_KEY, String.valueOf(msgType));
        params.put(FID_KEY, String.valueOf(41));

        // vipCode is sent only when the stored message had a non-empty value.
        if (!StringUtil.isEmpty(vipCode)) params.put(VIP_CODE_KEY, vipCode);

        return params;
    }

    public final void waitForResult() {
        synchronized (drmState) {
            try {
                // Waits only while no result has arrived. If the callback already set the status,
                // the caller returns at once instead of waiting for a notify that has already
                // happened. An interrupt is logged, and the method returns with whatever status is
                // present.
                if (drmState.status == -1) {
                    drmState.wait();
                }
            } catch (InterruptedException e) {
                LOG.e(e);
            }
        }
    }

    /**
     * Sets the result under the DrmState lock and wakes one waiter, the thread blocked in
     * waitForResult.
     */
    public final void notifyResult(int status, int code, String msg) {
        synchronized (drmState) {
            drmState.status = status;
            drmState.code = code;
            drmState.message = msg;
            drmState.notify();
        }
    }

    /**
     * Failure variant that also records extraA and extraB; fetchToken passes msgType and
     * errorStatus into them.
     */
    public final void notifyResultFull(int status, int code, String message, int extraA, int extraB) {
        synchronized (drmState) {
            drmState.status = status;
            drmState.code = code;
            drmState.message = message;
            drmState.extraA = extraA;
            drmState.extraB = extraB;
            drmState.notify();
        }
    }

    public final String parseToken(String json) {
        String token = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt throws if code is missing, which ends in the catch and returns a null token.
            errorCode = jsonObject.getInt("code");
            if (errorCode == 0) {
                JSONObject bodyObj = jsonObject.getJSONObject("body");
                token = bodyObj.getString(TOKEN_KEY);
                // type, vipCode and freeType are read from the top level of the reply, while the
                // token is read from body.
                int type = jsonObject.optInt("type");
                String vipCode = jsonObject.optString("vipCode");
                String freeType = jsonObject.optString("freeType");
                // The token is returned even if writing the files fails, because the boolean
                // result is not checked here.
                writeDrmFile(token, type, vipCode, freeType);
            } else {
                errorStatus = jsonObject.optInt("status");
                errorMsg = jsonObject.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("CartoonDRM", "parseDRMTokenType");
        }
        return token;
    }

    /**
     * 获取token，阻塞等待结果
     */
    public void fetchToken() {
        // Start time for the elapsed-time value sent to SensorsAnalytics on success.
        long time = System.currentTimeMillis();
        Map<String, String> params = buildParams();
        String url = URL.appendURLParamNoSign(URL.URL_DRM_TOKEN_CARTOON_DOWNLOAD);
        request = new CachedHttpRequest(new HttpEventListener2() {
            @Override
            public void onHttpEvent(int event, Object obj) {
                switch (event) {
                    // Event 0 is treated as a request failure, with the event object, if any, as
                    // the message; this listener ignores all events other than 0 and 5.
                    case 0:
                        notifyResult(DrmState.STATE_FOUR, -1, obj == null ? null : (String) obj);
                        break;
                    case 5:
                        String token = parseToken((String) obj);
                        // A null or empty token, from a parse failure or a non-zero code, is
                        // reported as STATE_FOUR with the server code, message, message type and
                        // status.
                        if (!TextUtils.isEmpty(token)) {
                            notifyResult(DrmState.STATE_TWO, 0, "");
                            SensorsAnalytics.trackDownloadDrm(bookId, String.valueOf(chapterId), System.currentTimeMillis() - time, true);
                        } else {
                            notifyResultFull(DrmState.STATE_FOUR, errorCode, errorMsg, msgType, errorStatus);
                        }
                        break;
                }
            }
        });
        // The request is started before waiting; if the callback fires before waitForResult runs,
        // the status is already set and the wait is skipped.
        request.get2(url, params);
        waitForResult();
    }

    /**
     * 通过 DRMHelper 请求，阻塞等待结果
     */
    public void downloadDrm() {
        DRMHelper drmHelper = new DRMHelper();
        // Success from DRMHelper maps to STATE_THREE, and failure maps to STATE_FIVE with code
        // 4352.
        drmHelper.setCallback(new DrmCallback() {
            @Override
            public void onComplete(String result) {
                notifyResult(DrmState.STATE_THREE, 0, "");
            }

            @Override
            public void onError(String result) {
                notifyResult(DrmState.STATE_FIVE, 4352, "");
            }
        });
        drmHelper.requestTimeStamp();
        waitForResult();
    }

    public final boolean writeDrmFile(String drm, int type, String vipCode, String freeType) {
        try {
            // The token is Base64 text, and its decoded bytes are written to the chapter's DRM
            // part file.
            byte[] data = BASE64.decode(drm);
            String drmPath = DrmPaths.getDrmPartPath(Integer.parseInt(bookId), chapterId);
            FILE.writeFile(data, drmPath);
        } catch (Exception e) {
            LOG.e(e);
            LOG.E("CartoonDRM", "writeDrmFile");
            return false;
        }

        // Second stage: the raw token with its type, vipCode and freeType is saved as JSON at the
        // path loadDrmMsg reads, so a later buildParams can send them back. If this stage fails,
        // the part file written in the first stage stays on disk.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt(TOKEN_KEY, drm);
            jsonObject.putOpt(MSG_TYPE_KEY, type);
            jsonObject.putOpt(VIP_CODE_KEY, vipCode);
            jsonObject.putOpt(FREE_TYPE_KEY, freeType);
            String drmMsg = DrmPaths.getNextChapterPath(Integer.parseInt(bookId), chapterId);
            // Only this path gets its parent directory created before writing.
            ensureDir(drmMsg);
            FILE.writeFile(jsonObject.toString().getBytes(), drmMsg);
        } catch (Exception e) {
            LOG.e(e);
            LOG.E("CartoonDRM", "writeDrmFile");
            return false;
        }
        return true;
    }

    public final void ensureDir(String drm) {
        // Keeps everything before the last separator; a path with no separator makes substring
        // throw, which writeDrmFile catches and turns into false.
        String dir = drm.substring(0, drm.lastIndexOf(File.separator));
        FILE.createDir(dir);
    }

    /**
     * Result slot shared between the waiting thread and the callbacks. Status -1 means pending;
     * fetchToken sets 2 or 4, and downloadDrm sets 3 or 5.
     */
    public static class DrmState {
        public static final int STATE_ONE = 1;
        public static final int STATE_TWO = 2;
        public static final int STATE_THREE = 3;
        public static final int STATE_FOUR = 4;
        public static final int STATE_FIVE = 5;

        public int status = -1;
        public int code;
        public String message;
        public int extraA;
        public int extraB;

        /**
         * Must be called before the state is reused for another request; otherwise waitForResult
         * sees a non-pending status and returns without waiting.
         */
        public void reset() {
            status = -1;
            code = -1;
            message = "";
            extraA = -1;
            extraB = -1;
        }
    }

}
