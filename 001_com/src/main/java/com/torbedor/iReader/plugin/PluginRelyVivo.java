/*
 * Exposes host-app features to plugins as static methods, each forwarding to a host singleton or
 * utility: push-unread counts, screen-shape flags, JSON posting, navigation index, analytics page
 * info, diagnostics and Sentry reporting, account flags, book opening, bookshelf red dots and gray
 * styling. Every method is tagged with @VersionCode and a number. The class keeps no state of its
 * own. Shared state lives in the host classes, such as the SensorsAnalytics page info that
 * setPageInfo writes and getCurrentPageInfo copies.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import evravio.state.TabDispatchManager;
import app.shelf.update.BookshelfUpgradeManager;
import app.stat.ClientLogReporter;
import app.stat.SensorsAnalytics;
import app.bookshelf.BookOpener;
import app.bookshelf.SchemeUtil;
import app.idea2.BookUpdatePushDao;
import app.diagnostics.SentryReporter;
import app.util5.TabletDisplay;
import app.util2.StringUtil;
import app.bookshelf.listener.GraySkinManager;
import net.jalvovia.HttpEventListener;

import io.sentry.SentryEvent;
import io.sentry.SentryLevel;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PluginRelyVivo {

    @VersionCode(7210300)
    public static int getBookUpdateUnReadCount(){
        return BookUpdatePushDao.getInstance().countUnopened();
    }

    @VersionCode(7211070)
    public static boolean isSupportAbi64(){
        // True only when PluginUtil reports architecture code 4; any other code yields false.
        return PluginUtil.getCpuArchitecture() == 4;
    }

    @VersionCode(7211080)
    public static boolean isPadOnly(){
        return TabletDisplay.isTablet && !TabletDisplay.isWideScreen;
    }

    @VersionCode(7211080)
    public static boolean isPadOrFoldScreen(Context context){
        // Its last operand is the same condition isFoldScreenFolding checks, so a folded fold
        // screen also counts here.
        return TabletDisplay.isLargeScreen(context) || TabletDisplay.isTablet || (TabletDisplay.isWideScreen && TabletDisplay.isSquareLayout);
    }

    @VersionCode(7211080)
    public static boolean isFoldScreenFolding(){
        return TabletDisplay.isWideScreen && TabletDisplay.isSquareLayout;
    }

    @VersionCode(7211080)
    public static boolean isFoldScreenOnly(){
        return TabletDisplay.isWideScreen && !TabletDisplay.isTablet;
    }

    @VersionCode(7211110)
    public static void postUrlByJson(String url, final PluginRely.IPluginHttpListener listener,
                                     String requestText, final Object... pram) throws UnsupportedEncodingException {
        // A null listener returns before any request is built, so nothing is sent.
        if (listener == null){
            return;
        }
        HttpChannel task = new HttpChannel();
        task.prepare();
        // Declares UTF-8 JSON, matching the bytes encoded from requestText below.
        task.addHeader("Content-Type", "application/json;charset=UTF-8");
        task.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest sourceRequest, int eventType, final Object callbackObj) {
                // The caller's extra arguments are handed back unchanged with each event, letting
                // one listener tell requests apart.
                listener.onHttpEvent(eventType,callbackObj,pram);
            }
        });
        // Common parameters are appended without a signature before posting.
        url = URL.appendURLParamNoSign(url);
        // A null requestText throws NullPointerException here, after the channel is already
        // prepared.
        task.postWithCache(url,requestText.getBytes("UTF-8"), 2, 1);
    }

    @VersionCode(7213000)
    public static int getNavKeyIndex() {
        // Stays -1 when there is no location key or ChannelManager does not know the key.
        int navKeyIndex = -1;
        String locationNavKey = TabDispatchManager.getInstance().getLocationNavKey();
        if (!StringUtil.isEmpty(locationNavKey) && ChannelManager.getInstance().isExistKey(locationNavKey)) {
            navKeyIndex = ChannelManager.getInstance().getChannelIndex(locationNavKey);
        }
        return navKeyIndex;
    }

    @VersionCode(7213000)
    public static Bundle getCurrentPageInfo() {
        Bundle pageInfo = SensorsAnalytics.sPageInfo;
        if (pageInfo != null) {
            // Returns a shallow copy so callers cannot change the shared SensorsAnalytics bundle;
            // null when no page info is set.
            return (Bundle) pageInfo.clone();
        }
        return null;
    }

    @VersionCode(7213700)
    public static void trackDiagnosisLog(final String eventId, final String eventData, final boolean isAppend) {
        // Passes isAppend through unchanged; ClientLogReporter decides what appending means.
        ClientLogReporter.logExtData(eventId, eventData, isAppend);
    }

    @VersionCode(7213800)
    public static boolean isNeedGetLimitVoucher() {
        Account account = Account.getInstance();
        return account.isVoucherEligible();
    }

    @VersionCode(7211120)
    public static void openBookOnlineByBookId(final String bookId, final String activity_url) {
        // Integer.valueOf throws NumberFormatException for a non-numeric id. For bookId "123", the
        // trace target becomes URL_BUTTONINFO + "?bid=123" and the flag passed is always true.
        int id = Integer.valueOf(bookId);
        BookOpener.openBookResolvingType(id, 0, SchemeUtil.appendTraceParams("", "", "", URL.URL_BUTTONINFO + "?bid=" + id), true, activity_url);
    }

    @VersionCode(7214200)
    public static void openBookOnlineByBookId(final String bookId, final String activity_url, boolean isBookDefaultLabelInvest) {
        int id = Integer.valueOf(bookId);
        // Same as the two-argument overload, except the caller's flag replaces the fixed true.
        BookOpener.openBookResolvingType(id, 0, SchemeUtil.appendTraceParams("", "", "", URL.URL_BUTTONINFO + "?bid=" + id), isBookDefaultLabelInvest, activity_url);
    }

    @VersionCode(7214200)
    public static boolean isTeenagerMode() {
        return Account.getInstance().isTeenagerMode();
    }

    @VersionCode(7214300)
    public static boolean isPDFActivity() {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return false;
        }
        // Substring match, so any activity class whose fully qualified name contains ActivityPDF2
        // counts.
        return activity.getClass().getName().contains("ActivityPDF2");
    }

    @VersionCode(7212500)
    public static boolean setPageInfo(Bundle pageInfo) {
        return SensorsAnalytics.setPageInfo(pageInfo);
    }

    /**
     * These overloads forward to SentryReporter; the hint variants pass the hint through
     * untouched.
     */
    @VersionCode(7213900)
    public static void captureEvent(SentryEvent event, Object hint) {
        SentryReporter.captureEventWithHint(event, hint);
    }

    @VersionCode(7213900)
    public static void captureException(Throwable throwable, Object hint) {
        SentryReporter.captureThrowableWithHint(throwable, hint);
    }

    @VersionCode(7213900)
    public static void captureMessage(String message, SentryLevel level) {
        SentryReporter.captureMessageWithLevel(message, level);
    }

    @VersionCode(7213900)
    public static void captureEvent(SentryEvent event) {
        SentryReporter.captureEvent(event);
    }

    @VersionCode(7213900)
    public static void captureException(Throwable throwable) {
        SentryReporter.captureThrowable(throwable);
    }

    @VersionCode(7213900)
    public static void captureMessage(String message) {
        SentryReporter.captureMessage(message);
    }

    @VersionCode(7213900)
    public static void captureSpecialEvent(String message, String className, Map<String,String> propsMap) {
        SentryReporter.captureSpecialEvent(message, className, propsMap);
    }

    @VersionCode(7213800)
    public static boolean isNewSVip() {
        return Account.getInstance().isNewSvipUser();
    }

    @VersionCode(7213800)
    public static int getLimitVoucherCount() {
        // Any missing, malformed or stale entry leaves the count at 0.
        int count = 0;
        // stored as "<timestamp millis>_<count>"; only valid on the same day
        final String limitInfo = SPHelperTemp.getInstance().getString("SP_KEY_LIMIT_VOUCHER_COUNT", "");
        // For "<today's millis>_3" the result is 3. A value like "_5" splits to an empty
        // timestamp, parseLong throws, and 0 is returned.
        if (!StringUtil.isEmpty(limitInfo) && limitInfo.contains("_")) {
            try {
                final String[] infoList = limitInfo.split("_");
                // A count stored on an earlier day is ignored, so it effectively resets at the day
                // boundary. A value with nothing after the underscore makes infoList[1] throw, and
                // the catch keeps 0.
                if (DATE.isSameDayOfMillis(Long.parseLong(infoList[0]), System.currentTimeMillis())) {
                    count = Integer.parseInt(infoList[1]);
                }
            } catch (Exception ignored) {
            }
        }
        return count;
    }

    @VersionCode(7213100)
    public static void upgradeBookshelfRedDot(String bookId) {
        // Clears that book's upgrade mark, which drives the bookshelf red dot.
        BookshelfUpgradeManager.getInstance().clearUpgradeBook(bookId);
    }

    @VersionCode(7213300)
    public static void executeGrayStyle(View view) {
        // GraySkinManager decides whether gray applies. This method only hands it the view.
        GraySkinManager.applyGrayIfNeeded(view);
    }

}
