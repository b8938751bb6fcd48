/*
 * Keeps the bookshelf's daily sign-in state, its rotating list of digest cards and the
 * reading-time summary in one process-wide singleton, and reports clicks and exposures for them.
 * Network replies and cached bodies arrive off the main thread and replace the shared fields. The
 * digest list is replaced under a ReentrantLock. Integer state codes are then posted through a
 * main-thread handler to a weakly held ReadTimeCallback view. Shared preferences keep the
 * displayed digest position, the last digest request day and time, and the sign button and tip
 * cache across restarts, while the database holds one sign record per user and day. The
 * minute-tick and network-change receiver exists only between init and release, and release also
 * drops the singleton.
 */
package com.torbedor.iReader.sign;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.bookshelf.view.ReadTimeCallback;
import app.bookshelf.view.ReadTimeInfo2;
import app.bookshelf.view.ReadTimeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BlockRes;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.autodownload.AutoDownloadManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import net.jalvovia.CacheChecker;
import net.jalvovia.HttpEventListener;

import app.stat.EventTracker;

import app.bookshelf.PriceRemindManager;

import app.util2.StringUtil;

import account.AccountAuthBase;

import dorrinex.UrlParams;

public class SignController {
    public static final String TAG = "SignController";
    public static final String KEY_SHOW_SIGN_DATE = "showSignDate";
    public static final String PK_PARAM = "&pk=client_ShfDe_Punch";
    public static final String KEY_SHELF_READ_DATE = "shelfReadDate";
    public static final String KEY_DEFAULT_BOOK_DIGEST = "default_bookdigest";

    public static final String KEY_SHELF_READ_TIME = "shelfReadTime";
    public static final String KEY_SHELF_LISTEN_TIME = "shelfListenTime";
    public static final String KEY_SHELF_TOTAL_TIME = "shelfTotalTime";

    /**
     * Today's sign record; it may be null until a reply or database read fills it, and it is
     * cleared on the midnight reset and by resetSignState.
     */
    public SignData signData;
    /**
     * Last parsed reading-time summary, written both by cached bodies and by fresh replies in
     * requestDigestReadTime.
     */
    public ReadTimeInfo2 recResult;
    /**
     * Weak so the controller, which outlives pages, does not keep the shelf view alive; every use
     * checks both the reference and its target for null.
     */
    public WeakReference<ReadTimeCallback> shelfViewRef;
    public BroadcastReceiver timeTickReceiver;
    public Handler handler;
    /**
     * Guards digestList and currentDigest; it is reentrant because setCurrentDigest and
     * peekCurrentDigest are called while the cache validator already holds it.
     */
    public ReentrantLock lock = new ReentrantLock();
    /**
     * Lags behind savedDigestIndex after advanceDigestIndex; fetchCurrentDigest copies the saved
     * value back when they differ.
     */
    public volatile int digestIndex = 0; // digestList中当前显示的索引
    public volatile int savedDigestIndex = 0; //只写入SP的索引
    public DigestData currentDigest;
    public DigestData lastDigest;
    public List<DigestData> digestList;
    /**
     * Set to true after the first fetchCurrentDigest and after any digest reply or network error;
     * nothing in this class sets it back to false.
     */
    public boolean digestLoaded;
    public long lastRewardTipTime;
    /**
     * Set at the start of every requestBookDigest call, even when the request is then skipped
     * because head recommend is off.
     */
    public boolean digestRequested;
    /**
     * Selects the base URL in buildSignUrl: true while today's sign is not yet known to be done,
     * false once a refresh or forced sign request starts.
     */
    public boolean signPending = false;
    /**
     * Lets only one requestRecBookDesc call be in flight; every outcome branch of its listener
     * clears it.
     */
    public boolean signRequesting;
    /**
     * While true, needsRefresh reports true and advanceDigestIndex does nothing.
     */
    public boolean suspended;

    /**
     * Read once from preferences when the singleton is built; setHeadRecommendEnabled changes only
     * this in-memory copy.
     */
    public boolean headRecommendEnabled = SPHelper.getInstance().getBoolean("bksh_head_recommend_switch", true);

    /**
     * Cleared by release so the next getInstance builds a fresh controller with a new handler and
     * re-read preferences.
     */
    public static SignController instance;

    /**
     * Double-checked creation: the unsynchronized null check avoids locking on later calls, and
     * the second check inside the class lock stops two threads both creating an instance.
     */
    public static SignController getInstance() {
        if (instance == null) {
            synchronized (SignController.class) {
                if (instance == null) {
                    instance = new SignController();
                }
            }
        }
        return instance;
    }


    /**
     * Restores the saved digest position; on a new calendar day it also clears the calendar-shown
     * flag and zeroes both indexes in memory only, leaving the stored number until
     * advanceDigestIndex writes again.
     */
    public SignController() {
        handler = new Handler(Looper.getMainLooper());
        savedDigestIndex = SPHelper.getInstance().getInt("KEY_DIGEST_SHOW_NUMBER", 0);
        digestIndex = savedDigestIndex;

        if (isNewDay()) {
            SPHelper.getInstance().setBoolean("calendar_show", false);
            resetIndexes();
        }
    }

    /**
     * True when the index on screen differs from the saved one or rotation is suspended, which
     * makes fetchCurrentDigest resynchronise to the saved index.
     */
    public boolean needsRefresh() {
        return digestIndex != savedDigestIndex || suspended;
    }

    public boolean canRequestDigest() {
        return !digestRequested;
    }

    /**
     * Compares today's yyyyMMdd string with the day stored by saveLastRequestDay; the stored day
     * is written only after a non-empty digest reply, so a first run or failed requests keep this
     * true.
     */
    public final boolean isNewDay() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String lastDate = SPHelper.getInstance().getString("KEY_LAST_REQUEST_DAY", "");
        return !today.equals(lastDate);
    }

    public boolean isRecommendEnabled() {
        String today = SignUtil.getTodayDate();

        return headRecommendEnabled;
    }

    /**
     * Two hours is 7,200,000 ms; with no stored time the default 0 makes this true, so a
     * never-loaded digest always counts as stale.
     */
    public final boolean isDigestRequestExpired() {
        long lastTime = SPHelper.getInstance().getLong("KEY_LAST_REQUEST_DIGEST_TIME", 0);
        long twoHours = 1000L * 60 * 60 * 2;
        return System.currentTimeMillis() - lastTime > twoHours;
    }

    /**
     * Posts to the main looper so callers on network or pool threads can update the view; the view
     * reference is checked when the runnable runs, not when it is posted.
     */
    public final void notifyListener(final int state) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shelfViewRef == null || shelfViewRef.get() == null) {
                    return;
                }
                shelfViewRef.get().setState(state);
            }
        });
    }

    public final void notifyRefresh() {
        notifyListener(1);
    }

    /**
     * Order matters: the digest and read-time requests are forced first, signPending is cleared so
     * buildSignUrl uses URL_BASE_PHP, and because signData was just nulled refreshSignIfNeeded
     * always requests a new sign when head recommend is on.
     */
    public void resetSignState() {
        signData = null;
        resetIndexes();
        refreshDigestAndRead();
        signPending = false;
        refreshSignIfNeeded();
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                showSignReminder();
            }
        });
    }

    /**
     * The popup event is logged only when the view exists but is not active; today's date is
     * stored as the reminder date even when no view is attached.
     */
    public final void showSignReminder() {
        if (shelfViewRef != null && shelfViewRef.get() != null) {
            if (!shelfViewRef.get().isActive()) {
                BEvent.event("bookRecAU_popup");
            }
            shelfViewRef.get().onTimeChanged();
        }
        SPHelperTemp.getInstance().setString(KEY_SHOW_SIGN_DATE, SignUtil.getTodayDate());
    }

    /**
     * Both requests are forced, so they pass 10 rather than 13 as the requestWithCache value.
     */
    public final void refreshDigestAndRead() {
        ReadTimeUtil.resetReadTime();
        boolean forceRefresh = true;

        requestBookDigest(forceRefresh);
        requestDigestReadTime(forceRefresh);
    }

    /**
     * Zeroes both indexes in memory only; the stored KEY_DIGEST_SHOW_NUMBER is left as it was.
     */
    public final void resetIndexes() {
        digestIndex = 0;
        savedDigestIndex = 0;
    }

    /**
     * Loads today's cached sign record for the current user, re-applies the button and tip cache
     * from preferences and may report the reward tip exposure before any network call. No sign
     * request is sent here; signPending only marks an unsigned or missing record so the next
     * request uses the web-root base URL. The digest is requested only for a valid account, and
     * read time is requested twice, once unforced and once forced.
     */
    public void init(Context context) {
        registerTimeReceiver(context);
        String today = SignUtil.getTodayDate();
        String userName = SignUtil.getCurrentUserName();
        SignData cached = DBAdapter.getInstance().querySignData(userName, today);
        this.signData = cached;
        loadSignCache(cached);
        reportRewardTipExpose(cached);

        if (signData == null || !signData.is_signed) {
            signPending = true;
        }
        if (Account.getInstance().isValid()) {
            requestBookDigest(false);
        }
        requestDigestReadTime(false);
        requestDigestReadTime(true);
    }

    public void release(Context context) {
        unregisterTimeReceiver(context);
        instance = null;
    }

    /**
     * Re-reads the sign record after the user or day may have changed, then requests a fresh one
     * through the non-pending base URL if it is missing or not signed.
     */
    public void reloadSignData() {
        String today = SignUtil.getTodayDate();
        String userName = SignUtil.getCurrentUserName();
        signData = DBAdapter.getInstance().querySignData(userName, today);
        loadSignCache(signData);
        signPending = false;
        refreshSignIfNeeded();
    }

    /**
     * Mode 5 sends a single bookshelf-page click whose resource type switches between draw and
     * sign_in by signed state. Any other mode sends the legacy bookRecDe event with tg 0 or 1 plus
     * a digest-page click named after the server button text.
     */
    public void reportSignButtonClick() {
        int currentMode = FreeControl.getInstance().getCurrentMode();
        if (currentMode != 5) {
            String tg = "0";
            if (this.signData != null && this.signData.is_signed) {
                tg = "1";//已签到
            }
            ArrayMap<String, String> point = new ArrayMap<>();
            point.put("tg", tg);
            BEvent.event("bookRecDe", point);

            // 上报新版打点
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "digest");
            map.put("cli_res_type", "sign_in");
            map.put("cli_res_name", this.signData != null ? signData.buttonText : APP.getString(R.string.sign_unsigned));
            BEvent.clickEvent(map, true, null);
        } else {
            boolean signed = signData != null && signData.is_signed;
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "bookshelf");
            map.put("page_name", "书架页");
            map.put("page_key", "");
            map.put("cli_res_type", signed ? "draw" : "sign_in");
            map.put("cli_res_id", "");
            map.put("cli_res_name", signed ? "领福利" : "签到");
            map.put("cli_res_pos", "");
            map.put("block_type", "sign_in");
            map.put("block_id", "");
            map.put("block_name", "签到模块");
            map.put("block_pos", "");
            BEvent.clickEvent(map, true, null);
        }
    }

    /**
     * Moves only the saved index forward, wrapping through nextIndex, and stores it; the index on
     * screen follows on the next fetchCurrentDigest because needsRefresh then reports a mismatch.
     * The mismatch check stops a second advance before that sync, so the saved index is never more
     * than one step ahead, e.g. list size 3 and both at 2 gives saved 0.
     */
    public void advanceDigestIndex() {
        if (suspended || FreeControl.getInstance().isCurrentFreeMode()) {
            return;
        }

        if (digestList == null) {
            return;
        }

        if (savedDigestIndex != digestIndex) {
            return;
        }

        savedDigestIndex = nextIndex(savedDigestIndex);

        SPHelper.getInstance().setInt("KEY_DIGEST_SHOW_NUMBER", savedDigestIndex);
    }

    /**
     * Chooses the digest to show under the lock. The saved index wins when the two indexes differ,
     * and an out-of-range index falls back to 0. A calendar item is skipped when the calendar has
     * already been shown, e.g. size 3, index 2 on a calendar item gives 3, which wraps to 0. It
     * then may force a new request and starts prefetching the next icon. With no list it returns a
     * default digest.
     */
    public DigestData fetchCurrentDigest() {
        try {
            lock.lock();
            if (needsRefresh()) {
                digestIndex = savedDigestIndex;
            }
            if (digestList != null && digestList.size() > 0) {
                if (digestIndex >= digestList.size()) {
                    resetIndexes();
                }
                currentDigest = digestList.get(digestIndex);
                if (currentDigest != null) {
                    if (currentDigest.mDataType == 1 && SPHelper.getInstance().getBoolean("calendar_show", false)) {
                        digestIndex++;
                        savedDigestIndex = digestIndex;
                        if (digestIndex >= digestList.size()) {
                            resetIndexes();
                        }
                        currentDigest = digestList.get(digestIndex);
                    }
                    // Only a non-calendar digest whose end time has passed, with the last
                    // successful request over two hours ago and before digestLoaded is first set,
                    // triggers a forced reload.
                    if (currentDigest.mDataType != 1 && ReadTimeUtil.isBeforeNow(currentDigest.mEndTime) && isDigestRequestExpired() && !digestLoaded) {
                        requestBookDigest(true);
                    }
                    prefetchDigestIcon();
                }

            }

            if (currentDigest == null) {
                currentDigest = SignUtil.createDefaultDigest();
            }
            return currentDigest;
        } finally {
            lock.unlock();
            // Set after unlocking, so the expiry check above can only fire on calls made before
            // any load or error has been recorded.
            digestLoaded = true;
        }

    }

    /**
     * Returns the following index, or 0 when the current one is the last or the list is null, e.g.
     * with size 3: 0 gives 1, 1 gives 2 and 2 gives 0.
     */
    public final int nextIndex(int curIdex) {
        int result = 0;

        if (digestList != null && curIdex < digestList.size() - 1) {
            result = curIdex + 1;
        }

        return result;
    }

    /**
     * A record younger than 24 hours (86,400,000 ms) counts as recent; an older non-zero record is
     * also cleared, while a missing record (time 0) just returns false.
     */
    public boolean hasRecentRecBook() {
        long time = SPHelperTemp.getInstance().getLong("sp_rec_book_time", 0);

        if (System.currentTimeMillis() - time < 1000 * 60 * 60 * 24) {
            return true;
        } else if (time != 0) {
            //说明已经过期了
            AutoDownloadManager.clearRecBookRecord();
        }
        return false;
    }

    /**
     * Returns null rather than throwing for an empty list or an index outside 0 to size minus 1.
     */
    public DigestData getDigestAt(int index) {
        try {
            lock.lock();
            DigestData value = null;

            if (digestList == null || digestList.size() <= 0) {
                return value;
            }

            if (index < 0 || index > digestList.size() - 1) {
                return value;
            }

            value = digestList.get(index);

            return value;
        } finally {
            lock.unlock();
        }
    }

    public DigestData peekCurrentDigest() {
        try {
            lock.lock();
            return currentDigest;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the first non-null item of type 0, or null when none exists.
     */
    public DigestData getBookDigest() {
        try {
            lock.lock();
            if (digestList != null && digestList.size() > 0) {
                for (int i = 0, count = digestList.size(); i < count; ++i) {
                    if (digestList.get(i) != null) {
                        if (digestList.get(i).mDataType == 0) {
                            return digestList.get(i);
                        }
                    }
                }
            }

            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same scan as getBookDigest but for the first item of type 1.
     */
    public DigestData getCalendarDigest() {
        try {
            lock.lock();
            if (digestList == null || digestList.isEmpty()) {
                return null;
            }

            for (int i = 0, count = digestList.size(); i < count; ++i) {
                if (digestList.get(i) != null) {
                    if (digestList.get(i).mDataType == 1) {
                        return digestList.get(i);
                    }
                }
            }

            return null;
        } finally {
            lock.unlock();
        }
    }

    public final void setCurrentDigest(DigestData data) {
        try {
            lock.lock();
            currentDigest = data;
        } finally {
            lock.unlock();
        }

    }

    /**
     * Downloads the icon of the item after the one now shown so it is cached before rotation. The
     * index is read when the runnable runs on the main thread, and only type-0 items with a
     * picture URL are fetched, to a path derived from a hash of that URL.
     */
    public final void prefetchDigestIcon() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = nextIndex(digestIndex);

                if (digestList == null) {
                    return;
                }

                if (index < 0 || index > digestList.size() - 1) {
                    return;
                }
                DigestData data = digestList.get(index);
                if (data == null) {
                    return;
                }

                if (data.mDataType == 0 && !StringUtil.isEmpty(data.mPic)) {
                    String savePath = FileDownloadConfig.getDownloadFullIconPathHashCode(data.mPic);
                    VolleyLoader.getInstance().get(data.mPic, savePath, null);
                }
            }
        });
    }

    /**
     * Never returns null: a missing record is replaced by a default one and kept, so later
     * isDefault checks in refreshAfterResume see it.
     */
    public SignData getSignData() {
        if (signData == null) {
            this.signData = SignUtil.createDefaultSignData();
        }

        return signData;
    }

    /**
     * Overlays the button fields and tips last stored by saveSignCache onto a record read from the
     * database, which does not carry them in this class's reads.
     */
    public final void loadSignCache(SignData data) {
        if (data == null) {
            return;
        }

        data.buttonIconUrl = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_ICON_URL", "");
        data.buttonText = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_TXT", "");
        data.buttonUrl = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_URL", "");

        SignUtil.parseTipList(data, SPHelper.getInstance().getString("KEY_SIGN_TIP", ""), SPHelper.getInstance().getString("KEY_SIGN_BUTTON", ""));
    }

    /**
     * Writes the button fields and the raw tip and button list strings under the keys
     * loadSignCache reads back.
     */
    public final void saveSignCache(SignData data) {
        if (data == null) {
            return;
        }

        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_ICON_URL", data.buttonIconUrl);
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_TXT", data.buttonText);
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_URL", data.buttonUrl);
        SPHelper.getInstance().setString("KEY_SIGN_TIP", data.tipListStr);
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON", data.btnListStr);
    }

    /**
     * The time tick arrives once a minute and drives the midnight check; the network-change action
     * refreshes missing data only when a cached network type is present.
     */
    public final void registerTimeReceiver(Context context) {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    scheduleMidnightReset();
                } else if ("com.torbedor.iReader.net.change".equals(action) && hasNetwork()) {
                    refreshAfterResume();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.torbedor.iReader.net.change");
        context.registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * Acts only on the tick whose fixed server-adjusted time reads 00:10. The reset is then
     * delayed by a random 0 to 600,000 ms, so it lands between 00:10 and 00:20. Because the
     * runnable is on the main handler it calls setState(7) directly instead of going through
     * notifyListener.
     */
    public final void scheduleMidnightReset() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DATE.getFixedTimeStamp());
        if (c.get(Calendar.HOUR_OF_DAY) != 0 || c.get(Calendar.MINUTE) != 10)
            return;
        // 0点10分时，随机延迟10分钟以内再重置签到和书摘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SignUtil.reportEvent("到第二天了");
                signData = null;
                setCurrentDigest(null);
                if (shelfViewRef != null && shelfViewRef.get() != null) {
                    shelfViewRef.get().setState(7);
                }
            }
        }, (long) (Math.random() * 10 * 60 * 1000));
    }

    /**
     * Unregistering a receiver that is not registered throws, so the error is logged instead of
     * propagating; the field still holds the old receiver afterwards.
     */
    public final void unregisterTimeReceiver(Context context) {
        if (timeTickReceiver != null) {
            try {
                context.unregisterReceiver(timeTickReceiver);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public final boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(Account.getInstance().getUserName());
    }

    /**
     * A cached type of -1 is treated as no network.
     */
    public final boolean hasNetwork() {
        int netType = DeviceInfor.getCachedNetType(APP.getAppContext());
        return netType != -1;
    }

    /**
     * Logged-in users open the server's button URL, or the free-mode or normal default when it is
     * empty, with common parameters and PK_PARAM appended. Others get the login screen for result
     * with request code 28672. The click is reported in both cases.
     */
    public void onSignButtonClick() {
        if (isUserLoggedIn()) {
            String url = null;
            if (signData != null && !TextUtils.isEmpty(signData.buttonUrl)) {
                url = signData.buttonUrl;
            }
            if (TextUtils.isEmpty(url)) {
                if (FreeControl.getInstance().isCurrentFreeMode()) {
                    url = URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT;
                } else {
                    url = URL.URL_SIGN_JUMP_DEFAULT;
                }
            }

            url = URL.appendURLParam(url) + PK_PARAM;

            Online.startURL(url, "");
        } else {
            Activity activity = APP.getCurrActivity();
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            loginIntent.putExtra("LauncherBy", LauncherByType.Person);
            activity.startActivityForResult(loginIntent, 28672);
            Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
        }

        reportSignButtonClick();
    }

    /**
     * Unforced requests on a day that already had a successful reply pass 13 to requestWithCache;
     * forced or first-of-day requests pass 10. The cached body, if any, is offered to the
     * validator first, which installs its list and may chain a forced request when that cached
     * book digest has expired. The signed URL is built on a new thread because signParams fills
     * the sign and timestamp entries.
     */
    public void requestBookDigest(boolean force) {
        digestRequested = true;
        int ttl = 10;
        if (!force && !isNewDay()) {
            ttl = 13;
        }

        if (headRecommendEnabled) {
            final HttpChannel c = new HttpChannel();
            c.setListener(new SignRequestListener(SignRequestListener.TYPE_DIGEST));
            SignUtil.reportEvent("开始获取书摘");
            final int timeoutValue = ttl;
            c.setCacheValidator(new CacheChecker() {
                @Override
                public boolean isCacheAvailable(String httpCacheResult) {
                    // Replaces the list under the lock, so readers that hold the lock never see
                    // it change mid-read.
                    lock.lock();
                    try {
                        digestList = DigestData.parseBookDigestList(httpCacheResult);
                        if (digestList != null && digestList.size() > 0 && digestIndex < digestList.size()) {
                            setCurrentDigest(digestList.get(digestIndex));
                        }
                    } finally {
                        lock.unlock();
                    }
                    // A cached body with no current digest or no type-0 book digest is rejected by
                    // returning false.
                    if (peekCurrentDigest() == null) {
                        return false;
                    }
                    DigestData data = getBookDigest();
                    if (data == null) {
                        return false;
                    }
                    if (ReadTimeUtil.isBeforeNow(data.mEndTime) && isDigestRequestExpired()) {
                        requestBookDigest(true);
                    } else {
                        notifyRefresh();
                    }
                    return true;
                }
            });
            new Thread(new Runnable() {

                @Override
                public void run() {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("usr", Account.getInstance().getUserName());
                    AccountAuthBase.signParams(map);
                    String digestUrl = URL.URL_BOOKSHELF_REC_DIGEST;
                    digestUrl = URL.appendURLParam(digestUrl);
                    digestUrl += "&sign=" + map.get("sign") + "&timestamp=" + map.get("timestamp");
                    c.requestWithCache(digestUrl, timeoutValue, 1);
                }
            }, "requestBookDigest").start();
        }

    }

    /**
     * Only one request runs at a time; later calls return until the flag is cleared. The flag is
     * cleared on a network error (event 0), on a failed or unparseable reply, and on a successful
     * body. Callbacks always run on the main handler.
     */
    public void requestRecBookDesc(int bookId, int sFree, SignCallback callback) {
        if (signRequesting) {
            return;
        }
        signRequesting = true;

        HttpChannel c = new HttpChannel();
        c.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object param) {
                try {
                    switch (eventType) {
                        // Event 0 is a network error: the caller gets onFinished and the in-flight
                        // flag is released.
                        case 0:
                            notifySignCallback(callback);
                            signRequesting = false;
                            break;
                        // Event 5 carries the reply text; a non-zero code or missing body also
                        // ends with onFinished, while success delivers only onDataReady.
                        case 5:
                            org.json.JSONObject response = new org.json.JSONObject((String) param);
                            if (response.optInt("code") != 0) {
                                signRequesting = false;
                                notifySignCallback(callback);
                                return;
                            }
                            org.json.JSONObject body = response.optJSONObject("body");
                            if (body == null) {
                                signRequesting = false;
                                notifySignCallback(callback);
                                return;
                            }

                            final String description = body.optString("des");
                            final String data = body.optString("encStr");

                            if (callback != null && handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onDataReady(description, data);
                                        }
                                    }
                                });
                            }
                            signRequesting = false;
                            break;
                    }
                } catch (Exception e) {
                    signRequesting = false;
                    notifySignCallback(callback);
                }
            }
        });
        StringBuilder urlBuilder = new StringBuilder(URL.URL_REC_BOOK_DESC);
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("bookId", String.valueOf(bookId));
        params.put("type", String.valueOf(sFree));
        PluginRely.addSignParam(params);
        urlBuilder.append(UrlParams.buildQueryString(params, "usr"));

        // Common parameters are appended after the signed query string, and 2 is passed as the
        // requestWithCache value.
        c.requestWithCache(URL.appendURLParam(urlBuilder.toString()), 2, 1);
    }

    /**
     * Posts onFinished to the main thread; without a callback or handler nothing happens.
     */
    public final void notifySignCallback(final SignCallback callback) {
        if (callback == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Fetches the reading-time summary when head recommend is on. A cached body is always accepted
     * and parsed without notifying the view, while a fresh reply also posts state 2 if it parses.
     * The value 10 or 13 follows only the force flag, and the hash of today's date string is
     * passed where requestBookDigest passes 1.
     */
    public void requestDigestReadTime(boolean force) {
        if (headRecommendEnabled) {
            final HttpChannel c = new HttpChannel();
            c.setListener(new HttpEventListener() {

                @Override
                public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object param) {
                    if (eventType == 5) {
                        if (param instanceof String) {
                            if (headRecommendEnabled == false) {
                                return;
                            }
                            recResult = ReadTimeInfo2.parse((String) param);

                            if (recResult != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (shelfViewRef != null && shelfViewRef.get() != null) {
                                            shelfViewRef.get().setState(2);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
            int ttl = 10;
            if (!force) {
                ttl = 13;
            }

            c.setCacheValidator(new CacheChecker() {
                @Override
                public boolean isCacheAvailable(String httpCacheResult) {
                    recResult = ReadTimeInfo2.parse(httpCacheResult);
                    return true;
                }
            });
            final int timeoutValue = ttl;
            ThreadPool.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    String recUrl = URL.URL_BOOKSHELF_DIGEST_READTIME;
                    recUrl = URL.appendURLParam(recUrl);
                    c.requestWithCache(recUrl, timeoutValue, SignUtil.getTodayDate().hashCode());
                }
            });
        }
    }

    public ReadTimeInfo2 getRecResultValue() {
        return recResult;
    }

    /**
     * Runs when the network returns: re-requests the sign when there is none or only a default
     * one, and forces a digest request when the digest shown is missing or a default.
     */
    public final void refreshAfterResume() {
        if (signData == null || signData.isDefault) {
            signPending = false;
            refreshSignIfNeeded();
        }

        if (peekCurrentDigest() == null || peekCurrentDigest().isDefault) {
            requestBookDigest(true);
        }

        AccountAuthBase.tryFixAccount();
    }

    /**
     * Sends a sign request only when head recommend is on and today is not already signed.
     */
    public void refreshSignIfNeeded() {
        if (headRecommendEnabled) {
            if (signData == null || !signData.is_signed) {
                requestSignData();
            }
        }
    }

    /**
     * Requests even when already signed, after clearing signPending so the URL_BASE_PHP base is
     * used.
     */
    public void forceRequestSign() {
        if (headRecommendEnabled) {
            signPending = false;
            requestSignData();
        }
    }

    public final void saveSignRequestTime() {
        SPHelper.getInstance().setLong("KEY_SIGN_LAST_REQUEST_TIME", System.currentTimeMillis());
    }

    /**
     * Defaults to the current time, so with nothing stored isSignCacheExpired is false unless
     * cacheTime is zero or less.
     */
    public final long getSignRequestTime() {
        return SPHelper.getInstance().getLong("KEY_SIGN_LAST_REQUEST_TIME", System.currentTimeMillis());
    }

    public final void saveLastRequestDay() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        SPHelper.getInstance().setString("KEY_LAST_REQUEST_DAY", today);
    }

    public final void saveDigestRequestTimeNow() {
        SPHelper.getInstance().setLong("KEY_LAST_REQUEST_DIGEST_TIME", System.currentTimeMillis());
    }

    /**
     * Applies the record on the pool thread: stores it in the field and database, refreshes the
     * preference cache and posts state 4; a null record is ignored.
     */
    public void submitSignData(final SignData data) {

        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    signData = data;
                    DBAdapter.getInstance().insertSignData(signData);
                    saveSignCache(signData);
                    notifyListener(4);
                }
            }
        });

    }

    /**
     * cacheTime is in seconds, e.g. 300 gives 300,000 ms since the last successful sign reply.
     */
    public boolean isSignCacheExpired() {
        long period = getSignData().cacheTime;
        long amount = 1000 * period;
        return System.currentTimeMillis() - getSignRequestTime() >= amount;
    }

    /**
     * Shared by sign and digest requests. Event 10 feeds the response header to the server-time
     * setter. Event 0 only marks a digest as loaded so the view stops waiting. Event 5 parses the
     * text body, and only when head recommend is still on.
     */
    public class SignRequestListener implements HttpEventListener {

        public static final int TYPE_SIGN = 0;
        public static final int TYPE_DIGEST = 1;
        public static final int TYPE_READ_TIME = 2;

        public int requestType;
        public int extra;

        public SignRequestListener(int type) {
            this(type, -1);
        }

        public SignRequestListener(int type, int extra) {
            this.requestType = type;
            this.extra = extra;
        }

        @Override
        public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object param) {
            switch (eventType) {
                case 0:
                    if (TYPE_DIGEST == requestType) {
                        SignUtil.reportEvent("从服务端获取书摘发生网络错误 ");
                        digestLoaded = true;
                        notifyRefresh();
                    }
                    break;
                case 10:
                    Util.setServerTimeFromHeader(param);
                    break;
                case 5:

                    if (!(param instanceof String)) {
                        return;
                    }
                    if (headRecommendEnabled == false) {
                        return;
                    }
                    if (requestType == TYPE_SIGN) {
                        // The parsed record is stored and cached before attachSignTip, so the
                        // database and preferences hold the record without the price-remind tip,
                        // while the field holds the returned one.
                        SignData data = SignUtil.parseSignData((String) param);
                        if (data != null) {
                            signData = data;
                            DBAdapter.getInstance().insertSignData(signData);
                            saveSignCache(signData);
                            signData = PriceRemindManager.getInstance().attachSignTip(data);
                            notifyListener(4);
                            saveSignRequestTime();
                            reportRewardTipExpose(data);
                        }
                    } else if (TYPE_DIGEST == requestType) {

                        // A non-empty list replaces the old one and records the request day and
                        // time used by isNewDay and isDigestRequestExpired.
                        List<DigestData> list = DigestData.parseBookDigestList((String) param);
                        if (list != null && list.size() > 0) {
                            lock.lock();
                            try {
                                digestList = list;
                            } finally {
                                lock.unlock();
                            }
                            digestLoaded = true;
                            notifyRefresh();
                            saveDigestRequestTimeNow();
                            saveLastRequestDay();
                        } else {
                            // An empty or unparseable reply keeps any existing list and only
                            // notifies when there is nothing to show, so the view can show its
                            // fallback.
                            if (digestList == null || digestList.size() == 0) {
                                digestLoaded = true;
                                notifyRefresh();
                            }
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }

    public void setSignPending(boolean signPending1) {
        this.signPending = signPending1;
    }

    public void setSuspended(boolean shouldSuspended) {
        suspended = shouldSuspended;
    }

    /**
     * Replaces any previous view; the new one is held weakly.
     */
    public void setShelfView(ReadTimeCallback view) {
        shelfViewRef = new WeakReference<>(view);
    }

    public void onPageHidden() {
    }

    public boolean isHeadRecommendOn() {
        return headRecommendEnabled;
    }

    /**
     * Turning the switch off refreshes the view at once; turning it on only affects later
     * requests.
     */
    public void setHeadRecommendEnabled(boolean enabled) {
        headRecommendEnabled = enabled;
        if (headRecommendEnabled == false) {
            if (shelfViewRef != null && shelfViewRef.get() != null) {
                shelfViewRef.get().refresh();
            }
        }
    }

    /**
     * Throttled to one exposure per 10 seconds of uptime and only when the record has a reward
     * tip; since the last time starts at 0, the first report needs at least 10 seconds of uptime.
     */
    public final void reportRewardTipExpose(SignData data) {
        if (data == null) {
            return;
        }
        if (SystemClock.uptimeMillis() - lastRewardTipTime >= 10 * 1000 && data.getRewardTip() != null) {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "bookshelf";
            eventMapData.page_name = "书架页";
            eventMapData.cli_res_type = "expose";
            HashMap<String, String> ext = new HashMap<>();
            EventTracker.putPlayAdSource(ext, "video_bookshelf");
            eventMapData.ext = ext;
            ArrayList<ExposeBlock> blocks = new ArrayList<ExposeBlock>();
            ExposeBlock block = new ExposeBlock();
            block.name = "观看视频";
            block.type = "ad";
            block.id = "";
            blocks.add(block);
            eventMapData.blocks = blocks;
            Util.showEvent(eventMapData);
            lastRewardTipTime = SystemClock.uptimeMillis();
        }
    }

    public void reportCalendarExpose() {
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "日历";
        block.type = "calendar";
        block.pos = "";
        List<ExposeBlock> exposeBlocks = new ArrayList<>();
        exposeBlocks.add(block);

        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "digest";
        eventMapData.page_name = "日历";
        eventMapData.page_key = "";
        eventMapData.cli_res_type = "expose";
        eventMapData.blocks = exposeBlocks;
        Util.showEvent(eventMapData);
    }

    /**
     * Sends nothing unless the digest carries intelligent recommendation data; the same id goes
     * both in the resource id and in the fastjson ext object.
     */
    public void reportIntelligentRecClick(DigestData data) {
        if (data != null && data.mIntelligentRecData != null) {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "bookshelf";
            eventMapData.page_name = "书架";
            eventMapData.cli_res_type = "magic_rec";
            DigestData.IntelligentRec recData = data.mIntelligentRecData;
            eventMapData.cli_res_id = recData.id;
            eventMapData.cli_res_name = recData.desc;
            eventMapData.cli_res_pos = "";
            eventMapData.block_type = "booth";
            eventMapData.block_name = "每日推荐位";
            eventMapData.block_id = "";
            eventMapData.block_pos = "";
            eventMapData.station_uid = "S155860557709251";
            JSONObject ext = new JSONObject();
            eventMapData.ext = ext;
            ext.put("id", data.mIntelligentRecData.id);
            Util.clickEvent(eventMapData);
        }
    }

    /**
     * Builds one booth block holding two resources, the recommendation itself and a second entry
     * with only its id.
     */
    public void reportIntelligentRecExpose(DigestData data) {
        if (data != null && data.mIntelligentRecData != null) {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "bookshelf";
            eventMapData.page_name = "书架";
            eventMapData.cli_res_type = "expose";
            ArrayList<ExposeBlock> blocks = new ArrayList<>();
            ExposeBlock block = new ExposeBlock();
            blocks.add(block);
            block.id = "";
            block.name = "每日推荐位";
            block.type = "booth";
            block.pos = "";
            block.res = new ArrayList<>();
            BlockRes res = new BlockRes();
            block.res.add(res);
            DigestData.IntelligentRec recData = data.mIntelligentRecData;
            res.id = recData.id;
            res.name = recData.desc;
            res.type = "magic_rec";
            res.pos = "";
            BlockRes itemRes = new BlockRes();
            block.res.add(itemRes);
            itemRes.id = data.mIntelligentRecData.id;
            itemRes.name = "";
            itemRes.type = "";
            itemRes.pos = "";
            eventMapData.blocks = blocks;
            eventMapData.ext = new org.json.JSONObject();
            eventMapData.station_uid = "S155860567199860";
            Util.showEvent(eventMapData);
        }
    }


    /**
     * Runs on the main thread so the count change does not race the view. Each call uses up one
     * showing of the reward tip: e.g. remainCount 1 becomes 0, the tip is removed and state 4 is
     * posted. The remaining tip list is then stored under the key loadSignCache parses.
     */
    public void consumeRewardTip() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (signData == null) {
                    return;
                }
                SignData.TipItem rewardTip = signData.getRewardTip();

                if (rewardTip != null) {
                    rewardTip.remainCount--;
                    if (rewardTip.remainCount <= 0) {
                        signData.removeRewardTip();
                        notifyListener(4);
                    }

                    SPHelper.getInstance().setString("KEY_SIGN_TIP", JSON.toJSONString(signData.tipList));
                }
            }
        });
    }

    /**
     * onFinished reports a failed or empty request; onDataReady carries the description and the
     * encStr value of a successful one.
     */
    public static interface SignCallback {
        void onFinished();

        void onDataReady(String description, String data);
    }

    public final String buildSignUrl() {
        return (signPending ? URL.URL_BASE_PHP_WEB_ROOT : URL.URL_BASE_PHP) + "/zybk/api/bookshelf/index";
    }

    /**
     * POSTs the signed user name to the base chosen by signPending; the reply is handled by the
     * TYPE_SIGN branch of SignRequestListener.
     */
    public final void requestSignData() {
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new SignRequestListener(SignRequestListener.TYPE_SIGN));
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(params);
        httpChannel.postForm(URL.appendURLParam(buildSignUrl()), params);
    }
}
