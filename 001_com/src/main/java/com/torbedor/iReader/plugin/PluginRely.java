/*
 * Static facade through which plugins reach the host reader app: each public method forwards to a
 * host singleton or helper, such as VolleyLoader, Account, BEvent, DBAdapter, HttpChannel,
 * ClubFeeHelper, ClubPlayerController or SleepTimerManager, so plugins depend on this one class
 * instead of on host internals. Audio commands leave as Intents to VoiceService. Play-state, fee
 * and sleep-timer events come back through shared static adapters, which fan each event out to
 * plugin listeners held in static collections. The HTTP helpers wrap HttpChannel with plugin
 * listeners and return a cancellable HttpChannelContainer. Many UI helpers resolve their host
 * activity through APP.getCurrActivity() at call time, so they depend on some activity being
 * current.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.app.net.UtilsKt;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.app.net.api.IHttp;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.OnShareSuccessListener;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShare;
import com.torbedor.iReader.View.box.NightShadowView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.dict.TranslateWordListener;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.free.FreeController;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.local.filelocal.LocalFileManager;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.coin.HalfDialogManager;
import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.service.SubscribeService;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;
import com.torbedor.iReader.voice.media.SleepTimerManager;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.httpCache.HttpCacheManager;
import com.torbedor.net.httpCache.HttpCacheResponseType;
import com.torbedor.net.httpCache.UIHttpCacheEventListener;
import com.torbedor.router.api.Router;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ActionCancelListener;
import app.core.ActivityLifecycleManager;
import appstate.UserPrefConfig;
import app.audio.AlbumDownloadManager;
import app.avatarupload.UploadIconHelper;
import bookdialog.AddBookListListener;
import ui.BookListHelper;
import app.book.open.BookOpenUtil;
import download.JsonCallback;
import app.ixbebex.TaskManager;
import app.task2.Task2;
import app.fee.ClubFeeHelper;
import app.fee.DownloadTaskState;
import free.FreeInfo;
import free.FreeEventReporter;
import free.RecommendBookManager;
import net.jalvovia.CacheChecker;
import net.jalvovia.HttpEventListener;
import app.bookshelf.listener.PushJumpHandler;
import account.AccountAuthBase;
import account.LoginLauncher;
import app.download.DownloadCommandHandler;
import online.VoteAction;
import app.download.WebActionHandler;
import app.jalmefen.AccountInfo;
import app.navigation.PageRouter;
import app.permission.PermissionUtils;
import app.misc.AppMetaUtil;
import app.bookshelf.folder.BaseTaskListener;
import app.bookshelf.folder.VoiceNotificationManager;
import audioplay.PlayEntryUtils;
import app.popup.PopupManager;
import app.promo.PhoneTimeTipManager;
import app.misc.PushHelper;
import app.qrcode.QrImageUtil;
import app.readstat.ReadTimeDataSource;
import app.bookshelf.BookRecordStore;
import app.promotion.RelatedBooksLoader;
import bookshelf.BookShelfSearch;
import app.stat.SensorsAnalytics;
import app.bookshelf.data.ServerConfigPrefs;
import app.setting.SettingNavigator;
import shelfholder.BookHolder;
import shelfholder.DownloadState;
import app.pdf.SlideConfigManager;
import ui.statusbar.StatusBarUtil;
import upload.Topics;
import urlquery.UrlQueryParser;
import app.util5.BitmapUtils;
import app.util5.DisplayUtil;
import app.util5.PackageUtil;
import app.util5.ResponseParser;
import app.util2.StringUtil;
import voice.cache.VoiceDataCache;
import app.reader.launch.WeixinHelper;
import wps.WpsLauncher;

/**
 * 提供 给 插件 使用的 接口
 */
public class PluginRely {
    public final static String ID_SCAN_SD05 = "sd05";
    public static final int CODE_REQUEST_START_FEE_INTENT = 0x1000;

    public static final int CODE_LOGIN_ACTIVITY = 0x7000;

    /**
     * Bit flags 1, 2, 4 and 8, so callers can OR them together; for example GET_URL_USE_CACHE |
     * GET_URL_SAVE_CACHE gives 9, and each flag can be tested with a bitwise AND.
     */
    public final static int GET_URL_USE_CACHE = 1;
    public final static int GET_URL_REQUEST = GET_URL_USE_CACHE << 1;
    public final static int GET_URL_CACHE_INVALID_REQUEST = GET_URL_USE_CACHE << 2;
    public final static int GET_URL_SAVE_CACHE = GET_URL_USE_CACHE << 3;

    /**
     * These ids are matched against eventID in the HttpEventListener switches of the
     * addToBookShelf overloads; any other event id falls through those switches and nothing
     * happens.
     */
    public static final int HTTP_EVENT_ON_ERROR = 0;           // 访问失败
    public static final int HTTP_EVENT_ON_FINISH_STRING = 5;   // 访问成功，回传 String

    public static final String URL_BASE_PHP = URL.URL_BASE_PHP; // php 接口 根目录
    @VersionCode(7210400)
    public static final String URL_BASE_PHP_WEB_ROOT = URL.URL_BASE_PHP_WEB_ROOT;

    public static final String URL_BASE_CPS = URL.URL_BASE_CPS; // cps 接口 根目录
    public static final String URL_CLOUD_MY_NOTEBOOK = URL.URL_CLOUD_MY_NOTEBOOK;// 笔记根目录。
    /**
     * Returned by getAPIVersion(); appVersion below is the separate number returned by
     * getAppVersion(), and the two are never compared here.
     */
    @VersionCode(742)
    public static final int apiVersion = 7215510;
    public static final int appVersion = 206; // 接口 版本
    @VersionCode(650)
    public static boolean mRefreshBookDetail;

    /**
     * Hard-wired to false, so a plugin asking the host for debug mode gets false in every build.
     */
    public static boolean isDebug() {
        return false;
    }

    public static String[] getUserPrefs() {
        return UserPrefConfig.prefs;
    }

    @VersionCode(730)
    public static final String URL_UC_HTTPS_BASE = URL.URL_UC_HTTPS_BASE;
    @VersionCode(730)
    public static final String URL_RESTORE = URL.URL_RESTORE;

    @VersionCode(663)
    public static String URL_COVER_DOWNLOAD = URL.URL_COVER_DOWNLOAD;

    @VersionCode(620)
    public static final String URL_BOOK_ONLINE_DETAIL = URL.URL_BOOK_ONLINE_DETAIL;
    /**
     * 书籍详情页链接
     */
    @VersionCode(720)
    public static final String URL_BOOK_DETAIL = URL.URL_BOOK_DETAIL;

    /**
     * 获取外挂资源路径
     */
    public static String getPlugDir(String name) {
        return PluginUtil.getPlugDir(name);
    }

    /**
     * 获取外挂存放在lib的资源路径
     */
    public static String getPlugLibsDir(String name) {
        return PATH.getInsidePluginPath();
    }

    public static Bitmap volleyGet(Context context, int defRes) {
        return VolleyLoader.getInstance().get(context, defRes);
    }

    /**
     * Loads a bitmap by URL into the Volley cache under bitmapName and reports to the plugin's
     * listener with the caller's inputs passed back unchanged, so one listener can serve several
     * requests and tell them apart. A null listener returns before any request is made.
     */
    public static void volleyGetWh(final IPluginVolleyLoaderListener listener, String iconUrl, final String bitmapName, int width, final int height, final Object... inputs) {
        if (listener == null) {
            return;
        }
        ImageListener imageListener = new ImageListener() {

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.mBitmap;
                // A null or recycled bitmap is dropped without calling onSuccess or onFail, so the
                // plugin may hear nothing for such a response.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Only responses whose cache key matches the requested bitmapName reach the
                    // listener; a response delivered for a different key is ignored.
                    if (response.mCacheKey.equals(bitmapName)) {
                        listener.onSuccess(response.mBitmap, inputs);
                    }
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                // Errors are reported only when they carry the same cache key, mirroring the
                // success filter; a null error produces no onFail.
                if (error != null && error.mCacheKey.equals(bitmapName)) {
                    listener.onFail(inputs);
                }
            }
        };
        VolleyLoader.getInstance().get(iconUrl, bitmapName, imageListener, width, height);
    }

    public static void volleyGetWh(ImageListener imageListener, String iconUrl, String bitmapName, int width, int height) {
        // Convenience overload that fixes the decode config to ARGB_8888 before delegating to the
        // config-taking overload.
        volleyGetWh(imageListener, iconUrl, bitmapName, width, height, Bitmap.Config.ARGB_8888);
    }

    @VersionCode(660)
    public static void volleyGetWh(ImageListener imageListener, String iconUrl, String bitmapName, int width, int height, Bitmap.Config config) {
        // With a null listener no request is queued, because nobody could receive the result.
        if (imageListener == null) {
            return;
        }
        VolleyLoader.getInstance().get(iconUrl, bitmapName, imageListener, width, height, config);
    }


    /**
     * 获得 voley local cache
     *
     * @param cacheKey
     * @return
     */
    public static Bitmap getCachedBitmap(String cacheKey) {
        return VolleyLoader.getInstance().getCachedBitmap(cacheKey);
    }

    public static Bitmap getCachedBitmap(String cacheKey, int width, int height) {
        return VolleyLoader.getInstance().getCachedBitmap(cacheKey, width, height);
    }

    /**
     * 获取封面
     *
     * @param context
     * @param defaultID 默认图片的ID
     * @param url       未使用
     * @param cacheKey  封面缓存路径，为空时由封面地址生成
     * @param coverUrl  网络图片的地址
     * @return
     */
    public static Drawable getCoverDrawable(Context context, int defaultID,
                                            String url, String cacheKey, String coverUrl) {
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = MD5.getMD5(coverUrl);
            cacheKey = PATH.getCoverDir() + cacheKey + ".jpg";
        }
        final String cacheKeyFinal = cacheKey;
        final String coverUrlFinal = coverUrl;

        Bitmap defaultBitmap;
        Bitmap coverBitmap;
        // The default image is loaded first because its width and height set the size at which the
        // cached cover is decoded and the network cover is requested, so both images share the
        // same frame.
        defaultBitmap = VolleyLoader.getInstance().get(context, defaultID, "pluginweb_search");

        int coverWidth = defaultBitmap.getWidth();
        int coverHeight = defaultBitmap.getHeight();

        coverBitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKeyFinal, coverWidth, coverHeight);

        // The drawable is built and returned at once, holding the default bitmap plus whatever
        // cover was cached (possibly none); a later download only swaps the cover in through
        // setCover.
        final DrawableCover b = new DrawableCover(context, null, defaultBitmap, coverBitmap, -1);

        // A network request is made only when no usable cached cover exists; a valid cached bitmap
        // is already inside the drawable.
        if (BitmapUtils.isBitmapInvalid(coverBitmap)) {
            ImageListener imageListener = new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.mBitmap;
                    // The response must be valid and carry the same cache key as this drawable's
                    // request before it replaces the cover; download errors are ignored and the
                    // default image stays.
                    if (!BitmapUtils.isBitmapInvalid(bitmap) && response.mCacheKey.equals(cacheKeyFinal)) {
                        b.setCover(response.mBitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            };
            VolleyLoader.getInstance().get(coverUrlFinal, cacheKeyFinal, imageListener, coverWidth, coverHeight);
        }
        return b;

    }

    /**
     * 禁用或启用系统的屏幕滑动
     */
    public static void enableGesture(boolean enable) {
        APP.setEnableScrollToLeft(enable);
        APP.setEnableScrollToRight(enable);
    }

    public static Bitmap getBlurBitmap(Bitmap srcBitmap, int scale, int radius) {
        return ImageBlur.scaleBlurSquare(srcBitmap, scale, radius);
    }

    /**
     * 设置 底层fragment 是否可以 滑动
     */
    public static void setGuestureEnable(BaseFragment baseFragment, boolean b) {
        // A null fragment is ignored. Otherwise the fragment's activity is cast to ActivityBase,
        // so the fragment must be attached to an ActivityBase; the flag is set both on the
        // activity and on its cover fragment manager.
        if (baseFragment == null) {
            return;
        }
        ((ActivityBase) baseFragment.getActivity()).setGuestureEnable(b);
        baseFragment.getCoverFragmentManager().setGuestEnable(b);
    }

    /****************************
     * 以下方法为获取 Android 资源的方法, 统一接口，便于统一设置主题
     *****************************/
    @VersionCode(630)
    public static Drawable getDrawable(int resID) {
        return ThemeManager.getInstance().getDrawable(resID);
    }

    /**
     * 获取颜色
     */
    @VersionCode(630)
    public static int getColor(int resID) {
        return ThemeManager.getInstance().getColor(resID);
    }

    public static int getStatusBarColor() {
        return StatusBarUtil.getStatusBarColor();
    }

    public static int getStatusBarColor(int color) {
        return StatusBarUtil.getNightColor(color);
    }

    public static float getNightPercentDim() {
        // Fixed dim fraction returned to plugins for night-mode overlays; it does not read any
        // theme or setting.
        return 0.6f;
    }

    @VersionCode(630)
    public static Drawable getThemeBackground() {
        return ThemeUtil.getThemeBackground();
    }

    @VersionCode(630)
    public static Drawable getStatusBarBackground() {
        return ThemeUtil.getStatusBarBackground();
    }

    public static int getDimen(int id) {
        return ThemeManager.getInstance().getDimensionPixelSize(id);
    }

    public static String getP3(){
        return String.valueOf(Device.getP3());
    }

    public static int getDgValue() {
        return AppConfig.dgValue;
    }

    public static String getHostVersion() {
        return Device.getVersionName();
    }

    /**
     * 获取用户名
     */
    public static String getUserName() {
        return Account.getInstance().getUserName();
    }

    /**
     * 获取用户类型
     */
    @VersionCode(730)
    public static String getUserType() {
        return Account.getInstance().getUserType();
    }

    /**
     * 获取用户的web token
     */
    public static String getUserSSID() {
        return Account.getInstance().getSessionId();
    }

    public static String getPlugDir() {
        // Passes an empty name, so the result is whatever PluginUtil.getPlugDir resolves for "".
        return getPlugDir("");
    }

    /**
     * 获取挂件版本号
     */
    public static int getAppVersion() {
        return appVersion;
    }

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    /**
     * 获取网络状态
     */
    public static int getNetType() {
        return Device.getNetType();
    }

    /**
     * 获取屏幕高度
     */
    public static int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    /**
     * 获取屏幕宽度
     */
    public static int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    /**
     * 获取渠道Id
     */
    @VersionCode(620)
    public static String getChannelId() {
        return Device.CHANNEL_ID;
    }

    /**
     * 启动浏览器加载一个 页面
     *
     * @param url      地址
     * @param bookID   bookID
     * @param rightStr 右侧滚动条控制按钮 -1 为不显示
     */
    public static void openWebView2Url(String url, final int bookID, String rightStr) {
        // The URL is signed through appendURLParam before opening. bookID is not passed on; only
        // the signed URL and rightStr reach Online.startURL.
        url = appendURLParam(url);
        final String appendURL = url;
        final String finalRightStr = rightStr;
        Online.startURL(appendURL, finalRightStr);
    }


    @VersionCode(7100000)
    public static void clearOnlineSearchKeys() {
        // Drops the shared search keys held on APP by setting the reference to null.
        if (APP.mSearchKeys != null) {
            APP.mSearchKeys = null;
        }
    }

    /**
     * 启动浏览器加载一个 页面
     *
     * @param url       地址
     * @param bookID    naviIndex
     * @param topBtnSrc 右侧滚动条控制按钮 -1 为不显示
     */
    public static void openWebView2UrlInNewWeb(String url, final int bookID, String topBtnSrc) {
        // The URL is signed here on the calling thread, and the activity is captured before
        // posting, so the launch targets the activity that was current at call time.
        final String appendURL = appendURLParam(url);
        final Activity activity = APP.getCurrActivity();
        // Without a current activity nothing is launched and no error is reported.
        if (activity == null) return;
        final String finalTopBtnSrc = topBtnSrc;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Book status is cleared before ActivityWeb starts; the page is started for result
                // with request code 4099 and slides in from the left.
                APP.clearBookStatus();
                Intent intent = new Intent(activity, ActivityWeb.class);
                intent.putExtra("url", appendURL);
                intent.putExtra("naviIndex", bookID);
                intent.putExtra("rightStr", finalTopBtnSrc);
                activity.startActivityForResult(intent, 4099);
                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * 启动页面
     */
    @VersionCode(730)
    public static void startActivity(Context context, String className) {
        // Launches by fully qualified class name; any Throwable, such as an unknown class or an
        // unregistered activity, is logged and swallowed, so the caller gets no failure signal.
        try {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            context.startActivity(intent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public static String appendURLParam(String url) {
        return URL.appendURLParam(url);  //对后台接口进行签名
    }

    /**
     * 显示 Application 气泡 提示
     */
    public static void showToast(int id) {
        APP.showToast(id);
    }

    public static void showToast(String toast) {
        APP.showToast(toast);
    }


    @VersionCode(730)
    public static void setSPString(String key, String value) {
        // These setters and getters use SPHelperTemp, while the ServerConfigPrefs pair below uses
        // a different store, so a key written through one pair is not read back through the other.
        SPHelperTemp.getInstance().setString(key, value);
    }

    @VersionCode(730)
    public static String getSPString(String key, String defValue) {
        return SPHelperTemp.getInstance().getString(key, defValue);
    }

    public static String getSPHelpServerString(String key, String defValue) {
        return ServerConfigPrefs.getInstance().getString(key, defValue);
    }

    @VersionCode(7210800)
    public static void setSPHelpServerString(String key, String value) {
        ServerConfigPrefs.getInstance().saveString(key, value);
    }

    @VersionCode(730)
    public static boolean getSPBoolean(String key, boolean defValue) {
        return SPHelperTemp.getInstance().getBoolean(key, defValue);
    }

    @VersionCode(730)
    public static void setSPBoolean(String key, boolean value) {
        SPHelperTemp.getInstance().setBoolean(key, value);
    }


    public static void sendMessage(int id, String str) {
        APP.sendMessage(id, str);
    }

    /**
     * 显示 全局 提示 ,需要 Context
     */
    @VersionCode(640)
    public static void showDialog(String text, String view,
                                  IDefaultFooterListener listener, Object userObj) {
        APP.showDialog(text, view, listener, userObj);
    }

    @VersionCode(730)
    public static void showDialog(String msg, String title, int styleFlag, IDefaultFooterListener listener, Object userObj) {
        APP.showDialog(msg, title, styleFlag, listener, userObj);
    }

    @VersionCode(650)
    public static interface IPluginOnDialogEventListener {

        void onCancel(Object userObj);
    }

    @VersionCode(650)
    public static void showProgressDialog(String msg, final IPluginOnDialogEventListener listener) {
        // With no listener the cancel-less dialog is shown; otherwise APP's cancel callback is
        // adapted so the plugin's onCancel receives the same object APP reports.
        if (listener == null) {
            showProgressDialog(msg);
        } else {
            APP.showProgressDialog(msg, new APP.DialogCancelListener() {

                @Override
                public void onCancel(Object obj) {
                    listener.onCancel(obj);
                }
            });
        }
    }

    public static void showProgressDialog(String msg) {
        APP.showProgressDialog(msg);
    }

    public static void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    @VersionCode(640)
    public static void showProgressDialog(Activity activity, String msg) {
        // Prefers the activity's own progress dialog when it is an ActivityBase, and falls back to
        // the global APP dialog otherwise; hideProgressDialog(Activity) mirrors this, so show and
        // hide should get the same activity.
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).showProgressDialog(msg);
        } else {
            showProgressDialog(msg);
        }
    }

    @VersionCode(640)
    public static void hideProgressDialog(Activity activity) {
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).hideProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @VersionCode(650)
    public static void runOnUiThread(Runnable run) {
        // Hands the Runnable to the application's main-thread runner, so plugin UI code can be
        // called from worker threads.
        IreaderApplication.getInstance().runOnMainThread(run);
    }

    public static Boolean isLoginSuccess() {
        // True only when the account reports logged in and also holds a session; either check
        // failing gives false.
        return Account.getInstance().isLoggedIn() && Account.getInstance().hasSession();
    }

    /**
     * json串转换obj对象
     *
     * @param json
     * @param clazz
     * @return
     * @throws JSONCodeException
     * @throws JSONException
     */
    public static final <T> List<T> jsonToArray(String json, Class<T> clazz) throws JSONCodeException, JSONException {
        // Parses through the host's ResponseParser, whose declared exceptions include
        // JSONCodeException; the deprecated parseArray and parseObject below go straight to
        // fastjson.
        return ResponseParser.parseList(json, clazz);
    }

    public static final <T> T jsonToObject(String json, Class<T> clazz) throws JSONCodeException, JSONException {
        return ResponseParser.parseObject(json, clazz);
    }

    /**
     * 封装 阿里 fastjson
     */
    @Deprecated
    public static final <T> List<T> parseArray(String text, Class<T> clazz) throws JSONCodeException, JSONException {
        return JSON.parseArray(text, clazz);
    }

    /**
     * 封装 阿里 fastjson
     */
    @Deprecated
    public static final <T> T parseObject(String text, Class<T> clazz) throws JSONCodeException, JSONException {
        return JSON.parseObject(text, clazz);
    }

    /**
     * 获取 login页面
     */
    public static void login(Activity activity) {
        // Opens the login page with no follow-up action and default flags; login(Activity,
        // Runnable) passes a Runnable in the same slot.
        LoginLauncher.startLoginActivity(activity, null, 0, 0, null, false);
    }

    /**
     * 获取 login页面
     */
    public static void login(Fragment fragment, int requesrCode) {
        // Without a current activity the login page cannot be built, so the call returns silently.
        if (APP.getCurrActivity() == null) {
            return;
        }
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        // The launch is tagged as coming from search; the result goes to the fragment when one is
        // given, otherwise to the current activity, using the caller's request code in both cases.
        intent.putExtra("LauncherBy", LauncherByType.SEARCH);
        if (fragment == null) {
            APP.getCurrActivity().startActivityForResult(intent, requesrCode);
        } else {
            fragment.startActivityForResult(intent, requesrCode);
        }
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * 保存 统计Id
     */
    public static void event(String eventId) {
        BEvent.event(eventId);
    }

    /**
     * 保存 统计Id
     */
    public static void event(final String eventId, final int value) {
        BEvent.event(eventId, value);
    }

    /**
     * 计算 字符串 的 MD5
     *
     * @return
     */
    public static String getMD5(String info) {
        return MD5.getMD5(info);
    }

    public static String getMD5(byte[] md5Byte) {
        return MD5.getMD5(md5Byte);
    }

    @VersionCode(610)
    public static void showAlertDialog(IPluginDefaultFooterListener listener, View popView, String message, Context mContext, Object... inputs) {
        AlertDialogController dialogController = new AlertDialogController();
        final IPluginDefaultFooterListener listenerFinal = listener;
        final Object inputFinal[] = inputs;
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object msg) {
                if (null != listenerFinal) {
                    listenerFinal.onEvent(what, inputFinal);
                }
            }
        });
        dialogController.showDialog(mContext, popView, message);
    }

    @VersionCode(610)
    public static void showAlertDialog(IPluginDefaultFooterListener listener, String title, String message, Context mContext, Object... inputs) {
        AlertDialogController dialogController = new AlertDialogController();
        final IPluginDefaultFooterListener listenerFinal = listener;
        final Object inputFinal[] = inputs;
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object msg) {
                if (null != listenerFinal) {
                    listenerFinal.onEvent(what, inputFinal);
                }
            }
        });
        dialogController.showDialog(mContext, title, message);
    }

    @VersionCode(610)
    public static interface IPluginDefaultFooterListener {
        int BUTTON_YES = 11;
        int EVENT_CANCEL = 1;
        int BUTTON_CANCEL = 12;

        void onEvent(int what, Object msg);
    }

    /**
     * 打开 扫描 页面
     */
    public static void startCaptureActivity(Activity activity) {
        PushJumpHandler.openScanner(activity);
    }

    /**
     * 打开 扫描 页面
     */
    public static void startCaptureActivity(Fragment fragment) {
        PushJumpHandler.openScannerFromFragment(fragment);
    }

    public static void startActivityOrFragment(Activity activity, String className, Bundle bundle) {
        PageRouter.open(activity, className, bundle);
    }

    @VersionCode(720)
    public static BaseFragment getPluginFragment(String className, Bundle bundle) {
        return PageRouter.createPluginFragment(className, bundle);
    }

    @VersionCode(750)
    public static BaseFragment getFragment(String className, Bundle bundle) {
        return PageRouter.createFragment(className, bundle);
    }

    /**
     * 启动 页面 并 等待 结果
     */
    @VersionCode(650)
    public static boolean startActivityOrFragmentForResult(Activity activity, String className, Bundle finalBundle, int requestCode, boolean launcheModelSingleTask) {
        return PageRouter.openWithNewActivity(activity, className, finalBundle, requestCode, launcheModelSingleTask);
    }

    public static void startWebFragment(BaseFragment panel, String filePath) {
        if (null == panel) {
            return;
        }
        PluginRely.startActivityOrFragment(panel.getActivity(), filePath, null);
    }

    public static void onBackPress(BaseFragment cur) {
        if (null == cur) {
            return;
        }
        cur.finish();
    }

    public static int indexOfFragment(BaseFragment cur) {
        if (null == cur) {
            return -1;
        }
        return cur.getCoverFragmentManager().indexOfFragment(cur);
    }

    /**
     * 启动 fragment
     */
    public static void startFragment(BaseFragment cur, final BaseFragment targetPanel) {
        if (null == cur || null == targetPanel) {
            return;
        }
        cur.getCoverFragmentManager().startFragment(targetPanel);
    }

    /**
     * 启动 fragment 并 等待 结果
     */
    public static void startFragmentForResult(BaseFragment cur, final BaseFragment targetPanel, int requestCode) {
        if (null == cur || null == targetPanel) {
            return;
        }
        cur.getCoverFragmentManager().startFragmentForResult(targetPanel, requestCode);
    }

    public static Object[] getDownloadInfo(Serializable info) {

        // isInstance also rejects null, so a null or non-DOWNLOAD_INFO argument yields null rather
        // than an exception.
        if (DOWNLOAD_INFO.class.isInstance(info)) {
            DOWNLOAD_INFO mInfo = (DOWNLOAD_INFO) info;
            int status = mInfo.downloadStatus;

            // The boolean is true only for status -1, 4 or 0; every other status gives false.
            boolean isNoDownloadStatus = (status == -1)
                    || (status == 4)
                    || (status == 0);

            // Result layout is fixed: index 0 is the file path, index 1 the boolean above, index 2
            // the percentage.
            Object objs[] = {mInfo.filePathName, isNoDownloadStatus, mInfo.mPercentage};
            return objs;
        }

        return null;
    }

    @Deprecated
    public static interface IPluginCompoundChangeListener {
        /**
         * @param compoundView 加入 到 弹窗内 的 view
         * @param popName      窗体的名字
         * @param iconID       图标 默认  箭头时 为 -1
         * @param listener     回调
         * @param inputs       输入
         */
        void onCompoundChangeListener(View compoundView, CharSequence popName, int iconID, Object listener, Object... inputs);
    }

    @Deprecated
    public static void showRemindDialog(final IPluginCompoundChangeListener listener,
                                        String headName, View compoundChange, Context activity, final Object... inputs) {
    }

    /**
     * 获取 login页面
     */
    public static void doAfterLogin(Activity activity, Runnable runnable) {
        // Delegates to LoginLauncher, which decides whether the login page is needed before the
        // runnable runs.
        LoginLauncher.launchLoginIfNeeded(activity, runnable);
    }

    /**
     * 获取 login页面
     */
    public static void login(Activity activity, Runnable runnable) {
        LoginLauncher.startLoginActivity(activity, runnable, 0, 0, null, false);
    }

    /**
     * 保存 统计Id
     */
    @VersionCode(620)
    public static void event(String eventId, ArrayMap<String, String> map, boolean isRealTime, EventConfig config) {
        // Forwards with a null first argument and false as the second flag; the caller controls
        // only the id, map, realtime flag and config.
        BEvent.event(null, false, eventId, map, isRealTime, config);
    }

    /**
     * 是否是静默时间
     *
     * @return true 表示在静默时间
     */
    @VersionCode(730)
    public static boolean isSilentTime() {
        // The returned value is exactly PushHelper.isPushTimeAllowed(); this method adds no logic
        // of its own.
        return PushHelper.isPushTimeAllowed();
    }

    public static boolean inQuickClick() {
        return Util.inQuickClick();
    }

    /**
     * 只用于保存统计事件
     */
    @Deprecated
    @VersionCode(640)
    public static void netEvent(String eventId, ArrayMap<String, Object> map) {
        BEvent.eventObject(eventId, map);
    }

    @VersionCode(710)
    public static void eventUc(ArrayMap<String, String> map) {
        BEvent.eventUc(map);
    }

    /**
     * 保存 统计Id
     *
     * @param eventId  统计 key 字符串
     * @param map      接口 参数 map
     * @param isButton true 点击事件，false 曝光事件
     */
    public static void event(String eventId, HashMap<String, String> map, boolean isButton) {
        final HashMap<String, String> mapFinal = map;
        final boolean isButtonFinal = isButton;
        // isButton true records a click event and false records an exposure event; both are sent
        // with the realtime flag set to true and no EventConfig, and eventId itself is not passed
        // on.
        if (true == isButtonFinal) {
            BEvent.clickEvent(mapFinal, true, null);
        } else {
            BEvent.showEvent(mapFinal, true, null);
        }
    }

    @VersionCode(650)
    public static void oldEvent(final String eventIdFinal, final HashMap<String, String> mapFinal, final boolean isButtonFinal) {
        BEvent.event(eventIdFinal, mapFinal, isButtonFinal);
    }

    public static void volleyGet(IPluginVolleyLoaderListener listener, String iconUrl, String bitmapName, Object... inputs) {
        // Width and height of 0 are passed through to the loader, and the caller's inputs come
        // back with the callback as in volleyGetWh.
        volleyGetWh(listener, iconUrl, bitmapName, 0, 0, inputs);
    }

    @VersionCode(620)
    public static void volleyGetWh(ImageListener imageListener, String iconUrl, String bitmapName) {
        volleyGetWh(imageListener, iconUrl, bitmapName, 0, 0);
    }

    @VersionCode(640)
    public static void clickEvent(final ArrayMap<String, String> map, boolean isReal, final EventConfig config) {
        final ArrayMap<String, String> mapFinal = map;
        final boolean isRealFinal = isReal;
        BEvent.clickEvent(mapFinal, isRealFinal, config);
    }

    @VersionCode(640)
    public static void showEvent(final ArrayMap<String, String> map, boolean isReal, final EventConfig config) {
        final ArrayMap<String, String> mapFinal = map;
        final boolean isRealFinal = isReal;
        BEvent.showEvent(mapFinal, isRealFinal, config);
    }

    @VersionCode(710)
    public static void feeAsync(int feeType, int bookId, ArrayList<Integer> listSort, String listName, int listShowPosition, boolean isDownload, int downloadId, ActionCancelListener<DownloadTaskState> listener) {
        ClubFeeHelper.getInstance().enqueueFeeNoPlayer(feeType, bookId, listSort, listName, listShowPosition, isDownload, downloadId, listener);
    }

    @VersionCode(750)
    public static String getOppoToken() {
        try {
            // The account SDK is looked up by reflection, so the host needs no compile-time
            // dependency on it; if the class or method is missing, or the call throws, an empty
            // string is returned.
            Class accountAgentClass = Class.forName("com.oppo.usercenter.sdk.AccountAgent");
            Method method = accountAgentClass.getDeclaredMethod("getToken", Context.class, String.class);
            return (String) method.invoke(null, PluginRely.getAppContext(), PluginRely.getPlatformOppoAPPCode());
        } catch (Throwable ex) {
            return "";
        }
    }

    @VersionCode(750)
    public static String getPlatformOppoAPPCode() {
        return "20";
    }

    public static interface IPluginAddBook2BookListListener {

        public void onSuccess(final int bookId);

        public void onError();
    }

    /**
     * 点击 收藏 按钮,收藏到 书单列表。需要联网
     */
    @Deprecated
    public static void showAdd2BookListDialog(String bookName, String[] authors, IPluginAddBook2BookListListener listener) {
    }

    /**
     * 点击 收藏 按钮,收藏到 书单列表。需要联网
     */
    @VersionCode(610)
    public static void showAdd2BookListDialog(Context mContext, String bookName, String[] authors, IPluginAddBook2BookListListener listener) {
        // An empty book name returns at once and neither listener callback fires.
        if (StringUtil.isEmpty(bookName)){
            return;
        }


        final IPluginAddBook2BookListListener listenerFinal = listener;
        // Adapts the host's AddBookListListener to the plugin interface; a null plugin listener is
        // allowed and the results are dropped.
        AddBookListListener listenerFinals = new AddBookListListener() {

            @Override
            public void onSuccess(int bookID) {
                if (null != listenerFinal) {
                    listenerFinal.onSuccess(bookID);
                }
            }

            @Override
            public void onError() {
                if (null != listenerFinal) {
                    listenerFinal.onError();
                }
            }
        };
        APP.showAdd2BookListDialog(mContext, false, bookName, authors, listenerFinals);

    }

    public static ArrayList<BookExtraInfo> getLocalBookInfo(String path, String BookName, String fileName) {
        DBAdapter db = DBAdapter.getInstance();
        return db.getBookExtraInfos(path, BookName, fileName);
    }

    public static String getLocalBookSortInfosByFuzzyKey(String fuzzyKey) {

        DBAdapter db = DBAdapter.getInstance();
        return db.getBookExtraSortInfosByFuzzyKey(fuzzyKey);

    }

    /**
     * 按关键字搜索书架中的书籍
     *
     * @return
     */
    public static LocalSearchBookInfo[] searchLocalBook(String key) {
        // The search is run first and the result is then read back sorted by the same keyword, so
        // the two calls must stay in this order.
        BookShelfSearch.getInstance().search(key);
        final ArrayList<BookHolder> books = BookShelfSearch.getInstance().sortByKeyword(key);
        if (null != books && books.size() > 0) {
            // The array has one slot per holder; a null holder leaves its slot null, so callers
            // must check entries. An empty or null result returns null, never an empty array.
            final LocalSearchBookInfo infos[] = new LocalSearchBookInfo[books.size()];
            for (int i = 0; i < books.size(); ++i) {
                final BookHolder book = books.get(i);
                if (null != book) {
                    final LocalSearchBookInfo searchInfo = new LocalSearchBookInfo();
                    searchInfo.mID = book.id;
                    searchInfo.mBookName = book.name;
                    searchInfo.mBookPath = book.path;
                    searchInfo.mCoverPath = book.coverPath;
                    searchInfo.mType = book.type;
                    // When the download-complete flag is set on downTotalSize, the type is
                    // overridden with 28 instead of the holder's own type.
                    if (CartoonBookUtil.isDownloadCompleteFlag(book.downTotalSize)) {
                        searchInfo.mType = 28;
                    }
                    searchInfo.mBookId = book.bookId;
                    searchInfo.mBookAuth = book.author;

                    DownloadState state = book.downloadState;
                    // Statuses 1, 2 and 3 are copied as they are; any other status, including 0,
                    // is mapped to 4.
                    switch (state.status) {
                        case 1:
                            searchInfo.mDownloadStatus = 1;
                            break;
                        case 2:
                            searchInfo.mDownloadStatus = 2;
                            break;
                        case 3:
                            searchInfo.mDownloadStatus = 3;
                            break;
                        default:
                            searchInfo.mDownloadStatus = 4;
                            break;
                    }
                    searchInfo.mDownloadPercent = state.progress;

                    infos[i] = searchInfo;
                }
            }
            return infos;


        } else {
            return null;
        }

    }

    public static Drawable getLocalBookCover(
            LocalSearchBookInfo book) {
        Context context = getAppContext();
        Bitmap defResId = BitmapUtils.getDefaultCover(book.mType); // 默认封面Id
        BookCoverDrawable b = new BookCoverDrawable(context, book.mBookName,
                book.mBookPath, defResId, new DownloadState(0), false, false,
                (byte) 3, book.mType, book.mBookId == 0);
        b.setCompact(false);
        return b;
    }

    /**
     * Looks the book up in the database first; if it is missing there, localBookPath is resolved
     * under the book directory instead. Null is returned when neither source gives an existing
     * record or file.
     */
    public static LocalSearchBookInfo getLocalBook(int bookID , String localBookPath){
        LocalSearchBookInfo  obj   = new LocalSearchBookInfo();
        BookItem bi = DBAdapter.getInstance().queryBookID(bookID);
        if (bi != null) {
            obj.mBookName = bi.mName;
            obj.mBookPath = bi.mFile;
            obj.mCoverPath = bi.mCoverPath;
            obj.mID  = bi.mID;
            obj.mType = bi.mType;
            obj.mBookId = bi.mBookID;

            // Books flagged as fully downloaded are marked status 4 without any file check.
            if (CartoonBookUtil.isDownloadCompleteFlag(bi.mDownTotalSize)) { // 漫画 直接 视为 已完成
                obj.mDownloadStatus  = 4;
            } else {
                // An active EBK3 download supplies both percent and status; with no download
                // record the file must exist on disk to count as status 4, otherwise the book is
                // treated as absent.
                DOWNLOAD_INFO d = EBK3DownloadManager.getInstance().getDownloadInfo(bi.mFile);
                if (d != null) {
                    obj.mDownloadPercent = (float) d.mPercentage;
                    obj.mDownloadStatus  = d.downloadStatus;
                } else {
                    if (FILE.isExist(bi.mFile)) {
                        obj.mDownloadStatus  = 4;
                    } else {
                        return null;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(localBookPath)) {

                // 本地 离线 书籍
                String path = localBookPath;
                // The offline path is relative and joined to the book directory, e.g. "a.epub"
                // becomes PATH.getBookDir() + "a.epub"; it is kept only if that file exists.
                String bookPath = PATH.getBookDir() + path;
                if (FILE.isExist(bookPath)) {
                    obj.mBookPath = bookPath;
                    obj.mDownloadStatus  = 4;
                } else {
                    return  null;
                }
            }else{
                return  null;
            }
        }
        return obj;
    }

    public static void openLocalBook(final LocalSearchBookInfo localSearchBookInfo, ClearInvalidBookListener listener) {

        if (localSearchBookInfo == null) {
            return;
        }
        LocalSearchBookInfo  obj   = null;
        // With no path the record is rebuilt from the database by book id; an unknown id ends the
        // call quietly.
        if (TextUtils.isEmpty(localSearchBookInfo.mBookPath)) {
            obj = getLocalBook(localSearchBookInfo.mBookId, "");
            if (obj == null) {
                return ;
            }
        }else{
            obj = localSearchBookInfo;
        }

        // BookOpenUtil gets the first chance to open the book; when it succeeds and the book has a
        // positive id, the path on this object is cleared and the per-type handling below is
        // skipped.
        if (BookOpenUtil.openBook(APP.getCurrActivity(), obj.mBookId, obj.mBookPath, obj.mType)) {
            if (obj.mBookId > 0) {
                obj.mBookPath = null;
            }
            return;
        }
        Class c;
        // Otherwise the reader is chosen by file type: CHM and HTML use the HTML reader, PDF and
        // Office need their plugins, and every other type falls to the TXT reader.
        if (FileItem.isCHM(obj.mType)
                || FileItem.isHTML(obj.mType)) {
            c = Activity_RalvoLia_HTML.class;
        } else if (FileItem.isPDF(obj.mType)) {
            // Without the PDF plugin installed, a prompt is shown and nothing opens.
            if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                LocalFileManager.getInstance().showPdfPluginDialog(APP.getCurrActivity());
                return;
            }
            if (SlideConfigManager.getInstance().isPdfUpdateEnabled()) {
                String tip = APP.getString(R.string.tip_confirm_update_pdf);
                final LocalSearchBookInfo f_obj = obj;
                // The dialog's what values line up with IPluginDefaultFooterListener: 1
                // (EVENT_CANCEL) does nothing, 11 (BUTTON_YES) starts the PDF plugin update, and
                // any other button opens the file with the currently installed plugin version.
                APP.showDialog(APP.getString(R.string.update_tip), tip, R.array.alert_btn_d, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int what, Object msg) {
                        if (what == 1) {
                            return;
                        } else if (what == 11) {
                            Plugin.startPluginPDF(APP.getCurrActivity());
                        } else {
                            Class c = null;
                            try {
                                PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                                // The PDF activity class is loaded by name through the application
                                // class loader after the diff plugin is loaded, so
                                // loadLastVersionDiffPlugin must run first.
                                c = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                                LocalFileManager.getInstance().openFile(APP.getCurrActivity(), f_obj.mType, f_obj.mBookPath, c);
                            } catch (Throwable e) {
                                LOG.E("log",e.getMessage());
                            }
                        }
                    }

                }, null);
                return;
            }
            // A failure to load the plugin or its class is logged and ends the call without
            // opening anything.
            try {
                PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                c = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
            } catch (Throwable e) {
                LOG.E("log",e.getMessage());
                return;
            }
        } else if (FileItem.isOffice(obj.mType)) {
            // 打开 office
            if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
                PushJumpHandler.showOfficePluginDialog();
            } else {
                WpsLauncher.openBookWithSource(obj.mBookPath, 4);
            }
            return;
        } else {
            c = Activity_RalvoLia_TXT.class;
        }
        if (APP.getCurrActivity() != null) {
            // The soft keyboard is hidden from the current window before the reader opens; any
            // failure here is logged and the open still goes ahead.
            try { // 关闭 打开 页面 的 输入法
                InputMethodManager im = (InputMethodManager) APP.getCurrActivity().getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
                if (im.isActive()) {
                    im.hideSoftInputFromWindow(APP.getCurrActivity().getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                LOG.E("log",e.getMessage());
            }
        }
        LocalFileManager.getInstance().openFile(APP.getCurrActivity(), obj.mType, obj.mBookPath, c);
    }

    /**
     * 跳转 到 书摘列表
     */
    public static void jumpIdea(ArrayMap<String, String> jumpMap) {
        // 整理对象
        NoteBook noteBook = new NoteBook();
        // Each optional key is parsed only when present; a present but malformed number throws
        // NumberFormatException out of this method before any page opens.
        noteBook.mUnique = jumpMap.get("mUnique");
        if (jumpMap.get("mBookName") != null) {
            noteBook.mBookName = jumpMap.get("mBookName");
        }
        if (jumpMap.get("mNotenums") != null) {
            noteBook.mNotenums = Integer.parseInt(jumpMap.get("mNotenums"));
        }
        if (jumpMap.get("mMarknums") != null) {
            noteBook.mMarknums = Integer.parseInt(jumpMap.get("mMarknums"));
        }
        if (jumpMap.get("mScaleNotenums") != null) {
            noteBook.mScaleNotenums = Integer.parseInt(jumpMap.get("mScaleNotenums"));
        }
        if (jumpMap.get("mTotalNoteNum") != null) {
            noteBook.mTotalNoteNum = Integer.parseInt(jumpMap.get("mTotalNoteNum"));
        }
        if (jumpMap.get("mLastUpdateTime") != null) {
            noteBook.mLastUpdateTime = Long.parseLong(jumpMap.get("mLastUpdateTime"));
        }
        if (jumpMap.get("mBookType") != null) {
            noteBook.mBookType = Integer.parseInt(jumpMap.get("mBookType"));
        }
        if (jumpMap.get("mReadpostion") != null) {
            noteBook.mReadpostion = jumpMap.get("mReadpostion");
        }
        if (jumpMap.get("mReadpercent") != null) {
            noteBook.mReadpercent = Float.parseFloat(jumpMap.get("mReadpercent"));
        }
        if (jumpMap.get("mEdit") != null) {
            noteBook.mEdit = Boolean.parseBoolean(jumpMap.get("mEdit"));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("NoteBook", noteBook);
        // The note list page is opened for result with request code 5 and the NoteBook under the
        // key "NoteBook", then the slide-left animation is applied to the same current activity.
        PluginRely.startActivityOrFragmentForResult(APP.getCurrActivity(), PageRouter.buildPageUrl("BookNoteListFragment"), bundle, 5, false);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void setPauseOnScrollListener(AbsListView listView) {
        setPauseOnScrollListener(listView, null);
    }

    public static void setPauseOnScrollListener(AbsListView listView, AbsListView.OnScrollListener l) {
        APP.setPauseOnScrollListener(listView, l);
    }

    @VersionCode(7120000)
    public static void jumpToBookStore(Activity activity, boolean needUpdateChannel, int selectedChannel) {
        // navPosition 1 selects the store tab in ActivityBookShelf; the channel extras tell the
        // store whether to refresh and which channel index to select.
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", 1);
        intent.putExtra("bookStoreNeedUpdateChannel", needUpdateChannel);
        intent.putExtra("bookStoreSelectedPosition", selectedChannel);
        activity.startActivity(intent);
    }

    @VersionCode(7120000)
    public static void jumpToBookStore(Activity activity, String selectedTabKey) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", 1);
        intent.putExtra("navBookStoreTabKey", selectedTabKey);
        activity.startActivity(intent);
    }

    @VersionCode(7120000)
    public static void dismissPopupView() {
        Util.dismissPopupView();
    }

    @VersionCode(7120000)
    public static void showPopupView() {
        Util.showPopupView();
    }

    @VersionCode(7120000)
    public static int getCurPopupViewCount() {
        return Util.getCurPopupViewCount();
    }

    @VersionCode(7120000)
    public static void fetchSameAudioInfo(String pathKey)
    {
        // Starts a related-books load for the key with a null callback, so the result is not
        // reported back to the plugin.
        RelatedBooksLoader loader = new RelatedBooksLoader();
        loader.loadRelatedBooks(pathKey, null);
    }

    /**
     * Reusable variant for list views: a passed DrawableCover is recycled with a new default
     * bitmap, and the requested cache path is stored on the drawable so a late response for an
     * earlier key is ignored.
     */
    public static Drawable getCoverDrawable(Context context, int defaultIconID,
                                            String url, String cacheKey, String coverUrl, Drawable drawable, final View view) {
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = MD5.getMD5(coverUrl);
            cacheKey = PATH.getCoverDir() + cacheKey + ".jpg";
        }
        final String cacheKeyFinal = cacheKey;

        final Bitmap defaultBitmap;
        Bitmap coverBitmap;
        defaultBitmap = VolleyLoader.getInstance().get(context, defaultIconID, "pluginweb_search");

        // Unlike the other overload, the cached cover is looked up without a target size.
        coverBitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKeyFinal);
        final DrawableCover b;

        if (drawable != null && drawable instanceof DrawableCover) {
            b = (DrawableCover) drawable;
            b.resetDefaultBitmap(defaultBitmap);
        } else {
            b = new DrawableCover(context, null, defaultBitmap, null, -1);

        }

        b.mCoverPath = cacheKeyFinal;
        // Missing cover: the placeholder animation is reset on the view and the download is keyed
        // by b.mCoverPath. A cached cover is set at once without animation.
        if (BitmapUtils.isBitmapInvalid(coverBitmap)) {
            b.resetAnim(view);
            ImageListener imageListener = new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.mBitmap;
                    // 封面对象可能被复用，以当前路径为准
                    if (!BitmapUtils.isBitmapInvalid(bitmap) && response.mCacheKey.equals(b.mCoverPath)) {
                        // The cover is applied with animation on the given view once the response
                        // key still matches the drawable's current path.
                        b.setCoverAnim(response.mBitmap, view);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            };

            VolleyLoader.getInstance().get(coverUrl, b.mCoverPath, imageListener);
        } else {
            b.setCover(coverBitmap);
        }
        return b;


    }


    public static void share(String title, String msg, String info, String clickUrl) {
        // Both modes are fixed to "exp" before the share JSON is built; the share goes to the
        // current activity with the special friend-share flag set on the status.
        String openMode = "exp";
        String shareMode = "exp";
        JSONObject jsonShareInfo = BookListHelper.buildShareJsonWithAttract(title, msg, info, clickUrl, openMode, shareMode);
        Activity activity = getCurrActivity();
        Share s = Share.getInstance();
        ShareStatus shared = new ShareStatus();
        shared.setIsWxFriendSpecial(true);
        s.shareWeb(activity, jsonShareInfo, shared);
    }

    @VersionCode(7243000)
    public static String convertEvaPostParam(String url, String eva){
        try {
            String tUrl = URL.appendURLParamNoSign(url) + "&" + eva;
            java.net.URL url2 = new java.net.URL(tUrl);
            Map<String, String> requestMap = UrlQueryParser.parseQuery(url2.getQuery());
            String key = UtilsKt.buildQueryString(requestMap, true, false);
            return key;
        } catch (Exception e) {
            return null;
        }
    }

    @VersionCode(7243000)
    public static String getUrlBasePhpEva(){
        // The PHP host base comes from the router's HTTP provider; postUrlString uses it as the
        // prefix that selects the signed EVA branch.
        IHttp http = (IHttp) Router.getInstance().getProvider("/main/net/jalvovia");
        return http.getHostPath(IHttp.Host.PHP);
    }

    @VersionCode(7243000)
    public static Map<String, String> getSignHeaderEva(String tUrl, String eva) {
        try {
            // Headers are built only for an EVA host URL that has a query string; otherwise null
            // is returned and the caller posts without these headers.
            if(URL.isEvaHost(tUrl) && tUrl.contains("?") && tUrl.length() > tUrl.indexOf("?")){
                // The signed path is the part between the PHP host base and the "?", so tUrl must
                // begin with that base for the substring to line up.
                String path = tUrl.substring(getUrlBasePhpEva().length(),tUrl.indexOf("?"));
                String tTimeStamp = String.valueOf(System.currentTimeMillis());
                // A null eva counts as empty, which switches the signed string to include the
                // query key.
                if(eva == null) eva = "";
                java.net.URL url2 = new java.net.URL(tUrl);
                Map<String, String> requestMap = UrlQueryParser.parseQuery(url2.getQuery());
                String key = UtilsKt.buildQueryString(requestMap, true, false);
                String tEva = eva + "&";
                // The signed string is eva, "&", then the query key only when eva is empty, then
                // "&path&timestamp"; the same timestamp goes in the header.
                tEva += (TextUtils.isEmpty(eva) ? key : "") + "&" + path + "&" + tTimeStamp;
                String sign = HttpKt.getHttp().sign("RSA-SHA256", tEva);
                LOG.d("eva_net_sign", "原始字符：$origin 签名：$si gn");

                // The header carries the same timestamp that was signed, the algorithm name and
                // the signature, plus the app id.
                Map<String, String> eva_header = new HashMap<>();
                eva_header.put("X-AppId", Device.APP_ID);
                eva_header.put("X-SIG-Timestamp", tTimeStamp);
                eva_header.put("X-SIG-Alg", "RSA-SHA256");
                eva_header.put("X-SIG-Sign", sign);
                return eva_header;
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a URL shorter than the base, is logged and
            // turns into a null result.
            Log.e("getSignHeaderEva", "url不合法");
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static boolean installPackage(final String apkPath) {
        // Returns true no matter what installApkIfApk does, so the result says nothing about
        // whether an install started.
        PackageUtil.installApkIfApk(APP.getAppContext(), apkPath);
        return true;
    }

    public static boolean isPackageInstalled(String pkg) {
        return PackageUtil.isInstalled(APP.getAppContext(), pkg);
    }

    /**
     * 判断是否加入书单
     *
     * @param
     * @return true表示已加入书单，false表示未加入书单
     */
    public static Boolean isBooklistAdded(String bookId) {
        return PluginUtil.isBooklistAdded(bookId);
    }

    /**
     * 设置书籍详情页窗口动画
     */
    public static void setBookDetailWindowAnim(Window window) {
        PluginUtil.setBookDetailWindowAnim(window);
    }

    /**
     * 设置从下而上的窗口进入动画
     *
     * @param window
     */
    @VersionCode(740)
    public static void setBottomInWindowAnim(Window window) {
        PluginUtil.setBottomInWindowAnim(window);
    }

    @Deprecated
    @VersionCode(640)
    public static void feeAsync(int feeType, int bookId, int chapterId, ProxyVoiceActionCallback callback) {

    }

    public static final int PLATFORM_JUMP_SOURCE_NORMAL = 0;//默认来源
    public static final int PLATFORM_JUMP_SOURCE_BOOK_SHELF = 1;//书架
    public static final int PLATFORM_JUMP_SOURCE_BOOK_LIBRARY = 2;//书城
    public static final int PLATFORM_JUMP_SOURCE_LOCAL_BOOK = 3;//阅读器内
    public static final int PLATFORM_JUMP_SOURCE_BOOK_LIST = 4;//书单
    public static final int PLATFORM_JUMP_SOURCE_AUTHOR = 5;//作者页
    public static final int PLATFORM_JUMP_SOURCE_GROUP = 6;//群聊天

    @VersionCode(650)
    public static void launchSearchPlugin(Context context) {
        // Always opens search with platform value 6; the three-argument overload ignores
        // platformType and opens search by tab key.
        PluginFactory.launchSearchPlugin(context, 6);
    }

    @VersionCode(650)
    public static void launchSearchPlugin(Context context, String fromTabKey, int platformType) {
        PluginFactory.openSearch(context, fromTabKey);
    }

    @VersionCode(660)
    public static int getSharedStatus() {
        return Share.getInstance().getSharedStatus();
    }

    @VersionCode(660)
    public static void setSharedStatus(int status) {
        Share.getInstance().setSharedStatus(status);
    }

    @VersionCode(660)
    public static void shareBook(String shareUrl, String bookId, OnShareSuccessListener listener) {
        // Without a current activity the share is skipped; otherwise the context overload resolves
        // the book id first.
        Activity activity = APP.getCurrActivity();
        if (activity == null) return;
        shareBook(activity, shareUrl, bookId, listener);
    }

    @VersionCode(660)
    public static void shareBook(Context context, String shareUrl, String bookId, OnShareSuccessListener listener) {
        Share s = Share.getInstance();
        String bookID = getBookId(bookId, shareUrl);
        s.shareBook(context, bookID, shareUrl, listener);
    }


    public static String getBookId(String title, String shareUrl) {
        String bookID = title;
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl) && shareUrl.startsWith("http")) {
            Uri uri = Uri.parse(shareUrl);
            if (uri != null) {
                bookID = uri.getQueryParameter("bid");
            }
            if (TextUtils.isEmpty(bookID)) {
                bookID = uri.getQueryParameter("bookId");
            }
            if (TextUtils.isEmpty(bookID)) {
                bookID = uri.getQueryParameter("bookid");
            }
        }
        return bookID;
    }

    @VersionCode(78000)
    public static UIShare share(Activity activity, View currView, MessageReq messageReq, OnShareSuccessListener listener, UIShare.ShareListener shareListener) {
        // Unlike the overload below, this one also installs the share listener and returns the
        // dialog object to the caller.
        UIShare shareClick = new UIShare(activity);
        shareClick.setShareData(currView, messageReq, listener);
        shareClick.setOnShareListener(shareListener);
        shareClick.show();
        return shareClick;
    }

    @VersionCode(770)
    public static void share(Activity activity, View currView, MessageReq messageReq, OnShareSuccessListener listener) {
        UIShare shareClick = new UIShare(activity);
        shareClick.setShareData(currView, messageReq, listener);
        shareClick.show();
    }

    @VersionCode(770)
    public static void shareBook(Context context, String title, String iconUrl, String shareUrl, String isbn, OnShareSuccessListener listener) {
        Share s = Share.getInstance();
        s.shareBook(context, title, iconUrl, shareUrl, isbn, listener);
    }

    @VersionCode(7210900)
    public static void showHalfH5Dialog(Context context, View view, DialogInterface.OnDismissListener listener) {
        HalfDialogManager.openHalfH5(context, view, listener);
    }

    @VersionCode(7211100)
    public static void removeShareBookListener(Context context) {
        Share.getInstance().removeShareBookListener(context);
    }

    @VersionCode(7140000)
    public static void addToBookShelf(final int bookId, final boolean noToast) {
        // The pending share book id is reset and the book is taken off the recommendation list
        // before the request is made.
        WeixinHelper.pendingShareBookId = 0;   //先将分享的 bookid 置 0
        RecommendBookManager.removeBookId(bookId);
        HttpChannel channel = new HttpChannel();
        String url = URL.URL_BOOKSHELF_DOWNLOAD_BOOK + String.valueOf(bookId);
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventID, Object param) {
                // A string response is parsed as JSON and its "command" object is handed to the
                // web download handler marked as add-to-bookshelf-only; a parse failure or an HTTP
                // error reports a failed download result for the book id.
                switch (eventID) {
                    case HTTP_EVENT_ON_FINISH_STRING:
                        if (param != null) {
                            try {
                                String body = (String) param;
                                JSONObject json = new JSONObject(body);
                                JSONObject command = json.getJSONObject("command");
                                // With noToast the command's DownloadInfo gets NoToast = 1, and
                                // nothing changes when Data has no DownloadInfo.
                                if (noToast) {
                                    JSONObject jsonData = command.getJSONObject("Data");
                                    if (jsonData != null) {
                                        JSONObject downloadInfo = jsonData.optJSONObject("DownloadInfo");
                                        if (downloadInfo != null)
                                            downloadInfo.put("NoToast", 1);
                                    }
                                }
                                command.put("jsonClientAddToBookshelfOnly", true);
                                WebActionHandler.webHandler.downloadBookWithPrompt(command, false, false, false);
                            } catch (Exception e) {
                                DownloadCommandHandler.sendDownloadResult(bookId, false);
                            }
                        }
                        break;
                    case HTTP_EVENT_ON_ERROR:
                        DownloadCommandHandler.sendDownloadResult(bookId, false);
                        break;
                }
            }
        });
        channel.getString(URL.appendURLParam(url));
    }

    @VersionCode(680)
    public static void addToBookShelf(final int bookId) {
        WeixinHelper.pendingShareBookId = 0;   //先将分享的 bookid 置 0
        RecommendBookManager.removeBookId(bookId);
        HttpChannel channel = new HttpChannel();
        String url = URL.URL_BOOKSHELF_DOWNLOAD_BOOK + String.valueOf(bookId);
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventID, Object param) {
                switch (eventID) {
                    case HTTP_EVENT_ON_FINISH_STRING:
                        if (param != null) {
                            try {
                                String body = (String) param;
                                JSONObject json = new JSONObject(body);
                                // 书籍已下架
                                if (json.getInt("status") == 937264) {
                                    APP.showToast(R.string.book_out_of_stock);
                                    return;
                                }
                                JSONObject command = json.getJSONObject("command");
                                command.put("jsonClientAddToBookshelfOnly", true);
                                WebActionHandler.webHandler.downloadBookWithPrompt(command, false, false, false);
                            } catch (Exception e) {
                                DownloadCommandHandler.sendDownloadResult(bookId, false);
                            }
                        }
                        break;
                    case HTTP_EVENT_ON_ERROR:
                        DownloadCommandHandler.sendDownloadResult(bookId, false);
                        break;
                }
            }
        });
        channel.getString(URL.appendURLParam(url));
    }

    public static interface IPluginHttpListener {

        <T> void onHttpEvent(int code, Object object, Object... inputs);
    }

    public static interface IPluginHttpCacheListener {

        <T> boolean isCacheAvailable(String path, Object... inputs);
    }

    /**
     * Holds the channel so a plugin can cancel a request it started; cancel() clears the
     * reference, so a second cancel does nothing.
     */
    public static class HttpChannelContainer {

        public HttpChannel channel;

        public HttpChannelContainer(HttpChannel channel) {
            this.channel = channel;
        }

        public void cancel() {
            if (null != channel) {
                channel.cancel();
                channel = null;
            }
        }
    }


    /**
     * GET with optional cache. The listener gets every channel event together with the caller's
     * inputs. The cache validator accepts a cached copy only when withCache is true, a cache
     * listener exists and that listener approves the path. A null listener returns null and sends
     * nothing.
     */
    public static HttpChannelContainer getUrlString(final boolean withCache, String url, final IPluginHttpListener listener, final IPluginHttpCacheListener cachelistener, final Object... inputs) {
        if (null == listener) {
            return null;
        }
        // Only the unsigned common parameters are appended here, unlike appendURLParam, which
        // signs.
        final String urlFinal = URL.appendURLParamNoSign(url);
        HttpChannel channel = new HttpChannel();
        channel.prepare();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventID, Object param) {
                listener.onHttpEvent(eventID, param, inputs);
            }
        });
        channel.setCacheValidator(new CacheChecker() {
            @Override
            public boolean isCacheAvailable(String fullPath) {
                return (null != cachelistener && true == withCache) && cachelistener.isCacheAvailable(fullPath, inputs);
            }
        });
        // withCache selects mode 11 and otherwise 10; the cache type is fixed at 1.
        int requestMode = (withCache) ? 11 : 10;
        int useCacheType = 1;
        channel.requestWithCache(urlFinal, requestMode, useCacheType);
        return new HttpChannelContainer(channel);
    }

    /**
     * POST counterpart of getUrlString. Without cache the mode is 2 rather than 10. The body is
     * encoded as UTF-8, which is why this method declares UnsupportedEncodingException.
     */
    public static HttpChannelContainer postUrlString(final boolean withCache, String url, final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener, String postParams, final Object... inputs) throws UnsupportedEncodingException {
        if (null == listener) {
            return null;
        }
        HttpChannel channel2 = new HttpChannel();
        channel2.prepare();
        channel2.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventID, Object param) {
                listener.onHttpEvent(eventID, param, inputs);
            }
        });
        channel2.setCacheValidator(new CacheChecker() {
            @Override
            public boolean isCacheAvailable(String fullPath) {
                return (null != cacheListener && true == withCache) && cacheListener.isCacheAvailable(fullPath, inputs);
            }
        });
        int requestMode = (withCache) ? 11 : 2;
        int useCacheType = 1;
        // URLs on the PHP host take the signed path: postParams are turned into the canonical eva
        // string, appended to a copy of the URL only to compute the signature headers, and the eva
        // string becomes the body while the request still goes to the original URL.
        if (url != null && url.startsWith(getUrlBasePhpEva())){
            String eva = convertEvaPostParam(url, postParams);
            String url_sign = URL.appendURLParamNoSign( url + (url.contains("?") ? "&" : "?") + eva );

            Map<String, String> header = getSignHeaderEva(url_sign, eva);
            channel2.addHeaders(header);

            channel2.postWithCache(url, eva.getBytes("UTF-8"), requestMode, useCacheType);
        }else{
            // Other hosts get the common unsigned params appended to the URL and the raw
            // postParams as the body.
            channel2.postWithCache(URL.appendURLParamNoSign(url), postParams.getBytes("UTF-8"), requestMode, useCacheType);
        }
        return new HttpChannelContainer(channel2);
    }

    @VersionCode(730)
    public static String fromHtmlOnlyHandleEmot(String html) {
        Spanned span = ZyEditorHelper.fromHtml(html, 3);
        return span.toString();
    }

    @VersionCode(730)
    public static void initEmotDrawableCallback(final CharSequence chars, final View view) {
        ZyEditorHelper.initEmotDrawableCallback(chars, view);
    }

    @VersionCode(730)
    public static String getClipTextFromSpanned(CharSequence chars) {
        return ZyEditorHelper.getClipTextFromSpanned(chars);
    }

    @VersionCode(730)
    public static Spanned fromHtml(String html, int flag) {
        return ZyEditorHelper.fromHtml(html, flag);
    }

    public static Spanned fromHtml(String html, int flag, int resID) {
        return ZyEditorHelper.fromHtml(html, flag, resID);
    }

    @VersionCode(640)
    public static long getClockingTime() {
        return SleepTimerManager.getInstance().getRemaining();
    }

    @VersionCode(640)
    public static void setClockingTime(long clocking) {
        SleepTimerManager.getInstance().setRemainingMillis(clocking);
    }

    @VersionCode(640)
    public static boolean isAlarmContinue() {
        return SleepTimerManager.getInstance().isCounting();
    }

    @VersionCode(640)
    public static void setStartClockStatus(boolean isStart) {
        SleepTimerManager.getInstance().enabled = isStart;
    }

    @VersionCode(640)
    public static void cancelNotificationClub() {
        VoiceNotificationManager.getInstance().stopAndClear();
    }

    @VersionCode(640)
    public static ActionCancelListener<DownloadTaskState> mClubFeeCallback = new ActionCancelListener<DownloadTaskState>() {

        @Override
        public void onActionCancel(DownloadTaskState state) {
            // voiceActionCallbacks is read when the event fires, not when this field is created,
            // so it does not matter that its declaration comes later in the class.
            Set<ProxyVoiceActionCallback> voiceActonCallback = voiceActionCallbacks;
            Iterator<ProxyVoiceActionCallback> iterator = voiceActonCallback.iterator();
            while (iterator.hasNext()) {
                ProxyVoiceActionCallback voiceActionCallback = iterator.next();

                voiceActionCallback.onActionCancel(DownloadTaskState.toBundle(state));
            }

        }

        @Override
        public void onActionFailed(DownloadTaskState state) {
            Set<ProxyVoiceActionCallback> voiceActonCallback = voiceActionCallbacks;
            Iterator<ProxyVoiceActionCallback> iterator = voiceActonCallback.iterator();
            while (iterator.hasNext()) {
                ProxyVoiceActionCallback voiceActionCallback = iterator.next();

                voiceActionCallback.onActionFailed(DownloadTaskState.toBundle(state));
            }

        }

        @Override
        public void onActionSuccess(DownloadTaskState state) {
            Set<ProxyVoiceActionCallback> voiceActonCallback = voiceActionCallbacks;
            Iterator<ProxyVoiceActionCallback> iterator = voiceActonCallback.iterator();
            while (iterator.hasNext()) {
                ProxyVoiceActionCallback voiceActionCallback = iterator.next();

                voiceActionCallback.onActionSuccess(DownloadTaskState.toBundle(state));
            }
        }

    };


    @VersionCode(640)
    public static void addClubFeeCallback(PluginRely.ProxyVoiceActionCallback callback) {
        // Registers the shared adapter with ClubFeeHelper on every call and then adds the plugin
        // callback; the set stores each callback once.
        ClubFeeHelper.getInstance().addListener(mClubFeeCallback);
        voiceActionCallbacks.add(callback);
    }

    @VersionCode(640)
    public static void removeClubFeeCallback(PluginRely.ProxyVoiceActionCallback callback) {
        voiceActionCallbacks.remove(callback);
    }

    @VersionCode(640)
    public static void resumeBookClub(int bookId) {
        // Uses chapter -1, book type 27 (BOOKTYPE_VOICE2) and the listener flag true.
        PluginRely.resumeBookClub(bookId, -1, 27, true);
    }

    @VersionCode(720)
    public static void resumeBookClub(int bookId, int chapterId, int bookTye, boolean isListener) {
        ClubFeeHelper.getInstance().restoreState(bookId, chapterId, bookTye, isListener);
    }

    @VersionCode(640)
    public static void pauseBookClub() {
        ClubFeeHelper.getInstance().reset();
    }

    @VersionCode(640)
    public static interface ProxyVoiceActionCallback {
        public void onActionCancel(Bundle bundle);

        public void onActionFailed(Bundle bundle);

        public void onActionSuccess(Bundle bundle);
    }

    @VersionCode(640)
    public static interface OnDownloadStateChangedListener {

        public void onLoadTasker(int bookId, int chapterId);

        //具体章节开始下载
        public void onStart(int bookId, int chapterId);

        // 具体章节进度发生变化
        public void onProgressChanged(int bookId, int chapterId, int percent);

        // 具体章节下载完成
        public void onCompleted(int bookId, int chapterId);

        //具体章节停止下载
        public void onStop(int bookId, int chapterId);

        public void onError(int bookId, int chapterId, Exception e);

        //具体章节下载等待
        public void onWait(int bookId, int chapterId);

        // 取消下载
        public void onCancelFee(int bookId, int chapterId);
    }


    @VersionCode(640)
    public static BaseTaskListener playStateCallbackAdapter = new BaseTaskListener() {
        @Override
        public void loadPlayTasker(int bookId, int chapterId) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().loadPlayTasker(bookId, chapterId);
            }
        }

        @Override
        public void loadPlayTaskerFinish(ChapterBean task, String title) {
            // The title argument is not forwarded; plugins receive only the chapter bundle.
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().loadPlayTaskerFinish(task.bean2Bundle());
            }
        }

        public void loadPlayTaskerFinish(ChapterBean task) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().loadPlayTaskerFinish(task.bean2Bundle());
            }
        }

        @Override
        public void loadFeeTasker(ChapterBean task) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().loadFeeTasker(task.bean2Bundle());
            }
        }

        @Override
        public void onBufferingProgressChanged(ChapterBean task, int progress) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().onBufferingProgressChanged(task.bean2Bundle(), progress);
            }
        }

        @Override
        public void onPlayPositionChanged(ChapterBean task, int position) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().onPlayPositionChanged(task.bean2Bundle(), position);
            }
        }

        @Override
        public void onMediaParepared(ChapterBean task, int duration) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().onMediaParepared(task.bean2Bundle(), duration);
            }
        }

        public void onPlayerStateChanged(ChapterBean task, int curMediaPlayerState) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().onPlayerStateChanged(task.bean2Bundle(), curMediaPlayerState);
            }
        }

        @Override
        public void onPlayerStateChanged(ChapterBean task, String title, int curMediaPlayerState) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().onPlayerStateChanged(task.bean2Bundle(), curMediaPlayerState);
            }
        }

        @Override
        public void onMediaError(int bookId, int chapterId, Exception e) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().onMediaError(bookId, chapterId, e);
            }
        }

        @Override
        public void cancel(int bookId, int chapterId) {
            ArrayList<OnPlayStateChangedListener> listener = playStateListeners;
            Iterator<OnPlayStateChangedListener> stateListener = listener.iterator();
            while (stateListener.hasNext()) {
                stateListener.next().cancel(bookId, chapterId);
            }
        }
    };

    @VersionCode(640)
    public static Set<OnDownloadStateChangedListener> downloadStateListeners;

    static {
        downloadStateListeners = new LinkedHashSet<OnDownloadStateChangedListener>();
    }

    @VersionCode(640)
    public static void addDownloadStateCallback(OnDownloadStateChangedListener callback) {
        // Download observers go straight to BatchDownloaderManager; the downloadStateListeners set
        // is not involved.
        BatchDownloaderManager.instance().addDownloadObserver(callback);
    }

    @VersionCode(640)
    public static void removeDownloadStateCallback(OnDownloadStateChangedListener callback) {
        BatchDownloaderManager.instance().removeDownloadObserver(callback);
    }

    /**
     * Plain ArrayList, so the same listener added twice is notified twice and must be removed
     * twice.
     */
    public static ArrayList<OnPlayStateChangedListener> playStateListeners = new ArrayList<OnPlayStateChangedListener>();

    @VersionCode(640)
    public static interface OnPlayStateChangedListener {

        public void loadPlayTasker(int bookId, int chapterId);

        public void loadPlayTaskerFinish(Bundle bundle);

        public void loadFeeTasker(Bundle bundle);

        public void onBufferingProgressChanged(Bundle bundle, int progress);

        public void onPlayPositionChanged(Bundle bundle, int position);

        public void onMediaParepared(Bundle bundle, int duration);

        public void onPlayerStateChanged(Bundle bundle, int curMediaPlayerState);

        public void onMediaError(int bookId, int chapterId, Exception e);

        public void cancel(int bookId, int chapterId);
    }

    @VersionCode(710)
    public static interface OnChapterLoadListener {

        public void onError(Exception e);

        public void onFinish(int bookId, int type, String name, List items);
    }

    @VersionCode(640)
    public static void addClockTimerCallback(PluginRely.ProxyAlarmClockCallback callback) {
        alarmClockCallbacks.add(callback);
    }

    @VersionCode(640)
    public static void removeClockTimerCallback(PluginRely.ProxyAlarmClockCallback callback) {
        alarmClockCallbacks.remove(callback);
    }

    @VersionCode(640)
    public static interface ProxyAlarmClockCallback {

        public void clockTimer(long millisUntilFinished);

        public void clockTimerFinish();
    }

    @VersionCode(640)
    public static ArrayList<ProxyAlarmClockCallback> alarmClockCallbacks = new ArrayList<ProxyAlarmClockCallback>();

    static {
        // Runs once when this class is first used: one listener is registered with
        // SleepTimerManager, and it forwards each tick and the finish event to every entry of
        // alarmClockCallbacks.
        SleepTimerManager.getInstance().addListener(new SleepTimerManager.ClockListener() {

            @Override
            public void clockTimer(long millisUntilFinished) {
                ArrayList<ProxyAlarmClockCallback> callbacks = alarmClockCallbacks;

                Iterator<ProxyAlarmClockCallback> iterator = callbacks.iterator();

                while (iterator.hasNext()) {
                    ProxyAlarmClockCallback callback = iterator.next();
                    callback.clockTimer(millisUntilFinished);
                }
            }

            @Override
            public void clockTimerFinish() {
                ArrayList<ProxyAlarmClockCallback> callbacks = alarmClockCallbacks;
                Iterator<ProxyAlarmClockCallback> iterator = callbacks.iterator();

                while (iterator.hasNext()) {
                    ProxyAlarmClockCallback callback = iterator.next();
                    callback.clockTimerFinish();
                }
            }

        });
    }

    // 获取离线书籍的进度
    @VersionCode(640)
    public static float getDownloadPercent(int bookId, int chapterId) {
        return BatchDownloaderManager.instance().getDownloadPercent(bookId, chapterId);
    }

    @VersionCode(640)
    public static boolean add2Bookshelf(HashMap<String, String> userinfo) {
        // Only audio types 26 and 27 are added through VoiceDataCache and return true; a missing
        // or non-numeric "type" is logged and, like every other type, gives false.
        if (userinfo != null) {
            try {
                int type = Integer.parseInt(userinfo.get("type"));
                if (type == BOOKTYPE_VOICE || type == BOOKTYPE_VOICE2) {
                    VoiceDataCache.addAlbumToShelf(type, userinfo);

                    return true;
                }
            } catch (Exception e) {
                LOG.E("log",e.getMessage());
            }
        }
        return false;
    }

    @VersionCode(640)
    public static void deleteDownloadClub(int bookId, int chapterId) {
    }

    public static final int HTTP_NET_TYPE_INVALID = -1;
    public static final int NET_TYPE_INVALID = -1;

    /**
     * Sequential network-type codes: CMWAP 0, CMNET 1, UNIWAP 2, WIFI 3, 3G_CMWAP 4, 3G_CMNET 5,
     * 4G_CMWAP 6, 4G_CMNET 7, UNINET 8, CTWAP 9, CTNET 10, CTLTE 11.
     */
    public static final int NET_TYPE_CMWAP = 0;
    public static final int NET_TYPE_CMNET = NET_TYPE_CMWAP + 1;
    public static final int NET_TYPE_UNIWAP = NET_TYPE_CMNET + 1;
    public static final int NET_TYPE_WIFI = NET_TYPE_UNIWAP + 1;

    public static final int NET_TYPE_3G_CMWAP = NET_TYPE_WIFI + 1;
    public static final int NET_TYPE_3G_CMNET = NET_TYPE_3G_CMWAP + 1;
    public static final int NET_TYPE_4G_CMWAP = NET_TYPE_3G_CMNET + 1;
    public static final int NET_TYPE_4G_CMNET = NET_TYPE_4G_CMWAP + 1;
    public static final int NET_TYPE_UNINET = NET_TYPE_4G_CMNET + 1;
    public static final int NET_TYPE_CTWAP = NET_TYPE_UNINET + 1;
    public static final int NET_TYPE_CTNET = NET_TYPE_CTWAP + 1;

    public static final int NET_TYPE_CTLTE = NET_TYPE_CTNET + 1;

    /**
     * 保存 统计Id
     */
    @VersionCode(620)
    public static void event(String eventId, String value, EventConfig config) {
        BEvent.event(eventId, value, config);
    }

    @VersionCode(640)
    public static interface OnOrderListener {

        public void onSuccess(int bookId, int tasker);

        public void onFail(int bookId, int tasker);
    }

    @VersionCode(640)
    public static void order(final int bookType, final int bookId, final int chapterId, final boolean isDownload, final OnOrderListener listener) {
        // Single-chapter order: the chapter id is wrapped in a one-element list and sent with list
        // name "detail" and isCurPage false.
        ArrayList<Integer> cids = new ArrayList<>();
        cids.add(Integer.valueOf(chapterId));
        order(bookType, bookId, "detail", cids, false, isDownload, listener);
    }

    @VersionCode(640)
    public static void removePlayStateCallback(PluginRely.OnPlayStateChangedListener callback) {
        playStateListeners.remove(callback);
    }

    @VersionCode(640)
    public static void startDownloadWithCheckNetworkClub(int bookId, int type) {
    }

    @VersionCode(710)
    public static final int BOOKTYPE_VOICE = 26;// 有声书
    @VersionCode(640)
    public static final int BOOKTYPE_VOICE2 = 27;// 听听
    @VersionCode(640)
    public static final int PLAYING = 3;  //正在播放的状态
    @VersionCode(680)
    public static final int TYPE_ALBUM = 27;
    @VersionCode(680)
    public static final int MSG_ADD_BOOKSHELF_SUCCESS = 920006;
    @VersionCode(680)
    public static final int MSG_ADD_BOOKSHELF_FAIL = 920007;
    public static final int MSG_CLOSETOP = 910027;
    public static final int MSG_ONLINE_EBK3_DOWNLOAD_FINISH = 122;
    public static final int MSG_ONLINE_EBK3_DOWNLOAD_RECV = 121;
    @VersionCode(640)
    public static Set<ProxyVoiceActionCallback> voiceActionCallbacks = new HashSet<PluginRely.ProxyVoiceActionCallback>();

    @VersionCode(710)
    public static interface OnBatchOrderListener extends OnOrderListener {

        public void onSuccess(int bookId, Bundle info);

        public void onFail(int bookId, Bundle info);
    }

    @VersionCode(710)
    public static interface OnLoadBookInfoListener {

        public void onError(Exception exception);

        public void onFinish(int bookId, int bookType, String bookName);
    }

    //缓存目录
    @VersionCode(750)
    public static String getWorkDir() {
        return PATH.getWorkDir();
    }

    /**
     * 批量订阅
     */
    @VersionCode(710)
    public static void order(final int bookType, final int bookId, String listName, final ArrayList<Integer> cids, boolean isCurPage, final boolean isDownload, final OnOrderListener listener) {
        // Only the two audio book types are ordered; for any other type nothing is enqueued and
        // the listener is never called.
        if (bookType == BOOKTYPE_VOICE || bookType == BOOKTYPE_VOICE2) {
            ArrayList<Integer> listSort = cids;
            String listReferer = listName;
            ActionCancelListener<DownloadTaskState> feeCallback = new ActionCancelListener<DownloadTaskState>() {
                @Override
                public void onActionSuccess(DownloadTaskState t) {
                    // The batch interface is tested first because it extends OnOrderListener; a
                    // batch listener receives the full state bundle, a plain listener only the
                    // first chapter id.
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onSuccess(bookId, DownloadTaskState.toBundle(t));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onSuccess(bookId, t.firstChapterId());
                    }
                }

                @Override
                public void onActionFailed(DownloadTaskState t) {
                    if (t != null && t.error != null) {
                        final String error = t.error.getLocalizedMessage();
                        // A failure whose message contains "网络" additionally shows a network-check
                        // toast before the listener is told.
                        if (error != null && error.contains("网络")) {
                            PluginRely.showToast("请检查网络连接是否正常");
                        }
                    }
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onFail(bookId, DownloadTaskState.toBundle(t));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onFail(bookId, t.firstChapterId());
                    }
                }

                @Override
                public void onActionCancel(DownloadTaskState t) {
                    // A cancelled order is reported to the listener as a failure.
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onFail(bookId, DownloadTaskState.toBundle(t));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onFail(bookId, t.firstChapterId());
                    }
                }
            };
            // Queued without the player, using position 0 and download id 0; isCurPage goes into
            // the slot that feeAsync names isDownload.
            ClubFeeHelper.getInstance().enqueueFeeNoPlayer(bookType, bookId, listSort, listReferer, 0, isCurPage, 0, feeCallback);
        }
    }


    /**
     * 批量订阅支持所在界面
     */
    @VersionCode(7160000)
    public static void order(final int bookType, final int bookId, String listName, final ArrayList<Integer> cids, boolean isCurPage, int listShowPosition, final boolean isDownload, final OnOrderListener listener) {
        if (bookType == BOOKTYPE_VOICE || bookType == BOOKTYPE_VOICE2) {
            ArrayList<Integer> listSort = cids;
            String listReferer = listName;

            ActionCancelListener<DownloadTaskState> feeCallback = new ActionCancelListener<DownloadTaskState>() {
                @Override
                public void onActionSuccess(DownloadTaskState t) {
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onSuccess(bookId, DownloadTaskState.toBundle(t));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onSuccess(bookId, t.firstChapterId());
                    }
                }

                @Override
                public void onActionFailed(DownloadTaskState t) {
                    if (t != null && t.error != null) {
                        final String error = t.error.getLocalizedMessage();
                        if (error != null && error.contains("网络")) {
                            PluginRely.showToast("请检查网络连接是否正常");
                        }
                    }
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onFail(bookId, DownloadTaskState.toBundle(t));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onFail(bookId, t.firstChapterId());
                    }
                }

                @Override
                public void onActionCancel(DownloadTaskState t) {
                    if (listener instanceof OnBatchOrderListener) {
                        ((OnBatchOrderListener) listener).onFail(bookId, DownloadTaskState.toBundle(t));
                    } else if (listener instanceof OnOrderListener) {
                        listener.onFail(bookId, t.firstChapterId());
                    }
                }
            };
            // Same callback handling as the overload above, but queued through enqueueFee with the
            // caller's listShowPosition and a trailing false.
            ClubFeeHelper.getInstance().enqueueFee(bookType, bookId, listSort, listReferer, 0, isCurPage, listShowPosition, 0, feeCallback, false);
        }
    }

    @Deprecated
    @VersionCode(640)
    public static void play(int bookId, int chapterId, boolean checkNet, float percent) {
        // Defaults to book type 27 and playFree false.
        play(bookId, chapterId, checkNet, percent, 27, false);
    }

    /**
     * 播放的代理方法
     */
    @VersionCode(710)
    public static void play(int bookId, int chapterId, boolean checkNet, float percent, int bookType, boolean playFree) {
        // Rapid repeat taps are dropped by the quick-click guard, so a second call right after the
        // first is silently ignored.
        if (Util.inQuickClick()) {
            return;
        }

        ChapterBean task = new ChapterBean();

        task.mBookId = bookId;
        task.mChapterId = chapterId;
        task.checkNet = checkNet;
        task.percent = percent;
        task.mType = bookType;
        task.playFree = playFree;
        // The chapter is packed into a ChapterBean and sent to VoiceService with the play action;
        // the service does the actual playback.
        Context context = IreaderApplication.getInstance();

        Intent serVoiceIntent = new Intent(context, VoiceService.class);
        serVoiceIntent.putExtra("task", task);

        serVoiceIntent.putExtra("showDialog", false);
        serVoiceIntent.setAction("com.torbedor.ireader.voice.play");

        context.startService(serVoiceIntent);
    }

    @Deprecated
    @VersionCode(660)
    public static void playFree(int bookId, int chapterId, boolean checkNet, float percent) {
        play(bookId, chapterId, checkNet, percent, 27, false);
    }

    @VersionCode(710)
    public static void seekBy(int bookId, int chapterId, int bookType, int spec) {

        ChapterBean task = new ChapterBean();

        task.mBookId = bookId;
        task.mChapterId = chapterId;
        task.mType = bookType;
        task.seekBy = spec;
        // percent -1 is set alongside seekBy before the seek action is sent.
        task.percent = -1;

        Context context = IreaderApplication.getInstance();

        Intent serVoiceIntent = new Intent(context, VoiceService.class);
        serVoiceIntent.putExtra("task", task);
        serVoiceIntent.setAction("com.torbedor.ireader.voice.seekby");
        context.startService(serVoiceIntent);
    }

    @VersionCode(640)
    public static void pause() {
        Context context = IreaderApplication.getInstance();

        Intent serVoiceIntent = new Intent(context, VoiceService.class);
        serVoiceIntent.setAction("com.torbedor.ireader.voice.pause");
        context.startService(serVoiceIntent);
    }

    @VersionCode(640)
    public static int getPlayStateClub() {
        return ClubPlayerController.getInstance().getPlayState();
    }

    @VersionCode(710)
    public static int getPlayState(int bookid, int chapterid) {
        return ClubPlayerController.getInstance().getPlayState(bookid, chapterid);
    }

    /**
     * 切换下一首
     */
    @VersionCode(7140000)
    public static int playNext() {
        return ClubPlayerController.getInstance().playNext();
    }

    /**
     * 切换上一首
     */
    @VersionCode(7140000)
    public static int playPre() {
        return ClubPlayerController.getInstance().playPre();
    }

    @VersionCode(640)
    public static void stop() {
        Context context = IreaderApplication.getInstance();
        Intent serVoiceIntent = new Intent(context, VoiceService.class);
        serVoiceIntent.setAction("com.torbedor.ireader.voice.stop");
        context.startService(serVoiceIntent);
    }

    @VersionCode(640)
    public static Bundle getCurPlayTaskerClub() {
        ChapterBean task = ClubPlayerController.getInstance().getCurPlayTasker();
        return task == null ? null : task.bean2Bundle();
    }

    @VersionCode(640)
    public static void addPlayStateCallback(OnPlayStateChangedListener callback) {
        ClubPlayerController.getInstance().addPlayStateCallback(playStateCallbackAdapter);

        playStateListeners.add(callback);
    }

    @VersionCode(640)
    public static Bundle getLastPlayTasker(int bookId) {
        ChapterBean task = ClubPlayerController.getInstance().getLastPlayTasker(bookId);

        return task == null ? null : task.bean2Bundle();
    }

    @VersionCode(640)
    public static int[] getCurrentPlayBookClub() {
        ClubPlayerController controller = ClubPlayerController.getInstance();
        // Returns {0, 0} when not playing; while playing with a media player it returns book id,
        // chapter id and type; otherwise {0, 0, 0}.
        if (controller.getPlayState() != PLAYING) {
            return new int[]{0, 0};
        } else if (controller.mMediaPlayer != null) {
            return new int[]{controller.mPlayTasker.mBookId, controller.mPlayTasker.mChapterId, controller.mPlayTasker.mType};
        }
        return new int[]{0, 0, 0};
    }

    /**
     * 插件设置播放器的播放列表，每个播放列表是以bookId为标记
     *
     * @param playlist 播放列表
     * @param bookId   列表对应的bookId
     */
    @VersionCode(710)
    public static void setPlaylist(List playlist, String bookId) {

        // The service gets the set-playlist action without the list itself; the list and its book
        // id go straight to ClubPlayerController. A failure to start the service is logged and the
        // controller is still updated.
        try {
            Context context = IreaderApplication.getInstance();
            Intent serVoiceIntent = new Intent(context, VoiceService.class);
            serVoiceIntent.setAction("com.torbedor.ireader.voice.setplaylist");
            context.startService(serVoiceIntent);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        ClubPlayerController.getInstance().setPlaylist(playlist, bookId);
    }

    @VersionCode(7211080)
    public static void removeChangeChapterAutoListener(OnChangeChapterAudoListener listener) {
        ClubPlayerController.getInstance().removeChangeChapterAutoListener(listener);
    }

    @VersionCode(7211080)
    public static void addChangeChapterAutoListener(OnChangeChapterAudoListener listener) {
        ClubPlayerController.getInstance().addChangeChapterAutoListener(listener);
    }

    @VersionCode(7211080)
    public interface OnChangeChapterAudoListener {
        public void changeAuto(ChapterBean chapterBean);
    }

    @VersionCode(640)
    public static boolean isExistInBookshelf(int bookID, int tasker) {
        return DBAdapter.getInstance().queryBookIDIsExist(tasker, bookID);
    }

    /**
     * 有声书-- 设置播放速度
     *
     * @param speed 播放速度
     */
    @VersionCode(710)
    public static void setSpeed(float speed) {

        Context context = IreaderApplication.getInstance();
        Intent serVoiceIntent = new Intent(context, VoiceService.class);

        serVoiceIntent.putExtra("speed", speed);
        serVoiceIntent.setAction("com.torbedor.ireader.voice.speed");
        context.startService(serVoiceIntent);
    }

    /**
     * 有声书-- 获取当前播放速度
     */
    @VersionCode(710)
    public static float getSpeed() {
        return ClubPlayerController.getInstance().getSpeed();
    }

    @Deprecated
    @VersionCode(660)
    public static void deleteAlbum(int albumId) {
        AlbumDownloadManager mAlbumDownloadManager = AlbumDownloadManager.getInstance();
        mAlbumDownloadManager.getFileManager(BOOKTYPE_VOICE2).deleteAlbum(String.valueOf(albumId));
    }

    @VersionCode(710)
    public static void deleteAlbum(int albumId, int type) {
        AlbumDownloadManager mAlbumDownloadManager = AlbumDownloadManager.getInstance();
        mAlbumDownloadManager.getFileManager(type).deleteAlbum(String.valueOf(albumId));
    }

    @VersionCode(720)
    public static void setPlayerPauseDelay(int delay) {
        ClubPlayerController.getInstance().setPlayerPauseDelay(delay);
    }

    public static boolean getEnableNight() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    @VersionCode(640)
    public static String queryBookID(int bookID) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookID);
        return null != book ? book.toJson() : null;
    }

    @VersionCode(640)
    public static void updateBook2First(String bookJson) {

        try {
            // The JSON is parsed into a BookItem, and the stored class of the matching database
            // record is copied over so the update keeps its grouping.
            BookItem book = ResponseParser.parseObject(bookJson, BookItem.class);

            BookItem mBook = DBAdapter.getInstance().queryBookID(book.mBookID, book.mType);
            if (null != mBook) {
                book.mClass = mBook.mClass;
            }

            DBAdapter.getInstance().updateBook(book);

            // The book is moved to the first position only when the shelf is sorted by time; any
            // failure is logged and swallowed.
            if (BookSHUtil.isTimeSort()) {
                DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
            }

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    @VersionCode(680)
    public static void removeViewAudioPlayEntry(PlayTrendsView playTrendsView) {
        PlayEntryUtils.removeView(playTrendsView);
    }

    @VersionCode(680)
    public static void addViewAudioPlayEntry(PlayTrendsView playTrendsView) {
        PlayEntryUtils.addView(playTrendsView);
    }

    @VersionCode(680)
    public static void updateAudioPlayEntry(int bookId, int bookType) {
        PlayEntryUtils.updatePlayEntry(bookId, bookType);
    }

    @VersionCode(720)
    public static void updateAudioPlayEntry(boolean isUseTrendsView, Bundle readBundle) {
        PlayEntryUtils.updateWithBundle(isUseTrendsView, readBundle);
    }

    @VersionCode(680)
    public static void updateAudioPlayEntry() {
        PlayEntryUtils.refreshPlayer();
    }

    public static void startBookListDetailFragment(BaseFragment cur, String bookListId) {
        // cur is checked for null only; the page itself is opened on the current activity, keyed
        // by BookListDetailFragment's simple class name.
        if (null == cur) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bookListId", bookListId);
        bundle.putBoolean("isTransparentStatusBarAble", false);
        PageRouter.navigate(true, APP.getCurrActivity(), PageRouter.buildPageUrl(BookListDetailFragment.class.getSimpleName()), bundle, -1, true);
    }

    /**
     * 获取 当前 最上层 显示的 页面
     *
     * @return BaseFragment
     */
    @VersionCode(7243000)
    public static BaseFragment getTopFragment() {
        BaseFragment fragment = null;
        // Non-null only when the current activity is an ActivityBase with a cover fragment
        // manager; otherwise null.
        if (APP.getCurrActivity() instanceof ActivityBase) {
            ActivityBase orgActivity;
            orgActivity = (ActivityBase) APP.getCurrActivity();
            if (orgActivity.getCoverFragmentManager() != null) {
                fragment = orgActivity.getCoverFragmentManager().getTopFragment();
            }
        }
        return fragment;
    }

    public static BaseFragment getTopFragment(BaseFragment fragment) {
        if (fragment == null) {
            return null;
        } else {
            fragment = fragment.getCoverFragmentManager().getTopFragment();
        }
        return fragment;
    }

    public static void replaceWebFragment(BaseFragment src, String url) {
        if(src == null) return;
        // The source fragment is swapped for a WebFragment inside its own cover fragment manager.
        src.getCoverFragmentManager().replaceFragment(src, WebFragment.newInstance(url));
    }

    @VersionCode(7100300)
    public static void sendLocalBroadCastSync(Intent intent) {
        // Delivers synchronously to local receivers before returning; sendLocalBroadCast below
        // queues the delivery and reports whether any receiver matched.
        LocalBroadcastManager.getInstance((PluginRely.getAppContext())).sendBroadcastSync(intent);
    }

    @VersionCode(7131000)
    public static boolean sendLocalBroadCast(Intent intent) {
        return LocalBroadcastManager.getInstance((PluginRely.getAppContext())).sendBroadcast(intent);
    }

    @VersionCode(7131000)
    public static void registerReceiverLocalBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance((PluginRely.getAppContext())).registerReceiver(receiver, filter);
    }

    @VersionCode(7131000)
    public static void unregisterReceiverLocalBroadCast(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance((PluginRely.getAppContext())).unregisterReceiver(receiver);
    }

    @VersionCode(650)
    public static void addUserSignParam(Map<String, String> map) {
        AccountAuthBase.signParamsWithAccount(map);
    }

    @VersionCode(720)
    public static void addSignParam(Map<String, String> map) {
        AccountAuthBase.signParams(map);
    }

    @VersionCode(700)
    public static void shareDigestCard(final Activity activity, final DigestData digest, View cardView) {
        if (activity == null || digest == null) {
            return;
        }
        UIShare shareClick = new UIShare(activity);
        shareClick.setShareData(cardView, ShareUtil.getDigstShareData(digest, cardView));
        // Share and cancel are each logged as a click event on the "digest_card" page, keyed by
        // the digest id; a share also records the chosen share type.
        shareClick.setOnShareListener(new UIShare.ShareListener() {
            @Override
            public void onShare(int shareType) {
                EventMapData mapData = new EventMapData();
                mapData.page_type = "digest_card";
                mapData.page_key = digest.mID;
                mapData.cli_res_type = "share";
                mapData.block_type = "window";
                mapData.block_name = "分享弹窗";
                ArrayMap arrayMap = new ArrayMap();
                arrayMap.put("share_type", ShareUtil.getShareType(shareType));
                mapData.ext = arrayMap;
                Util.clickEvent(mapData);
            }

            @Override
            public void onCancel() {
                EventMapData mapData = new EventMapData();
                mapData.page_type = "digest_card";
                mapData.page_key = digest.mID;
                mapData.cli_res_type = "cancel_share";
                mapData.block_type = "window";
                mapData.block_name = "分享弹窗";
                Util.clickEvent(mapData);
            }
        });
        shareClick.show();

    }

    @VersionCode(720)
    public static void startService(int type, Context context, Bundle bundle, String action) {
        try {
            // With a null context the current activity is used; with neither, nothing is started.
            if (context == null) {
                context = APP.getCurrActivity();
                if (context == null) return;
            }
            // Only SERVICE_FLAG_SUBSCRIBE and SERVICE_FLAG_VOICE start a service, and an optional
            // bundle is copied into the intent extras; any other type does nothing, and every
            // Throwable is swallowed.
            switch (type) {
                case SERVICE_FLAG_SUBSCRIBE:
                    Intent intent = new Intent(context, SubscribeService.class);
                    intent.setAction(action);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    context.startService(intent);
                    break;
                case SERVICE_FLAG_VOICE:
                    Intent voiceIntent = new Intent(context, VoiceService.class);
                    voiceIntent.setAction(action);
                    if (bundle != null) {
                        voiceIntent.putExtras(bundle);
                    }
                    context.startService(voiceIntent);
                    break;
            }
        } catch (Throwable e) {

        }
    }

    @VersionCode(720)
    public static final int SERVICE_FLAG_SUBSCRIBE = 1;

    @VersionCode(750)
    public static final int SERVICE_FLAG_VOICE = 2;

    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.subscribe.shownotification";
    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.subscribe.updatenotification";
    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.subscribe.clearnotification";

    @VersionCode(720)
    public static void shareSubscribeDetail(final Activity activity, final JSONObject shareData) {
        if (activity == null || shareData == null) {
            return;
        }
        UIShare shareClick = new UIShare(activity);
        shareClick.setShareData(null, ShareUtil.getSubscribeShareData(shareData));
        shareClick.show();
    }

    @VersionCode(730)
    public static String getPackageName() {
        return APP.getPackageName();
    }

    @VersionCode(730)
    public static void onScrollStateChanged(View view, int state) {
        // State 0 is AbsListView's idle state and sends message 920011; any scrolling state sends
        // 920012.
        if (state == 0) {
            APP.sendEmptyMessage(920011);
        } else {
            APP.sendEmptyMessage(920012);
        }
    }

    @VersionCode(730)
    public static void overridePendingTransition() {
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in,
                R.anim.options_panel_out);
    }

    @VersionCode(730)
    public static void startSetting(Activity activity) {
        SettingNavigator.openMySettings(activity);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    @VersionCode(730)
    public static boolean isTransparentStatusBarAble(Activity cur) {
        if (null != cur && cur instanceof ActivityBase) {
            return ((ActivityBase) cur).isTransparentStatusBarAble();
        }

        return false;
    }

    @VersionCode(730)
    public static void showEvent(EventMapData eventMapData) {
        Util.showEvent(eventMapData);
    }

    @VersionCode(730)
    public static void clickEvent(EventMapData eventMapData) {
        Util.clickEvent(eventMapData);
    }

    @VersionCode(742)
    public static int getAPIVersion() {
        return apiVersion;
    }

    @VersionCode(742)
    public static void addLimitFree(String bookId, long expireTime) {
        BookRecordStore.getInstance().setFreeEndTime(bookId, expireTime);
    }

    @VersionCode(742)
    public static boolean getEnableScrollToLeft() {
        return APP.getEnableScrollToLeft();
    }

    @VersionCode(742)
    public static boolean getEnableScrollToRigh() {
        return APP.getEnableScrollToRigh();
    }

    @VersionCode(650)
    public static void setEnableScrollToLeft(boolean enable) {
        APP.setEnableScrollToLeft(enable);
    }

    @VersionCode(650)
    public static void setEnableScrollToRight(boolean enable) {
        APP.setEnableScrollToRight(enable);
    }

    @VersionCode(742)
    public static long getServerTimeOrPhoneTime() {
        return Util.getServerTimeOrPhoneTime();
    }

    @VersionCode(7100000)
    public static void addShelfLongClickListener(IPluginShelfLongClickListener listener) {
        BookShelfFragment.addLongClickListener(listener);
    }

    @VersionCode(7100000)
    public static interface IPluginShelfLongClickListener {
        void onLongClickStart(int position);

        void onLongClick(int position);
    }

    @VersionCode(7211100)
    public static int getCurTabIndex() {
        // Returns previousTabType, not the currently selected tab type used by getCurrentTabText.
        return MainTabConfig.previousTabType;
    }

    @VersionCode(7211072)
    public static String getCurrentTabText() {
        // In free mode tabs 3, 2 and 4 get free-mode labels, with tab 2 depending on
        // APP.isInformationTab; any other free-mode tab falls through to the normal labels, e.g.
        // tab 0 gives "书架". Unknown types give "unknown".
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            int freeTabType = MainTabConfig.selectedTabType;
            if (freeTabType == 3) {
                return "分类";
            }
            if (freeTabType == 2) {
                if (APP.isInformationTab) {
                    return "资讯";
                }
                return "福利";
            }
            if (freeTabType == 4) {
                return "我的";
            }
        }
        int tabType = MainTabConfig.selectedTabType;
        if (tabType == 0) {
            return "书架";
        }
        if (tabType == 1) {
            return "书城";
        }
        if (tabType == 4) {
            return "我的";
        }
        if (tabType == 2) {
            return "会员";
        }
        if (tabType == 3) {
            return "听书";
        }
        return "unknown";
    }

    @VersionCode(7131000)
    public static String getFreeModeMineUrl() {
        // Empty string when there is no free data.
        return FreeControl.getInstance().getFreeData() != null ? FreeControl.getInstance().getFreeData().getMineUrl() : "";
    }

    @VersionCode(7243000)
    public static void sendMessageToTTS(int msgId, String conent) {
        // The TTS helpers act only when the top fragment is a RalvoLiaFragment; otherwise this
        // call does nothing and the getters below return "", "" or -1.
        BaseFragment baseFragment = getTopFragment();
        if (baseFragment instanceof RalvoLiaFragment) {
            RalvoLiaFragment ttsFrag = (RalvoLiaFragment) baseFragment;
            ttsFrag.handleSwitchMessage(msgId, conent);
        }
    }

    @VersionCode(7243000)
    public static String getTTSListenBookId() {
        BaseFragment baseFragment = getTopFragment();
        if (baseFragment instanceof RalvoLiaFragment) {
            return ((RalvoLiaFragment) baseFragment).getBookIdString();
        }
        return "";
    }

    @VersionCode(7243000)
    public static String getNextChapterPosition(int newChapIndex) {
        String result = "";
        BaseFragment baseFragment = getTopFragment();
        if (baseFragment instanceof RalvoLiaFragment) {
            result = ((RalvoLiaFragment) baseFragment).getChapterStartPosition(newChapIndex);
        }
        return result;
    }

    @VersionCode(7243000)
    public static int getChapterVersionId(int newChapIndex) {
        int versionId = -1;
        BaseFragment baseFragment = getTopFragment();
        if (baseFragment instanceof RalvoLiaFragment) {
            versionId = ((RalvoLiaFragment) baseFragment).getChapterVersion(newChapIndex);
        }
        return versionId;
    }

    @VersionCode(7160000)
    public static long getUnsavedListenTime() {
        return ClubPlayerController.getInstance().getUnsavedListenTime();
    }

    @VersionCode(7160000)
    public static long getLocalAllListenTime() {
        return Util.getLocalAllListenTime();
    }

    @VersionCode(7160000)
    public static void saveListenTime() {
        ClubPlayerController.getInstance().saveListenTime();
    }

    @VersionCode(770)
    public static void jumpToMainPage(Activity activity, int navPosition) {
        // navPosition must lie in [0, tabCount); with tabCount 5, values 0 to 4 open the shelf
        // activity and anything else returns without launching.
        if (navPosition < 0 || navPosition >= MainTabConfig.tabCount) {
            return;
        }

        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", navPosition);
        activity.startActivity(intent);
    }

    @VersionCode(7211080)
    public static void finishFeeAndPlay(final int bookId, final int chapId) {
        // Runs on the main thread; only when the current activity is ActivityFee is it finished
        // and the unlock broadcast sent. The ids are not used.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = APP.getCurrActivity();
                if (currentActivity instanceof ActivityFee) {
                    currentActivity.finish();
                    Intent intent = new Intent("ACTION_UNLOCK_AUDIO_REWARD_VIDEO");
                    LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
                }
            }
        });
    }

    @VersionCode(7150000)
    public static boolean isRewardTimeValid() {
        // No ad proxy means false.
        AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            return adProxy.isRewardTimeValid();
        }
        return false;
    }

    @VersionCode(7150000)
    public static boolean hasChapterEndRewardVideo() {
        AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            return adProxy.hasChapterEndRewardVideo();
        }
        return false;
    }

    @VersionCode(7150000)
    public static void clearRewardVideoParams(int type) {
    }

    @Deprecated
    @VersionCode(7150000)
    public static boolean showAdInWarmLaunch() {
        return false;
    }

    @VersionCode(7150000)
    public static void saveRewardVideoParams(int source, String packageName, String className, int adType, int retryCount, int rewardAdPosOrdisplayAdfrequency, int delayTime, int height, int land) {
    }

    @VersionCode(7180000)
    public static RenderConfig getRenderConfig() {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
    }

    public static void setBookDownloadStatusChangedListener(JsonCallback callback) {
        // A null callback clears the receiver's callback; otherwise its onResult is installed by
        // method reference.
        DownloadReceiver.getInstance().setCallback(callback == null ? null : callback::onResult);
    }


    public static String getDownloadFullIconPathHashCode(String cover) {
        return FileDownloadConfig.getDownloadFullIconPathHashCode(cover);
    }

    @VersionCode(710)
    public static boolean isInMultiWindowMode() {
        return APP.isInMultiWindowMode;
    }

    @VersionCode(7440000)
    public static boolean isLocalBookRewardTimeValid() {
        // The query goes through the generic transact channel with a command string; a missing
        // proxy or a null reply gives false.
        Proxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "isLocalBookRewardTimeValid");
            Bundle transact = adProxy.transact(bundle, null);
            if (transact != null) {
                return transact.getBoolean("param_return_boolean");
            }
        }
        return false;
    }

    @VersionCode(7170000)
    public static int getDiffShapeScreenTopPadding() {
        return DisplayUtil.getTopPadding();
    }


    @VersionCode(7170000)
    public static boolean isCurrentFreeMode() {
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            return true;
        }
        return false;
    }

    @VersionCode(7210930)
    public static boolean checkPermissionIfNotRequest(String permission, String hint, Runnable runnable) {
        return PermissionUtils.requestPermissionWithTip(permission, hint, runnable);
    }

    @VersionCode(7210400)
    public static void jumpToVipChannel(Activity activity, String path) {
        Intent intent = new Intent(activity, ActivityBookShelf.class);
        intent.putExtra("navPosition", 2);
        intent.putExtra("vipChannelTabKey", path);
        activity.startActivity(intent);
    }

    @VersionCode(7241000)
    public static boolean checkPermission(String permission) {
        return PermissionUtils.hasPermission(permission);
    }

    @VersionCode(7200000)
    public static int getDiffShapeScreenLeftPadding() {
        return DisplayUtil.getLeftPadding();
    }

    @VersionCode(750)
    public static boolean hasBookshelfWindowShow() {
        return PopupManager.getInstance().hasPending();
    }

    @VersionCode(750)
    public static boolean isShowingBookshelfWindow() {
        return PopupManager.getInstance().isBusy();
    }

    @VersionCode(7170000)
    public static boolean isDiffScreen() {
        return DisplayUtil.isDiffScreen();
    }

    @VersionCode(750)
    public static boolean isShowingPhoneTimeDialog() {
        return PhoneTimeTipManager.dialogShowing;
    }

    @VersionCode(7170000)
    public static long getCoreTimeStamp() {
        return core.getTimeStamp();
    }

    @VersionCode(7211000)
    public static void fixVideoViewAnim(boolean scrollEnable) {
        PlayEntryUtils.toggleAnim(scrollEnable);
    }

    @VersionCode(7170000)
    public static void setDisplayCutoutShortEdges(Window rw){
        DisplayUtil.setCutoutShortEdges(rw);
    }

    @VersionCode(7211000)
    public static int getReadConfigScreenDirection() {
        Config_Read config_read = ConfigMgr.getInstance().getReadConfig();
        if (config_read != null) {
            return config_read.mScreenDirection;
        }
        return -1;
    }

    @VersionCode(7211000)
    public static int getReadConfigBookEffectMode() {
        Config_Read config_read = ConfigMgr.getInstance().getReadConfig();
        if (config_read != null) {
            return config_read.mBookEffectMode;
        }
        return -1;
    }

    @VersionCode(7211000)
    public static boolean getReadConfigIsVLayout() {
        Config_Read config_read = ConfigMgr.getInstance().getReadConfig();
        if (config_read != null) {
            return config_read.mIsVLayout;
        }
        return false;
    }

    @VersionCode(7211000)
    public static boolean getAddShelfButtonIsShow(Activity activity) {
        if (activity instanceof Activity_RalvoLia_TXT) {
            Activity_RalvoLia_TXT act = (Activity_RalvoLia_TXT) activity;
            if (act.getBookFragment() == null)
                return false;
            return act.getBookFragment().tryAutoShow();
        }
        return false;

    }

    @VersionCode(7211030)
    public static ReadTimeBean getReadTimeData() {
        return ReadTimeDataSource.getInstance().snapshot();
    }

    @VersionCode(7211072)
    public static void sendSensorDataNow() {
        SensorsAnalytics.flushSensorData();
    }

    @VersionCode(7211072)
    public static void sendSensorDataNowSync() {
        SensorsAnalytics.flushSensorDataSync();
    }

    @VersionCode(7211072)
    public static void trackSensorEvent(String eventName, JSONObject property) {
        SensorsAnalytics.track(eventName, property);
    }

    @VersionCode(7211080)
    public static Stack<Activity> getActivityStack() {
        return ActivityLifecycleManager.getInstance().getActivityStack();
    }

    public static void setTitleIconToBookShelf(ImageView bookshelfHomeView, final Context context, final BaseFragment baseFragment) {
        // The home icon shows when more than one fragment is stacked, or when a single fragment
        // lives outside ActivityBookShelf. A click clears the fragment stack inside the shelf
        // activity and otherwise finishes the host activity.
        int size = baseFragment.getCoverFragmentManager().getFragmentCount();
        if (size > 1 || (size == 1 && (!(baseFragment.getActivity() instanceof ActivityBookShelf)))) {
            bookshelfHomeView.setVisibility(View.VISIBLE);
            bookshelfHomeView.setImageResource(R.drawable.online_home_selector);
            bookshelfHomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseFragment.getActivity() instanceof ActivityBookShelf) {
                        baseFragment.getCoverFragmentManager().clearTop();
                    } else {
                        baseFragment.getActivity().finish();
                    }
                }
            });
        } else {
            bookshelfHomeView.setVisibility(View.GONE);
        }

    }

    @VersionCode(7131000)
    public static int getCurrentMode() {
        return FreeControl.getInstance().getCurrentMode();
    }

    @VersionCode(7210500)
    public static void stopAudioLocal() {
        ClubPlayerController.getInstance().stopAudioLocal();
    }

    @VersionCode(7160000)
    public static void saveFreeAd(int limitFreeAPI, String dialogReqUrl, int triggerClickNum) {
        FreeControl.getInstance().saveFreeAd(limitFreeAPI, dialogReqUrl, triggerClickNum);
    }

    @VersionCode(7150001)
    public static void saveRewardVideoParams(int source, String packageName, String className, int adType, int retryCount, int rewardAdPosOrdisplayAdfrequency, int delayTime, int height, int islandingpageskip, int appDownloadPopUpdelay) {
    }

    @VersionCode(79000)
    public static void loadImage(ZyImageTargetView target, String url, int defaultId,
                                 int errorId, Bitmap.Config config) {
        if (target == null) {
            return;
        }
        ZyImageLoader.getInstance().get(target, url, defaultId, errorId, config);
    }

    @VersionCode(79000)
    public static void loadImage(ImageView imageView, String url, int width, int height, int defaultId,
                                 Drawable defaultDrawable, Bitmap.Config config) {
        if (imageView == null) {
            return;
        }
        ZyImageLoader.getInstance().get(imageView, url, width, height, defaultId, defaultDrawable, config);
    }

    @VersionCode(7160000)
    public static void putSyncRefreshData(String key,Map<String, String> params){
        // Nothing is stored while the shared map is null. A new key stores the caller's map
        // itself; an existing key merges the new entries into the stored map.
        if(ActivityBase.mSyncRefreshData != null){
            if(!ActivityBase.mSyncRefreshData.containsKey(key)){
                ActivityBase.mSyncRefreshData.put(key, params);
            }else{
                ActivityBase.mSyncRefreshData.get(key).putAll(params);
            }
        }
    }

    @VersionCode(7160000)
    public static Map<String, String> getSyncRefreshData(String key){
        if(ActivityBase.mSyncRefreshData != null){
            return ActivityBase.mSyncRefreshData.get(key);
        }
        return null;
    }

    @VersionCode(7160000)
    public static void putSyncRefreshData(String key,String param,String value){
        // Single-entry variant: a new key gets a fresh HashMap holding the pair, and an existing
        // key has the pair put into its map.
        if(ActivityBase.mSyncRefreshData != null){
            if(!ActivityBase.mSyncRefreshData.containsKey(key)){
                Map<String, String> m = new HashMap<>();
                m.put(param, value);
                ActivityBase.mSyncRefreshData.put(key, m);
            }else{
                ActivityBase.mSyncRefreshData.get(key).put(param, value);
            }
        }
    }

    public static void startCurrDownloadTask(){
        AccountInfo.getInstance().startDownloadTask();
    }

    @VersionCode(7210900)
    public static String getAppId() {
        return Device.APP_ID;
    }

    public static int getStatusBarHeight() {
        return Util.getStatusBarHeight();
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int width, int height) {
        // Default colour -16777216 is 0xFF000000, opaque black in ARGB.
        return generateQRImage(content, width, height, -16777216);
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int width, int height, int color) {
        return generateQRImage(content, width, height, color, null);
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int width, int height, int color, Bitmap logo) {
        // Background -1 is 0xFFFFFFFF, opaque white. The file goes into the cache directory named
        // by the content's hashCode, or by the current time in milliseconds when content is empty.
        return generateQRImage(content, width, height, -1, color, logo,
                new StringBuilder().append(PATH.getCacheDir())
                .append(!TextUtils.isEmpty(content) ? content.hashCode() : System.currentTimeMillis()).toString());
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int width, int height, int backgroundColor, int color, Bitmap logo, String filePath) {
        // The bitmap is decoded back from the saved file; if saving fails, null is returned.
        if (QrImageUtil.saveQrCodeDefault(content, width, height, backgroundColor, color, logo, filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }

    public static boolean inQuickClick(long span) {
        return Util.inQuickClick(span);
    }

    @Deprecated
    @VersionCode(640)
    public static int getAudioCount(int bookId) {
        return VoiceDataCache.getCachedChapterCount(27, bookId);
    }

    @VersionCode(710)
    public static int getProgramCounts(int bookType, int bookId) {
        return VoiceDataCache.getCachedChapterCount(bookType, bookId);
    }

    @VersionCode(680)
    public static void addToBookShelf(int bookId, String json) {
        WeixinHelper.pendingShareBookId = 0;
        try {
            // With no JSON the id-only overload makes its own request.
            if (StringUtil.isEmpty(json)) {
                addToBookShelf(bookId);
                return;
            }
            JSONObject command = new JSONObject(json);
            JSONObject data = command.optJSONObject("Data");
            JSONObject downloadInfo = data.optJSONObject("DownloadInfo");
            boolean noToast = DownloadCommandHandler.isNoToast(downloadInfo);
            JSONObject bookCatalog = data.optJSONObject("bookCatalog");
            int type = downloadInfo.getInt("Type");
            // 类型 2、5 且非合集书籍时，重新请求加入书架
            if ((type == 2 || type == 5) && (bookCatalog == null || bookCatalog.optInt("bookType") == 1)) {
                // -1 means no id was given, so the id comes from DownloadInfo's FileId.
                if (-1 == bookId) {
                    bookId = downloadInfo.optInt("FileId");
                }
                if (noToast) {
                    addToBookShelf(bookId, true);
                } else {
                    addToBookShelf(bookId);
                }
            } else {
                command.put("jsonClientAddToBookshelfOnly", true);
                WebActionHandler.webHandler.downloadBookWithPrompt(command, false, false, false);
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
            addToBookShelf(bookId);
        }
    }

    @VersionCode(710)
    public static boolean checkIsDownloaded(int bookId, int chapterId, int bookType) {
        try {
            return AlbumDownloadManager.getInstance().getFileManager(bookType).isAssetExist(bookId, chapterId);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
    }

    @VersionCode(7190000)
    public static void clickEventNoRealtime(String eventData) {
        // The non-realtime click event is logged to a hidden file in the external cache directory
        // with scene 7; showEventNoRealtime below uses scene 6 and the shown topic.
        EventConfig config = new EventConfig.Builder()
                .setLogPath(getAppContext().getExternalCacheDir() + File.separator + ".mob_analysis_no_realtime_click")
                .setScene(7).setTopic(Topics.USER_CLICK_NRT).build();
        event(Topics.USER_CLICK_NRT, eventData, config);
    }

    @VersionCode(7190000)
    public static void showEventNoRealtime(String eventData) {
        EventConfig config = new EventConfig.Builder()
                .setLogPath(getAppContext().getExternalCacheDir() + File.separator + ".mob_analysis_no_realtime_shown")
                .setScene(6).setTopic(Topics.USER_SHOWN).build();
        event(Topics.USER_SHOWN, eventData, config);
    }

    @VersionCode(79000)
    public static void downloadImage(String url, String filePath, int width, int height, Bitmap.Config config) {
        ZyImageLoader.getInstance().downloadImage(url, filePath, width, height, config);
    }

    @VersionCode(79000)
    public static void downloadImage(String url, String filePath, ZyImageLoaderListener listener, int width, int height,
            Bitmap.Config config) {
        ZyImageLoader.getInstance().downloadImage(url, filePath, listener, width, height, config);
    }

    @VersionCode(7150000)
    public static void downloadImage(String url, String filePath, ZyImageLoaderListener listener, int width, int height,
            Bitmap.Config config, boolean flag) {
        ZyImageLoader.getInstance().downloadImage(url, filePath, listener, width, height, config, flag);
    }

    public static void event(String eventId, HashMap<String, String> map) {
        BEvent.event(eventId, map);
    }

    public static void event(String eventId, String value) {
        BEvent.event(eventId, value);
    }

    public static String getBookItemFile(int bookID) {
        BookItem item = DBAdapter.getInstance().queryBookID(bookID);
        // Empty string when the id is unknown.
        return item == null ? "" : item.mFile;
    }

    @Deprecated
    @VersionCode(640)
    public static DownloadStatus getDownloadStatus(int bookId, int chapterId) {
        return getDownloadStatus(bookId, chapterId, 27);
    }

    @VersionCode(710)
    public static DownloadStatus getDownloadStatus(int bookId, int chapterId, int bookType) {
        return BatchDownloaderManager.instance().getDownloadStatus(bookId, chapterId, bookType);
    }

    @VersionCode(610)
    public static View[] getNightShadowView(Activity activity) {
        if (activity != null) {
            // Only direct children of the decor view are scanned; the first NightShadowView found
            // fills index 0, and index 1 is null in every result.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int childCount = decorView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = decorView.getChildAt(i);
                if (child instanceof NightShadowView) {
                    return new View[]{child, null};
                }
            }
        }
        return new View[]{null, null};
    }

    @VersionCode(640)
    public static int getPlayState(int bookId) {
        return ClubPlayerController.getInstance().getPlayState(bookId);
    }

    /**
     * Byte-array variant of getUrlString with the same listener and cache rules, but it goes
     * through getWithCache.
     */
    public static HttpChannelContainer getUrlByteArray(final boolean withCache, String url, final IPluginHttpListener listener, final IPluginHttpCacheListener cachelistener, final Object... inputs) {
        if (null == listener) {
            return null;
        }
        HttpChannel channel = new HttpChannel();
        channel.prepare();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventID, Object param) {
                listener.onHttpEvent(eventID, param, inputs);
            }
        });
        channel.setCacheValidator(new CacheChecker() {
            @Override
            public boolean isCacheAvailable(String fullPath) {
                return (null != cachelistener && true == withCache) && cachelistener.isCacheAvailable(fullPath, inputs);
            }
        });
        int requestMode = (withCache) ? 11 : 10;
        channel.getWithCache(URL.appendURLParamNoSign(url), requestMode, 1);
        return new HttpChannelContainer(channel);
    }

    /**
     * The mode is the caller's own. The listener receives the final URL in place of the caller's
     * inputs, and the cache validator ignores any withCache flag.
     */
    @VersionCode(620)
    public static HttpChannelContainer getUrlString(int requestMode, String url, final IPluginHttpListener listener, final IPluginHttpCacheListener cachelistener, final Object... inputs) {
        if (null == listener) {
            return null;
        }
        final String urlFinal = URL.appendURLParamNoSign(url);
        LOG.I("REQUEST_URL", urlFinal);
        HttpChannel channel = new HttpChannel();
        channel.prepare();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventID, Object param) {
                listener.onHttpEvent(eventID, param, urlFinal);
            }
        });
        channel.setCacheValidator(new CacheChecker() {
            @Override
            public boolean isCacheAvailable(String fullPath) {
                return null != cachelistener && cachelistener.isCacheAvailable(fullPath, inputs);
            }
        });
        channel.requestWithCache(urlFinal, requestMode, 1);
        return new HttpChannelContainer(channel);
    }

    @VersionCode(7190000)
    public static BaseFragment getWebFragment(Bundle bundle) {
        return WebFragment.newInstance(bundle);
    }

    @VersionCode(7190000)
    public static BaseFragment getWebFragment(String url) {
        return WebFragment.newInstance(url);
    }

    public static void invokeJavascriptActionDoCommend(String command) {
        new JavascriptAction().do_command(command);
    }

    public static boolean isBookItemDownloading(String filePath, String toast) {
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }
        // A queued task in the idle state is restarted; for EBK3 downloads a paused task is
        // resumed.
        if (TaskManager.getShared().containsTask(filePath)) {
            // A queued task that is not running (idle) is started again.
            if (TaskManager.getShared().getTaskState(filePath) == Task2.STATE_IDLE) {
                TaskManager.getShared().addAndStartBackgroundTask(TaskManager.getShared().getTask(filePath));
            }
        } else {
            if (!EBK3DownloadManager.getInstance().hasTask(filePath)) {
                // false means no task exists for this path in either manager. In every other case
                // the toast is shown and true is returned.
                return false;
            }
            if (EBK3DownloadManager.getInstance().isPaused(filePath)) {
                EBK3DownloadManager.getInstance().resumeTask(filePath);
            }
        }
        APP.showToast(toast);
        return true;
    }

    @VersionCode(650)
    public static boolean isExistInBookshelf(String filePath) {
        return DBAdapter.getInstance().queryBook(filePath) != null;
    }

    @VersionCode(650)
    public static boolean isExistInBookshelf(String bookName, String author) {
        return DBAdapter.getInstance().queryBook(bookName, author) != null;
    }

    @VersionCode(680)
    public static boolean isExistInBookshelf(int bookId) {
        // A book counts as on the shelf only if the database has it and it is not a recommendation
        // entry.
        return DBAdapter.getInstance().queryBookIDIsExist(bookId) && !RecommendBookManager.containsBookId(bookId);
    }

    @VersionCode(7215500)
    public static void jumpToWelfarePage(Activity activity, int navPosition, Bundle bundle) {
        // Launches only for a position in [0, tabCount); the caller's bundle extras are added to
        // the intent.
        if (navPosition >= 0 && navPosition < MainTabConfig.tabCount) {
            Intent intent = new Intent(activity, ActivityBookShelf.class);
            intent.putExtra("navPosition", navPosition);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @VersionCode(710)
    public static void launchVoiceDownloadPage(BaseFragment fragment, int bookId) {
        if (fragment == null) {
            return;
        }
        // The selections page gets the book id and fixed title and completion values, and is
        // pushed onto the given fragment's cover manager.
        SelectionsFragment selectionsFragment = new SelectionsFragment<>();
        Bundle bundle = new Bundle();
        bundle.putInt("id", bookId);
        bundle.putString("title", "测试");
        bundle.putBoolean("hasCompleted", false);
        fragment.getCoverFragmentManager().startFragment(selectionsFragment, bundle);
    }

    @VersionCode(79000)
    public static void loadImage(ZyImageTargetView target, String url, int width, int height, int defaultId,
                                 Drawable defaultDrawable, Bitmap.Config config) {
        if (target == null) {
            return;
        }
        ZyImageLoader.getInstance().get(target, url, width, height, defaultId, defaultDrawable, config);
    }

    @VersionCode(79000)
    public static void loadImage(ImageView imageView, String url, int defaultId, int errorId, Bitmap.Config config) {
        if (imageView == null) {
            return;
        }
        ZyImageLoader.getInstance().get(imageView, url, defaultId, errorId, config);
    }

    @VersionCode(79000)
    public static void loadImage(String url, ZyImageLoaderListener listener, int width, int height, Bitmap.Config config) {
        ZyImageLoader.getInstance().get(url, listener, width, height, config);
    }

    @VersionCode(720)
    public static void netEvent(HashMap<String, Object> map, boolean isRealtime) {
        // The realtime flag only picks the topic, NET_REALTIME or NET_NORMAL.
        if (isRealtime) {
            BEvent.eventObjectNew(Topics.NET_REALTIME, map);
        } else {
            BEvent.eventObjectNew(Topics.NET_NORMAL, map);
        }
    }

    @VersionCode(760)
    public static void overridePendingTransition(int enterAnim, int exitAnim) {
        Util.overridePendingTransition(APP.getCurrActivity(), enterAnim, exitAnim);
    }

    @VersionCode(710)
    public static void play(int bookId, String bookName, int chapterId, String chapterName, int bookType) {
        if (Util.inQuickClick()) {
            return;
        }
        ChapterBean task = new ChapterBean();
        task.mBookId = bookId;
        task.mBookName = bookName;
        task.mChapterId = chapterId;
        task.mChapterName = chapterName;
        task.mType = bookType;
        // Starts from percent -1 and carries the book and chapter names, unlike the percent-taking
        // overload.
        task.percent = -1.0F;
        Context context = IreaderApplication.getInstance();
        Intent serVoiceIntent = new Intent(context, VoiceService.class);
        serVoiceIntent.putExtra("task", task);
        serVoiceIntent.putExtra("showDialog", false);
        serVoiceIntent.setAction("com.torbedor.ireader.voice.play");
        context.startService(serVoiceIntent);
    }

    @VersionCode(7243000)
    public static void setCertainOfflineVoice(String mTTSVoiceL, String mTTSNameL) {
        // An empty voice id leaves the config untouched. Otherwise the TTS mode is switched to 0
        // and the voice and name fields are set and applied; the online variant uses mode 1.
        if (TextUtils.isEmpty(mTTSVoiceL)) {
            return;
        }
        Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        readConfig.changeTTSModeTo(0);
        readConfig.mTTSVoiceL = mTTSVoiceL;
        readConfig.changeTTSVoiceLocalTo(mTTSVoiceL);
        readConfig.mTTSNameL = mTTSNameL;
        readConfig.changeTTSVoiceNameLocalTo(mTTSNameL);
    }

    @VersionCode(7243000)
    public static void setCertainOnlineVoice(String mTTSVoiceO, String mTTSNameO) {
        if (TextUtils.isEmpty(mTTSVoiceO)) {
            return;
        }
        Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        readConfig.changeTTSModeTo(1);
        readConfig.mTTSVoiceO = mTTSVoiceO;
        readConfig.changeTTSVoiceOnlineTo(mTTSVoiceO);
        readConfig.mTTSNameO = mTTSNameO;
        readConfig.changeTTSVoiceNameOnlineTo(mTTSNameO);
    }

    @VersionCode(660)
    public static void shareBookPic(String title, String content, String coverUrl, String bookId, String shareUrl, int shareType) {
        ShareUtil.shareBookCommentPic(title, content, coverUrl, bookId, "", shareUrl, shareType);
    }

    @VersionCode(650)
    public static void uploadIcon(ActivityBase activity) {
        UploadIconHelper.uploadIcon(activity, UploadIconHelper.cameraImagePath, true);
    }

    @VersionCode(640)
    public static void cancelAlarmClock() {
        SleepTimerManager.getInstance().reset();
    }

    @VersionCode(640)
    public static void startAlarmClock(long time) {
        SleepTimerManager.getInstance().startWithDuration(time);
    }

    @VersionCode(710)
    public static boolean checkAccountBindPhone() {
        return Account.getInstance().isPhoneBound();
    }

    @VersionCode(710)
    public static List<Integer> checkListDownloaded(int bookId, List<Integer> chapterIds, int bookType) {
        return AlbumDownloadManager.getInstance().getFileManager(bookType).filterExistingChapters(bookId, chapterIds);
    }

    @VersionCode(710)
    public static boolean checkTaskExist(int bookId, int chapterId, int bookType) {
        return BatchDownloaderManager.instance().isTaskExist(bookId, chapterId, bookType);
    }

    public static void downloadEbk3(int bookId, String bookName, int chapterId, String filePath, boolean flag, HashMap<String, Object> params) {
        EBK3DownloadManager.getInstance().addDownload(bookId, bookName, chapterId, filePath, flag, params);
    }

    @VersionCode(670)
    public static int getAutoOrderSign(int bookId) {
        // Maps the boolean to 1 or 0 for plugins.
        return AccountInfo.isAutoOrder(bookId) ? 1 : 0;
    }

    @VersionCode(620)
    public static String getBookstoreConfigPath() {
        return PluginUtil.getPlugDir("pluginwebdiff_config") + "BookstoreConfig";
    }

    public static String getCacheDir() {
        return PATH.getCacheDir();
    }

    public static String getCoverDir() {
        return PATH.getCoverDir();
    }

    @VersionCode(7243000)
    public static String getCurOfflineVoice() {
        return ConfigMgr.getInstance().getReadConfig().mTTSVoiceL;
    }

    @VersionCode(7243000)
    public static String getCurOnlineVoice() {
        return ConfigMgr.getInstance().getReadConfig().mTTSVoiceO;
    }

    @VersionCode(720)
    public static Activity getCurrActivity() {
        return APP.getCurrActivity();
    }

    @VersionCode(620)
    public static long getCustomEventDelay(int type) {
        long delay;
        // Only type 2 reads the configured delay; any value at or below zero, and every other
        // type, gives 300000 ms. For example, a stored 60000 for type 2 returns 60000.
        if (type != 2) {
            delay = 0L;
        } else {
            delay = SPHelper.getInstance().getLong("uploadBookstoreDelay", 0L);
        }
        // 未配置时默认 5 分钟
        return delay <= 0L ? 300000L : delay;
    }

    @VersionCode(7140000)
    public static String getFreeAdDialogUrl() {
        return FreeControl.getInstance().getFreeAdDialogUrl();
    }

    @VersionCode(7140000)
    public static String getFreeAdUrl() {
        return FreeControl.getInstance().getFreeAdUrl();
    }

    public static long getLocalAllReadingTime() {
        return Util.getLocalAllReadingTime();
    }

    public static int getNetTypeImmediately() {
        return DeviceInfor.getNetType(APP.getAppContext());
    }

    @VersionCode(7140000)
    public static List<ChapterBean> getPlayList() {
        return ClubPlayerController.getInstance().getPlaylist();
    }

    @VersionCode(620)
    public static String getPluginId() {
        return Device.CHANNEL_ID;
    }

    @VersionCode(7170000)
    public static String getQuitFreeModeQuestionnaireUrl() {
        return FreeControl.getInstance().getQuestionnaireUrl();
    }

    @VersionCode(660)
    public static String getShareClubUrl(String clubId) {
        return URL.appendURLParam(URL.URL_SHARE_CLUB_DETAIL + clubId);
    }

    @VersionCode(630)
    public static int getStatusBarCoverColor() {
        return StatusBarUtil.getStatusBarColor();
    }

    @VersionCode(7243000)
    public static int getTTSMode() {
        return ConfigMgr.getInstance().getReadConfig().mTTSMode;
    }

    public static long getTodayReadingTime() {
        return Util.getTodayReadingTime();
    }

    @VersionCode(670)
    public static boolean hasVoteAction() {
        return VoteAction.hasAction;
    }

    @VersionCode(670)
    public static void resetVoteAction() {
        VoteAction.hasAction = false;
    }

    @VersionCode(7140000)
    public static boolean isFreeAd() {
        return FreeControl.getInstance().isFreeAd();
    }

    @VersionCode(750)
    public static boolean isInBookShelf() {
        return MainTabConfig.isBookShelfTabSelected();
    }

    @VersionCode(710)
    public static void loadBookInfo(int bookType, int bookId, int type, OnLoadBookInfoListener listener) {
        VoiceDataCache.loadAlbumInfo(bookType, bookId, type, listener);
    }

    @VersionCode(680)
    public static void loadBookStoreWindow(BaseFragment fragment, String url) {
    }

    @VersionCode(710)
    public static void loadChapterList(int bookType, int bookId, int page, int pageSize, OnChapterLoadListener listener, int type) {
        // Only audio book types are loaded; for other types the listener is never called.
        if (bookType == BOOKTYPE_VOICE || bookType == BOOKTYPE_VOICE2) {
            VoiceDataCache.loadChapterList(bookType, bookId, page, pageSize, listener, type);
        }
    }

    @VersionCode(660)
    public static boolean needDrawStatusBarCover() {
        return !StatusBarUtil.isModeAboveThree() && ThemeUtil.needAddStatusCover();
    }

    public static void openHardwareAccelerated(View view) {
        Util.OpenHardwareAccelerated(view);
    }

    @VersionCode(750)
    public static String platformKey(String key) {
        return AppMetaUtil.getMetaData(key);
    }

    @VersionCode(7140000)
    public static void removeAD() {
        FreeControl.getInstance().jump2Order();
    }

    @VersionCode(710)
    public static void startDownload(int bookId, String bookName, int chapterId, String chapterName, int bookType) {
        BatchDownloaderManager.instance().startDownloadWithCheckNetwork(bookId, bookName, chapterId, chapterName, bookType);
    }

    public static void startHttpGet(String url, boolean useCache, final IHttpEvent event) {
        // Submits to the HTTP cache manager with the cache directory and a string response type;
        // any other response type is reported as error code 0, and string data goes to
        // onHttpEventSuccess.
        HttpCacheManager.getInstance()
                .submit(url, PATH.getCacheDir(), useCache, true, HttpCacheResponseType.Strings, new UIHttpCacheEventListener() {
            @Override
            public void onUIHttpEvent(String key, String path, HttpCacheResponseType type, Object data,
                    UIHttpCacheEventListener.From from) {
                if (type != HttpCacheResponseType.Strings) {
                    event.onHttpEventError(0, "error");
                } else {
                    event.onHttpEventSuccess(data);
                }
            }
        });
    }

    @Deprecated
    public static void startHttpPost(String url, IHttpEvent event) {
    }

    @VersionCode(640)
    public static void stopDownloadClub(int bookId, int chapterId) {
    }

    @VersionCode(7210500)
    public static void submitTaskOnWorkThread(Runnable runnable) {
        ThreadPool.submit(runnable);
    }

    public static boolean supportSetStatusBarMode() {
        return StatusBarUtil.isModeAboveThree();
    }

    @VersionCode(7210900)
    public static void switchFreeMode() {
        // Asks the server for the current free-mode state; a null result or a load failure shows
        // nothing.
        FreeControl.getInstance().requestGetFree(new FreeController.FreeLoadCallback() {
            @Override
            public void onLoadSuccess(final FreeInfo data) {
                if (data == null) {
                    return;
                }
                if (data.isAvailable()) {
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Available: a dialog shows the configured interval in days, rounded
                            // up. Its confirm button asks the server to leave free mode.
                            int days = (int) Math.ceil(data.configInterval / 3600 / 24);
                            String message = String.format(APP.getString(R.string.free_restore_fee_prompt),
                                    Integer.valueOf(days));
                            // The current activity is cast to ActivityBase to reach its dialog
                            // controller, so this needs an ActivityBase in front.
                            AlertDialogController alertDialogController = ((ActivityBase) PluginRely.getCurrActivity())
                                    .getAlertDialogController();
                            alertDialogController.setListenerResult(new IDefaultFooterListener() {
                                @Override
                                public void onEvent(int what, Object msg) {
                                    // 11: 确认恢复
                                    if (what == 11) {
                                        FreeEventReporter.clickFreeToPaidConfirm();
                                        FreeControl.getInstance().requestSetFree(2, new FreeController.FreeSetCallback() {
                                            @Override
                                            public void onFail(String error) {
                                                APP.showToast(error);
                                            }

                                            @Override
                                            public void onSuccess(final FreeInfo result) {
                                                // Once the server accepts, the mode change is
                                                // applied 500 ms later, and only for result status 2
                                                // or 0.
                                                IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (result != null && (result.getStatus() == 2 || result.getStatus() == 0)) {
                                                            FreeControl.getInstance().changeMode(result);
                                                        }
                                                    }
                                                }, 500L);
                                            }
                                        });
                                    } else {
                                        FreeEventReporter.clickFreeToPaidCancel();
                                    }
                                }
                            });
                            alertDialogController.showDialog(PluginRely.getCurrActivity(), message, "",
                                    APP.getString(R.string.btn_cancel), "",
                                    APP.getString(R.string.free_btn_restore), true, true);
                        }
                    });
                } else {
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Not available: the remaining time is treated as seconds and rounded
                            // up to days, e.g. 90000 gives 1.04, which becomes 2 days.
                            int days = (int) Math.ceil(data.getRemainingTime() / 3600.0F / 24.0F);
                            ((ActivityBase) PluginRely.getCurrActivity()).getAlertDialogController()
                                    .showDialog(PluginRely.getCurrActivity(),
                                    String.format(APP.getString(R.string.free_wait_prompt), Integer.valueOf(days)), "",
                                    "", "", APP.getString(R.string.dialog_i_know), true, true);
                        }
                    });
                }
            }

            @Override
            public void onLoadFail() {
            }
        });
    }

    public static void tryFixAccount() {
        AccountAuthBase.tryFixAccount();
    }

    /**
     * Callback for volleyGetWh and volleyGet; both methods return the caller's inputs exactly as
     * passed.
     */
    public interface IPluginVolleyLoaderListener {
        void onFail(Object... inputs);

        void onSuccess(Bitmap bitmap, Object... inputs);
    }

    @VersionCode(660)
    public interface IDict {
        String generateBaikeSearchUrl(String word);

        void initDict(Context context, String path);

        String translateSupportBy();

        void translateWord(String word, TranslateWordListener listener);
    }

}
