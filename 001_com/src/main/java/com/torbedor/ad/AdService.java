/*
 * Runs as a sticky started service that handles three intent actions: downloading a resource file,
 * fetching and saving an ad schedule, and posting a log with retries. Each network request raises
 * pendingCount before it starts, and its listener lowers it on event 0 or 5 (0 or 7 for
 * downloads), so the count tracks requests in flight. A handler message fires every 30 seconds
 * and, once the count is zero or less, stops the service and ends the process; otherwise it
 * re-arms itself. Downloads run one at a time and are keyed by their temporary path in
 * pendingUrls, so the same file is not fetched twice.
 */
package com.torbedor.ad;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.net.BaseHttpRequest;

import common.ActivityHelper;
import common.CodecUtil;
import common.CommonUtils;
import common.ReserveAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.NetRequest;
import net.jalvovia.DeviceInfo2;
import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class AdService extends Service {

    public static final int MSG_TIMEOUT = 10000;
    public static final int TIMEOUT_MS = 30000; // 30 seconds
    public static final int DEFAULT_MAX_RETRY = 3;
    // 保证单线程顺序下载资源的处理
    public ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    public DeviceInfo2 networkChecker;
    public Handler timeoutHandler;
    // if all resources are download and reported, quit the service
    public int pendingCount;
    /**
     * Holds the temporary paths of downloads in flight. DownloadTask2 adds a path when it starts
     * its request, and DownloadCallback removes it on event 0 or 7.
     */
    public List<String> pendingUrls = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk();
        createNetworkChecker();
        createHandler();
        // This needs timeoutHandler from the line above. The first idle check runs 30 seconds
        // after creation.
        scheduleTimeout();
        ReserveAdapter.log("LOG", "AdService create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.torbedor.ad.download.resource")) {
                    downloadResource(intent);
                } else if (action.equals("com.torbedor.ad.update.adschedule")) {
                    updateSchedule(intent);
                } else if (action.equals("com.torbedor.ad.report.log")) {
                    reportLog(intent);
                }
            }
        }
        // START_STICKY lets the system restart the service after it is killed, so this method can
        // receive a null intent, which the check above ignores.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void initSdk() {
        ActivityHelper.init(this);
    }

    public final void createNetworkChecker() {
        networkChecker = new DeviceInfo2() {
            @Override
            public int getDeviceType() {
                // A value of -1 from this check makes reportLog drop the report without sending
                // any request.
                return CommonUtils.getNetworkType(getApplicationContext());
            }
        };
    }

    public final synchronized void incrementCounter() {
        pendingCount++;
    }

    public final synchronized void decrementCounter() {
        pendingCount--;
    }

    public final synchronized void addPendingUrl(String url) {
        pendingUrls.add(url);
    }

    public final synchronized void removePendingUrl(String url) {
        pendingUrls.remove(url);
    }

    public final synchronized boolean containsPendingUrl(String url) {
        return pendingUrls.contains(url);
    }

    public final void createHandler() {
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIMEOUT) {
                    // With no requests in flight, the service stops and System.exit ends the whole
                    // process.
                    if (pendingCount <= 0) {
                        stopSelf();
                        System.exit(0);
                    } else {
                        // Work is still pending, so the handler checks again in another 30 seconds
                        // and keeps looping until the count drains.
                        scheduleTimeout();
                    }
                }
            }
        };
    }

    public final void scheduleTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    public final void downloadResource(Intent intent) {
        // The type extra defaults to 0 and, together with the URL, selects the local file path.
        int position = intent.getIntExtra("type", 0);
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) return;

        String path = CommonUtils.getResourcePath(url, position);
        String tmpPath = path + ".tmp";
        // This skips URLs whose download is already in flight or whose final file already exists.
        // DownloadTask2 repeats both checks when it runs, because an earlier queued task may have
        // started the same file in the meantime.
        if (!containsPendingUrl(tmpPath)) {
            if (!new File(path).exists()) {
                downloadExecutor.execute(new DownloadTask2(this, tmpPath, path, url));
            }
        }
    }

    public final void reportLog(Intent intent) {
        int maxRetry = intent.getIntExtra("max_retry", DEFAULT_MAX_RETRY);
        String url = intent.getStringExtra("url");
        byte[] data = intent.getByteArrayExtra("data");
        // The report is dropped without any attempt when the URL is empty or the network check
        // returns -1.
        if (TextUtils.isEmpty(url) || networkChecker.getDeviceType() == -1) {
            return;
        }

        reportWithRetry(url, data, maxRetry);
    }

    public final void updateSchedule(Intent intent) {
        String url = intent.getStringExtra("url");
        byte[] data = intent.getByteArrayExtra("data");
        if (TextUtils.isEmpty(url)) return;

        // The path is computed once and captured by the listener, so both the direct response and
        // a route 1 follow-up write to the same file.
        final String scheduleFile = CommonUtils.getScheduleFilePath(getApplicationContext());
        BaseHttpRequest request = new NetRequest(networkChecker);
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int what, Object object) {
                switch (what) {
                    case 0:
                        decrementCounter();
                        break;
                    case 5:
                        String response = (String) object;
                        handleResponse(response, scheduleFile);
                        decrementCounter();
                        break;
                }
            }
        });
        // The count is raised before postRaw, so the idle check cannot end the process while this
        // request runs.
        incrementCounter();
        request.postRaw(url, data);
    }

    /**
     * tryCount bounds the number of attempts. With 3, an event 0 on every try leads to attempts
     * with 3, 2 and 1, and the call with 0 sends nothing.
     */
    public final void reportWithRetry(final String url, final byte[] data, final int tryCount) {
        if (tryCount > 0) {
            BaseHttpRequest request = new NetRequest(networkChecker);
            request.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest req, int what, Object object) {
                    switch (what) {
                        case 0:
                            // The retry starts before this attempt's decrement, so its increment
                            // keeps the count above zero between attempts.
                            reportWithRetry(url, data, tryCount - 1);
                            decrementCounter();
                            break;
                        case 5:
                            ReserveAdapter.log("LOG", "report log success");
                            decrementCounter();
                            break;
                    }
                }
            });
            incrementCounter();
            // The data decides the method: it sends a POST of the raw bytes when data is present,
            // and otherwise a GET of the URL.
            if (data != null) {
                request.postRaw(url, data);
            } else {
                request.getString(url);
            }
        }
    }

    /**
     * Accepts only a JSON reply with code 0 and a body. Route 0 saves the whole reply as the
     * schedule, route 1 fetches the schedule from the URL in body.data, and any other route does
     * nothing. Parse errors, including missing keys, are swallowed by the catch.
     */
    public final void handleResponse(String response, final String scheduleFile) {
        if (TextUtils.isEmpty(response)) return;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code != 0) {
                return;
            }
            JSONObject body = jsonObject.getJSONObject("body");
            if (body == null) return;
            int route = body.getInt("route");
            ReserveAdapter.log("LOG", "route:" + route);
            if (route == 0) {
                saveSchedule(response, scheduleFile);
            } else if (route == 1) {
                String data = body.getString("data");
                if (TextUtils.isEmpty(data)) return;

                // This follow-up request raises pendingCount, so the idle timeout waits for it.
                BaseHttpRequest request = new NetRequest(networkChecker);
                request.setListener(new HttpEventListener() {
                    @Override
                    public void onHttpEvent(BaseHttpRequest req, int what, Object object) {
                        switch (what) {
                            case 0:
                                decrementCounter();
                                break;
                            case 5:
                                String response = (String) object;
                                saveSchedule(response, scheduleFile);
                                decrementCounter();
                                break;
                        }
                    }
                });
                incrementCounter();
                request.getString(data);
            }
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Writes the text as UTF-8 to filePath, then broadcasts the schedule-updated action. If the
     * write throws, the broadcast is skipped.
     */
    public final void saveSchedule(String newSchedule, String filePath) {
        try {
            ReserveAdapter.logData("LOG", "newSchedule:" + newSchedule);
            CodecUtil.writeFile(newSchedule.getBytes("utf-8"), filePath);
            Intent intent = new Intent("com.torbedor.ad.schedule.updated");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
