/*
 * Implements the host-side platform interface that plugins call into, wrapping app services such
 * as display size, messages, analytics, login, web pages, book store navigation, cover images,
 * HTTP get, downloads and local book lookup behind one object. Each instance is bound to a plugin
 * name, and getAPPContext lazily builds one PluginContext per name in a static map shared by every
 * instance; clearPluginContext removes entries and isReadyLoad checks them. The cover methods
 * return a DrawableCover at once and fill it later from the image loader's callback. openLocalBook
 * resolves a book through getLocalBook when its path is empty, then chooses a reader activity,
 * plugin or dialog by file type. Most other methods forward straight to app-wide singletons.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Entrance.Plugin;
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
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.local.filelocal.LocalFileManager;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import bookshelf.BookShelfSearch;
import download.JsonCallback;
import app.bookshelf.listener.PushJumpHandler;
import app.pdf.SlideConfigManager;
import plugin.PluginContext;
import app.plugin.PluginInstaller2;
import shelfholder.BookHolder;
import shelfholder.DownloadState;
import app.util5.BitmapUtils;
import app.util5.PackageUtil;
import wps.WpsLauncher;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.tools.RequestUtil;
import java.util.Map;
import kf.SensorsStats;
import org.json.JSONObject;
import pg.EventTracker;
import router.DeepLinkRouter;

public class PlatForm implements IPlatform, Serializable {

    final static String PUBLIC_KEY1 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNA" +
            "DCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7" +
            "lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0Q" +
            "uozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9" +
            "vn+uJ7iFlMlpfzT7r1TXQIDAQAB";
    final static String PUBLIC_KEY2 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNA" +
            "DCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuc" +
            "zv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSS" +
            "wtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyyc" +
            "AeCO421FQXq4C/2wIDAQAB";
    public final static String PUBLIC_KEY3 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNmfyIOtU73DFoqN7XHuo9hnBPGVOitnaVf91YNrXwTJLl7pxmRWA0OEd2RWNC/1ajL4Afal4l8kfMMkfLk5ZW884DS6RUiB0rDbvR9B0+3nsEBOfMae7AazP4bj5RlL8SE6trQ/jZqiSa/zHrkAw0viKpIZGB73/4V8GiMITW3QIDAQAB";


    /**
     * Stays null when the no-argument constructor is used; a null or empty name makes
     * getAPPContext return the application context and makes both isReadyLoad variants return
     * true.
     */
    private String mPluginName = null;

    /**
     * Created with a null argument in both constructors and used only by
     * invokeJavascriptActionDoCommend.
     */
    private JavascriptAction mAction = null;

    /**
     * Static, so a context built by one instance is returned to every other instance with the same
     * plugin name until clearPluginContext removes it.
     */
    static HashMap<String, PluginContext> mContextMap = new HashMap<String, PluginContext>();

    public PlatForm(String plugName) {
        mPluginName = plugName;
        mAction = new JavascriptAction(null);

    }

    public PlatForm() {
        mAction = new JavascriptAction(null);
    }

    /**
     * Clears only this instance's own plugin entry; the static overload below does the work.
     */
    public void clearPluginContext() {
        clearPluginContext(mPluginName);
    }

    /**
     * A null or empty name is ignored, and removing a name that is not cached does nothing. After
     * removal, the next getAPPContext for that name builds a fresh context and, for a web plugin,
     * cleans old versions again.
     */
    public static void clearPluginContext(String plugName) {
        if (!TextUtils.isEmpty(plugName))
            mContextMap.remove(plugName);

    }

    @Override
    public Context getAPPContext() {

        if (TextUtils.isEmpty(mPluginName))
            return APP.getAppContext();

        // Contexts are created once per name and reused, so the setup below runs only on the first
        // call after a clear.
        PluginContext context = mContextMap.get(mPluginName);
        if (context == null) {
            // For a web plugin the factory result is cast to PluginInstaller2 and its old versions
            // are cleaned before the context exists.
            if (PluginUtil.isWebPlugin(mPluginName)) {
                PluginInstaller2 pluginInstall = (PluginInstaller2) PluginFactory.createPlugin(mPluginName);
                pluginInstall.cleanOldVersions();
            }

            // The context is built on the application's hook helper, named, and cached so later
            // calls for this name return the same object.
            context = new PluginContext(IreaderApplication.getInstance().getHookHelper());
            context.setPluginName(mPluginName);
            mContextMap.put(mPluginName, context);

        }
        return context;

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
    public String getHostVersion() {
        return Device.APP_UPDATE_VERSION;
    }

    @Override
    public int getAppVersion() {
        return 206;
    }

    @Override
    public void startCaptureActivity(Activity activity) {
        PushJumpHandler.openScanner(activity);
    }

    @Override
    public void startCaptureActivity(Fragment fragment) {
        PushJumpHandler.openScannerFromFragment(fragment);
    }

    @Override
    public void sendMessage(int msgID, String msg) {
        APP.sendMessage(msgID, msg);
    }

    /**
     * Returns true whatever installApkIfApk does with the path.
     */
    @Override
    public boolean installPackage(String apkPath) {
        PackageUtil.installApkIfApk(APP.getAppContext(), apkPath);
        return true;
    }

    @Override
    public void event(String eventID) {
        BEvent.event(eventID);
    }

    /**
     * If coverPath is empty it becomes the cover directory plus the MD5 of key plus ".jpg"; for
     * example key "abc" gives a file named by the hex MD5 of "abc" with a .jpg suffix. The default
     * bitmap is loaded from resource defId within this plugin's scope.
     */
    @Override
    public Drawable getCoverDrawable(Context context, int defId, String url, String coverPath, String key, Drawable drawable, View view) {
        if (TextUtils.isEmpty(coverPath)) {
            coverPath = PATH.getCoverDir() + MD5.getMD5(key) + ".jpg";
        }
        Bitmap def = VolleyLoader.getInstance().get(context, defId, mPluginName);
        Bitmap bmp = VolleyLoader.getInstance().getCachedBitmap(coverPath);
        DrawableCover dc = null;
        // A DrawableCover passed in is reused and only its default bitmap is reset; anything else,
        // including null, is replaced by a new DrawableCover.
        if (drawable != null && drawable instanceof DrawableCover) {
            dc = (DrawableCover) drawable;
            dc.resetDefaultBitmap(def);
        } else {
            dc = new DrawableCover(context, null, def, null, -1);
        }
        // Setting the path on a reused drawable is what lets the callback below discard a late
        // reply meant for the drawable's previous book.
        dc.mCoverPath = coverPath;

        // With no usable cached bitmap the drawable shows its default, the view's animation is
        // reset and a download to coverPath is started; with one, the cover is set straight away
        // without animation.
        if (BitmapUtils.isBitmapInvalid(bmp)) {
            dc.resetAnim(view);
            final DrawableCover target = dc;

            VolleyLoader.getInstance().get(url, dc.mCoverPath,

                    new ImageListener() {
                        // Load errors are ignored, so the drawable keeps showing the default
                        // bitmap.
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            if (!BitmapUtils.isBitmapInvalid(response.mBitmap)) {
                                // The drawable may have been reused for another cover while the
                                // request was in flight; only a reply whose cache key still equals
                                // the drawable's current path is applied.
                                if (response.mCacheKey.equals(target.mCoverPath)) {
                                    target.setCoverAnim(response.mBitmap, view);
                                }
                            }
                        }
                    });
        } else {
            dc.setCover(bmp);
        }

        return dc;
    }


    /**
     * If filePath is empty it becomes the cover directory plus the MD5 of imgUrl plus ".jpg".
     * Unlike the overload above, a new DrawableCover is always made and a late bitmap is set
     * without animation.
     */
    @Override
    public Drawable getCoverDrawable(final Context context, int defId, String bookName, String filePath, String imgUrl) {
        if (TextUtils.isEmpty(filePath)) {
            filePath = PATH.getCoverDir() + MD5.getMD5(imgUrl) + ".jpg";
        }
        final String coverPath = filePath;

        Bitmap def = VolleyLoader.getInstance().get(context, defId, mPluginName);
        // The default bitmap's size bounds both the cached read and the download, so def must be
        // non-null here.
        int def_width = def.getWidth();
        int def_height = def.getHeight();
        Bitmap download = VolleyLoader.getInstance().getCachedBitmap(coverPath, def_width, def_height);
        final DrawableCover dc = new DrawableCover(context, null, def, download, -1);
        if (BitmapUtils.isBitmapInvalid(download)) {

            VolleyLoader.getInstance().get(imgUrl, coverPath,

                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            if (!BitmapUtils.isBitmapInvalid(response.mBitmap)) {
                                // coverPath is fixed for this drawable, so the check only drops
                                // replies stored under a different key.
                                if (response.mCacheKey.equals(coverPath)) {
                                    dc.setCover(response.mBitmap);

                                }
                            }
                        }
                    }, def_width, def_height);
        }

        return dc;
    }

    @Override
    public void downloadEbk3(int id, String name, int star, final String url, final boolean isAutoOpen, final HashMap<String, Object> exObj) {

        EBK3DownloadManager.getInstance().addDownload(
                id, name, star, url, isAutoOpen, exObj);

    }

    @Override
    public String getPlugDir(String plgName) {
        return PluginUtil.getPlugDir(plgName);
    }

    @Override
    public String getPlugDir() {
        return getPlugDir(mPluginName);
    }

    /**
     * A blank name always counts as ready; otherwise a cached context and the plugin APK file are
     * both required. The instance method below also requires the plugin's inside lib directory, so
     * this static check can pass where the instance check fails.
     */
    public static boolean isReadyLoad(String pluginName) {

        boolean isLoad = TextUtils.isEmpty(pluginName) ||
                (mContextMap.get(pluginName) != null && FILE.isExist(PluginUtil.getAPKPath(pluginName)));

        return isLoad;
    }

    public boolean isReadyLoad() {
        boolean isLoad = TextUtils.isEmpty(mPluginName) ||
                (mContextMap.get(mPluginName) != null && FILE.isExist(PluginUtil.getAPKPath(mPluginName))
                        && FILE.isDirExist(PluginUtil.getLibFileInside(mPluginName)));

        return isLoad;
    }

    @Override
    public void setBookDownloadStatusChangedListener(
            JsonCallback jsonCallback) {
        // A null callback clears the receiver's callback; otherwise each download status change is
        // passed to the callback's onResult.
        DownloadReceiver.getInstance().setCallback(jsonCallback == null ? null : jsonCallback::onResult);
    }


    @Override
    public void invokeJavascriptActionDoCommend(String command) {
        mAction.do_command(command);
    }

    /**
     * The plugin name is ignored; every plugin gets the same inside plugin path.
     */
    @Override
    public String getPlugLibsDir(String plugName) {
        return PATH.getInsidePluginPath();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isLoginSuccess() {
        return Account.getInstance().hasSession();
    }

    /**
     * Without a current activity nothing is launched and no result will ever reach requestCode.
     */
    @Override
    public void login(Fragment fragment, final int requestCode) {

        final Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, LoginActivity.class);

        intent.putExtra("LauncherBy", LauncherByType.SEARCH);
        // The result goes to the fragment when one is given, otherwise to the current activity;
        // the slide-in transition is applied to the activity in both cases.
        if (fragment == null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }


        Util.overridePendingTransition(activity, R.anim.push_bottom_in,
                R.anim.options_panel_out);
    }

    @Override
    public void openWebView2UrlInNewWeb(String url, final int naviIndex, final String rightStr) {
        // The parameters are appended before the switch to the UI thread, so the runnable only
        // reads final values.
        final String fullUrl = appendURLParam(url);

        final Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }

        // Posted to the UI thread so the method can be called from any thread; book status is
        // cleared first, then ActivityWeb starts for result with request code 4099.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APP.clearBookStatus();

                Intent intent = new Intent(activity, ActivityWeb.class);
                intent.putExtra("url", fullUrl);
                intent.putExtra("naviIndex", naviIndex);
                intent.putExtra("rightStr", rightStr);
                activity.startActivityForResult(intent,
                        4099);
                Util.overridePendingTransition(activity, R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
    }

    @Override
    public void openLocalBook(LocalSearchBookInfo bookInfo, ClearInvalidBookListener listener) {
        // A null book opens nothing.
        if (bookInfo == null)
            return;

        // With no path, the book is reloaded by mBookId with an empty name, so only the database
        // lookup in getLocalBook can succeed; if it fails nothing opens.
        if (TextUtils.isEmpty(bookInfo.mBookPath)) {
            bookInfo = getLocalBook(bookInfo.mBookId, "");
            if (bookInfo == null)
                return;
        }

        Class<? extends Activity> cls = null;
        // CHM and HTML files open in the HTML reader, PDF and office files go through their
        // plugins, and every other type falls through to the TXT reader.
        if (FileItem.isCHM(bookInfo.mType) || FileItem.isHTML(bookInfo.mType)) {
            cls = Activity_RalvoLia_HTML.class;
        } else if (FileItem.isPDF(bookInfo.mType)) {
            // Without the PDF plugin installed, the install dialog is shown on the current
            // activity and nothing opens.
            if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                LocalFileManager.getInstance().showPdfPluginDialog(APP.getCurrActivity());
                return;
            }

            if (SlideConfigManager.getInstance().isPdfUpdateEnabled()) {
                // A final copy is needed because bookInfo is reassigned above and the dialog
                // listener can only capture final locals.
                final LocalSearchBookInfo book = bookInfo;
                APP.showDialog(APP.getString(R.string.update_tip), APP.getString(R.string.tip_confirm_update_pdf), R.array.alert_btn_d, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object obj) {
                        switch (which) {
                            // Button 11 starts the PDF plugin flow, 1 closes the dialog with no
                            // action, and any other value loads the latest plugin version and
                            // opens the file as the branch without the update prompt does.
                            case 11:
                                Plugin.startPluginPDF(APP.getCurrActivity());
                                break;
                            case 1:

                                break;
                            default:
                                try {
                                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                                    // The PDF activity is looked up by class name through the
                                    // application class loader after the plugin is loaded; any
                                    // failure is only logged.
                                    Class<? extends Activity> bin = IreaderApplication.getInstance().getClassLoader()
                                            .loadClass(
                                                    "com.torbedor.iReader.PDF2.ui.ActivityPDF2").asSubclass(Activity.class);
                                    LocalFileManager.getInstance().openFile(APP.getCurrActivity(), book.mType, book.mBookPath, bin);

                                } catch (Throwable e) {
                                    LOG.E("log", e.getMessage());
                                }
                                break;
                        }
                    }
                }, null);

                // The dialog handles opening from here, so the shared openFile call at the end
                // must not run.
                return;
            } else {
                // Any failure loading the plugin or its activity class is logged and stops the
                // open, so openFile is never called with a null class.
                try {
                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                    cls = IreaderApplication.getInstance().getClassLoader()
                            .loadClass(
                                    "com.torbedor.iReader.PDF2.ui.ActivityPDF2").asSubclass(Activity.class);
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                    return;
                }
            }

        } else if (FileItem.isOffice(bookInfo.mType)) {

            // The office plugin must report installed for the check with 0.0 and false; otherwise
            // its install dialog is shown instead.
            AbsPlugin wpsPluginInstaller = PluginFactory.createPlugin("plugin_office");
            if (!wpsPluginInstaller.isInstall(0.0, false)) {

                PushJumpHandler.showOfficePluginDialog();

                return;
            }

            // Office files open through WpsLauncher with source 4 and return, bypassing openFile.
            WpsLauncher.openBookWithSource(bookInfo.mBookPath, 4);
            return;
        } else {
            cls = Activity_RalvoLia_TXT.class;
        }


        // Reached only for HTML, CHM, TXT and other types, and PDF when no update prompt is shown.
        LocalFileManager.getInstance().openFile(APP.getCurrActivity(), bookInfo.mType, bookInfo.mBookPath, cls);

    }

    @Override
    public void openWebView2Url(String url, int naviIndex, String rightStr) {
        Online.startURL(appendURLParam(url), rightStr);
    }

    @Override
    public String appendURLParam(String url) {
        return URL.appendURLParam(url);
    }


    /**
     * A database record found by id takes precedence; bookName is consulted only when no record
     * exists, and the result is null when neither leads to a book.
     */
    @Override
    public LocalSearchBookInfo getLocalBook(int id, String bookName) {

        LocalSearchBookInfo bookInfo = new LocalSearchBookInfo();
        BookItem temp = DBAdapter.getInstance().queryBookID(id);
        if (temp != null) {
            bookInfo.mBookName = temp.mName;
            bookInfo.mBookPath = temp.mFile;
            bookInfo.mCoverPath = temp.mCoverPath;
            bookInfo.mID = temp.mID;
            bookInfo.mType = temp.mType;
            bookInfo.mBookId = temp.mBookID;
            // Download status is set in this order: 4 when the record's total size carries the
            // complete flag, the live percent and status of an active download, 4 when the file
            // exists, else the whole result is null.
            if (CartoonBookUtil.isDownloadCompleteFlag(temp.mDownTotalSize)) {
                bookInfo.mDownloadStatus = 4;
            } else {
                DOWNLOAD_INFO info = EBK3DownloadManager.getInstance().getDownloadInfo(temp.mFile);
                if (info != null) {
                    bookInfo.mDownloadPercent = (float) info.mPercentage;
                    bookInfo.mDownloadStatus = info.downloadStatus;
                } else if (FILE.isExist(temp.mFile)) {
                    bookInfo.mDownloadStatus = 4;
                } else {
                    bookInfo = null;
                }
            }

        } else if (!TextUtils.isEmpty(bookName)) {
            // The name is appended directly to the book directory path. For example, no record for
            // the id and bookName "a.txt" that exists there gives an info holding only that path
            // and status 4, other fields left at their defaults.
            String path = PATH.getBookDir() + bookName;
            if (FILE.isExist(path)) {
                bookInfo.mBookPath = path;
                bookInfo.mDownloadStatus = 4;
            } else {
                bookInfo = null;
            }
        } else {
            bookInfo = null;
        }

        return bookInfo;
    }

    /**
     * bookInfo must be non-null; the drawable always gets a DownloadState of 0, the default cover
     * for the book's type, and a final flag that is true only when mBookId is 0.
     */
    @Override
    public Drawable getLocalBookCover(LocalSearchBookInfo bookInfo) {
        BookCoverDrawable drawable = null;
        drawable = new BookCoverDrawable(APP.getAppContext(),
                bookInfo.mBookName, bookInfo.mBookPath, BitmapUtils.getDefaultCover(bookInfo
                .mType), new DownloadState(0), false, false, (byte) 3, bookInfo.mType, bookInfo
                .mBookId == 0);

        drawable.setCompact(false);
        return drawable;
    }

    @Override
    public void showToast(String message) {
        APP.showToast(message);
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        return PackageUtil.isInstalled(APP.getAppContext(), packageName);
    }

    @Override
    public void event(String eventID, String label) {
        BEvent.event(eventID, label);
    }

    @Override
    public void event(String eventID, HashMap<String, String> hashMaps) {
        BEvent.event(eventID, hashMaps);
    }

    @Override
    public void event(String eventID, int eventValue) {
        BEvent.event(eventID, eventValue);
    }

    @Override
    public void event(String eventID, HashMap<String, String> hashMaps, boolean isUploadImmediate) {
        BEvent.event(eventID, hashMaps, isUploadImmediate);
    }

    @Override
    public LocalSearchBookInfo[] searchLocalBook(String name) {
        // The search runs first and sortByKeyword then reads its results for the same keyword, so
        // the two calls must stay in this order.
        BookShelfSearch.getInstance().search(name);
        ArrayList<BookHolder> books = BookShelfSearch.getInstance().sortByKeyword(name);
        // No match returns null, not an empty array.
        if (books == null || books.size() <= 0)
            return null;

        // A null holder leaves a null slot at the same index, so callers must check each element.
        LocalSearchBookInfo[] booksInfo = new LocalSearchBookInfo[books.size()];
        for (int i = 0; i < books.size(); i++) {
            BookHolder bf = books.get(i);
            if (bf != null) {
                LocalSearchBookInfo bookInfo = new LocalSearchBookInfo();

                bookInfo.mID = bf.id;
                bookInfo.mBookName = bf.name;
                bookInfo.mBookPath = bf.path;
                bookInfo.mCoverPath = bf.coverPath;
                bookInfo.mType = bf.type;
                bookInfo.mBookId = bf.bookId;
                bookInfo.mBookAuth = bf.author;
                // The shelf holder's download state must be non-null, because its status is read
                // without a check.
                DownloadState bs = bf.downloadState;
                // 书架状态转换为搜索结果的下载状态
                switch (bs.status) {
                    case 0:
                        bookInfo.mDownloadStatus = 4;
                        break;
                    case 1:
                        bookInfo.mDownloadStatus = 1;
                        break;
                    case 2:
                        bookInfo.mDownloadStatus = 2;
                        break;
                    case 3:
                        bookInfo.mDownloadStatus = 3;
                        break;
                    default:
                        bookInfo.mDownloadStatus = 4;
                        break;
                }
                // The progress is copied as-is whatever status was mapped above.
                bookInfo.mDownloadPercent = bs.progress;

                booksInfo[i] = bookInfo;
            }
        }

        return booksInfo;
    }

    @Override
    public String getLocalBookSortInfosByFuzzyKey(String fuzzyKey) {
        return DBAdapter.getInstance().getBookExtraSortInfosByFuzzyKey(fuzzyKey);

    }

    /** Gets the url through the host's request path; the text of the reply, or the error, goes to the event. */
    @Override
    public void startHttpGet(String url, boolean isCache, final IHttpEvent event) {
        // Only what values 5 and 0 reach the event; any other value leaves the event uncalled.
        RequestUtil.onGetData(isCache, url, (cached, what, obj) -> {
            if (what == 5) {
                event.onHttpEventSuccess(obj);
            } else if (what == 0) {
                event.onHttpEventError(0, obj == null ? "error" : String.valueOf(obj));
            }
        });
    }

    @Override
    public void gaEvent(String category, String id, String label, Long count) {
        // The id becomes the event name while category and label travel in the parameter map; a
        // null count is sent as 0.
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("label", label);
        BEvent.firebaseEvent(id, map, count == null ? 0L : count);
    }

    @Override
    public void gaSendScreen(String id) {
        BEvent.firebaseScreenEvent(id);
    }

    @Override
    public void iEventClick(String id, String name, String label, String content) {
        BEvent.iEventClick(id, name, label, content);
    }

    @Override
    public void onFragmentPageStart(String page) {
        BEvent.umOnPageStart(page);
    }

    @Override
    public void onFragmentPageEnd(String page) {
        BEvent.umOnPageEnd(page);
    }

    @Override
    public void track(String eventName, JSONObject properties) {
        SensorsStats.INSTANCE.trackWithProperties(eventName, properties);
    }

    @Override
    public void track(String eventName, String... properties) {
        // The cast makes the strings go through as separate varargs elements instead of a single
        // array argument.
        SensorsStats.INSTANCE.track(eventName, (Object[]) properties);
    }

    @Override
    public void trackV2(String eventCode, JSONObject payload) {
        EventTracker.trackSearchEvent(eventCode, payload);
    }

    @Override
    public void trackClickSearchResultContent(String bookName, String bookId, int position) {
        EventTracker.trackClickSearchResult(bookName, bookId, position);
    }

    @Override
    public void gotoBookDetail(String id, String name, String author, String coverPath, String source) {
        // The arguments are reordered for the store manager as id, coverPath, name, author, with
        // false and a null last argument fixed.
        BookStoreFragmentManager.getInstance().openBookDetailWithPrePage(id, coverPath, name, author, false, source, null);
    }

    /** A non-numeric id opens nothing. */
    @Override
    public void gotoCategory(String id) {
        try {
            Bundle bundle = new Bundle();
            // Parsing happens before startFragment, so a null or non-numeric id throws first and
            // skips it; "12" opens the category detail with categoryId 12.
            bundle.putInt("categoryId", Integer.parseInt(id));
            BookStoreFragmentManager.getInstance().startFragment(BookStoreFragmentManager.FRAGMENT_CATEGORY_DETAIL, bundle);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gotoRank(String id) {
        Bundle bundle = new Bundle();
        // The id is passed as a string under the more-list section key without parsing.
        bundle.putString(MoreListFragment.SECTION_ID_ARG, id);
        BookStoreFragmentManager.getInstance().startFragment(BookStoreFragmentManager.FRAGMENT_MORE_LIST, bundle);
    }

    @Override
    public void gotoChannel(String id) {
        Bundle bundle = new Bundle();
        // The channel id goes under "ID", with "TITLE" always true.
        bundle.putString("ID", id);
        bundle.putBoolean("TITLE", true);
        BookStoreFragmentManager.getInstance().startFragment(BookStoreFragmentManager.FRAGMENT_STORE_CHANNEL, bundle);
    }

    @Override
    public void parseNativeUrl(String url, String enterType, boolean needCheckUrl, boolean needFinish) {
        // The URL, enterType and needFinish are forwarded to the deep link router; needCheckUrl is
        // not passed on.
        DeepLinkRouter.openDeepLinkWithFlag(url, enterType, needFinish);
    }
}
