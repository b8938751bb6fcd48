/*
 * Fetches DRM tokens for several chapters of one book in a single GET request and stores each
 * chapter's token record as a small JSON file. markRunning builds the parameters and sends the
 * request. The HTTP callback parses the reply, writes one file per chapter, and then reports
 * success (with timing) or failure. Each write holds the per-chapter lock from
 * DrmTokenTask.getLock, and DrmTokenTask.getDrmToken reads the same files under the same lock, so
 * a read and a write of one chapter never overlap.
 */
package app.ixbebex;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import drm.DrmPaths;

import app.stat.SensorsAnalytics;

import account.AccountAuthBase;

import org.json.JSONObject;

public final class DrmPackTokenTask extends LoggedTask {

    public static final String FREE_TYPE = "freeType";
    private final String tokenKey = "token";
    private final String msgTypeKey = "msgtype";
    private final String vipCodeKey = "vipCode";
    private final String bookIdKey = "bookId";
    private final String devIdKey = "devId";
    private final String userNameKey = "usrName";
    private final String chapterIdsKey = "chapterIds";
    private final String fidKey = "fid";

    private int bookId;
    private String chapterIds;
    /**
     * Kept in a field so the request object outlives markRunning while the asynchronous reply is
     * pending.
     */
    private CachedHttpRequest httpRequest;
    public DrmPackTokenTask(int bookId, String chapterIds) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
    }

    private void ensureDir() {
        // Chapter 0's path is used only to derive the parent directory, which is then created
        // before any chapter file is written.
        String path_name = DrmPaths.getEpubNextPath(bookId, 0);
        FILE.createDir(path_name.substring(0, path_name.lastIndexOf(File.separator)));
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put(bookIdKey, String.valueOf(bookId));
        params.put(devIdKey, Util.urlEncode(DeviceInfor.getDeviceId()));
        // chapterIds is passed through as given; String.valueOf turns a null into the text "null".
        params.put(chapterIdsKey, String.valueOf(chapterIds));
        params.put(userNameKey, Account.getInstance().getUserName());
        // Signing runs after bookId, devId, chapterIds and usrName are in the map; fid is added
        // afterwards.
        AccountAuthBase.signParams(params);
        params.put(fidKey, String.valueOf(41));
        return params;
    }

    private boolean parseTokenBody(String body) {
        try {
            JSONObject body_json = new JSONObject(body);
            int code = body_json.optInt("code");
            // Any non-zero code fails the whole batch, and no file is written.
            if (code != 0) {
                return false;
            }
            // If the reply has no "body" object, res is null and keys() throws; the catch below
            // turns that into a false result.
            JSONObject res = body_json.optJSONObject("body");
            Iterator<String> iteratorChapter = res.keys();

            ensureDir();
            while (iteratorChapter.hasNext()) {
                String key = iteratorChapter.next();
                JSONObject jsObject = (JSONObject) res.opt(key);
                // The chapter id is the digits after the last underscore of the key, so a key
                // "x_45" yields 45. A key with no digits there makes parseInt throw, which fails
                // the batch.
                int chapterId = Integer.parseInt(key.substring(key.lastIndexOf("_") + 1, key.length()));;
                String token = jsObject.optString(tokenKey);
                int msgType = jsObject.optInt("type");
                String vipCode = jsObject.optString(vipCodeKey);
                String freeType = jsObject.optString(FREE_TYPE);
                // A failed write throws out of writeDrmFile, so the loop stops there. Files
                // already written for earlier keys stay on disk, and the method returns false.
                writeDrmFile(chapterId,token,msgType,vipCode,freeType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("DRM_PACK", "parseDRMPackToken: " + e.getMessage());
            return false;
        }

        return true;
    }

    private void writeDrmFile(int chapterId, String token, int msgType, String vipCode,String freeType) {
        try {
            JSONObject drmJsonObj = new JSONObject();
            drmJsonObj.putOpt(tokenKey, token);
            drmJsonObj.putOpt(msgTypeKey, msgType);
            drmJsonObj.putOpt(vipCodeKey, vipCode);
            drmJsonObj.putOpt(FREE_TYPE, freeType);
            String path_name = DrmPaths.getEpubNextPath(bookId, chapterId);
            // For bookId <= 0 or chapterId < 0 the lock is null and the write is skipped without
            // an error.
            Object lockChapter = DrmTokenTask.getLock(bookId,chapterId);
            if (lockChapter != null) {
                synchronized (lockChapter) {
                    // A false return from writeFile is turned into an exception, so the caller's
                    // loop sees the failure.
                    if (!FILE.writeFile(drmJsonObj.toString().getBytes(), path_name)) {
                        throw new java.io.IOException("write failed: " + path_name);
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(e);
            LOG.E("DRM_PACK", "writeDrmFile");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void markRunning() {
        super.markRunning();

        // When Device.d() returns -1, the task fails at once and no request is sent.
        if (Device.d() == -1) {
            lockAndNotifyFailure();
            return;
        }

        final long startTime = System.currentTimeMillis();

        String url = URL.URL_DRM_PACK_TOKEN_DOWNLOAD;
        Map<String, String> params = buildParams();
        HttpEventListener2 pHttpEventListener2 = new HttpEventListener2() {
            @Override
            public void onHttpEvent(int event, Object obj) {
                switch (event) {
                    case 0:
                        // Event 0 is treated as a failed request, and obj, when present, is logged
                        // as text.
                        LOG.E("DRM_PACK", obj == null ? "" : (String) obj);
                        lockAndNotifyFailure();
                        break;
                    case 5:
                        // Event 5 carries the reply text. Success needs the code to be 0 and every
                        // chapter file to be written. Any other event is ignored.
                        Boolean suc = parseTokenBody((String) obj);
                        if (suc) {
                            lockAndNotifySuccess();
                            SensorsAnalytics.trackDownloadDrm(String.valueOf(bookId),chapterIds,System.currentTimeMillis() - startTime, false);
                        }
                        else {
                            lockAndNotifyFailure();
                        }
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

    @Override
    public int getType() {
        // Tasks are grouped by book id.
        return bookId;
    }

    @Override
    public String getKey() {
        // The key joins book id and the chapter id string, e.g. bookId 12 and "3,4" give
        // "DrmPackTokenTask_12_DRM_3,4".
        return "DrmPackTokenTask_" + bookId + "_DRM_" + chapterIds;
    }

}
