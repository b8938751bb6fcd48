/*
 * Requests a chapter package and turns the response, read from the inherited redirectUrl, into an
 * IxbeBexFeeInfo result. lockAndNotifySuccess is overridden to parse the response before
 * reporting: type one fills the given feeInfo in place, and types two and three build a new one
 * from the DownLoadInfo field. A format error or a rejected status is reported as failure instead
 * of success.
 */
package app.ixbebex;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import app.core.StringResources;
import app.util2.StringUtil;

/**
 * 章节包请求
 */
public final class IxbeBexFeeTask extends FeeTask {
    /**
     * Chooses how the response is parsed. Type one, and types two and three of
     * IxbeBexDownloadTask, have different formats, and any other value is ignored.
     */
    public int requestType;
    public IxbeBexFeeInfo feeInfo;

    public IxbeBexFeeTask(String requestURL, int requestType,
                           IxbeBexFeeInfo feeInfo) {
        super(requestURL);
        this.requestType = requestType;
        this.feeInfo = feeInfo;
    }

    @Override
    public final String getKey() {
        // The prefix makes the key differ from the parent FeeTask key for the same URL.
        return "IxbeBexFeeTask_" + super.getKey();
    }

    @Override
    public void lockAndNotifySuccess() {
        try {
            if (requestType == IxbeBexDownloadTask.TYPE_THREE || requestType == IxbeBexDownloadTask.TYPE_TWO) {
                // For types two and three, redirectUrl holds a JSON body. Result must be
                // "ixbeBexDownload", Data must be present, and Charging.status must be 0 or -1.
                JSONObject result = new JSONObject(redirectUrl);
                String descript = result.optString("Result");
                String data = result.optString("Data");
                if (StringUtil.isEmpty(descript) || StringUtil.isEmpty(data)) {
                    lockAndNotifyFailure();
                    return;
                }
                if (!descript.equalsIgnoreCase("ixbeBexDownload")) {
                    lockAndNotifyFailure();
                    return;
                }

                JSONObject dataObject = new JSONObject(data);
                JSONObject chargInfo = dataObject.optJSONObject("Charging");
                if (chargInfo != null) {
                    // A missing status defaults to -1000 and so fails; only 0 and -1 are accepted.
                    int scrStatus = chargInfo.optInt("status", -1000);
                    if (scrStatus == 0 || scrStatus == -1) {

                        // The toast and message 601 are sent before DownLoadInfo is checked, so
                        // they appear even when that field is empty and the task then fails.
                        APP.showToast(StringResources.packAcceptSuccess);
                        APP.sendEmptyMessage(601);
                        String down = dataObject.optString("DownLoadInfo");
                        if (!StringUtil.isEmpty(down)) {
                            // The listener receives a new IxbeBexFeeInfo parsed from DownLoadInfo,
                            // not the feeInfo passed to the constructor.
                            IxbeBexFeeInfo result1 = JSON.parseObject(down, IxbeBexFeeInfo.class);
                            markSucceeded();
                            notifyResult(true, result1);
                        } else {
                            lockAndNotifyFailure();
                        }
                    } else {
                        lockAndNotifyFailure();
                    }
                } else {
                    lockAndNotifyFailure();
                }
            } else if (requestType == IxbeBexDownloadTask.TYPE_ONE) {
                JSONObject result = new JSONObject(redirectUrl);
                int code = result.optInt("code", -1);
                JSONObject json = result.optJSONObject("body");
                // If body is absent, json is null and this call throws, which the catch turns into
                // a failure.
                int maxChapId = json.optInt("maxChapId", 0);
                String fileName = json.optString("fileName", "");
                int type = json.optInt("type", -1);
                String downloadURL = json.optString("downUrl");
                // code must be 0 and type must not be 0. Both default to -1, so a missing code
                // fails and a missing type passes.
                if (code != 0 || type == 0) {
                    lockAndNotifyFailure();
                } else {
                    String assetInfo = json.optString("assetInfo");
                    // The constructor's feeInfo is updated in place and returned, so the caller's
                    // object gets the new name, URL, maxChapId as endIndex, and asset info.
                    feeInfo.bookName = fileName;
                    feeInfo.downloadURL = downloadURL;
                    feeInfo.endIndex = maxChapId;
                    feeInfo.assetInfo = assetInfo;
                    markSucceeded();
                    notifyResult(true, this.feeInfo);
                }
            }
        } catch (Exception e) {
            // Any exception is reported to the crash handler, logged, and turned into a failure.
            CrashHandler.throwCustomCrash(e);
            LOG.e(e);
            lockAndNotifyFailure();
        }
    }

    @Override
    public int getType() {
        return super.getType();
    }

}
