/*
 * Obtains and caches the DRM token for one chapter or for a whole book, and can first download the
 * chapter's serialized EPUB. A chapter token is saved as a JSON record, and reads of it go through
 * getDrmToken. A whole-book token is written both as a JSON record and as raw decoded bytes. A
 * static pool hands out one lock object per book and chapter pair, and DrmPackTokenTask and
 * getDrmToken share it to serialize file access. Failures carry errorCode, errorMessage, msgType
 * and status in a DrmResultInfo.
 */
package app.ixbebex;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.Map;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import drm.DrmPaths;

import app.stat.SensorsAnalytics;

import account.AccountAuthBase;

import app.util2.StringUtil;

import app.task2.Notifier;
import app.task2.StateObserver;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DrmTokenTask extends LoggedTask {

    public static final String TOKEN_KEY = "token";
    public static final String FREE_TYPE_KEY = "freeType";
    private final String msgTypeKey = "msgtype";
    private final String vipCodeKey = "vipCode";
    private final String bookIdKey = "bookId";
    private final String devIdKey = "devId";
    private final String userNameKey = "usrName";
    private final String chapterIdKey = "chapterId";
    private final String typeKey = "type";
    private final String fidKey = "fid";
    private final String vipCodeParamKey = "vipCode";

    /**
     * Maps "bookId_chapterId" to the lock object for that chapter. Entries are created on demand
     * and removed only by clearLockPool.
     */
    private static ArrayMap<String, Object> lockPool = new ArrayMap<>();

    private SerializedEpubDownloadTask downloadTask;

    private CachedHttpRequest httpRequest;

    private int bookId;
    private int chapterId;
    private String filePath;

    private int msgType;
    private String vipCode;
    private boolean useMsgType;
    private boolean fromCache;
    private int status;

    private int errorCode;
    private String errorMessage;

    /**
     * After clearing, getLock returns a new object for a key it had handed out before.
     */
    public static void clearLockPool() {
        synchronized (lockPool) {
            lockPool.clear();
        }
    }

    /**
     * Returns the chapter's token bytes, or null. It first Base64-decodes the "token" field of the
     * chapter JSON record. If that yields nothing, it reads the raw bytes at getEpubDrmPath. When
     * sb is non-null, a trace of each step is appended to it.
     */
    public static byte[] getDrmToken(int bookId, int chapterId, StringBuilder sb) {
        if (sb != null) {
            sb.append("getDrmToken");
            sb.append(",time=");
            sb.append(Util.getTimeFormatStr(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss SSS"));
            sb.append(",bookId=");
            sb.append(bookId);
            sb.append(",chapterId=");
            sb.append(chapterId);
        }
        byte[] byteToken = null;
        // Invalid ids produce a null lock, and then the method returns null without reading
        // anything.
        Object lockChapter = getLock(bookId, chapterId);
        if (lockChapter != null) {
            synchronized (lockChapter) {
                String path_name = DrmPaths.getEpubNextPath(bookId, chapterId);
                if (FILE.isExist(path_name)) {
                    String content = FILE.read(path_name);
                    try {
                        JSONTokener jsonParser = new JSONTokener(content);
                        JSONObject drmJsonObj = (JSONObject) jsonParser.nextValue();
                        String expandToken = drmJsonObj.optString(TOKEN_KEY);
                        String freeType = drmJsonObj.optString(FREE_TYPE_KEY);
                        if (sb != null) {
                            sb.append(",drmExpandToken=");
                            sb.append(expandToken);
                            sb.append(",drmFreeType=");
                            sb.append(freeType);
                        }
                        // An empty token leaves byteToken null, so the raw-file fallback below is
                        // tried. The free-type info is recorded only when a token is found.
                        if (!StringUtil.isEmptyNull(expandToken)) {
                            byteToken = BASE64.decode(expandToken);
                            AdUtil.setDrmFreeTypeInfo(bookId, chapterId, freeType);
                        }
                    } catch (Exception e) {
                        if (sb != null) {
                            sb.append(",Exception=");
                            sb.append(e.getMessage());
                            sb.append(", drm=");
                            // The stored content is cut to 2000 characters in the trace, so a
                            // large or corrupt file does not flood the log.
                            sb.append(content.length() > 2000 ? content.substring(0, 2000) : content);
                        }
                    }
                }
                if (byteToken == null) {
                    if (sb != null) {
                        sb.append(",byteToken == null");
                    }
                    // The fallback is also reached when the JSON record exists but fails to parse.
                    path_name = DrmPaths.getEpubDrmPath(bookId, chapterId);
                    if (FILE.isExist(path_name)) {
                        byteToken = FILE.readToByte(path_name);
                        if (sb != null) {
                            sb.append(",drmToken=");
                            sb.append(BASE64.encode(byteToken));
                        }
                    }
                }
            }
        }
        return byteToken;
    }

    /**
     * Returns a shared lock only for bookId > 0 and chapterId >= 0. The whole-book id -9527
     * therefore always gets null.
     */
    public static Object getLock(int bookId, int chapterId) {
        Object lockChapter = null;
        if (bookId > 0 && chapterId >= 0) {
            // The key is built as, for example, bookId 12 and chapterId 3 giving "12_3". Lookup
            // and insertion both happen under lockPool, so two callers never receive different
            // objects for one key.
            String key = bookId + "_" + chapterId;
            synchronized (lockPool) {
                lockChapter = lockPool.get(key);
                if (lockChapter == null) {
                    lockChapter = new Object();
                    lockPool.put(key, lockChapter);
                }
            }
        }
        return lockChapter;
    }

    public DrmTokenTask(int bookId, int chapterId, boolean useMsgType) {
        super();

        this.bookId = bookId;
        this.chapterId = chapterId;
        this.useMsgType = useMsgType;
        // fromCache true makes requestToken always contact the server, even if a chapter record
        // already exists.
        fromCache = true;

        AccountAuthBase.tryFixAccount();
    }

    /**
     * Used for chapter downloads. fromCache and useMsgType stay false, so an existing token record
     * short-circuits the request and the type parameter is sent as 0.
     */
    public DrmTokenTask(DownloadInfo downloadInfo, final boolean reportTiming) {
        super();
        bookId = downloadInfo.bookId;
        chapterId = downloadInfo.chapterId;
        final DownloadInfo info = downloadInfo;
        this.filePath = PATH.getSerializedEpubChapPathName(bookId, chapterId);
        // A download is set up only when the chapter file is missing. If the constructor of
        // SerializedEpubDownloadTask throws, the exception is swallowed, downloadTask stays null,
        // and markRunning goes straight to requestToken.
        if (!FILE.isExist(filePath)) {
            try {
                final long startTime = System.currentTimeMillis();
                downloadTask = new SerializedEpubDownloadTask(
                        bookId,
                        info.downloadUrl,
                        filePath,
                        true,
                        "epub"
                );
                downloadTask.addObserver(new StateObserver() {

                    @Override
                    public void onResult(Notifier notifier, boolean succ, Object message) {
                        if (succ) {
                            if (reportTiming) {
                                SensorsAnalytics.trackDownloadChapter(bookId,chapterId,System.currentTimeMillis() - startTime);
                            }
                            // skipDrm is consulted only here, after a fresh download. When the
                            // chapter file already existed, requestToken runs regardless.
                            if (!info.skipDrm) {
                                requestToken();
                            } else {
                                lockAndNotifySuccess();
                            }
                        } else {
                            failWithReason(message);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private void ensureDir(String filePath) {
        FILE.createDir(filePath.substring(0, filePath.lastIndexOf(File.separator)));
    }

    private void requestToken() {

        // When fromCache is false and the chapter record already exists, the task succeeds without
        // a network call.
        if (isChapterRequest()) {

            if (!fromCache) {
                String path_name = DrmPaths.getEpubNextPath(bookId, chapterId);
                if (FILE.isExist(path_name)) {
                    lockAndNotifySuccess();
                    return;
                }
            }

        }

        final long startTime = System.currentTimeMillis();

        String url = URL.URL_DRM_TOKEN_DOWNLOAD;
        // The whole-book and chapter requests go to different endpoints.
        if (isChapterRequest()) {
            url = URL.URL_DRM_CHAP_TOKEN_DOWNLOAD;
        }

        Map<String, String> params = buildParams();
        HttpEventListener2 pHttpEventListener2 = new HttpEventListener2() {
            @Override
            public void onHttpEvent(int event, Object obj) {
                switch (event) {
                    case 0:
                        LOG.E("DRM", obj == null ? "" : (String) obj);
                        // Sets errorCode to -9527 and keeps the message text, so
                        // lockAndNotifyFailure can report them.
                        errorCode = -9527;
                        errorMessage = obj == null ? null : (String) obj;
                        lockAndNotifyFailure();
                        break;
                    case 5:
                        // The existing-record check is repeated when the reply arrives, so a
                        // record written while the request was in flight is kept rather than
                        // overwritten.
                        if (isChapterRequest() && !fromCache) {
                            String path_name = DrmPaths.getEpubNextPath(bookId,chapterId);
                            if (FILE.isExist(path_name)) {
                                lockAndNotifySuccess();
                                return;
                            }
                        }
                        // Any event other than 0 or 5 is ignored.
                        Boolean suc = parseTokenResponseOf((String) obj);
                        if (suc) {
                            lockAndNotifySuccess();
                            SensorsAnalytics.trackDownloadDrm(String.valueOf(bookId),String.valueOf(chapterId),System.currentTimeMillis() - startTime,false);
                        }
                        else
                            lockAndNotifyFailure();
                        break;
                    default:
                        break;
                }

            }
        };
        httpRequest = new CachedHttpRequest(pHttpEventListener2);
        String url_ = URL.appendURLParamNoSign(url);
        httpRequest.get2(url_, params);
    }

    /**
     * Reads msgtype and vipCode from the last stored record into fields. msgType is reset to 0
     * first, but vipCode keeps its previous value when there is no file or it fails to parse.
     */
    private void loadMsgTypeAndVipCode() {
        msgType = 0;
        String path_name = "";
        if (isChapterRequest()) {
            path_name = DrmPaths.getEpubNextPath(bookId, chapterId);
        } else {
            path_name = DrmPaths.getNextPath(bookId);
        }
        if (FILE.isExist(path_name)) {
            String content = FILE.read(path_name);

            try {
                JSONTokener jsonParser = new JSONTokener(content);
                JSONObject drmJsonObj = (JSONObject) jsonParser.nextValue();
                msgType = drmJsonObj.optInt(msgTypeKey);
                vipCode = drmJsonObj.optString(vipCodeKey);
            } catch (Exception e) {
                LOG.E("DRM", "getDrmMsgTypeAndVipCode");
            }
        }
    }

    /**
     * bookId, the chapterId (for chapter requests), devId and usrName are in the map when
     * signParams runs; type, fid and vipCode are added after it.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put(bookIdKey, String.valueOf(bookId));
        if (isChapterRequest()) {
            params.put(chapterIdKey, String.valueOf(chapterId));
        }
        params.put(devIdKey, Util.urlEncode(DeviceInfor.getDeviceId()));
        params.put(userNameKey, Account.getInstance().getUserName());
        AccountAuthBase.signParams(params);

        loadMsgTypeAndVipCode();
        // The stored msgType is sent only when useMsgType is set; otherwise type is 0. The stored
        // vipCode is sent whenever it is non-empty.
        int msgType = 0;
        if (useMsgType) {
            msgType = this.msgType;
        }
        params.put(typeKey, String.valueOf(msgType));

        params.put(fidKey, String.valueOf(41));

        if (!StringUtil.isEmptyNull(vipCode)) {
            params.put(vipCodeParamKey, vipCode);
        }

        return params;
    }

    /**
     * Returns true only when code is 0, the token is non-empty, and the files are written. Each
     * failing case leaves a reason in errorMessage. A non-zero code also stores the reply's status
     * and msg.
     */
    private boolean parseTokenResponseOf(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            errorCode = obj.optInt("code");
            boolean ret = errorCode == 0;
            if (ret) {
                JSONObject body = obj.optJSONObject("body");
                String token = "";
                int type = 0;
                String vipCode = "";
                String freeType = "";
                if (isChapterRequest()) {
                    // Only the first entry of a chapter reply is used, and its key is not checked
                    // against chapterId.
                    if (body.keys() != null && body.keys().hasNext()) {
                        JSONObject jsObject = (JSONObject) body.opt(body.keys().next());
                        token = jsObject.optString(TOKEN_KEY);
                        type = jsObject.optInt(typeKey);
                        vipCode = jsObject.optString(vipCodeParamKey);
                        freeType = jsObject.optString(FREE_TYPE_KEY);
                    }
                } else {
                    // For a whole-book reply, the token comes from body, while type, vipCode and
                    // freeType are read from the top-level object.
                    token = body.optString(TOKEN_KEY);
                    type = obj.optInt(typeKey);
                    vipCode = obj.optString(vipCodeParamKey);
                    freeType = obj.optString(FREE_TYPE_KEY);
                }
                // An empty token fails the parse and writes nothing.
                if (StringUtil.isEmptyNull(token)) {
                    ret = false;
                    errorMessage = "on parseDRMTokenType:: StringUtil.isEmptyNull(token)=true";
                } else {
                    ret = writeDrmFile(token, type, vipCode, freeType);
                    if (!ret) {
                        errorMessage = "on parseDRMTokenType:: writeDrmFile fail ; " + Util.testWriteFile() + " ; token=" + token + " ; mErrorMessage=" + errorMessage;
                    }
                }
            } else {
                status = obj.optInt("status");
                errorMessage = obj.optString("msg");
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "on parseDRMTokenType catch::" + e.getMessage() + " ; json=" + result;
            // The message embeds the whole reply, so it is capped at 1000 characters.
            if (errorMessage.length() > 1000) {
                errorMessage = errorMessage.substring(0, 1000);
            }
            return false;
        }
    }

    /**
     * Returns true only when every write reports an empty error text. A chapter request writes
     * only the JSON record under the chapter lock. A whole-book request writes the JSON record and
     * then the Base64-decoded token bytes to the book's DRM path.
     */
    private boolean writeDrmFile(String token, int msgType, String vipCode, String freeType) {
        String writeEpubFileErrorTxt = "";
        String writeBookFileErrorTxt = "";
        try {
            String path_name = "";
            String drmPath = "";
            if (!isChapterRequest()) {
                drmPath = DrmPaths.getDrmPath(bookId);
            }
            JSONObject drmJsonObj = new JSONObject();
            drmJsonObj.putOpt(TOKEN_KEY, token);
            drmJsonObj.putOpt(msgTypeKey, msgType);
            drmJsonObj.putOpt(vipCodeKey, vipCode);
            drmJsonObj.putOpt(FREE_TYPE_KEY, freeType);
            if (isChapterRequest()) {
                path_name = DrmPaths.getEpubNextPath(bookId, chapterId);
            } else {
                path_name = DrmPaths.getNextPath(bookId);
            }
            // Only the chapter branch creates the parent directory first.
            if (isChapterRequest()) {
                ensureDir(path_name);
                Object lockChapter = getLock(bookId, chapterId);
                if (lockChapter != null) {
                    synchronized (lockChapter) {
                        writeEpubFileErrorTxt = FILE.writeFileReturnError(drmJsonObj.toString().getBytes(), path_name);
                    }
                }
            } else {
                // The return value of this write is not checked. Only the second write's error
                // text affects the result.
                FILE.writeFile(drmJsonObj.toString().getBytes(), path_name);
                writeBookFileErrorTxt = FILE.writeFileReturnError(
                        BASE64.decode(token),
                        drmPath
                ); // drm文件
            }
        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
            LOG.e(e);
            LOG.E("DRM", "writeDrmFile");
            errorMessage = "writeDrmFile=" + e.getMessage();
            return false;
        }
        boolean result = false;
        // The chapter error text is checked first, so it wins when both are set.
        if (StringUtil.isEmptyNull(writeEpubFileErrorTxt)) {
            if (StringUtil.isEmptyNull(writeBookFileErrorTxt)) {
                result = true;
            } else {
                errorMessage = "writeFileReturnError=" + writeBookFileErrorTxt;
            }
        } else {
            errorMessage = "writeFileReturnError=" + writeEpubFileErrorTxt;
        }

        return result;
    }

    // chapter id -9527 marks a whole-book token request
    private boolean isChapterRequest() {
        return -9527 != chapterId;
    }

    @Override
    public void cancelState() {
        super.cancelState();

        if (downloadTask != null) {
            downloadTask.cancelState();
        }

        // The failure notice is sent only while a request exists, and clearing the field keeps a
        // second cancel from notifying again.
        if (httpRequest != null) {
            httpRequest.cancel();
            errorCode = -1;
            errorMessage = "取消网络请求";
            lockAndNotifyFailure();
            httpRequest = null;
        }
    }

    @Override
    public void markRunning() {
        super.markRunning();

        // When Device.d() returns -1, the task fails before any download or request.
        if (Device.d() == -1) {
            failWithReason("HTTP.NET_TYPE_INVALID");
            return;
        }

        // With a pending download, the token request is made later from its success callback.
        if (downloadTask != null) {
            downloadTask.markRunning();
        } else {
            requestToken();
        }
    }

    /**
     * Overrides the plain failure so observers receive the error details gathered above.
     */
    @Override
    public void lockAndNotifyFailure() {
        lock();
        notifyResult(false, new DrmResultInfo(
                errorCode,
                errorMessage,
                bookId,
                chapterId,
                msgType,
                status
        ));
    }

    /**
     * markFinished and resume are passed on to the chapter download, so pausing the task pauses
     * the download.
     */
    @Override
    public void markFinished() {
        super.markFinished();

        if (downloadTask != null) {
            downloadTask.markFinished();
        }
    }

    @Override
    public void resume() {
        super.resume();

        if (downloadTask != null) {
            downloadTask.resume();
        }
    }

    @Override
    public int getType() {
        return bookId;
    }

    /**
     * The key joins book and chapter, e.g. 12 and -9527 give "DrmTokenTask_12_-9527".
     */
    @Override
    public String getKey() {
        return "DrmTokenTask_" + bookId + "_" + chapterId;
    }

}
