/*
 * Implements the IPlatform interface that plugins call back into, forwarding each request to host
 * singletons: URL parameters, display size, toasts, cached HTTP GET, cover images, book-store
 * navigation, local book lookup and opening, login, downloads and analytics events. A static map
 * shared by every instance holds one PluginContext per plugin id. getAPPContext creates an entry
 * on first use, removePlugin drops it, and the ready checks read it together with the plugin files
 * on disk. An instance built without a plugin id acts for the host itself and hands out the
 * application context. The cover methods return a drawable at once and apply the real image when
 * an asynchronous load finishes.
 */
package platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bookdetail.BookDetailLauncher;

import bookdownload.BookDownloader;

import app.book.model.BookFile;
import shelfholder.BookHolder;
import app.book.model.Status;

import w8.CartoonBookUtil;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.IBookDownloadStatusCallback;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.PluginWeb;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.FromPage;

import j8.TextBitmapDrawable;

import router.DeepLinkRouter;

import g9.DownloadInfo;

import app.util.ClickGuard;

import httpcache.CacheDataType;
import httpcache.HttpCacheLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import bookshelf.BookShelfSearch;

import mh.v_2;

import wps.WpsLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import reader.BookCoverDrawable;
import q8.UrlJumpHelper;

import app.bookshelf3.BookShelfActions;

import kf.SensorsStats;

import pg.EventTracker;

import urlparam.UrlParams;

import app.util2.BitmapUtil;
import app.util5.PackageUtil;

public class HostPlatform implements IPlatform {

    /**
     * Public key constants exposed to other code; nothing in this class reads them.
     */
    public static final String publicKeyPrimary = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNmfyIOtU73DFoqN7XHuo9hnBPGVOitnaVf91YNrXwTJLl7pxmRWA0OEd2RWNC/1ajL4Afal4l8kfMMkfLk5ZW884DS6RUiB0rDbvR9B0+3nsEBOfMae7AazP4bj5RlL8SE6trQ/jZqiSa/zHrkAw0viKpIZGB73/4V8GiMITW3QIDAQAB";
    public static final String publicKeySecondary = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB";
    public static final String publicKeyTertiary = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB";
    /**
     * Shared by all instances and keyed by plugin id. Entries are added only in getAPPContext and
     * removed only through removePlugin. It is a plain HashMap with no synchronization in this
     * class.
     */
    public static HashMap<String, PluginContext> pluginContexts = new HashMap<>();
    /**
     * A null or empty id marks a host-side caller; getAPPContext, getPlugDir and
     * isCurrentPluginReady then act for the host.
     */
    public String pluginId = null;
    /**
     * Both constructors build it with a null argument; invokeJavascriptActionDoCommend is its only
     * user here.
     */
    public JavascriptAction javascriptAction;

    public static void removePlugin(String pluginId) {
        // Null or empty ids are ignored, so removal for a host-side caller never touches the map.
        if (!TextUtils.isEmpty(pluginId)) {
            pluginContexts.remove(pluginId);
        }
    }

    public static boolean isPluginReady(String id) {
        // An empty id counts as ready because it means host code. Because && binds tighter than
        // ||, the check reads: empty, or (a context entry already made by getAPPContext and the
        // plugin APK present on disk).
        return TextUtils.isEmpty(id) || pluginContexts.get(id) != null && FILE.isExist(PluginUtil.getAPKPath(id));

    }

    public HostPlatform() {
        javascriptAction = new JavascriptAction(null);
    }

    public HostPlatform(String pluginId) {
        this.pluginId = pluginId;
        javascriptAction = new JavascriptAction(null);
    }

    @Override
    public String getSecurityStr(String param) {
        return Security.hash(param);
    }

    @Override
    public String getURLParamNoSign() {
        // Refreshes the shared URL parameters with update(false, null) before reading the base
        // URL, so the string returned reflects the current parameter state; nothing is signed
        // here.
        UrlParams.update(false, null);
        return URL.getBaseUrl();
    }

    @Override
    public String appendURLParam(String urlstr) {
        return URL.appendParams(urlstr);
    }

    @Override
    public int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    @Override
    public int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    @Override
    public void showToast(String msg) {
        APP.showToast(msg);
    }

    @Override
    public void sendMessage(int what, String msg) {
        APP.sendMessage(what, msg);
    }

    @Override
    public int getAppVersion() {
        // A constant that is not read from the package, unlike getHostVersion, which returns
        // Device.version.
        return 202;
    }

    @Override
    public String getHostVersion() {
        return Device.version;
    }

    @Override
    public void startHttpGet(final String urlstr, boolean isCache, final IHttpEvent iHttpEvent) {
        // Requests through the shared HTTP cache loader, using the host cache directory, and
        // passes isCache through as the cache flag. The callback reports success only when the
        // result comes back as strings; any other data type becomes error code 0 with the message
        // "error".
        HttpCacheLoader.getInstance().request(urlstr,
                PATH.getCacheDir(),
                isCache, true, CacheDataType.Strings, (url, path, cacheDataType, obj, extra) -> {
                    if (cacheDataType == CacheDataType.Strings) {
                        iHttpEvent.onHttpEventSuccess(obj);
                    } else {
                        iHttpEvent.onHttpEventError(0, "error");
                    }
                });

    }

    @Override
    public void startHttpPost(final String url, final IHttpEvent iHttpEvent) {
    }

    @Override
    public String getPlugDir() {
        // Resolves the directory for this instance's own plugin id through the one-argument
        // overload.
        return getPlugDir(pluginId);
    }

    @Override
    public Context getAPPContext() {
        //如果插件ID为空，则认为该调用处在源码内，所以直接返回宿主上下文。
        if (TextUtils.isEmpty(pluginId)) {
            return APP.getAppContext();
        }
        // The first call for a plugin id builds its context wrapper and stores it, so later calls
        // and both ready checks see the same object. For a web plugin, its old plugin data is
        // cleared once, just before that first wrapper is built.
        PluginContext plugin = pluginContexts.get(pluginId);
        if (plugin == null) {
            if (PluginUtil.isWebPlugin(pluginId)) {
                ((PluginWeb) PluginFactory.createPlugin(pluginId)).clearOldPlugin();
            }
            plugin = new PluginContext(
                    IreaderApplication.getInstance().getContextWrapper());
            plugin.setPluginId(pluginId);
            pluginContexts.put(pluginId, plugin);
        }
        return plugin;
    }

    public void removeCurrentPlugin() {
        removePlugin(pluginId);
    }

    public boolean isCurrentPluginReady() {
        // Stricter than isPluginReady: besides the context entry and the APK, the plugin's library
        // directory must exist. With an empty id it still returns true.
        return TextUtils.isEmpty(pluginId) || pluginContexts.get(pluginId) != null
                && FILE.isExist(PluginUtil.getAPKPath(pluginId))
                && FILE.isDirExist(PluginUtil.getLibFileInside(pluginId));
    }

    @Override
    public Drawable getCoverDrawable(Context context, int defaultBookCoverResID, String id,
                                     String coverPath, String url) {

        // Without a cover path, the path is built from the MD5 of the URL under the cover
        // directory, as <coverDir><md5 of url>.jpg, so the same URL always maps to the same file.
        if (TextUtils.isEmpty(coverPath)) {
            String coverUrl = MD5.getMD5(url);
            coverPath = PATH.getCoverDir() + coverUrl + ".jpg";
        }
        final String finalCoverPath = coverPath;
        int resId = defaultBookCoverResID;
        // A resource id of 0 means no default was given, so the store's default cover is used.
        if (defaultBookCoverResID == 0) {
            resId = R.drawable.store_item_book_default_cover;
        }

        Bitmap defaultCoverBm = VolleyLoader.getInstance().loadDefaultCover(context, resId, pluginId);
        // The default cover's size sets the decode size for both the cache lookup and the
        // download, so the overlay is scaled to the placeholder's size.
        int width = defaultCoverBm.getWidth();
        int height = defaultCoverBm.getHeight();
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(finalCoverPath, width, height);
        final TextBitmapDrawable drawableImage = new TextBitmapDrawable(context,
                null, defaultCoverBm, bitmap, -1);

        // A download starts only when the cached bitmap is invalid. The listener applies a result
        // only if it is valid and its url equals this cover path, then invalidates the drawable so
        // it redraws.
        if (BitmapUtil.isBitmapInvalid(bitmap)) {
            VolleyLoader.getInstance().get(url, finalCoverPath, new ImageListener() {
                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (!BitmapUtil.isBitmapInvalid(imageContainer.bitmap) && imageContainer.url.equals(finalCoverPath)) {
                        drawableImage.setOverlay(imageContainer.bitmap);
                        drawableImage.invalidateSelf();
                    }
                }

                // Errors leave the default cover showing.
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            }, width, height);
        }
        return drawableImage;
    }

    @Override
    public Drawable getCoverDrawable(Context context, int defaultBookCoverResID, String id,
                                     String coverPath, String url, Drawable drawable, View adapter) {

        // Overload for list rows: it reuses the drawable passed in from a recycled view where it
        // can, and binds the download result to the given view.
        TextBitmapDrawable drawableImage = null;
        if (TextUtils.isEmpty(coverPath)) {
            String coverUrl = MD5.getMD5(url);
            coverPath = PATH.getCoverDir() + coverUrl + ".jpg";
        }
        int resId = defaultBookCoverResID;
        if (defaultBookCoverResID == 0) {
            resId = R.drawable.store_item_book_default_cover;
        }


        Bitmap defaultCoverBm = VolleyLoader.getInstance().loadDefaultCover(context, resId, pluginId);
        // Unlike the other overload, this cache lookup is not scaled to the default cover's size.
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(coverPath);

        // A drawable of another type cannot be reused, so a new one is built. A reused one gets
        // its base bitmap reset to the current default cover.
        if (!(drawable instanceof TextBitmapDrawable)) {
            drawableImage = new TextBitmapDrawable(context,
                    null, defaultCoverBm, null, -1);
        } else {
            drawableImage = (TextBitmapDrawable) drawable;
            drawableImage.setBaseBitmap(defaultCoverBm);
        }
        // tip records the cover path this drawable currently wants. When the view is recycled for
        // another book, tip is overwritten, and the url check in the callback relies on that.
        drawableImage.tip = coverPath;

        if (BitmapUtil.isBitmapInvalid(bitmap)) {
            // The view is bound before the request so the drawable can refresh it when the image
            // arrives.
            drawableImage.bindView(adapter);
            final TextBitmapDrawable finalDrawableImgage = drawableImage;
            final View finalHolder = adapter;
            VolleyLoader.getInstance().get(url, drawableImage.tip, new ImageListener() {
                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (BitmapUtil.isBitmapInvalid(imageContainer.bitmap)) {
                        return;
                    }
                    // holder 可能已经被其他图片利用，需要产验证是否同一个
                    if (imageContainer.url.equals(finalDrawableImgage.tip)) {
                        // Binds the bitmap and the view captured when the request started.
                        finalDrawableImgage.bindView(imageContainer.bitmap, finalHolder);
                        finalDrawableImgage.invalidateSelf();
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        } else {
            // Cache hit: the overlay is applied at once and no request is made.
            drawableImage.setOverlay(bitmap);
            drawableImage.invalidateSelf();
        }
        return drawableImage;

    }

    @Override
    public void openLocalBook(LocalSearchBookInfo localSearchBookInfo, ClearInvalidBookListener clearInvalidBookListener) {

        // A null result has nothing to open.
        if (localSearchBookInfo == null) {
            return;
        }


        // A result without a path is reloaded from the database by book id. getLocalBook returns
        // null when the book is missing or not downloaded, and that null ends the call just below.
        if (TextUtils.isEmpty(localSearchBookInfo.mBookPath)) {
            localSearchBookInfo = getLocalBook(localSearchBookInfo.mBookId, "");
        }


        if (localSearchBookInfo == null) {
            return;
        }


        // When the file is missing and its database record lacks the download-complete flag, the
        // path is handed to the current proxy activity if one is showing, and the normal reader
        // path is skipped.
        if (!FILE.isExist(localSearchBookInfo.mBookPath)) {
            BookItem bookItem = DBAdapter.getInstance().queryBook(localSearchBookInfo.mBookPath);
            if (bookItem != null) {
                if (!CartoonBookUtil.isDownloadCompleteFlag(bookItem.mDownTotalSize)) {
                    Activity activity = APP.getCurrActivity();
                    if (activity instanceof ProxyFragmentActivity) {
                        ((ProxyFragmentActivity) activity).openLocalBook(localSearchBookInfo.mBookPath, clearInvalidBookListener);
                        return;
                    }
                }
            }
        }

        // Default reader class for any type not matched below.
        Class<?> clazz = Activity_RalvoLia_TXT.class;

        if (BookFile.isTxtType(localSearchBookInfo.mType) || BookFile.isHtmType(localSearchBookInfo.mType)) {
            clazz = Activity_RalvoLia_HTML.class;
        } else if (BookFile.isPdfType(localSearchBookInfo.mType)) {
            // PDF needs the diff plugin installed; otherwise the user is prompted to install it
            // and nothing opens.
            if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                BookShelfActions.getInstance().promptInstall(APP.getCurrActivity());
                return;
            }
            // The PDF activity class is loaded by name after the plugin's latest version is
            // loaded. Any Throwable, including a missing class, is logged and the open is
            // abandoned.
            try {
                PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                clazz = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        } else if (BookFile.isOfficeType(localSearchBookInfo.mType)) {
            // Office files never reach openBook. The method either prompts to install the office
            // plugin or hands the path to the external launcher, showing a failure toast when that
            // launch returns false, and returns in both cases.
            if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
                UrlJumpHelper.promptOfficeInstall();
            } else {
                if (!WpsLauncher.openBook(localSearchBookInfo.mBookPath))
                    APP.showToast(R.string.tip_openbook_fail);
            }
            return;
        }

        // Text, HTML, PDF and all remaining types open through the shelf actions with the chosen
        // activity class.
        BookShelfActions.getInstance().openBook(APP.getCurrActivity(), localSearchBookInfo.mType, localSearchBookInfo.mBookPath, clazz);

    }

    @Override
    public String getPlugDir(String pluginId) {
        return PluginUtil.getPlugDir(pluginId);
    }

    @Override
    public String getPlugLibsDir(String pluginId) {
        // The pluginId argument is not used; every plugin gets the shared host libs directory.
        return PATH.getLibsDir();
    }

    /**
     * 跳转分类
     */
    @Override
    public void gotoCategory(String id) {
        try {
            Bundle bundle = new Bundle();
            // The id must parse as an int. A non-numeric or null id throws, the catch logs it, and
            // no page opens.
            int category_id = Integer.parseInt(id);
            bundle.putInt("categoryId", category_id);
            BookStoreFragmentManager.getInstance().startFragment(4, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gotoBookDetail(String id, String name, String author, String coverPath) {
        // Delegates with a null source.
        gotoBookDetail(id, name, author, coverPath, null);
    }

    /**
     * 图书详情跳转
     */
    @Override
    public void gotoBookDetail(String id, String name, String author, String coverPath, String source) {
        // A call within 2000 ms of the previous guarded click is dropped, so a double tap opens
        // the detail page once.
        if (ClickGuard.instance.isFastClick(2000L)){
            return;
        }

        // The launcher receives a lambda that builds the store detail bundle and opens the store
        // fragment; the launcher decides whether and when that lambda runs.
        BookDetailLauncher.instance.launch(name, -1, String.valueOf(id), () -> {
            Bundle bundle = new Bundle();
            bundle.putString("mBookId", String.valueOf(id));
            bundle.putString("mSource", source);
            bundle.putString(BookDetailFragment.ISBN_BOOK_NAME, name);
            bundle.putString(BookDetailFragment.AUTOR_NAME, author);
            bundle.putString(BookDetailFragment.BOOK_COVER_URL, coverPath);

            // The source is stored twice: as the plain mSource string and wrapped in a FromPage
            // under FROM_PAGE_INFO.
            bundle.putSerializable("FROM_PAGE_INFO", new FromPage(source, "", ""));
            BookStoreFragmentManager.getInstance().startFragment(1, bundle, true);
            return v_2.Listen;
        });
    }

    /**
     * 排行榜跳转
     */
    @Override
    public void gotoRank(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(MoreListFragment.SECTION_ID_ARG, id);
        // Only the section id is passed; the fragment type is selected by the constant given to
        // the store manager.
        BookStoreFragmentManager.getInstance().startFragment(7, bundle, true);
    }

    /**
     * 专题跳转
     */
    @Override
    public void gotoChannel(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        // TITLE is set to true alongside the channel id.
        bundle.putBoolean("TITLE", true);
        BookStoreFragmentManager.getInstance().startFragment(6, bundle, true);
    }

    @Override
    public LocalSearchBookInfo getLocalBook(int id, String key) {
        // Looks the book up by database id first. When there is no record, it falls back to a file
        // named by key inside the book directory; an empty key skips that fallback.
        LocalSearchBookInfo localSearchBookInfo = new LocalSearchBookInfo();
        BookItem bookItem = DBAdapter.getInstance().queryBookID(id);
        if (bookItem == null) {
            if (!TextUtils.isEmpty(key)) {
                String path = PATH.getBookDir() + key;
                if (FILE.isExist(path)) {
                    localSearchBookInfo.mBookPath = path;
                    // 4 is the same status this method assigns to a completed download or an
                    // existing file below.
                    localSearchBookInfo.mDownloadStatus = 4;
                    return localSearchBookInfo;
                }
            }
            return null; // 图书不存在
        }
        localSearchBookInfo.mBookName = bookItem.mName;
        localSearchBookInfo.mBookPath = bookItem.mFile;
        localSearchBookInfo.mCoverPath = bookItem.mCoverPath;
        localSearchBookInfo.mID = bookItem.mID;
        localSearchBookInfo.mType = bookItem.mType;
        localSearchBookInfo.mBookId = bookItem.mBookID;

        // A download-complete flag in mDownTotalSize gives status 4 at once, without asking the
        // downloader.
        if (CartoonBookUtil.isDownloadCompleteFlag(bookItem.mDownTotalSize)) {
            localSearchBookInfo.mDownloadStatus = 4;
            return localSearchBookInfo;
        }

        // Otherwise an active download entry supplies progress and status. With no entry, an
        // existing file counts as status 4 and a missing one returns null.
        DownloadInfo downloadInfo = BookDownloader.getInstance().getDownloadInfo(bookItem.mFile);
        if (downloadInfo != null) {
            localSearchBookInfo.mDownloadPercent = (float) downloadInfo.progress;
            localSearchBookInfo.mDownloadStatus = downloadInfo.status;
        } else {
            if (FILE.isExist(bookItem.mFile)) {
                localSearchBookInfo.mDownloadStatus = 4;
            } else {
                return null; // 图书未下载
            }
        }
        return localSearchBookInfo;
    }

    @Override
    public Drawable getLocalBookCover(LocalSearchBookInfo book) {
        // Builds a drawn cover from the name and type only; mCoverPath is not used here.
        BookCoverDrawable drawable = new BookCoverDrawable(APP.getAppContext(),
                book.mBookName, BitmapUtil.isCoverType(book.mType), new Status(0),
                false, false, (byte) 3, book.mType);
        drawable.setSmall(false);
        return drawable;
    }

    @Override
    public boolean isDebug() {
        // Returns true only when the APK is debuggable and a dg.dg JSON file in storage has huidu
        // equal to the string "true". A missing file, empty content, invalid JSON or any other
        // value gives false.
        if (Util.isApkDebugable(APP.getAppContext())) {
            if (new File(SDCARD.getStorageDir() + "dg.dg").exists()) {
                String str = Util.readJson(SDCARD.getStorageDir() + "dg.dg");
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject obj = new JSONObject(str);
                        if ("true".equals(obj.optString("huidu"))) {
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isLoginSuccess() {

        return Account.getInstance().hasSession();
    }

    @Override
    public void startCaptureActivity(Fragment sourceFragment) {
        // Android 4.2 的中兴机型上直接关闭插件的代理Activity
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && !TextUtils.isEmpty(Build.BRAND) && "ZTE".equalsIgnoreCase(Build.BRAND)) {
            // On that device and version the proxy activity is closed with no animation, and no
            // transition is applied. On all other devices only the slide-left transition is set.
            FragmentActivity activity = sourceFragment.getActivity();
            if (activity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) activity).finishNoAnim();
            }
        } else {
            Util.overridePendingTransition(sourceFragment.getActivity(), R.anim.push_left_in, R.anim.push_left_out);

        }
    }

    @Override
    public void startCaptureActivity(Activity sourceActivity) {
        // Android 4.2 的中兴机型上直接关闭插件的代理Activity
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && !TextUtils.isEmpty(Build.BRAND) && "ZTE".equalsIgnoreCase(Build.BRAND)) {
            // Same rule as the Fragment overload, applied directly to the given activity.
            if (sourceActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) sourceActivity).finishNoAnim();
            }
        } else {
            Util.overridePendingTransition(sourceActivity, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void parseNativeUrl(String url, String enterType, boolean needCheckUrl, boolean needFinish) {
        // needCheckUrl is not forwarded; only url, enterType and needFinish reach the router.
        DeepLinkRouter.openDeepLinkWithFlag(url, enterType, needFinish);

    }

    @Override
    public void login(Fragment fragment, int requestCode) {

        // Without a current activity there is nothing to start the login from, so the request is
        // dropped.
        if (APP.getCurrActivity() == null) {

            return;
        }


        final Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        // LauncherBy marks the login as started through this search-facing path.
        intent.putExtra("LauncherBy", LauncherByType.SEARCH);


        // With a fragment the result returns to that fragment's onActivityResult; otherwise it
        // returns to the current activity.
        if (fragment == null) {
            APP.getCurrActivity().startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
        // The transition is applied to the current activity in both cases.
        Util.overridePendingTransition(APP.getCurrActivity(),
                R.anim.options_panel_enter, R.anim.options_panel_out);
    }

    @Override
    public void downloadEbk3(int bookID, String bookName, int serialCount,
                             String author, boolean isBatch, HashMap<String, Object> maps) {

        // All arguments are passed unchanged to the shared downloader.
        BookDownloader.getInstance().download(bookID,
                bookName, serialCount, author, isBatch,
                maps);
    }

    @Override
    public void setBookDownloadStatusChangedListener(IBookDownloadStatusCallback callback) {
        DownloadReceiver.getInstance().setCallback(callback);
    }

    @Override
    public void onActivityPageStart(Activity activity, String s) {

    }

    @Override
    public void onActivityPageEnd(Activity activity, String s) {

    }

    @Override
    public void onFragmentPageStart(String s) {

    }

    @Override
    public void onFragmentPageEnd(String s) {

    }

    @Override
    public void event(String id) {
        // Every event overload goes through BEvent. A missing label is sent as an empty string,
        // and an int value is sent as its decimal string, so 5 becomes "5".
        BEvent.firebaseEvent(id, "");
    }

    @Override
    public void event(String id, String label) {
        BEvent.firebaseEvent(id, label);
    }

    @Override
    public void event(String id, int value) {
        BEvent.firebaseEvent(id, value + "");
    }

    @Override
    public void event(String id, HashMap<String, String> map) {
        BEvent.firebaseEvent(id, map);
    }

    @Override
    public void gaEvent(String value, String id, String lable, @Nullable Long count) {
        Map<String, String> map = new HashMap<>();
        map.put("category", value);
        map.put("label", lable);
        // category and label travel in one map; a null count is sent as 0.
        BEvent.firebaseEvent(id, map, count == null ? 0L : count);

    }

    @Override
    public void gaSendScreen(String id) {
        BEvent.firebaseScreenEvent(id);
    }

    @Override
    public void iEventClick(String id, String name, String lable, String content) {
        BEvent.iEventClick(id, name, lable, content);

    }

    @Override
    public void invokeJavascriptActionDoCommend(String paramString) {
        // The command string is passed unchanged to the JavascriptAction built in the constructor.
        javascriptAction.do_command(paramString);
    }

    @Override
    public void trackClickSearchResultContent(String keyword, String result, int position) {
        EventTracker.trackSearchResultClick(keyword, result, position);
    }

    @Override
    public void openWebView2Url(String url, int naviIndex, String rightStr) {
        // Host URL parameters are appended before opening, as in openWebView2UrlInNewWeb.
        Online.openWebView(appendURLParam(url), naviIndex, rightStr);
    }

    @Override
    public void openWebView2UrlInNewWeb(String url, int naviIndex, String rightStr) {
        // Parameters are appended on the calling thread. The activity is captured first, and the
        // intent is built and started later on that activity's UI thread.
        String fullUrl = appendURLParam(url);
        Activity activity = APP.getCurrActivity();

        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            // Book status is cleared before the web activity opens.
            APP.clearBookStatus();

            Intent intent = new Intent(activity, ActivityWeb.class);
            intent.putExtra("url", fullUrl);
            intent.putExtra("naviIndex", naviIndex);
            intent.putExtra("rightStr", rightStr);
            // The fixed request code is what the current activity's onActivityResult receives.
            activity.startActivityForResult(intent, 4099);
            Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
        });
    }

    @Override
    public boolean isPackageInstalled(String packStr) {
        return PackageUtil.isInstalled(APP.getAppContext(), packStr);

    }

    @Override
    public boolean installPackage(String packStr) {
        // Passes the name to PackageUtil.launchApp and returns true whatever the outcome.
        PackageUtil.launchApp(APP.getAppContext(), packStr);
        return true;
    }

    @Override
    public LocalSearchBookInfo[] searchLocalBook(String s) {
        // Runs a shelf search and then converts the keyword-sorted holders into plugin search
        // results. The result is null, not an empty array, when nothing matches.
        BookShelfSearch.getInstance().search(s);
        ArrayList<BookHolder> list = BookShelfSearch.getInstance().sortByKeyword(s);
        LocalSearchBookInfo[] locals = null;
        if (list != null && list.size() > 0) {
            locals = new LocalSearchBookInfo[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BookHolder temp = list.get(i);
                // A null holder is skipped. Because the array is sized to the whole list, its slot
                // stays null at the same index.
                if (temp == null) {
                    continue;
                }
                LocalSearchBookInfo book = new LocalSearchBookInfo();
                book.mID = temp.id;
                book.mBookName = temp.name;
                book.mBookPath = temp.path;
                book.mCoverPath = temp.coverPath;
                book.mType = temp.type;
                book.mBookId = temp.bookId;
                book.mAuthor = temp.author;
                // With traditional Chinese enabled, the author and name set above are replaced by
                // core conversion with mode 1.
                if (APP.isTraditionalChinese()) {
                    book.mAuthor = core.convertStrFanJian(temp.author, 1);
                    book.mBookName = core.convertStrFanJian(temp.name, 1);
                }


                // Shelf states 1 to 3 keep their value, while 0 and any other value become 4. For
                // example, status 2 stays 2 and status 7 becomes 4.
                switch (temp.downloadState.status) {
                    case 0:
                        book.mDownloadStatus = 4;
                        break;
                    case 1:
                        book.mDownloadStatus = 1;
                        break;
                    case 2:
                        book.mDownloadStatus = 2;
                        break;
                    case 3:
                        book.mDownloadStatus = 3;
                        break;
                    default:
                        book.mDownloadStatus = 4;
                        break;
                }
                // Progress is copied as is, whatever the status.
                book.mDownloadPercent = temp.downloadState.progress;
                locals[i] = book;
            }
        }


        return locals;
    }

    @Override
    public void track(String event, String... properties) {

    }

    @Override
    public void trackV2(String eventCode, JSONObject payload) {
        // trackV2 goes to EventTracker, while the JSONObject track overload below goes to
        // SensorsStats.
        EventTracker.trackV2(eventCode, payload);

    }

    @Override
    public void track(String eventName, JSONObject properties) {
        SensorsStats.instance.track(eventName, properties);
    }
}
