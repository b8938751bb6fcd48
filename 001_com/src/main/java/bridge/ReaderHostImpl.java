/*
 * Implements ReaderHost by forwarding each call to the app's static helpers and singletons, so
 * code that sees only the interface can reach the app's context, navigation, settings, networking,
 * sharing and device details. The class has no fields; each answer is read at call time.
 */
package bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import app.navigation.RalvoLiaLauncher;
import i8.ReaderHost;

import com.ut.device.UTDevice;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.CommonAdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.net.OnHttpEventListener;

import app.sign.RequestHeaderParam;

import java.util.Map;

public class ReaderHostImpl implements ReaderHost {

    @Override
    public Context getAppContext() {
        // Returns APP's current context, which comes from a different call than
        // getApplicationContext's app-wide context.
        return APP.getCurrentContext();
    }

    @Override
    public void attachContext(Context context) {
        ScreenFilterService.attachContext(context);
    }

    @Override
    public void setScrollToRightEnabled(boolean enabled) {
        APP.setEnableScrollToRight(enabled);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        APP.setEnableScrollToLeft(enabled);
    }

    @Override
    public String getString(int resId) {
        return APP.getString(resId);
    }

    @Override
    public void openBook(Message msg) {
        // Unpacks the message's Bundle into the launcher call. The chapter index is clamped to at
        // least 0, so -3 becomes 0. Missing keys give 0 for the index and requestCode, false for
        // the booleans, empty strings for the from_page fields and "0" for bookId, while
        // BookPathName, bookDetail, deepLink and isDeepLink come back null. The fourth argument is
        // always false.
        RalvoLiaLauncher.openBook(
                msg.getData().getString("BookPathName"),
                Math.max(0, msg.getData().getInt("ChapIndex")),
                msg.getData().getBoolean("OnlineRead"),
                false,
                msg.getData().getBoolean("FromWeb"),
                msg.getData().getInt("requestCode", 0),
                msg.getData().getString("from_page", ""),
                msg.getData().getString("from_page_type", ""),
                msg.getData().getString("from_page_key", ""),
                msg.getData().getBoolean("isSkipDetail", false),
                msg.getData().getString("bookId", "0"),
                msg.getData().getSerializable("bookDetail"),
                msg.getData().getString("deepLink"),
                msg.getData().getString("isDeepLink")
        );
    }

    @Override
    public boolean isNightMode() {
        // Reads the night flag from the general config on each call, so a change there shows up at
        // once.
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    @Override
    public void refreshApp() {
        APP.refreshApp();
    }

    @Override
    public void setNotice(String text, int duration) {
        APP.showNotice(text, duration);
    }


    @Override
    public void setActivity(android.app.Activity activity) {
        APP.setActivity(activity);
    }

    @Override
    public void showMessage(String text, boolean isLong) {
        APP.showToast(text, isLong);
    }

    @Override
    public String getPackageName() {
        return APP.getPackageName();
    }

    @Override
    public void startSession() {
        IreaderApplication.getInstance().startSession();
    }

    @Override
    public void refreshUi() {
        CommonAdManager.getInstance().refresh();
    }

    @Override
    public void exitApp() {
        IreaderApplication.getInstance().exitApp();
    }

    @Override
    public Resources getResources() {
        return APP.getResources();
    }

    @Override
    public Context getApplicationContext() {
        return APP.getAppContext();
    }

    @Override
    public void setServerUrl(String url) {
        // The url text goes to APP.showProgressDialog; refreshState hides that dialog through
        // APP.hideProgressDialog.
        APP.showProgressDialog(url);
    }

    @Override
    public boolean checkPermission(String key) {
        return APP.checkPermission(key);
    }

    @Override
    public void getData(boolean isAPP, String url, OnHttpsEventCacheListener listener) {
        // GET requests report through a cache-aware listener, while postData and postFile use a
        // plain event listener; all three go through RequestUtil.
        RequestUtil.onGetData(isAPP, url, listener);
    }

    @Override
    public void initStatusBar(Activity activity, int color) {
        SystemBarUtil.initBaseStatusBar(activity, color);
    }

    @Override
    public void postData(String url, Map<String, String> params, OnHttpEventListener listener) {
        RequestUtil.onPostData(url, params, listener);
    }

    @Override
    public void postFile(String url, Map<String, String> params, String path, OnHttpEventListener listener) {
        RequestUtil.onPostFile(url, params, path, listener);
    }

    @Override
    public void share(String imgUrl, String targetUrl, String title, String description, String platform, String extInfo, String extInfo1) {
        MessageReqLink messageReq = new MessageReqLink(imgUrl, targetUrl, title, description, platform, extInfo, extInfo1);
        // Shares through the share singleton with ShareEnum.NONE and the context from HostAccess;
        // the status callback only defers to ShareStatus's own handling, so no extra action
        // follows a result.
        Share.getInstance().onShare(HostAccess.getShareContext(), ShareEnum.NONE, messageReq, new ShareStatus() {
            @Override
            public void onShareStatus(MessageReq req, int status, String msg) {
                super.onShareStatus(req, status, msg);
            }
        });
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
    public float getDensity(Context context) {
        return DeviceInfor.displayDensity(context);
    }

    @Override
    public Activity getTopActivity() {
        return APP.getCurrActivity();
    }

    @Override
    public Handler getHandler() {
        return IreaderApplication.getInstance().getHandler();
    }

    @Override
    public boolean isActivityVisible(Activity activity) {
        // True only when the given activity is the very instance APP holds as current and the app
        // is in the foreground; null gives false.
        return activity != null && activity == APP.getCurrActivity() && APP.isForeground();
    }

    @Override
    public void refreshState() {
        APP.hideProgressDialog();
    }

    @Override
    public RequestHeaderParam buildHeader(boolean isChannelRequest, Map<String, String> params) {
        // Header building is delegated to header.HeaderBuilder with the caller's flag and
        // parameters.
        return header.HeaderBuilder.build(isChannelRequest, params);
    }

    @Override
    public String getChannelId() {
        // The channel id returned here is the account's user name.
        return Account.getInstance().getUserName();
    }

    @Override
    public String getUserAvatar() {
        return Account.getInstance().getUserAvatar();
    }

    @Override
    public String getUtdid(Context applicationContext) {
        // Reads the device id from the UTDevice helper using the given context.
        return UTDevice.getUtdid(applicationContext);
    }

    @Override
    public boolean isForeground() {
        return APP.isForeground();
    }

    @Override
    public int getNetType() {
        // Uses the app-wide context rather than the current one.
        return DeviceInfor.getNetType(APP.getAppContext());
    }
}
