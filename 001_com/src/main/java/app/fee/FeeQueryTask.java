/*
 * Runs one fee query for a DownloadTask2 and reports the result to ClubFeeHelper under the task's
 * key. run() first tries a cached album asset for single tasks other than buy, live and preview
 * ones, otherwise it posts the query asynchronously. The HTTP listener passes the reply to
 * handleFeeResponse, which parses it into a ClubFeeBean and then succeeds, fails or cancels the
 * task, sends the user to login, or fetches a purchase page through requestPurchaseUrl. The task's
 * cancelled flag is read at both ends, and its preview flag is written from the reply.
 */
package app.fee;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.AlbumCache;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ClubFeeBean;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.audio.AlbumDownloadManager;
import app.jalmefen.AccountInfo;
import app.util5.ResponseParser;
import audioplay.PlayConstants;
import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询音频付费状态
 */
public class FeeQueryTask implements Runnable {
    public DownloadTask2 task;

    public static final String FROM_SINGLE = "single";
    public static final String FROM_BATCH = "batch";

    public static final int SOURCE_DEFAULT = 1;

    public static final int FEE_NORMAL = 0;
    public static final int FEE_PREVIEW = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public FeeQueryTask(DownloadTask2 task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        // A null or cancelled task ends here with no callback to ClubFeeHelper.
        if (task == null || task.cancelled) {
            return;
        }

        // Buy, live and preview tasks and all batches always go to the network; other single tasks
        // reuse a valid cached asset for their first chapter and skip the request.
        if (!task.batch && task.taskType != DownloadTask2.ACTION_BUY
                && task.taskType != DownloadTask2.ACTION_PLAY_LIVE
                && task.taskType != DownloadTask2.ACTION_PLAY_PREVIEW) {
            AlbumCache manager = AlbumDownloadManager.getInstance().getFileManager(task.source);
            AlbumAssetBean assetBean = manager.getAlbumAsset(task.albumId, task.firstChapterId());
            if (assetBean != null && assetBean.isValid()) {
                ClubFeeHelper.getInstance().succeedTaskDefault(task.taskKey, assetBean.mUrl,
                        assetBean.mToken, assetBean.mTokenType, false, null, assetBean.mQuality);
                return;
            }
        }

        HttpChannel httpChannel = new HttpChannel();
        // Event 0 fails the task with a network error and event 5 hands the body to
        // handleFeeResponse; other events are ignored, so the task gets no callback from here.
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object data) {
                if (eventType == 0) {
                    ClubFeeHelper.getInstance().failTask(getTask(FeeQueryTask.this).taskKey,
                            new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
                } else if (eventType == 5) {
                    PlayConstants.parseTime("fee query success");
                    handleResponse(FeeQueryTask.this, getTask(FeeQueryTask.this), (String) data);
                }
            }
        });

        // Auto-buy follows the account setting for this album, but cache tasks never send it: the
        // value is zeroed here and the parameter is left off below.
        int autoBuy = AccountInfo.isAutoBuy(task.albumId) ? 1 : 0;
        if (task.taskType == DownloadTask2.ACTION_CACHE) {
            autoBuy = 0;
        }

        // Task identity travels in the query string (reqType=source, id=albumId, action=taskKey);
        // the chapter list goes in the POST body.
        StringBuilder url = new StringBuilder();
        url.append(URL.appendURLParam(URL.getVoiceBatchFeeUrl(task.source)));
        url.append("&reqType=");
        url.append(task.source);
        url.append("&id=");
        url.append(task.albumId);
        url.append("&action=");
        url.append(task.taskKey);
        url.append("&fromType=");

        // 批量缓存时使用batch, 其他情况使用当前值
        url.append(task.batch ? FROM_BATCH : TextUtils.isEmpty(task.fromType) ? FROM_SINGLE : task.fromType);

        url.append("&plug=");
        url.append(PluginManager.getBookStoreVersion());

        if (task.taskType != DownloadTask2.ACTION_CACHE) {
            url.append("&autoBuy=");
            url.append(autoBuy);
        }
        // Arguments bind by position: batch fills freshOrderByChapterId, so batch bodies carry
        // only programId; task.quality fills feeChapterId and FEE_NORMAL (0) fills quality.
        String urlParams = UrlParamBuilder.buildParamUrl(task.source, task.albumId, task.chapterIds, task.batch, task.quality, FEE_NORMAL);
        byte[] postData = urlParams.getBytes();
        httpChannel.postRawAsync(url.toString(), postData);
    }

    public static DownloadTask2 getTask(FeeQueryTask task) {
        return task.task;
    }

    public static void handleResponse(FeeQueryTask task, DownloadTask2 downloadTask, String response) {
        task.handleFeeResponse(downloadTask, response);
    }

    /**
     * The preview flag is set from isPreview "Y" before the cancelled check, so a cancelled task
     * still records it.
     */
    public final void handleFeeResponse(final DownloadTask2 task, final String fee) {
        try {
            ClubFeeBean clubFeeBean = ResponseParser.parseObject(fee, ClubFeeBean.class);
            if (clubFeeBean != null && task != null) {
                task.preview = "Y".equals(clubFeeBean.isPreview);
            }

            if (task.cancelled) {
                return;
            }

            // Live 播放的监听器先自行处理费用结果
            if (task.listener instanceof BaseFeeListener && task.taskType == DownloadTask2.ACTION_PLAY_LIVE) {
                // checkFee returning true means the listener has handled the reply; otherwise a
                // valid cached asset is reported as success, and without one the reply is handled
                // like any other.
                if (((BaseFeeListener) task.listener).checkFee(clubFeeBean)) {
                    return;
                }

                AlbumCache manager = AlbumDownloadManager.getInstance().getFileManager(
                        task.source);
                AlbumAssetBean assetBean = manager.getAlbumAsset(task.albumId, task.firstChapterId());
                if (assetBean != null && assetBean.isValid()) {
                    ClubFeeHelper.getInstance().succeedTask(task.taskKey, assetBean.mUrl,
                            assetBean.mToken, assetBean.mTokenType, false, null, true, assetBean.mStatus, assetBean.mQuality);
                    return;
                }
            }

            // Status 3: serial, preview and trial play tasks are cancelled quietly, while any
            // other type fetches the purchase page.
            if (clubFeeBean.mStatus == 3) {
                if (task.taskType == DownloadTask2.ACTION_PLAY_SERIAL
                        || task.taskType == DownloadTask2.ACTION_PLAY_PREVIEW
                        || task.taskType == DownloadTask2.ACTION_PLAY_TRIAL) {
                    ClubFeeHelper.getInstance().cancelTask(task.taskKey);
                } else {
                    requestPurchaseUrl(task, clubFeeBean);
                }
            } else {
                // Buy keys succeed with empty url, token and type, passing on only the quality
                // flag.
                if (task.taskKey.contains("buy")) {
                    ClubFeeHelper.getInstance().succeedTaskDefault(task.taskKey, "", "", "", true, null, clubFeeBean.mDownloadInfo.isHighQuality);
                } else {
                    AlbumAssetBean assetBean = new AlbumAssetBean();
                    assetBean.mAlbumId = task.albumId;
                    assetBean.mAudioId = task.firstChapterId();
                    assetBean.mType = task.source;
                    assetBean.mToken = clubFeeBean.mDownloadInfo.mToken;
                    assetBean.mUrl = clubFeeBean.mDownloadInfo.mDownloadUrl;
                    assetBean.mQuality = clubFeeBean.mDownloadInfo.isHighQuality;
                    assetBean.mStatus = clubFeeBean.mStatus;
                    assetBean.mTokenType = clubFeeBean.mDownloadInfo.mType;
                    assetBean.mVipCode = clubFeeBean.mDownloadInfo.mVipCode;
                    assetBean.mDrmStatus = clubFeeBean.mDownloadInfo.mDrmStatus;

                    // Batch results are reported straight away, without the validity check or
                    // caching used for single tasks.
                    if (task.batch) {
                        ClubFeeHelper.getInstance().succeedTaskDefault(task.taskKey, clubFeeBean.mDownloadInfo.mDownloadUrl,
                                clubFeeBean.mDownloadInfo.mToken, assetBean.mTokenType, false, null, assetBean.mQuality);
                    } else {
                        if (!assetBean.isValid()) {
                            ClubFeeHelper.getInstance().failTask(task.taskKey, new Exception("数据缺失关键属性"));
                        } else {
                            // Saving before reporting success puts the asset in the AlbumCache
                            // that run() consults, so a later single query for this chapter can
                            // skip the network.
                            AlbumDownloadManager.getInstance().getFileManager(task.source).saveAlbumAsset(assetBean);
                            ClubFeeHelper.getInstance().succeedTask(task.taskKey, clubFeeBean.mDownloadInfo.mDownloadUrl,
                                    clubFeeBean.mDownloadInfo.mToken, assetBean.mTokenType, false, null, false, assetBean.mStatus, assetBean.mQuality);
                        }
                    }
                }
            }

        } catch (JSONCodeException ce) {
            // Live 播放时从响应体中取预览信息交给监听器处理
            if (task.listener instanceof BaseFeeListener && task.taskType == DownloadTask2.ACTION_PLAY_LIVE) {
                // The substitute bean is forced to status 3; if the body object is missing or
                // unreadable, the error is logged and the listener gets the bean with only that
                // status.
                ClubFeeBean clubFeeBean = new ClubFeeBean();
                clubFeeBean.mStatus = 3;
                try {
                    JSONObject elelement = new JSONObject(fee).optJSONObject("body");
                    clubFeeBean.preAudioUrl = elelement.optString("preAudioUrl");
                    clubFeeBean.isPreview = elelement.optString("isPreview");
                    clubFeeBean.audioDuration = elelement.optInt("audioDuration");
                    clubFeeBean.preAudioDuration = elelement.optInt("preAudioDuration");
                } catch (Exception e) {
                    LOG.e(e);
                }

                if (((BaseFeeListener) task.listener).checkFee(clubFeeBean)) {
                    return;
                }

                AlbumCache manager = AlbumDownloadManager.getInstance().getFileManager(
                        task.source);
                AlbumAssetBean assetBean = manager.getAlbumAsset(task.albumId, task.firstChapterId());
                if (assetBean != null && assetBean.isValid()) {
                    ClubFeeHelper.getInstance().succeedTaskDefault(task.taskKey, assetBean.mUrl,
                            assetBean.mToken, assetBean.mTokenType, false, null, assetBean.mQuality);
                    return;
                }
            }

            LOG.e(ce);
            // Code 50000 sends non-serial, non-preview, non-trial tasks to login with no further
            // callback; those three play types fall through and are cancelled.
            if (ce.mCode == 50000) {
                if (task.taskType != DownloadTask2.ACTION_PLAY_SERIAL
                        && task.taskType != DownloadTask2.ACTION_PLAY_PREVIEW
                        && task.taskType != DownloadTask2.ACTION_PLAY_TRIAL) {
                    ClubFeeHelper.getInstance().jumpToLogin(task);
                    return; // 跳转登录页，不需要失败回调
                }
            }

            // Code 50314 also shows the server message before the cancel below, which every other
            // code reaches too.
            if (ce.mCode == 50314) {
                APP.showToast(ce.getMessage());
            }

            ClubFeeHelper.getInstance().cancelTask(task.taskKey);
        } catch (JSONException e) {
            LOG.e(e);
            ClubFeeHelper.getInstance().failTask(task.taskKey, e);
        }
    }

    /**
     * Fetches the order page named in the reply's order info; a network error fails the task, and
     * a returned body is passed with the url to jumpToOrder.
     */
    public final void requestPurchaseUrl(final DownloadTask2 task, ClubFeeBean clubFeeBean) {
        // The order url gets the common parameters appended without a signature.
        final String url = URL.appendURLParamNoSign(clubFeeBean.mOrderInfo.mUrl);

        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object data) {
                if (eventType == 0) {
                    ClubFeeHelper.getInstance().failTask(task.taskKey,
                            new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
                } else if (eventType == 5) {
                    ClubFeeHelper.getInstance().jumpToOrder(task, url, (String) data);
                }
            }
        });

        httpChannel.getStringSync(url);
    }

}
