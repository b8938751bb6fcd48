/*
 * Drives the paid-chapter part of the reading page. It turns cached ReadOrder data into the HTML
 * fee page the reader renders, sends taps on that page's links to buy, recharge, video-unlock and
 * web flows, and reports an exposure or click event for each fee element. The shared state is
 * READ_ORDER_CACHE, a static map keyed by book id plus 1-based chapter number: downloadPreRead
 * puts preview text into it, getFeeHtml and buildFeeHtml read it, and handleFeeUrl and the
 * auto-buy toggles change it before asking the fragment to reload the chapter. A second strand
 * manages the top-right container of the page, which holds a welfare coin view, a countdown coin
 * view from a proxy, or a pendant message view; scheduleShowTopInfobar and loadRalvoLiaPlugin do
 * nothing useful until loadPendantAd has set currentPendant. Account changes and lifecycle
 * callbacks clear or refresh these views, and onDestroy removes the account listener that onCreate
 * adds.
 */
package com.torbedor.iReader.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.ab.EvaWelfareAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.FeeCard;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.core.serializedEpub.bean.LimitChapter;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.eva.evaWelfare.ui.EvaWelfareCoinView;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.module.idriver.BackCallable;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IPluginView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.RalvoLiaProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.push.localpush.LocalRecommendBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.coin.HalfDialogManager;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fetcher.VipBean;
import com.torbedor.iReader.ui.view.BaseView;
import com.torbedor.iReader.ui.view.RalvoLiaWelfareView;
import com.torbedor.iReader.ui.window.SVIPToast;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.util.TimeUtils;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.book.BaseBook;
import app.bookshelf.TempAssetManager;
import app.jalmefen.AccountInfo;
import app.ixbebex.ReadOrderDispatcher;
import free.ColdReadManager;
import app.raldero.RaldeRoResponse;
import app.history.ReadHistoryDao;
import net.jalvovia.HttpEventListener;
import account.LoginLauncher;
import app.navigation.PageRouter;
import app.bookshelf.data.ReadOrderPrefs;
import app.privacy.PrivacyPolicyHelper;
import app.promotion.FeeModeWelfareLoader;
import app.promotion.RaldeRoLoader;
import app.promotion.RelatedBookBean;
import app.promotion.RelatedBooksLoader;
import app.promotion.VipReadFetcher;
import app.magazine.ReadAfterBuyControl;
import app.readstats.ChapterReadTracker;
import app.reward.RewardProxy;
import app.rewardvideo.RewardVideoPreloader;
import app.stat.EventReporter;
import app.stat.EventTracker;
import app.stat.SensorsAnalytics;
import app.task2.Notifier;
import app.task2.StateObserver;
import thirdauthor.ThirdAuthorManager;
import app.util5.DisplayUtil;
import app.util2.StringUtil;
import voice.cache.VoiceDataCache;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter of RalvoLiaFragment whose state is kept in public mutable fields, so the fragment and
 * other classes can read or change it directly. Network callbacks in this class post their view
 * work to the main thread before they touch views or the order cache.
 */
public class RalvoLiaPresenter extends FragmentPresenter<RalvoLiaFragment> {
    /**
     * Delay used twice in requestReceiveFee: before JS_COMMAND_EXECUTED is set, and before a
     * successful fee receipt closes the dialog and refreshes the chapter fee.
     */
    public static final long DELAY_ONE_SECOND = 1000L;

    /**
     * requestCode values that requestReceiveFee understands. JS_COMMAND runs the command found in
     * the response body through JavascriptAction. RECEIVE_FEE reads code and msg from the response
     * and refreshes the chapter fee when code is 0.
     */
    public static final int REQUEST_JS_COMMAND = 0x41;

    /**
     * Any requestCode other than these two makes requestReceiveFee parse the response and then do
     * nothing with it.
     */
    public static final int REQUEST_RECEIVE_FEE = 0x44;

    /**
     * Joins an action type and its url inside template hrefs, for example api_pop@@<url>.
     * handleFeeUrl splits a tapped href on this separator and uses the second part as the url.
     */
    public static final String SEPARATOR = "@@";

    /**
     * Href of the retry link inside the preview-error hint that getFeeHtml builds when the preview
     * text could not be loaded.
     */
    public final static String FEE_RELOAD_ACTION = "fee_reload";

    public final static String CHAPTER_ORDER_ACTION = "chapter_order";

    public final static String AD_BUTTON_HREF = "ad_button_href";

    /**
     * Sentinel held in ReadOrder.mPreReadValue. getFeeHtml compares the field with this constant
     * by identity and then shows the retry hint instead of preview text.
     */
    public final static String FEE_PREVIEW_LOAD_ERROR = "fee_preview_load_error";

    /**
     * Prefixes that handleFeeUrl checks after the two auto-buy toggles, in this order:
     * api_command, api_pop, half_h5 or see_after_pay, full_h5, video_ad, app_download. The first
     * prefix that matches decides the branch.
     */
    public final static String API_COMMAND_PREFIX = "api_command";

    public final static String API_POP_PREFIX = "api_pop";

    public final static String HALF_H5_PREFIX = "half_h5";

    /**
     * Also a FeeButton type. In a chapter-pay page that does not use the portrait template,
     * buildFeeHtml looks for a button of this type to fill the top button.
     */
    public final static String SEE_AFTER_PAY_PREFIX = "see_after_pay";

    public final static String FULL_H5_PREFIX = "full_h5";

    /**
     * VIDEO_AD_CHAPTER below begins with this prefix, so a video_ad_chapter href takes
     * handleFeeUrl's video branch.
     */
    public final static String VIDEO_AD_PREFIX = "video_ad";

    public static final String VIDEO_AD_CHAPTER = "video_ad_chapter";

    /**
     * The template's auto-buy link carries AUTO_BUY_CHECK_ON. buildFeeHtml swaps it for
     * AUTO_BUY_CHECK_OFF when the switch is off, and handleFeeUrl turns the switch the other way
     * for each value.
     */
    public static final String AUTO_BUY_CHECK_ON = "auto_buy_check_on";

    public static final String AUTO_BUY_CHECK_OFF = "auto_buy_check_off";

    public static final String CHAP_FOOTER_VIDEO_PREFIX = "chap_footer_video://";

    public static final String CHAP_FOOTER_COIN_VIDEO_PREFIX = "chap_footer_coin_video://";

    public static final String CLOSE_COIN_VIDEO_PREFIX = "close_coin_video://";

    /**
     * FeeButton type of the download-app unlock. getFeeHtml removes this button in landscape or
     * split screen, and buildFeeHtml renames it from the unlock copywriting config.
     */
    public static final String APP_DOWNLOAD_TYPE = "app_download";

    public static final String TAG = "RalvoLiaPresenter_tag";
    public static final String BATCH_ORDER_ACTION = "batch_order";
    /**
     * Today's limit-chapter records loaded by loadLimitChapters. checkLimitChapter removes an
     * entry once its toast has been shown, and saveLimitChapters writes the remaining entries
     * back.
     */
    public List<LimitChapter> limitChapters;
    /**
     * One listener shared by every view that getWelfareView returns. It is built on the first call
     * only, so it keeps the fee card and activity of that call.
     */
    public View.OnClickListener welfareClickListener;
    public static final int NO_POSITION = -1;
    public int lastLimitChapterIndex; //记录上次展示限时toast的章节index
    public int lastFeeChapterIndex; //记录上次展示充值按钮埋点的章节index

    /**
     * Either MODE_FULL_BOOK_PAY or MODE_CHAPTER_PAY. Any other value makes buildFeeHtml hide the
     * button container, and reportFeeButtonExpose reports nothing.
     */
    public int bookPayMode;
    /**
     * Set to true one second after requestReceiveFee runs a JS command. The field is static, so
     * every presenter instance shares it.
     */
    public static boolean JS_COMMAND_EXECUTED;
    public static final int NO_POSITION_ALT = -2;
    public static final int MODE_CHAPTER_PAY = 20;
    public static final int MODE_FULL_BOOK_PAY = 10;

    /**
     * Countdown in seconds shown on welfare views. getWelfareView takes it from the fee card only
     * while it is 0, so every later view shows the same starting value.
     */
    public int countdownSeconds;

    /**
     * Welfare views with the newest first. getWelfareView trims the list to five entries.
     */
    public LinkedList<RalvoLiaWelfareView> welfareViews;
    /**
     * The templates are read from the cover directory on first use and then reused for the rest of
     * the presenter's life.
     */
    public String horizontalTemplate;
    public String portraitTemplate;
    public String twoPageTemplate;
    /**
     * Orders keyed by book id followed by the 1-based chapter number; chapter index 4 of book 1001
     * gives the key "10015". The map is static, so it outlives this presenter and every method of
     * the class reads from the same instance.
     */
    public static HashMap<String, ReadOrder> READ_ORDER_CACHE = new HashMap<>();
    public String contentTemplate;
    /**
     * Catalog chapters, fetched lazily by getFeeHtml and getChapterCount and then reused.
     */
    public ArrayList<ChapterItem> chapterItems;
    /**
     * Order of the last fee page built, or of the chapter just reached. handleFeeUrl reads it for
     * button names, button indexes, the price and the auto-buy state.
     */
    public ReadOrder currentOrder;
    /** Fee unit of the last paid chapter order (0 until one is handled). */
    public int feeUnit;
    /** Whether the paid chapter's preview text is to be downloaded before its fee page shows. */
    public boolean needPreRead;
    /**
     * Welfare coin view, used in FreeControl's free mode, and the proxy countdown view, used
     * otherwise. Both sit in the top-right container, and showTopInfobar adds no new view while
     * either one is attached.
     */
    public EvaWelfareCoinView evaCoinView;
    public IPluginView coinCountDownView;
    /**
     * Limits the vouchers-used-up toast to once per presenter.
     */
    public boolean svipToastShown;
    /**
     * Both set by setRechargeUrl, from the pay info passed to it.
     */
    public String rechargeUrl = "";
    public String showName = "";
    /**
     * Whether event 3 was the last hint event sent to the countdown view. updateCoinHint sends
     * event 2 only to take such a hint back.
     */
    public boolean coinHintShown = false;

    /**
     * If this runnable is still queued on the main handler, onDestroy removes it.
     */
    public Runnable pendingRunnable;
    /**
     * Chapter indexes whose charge block reportFeeBlock has already tracked, so each chapter is
     * tracked once.
     */
    public List<Integer> reportedChapterIds = new ArrayList<>();
    public RaldeRoResponse.RaldeRoBean raldeRoBean;


    public RalvoLiaPresenter(RalvoLiaFragment view) {
        super(view);
    }

    /**
     * Builds the fee page for a 0-based chapter as a JNIHtmlItem, or returns null when the chapter
     * needs no fee page or no chapter name can be found. It looks up the order, reports exposure
     * once per chapter, drops the download button when the screen is not portrait, and picks a
     * template and height budget from the layout mode. It then fills in the title and preview and
     * applies buildFeeHtml; any exception while the HTML is built also returns null.
     */
    public JNIHtmlItem getFeeHtml(String bookId, int chapterIndex, boolean isNeedStat) {
        LOG.D("ReaderEvent", "getFeeHtml ："+bookId+" , "+chapterIndex+" , "+isNeedStat);

        // The cache key uses the 1-based number, so chapter index 4 of book 1001 reads the key
        // "10015".
        ReadOrder readOrder = READ_ORDER_CACHE.get(bookId + (chapterIndex + 1));
        // Once see-after-pay is active, the chapter is shown with no fee page, and nothing below
        // runs.
        if (ReadAfterBuyControl.isDorriNexPayNormal(readOrder)) {
            LOG.D("ReadAfterBuyControl", "getFeeHtml: 已经开通先看后付，不用展示计费模版，直接返回null");
            return null;
        }

        // The pay-click event is reported whenever the order offers a see-after-pay button, before
        // any exposure check.
        if (ReadAfterBuyControl.hasDorriNexPayButton(readOrder)) {
            EventTracker.payClick("get_read_content", "1168");
        }

        // currentFeeChapter starts at NO_POSITION, so the first call whose order has buttons
        // reports. Later calls report only when the chapter differs from the last one reported.
        if (isNeedStat && currentFeeChapter != chapterIndex) {
            if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mFeeButtons != null &&
                    readOrder.mFeePreInfo.mFeeButtons.length > 0) {
                currentFeeChapter = chapterIndex;
                reportBuyBlock(readOrder, chapterIndex);
            }

        }

        // 横屏或分屏时移除下载应用按钮
        boolean isLandscapeOrSplit = !AdUtil.isScreenPortrait() || (getView() != null && getView().getActivity() != null && getView().getActivity().isInMultiWindowMode());
        // Only the first download-type button is removed: the last button moves into its slot and
        // the array shrinks by one, so [download, B, C] becomes [C, B]. The cached order itself is
        // changed, so every later call sees the shorter array even after a return to portrait.
        if (isLandscapeOrSplit && readOrder != null && readOrder.mFeePreInfo != null &&
                readOrder.mFeePreInfo.mFeeButtons != null && readOrder.mFeePreInfo.mFeeButtons.length > 0) {
            for (int i = 0, length = readOrder.mFeePreInfo.mFeeButtons.length; i < length; i++) {
                if (!TextUtils.isEmpty(readOrder.mFeePreInfo.mFeeButtons[i].mType) &&
                        APP_DOWNLOAD_TYPE.equals(readOrder.mFeePreInfo.mFeeButtons[i].mType)) {
                    readOrder.mFeePreInfo.mFeeButtons[i] = readOrder.mFeePreInfo.mFeeButtons[length - 1];
                    readOrder.mFeePreInfo.mFeeButtons = Arrays.copyOf(readOrder.mFeePreInfo.mFeeButtons, length - 1);
                    break;
                }
            }
        }

        if (readOrder != null && readOrder.mFeePreInfo != null) {
            // reportedChapterIds keeps the charge-block event to one per chapter for the whole
            // life of the presenter, whatever isNeedStat is.
            if (reportedChapterIds != null && !reportedChapterIds.contains(chapterIndex)) {
                reportedChapterIds.add(Integer.valueOf(chapterIndex));
                reportFeeBlock(bookId, chapterIndex, readOrder.mFeePreInfo);
            }
        }
        // The per-chapter event arrays are saved on every build, but they are sent only when
        // isNeedStat is true.
        if (readOrder != null && readOrder.mFeePreInfo != null) {
            saveFeeEvent(chapterIndex, readOrder.mFeePreInfo);//保存到内存

            //从内存缓存中加载事件埋点
            if (isNeedStat){
                // Each array may be null, which saveFeeEvent stores when the chapter has no
                // buttons or no named card; nothing is sent then.
                JSONArray buyModuleEvent = buyModuleEvents.get(chapterIndex);
                if (buyModuleEvent != null){
                    EventTracker.get_read_window(getView().bookController,buyModuleEvent,"购买模块");
                }
                JSONArray welfareCardEvent = welfareCardEvents.get(chapterIndex);
                if (welfareCardEvent != null){
                    EventTracker.get_read_window(getView().bookController,welfareCardEvent,"免福利卡");
                }
            }
        } else {
            // Null entries tell later readers of these maps that this chapter has nothing to
            // report.
            LOG.D("ReaderEvent", "getFeeHtml 按钮设置为空："+bookId+" , "+chapterIndex+" , "+isNeedStat);

            buyModuleEvents.put(chapterIndex,null);
            welfareCardEvents.put(chapterIndex,null);
        }


        // Three settings choose the template below: mIsVLayout, mScreenDirection == 1 as the
        // vertical screen, and two-page mode. Two-page mode is treated as off whenever the
        // fragment can show recommendations.
        boolean isVLayout = ConfigMgr.getInstance().getReadConfig().mIsVLayout;
        boolean isVerticalScreen = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
        boolean isTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        if(getView() != null && getView().canShowRecommend()){
            isTwoPage = false;
        }

        String contentStatusHTML;
        float getContentStatusHeight;
        int percentageHeigth;
        boolean isPortraitTemplate;
        // Template choice, traced case by case: V layout on a non-vertical screen, or non-V layout
        // on a vertical screen without two pages, gives order_h. A vertical screen with two pages,
        // in either layout, gives order_v_h, and all other cases give order_711. The height is the
        // pixel budget for title and preview, and percentageHeigth is the share of the screen kept
        // for a hint.
        if ((isVLayout && !isVerticalScreen) ||
                (!isVLayout && isVerticalScreen && !isTwoPage)) {
            if (TextUtils.isEmpty(horizontalTemplate)) {
                horizontalTemplate = Util.readString(PATH.getCoverDir() + "order_h.xhtml");
            }
            contentStatusHTML = horizontalTemplate;
            // On a 1080 px wide display this gives a 540 px budget, with no share kept for a hint.
            getContentStatusHeight = DeviceInfor.DisplayWidth() * 0.5f;
            percentageHeigth = 0;
            isPortraitTemplate = false;
        } else if (!isVerticalScreen || !isTwoPage) {
            if (TextUtils.isEmpty(portraitTemplate)) {
                portraitTemplate = Util.readString(PATH.getCoverDir() + "order_711.xhtml");
                //免广告模版显示时，预加载视频广告
                RewardVideoPreloader.getInstance().preloadRewardVideo("video_book");
            }
            contentStatusHTML = portraitTemplate;
            // On a 2000 px tall display this gives a 900 px budget, with 20%, that is 400 px, kept
            // for the hint.
            getContentStatusHeight = DeviceInfor.DisplayHeight() * 0.45f;
            percentageHeigth = 20; //除了标题，其他区域占屏的百分比 整数
            isPortraitTemplate = true;
        } else {
            if (TextUtils.isEmpty(twoPageTemplate)) {
                twoPageTemplate = Util.readString(PATH.getCoverDir() + "order_v_h.xhtml");
            }
            contentStatusHTML = twoPageTemplate;

            // The two-page budget depends on the layout: 40% of the height in V layout, 80% of the
            // width otherwise.
            if (isVLayout) {
                getContentStatusHeight = DeviceInfor.DisplayHeight() * 0.4f;

            } else {
                getContentStatusHeight = DeviceInfor.DisplayWidth() * 0.8f;
            }
            percentageHeigth = 30;
            isPortraitTemplate = false;
        }

        //公共模板，肯定会加载
        if (TextUtils.isEmpty(contentTemplate)) {
            contentTemplate = Util.readString(PATH.getCoverDir() + "order_content.xhtml");
        }

        // htmlPath stays empty; the whole page is handed over as UTF-8 bytes in htmlData.
        final JNIHtmlItem extendItem = new JNIHtmlItem();
        final float offset = getContentStatusHeight;
        extendItem.htmlPath = "";
        try {
            String chapName;

            // The catalog is fetched once and kept. If it is still null, the code falls back to
            // the read history for the chapter name.
            if (chapterItems == null) {
                chapterItems = mView.bookController.getCatalogChapters(false);
            }

            if (chapterItems == null) {
                //读历史记录中缓存的章节名
                if (!ColdReadManager.getInstance().isPageOpened() && readOrder != null && readOrder.mFeePreInfo == null) {
                    return null;
                }
                ReadHistoryInfo readHistoryInfo = ReadHistoryDao.getInstance().getByBookId(
                        Integer.parseInt(bookId));
                if (readHistoryInfo == null) {
                    return null;
                }
                // The history only holds the name of its latest chapter. Any other chapter gets an
                // empty name, so the method returns null for it.
                if (readHistoryInfo.mLastestCid == chapterIndex) {
                    ReadHistoryInfo readInfo = ReadHistoryDao.getInstance().getByBookId(
                            Integer.parseInt(bookId));
                    chapName = readInfo.mChapterName;
                } else {
                    chapName = "";
                }

                if (StringUtil.isEmpty(chapName)) {
                    return null;
                }

            } else {
                // An index outside the catalog throws here, and the catch below turns that into a
                // null result.
                chapName = chapterItems.get(chapterIndex).mName;
            }

            if (TextUtils.isEmpty(chapName)) {
                return null;
            }

            String content;
            // When mRenderWithAd is true, title and preview are put into the template first and
            // buildFeeHtml runs afterwards. Otherwise buildFeeHtml runs on the bare template and
            // the chapter name is added last.
            if (mRenderWithAd) {
                if (readOrder != null && !TextUtils.isEmpty(readOrder.mPreReadValue)) {
                    // This is an identity comparison, so only the FEE_PREVIEW_LOAD_ERROR constant
                    // itself takes this branch.
                    if (readOrder.mPreReadValue == FEE_PREVIEW_LOAD_ERROR) {
                        // The hint contains the text50color and FEE_RELOAD_ACTION placeholders.
                        // buildFeeHtml, called below, replaces the colour, and a tap on the link
                        // reaches the fragment as fee_reload.
                        String error_hint = "<p class=\"error_hint\" style=\"width:100%;height:" + percentageHeigth + "%;text-align:center;vertical-align: middle;\">"
                                + "<a href=\"" + FEE_RELOAD_ACTION + "\" style=\"color:text50color;font-size: 12px;zy-fontsize-adjust: fixed;\">"
                                + APP.getString(R.string.idea_loading_fail) + "</a></p>";
                        // The title goes in with replace, which substitutes literally, while
                        // book_content is emptied with replaceAll. The hint's share comes off the
                        // budget: 900 px minus 20% of 2000 px leaves 500 px for the title.
                        extendItem.htmlData = contentTemplate.replace("chapatername", chapName).replaceAll("book_content", "").getBytes("utf-8");
                        String preContent = mView.layoutCore.extractHtmlContentAbove(extendItem, offset - ((DeviceInfor.DisplayHeight() * percentageHeigth) / 100));
                        if (preContent != null) {
                            content = contentStatusHTML.replaceAll("book_content", "<h1 class=\"text-title-1\">" + preContent + "</h1>" + error_hint);
                        } else {
                            content = contentStatusHTML.replaceAll("book_content", "<h1 class=\"text-title-1\">" + chapName + "</h1>" + error_hint);
                        }
                        // false means the load failed, so updateCoinHint may send event 3 to the
                        // countdown view. The other branches pass true to take that hint back.
                        updateCoinHint(false);

                    } else {
                        // Here the stored preview text replaces book_content inside the content
                        // template, and the full budget is used, with nothing kept for a hint.
                        extendItem.htmlData = contentTemplate.replace("chapatername", chapName).replaceAll("book_content", readOrder.mPreReadValue).getBytes("utf-8");
                        String preContent = mView.layoutCore.extractHtmlContentAbove(extendItem, offset);
                        if (!TextUtils.isEmpty(preContent)) {
                            // With true, formatPreReadHtml makes the first line the title and ends
                            // the last line with "...". When nothing is extracted, only the
                            // chapter name is shown.
                            content = contentStatusHTML.replaceAll("book_content", formatPreReadHtml(preContent, true));
                        } else {
                            content = contentStatusHTML.replaceAll("book_content", "<h1 class=\"text-title-1\">" + chapName + "</h1>");
                        }
                        updateCoinHint(true);
                        // pendingFeeChapterId records this chapter before the button exposure is
                        // reported. reportFeeButtonExpose then reports once per chapter change.
                        if (isNeedStat && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mFeeButtons != null && readOrder.mFeePreInfo.mFeeButtons.length > 0) {
                            pendingFeeChapterId = chapterIndex;
                            reportFeeButtonExpose(chapterIndex, readOrder);//埋点，出账户按钮曝光
                        }

                    }
                } else {
                    // There is no preview text yet, so the processing tip is shown under the title
                    // until downloadPreRead stores the text and the chapter reloads.
                    String loading_hint = "<p class=\"error_hint\" style=\"width:100%;height:" + percentageHeigth + "%;text-align:center;vertical-align: middle;color:text50color;font-size: 12px;zy-fontsize-adjust: fixed;\">"
                            + APP.getString(R.string.dealing_tip) + "</p>";
                    extendItem.htmlData = contentTemplate.replace("chapatername", chapName).replaceAll("book_content", "").getBytes("utf-8");

                    String preContent = mView.layoutCore.extractHtmlContentAbove(extendItem, offset - ((DeviceInfor.DisplayHeight() * percentageHeigth) / 100));
                    if (preContent != null) {
                        content = contentStatusHTML.replaceAll("book_content", "<h1 class=\"text-title-1\">" + preContent + "</h1>" + loading_hint);
                    } else {
                        content = contentStatusHTML.replaceAll("book_content", "<h1 class=\"text-title-1\">" + chapName + "</h1>" + loading_hint);
                    }
                    updateCoinHint(true);
                }
                // The placeholders inside the inserted hints are resolved by this call, so it has
                // to come after the insertion.
                content = buildFeeHtml(content, readOrder, isVLayout, isPortraitTemplate);
            } else {
                content = contentStatusHTML;
                content = buildFeeHtml(content, readOrder, isVLayout, isPortraitTemplate);
                StringBuffer chapStr = new StringBuffer();
                chapStr.append("<h1 class=\"text-title-1\">").append(chapName).append("</h1>");
                content = content.replaceAll("book_content", chapStr.toString());
            }

            extendItem.htmlData = content.getBytes("utf-8");
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }

        // Only set on this success path; every null return above keeps the previous currentOrder.
        currentOrder = readOrder;

        return extendItem;
    }

    /**
     * Fills the template's placeholders from the order, the pay mode and the reader colours, and
     * returns the page text. getFeeHtml passes its isPortraitTemplate flag as isVerticalScreen.
     * replaceAll reads its first argument as a regex and gives $ and \ a special meaning in the
     * replacement, whereas replace, used for tbtc and bbtc, substitutes literally.
     */
    public final String buildFeeHtml(String feeStr, ReadOrder readOrder, boolean isVLayout, boolean isVerticalScreen) {

        // The price is multiplied by 100, cut to an int, and followed by the coin word and a
        // space, so 0.5 gives "50" plus the coin word. The string stays empty without a session or
        // a positive price, and the titles below then use their plain labels.
        String chargingStr = Account.getInstance().hasSession() && readOrder != null && readOrder.chargingInfo != null && readOrder.chargingInfo.price > 0 ? (String.valueOf((int) (readOrder.chargingInfo.price * 100)) + APP.getString(R.string.coins)) + " " : "";

        if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mAdInfo != null &&
                !TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mUrl) &&
                !TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mName)) {
            // The ad button stays visible unless its style is text_link while the book is not in
            // chapter-pay mode.
            String displayAdStr = "block";
            if ("text_link".equals(readOrder.mFeePreInfo.mAdInfo.style) && bookPayMode != MODE_CHAPTER_PAY) {
                // 文字链样式目前只适用于单章购买
                displayAdStr = "none";
                feeStr = feeStr.replaceAll("ad_button_is_show", displayAdStr);
            }
            feeStr = feeStr.replaceAll("ad_button_is_show", displayAdStr);
            feeStr = feeStr.replaceAll("ad_button_text", readOrder.mFeePreInfo.mAdInfo.mName);
            // The ad href becomes type@@url, which handleFeeUrl splits when the ad is tapped.
            feeStr = feeStr.replaceAll(AD_BUTTON_HREF, readOrder.mFeePreInfo.mAdInfo.mType + SEPARATOR + readOrder.mFeePreInfo.mAdInfo.mUrl);
            if ("text_link".equals(readOrder.mFeePreInfo.mAdInfo.style)){
                feeStr = feeStr.replaceAll("ad_class_button_style", "welfare_text_style");
                // Themes whose name starts with theme_bg_yejian get the first link colour, and all
                // other themes get the second.
                feeStr = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian")
                        ? feeStr.replaceAll("ad_a_color_button", "#0FB7B7")
                        : feeStr.replaceAll("ad_a_color_button", "#EC3E50");
            } else {
                if (readOrder.mFeePreInfo.mAdInfo.isLight) {
                    feeStr = feeStr.replaceAll("ad_class_button_style", "ad_light_style");
                    feeStr = feeStr.replaceAll("ad_a_color_button", "#FFE8554D");
                } else {
                    feeStr = feeStr.replaceAll("ad_class_button_style", "ad_normal_style");
                    // text80color is itself a placeholder, and the colour pass below resolves it,
                    // so this block has to run before that pass.
                    feeStr = feeStr.replaceAll("ad_a_color_button", "text80color");
                }
            }
        } else {
            feeStr = feeStr.replaceAll("ad_button_is_show", "none");

        }

        int bg_color = mView.configChanger.getRenderConfig().getBgColor(); //内容背景色
        int font_color = mView.configChanger.getRenderConfig().getFontColor(); //主文字色
        // toHexString keeps the alpha byte: an opaque 0xFFF5F5F5 gives "#fff5f5f5". textCStr has
        // no leading # and goes to Util.colorChangeAlpha with the hex strings 4C, 7F and CC.
        String bgStr = "#" + Integer.toHexString(bg_color);
        String textCStr = Integer.toHexString(font_color);

        // The three numbered colour placeholders are replaced before text_color and bg_color, and
        // none of them contains the other names.
        feeStr = feeStr.replaceAll("filepath", PATH.getCoverDir())
                .replaceAll("fee_page_hint", APP.getString(R.string.book_pre_read_to_be_continued))
                .replaceAll("text30color", "#" + Util.colorChangeAlpha(textCStr, "4C"))
                .replaceAll("text50color", "#" + Util.colorChangeAlpha(textCStr, "7F"))
                .replaceAll("text80color", "#" + Util.colorChangeAlpha(textCStr, "CC"))
                .replaceAll("text_color", "#" + textCStr)
                .replaceAll("bg_color", bgStr);

        // Vertical layout uses the _v images and a 90% wide button container; other layouts use
        // 85%.
        if (isVLayout) {
            feeStr = feeStr.replaceAll("order_btn_bg", "order_btn_bg_v.png");
            feeStr = feeStr.replaceAll("discount.png", "discount_v.png");
            feeStr = feeStr.replaceAll("bottom_bottom_container_width", "90%");
        } else {
            feeStr = feeStr.replaceAll("order_btn_bg", "order_btn_bg.png");
            feeStr = feeStr.replaceAll("bottom_bottom_container_width", "85%");
        }

        // Full-book pay shows a single light top button, titled with the coin price when one is
        // known. The more-chapters row and the pre-price row are hidden.
        if (bookPayMode == MODE_FULL_BOOK_PAY) {
            feeStr = feeStr.replaceAll("bottom_button_container_is_show", "block");
            feeStr = chargingStr.isEmpty() ? feeStr.replaceAll("top_button_title", APP.getString(R.string.book_pre_read_full_buy)) :
                    feeStr.replaceAll("top_button_title", chargingStr + APP.getString(R.string.book_pre_read_full_buy));
            feeStr = feeStr.replaceAll("top_button_class", "light_button_style");
            // replace rather than replaceAll: tbtc is matched literally, and every occurrence gets
            // the background colour.
            feeStr = feeStr.replace("tbtc", bgStr);
            feeStr = feeStr.replaceAll("more_chap_is_show", "none");
            feeStr = feeStr.replaceAll("left_right_margin", "28");
            feeStr = feeStr.replaceAll("pre_price_is_show", "none");
        } else if (bookPayMode == MODE_CHAPTER_PAY) {
            if (!isVerticalScreen) {
                feeStr = feeStr.replaceAll("pre_price_is_show", "none");
                feeStr = feeStr.replaceAll("bottom_button_container_is_show", "block");
                feeStr = feeStr.replaceAll("fee_page_download_more", APP.getString(R.string.book_pre_read_batch_buy));
                // With a see-after-pay button in a layout that is not vertical, the top button
                // takes that button's name and type@@url. Otherwise it gets the download or buy
                // title, with the coin price when known, and the batch row is shown.
                boolean isOrderStartPreRead = ReadAfterBuyControl.hasDorriNexPayButton(readOrder);
                if (isOrderStartPreRead && !isVLayout) {
                    if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mFeeButtons != null) {
                        for (FeeButton feeButton : readOrder.mFeePreInfo.mFeeButtons) {
                            if (feeButton.mType.equals(SEE_AFTER_PAY_PREFIX)) {
                                feeStr = feeStr.replaceAll("top_button_title", feeButton.mName);
                                feeStr = feeStr.replaceAll(CHAPTER_ORDER_ACTION, feeButton.mType + SEPARATOR + feeButton.mUrl);
                                break;
                            }
                        }
                    }
                } else {
                    feeStr = chargingStr.isEmpty() ? feeStr.replaceAll("top_button_title", APP.getString(R.string.book_pre_read_download_chapter)) :
                            feeStr.replaceAll("top_button_title", chargingStr + APP.getString(R.string.book_pre_read_buy_chapter));
                    feeStr = feeStr.replaceAll("more_chap_is_show", "block");
                }
                feeStr = feeStr.replaceAll("left_right_margin", "3");
            } else {
                // In the portrait template, price and balance come from the fee info. When
                // auto-buy is switched off, the unchecked image and the AUTO_BUY_CHECK_OFF href go
                // in.
                if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mFeeButtons != null) {
                    if (readOrder.mFeePreInfo.mPrice != null) {
                        feeStr = feeStr.replaceAll("fee_pre_price", readOrder.mFeePreInfo.mPrice);
                    }
                    if (readOrder.mFeePreInfo.mAmount != null) {
                        feeStr = feeStr.replaceAll("fee_pre_balance", readOrder.mFeePreInfo.mAmount);
                    }
                    if (!readOrder.mFeePreInfo.mAutoBuySwitch) {
                        feeStr = feeStr.replaceAll("read_fee_auto_buy2.png", "read_fee_auto_buy1.png");
                        feeStr = feeStr.replaceAll(AUTO_BUY_CHECK_ON, AUTO_BUY_CHECK_OFF);
                    }
                    // With two or more buttons, a download-type button is renamed to the unlock
                    // copywriting. downloadButtonName caches the name once it is non-empty;
                    // getUnlockCopywriting returns "" unless the config's fail type is 6, so the
                    // lookup repeats until then.
                    if (readOrder.mFeePreInfo.mFeeButtons.length >= 2) {
                        if (TextUtils.isEmpty(downloadButtonName)) {
                            downloadButtonName = getUnlockCopywriting();
                        }
                        for (FeeButton feeButton : readOrder.mFeePreInfo.mFeeButtons) {
                            if (!TextUtils.isEmpty(feeButton.mType) && APP_DOWNLOAD_TYPE.equals(feeButton.mType) &&
                                    !TextUtils.isEmpty(downloadButtonName)) {
                                feeButton.mName = downloadButtonName;
                            }
                        }
                    }
                    feeStr = feeStr.replaceAll("pre_price_is_show", "block");
                    // buttons[0] fills the top button. Light style puts the background colour into
                    // tbtc, and normal style puts the text colour there.
                    if (readOrder.mFeePreInfo.mFeeButtons.length >= 1) {
                        feeStr = feeStr.replaceAll("bottom_button_container_is_show", "block");
                        FeeButton topBtn = readOrder.mFeePreInfo.mFeeButtons[0];
                        feeStr = topBtn.isLight ? feeStr.replaceAll("top_button_class", "light_button_style").replace("tbtc", bgStr) : feeStr.replaceAll("top_button_class", "normal_button_style").replace("tbtc", "#" + textCStr);
                        feeStr = feeStr.replaceAll("top_button_title", topBtn.mName);
                        feeStr = feeStr.replaceAll(CHAPTER_ORDER_ACTION, topBtn.mType + SEPARATOR + topBtn.mUrl);

                    } else {
                        //不展示
                        feeStr = feeStr.replaceAll("bottom_button_container_is_show", "none");
                    }

                    // buttons[1] fills the batch button; buttons beyond the second never appear on
                    // the page.
                    if (readOrder.mFeePreInfo.mFeeButtons.length >= 2) {
                        FeeButton bottomBtn = readOrder.mFeePreInfo.mFeeButtons[1];
                        feeStr = bottomBtn.isLight ? feeStr.replaceAll("bottom_button_class", "light_button_style").replace("bbtc", bgStr) : feeStr.replaceAll("bottom_button_class", "normal_button_style").replace("bbtc", "#" + textCStr);
                        feeStr = feeStr.replaceAll("more_chap_is_show", "block");
                        feeStr = feeStr.replaceAll("fee_page_download_more", bottomBtn.mName);
                        feeStr = feeStr.replaceAll(BATCH_ORDER_ACTION, bottomBtn.mType + SEPARATOR + bottomBtn.mUrl);
                        // The discount badge needs a description and a name of at most four
                        // characters. Otherwise the badge is hidden and the label gets a 100em
                        // width instead of 5em.
                        if (!TextUtils.isEmpty(bottomBtn.mDesc) && bottomBtn.mName != null && bottomBtn.mName.length() <= 4) {
                            //批量购买按钮，且有折扣描述，且文案小于等于4个字，处理为特殊样式
                            feeStr = feeStr.replaceAll("discountIsShow", "block");
                            feeStr = feeStr.replaceAll("discountText", bottomBtn.mDesc);
                            feeStr = feeStr.replaceAll("bottom2width", "5em");
                        } else {
                            feeStr = feeStr.replaceAll("discountIsShow", "none");
                            feeStr = feeStr.replaceAll("bottom2width", "100em");
                        }
                    } else {
                        feeStr = feeStr.replaceAll("more_chap_is_show", "none");
                    }
                } else {
                    //不展示
                    feeStr = feeStr.replaceAll("bottom_button_container_is_show", "none");
                    feeStr = feeStr.replaceAll("pre_price_is_show", "none");
                }
                feeStr = feeStr.replaceAll("left_right_margin", "3");

            }

        } else {
            // Any other pay mode hides the button container and the pre-price row.
            feeStr = feeStr.replaceAll("bottom_button_container_is_show", "none");
            feeStr = feeStr.replaceAll("left_right_margin", "3");
            feeStr = feeStr.replaceAll("pre_price_is_show", "none");
        }

        // The welfare bottom row is hidden on every page this method builds.
        feeStr = feeStr.replaceAll("welfare_bottom_is_show", "none");

        // Outside the portrait template, the discount text from the charging info is shown when
        // present and hidden otherwise.
        if (!isVerticalScreen) {
            boolean needWelfareInfo = readOrder != null && readOrder.chargingInfo != null && !TextUtils.isEmpty(readOrder.chargingInfo.discountInfo);
            if (needWelfareInfo) {
                feeStr = feeStr.replaceAll("discountTextIsShow", "block");
                feeStr = feeStr.replaceAll("discountText", readOrder.chargingInfo.discountInfo);
            } else {
                feeStr = feeStr.replaceAll("discountTextIsShow", "none");
            }
        }
        return feeStr;
    }


    /**
     * Fetches the preview text for an order's chapter and stores it in the order; without a
     * preview url it does nothing. On success it caches the order again, asks the fragment to
     * reload that chapter and updates the free-pay state. On failure it posts message 90072 with
     * book and chapter ids, the same message requestChapFee failures post.
     */
    public void downloadPreRead(final String bookId, final ReadOrder readOrder) {
        if (readOrder != null && readOrder.downloadInfo != null && !TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl)) {
            String url = readOrder.downloadInfo.chapterPreReadUrl;
            HttpChannel channel = new HttpChannel();
            channel.setListener(new HttpEventListener() {

                @Override
                public void onHttpEvent(BaseHttpRequest request, int msg, Object obj) {
                    switch (msg) {
                        // Event 0 is this listener's error path and event 5 carries the response;
                        // every other event is ignored.
                        case 0:
                            APP.sendMessage(90072, Integer.parseInt(bookId), readOrder.downloadInfo.chapterId);
                            break;
                        case 5:
                            // A missing or non-String payload is handled the same way as the error
                            // event.
                            if (obj == null || !(obj instanceof String) || READ_ORDER_CACHE == null) {
                                APP.sendMessage(90072, Integer.parseInt(bookId), readOrder.downloadInfo.chapterId);
                            } else {
                                // With false, every line stays a paragraph, with no title and no
                                // ellipsis. getFeeHtml later cuts the stored text to the height
                                // budget.
                                readOrder.mPreReadValue = formatPreReadHtml((String) obj, false);
                                // The key uses downloadInfo.chapterId directly, so it matches
                                // getFeeHtml's key when chapterId is the 1-based chapter number.
                                String readOrderId = bookId + "" + readOrder.downloadInfo.chapterId;
                                READ_ORDER_CACHE.remove(readOrderId);
                                READ_ORDER_CACHE.put(readOrderId, readOrder);
                                BaseView view = mView;
                                if (view != null) {
                                    ((RalvoLiaFragment) view).reloadFeeChapter(readOrder.downloadInfo.chapterId);
                                }
                                if (isViewAttached()) {
                                    int position = getView().getCurrentPageOffset();
                                    // The page offset is 0-based, so the fee chapter is at the
                                    // head of the page when offset + 1 equals chapterId.
                                    boolean isFeeChapterHead = position + 1 == readOrder.downloadInfo.chapterId;
                                    updateOrderAsync(isFeeChapterHead, readOrder, false);//付费章节内容有变化

                                }
                            }
                            break;
                    }
                }
            });
            // The url is requested exactly as given, without URL.appendURLParam.
            channel.getString(url);
        }
    }

    /**
     * Sends a reward-video monitor record with a fresh 32-hex-digit id, a UUID with its four
     * dashes removed. Nothing is sent when no AdProxy can be created.
     */
    public void reportRewardVideo(String actionType, String coinHint) {
        //视频埋点上报
        AdProxy adProxyService = ProxyFactory.createProxy(AdProxy.class);
        if (adProxyService != null) {
            String randomId = UUID.randomUUID().toString().replaceAll("-", "");
            adProxyService.reportRewardVideoMonitor(actionType, coinHint, mView.getBookIdString(), randomId, 0);
        }
    }

    /**
     * Turns plain text lines into paragraph HTML, skips empty lines, and returns null for empty
     * input. With isPreReadClick, the first non-empty line becomes an h1 title and the last line
     * loses its last character to "...". "Title\nOne.\nTwo." gives h1 Title, p One., p Two...; a
     * single line becomes the title only.
     */
    public final String formatPreReadHtml(String preReadHtml, boolean isPreReadClick) {
        if (TextUtils.isEmpty(preReadHtml)) {
            return null;
        }
        String[] tAry = preReadHtml.split("\n");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tAry.length; i++) {
            String k = tAry[i];
            if (!TextUtils.isEmpty(k)) {
                // sb stays empty until the first non-empty line is appended, so leading blank
                // lines do not stop that line from becoming the title.
                if (isPreReadClick && sb.length() <= 0) {
                    sb.append("<h1 class=\"text-title-1\">");
                    sb.append(k);
                    sb.append("</h1>");
                } else {
                    sb.append("<p class=\"bodytext\">");
                    // split drops trailing empty strings, so the last array element is the last
                    // non-empty line, unless it holds only spaces. A last line of one character
                    // becomes just "...".
                    if (isPreReadClick && i == tAry.length - 1) {
                        sb.append(k.substring(0, k.length() - 1) + "...");
                    } else {
                        sb.append(k);
                    }
                    sb.append("</p>");
                }
            }
        }
        return sb.toString();
    }

    /**
     * pendingH5Url holds the book id that loadPendantAd stored, and the 1-based chapter number is
     * added, in the same key form as getFeeHtml.
     */
    public ReadOrder getReadOrder(int chapterIndex) {
        return READ_ORDER_CACHE != null ? READ_ORDER_CACHE.get(pendingH5Url + (chapterIndex + 1)) : null;
    }

    /**
     * Returns true when the chapter's cached order offers a see-after-pay button.
     */
    public boolean isOrderStartPreRead(int chapterIndex) {
        ReadOrder readOrder;
        boolean isOrderStartPreRead = false;
        if (READ_ORDER_CACHE != null && (readOrder = getReadOrder(chapterIndex)) != null) {
            isOrderStartPreRead = ReadAfterBuyControl.hasDorriNexPayButton(readOrder);
        }
        LOG.D(TAG, isOrderStartPreRead ? "数据中包含开始先看后付文案" : "数据中不包含开始先看后付文案");
        return isOrderStartPreRead;
    }

    /**
     * Chooses getFeeHtml's rendering path; true unless changed from outside this class.
     */
    public boolean mRenderWithAd = true;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Sends the bk event for every book. When mBookSrc is 2 it also sends a bookshelf click event,
     * in which activity_type is filled only for books that TempAssetManager marks active.
     */
    public void reportBookClick(BookItem bookItem, int chapterIndex, String tg) {
        String bId = String.valueOf(bookItem.mBookID);
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("bid", bId);
        map.put("cid", String.valueOf(chapterIndex));
        map.put("src", String.valueOf(bookItem.mBookSrc));
        map.put("bookname", bookItem.mName);
        map.put("tg", tg);
        BEvent.event("bk", map);

        if (bookItem.mBookSrc == 2) {
            EventMapData data = new EventMapData();
            data.page_type = "bookshelf";
            data.page_name = "书架页";
            data.cli_res_type = "bk";
            data.cli_res_id = bId;
            data.cli_res_name = bookItem.mName;
            SimpleArrayMap ext = new ArrayMap();
            ext.put("book_type", "1");
            ext.put("activity_type", TempAssetManager.getInstance().isActive(bId) ? "限免" : "");
            data.ext = ext;
            Util.clickEvent(data);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with the removal in onDestroy, so the callback does not outlive the presenter.
        Account.getInstance().addAccountChangeListener(accountChangeCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeMessageView();
        ProxyFactory.releaseProxy(RalvoLiaProxy.class);
        // The countdown view is taken out of its container here, and the field is cleared at the
        // end. Later calls to sendCoinViewEvent and updateCoinHint then find no attached view.
        if (coinCountDownView instanceof View && ((View) coinCountDownView).getParent() != null) {
            ((ViewGroup) ((View) coinCountDownView).getParent()).removeView((View) coinCountDownView);
        }
        sendCoinViewEvent(7, null);

        // A runnable still queued on the main handler would otherwise run after destroy.
        if (pendingRunnable != null) {
            IreaderApplication.getInstance().getMainHandler().removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        Account.getInstance().removeAccountChangeListener(accountChangeCallback);
        coinCountDownView = null;
    }

    /**
     * Returns "" when the controller or its book item is missing.
     */
    public String getBookName() {
        BaseBook book = getView().bookController;
        if (book != null && book.getBookItem() != null) {
            return book.getBookItem().mName;
        }
        return "";
    }

    /**
     * Sends one expose block for the listen-book entry of the reading page, with the audio id as
     * the block id.
     */
    public void reportListenExpose(String page_key, String page_name, String audioID) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = page_key;
        data.page_name = page_name;
        data.cli_res_type = "expose";

        ArrayList<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = audioID;
        block.name = "听书";
        block.type = "listen_book";
        block.pos = "";
        blocks.add(block);
        data.blocks = blocks;
        Util.showEvent(data);

    }

    public void reportListenClick(String page_key, String page_name,
                                  String cli_res_id, String cli_res_name, String cli_res_type) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = page_key;
        data.page_name = page_name;
        data.cli_res_type = cli_res_type;
        data.cli_res_id = cli_res_id;
        data.cli_res_name = cli_res_name;
        data.block_type = "earclub";
        data.block_id = cli_res_id;
        data.block_name = "听书";
        Util.clickEvent(data);
    }

    public String adText = "";
    public int adId = 0;

    public FeeCard getFeeCard() {
        if (currentOrder != null && currentOrder.mFeePreInfo != null) {
            if (currentOrder.mFeePreInfo.mCard != null) {
                return currentOrder.mFeePreInfo.mCard;
            }
        }
        return null;
    }


    /**
     * After every account change, the pendant, the message view and the countdown view are
     * cleared. Only a change to a different user reopens the book through AdUtil.openBook. Both
     * hooks return false.
     */
    public final IAccountChangeCallback accountChangeCallback = new IAccountChangeCallback() {
        @Override
        public boolean onAfterAccountChange(String fromUser, String toUser) {
            removeMessageView();
            clearCurrentPendant();
            //换账号，清空view
            removePendantView();

            // TextUtils.equals treats two null users as equal, so a change between two nulls does
            // not reopen the book.
            if (!TextUtils.equals(fromUser, toUser) && getView() != null){
                AdUtil.openBook(getBookId(), getView().isAudioPlaying(), null);
            }
            return false;
        }

        @Override
        public boolean onBeforeAccountChange(String fromUser, String toUser) {
            return false;
        }
    };

    /**
     * Runs ReadAfterBuyControl.handleFreePayStatus on the main thread, so downloadPreRead's
     * network callback can call it directly.
     */
    public void updateOrderAsync(final boolean isFeeChapterHead, final ReadOrder order, final boolean isGet) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ReadAfterBuyControl.handleFreePayStatus(isFeeChapterHead, order, isGet);
            }
        });
    }

    /**
     * Tracks one get_Readpage_Charge_Block event with one contents entry per fee button, plus the
     * ad info when there is no card, plus the card with its gift amount. data is created before
     * the puts, so if a later put or view lookup throws, the partly filled object is still
     * tracked.
     */
    public final void reportFeeBlock(String bookId, int chapterIndex, FeePreInfo feePreInfo) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("pointId", "655");
            data.put("page", "阅读器");
            data.put("block", "章节购买");
            data.put("position", "none");
            data.put("book_type", "书城书");
            data.put("page_key", bookId != null ? bookId : "");
            JSONArray arrayContents = new JSONArray();

            if (feePreInfo.mFeeButtons != null && feePreInfo.mFeeButtons.length > 0) {
                for (FeeButton feeButton : feePreInfo.mFeeButtons) {
                    JSONObject object = new JSONObject();
                    object.put("content", (feeButton.mName));
                    object.put("content_number", "无");
                    object.put("content_id", "无");
                    object.put("content_type", feeButton.mType);
                    arrayContents.put(object);
                }
            }
            // When a card exists the ad info is left out, so the card is the only non-button
            // entry.
            if (feePreInfo.mAdInfo != null && feePreInfo.mCard == null) {
                JSONObject object = new JSONObject();
                object.put("content", (feePreInfo.mAdInfo.mName));
                object.put("content_number", "无");
                object.put("content_id", "无");
                object.put("content_type", feePreInfo.mAdInfo.mType);
                arrayContents.put(object);
            }
            if (feePreInfo.mCard != null){
                JSONObject object = new JSONObject();
                object.put("content", (feePreInfo.mCard.getName()));
                object.put("content_number", (feePreInfo.mCard.getGiftAmount()));
                object.put("content_id", "无");
                object.put("content_type", feePreInfo.mCard.getType());
                arrayContents.put(object);
            }

            data.put("contents", arrayContents);
            data.put("page_type", "reading");
            data.put("from_page_key", "无");
            data.put("from_page", "无");
            data.put("from_page_type", "无");
            data.put("book_id", bookId != null ? bookId : "");
            data.put("cid", chapterIndex + "");
            data.put("book_name", getView().bookController.getBookItem().mName);
            Object chapterItem = getView().layoutCore.getCatalogItemByPositon(chapterIndex);
            if (chapterItem != null && chapterItem instanceof ChapterItem) {
                String name = ((ChapterItem) chapterItem).mName;
                data.put("chapters", (name != null ? name : ""));
            }
            data.put("tg", getView().bookType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            SensorsAnalytics.track("get_Readpage_Charge_Block", data);
        }
    }

    /**
     * Tracks the click_Readpage_Charge_Content event for a fee button tap, with auto_buy written
     * as "1" or "0". As in reportFeeBlock, an exception part way through still sends the partly
     * filled object.
     */
    public final void reportChargeClick(String bookId, int chapterIndex,String button_name, String amount, String price, boolean auto_buy) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("pointId", "656");
            data.put("page", "阅读器");
            data.put("block", "章节购买");
            data.put("position", "none");
            data.put("book_type", "书城书");
            data.put("page_key", bookId != null ? bookId : "");
            data.put("page_type", "reading");
            data.put("button", button_name);
            data.put("from_page_key", "无");
            data.put("from_page", "无");
            data.put("from_page_type", "无");
            data.put("book_id", bookId != null ? bookId : "");
            data.put("book_type", "书城书");
            data.put("cid", chapterIndex + "");
            data.put("book_name", getView().bookController.getBookItem().mName);
            Object chapterItem = getView().layoutCore.getCatalogItemByPositon(chapterIndex);
            if (chapterItem != null && chapterItem instanceof ChapterItem) {
                String name = ((ChapterItem) chapterItem).mName;
                data.put("chapters", (name != null ? name : ""));
            }
            data.put("tg", getView().bookType);
            data.put("iconins_price", price);
            data.put("iconins_balance", amount);
            data.put("is_auto_buy", auto_buy ? "1" : "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            SensorsAnalytics.track("click_Readpage_Charge_Content", data);
        }
    }

    /**
     * Requests an api_pop url with the common parameters under a progress dialog, and cancelling
     * the dialog cancels the channel. ActivityHttpListener handles the reply, given this
     * presenter, the chapter and the original url.
     */
    public final void fetchAndOpenUrl(String url, final int chapterIndex) {
        if (!isViewAttached()) {
            return;
        }
        final HttpChannel channel = new HttpChannel();
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.DialogCancelListener() {

            @Override
            public void onCancel(Object obj) {
                channel.cancel();
            }
        });
        channel.setListener(new ActivityHttpListener(this, chapterIndex, url));
        channel.getString(URL.appendURLParam(url));
    }

    /**
     * Proxy callback that holds the presenter only through a WeakReference, so a proxy that keeps
     * the callback does not keep the presenter reachable. A clearData reply drops the pendant,
     * replies during auto-scroll are ignored, and a feeUrl reply opens the pendant's page.
     */
    public static class WeakPresenterCallback implements Callback {

        public WeakReference<RalvoLiaPresenter> presenterRef;

        public WeakPresenterCallback(RalvoLiaPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onReply(Bundle bundle, Object... args) {
            if (presenterRef == null)
                return;
            RalvoLiaPresenter presenter = presenterRef.get();
            if (presenter == null || presenter.getView() == null)
                return;
            if (bundle == null)
                return;
            // clearData is checked before the auto-scroll test, so the pendant is cleared even
            // while scrolling.
            if (bundle.getBoolean("clearData")) {
                presenter.clearCurrentPendant();
                return;
            }
            // While the page auto-scrolls, a feeUrl reply is dropped and pendingH5Open stays as it
            // was.
            if (presenter.isViewAttached() && presenter.getView().layoutCore != null
                    && presenter.getView().layoutCore.mIsAutoScrolling) {
                return;
            }
            String feeUrl = bundle.getString("feeUrl", "");
            if (!TextUtils.isEmpty(feeUrl) && presenter.isViewAttached()) {
                // pendingH5Open is set even when no pendant exists yet, so the pendant listener in
                // loadPendantAd and onResume can show the infobar later.
                presenter.pendingH5Open = true;
                if (presenter.currentPendant == null) {
                    return;
                }
                // A full_h5 pendant opens the url as a page in a new activity. Any other action
                // opens ActivityFee and reports the two click events first.
                if (FULL_H5_PREFIX.equals(presenter.currentPendant.action)) {
                    Bundle b = new Bundle();
                    b.putBoolean("newActivity",true);
                    b.putBoolean("hideRightIcon", true);
                    PluginRely.startActivityOrFragment(presenter.getView().getActivity(), feeUrl, b);
                    return;
                }

                Intent intent = new Intent(presenter.mView.getActivity(), ActivityFee.class);
                intent.putExtra("feeUrl", feeUrl);
                intent.putExtra("start_from", 1);
                LOG.D("ReaderEvent", "右上角广告点击");

                EventTracker.clickReadContentEvent(null,
                        presenter.pendingH5Url,
                        presenter.adText,
                        "" + presenter.adId,
                        "右上角广告位", "付费");

                EventTracker.click_welfare_card_demand_click(presenter.pendingH5Url, presenter.getRequestSource(),
                        "宝箱", "右上角广告位", "none");
                // Request code 4096, the same one handleFeeUrl's half-H5 branch uses.
                presenter.mView.startActivityForResult(intent, 4096);
                Util.overridePendingTransition(presenter.mView.getActivity(), R.anim.slide_in_bottom_500, 0);
            }
        }
    }

    /**
     * Passed to proxy.transact by showPendantMessage, so pendant replies reach
     * WeakPresenterCallback.
     */
    public Callback proxyCallback = new WeakPresenterCallback(this);


    /**
     * Adds one coin view to the top-right container while PluginRely is in free mode and
     * isFreeBook reports the book as not free. The guards run in order: teenager mode, the book
     * and config flags, an already attached coin view, then a missing container or view. In
     * FreeControl's free mode it adds the welfare coin view for the experiment group and stops;
     * otherwise it asks the proxy for a countdown view.
     */
    public void showTopInfobar(final String bookId, final String bookName) {
        if (Account.getInstance().isTeenagerMode()){
            return;
        }
        if (getView() == null || getView().isFreeBook() || !PluginRely.isCurrentFreeMode() || !ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar) {
            return;
        }
        if (coinCountDownView instanceof View && ((View) coinCountDownView).getParent() != null) {
            return;
        }
        if (evaCoinView instanceof View && evaCoinView.getParent() != null) {
            return;
        }
        final ViewGroup container = getTopRightContainer();
        if (container == null) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        // This branch returns in every case, so in FreeControl's free mode no countdown view is
        // ever requested, even outside the experiment group.
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            if (!EvaWelfareHelper.getInstance().isRemoveCoinView()) {
                boolean isExperimentGroup = EvaWelfareAB.getInstance().isExperimentGroup();
                if (isExperimentGroup) {
                    // Added invisible at 40 by 40 dp. updateWelfareCoinView then sets its top
                    // margin and the container's visibility.
                    evaCoinView = new EvaWelfareCoinView(getView().getContext(), true, Util.isReadDarkBg(getView().getContext()));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dipToPixel2(40), Util.dipToPixel2(40));
                    evaCoinView.setVisibility(View.INVISIBLE);
                    container.addView(evaCoinView, layoutParams);
                    evaCoinView.setReadStatisticManager(getView().chapterInfoView);
                    updateWelfareCoinView(false);
                    evaCoinView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EvaWelfareHelper.getInstance().onClickCoin(evaCoinView, RalvoLiaPresenter.this);
                        }
                    });
                    EvaWelfareHelper.getInstance().loadReadTask(evaCoinView);
                    EvaWelfareHelper.getInstance().loadExchangeFreeAdList();
                    //金币数和算力到账动画
                    EvaWelfareHelper.getInstance().loadUserGold();
                }
            }
            return;
        }
        ralvoLiaProxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (ralvoLiaProxy == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("param_book_id", bookId);
        bundle.putString("param_book_name", bookName);
        // The callback answers two commands: command_onopenhalftaskh5 uploads the chapter read
        // records, and command_isplaying returns the TTS state in param_boolean. Every other
        // command gets null.
        IPluginView view = ralvoLiaProxy.getCoinCountDownView(getView().getContext(), getView().getHandler(), bundle, new BackCallable() {
            @Override
            public Bundle onReply(Bundle params, Object... args) {
                if (params!= null && getView() != null) {
                   String command = params.getString("transact_command");
                   if (TextUtils.equals(command, "command_onopenhalftaskh5")){
                       ChapterReadTracker markManager = getView().chapterInfoView;
                       if (markManager != null) {
                           markManager.uploadAll(false,false);

                       }
                   }else if (TextUtils.equals(command, "command_isplaying")){
                       boolean isPlaying = getView().isTtsPlaying();
                       Bundle result = new Bundle();
                       result.putBoolean("param_boolean", isPlaying);
                       return result;
                   }
                }
                return null;
            }

            @Override
            public Object onReplyObject(Bundle params, Object... args) {
                return null;
            }
        });

        // The proxy is told the current visibility before the view is added, so a page that is
        // hidden starts hidden.
        Bundle bundleCoin = new Bundle();
        bundleCoin.putBoolean("paran_is_hide_view", !isVisibleToUser);
        bundleCoin.putString("transact_command", "paran_is_hide_view");
        ralvoLiaProxy.transact(bundleCoin,null);

        // Only a proxy result that is an Android View is added and kept, and event 5 then goes to
        // it with the book id.
        if (view instanceof View) {
            container.addView((View) view);
            coinCountDownView = view;
            //通知浮层开始执行任务
            sendCoinViewEvent(5, bookId);
        }
    }

    /** Keeps the order of the chapter on screen (1-based chapterId) as the current order. */
    public void cacheReadOrder(int chapterId, ReadOrder order) {
        // getCurrentChapterIndex is also 1-based, and it returns NO_POSITION without a controller,
        // so no chapter matches then.
        if (chapterId == getCurrentChapterIndex()) {
            currentOrder = order;
        }
    }

    /** Key of a chapter's order in READ_ORDER_CACHE (book id + 1-based chapter id). */
    public String getChapterKey(int chapterId) {
        return getBookId() + chapterId;
    }

    /** On reaching a chapter, its cached order becomes current and the free-pay state follows it. */
    public void requestChapterData(boolean isFeeChapterHead, String chapterKey, boolean isGet) {
        // Nothing changes when the chapter has no cached order; currentOrder keeps its old value.
        ReadOrder order = READ_ORDER_CACHE.get(chapterKey);
        if (order != null) {
            currentOrder = order;
            updateOrderAsync(isFeeChapterHead, order, isGet);
        }
    }

    /** Reloads the member state and the welfare coin view after the account or pay state changed. */
    public void handleRefresh() {
        if (!isViewAttached()) {
            return;
        }
        // loadVip reuses the VipBean once one is held, so this refresh fetches only when no bean
        // has loaded yet.
        loadVip();
        updateWelfareCoinView(false);
    }

    /** Opens the detail page of the book being read. */
    public void openBookInfo() {
        String bookId = getBookId();
        if (!TextUtils.isEmpty(bookId) && isViewAttached()) {
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            PageRouter.openWithNewActivity(getView().getActivity(),
                    "plugin://pluginwebdiff_bookdetail/BookDetailFragment", bundle, -1, true);
        }
    }

    public void requestTopInfobar(String bookId, String bookName) {
        showTopInfobar(bookId, bookName);
    }

    /**
     * Applies the top-infobar setting to the welfare coin view. With the setting on, the view gets
     * a top margin of 5 dp below a shown system bar or 17 dp without one, and the container is
     * visible. With it off, the whole container is hidden. Nothing happens until the coin view is
     * attached and has layout params.
     */
    public void updateWelfareCoinView(boolean isThemeChanged) {
        if (evaCoinView != null && evaCoinView.getParent() != null && evaCoinView.getLayoutParams() != null) {
            if (ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar) {
                // setForceDarkAllowed exists from API 29, Android Q; false keeps the system's
                // force-dark mode from recolouring the view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    evaCoinView.setForceDarkAllowed(false);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) evaCoinView.getLayoutParams();
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    layoutParams.topMargin = Util.dipToPixel2(5);
                } else {
                    layoutParams.topMargin = Util.dipToPixel2(17);
                }
                getTopRightContainer().setVisibility(View.VISIBLE);
                // The theme is passed to the view only when the caller reports a theme change; the
                // dark flag comes from the reader background.
                if (isThemeChanged) {
                    evaCoinView.onThemeChanger(Util.isReadDarkBg(getView().getContext()));
                }
            } else {
                getTopRightContainer().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only event code 6 does anything: it restarts the welfare coin view when that view is shown
     * and attached. obj is not used.
     */
    public void notifyEvaCoinView(int eventCode, Object obj) {
        if (evaCoinView != null && evaCoinView.isShown() && evaCoinView.getParent() != null && eventCode == 6) {
            evaCoinView.reStartIfNeed();
        }
    }

    /**
     * Shows the drawable on the left of the text and builds rechargeUrl: the common parameters are
     * appended to address, then &rechargeKey=<key>, and for weixin also &weixinId=<app id>.
     * setCompoundDrawables uses the drawable's existing bounds, so the caller has to set them
     * first.
     */
    public final void setRechargeUrl(TextView rechargeTxt, Drawable drawable, JSONObject payInfo, String address) {
        rechargeTxt.setCompoundDrawables(drawable, null, null, null);
        String rechargeKey = payInfo.optString("recharge_key");
        address = URL.appendURLParam(address);
        rechargeUrl = address + "&rechargeKey" + "=" + rechargeKey;
        showName = payInfo.optString("show_name");
        // An absent recharge_key becomes "" through optString, which still yields &rechargeKey= in
        // the url.
        if ("weixin".equals(rechargeKey)) {
            String weixinId = ThirdAuthorManager.getAppId(APP.getAppContext(), "weixin");
            rechargeUrl += "&weixinId" + "=" + weixinId;
        }
    }

    /**
     * Reloads the catalog while the cached list is null or empty, and returns 0 when there is
     * still none.
     */
    public final int getChapterCount() {
        if (chapterItems == null || chapterItems.isEmpty()) {
            chapterItems = mView.bookController.getCatalogChapters(false);
            if (chapterItems == null || chapterItems.isEmpty()) {
                return 0;
            } else {
                return chapterItems.size();
            }
        }
        return chapterItems.size();
    }

    /**
     * Returns the top-right LinearLayout of the fragment's root view, creating and adding it on
     * the first call; returns null without a root view. Visibility for between-page ads is decided
     * only when the container is created, and later calls return the existing container unchanged.
     */
    public final ViewGroup getTopRightContainer() {
        final RalvoLiaFragment view = getView();
        if (view != null && view.getView() != null) {
            ViewGroup layout = (ViewGroup) view.getView().findViewById(R.id.id_read_page_right_top_layout);
            if (layout == null) {
                layout = new LinearLayout(view.getView().getContext());
                layout.setId(R.id.id_read_page_right_top_layout);
                ((LinearLayout) layout).setOrientation(LinearLayout.HORIZONTAL);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Right margin: 16 dp with a visible navigation bar, 0 without, and 39 dp in
                // FreeControl's free mode regardless.
                params.rightMargin = DisplayUtil.isNavigationBarVisible ? Util.dipToPixel2(16) : 0;
                if (FreeControl.getInstance().isCurrentFreeMode()) {
                    params.rightMargin = Util.dipToPixel2(39);
                }
                params.gravity = Gravity.END | Gravity.TOP;
                ((ViewGroup) view.getView()).addView(layout, params);

                final ViewGroup container = layout;
                // Registered once, when the container is created. When the system bar is shown
                // outside free mode and the root's visible top is 0, the container is pushed down
                // by the status bar height; otherwise its top margin goes back to 0.
                view.getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && !FreeControl.getInstance().isCurrentFreeMode()) {
                            Rect r = new Rect();
                            view.getView().getGlobalVisibleRect(r);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                            if (r.top == 0) {
                                layoutParams.topMargin = Util.getStatusBarHeight();
                            } else {
                                layoutParams.topMargin = 0;
                            }
                            container.setLayoutParams(layoutParams);
                        }
                    }
                });

                // 当前页有激励视频插页广告时隐藏右上角视图
                boolean adRemoved = true;
                // adRemoved stays true unless a between-page ad of the matching AdIdSpec type is
                // on the current page. Its value then decides the visibility of both the container
                // and the award layout.
                if (getView() != null && getView().layoutCore != null && getView().layoutCore.getCurtPageAdList() != null) {
                    for (int i = 0; i < getView().layoutCore.getCurtPageAdList().length; i++) {
                        JNIAdItem adItem = getView().layoutCore.getCurtPageAdList()[i];
                        if (adItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                            int type = AdIdSpec.getAdType(adItem.adId);
                            if (type == 67108864) {
                                layout.setVisibility(View.GONE);
                                adRemoved = false;
                                break;
                            }
                        }
                    }
                }

                if (getView() != null && getView().getView() != null) {
                    // The award container is looked up by resource name at run time in the
                    // window's root view, and it is hidden together with this container.
                    int resId = getView().getContext().getResources().
                            getIdentifier("id_award_container_layout", "id", getView().getContext().getPackageName());
                    View awardLayout = getView().getView().getRootView().findViewById(resId);
                    if (awardLayout != null) {
                        awardLayout.setVisibility(!adRemoved ? View.GONE : View.VISIBLE);
                    }
                }

                // Repeats the hiding from the loop above, and otherwise makes the container
                // visible.
                layout.setVisibility(adRemoved ? View.VISIBLE : View.GONE);
            }
            return layout;
        } else {
            return null;
        }
    }

    /**
     * Sends the one-tap buy request for a chapter under a cancellable progress dialog. On code 0
     * it records auto-order when the cached order's switch is on, then asks ReadOrderDispatcher
     * for the chapter fee and posts 91073 on success or 90072 otherwise. A non-zero code shows the
     * server's message. chapterIndex goes into the key unchanged, so callers pass the 1-based
     * number, as handleFeeUrl does.
     */
    public final void requestFullBuy(String autobuyUrl, final int chapterIndex) {
        if (!isViewAttached())
            return;
        final HttpChannel channel = new HttpChannel();
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.DialogCancelListener() {

            @Override
            public void onCancel(Object obj) {
                channel.cancel();
            }
        });
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int msg, Object obj) {
                // Event 0 shows the buy error toast. Every other event except 5 just closes the
                // dialog.
                if (msg == 0) {
                    APP.showToast(R.string.read_fee_bug_error);
                    APP.hideProgressDialog();
                    return;
                }
                if (msg != 5) {
                    APP.hideProgressDialog();
                    return;
                }
                if (obj == null || !(obj instanceof String)) {
                    APP.hideProgressDialog();
                    return;
                }
                try {
                    JSONObject result = new JSONObject((String) obj);
                    int code = result.optInt("code");
                    String message = result.optString("msg");
                    if (code == 0) {
                        // The cache and the view are used on the main thread, and nothing happens
                        // if the view has gone by then.
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                String readOrderId = mView.getBookIdString() + chapterIndex;
                                ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
                                // A checked auto-buy switch is recorded three times: as a pending
                                // auto order, in AccountInfo's auto order, and as mAutoOrder = 1
                                // on the book item.
                                if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mAutoBuySwitch) {
                                    AccountInfo.getInstance().setPendingAutoOrder(mView.getBookIdValue(), true);
                                    AccountInfo.updateAutoOrder(mView.getBookIdValue(), true);
                                    mView.bookController.getBookItem().mAutoOrder = 1;
                                }
                                // The progress dialog stays up until the chapter fee request
                                // reports back.
                                ReadOrderDispatcher.getInstance().requestChapFee(mView.getBookIdValue(), chapterIndex, new StateObserver() {
                                    @Override
                                    public void onResult(Notifier notifier, boolean success, Object data) {
                                        APP.hideProgressDialog();
                                        if (success) {
                                            APP.sendMessage(91073, Integer.valueOf(chapterIndex));
                                        } else {
                                            APP.sendMessage(90072, mView.getBookIdValue(), chapterIndex);
                                        }
                                    }
                                }, true);
                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(message)) {
                            APP.showToast(message);
                        }
                        APP.hideProgressDialog();
                    }
                } catch (Exception e) {
                    APP.hideProgressDialog();
                }
            }
        });
        channel.getString(URL.appendURLParam(autobuyUrl));
    }

    /**
     * Requests url as given under a progress dialog and acts according to requestCode. Event 0
     * shows the receive error, hides the progress dialog and cancels the alert; events other than
     * 0 and 5 return without touching either. The view work runs on the main thread and stops if
     * the view has gone.
     */
    public final void requestReceiveFee(String url, final AlertDialog dialog, final int chapterIndex, final int requestCode) {
        if (!isViewAttached()) {
            return;
        }
        final HttpChannel channel = new HttpChannel();
        APP.showProgressDialog(APP.getString(R.string.read_fee_receiving), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object obj) {
                channel.cancel();
            }
        });
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int msg, Object obj) {
                if (msg == 0) {
                    APP.showToast(R.string.read_fee_receive_error);
                    APP.hideProgressDialog();
                    dialog.cancel();
                    return;
                }
                if (msg != 5) {
                    return;
                }
                if (obj == null || !(obj instanceof String)) {
                    APP.hideProgressDialog();
                    return;
                }
                try {
                    final JSONObject result = new JSONObject((String) obj);
                    // The response is parsed before requestCode is checked, so a body that is not
                    // JSON only hides the progress dialog.
                    if (requestCode == REQUEST_JS_COMMAND) {
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                // Without a body, nothing runs and only the progress dialog is
                                // hidden; the alert stays open.
                                JSONObject body = result.optJSONObject("body");
                                if (body != null) {
                                    String command = body.optString("command");
                                    new JavascriptAction().do_command(command);
                                    dialog.cancel();
                                    IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            JS_COMMAND_EXECUTED = true;
                                        }
                                    }, DELAY_ONE_SECOND);
                                }
                                APP.hideProgressDialog();
                            }
                        });
                    } else if (requestCode == REQUEST_RECEIVE_FEE) {
                        int code = result.optInt("code");
                        final String message = result.optString("msg");
                        // On code 0 the chapter fee is refreshed one second later, and then 91073
                        // or 90072 is posted as in requestFullBuy. Any other code shows the
                        // message at once and closes the alert.
                        if (code == 0) {
                            IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    APP.hideProgressDialog();
                                    if (!TextUtils.isEmpty(message)) {
                                        APP.showToast(message);
                                    }
                                    dialog.cancel();
                                    ReadOrderDispatcher.getInstance().requestChapFee(mView.getBookIdValue(), chapterIndex, new StateObserver() {
                                        @Override
                                        public void onResult(Notifier notifier, boolean success, Object data) {
                                            APP.hideProgressDialog();
                                            if (success) {
                                                APP.sendMessage(91073, Integer.valueOf(chapterIndex));
                                            } else {
                                                APP.sendMessage(90072, mView.getBookIdValue(), chapterIndex);
                                            }
                                        }
                                    }, true);
                                }
                            }, DELAY_ONE_SECOND);
                        } else {
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    APP.hideProgressDialog();
                                    if (!TextUtils.isEmpty(message)) {
                                        APP.showToast(message);
                                    }
                                    dialog.cancel();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    APP.hideProgressDialog();
                }
            }
        });
        channel.getString(url);
    }

    /**
     * Fills the cache through isFreeBook and reports whether a result is now known. It returns
     * false for an empty book id, or when AdUtil gave null.
     */
    public boolean isFreeBookChecked() {
        isFreeBook();
        return freeBookCache != null;
    }

    /**
     * null means not yet asked; the first non-null answer is kept for the life of the presenter.
     */
    public Boolean freeBookCache;

    public boolean isFreeBook() {
        if (TextUtils.isEmpty(getBookId())) return false;
        // AdUtil is asked again on each call for as long as its answer is null.
        if (freeBookCache == null) {//缓存结果
            freeBookCache = AdUtil.isFreeBook(getBookId());
        }

        return freeBookCache != null && freeBookCache;
    }

    /**
     * Last visibility given to setCoinViewVisible. showTopInfobar sends it to a newly created
     * proxy.
     */
    public boolean isVisibleToUser = true;

    /**
     * The flag is stored even when there is no proxy yet, so a later showTopInfobar can apply it.
     */
    public void setCoinViewVisible(boolean visible) {
        isVisibleToUser = visible;
        if (ralvoLiaProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("paran_is_hide_view", !visible);
            bundle.putString("transact_command", "paran_is_hide_view");
            ralvoLiaProxy.transact(bundle,null);
        }
    }

    /**
     * Chooses the page for the member state. SVIP data with vBuy 1 wins over plain VIP data with
     * vBuy 1; a missing bean, or neither flag set, scrolls to page 0. The portrait value defaults
     * to 1 unless the activity is an ActivityBase.
     */
    public void updateVipView(VipBean vipBean) {
        int isScreenPortrait = 1;
        if (getView() != null && getView().getActivity() != null && getView().getActivity() instanceof ActivityBase) {
            isScreenPortrait = ((ActivityBase) getView().getActivity()).isScreenPortrait() ? 1 : 0;
        }

        if (getView() == null) return;
        if (vipBean == null) {
            getView().scrollToPage(0, isScreenPortrait);
            return;
        }
        if (vipBean.svip != null && vipBean.svip.vBuy == 1) {
            getView().postPageSwitch(true, vipBean.svip.isVipUser, vipBean.svip.isVipBook);
        } else if (vipBean.vBuy == 1) {
            getView().postPageSwitch(false, vipBean.isVipUser, vipBean.isVipBook);
        } else {
            getView().scrollToPage(0, isScreenPortrait);
        }

    }

    /**
     * pendingH5Open means a feeUrl reply has arrived and the infobar should show once the pendant
     * loads. pendingH5Url is the book id of the pendant load; it is also the book part of
     * getReadOrder's key and the id used in events.
     */
    public boolean pendingH5Open;
    public String pendingH5Url;
    public RaldeRoLoader pendantLoader;
    public RaldeRoLoader.RaldeRoListener pendantCallback;

    /**
     * Loads the top-right pendant after the fee-mode welfare info, unless a pendant is already
     * held. The loader and its listener are created once and reused. A returned pendant gets the
     * welfare text and url; with no pendant but with welfare text, a bare pendant is made; with
     * neither, the message view is removed.
     */
    public void loadPendantAd(final String bookId) {
        loadFreeInfoThen(new Runnable() {
            @Override
            public void run() {

                // A pendant already held ends the chain, so a second load for the same page does
                // nothing until clearCurrentPendant runs.
                if (currentPendant != null) {
                    return;
                }
                pendingH5Url = bookId;

                if (pendantLoader == null){
                    pendantCallback = new RaldeRoLoader.RaldeRoListener() {
                        @Override
                        public void onMessageLoaded(RaldeRoResponse.RaldeRoBean header, List<RaldeRoResponse.PendantItem> mPendants, RaldeRoResponse.BackConfirm mBackAlert) {
                            LOG.E("devtag", "mPendants = " + (mPendants == null ? "null" : mPendants.size()));
                            if (mPendants != null && mPendants.size() > 0) {
                                currentPendant = mPendants.get(0);
                                currentPendant.welfareText = pendantTitle;
                                currentPendant.welfareUrl = pendantSubtitle;

                                shouldPerformAnim = true;
                                // shouldPerformAnim is set so showPendantMessage shows the new
                                // pendant once. A waiting feeUrl reply, marked by pendingH5Open,
                                // is used up here.
                                if (pendingH5Open) {
                                    scheduleShowTopInfobar();
                                    pendingH5Open = false;
                                }

                            } else {// 根据请求数据来判断是否有福利
                                if (!StringUtil.isEmpty(pendantTitle)) {
                                    currentPendant = new RaldeRoResponse.PendantItem();
                                    currentPendant.welfareText = pendantTitle;
                                    currentPendant.welfareUrl = pendantSubtitle;

                                    shouldPerformAnim = true;
                                    if (pendingH5Open) {
                                        scheduleShowTopInfobar();
                                        pendingH5Open = false;
                                    }
                                } else {
                                    // 无福利时移除右上角视图
                                    currentPendant = null;
                                    removeMessageView();
                                }
                            }

                        }

                        @Override
                        public void onLoadFail() {
                        }
                    };
                    pendantLoader = new RaldeRoLoader(pendantCallback);
                }
                pendantLoader.load(pendingH5Url);
            }

        }, bookId);
    }

    /**
     * pendantTitle receives the welfare text and pendantSubtitle the welfare url from
     * FeeModeWelfareLoader.
     */
    public String pendantTitle;
    public String pendantSubtitle;

    //请求免福利书籍数据，完成后执行next
    public void loadFreeInfoThen(final Runnable next, String bookId){
        // The welfare load runs at most once per presenter: isLoadingFree is set after the first
        // start and this class does not clear it. Later calls, free mode, an empty id or id 0 all
        // run next directly. A non-numeric id makes parseInt throw here. next runs on both success
        // and failure.
        if (!isLoadingFree && !FreeControl.getInstance().isCurrentFreeMode() && !StringUtil.isEmpty(bookId) && Integer.parseInt(bookId) != 0) {
            FeeModeWelfareLoader feeModeWelfareLoader = new FeeModeWelfareLoader(new FeeModeWelfareLoader.WelfareListener() {
                @Override
                public void onWelfareLoaded(String text, String url) {
                    pendantTitle = text;
                    pendantSubtitle = url;
                    if (next != null) {
                        next.run();
                    }
                }

                @Override
                public void onLoadFail() {
                    if (next != null) {
                        next.run();
                    }
                }
            });

            feeModeWelfareLoader.load();
            isLoadingFree = true;
            return;
        }
        if (next != null) {
            next.run();
        }
    }

    /**
     * Ready only when welfareInfo has a url, a text and a pic, all non-empty.
     */
    public boolean isPendantReady() {
        return welfareInfo != null && !TextUtils.isEmpty(welfareInfo.url) && !TextUtils.isEmpty(welfareInfo.text) && !TextUtils.isEmpty(welfareInfo.pic);
    }

    public RaldeRoResponse.BackConfirm getPendantInfo() {
        return welfareInfo;
    }

    public boolean isLoadingFree;
    public VipReadFetcher.VipCallback vipCallback;
    public VipReadFetcher vipRequest;

    /**
     * Fetches the chapter VIP state once and reuses the stored bean after that. The fetcher and
     * its callback are created once. Both outcomes are shown on the main thread, and a failure
     * shows page 0 through updateVipView(null).
     */
    public void loadVip() {
        if (vipBean == null) {
            if (vipRequest == null) {
                vipCallback = new VipReadFetcher.VipCallback() {

                    @Override
                    public void onVipLoaded(final VipBean vipBean) {
                        RalvoLiaPresenter.this.vipBean = vipBean;

                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateVipView(RalvoLiaPresenter.this.vipBean);
                            }
                        });

                    }

                    @Override
                    public void onLoadFail() {
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateVipView(null);
                            }
                        });

                    }
                };
                vipRequest = new VipReadFetcher(vipCallback);
            }
            vipRequest.fetchChapterVip(getBookId(), getRequestSource());
        } else {
            updateVipView(vipBean);
        }


    }

    /**
     * Detaches the countdown view on the main thread but keeps the field. Because the view then
     * has no parent, a later showTopInfobar can add a new one.
     */
    public void removePendantView(){
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (coinCountDownView instanceof  View
                        && ((View) coinCountDownView).getParent() != null && ((View) coinCountDownView).getParent() instanceof ViewGroup){
                    ((ViewGroup) ((View) coinCountDownView).getParent()).removeView(((View) coinCountDownView));
                }
            }
        });

    }


    public RaldeRoResponse.BackConfirm welfareInfo;
    public VipBean vipBean;

    public boolean shouldPerformAnim;


    public View messageView;

    /**
     * Removes every child of the message view's parent. When attachMessageView placed it, that
     * parent is the top-right container, so the coin views sharing it are removed as well. The
     * work runs directly on the main thread, or is posted there from other threads.
     */
    public void removeMessageView() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (messageView != null && messageView.getParent() != null) {
                ((ViewGroup) messageView.getParent()).removeAllViews();
            }
        } else {
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (messageView != null && messageView.getParent() != null) {
                        ((ViewGroup) messageView.getParent()).removeAllViews();
                    }
                }
            });
        }
    }

    public void clearCurrentPendant() {
        if (currentPendant != null) {
            currentPendant = null;
        }
    }

    public RaldeRoResponse.PendantItem currentPendant;

    /**
     * Asks the recommend service for one book, with the user name and a signature. The first
     * result with an id above 0 is opened on the UI thread after a toast. Errors, a non-zero code,
     * a missing body or an empty list end without any visible effect.
     */
    public void fetchRecommendBook() {
        String url = URL.URL_RECOMMEND_SHELF;
        HttpChannel hc = new HttpChannel();
        Map<String, String> param = new HashMap<String, String>();
        param.put("usr", Account.getInstance().getUserName());
        PluginRely.addSignParam(param);
        param.put("size", "1");
        hc.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int msg, Object obj) {
                switch (msg) {
                    case 0:
                        LOG.D("doFetchLocalRecommendBooks", "EVENT_ON_ERROR");
                        break;
                    case 5:
                        if (obj != null) {
                            try {
                                String res = (String) obj;
                                JSONObject object = new JSONObject(res);
                                int code = object.optInt("code");
                                if (code != 0) {
                                    return;
                                }
                                JSONObject body = object.optJSONObject("body");
                                if (body != null) {
                                    String lists = body.optString("lists");
                                    // fastjson maps the lists string to LocalRecommendBook
                                    // objects; a parse failure lands in the catch and is only
                                    // printed.
                                    List<LocalRecommendBook> recommendBooks = JSON.parseArray(lists, LocalRecommendBook.class);
                                    if (recommendBooks != null && recommendBooks.size() > 0) {
                                        final LocalRecommendBook book = recommendBooks.get(0);
                                        if (book != null && book.getId() > 0) {
                                            PluginRely.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    APP.showToast("根据你的偏好为你推荐");
                                                    PluginRelyVivo.openBookOnlineByBookId(String.valueOf(book.getId()), "reading", false);
                                                }
                                            });
                                        }
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
        hc.getString(URL.appendURLParam(url + Util.getUrledParamStr(param)));
    }

    /**
     * Binds the related audio book only while the view is attached and has a handler; errors are
     * ignored.
     */
    public void loadRelatedBook(String bookId, final boolean autoPlay) {
        new RelatedBooksLoader().loadRelatedBooks(bookId, new RelatedBooksLoader.RelatedBooksCallback() {
            @Override
            public void onSuccess(RelatedBookBean bookBean) {
                if (isViewAttached() && getView().getHandler() != null) {
                    getView().bindAuditionBook(bookBean, autoPlay);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Loads the related audio book's chapter list, from cache first and then the network. With
     * autoPlay and a ChapterBean as the first item, it starts playback and sets the playlist.
     * Otherwise the playlist is replaced only when the current play task is the same book. A
     * non-numeric bookId makes parseInt throw before the load.
     */
    public void loadListenChapters(final RelatedBookBean bookBean, final boolean autoPlay) {
        final int listenBookId = Integer.parseInt(bookBean.bookId);
        VoiceDataCache.loadChapterList(26, listenBookId, -1, 0, new PluginRely.OnChapterLoadListener() {
            @Override
            public void onError(Exception e) {
                PluginRely.showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }

            @Override
            public void onFinish(int code, int count, String msg, List list) {
                if (isViewAttached() && list != null && !list.isEmpty()) {
                    Object first = list.get(0);
                    if (autoPlay && first instanceof ChapterBean) {
                        ChapterBean bean = (ChapterBean) first;
                        PluginRely.play(bean.mBookId, bean.mBookName, bean.mChapterId, bean.mChapterName, bean.mType);
                        PluginRely.setPlaylist(list, bookBean.bookId);
                    } else {
                        // 只在正在播放同一本书时更新播放列表
                        BaseBundle curPlayTaskerClub = PluginRely.getCurPlayTaskerClub();
                        if (curPlayTaskerClub != null && curPlayTaskerClub.getInt("mBookId") == listenBookId) {
                            PluginRely.setPlaylist(list, bookBean.bookId);
                        }
                    }
                }
            }
        }, HttpChannel.CacheMode.CACHE_THEN_NET.getRequstType());
    }

    /**
     * Shows the parent container rather than the view itself, so every view in that container
     * becomes visible with it.
     */
    public void showMessageView() {
        if (messageView != null && messageView.getParent() != null) {
            ((View) messageView.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the container but keeps its space in the layout.
     */
    public void hideMessageView() {
        if (messageView != null && messageView.getParent() != null) {
            ((View) messageView.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created lazily by showTopInfobar or loadRalvoLiaPlugin and released through ProxyFactory in
     * onDestroy.
     */
    public RalvoLiaProxy ralvoLiaProxy;
    /**
     * Gets the message view from the proxy, choosing the fee welfare variant when the pendant has
     * welfare text, and inserts it at index 0, the left end of the horizontal container. A view
     * that already has a parent is left where it is. The view is hidden straight away when the
     * reading menu can be closed.
     */
    public final void attachMessageView(@NonNull final FragmentActivity activity, @NonNull RalvoLiaProxy proxy) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (this.currentPendant != null && this.currentPendant.welfareText != null) {
            this.messageView = proxy.getFeeWelfareView(activity,getView().getHandler());
        } else {
            this.messageView = proxy.getMessageView(activity, getView().getHandler());
        }
        if (messageView == null) {
            return;
        }

        // The proxy can hand back a view that is already placed, and adding it again would throw,
        // so such a view is left alone.
        if (this.messageView.getParent() != null) {
            return;
        }
        this.messageView.clearAnimation();
        ViewGroup container = getTopRightContainer();
        if (container != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(this.messageView, 0, params);

        }

        if (getView().mControl != null
                && getView().mControl.canCloseMenu()) {
            this.hideMessageView();
        }
    }

    /**
     * Packs the pendant and the reader colours for the proxy. performAnim carries
     * shouldPerformAnim as it is at the time of the call, so showPendantMessage builds the bundle
     * before clearing the flag.
     */
    public final Bundle buildProxyBundle(@NonNull RaldeRoResponse.PendantItem pendant) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCartoon", false);
        bundle.putBoolean("performAnim", shouldPerformAnim);
        bundle.putString("text", pendant.text);
        bundle.putString("url", pendant.url);
        bundle.putString("type", pendant.type);
        bundle.putString("action", pendant.action);
        bundle.putString("bookName", getBookName());
        bundle.putString("bookId", getBookId());
        bundle.putString("adItemId", "" + pendant.pid);
        bundle.putString("feeModeWelfareText", pendant.welfareText);
        bundle.putString("feeModeWelfareUrl", pendant.welfareUrl);
        RenderConfig renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        bundle.putInt("textColor", renderConfig.getFontColor());
        bundle.putInt("textBgColor", renderConfig.getBgColor());
        return bundle;
    }

    /**
     * Shows the pendant once for each time shouldPerformAnim is set: the flag is cleared before
     * the proxy calls, so a repeated call returns early. The adText and adId recorded below are
     * what WeakPresenterCallback reports when the pendant is tapped.
     */
    public final void showPendantMessage(@NonNull RalvoLiaProxy proxy) {
        if (!shouldPerformAnim) {
            return;
        }
        Bundle bundle = buildProxyBundle(this.currentPendant);

        shouldPerformAnim = false;
        proxy.showMessageView(bundle);

        proxy.transact(bundle, proxyCallback);

        LOG.D("ReaderEvent", "右上角广告展示");

        //此处进行广告展示和曝光相关埋点
        adText = currentPendant.text;
        adId = currentPendant.pid;
        EventTracker.get_read_content(null,
                pendingH5Url,
                adText,
                "" + adId,
                "右上角广告位");

        EventTracker.get_welfare_card_demand_click(
                pendingH5Url, getRequestSource(),
                "宝箱", "右上角广告位", "none");
    }

    /**
     * Half a second later, if the view is still attached and teenager mode is off, loads the
     * pendant plugin when the top infobar is enabled. An open menu, auto-scroll or a disabled
     * infobar removes the message view instead. Without a pendant it returns at once and schedules
     * nothing.
     */
    public void scheduleShowTopInfobar() {

        if (currentPendant == null) {
            return;
        }
        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                if (Account.getInstance().isTeenagerMode()) return;
                if (getView().mControl != null && getView().mControl.hasShowMenu()) {
                    RalvoLiaPresenter.this.removeMessageView();
                    return;
                }
                if (ConfigMgr.getInstance().getReadConfig().mEnableAutoScroll) {
                    RalvoLiaPresenter.this.removeMessageView();
                    return;
                }

                if (ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar) {
                    RalvoLiaPresenter.this.loadRalvoLiaPlugin();
                } else {
                    RalvoLiaPresenter.this.removeMessageView();
                }
            }

        }, 500L);

    }

    public void closeHalfDialog() {
        HalfDialogManager.closeHalfH5();
    }


    /**
     * Inflates a bottom welfare view for the first cached order that has a fee card. HashMap
     * iteration order is unspecified, so when several orders have cards, any one of them may be
     * chosen. The card amounts have to parse as integers; a parse or inflate failure returns null.
     */
    public View getWelfareView() {
        if (getView() == null || getView().getActivity() == null || READ_ORDER_CACHE == null || READ_ORDER_CACHE.size() == 0 || READ_ORDER_CACHE.keySet() == null) {
            return null;
        }
        Object[] obj = READ_ORDER_CACHE.keySet().toArray();
        if (obj == null || obj.length == 0) {
            return null;
        }
        ReadOrder readOrder = null;
        for (int i = 0; i < obj.length; i++) {
            readOrder = READ_ORDER_CACHE.get(obj[i]);
            if (readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mCard != null) {
                break;
            } else {
                readOrder = null;
            }
        }

        if (readOrder == null || readOrder.mFeePreInfo == null) {
            return null;
        }
        final FeeCard feeCard = readOrder.mFeePreInfo.mCard;
        if (feeCard == null) {
            return null;
        }
        try {
            if (welfareViews == null) {
                // Once the list holds more than four views, this override drops the oldest entry
                // before appending. It only applies to add(); addFirst below trims the list
                // itself.
                welfareViews = new LinkedList<RalvoLiaWelfareView>() {
                    @Override
                    public boolean add(RalvoLiaWelfareView item) {
                        if (size() > 4)
                            super.removeLast();
                        return super.add(item);
                    }
                };
            }
            int chargingAmount = Integer.parseInt(feeCard.getAmount());
            int giftAmount = Integer.parseInt(feeCard.getGiftAmount());
            final Activity activity = getView().getActivity();
            final RalvoLiaWelfareView welfareView = (RalvoLiaWelfareView) LayoutInflater.from(activity).inflate(R.layout.read_bottom_welfare, null);
            welfareView.setGiftCount(giftAmount);
            welfareView.setChargeCount(chargingAmount);
            // Kept across calls, so every view shows the same countdown; 90 seconds are passed to
            // the formatter as 90000 ms.
            if (countdownSeconds == 0) {
                countdownSeconds = feeCard.getCountdown();
            }
            welfareView.setTime(TimeUtils.timeToMediaString2(countdownSeconds * 1000));
            if (!welfareViews.contains(welfareView)) {
                // New views go to the front, and the list keeps at most five, dropping the oldest
                // from the end.
                welfareViews.addFirst(welfareView);
                if (welfareViews.size() > 5) {
                    welfareViews.removeLast();
                }
            }
            if (welfareClickListener == null) {
                welfareClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LOG.D("ReaderEvent", "福利卡模块点击");
                        EventTracker.clickReadContentEvent(
                                null,
                                pendingH5Url,
                                feeCard.getName(),
                                "",
                                "免福利卡",
                                "付费"
                        );

                        final Intent intent = new Intent(activity, ActivityFee.class);
                        intent.putExtra("start_from", 1);
                        intent.putExtra("feeUrl", URL.appendURLParam(feeCard.getUrl()));
                        activity.startActivityForResult(intent, 0x1000);
                        Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
                        try{
                            // The click report looks up the order of the chapter on screen, which
                            // can differ from the card's order; any failure there is only printed.
                            String readOrderId = getView().bookId + (getView().bookController.getChapIndexCur() + 1);
                            ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
                            if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mCard != null) {
                                boolean aSwitch=readOrder.mFeePreInfo.mAutoBuySwitch;
                                // The price is sent as 100.0F times the price, as text: 0.5 gives
                                // "50.0".
                                String price= ( String.valueOf(100.0F * readOrder.chargingInfo.price)) ;
                                String amount=readOrder.mFeePreInfo.mAmount;
                                reportChargeClick(getView().bookId, getView().bookController.getChapIndexCur(),feeCard.getName(), amount, price, aSwitch);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                };
            }
            welfareView.setOnClickListener(welfareClickListener);

            return welfareView;
        } catch (Exception e) {
            return null;
        }
    }

    public LinkedList<RalvoLiaWelfareView> getWelfareViews() {
        return welfareViews;
    }

    /**
     * currentFeeChapter is the last chapter whose buy block getFeeHtml reported.
     * pendingFeeChapterId is the chapter whose fee buttons were last exposed.
     */
    public int currentFeeChapter = NO_POSITION;
    public int pendingFeeChapterId = NO_POSITION;

    /**
     * Handles a fee chapter coming on screen. compatPageOffset is compared with
     * getCurrentChapterIndex, so it is 1-based, and the button exposure is reported with the
     * 0-based index. If isFeeAffordable returns true the unlock dialog opens on the UI thread;
     * otherwise a text_link ad opens its page at once. The text-link event is reported in both
     * cases when that style is set.
     */
    public void onFeeChapterShown(final int compatPageOffset, final ReadOrder readOrder) {
        if (compatPageOffset != getCurrentChapterIndex()) {
            return;
        }
        if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mFeeButtons != null &&
                readOrder.mFeePreInfo.mFeeButtons.length > 0) {

            boolean isAutoBuy;
            try {
                // A non-numeric book id counts as no auto-buy, so the unlock checks below still
                // run.
                isAutoBuy = AccountInfo.isAutoOrder(Integer
                        .parseInt(getBookId()));
            } catch (Exception e1) {
                LOG.E("tag", e1.getMessage());
                isAutoBuy = false;
            }
            LOG.D("TextLinkWelfare",
                    "\u662f\u5426\u5df2\u7ecf\u7b7e\u7ea6\u81ea\u52a8\u8d2d\u4e70\u4e0b\u4e00\u7ae0 \uff1a " + isAutoBuy + " , "
                            + getBookId() + " , " + compatPageOffset);

            reportFeeButtonExpose(compatPageOffset - 1, readOrder);

            if (isFeeAffordable(readOrder, readOrder.mFeePreInfo.mFeeButtons, isAutoBuy)) {
                PluginRely.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showUnlockDialog(readOrder);
                    }
                });
            } else {
                if (readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mAdInfo != null && "text_link"
                        .equals(readOrder.mFeePreInfo.mAdInfo.style)) {
                    LOG.D("TextLinkWelfare", "\u7ffb\u9875\u5c55\u793a\u6587\u5b57\u94fe\u5f39\u7a97\u9875");
                    // isTextLinkShown tells handleFeeUrl that this opening was automatic, so when
                    // the href reaches its half-H5 branch the welfare-card click event is skipped
                    // once.
                    isTextLinkShown = true;
                    handleFeeUrl(readOrder.mFeePreInfo.mAdInfo.mType
                            + SEPARATOR
                            + readOrder.mFeePreInfo.mAdInfo.mUrl, compatPageOffset);
                }
            }


            if (readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mAdInfo != null && "text_link"
                    .equals(readOrder.mFeePreInfo.mAdInfo.style)) {
                EventTracker.get_welfare_card_demand_click(
                        pendingH5Url,
                        getRequestSource(),
                        "福利卡文字链",
                        "付费章节页按钮", "3");
            }
        }


    }

    /**
     * Shows or takes back the countdown view's hint. true sends event 2, but only if event 3 was
     * sent before; false sends event 3 when Device.getNetType() returns -1 and the read award
     * record has started. Nothing happens without an attached countdown view.
     */
    public void updateCoinHint(boolean isGone) {
        if (coinCountDownView instanceof View && ((View) coinCountDownView).getParent() != null) {
            if (isGone) {
                if (coinHintShown) {
                    coinHintShown = false;
                    sendCoinViewEvent(2, null);
                }
            } else {
                if (Device.getNetType() == -1 && RewardProxy.isReadAwardRecordStarted()){
                    coinHintShown = true;
                    sendCoinViewEvent(3, null);
                }
            }
        }

    }

    /**
     * Forwards an event code to the countdown view through RewardProxy, but only while that view
     * is attached; obj is not used.
     */
    public void sendCoinViewEvent(int eventCode, Object obj) {
        if (coinCountDownView instanceof View && ((View) coinCountDownView).getParent() != null) {
            RewardProxy.onReadAwardAction(coinCountDownView, eventCode);
        }
    }


    /**
     * Reports exposure of the first two named fee buttons and, when the ad info has a name, a
     * recharge-activity block.
     */
    public final void reportBuyBlock(ReadOrder readOrder, int chapterIndex) {
        if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mFeeButtons != null) {
            if (readOrder.mFeePreInfo.mFeeButtons.length >= 1) {
                FeeButton btn = readOrder.mFeePreInfo.mFeeButtons[0];
                if (btn != null && !TextUtils.isEmpty(btn.mName)) {
                    reportFeeExpose(btn.mName, btn.isLight, btn.mType, readOrder.mFeePreInfo.mAutoBuySwitch);
                }
            }
            if (readOrder.mFeePreInfo.mFeeButtons.length >= 2) {
                FeeButton btn = readOrder.mFeePreInfo.mFeeButtons[1];
                if (btn != null && !TextUtils.isEmpty(btn.mName)) {
                    reportFeeExpose(btn.mName, btn.isLight, btn.mType, readOrder.mFeePreInfo.mAutoBuySwitch);
                }
            }
            // The activity block has no id or position; only the ad name's presence decides
            // whether it is sent.
            if (readOrder.mFeePreInfo.mAdInfo != null && !TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mName)) {
                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = mView.getBookName();
                data.page_key = mView.getBookIdString();
                data.cli_res_type = "expose";
                ArrayList<ExposeBlock> blocks = new ArrayList<>();
                ExposeBlock block = new ExposeBlock();
                block.id = "";
                block.name = "充值活动";
                block.type = "activity";
                block.pos = "";
                blocks.add(block);
                data.blocks = blocks;

                SimpleArrayMap ext = new ArrayMap();
                ext.put("type", "inset_page");
                data.ext = ext;

                Util.showEvent(data);
            }
        }
    }

    /**
     * Unlock copywriting cached by buildFeeHtml once it is non-empty.
     */
    public String downloadButtonName;

    /**
     * Decides whether the unlock dialog should open. With auto-buy signed and a total balance
     * above the price in coins, the price times 100, it returns false: a price of 0.3 gives 30, so
     * a balance of 50 skips the dialog. Otherwise an unlock task in progress under fail type 4, or
     * any download-type button, returns true. Any Throwable returns false.
     */
    public final boolean isFeeAffordable(ReadOrder readOrder, FeeButton feeButtons[], boolean isAutoBuy) {
        try {
            float realPrice = readOrder.mFeePreInfo.mTotalBalance;
            float dkPrice = readOrder.chargingInfo != null ? (readOrder.chargingInfo.price * 100) : 0;
            if (realPrice > dkPrice && isAutoBuy) {
                return false;
            }

            // 解锁广告失败类型为4且有解锁任务进行中时弹窗
            if (hasUnlockAdFailType4() && hasUnlockTaskDoing()) {
                return true;
            }

            // A null entry in feeButtons throws here, and the catch turns it into false.
            for (FeeButton button : feeButtons) {
                if (APP_DOWNLOAD_TYPE.equals(button.mType)) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Reads the fail type from the unlock ad config, defaulting to 0 when the key is absent.
     */
    public final boolean hasUnlockAdFailType4() {
        BaseBundle config = AdUtil.getUnlockChapterAdConfig();
        return config != null && config.getInt("get_unlock_chapter_ad_ad_data_fail_type", 0) == 4;
    }

    public boolean hasUnlockTaskDoing(){
        return AdUtil.hasDoingUnlockChapterTask();
    }

    /**
     * The copywriting is used only for fail type 6 and only when it is non-empty; otherwise the
     * method returns "".
     */
    public final String getUnlockCopywriting() {
        BaseBundle config = AdUtil.getUnlockChapterAdConfig();
        if (config != null && config.getInt("get_unlock_chapter_ad_ad_data_fail_type", 0) == 6) {
            String unlockCopywriting = config.getString("unlock_chapter_copy_writing");
            if (!TextUtils.isEmpty(unlockCopywriting)) {
                return unlockCopywriting;
            }
        }
        return "";
    }

    public void setPendingFeeChapter(int index) {
        if (index != this.pendingFeeChapterId)
            this.pendingFeeChapterId = index;
    }

    /**
     * Stores, per 0-based chapter, the events that getFeeHtml sends: one button entry per fee
     * button, and one card entry when the card has a name. Absent parts store null. Exceptions are
     * only printed, so a failure can leave one map updated and the other not.
     */
    public final void saveFeeEvent(int chapterIndex, FeePreInfo mFeePreInfo) {
        try {
            if (mFeePreInfo.mFeeButtons != null && mFeePreInfo.mFeeButtons.length > 0) {
                JSONArray jsArray = new JSONArray();
                for (FeeButton feeButton : mFeePreInfo.mFeeButtons) {
                    JSONObject object = new JSONObject();
                    object.put("content", feeButton.mName);
                    object.put("content_number", "");
                    object.put("content_id", "");
                    object.put("content_type", "button");
                    jsArray.put(object);
                    LOG.D("ReaderEvent", "saveEventContentInfo feeButton.mName : "+chapterIndex+" , "+feeButton.mName+" , "+feeButton.mType );
                }
                // Replaces any earlier array for this chapter, so the stored events always follow
                // the latest order.
                buyModuleEvents.put(chapterIndex, jsArray); //按钮存入map,键值就是章节index

            } else {
                LOG.D("ReaderEvent", "saveEventContentInfo buyBolck 按钮设置为空："+pendingH5Url+" , "+chapterIndex);
                buyModuleEvents.put(chapterIndex, null);
            }

            if(mFeePreInfo.mCard != null && !TextUtils.isEmpty(mFeePreInfo.mCard.getName())){
                JSONArray jsArray = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("content", mFeePreInfo.mCard.getName());
                object.put("content_number", mFeePreInfo.mCard.getGiftAmount());
                object.put("content_id", "");
                object.put("content_type", "button");
                jsArray.put(object);
                welfareCardEvents.put(chapterIndex, jsArray);
                LOG.D("ReaderEvent", "showFeeBottomEvent readOrder.mCard : "+mFeePreInfo.mCard.getName()+" , "+mFeePreInfo.mCard.getGiftAmount()+" , "+mFeePreInfo.mCard.getType());
            } else {
                LOG.D("ReaderEvent", "saveEventContentInfo cardBolck 福利卡按钮设置为空："+pendingH5Url+" , "+chapterIndex);
                welfareCardEvents.put(chapterIndex, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by onFeeChapterShown before an automatic text-link opening; handleFeeUrl reads it and
     * clears it.
     */
    public boolean isTextLinkShown = false;
    /**
     * Both maps are keyed by 0-based chapter index, and a null value means nothing to report.
     */
    public HashMap<Integer,JSONArray> buyModuleEvents = new HashMap<>();
    public HashMap<Integer,JSONArray> welfareCardEvents = new HashMap<>();

    public HashMap<Integer,JSONArray> getBuyModuleEvents(){
        return buyModuleEvents;
    }
    public HashMap<Integer,JSONArray> getWelfareCardEvents(){
        return welfareCardEvents;
    }

    /**
     * 购买按钮曝光
     *
     * @param chapterIndex
     */
    public void reportFeeButtonExpose(int chapterIndex, ReadOrder readOrder) {
        // lastFeeChapterIndex keeps the exposure to one report per chapter change. The index sent
        // in the event is 1-based.
        if (lastFeeChapterIndex == chapterIndex) {
            return;
        }
        lastFeeChapterIndex = chapterIndex;
        int currentChapIndex = chapterIndex + 1;
        // Chapter pay reads readOrder.mFeePreInfo without a null check, so it relies on both
        // callers having checked for non-empty buttons.
        if (bookPayMode == MODE_CHAPTER_PAY) {
            //单章购买
            if (readOrder.mFeePreInfo.mFeeButtons.length >= 1) {
                FeeButton btn = readOrder.mFeePreInfo.mFeeButtons[0];
                if (btn != null && !TextUtils.isEmpty(btn.mName)) {
                    EventReporter.reportReadAdClick("付费章节页按钮", "1", mView.getBookIdString(), currentChapIndex + "", btn.mName, "button", btn.mBusinessType);
                }
            }

            if (readOrder.mFeePreInfo.mFeeButtons.length >= 2) {
                FeeButton btn = readOrder.mFeePreInfo.mFeeButtons[1];
                if (btn != null && !TextUtils.isEmpty(btn.mName)) {
                    EventReporter.reportReadAdClick("付费章节页按钮", "2", mView.getBookIdString(), currentChapIndex + "", btn.mName, "button", btn.mBusinessType);
                }
            }
        } else if (bookPayMode == MODE_FULL_BOOK_PAY) {
            //全本购买
            if (readOrder != null && readOrder.chargingInfo != null && readOrder.chargingInfo.price > 0) {
                // Full-book pay reports the price text, for example 0.5 gives "50" plus the coin
                // word, a space and the full-buy label.
                String moneyStr = (int) (readOrder.chargingInfo.price * 100) + APP.getString(R.string.coins) + " " + APP.getString(R.string.book_pre_read_full_buy);
                EventReporter.reportReadAdClick("付费章节页按钮", "1", mView.getBookIdString(), currentChapIndex + "", moneyStr, "button", "pay");
            }
        }
    }


    /**
     * Reports the video-unlock exposure with signed_type "1" or "0", then the reward-video entry
     * event with position video_book.
     */
    public final void reportVideoUnlockExpose(boolean isAutoBuy) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = mView.getBookIdString();
        data.page_name = mView.getBookName();
        data.cli_res_type = "expose";
        data.station_uid = "S161854858647420";
        data.block_type = "video_unlock";
        data.block_name = "视频解锁";
        HashMap ext = new HashMap();
        ext.put("signed_type", isAutoBuy ? "1" : "0");
        data.ext = ext;
        Util.showEvent(data);

        EventTracker.transactRewardVideoEnter("1", "video_book", mView.getBookIdString());

    }

    /**
     * The price falls back to ""; the chapter argument is the 1-based current chapter as text.
     */
    public void showUnlockDialog(ReadOrder readOrder) {
        String price = readOrder != null && readOrder.mFeePreInfo != null && !TextUtils.isEmpty(readOrder.mFeePreInfo.mPrice) ?
                readOrder.mFeePreInfo.mPrice : "";
        AdUtil.showUnlockChapterDialogView(getBookId(), "" + getCurrentChapterIndex(), price, getChapterCount());
    }

    /**
     * Returns the cached order's ad info when its URL-decoded url equals url. It returns null
     * otherwise, or when decoding fails. chapterIndex is used in the key unchanged.
     */
    public final FeeButton findAdFeeButton(String url, int chapterIndex) {
        if (url == null) {
            return null;
        }
        try {
            String readOrderId = mView.getBookIdString() + chapterIndex;
            ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
            if (readOrder != null && readOrder.mFeePreInfo != null &&
                    readOrder.mFeePreInfo.mAdInfo != null && !TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mUrl)) {
                // The stored url is decoded as UTF-8 before the comparison, so a percent-encoded
                // stored url matches its decoded form.
                if (url.equals(URLDecoder.decode(readOrder.mFeePreInfo.mAdInfo.mUrl, "utf-8"))) {
                    return readOrder.mFeePreInfo.mAdInfo;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Matches url against the decoded urls of the first two buttons only, and the first match
     * wins; otherwise, or on any failure, it returns null.
     */
    public final FeeButton findFeeButton(String url, int chapterIndex) {
        if (url == null) {
            return null;
        }
        try {
            String readOrderId = mView.getBookIdString() + chapterIndex;
            ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
            if (readOrder != null && readOrder.mFeePreInfo != null &&
                    readOrder.mFeePreInfo.mFeeButtons != null) {
                if (readOrder.mFeePreInfo.mFeeButtons.length >= 1 && url.equals(URLDecoder.decode(readOrder.mFeePreInfo.mFeeButtons[0].mUrl, "utf-8"))) {
                    return readOrder.mFeePreInfo.mFeeButtons[0];
                } else if (readOrder.mFeePreInfo.mFeeButtons.length >= 2 && url.equals(URLDecoder.decode(readOrder.mFeePreInfo.mFeeButtons[1].mUrl, "utf-8"))) {
                    return readOrder.mFeePreInfo.mFeeButtons[1];
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Returns "" when currentOrder has no button of that type.
     */
    public final String getButtonNameByType(String type) {
        if (currentOrder != null && currentOrder.mFeePreInfo != null && currentOrder.mFeePreInfo.mFeeButtons != null) {
            for (FeeButton button : currentOrder.mFeePreInfo.mFeeButtons) {
                if (type.equals(button.mType)) {
                    return button.mName;
                }
            }
        }
        return "";
    }

    /**
     * 1-based position of the first button of that type, as text, so the second button gives "2".
     * "2" is also returned when no button matches.
     */
    public final String getButtonIndexByType(String type) {
        if (currentOrder != null && currentOrder.mFeePreInfo != null &&
                currentOrder.mFeePreInfo.mFeeButtons.length > 0) {
            for (int i = 0; i < currentOrder.mFeePreInfo.mFeeButtons.length; i++) {
                if (type.equals(currentOrder.mFeePreInfo.mFeeButtons[i].mType)) {
                    return String.valueOf(i + 1);
                }
            }
        }
        return "2";
    }

    /**
     * Retry for a 0-based chapter. It clears the stored preview text and reloads the 1-based
     * chapter so the loading hint shows. It then downloads the preview again when downloadInfo has
     * a non-zero feeUnit; otherwise it only resets the progress to the chapter.
     */
    public void onFeeChapterRetry(String bookId, int chapt) {
        if (READ_ORDER_CACHE == null)
            return;
        String readOrderId = bookId + (chapt + 1);
        ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
        if (readOrder != null && !TextUtils.isEmpty(readOrder.mPreReadValue)) {
            readOrder.mPreReadValue = null;
            mView.reloadFeeChapter(chapt + 1);
        }
        // downloadPreRead then stores the new text and reloads the chapter itself, which is why
        // this path returns early.
        if (readOrder != null && readOrder.downloadInfo != null && readOrder.downloadInfo.feeUnit != 0) {
            downloadPreRead(bookId, readOrder);
            return;
        }
        mView.setCurrentProgress(chapt);
    }

    /**
     * The 1-based chapter on screen, or NO_POSITION without a controller.
     */
    public int getCurrentChapterIndex() {
        if (getView() != null && getView().bookController != null) {
            return getView().bookController.getChapIndexCur() + 1;
        }
        return NO_POSITION;
    }

    /**
     * Button types with the video prefix report the video-unlock exposure. Other types report a
     * button exposure, marked selected or unselected according to isLight.
     */
    public final void reportFeeExpose(String adText, boolean isLight, String feeButtonType, boolean isAutoBuy) {
        if (StringUtil.isNotEmpty(feeButtonType) && feeButtonType.startsWith(VIDEO_AD_PREFIX)) {
            reportVideoUnlockExpose(isAutoBuy);
        } else {
            EventMapData data = new EventMapData();
            data.page_type = "reading";
            data.page_name = mView.getBookName();
            data.page_key = mView.getBookIdString();
            data.cli_res_type = "expose";
            ArrayList<ExposeBlock> blocks = new ArrayList<>();
            ExposeBlock block = new ExposeBlock();
            block.id = "";
            block.name = adText;
            block.type = "button";
            block.pos = "";
            blocks.add(block);
            data.blocks = blocks;

            ArrayMap<String, String> ext = new ArrayMap<>();
            ext.put("type", "inset_page");
            ext.put("button_type", isLight ? "selected" : "unselected");
            if (VIDEO_AD_CHAPTER.equals(feeButtonType)) {
                EventTracker.putPlayAdSource(ext, "video_book");
            }
            data.ext = ext;
            Util.showEvent(data);
        }

    }

    /**
     * Handles a tapped fee-page href for the 1-based pendingFeeChapter and returns whether the tap
     * was used. Without privacy consent it only shows the dialog and returns true, and a detached
     * view returns false. The auto-buy toggles flip the cached switch and reload; prefixed hrefs
     * are split on @@ into type and url. An api_command href without a url, and any unknown href,
     * return false.
     */
    public boolean handleFeeUrl(String feeUrl, final int pendingFeeChapter) {
        if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            PrivacyPolicyHelper.showPrivacyDialog();
            return true;
        }
        if (!isViewAttached())
            return false;

        // AUTO_BUY_CHECK_ON is on the page while the switch is on, so tapping it turns the switch
        // off, and AUTO_BUY_CHECK_OFF turns it on. The reload draws the toggle again.
        if (feeUrl.equals(AUTO_BUY_CHECK_ON)) {
            String readOrderId = mView.getBookIdString() + pendingFeeChapter;
            ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
            if (readOrder != null && readOrder.mFeePreInfo != null) {
                readOrder.mFeePreInfo.mAutoBuySwitch = false;
                mView.reloadFeeChapter(pendingFeeChapter);
            }
            return true;
        } else if (feeUrl.equals(AUTO_BUY_CHECK_OFF)) {
            String readOrderId = mView.getBookIdString() + pendingFeeChapter;
            ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
            if (readOrder != null && readOrder.mFeePreInfo != null) {
                readOrder.mFeePreInfo.mAutoBuySwitch = true;
                mView.reloadFeeChapter(pendingFeeChapter);
            }
            return true;
        }

        if (feeUrl.startsWith(API_COMMAND_PREFIX)) {
            // api_command@@<url> gives actions[1] = <url>; anything after a second @@ is dropped.
            String[] actions = feeUrl.split(SEPARATOR);
            if (actions.length > 1 && !TextUtils.isEmpty(actions[1])) {
                LOG.D("ReaderEvent", "feeButton 点击 一键购买本章点击");

                EventTracker.clickReadContentEvent(
                        null,
                        pendingH5Url,
                        "一键购买本章点击",
                        "",
                        "购买模块",
                        "付费");
                EventTracker.clickReadContentEvent(
                        null,
                        pendingH5Url,
                        "一键购买本章",
                        "",
                        "付费章节页按钮",
                        "付费",
                        String.valueOf(pendingFeeChapter));



                // Buying needs a logged-in account with a session; otherwise the login page opens
                // and nothing is bought.
                if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
                    requestFullBuy(actions[1], pendingFeeChapter);
                    String readOrderId = mView.getBookIdString() + pendingFeeChapter;
                    ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
                    if (readOrder != null && readOrder.mFeePreInfo != null) {
                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_key = mView.getBookIdString();
                        data.page_name = mView.getBookName();
                        data.cli_res_type = "button";
                        data.cli_res_name = "单章";
                        ArrayMap<String, String> ext = new ArrayMap<>();
                        // is_buy is "1" with the auto-buy switch on and "2" with it off.
                        ext.put("is_buy", readOrder.mFeePreInfo.mAutoBuySwitch ? "1" : "2");
                        ext.put("type", "inset_page");
                        ext.put("buy_type", "buy");
                        ext.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                        EventTracker.putPlayAdSource(ext, "video_book");

                        FeeButton feeButton = findFeeButton(actions[1], pendingFeeChapter);
                        if (feeButton != null) {
                            ext.put("button_type", feeButton.isLight ? "selected" : "unselected");
                        }
                        data.ext = ext;
                        Util.clickEvent(data);
                    }
                } else {
                    Activity activity = mView.getActivity();
                    LoginLauncher.launchLogin(activity);
                }
                return true;
            }
        } else if (feeUrl.startsWith(API_POP_PREFIX)) {
            String[] actions = feeUrl.split(SEPARATOR);
            if (actions.length > 1 && !TextUtils.isEmpty(actions[1])) {
                // The request starts before the click events are sent; findFeeButton matches the
                // url against the buttons to name the one tapped.
                fetchAndOpenUrl(actions[1], pendingFeeChapter);
                FeeButton feeButton = findFeeButton(actions[1], pendingFeeChapter);
                if (feeButton != null) {
                    LOG.D("ReaderEvent", "feeButton 点击 ： "+feeButton.mName+" ， "+feeButton.mDesc);
                    EventTracker.clickReadContentEvent(
                            null,
                            pendingH5Url,
                            feeButton.mName,
                            "",
                            "购买模块",
                            EventTracker.getSourceLabel(feeButton.mBusinessType));
                    EventTracker.clickReadContentEvent(
                            null,
                            pendingH5Url,
                            feeButton.mName,
                            "",
                            "付费章节页按钮",
                            EventTracker.getSourceLabel(feeButton.mBusinessType),
                            String.valueOf(pendingFeeChapter));
                }
            }
            return true;
        } else if (feeUrl.startsWith(HALF_H5_PREFIX) || feeUrl.startsWith(SEE_AFTER_PAY_PREFIX)) {
            // See-after-pay reports its pay click, then opens ActivityFee the same way as half_h5.
            if (feeUrl.startsWith(SEE_AFTER_PAY_PREFIX)) {
                EventTracker.payClick("click_read_content", "1169");
            }
            String[] actions = feeUrl.split(SEPARATOR);
            if (actions.length > 1 && !TextUtils.isEmpty(actions[1])) {

                Intent intent = new Intent(mView.getActivity(), ActivityFee.class);
                String url = actions[1];
                String readOrderId = mView.getBookIdString() + pendingFeeChapter;
                ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
                if (readOrder != null && readOrder.mFeePreInfo != null) {
                    // The fee page is told the switch state through &nextChapterAutoBuy=1 or =0.
                    url = url + "&nextChapterAutoBuy" + "=" + (readOrder.mFeePreInfo.mAutoBuySwitch ? 1 : 0);
                }
                intent.putExtra("feeUrl", url);
                intent.putExtra("start_from", 1);
                mView.startActivityForResult(intent, 4096);
                Util.overridePendingTransition(mView.getActivity(), R.anim.slide_in_bottom_500, 0);
                if (isViewAttached() && getView() != null) {
                    getView().setPendingRefresh(true);
                }
                if (readOrder != null && readOrder.mFeePreInfo != null) {
                    FeeButton feeButton = findFeeButton(actions[1], pendingFeeChapter);
                    if (feeButton != null) {
                        LOG.D("ReaderEvent", "feeButton 点击 ： "+feeButton.mName+" ， "+feeButton.mDesc);
                        EventTracker.clickReadContentEvent(
                                null,
                                pendingH5Url,
                                feeButton.mName,
                                "",
                                "购买模块",
                                EventTracker.getSourceLabel(feeButton.mBusinessType));
                        EventTracker.clickReadContentEvent(
                                null,
                                pendingH5Url,
                                feeButton.mName,
                                "",
                                "付费章节页按钮",
                                EventTracker.getSourceLabel(feeButton.mBusinessType),
                                String.valueOf(pendingFeeChapter));
                    }
                    // The welfare-card click is skipped once after an automatic text-link opening,
                    // and the flag is then cleared for the next tap.
                    FeeButton feeButtonAD = findAdFeeButton(actions[1], pendingFeeChapter);
                    if (feeButtonAD != null && !isTextLinkShown) {

                        EventTracker.click_welfare_card_demand_click(
                                this.pendingH5Url,
                                getRequestSource(),
                                "福利卡文字链",
                                "付费章节页按钮",
                                "3");
                    }
                    isTextLinkShown = false;
                    // Extra click events are chosen by button name: the batch name reports a batch
                    // click, and the recharge-buy name reports a single-chapter recharge click.
                    if (feeButton != null && "批量购买".equals(feeButton.mName)) {
                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_key = mView.getBookIdString();
                        data.page_name = mView.getBookName();
                        data.cli_res_type = "button";
                        data.cli_res_name = "批量购买";
                        ArrayMap ext = new ArrayMap();
                        ext.put("type", "inset_page");
                        ext.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                        ext.put("button_type", feeButton.isLight ? "selected" : "unselected");
                        data.ext = ext;
                        Util.clickEvent(data);
                    }
                    if (feeButton != null && "充值购买本章".equals(feeButton.mName)) {
                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_key = mView.getBookIdString();
                        data.page_name = mView.getBookName();
                        data.cli_res_type = "button";
                        data.cli_res_name = "单章";
                        ArrayMap<String, String> ext = new ArrayMap<>();
                        ext.put("is_buy", readOrder.mFeePreInfo.mAutoBuySwitch ? "1" : "2");
                        ext.put("type", "inset_page");
                        ext.put("buy_type", "recharge");
                        ext.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                        EventTracker.putPlayAdSource(ext, "video_book");
                        ext.put("button_type", feeButton.isLight ? "selected" : "unselected");
                        data.ext = ext;
                        Util.clickEvent(data);
                    }

                }
            }
            return true;
        } else if (feeUrl.startsWith(FULL_H5_PREFIX)) {
            String[] actions = feeUrl.split(SEPARATOR);
            if (actions.length > 1 && !TextUtils.isEmpty(actions[1])) {
                // A full_h5 url opens as a page in a new activity. The click is reported only when
                // it equals the ad info's decoded url.
                PageRouter.navigate(true, mView.getActivity(), actions[1], null, -1, true);
                try {
                    String readOrderId = mView.getBookIdString() + pendingFeeChapter;
                    ReadOrder readOrder = READ_ORDER_CACHE.get(readOrderId);
                    if (readOrder != null && readOrder.mFeePreInfo != null && readOrder
                            .mFeePreInfo.mAdInfo != null) {
                        String name = readOrder.mFeePreInfo.mAdInfo.mName;
                        if (!TextUtils.isEmpty(name) && actions[1].equals(URLDecoder
                                .decode(readOrder.mFeePreInfo.mAdInfo.mUrl, "utf-8"))) {
                            EventMapData data = new EventMapData();
                            data.page_type = "reading";
                            data.page_key = mView.getBookIdString();
                            data.page_name = mView.getBookName();
                            data.cli_res_type = "inset_page";
                            data.cli_res_name = name;
                            SimpleArrayMap map = new ArrayMap();
                            map.put("type", "inset_page");
                            data.ext = map;
                            Util.clickEvent(data);
                        }
                    }
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                }
            }
            return true;
        } else if (feeUrl.startsWith(VIDEO_AD_PREFIX)) {
            // The callback runs only while the view is attached. It marks a video as seen, sets
            // the progress to the current chapter and lays out the book view again 200 ms later.
            AdProxy mAdProxy = ProxyFactory.createProxy(AdProxy.class);
            if (mAdProxy != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("reward_video_action", 100);
                bundle.putString("reward_video_position", "video_book");
                bundle.putString("reward_video_book_id", this.getBookId());
                bundle.putString("reward_video_book_name", this.getBookName());
                bundle.putString("reward_video_chapter_index", String.valueOf(this.getCurrentChapterIndex()));
                bundle.putBoolean("reward_video_is_read_page", true);
                Callback callback = new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... args) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (getView().bookController != null) {
                            APP.mIsSeeVideo = true;
                            getView().setCurrentProgress(getView().bookController.getChapIndexCur());
                            IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isViewAttached()) {
                                        try {
                                            getView().requestBookViewLayout();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }, 200L);
                        }
                    }
                };
                mAdProxy.transact(bundle, callback);
            }
            EventMapData data = new EventMapData();
            data.page_type = "reading";
            data.page_key = mView.getBookIdString();
            data.page_name = mView.getBookName();
            data.cli_res_type = "video_unlock";
            data.cli_res_name = "视频解锁";
            data.station_uid = "S161854883655023";
            try {
                HashMap ext = new HashMap();
                // A currentOrder without fee info throws here; the catch leaves ext unset, and the
                // click is still sent below.
                ext.put("signed_type", currentOrder != null && currentOrder.mFeePreInfo.mAutoBuySwitch ? "1" : "0");
                data.ext = ext;
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
            //点击上报
            Util.clickEvent(data);
            EventTracker.transactRewardVideoEnter("2", "video_book", mView.getBookIdString());

            // Index and name come from currentOrder's buttons, and are "2" and "" when no such
            // button exists.
            String buttonName = getButtonNameByType(VIDEO_AD_CHAPTER);
            String buttonIndex = getButtonIndexByType(VIDEO_AD_CHAPTER);

            EventReporter.reportClickReadContent(
                    getBookId(),
                    PrivacyPolicyHelper.hasAcceptedPrivacy() ? "1" : "0",
                    buttonIndex,
                    "video_book",
                    "",
                    PluginRely.isCurrentFreeMode() ? "free" : "pay",
                    "button",
                    buttonName,
                    "广告",
                    "",
                    "video");
            return true;
        } else if (feeUrl.startsWith(APP_DOWNLOAD_TYPE)) {
            // The price is the fee info's price, or "0". A logged-out user is sent to login
            // instead of the unlock dialog, and the click is reported in both cases.
            FeePreInfo feePreInfo = (currentOrder != null && currentOrder.mFeePreInfo != null ? currentOrder.mFeePreInfo : null);
            String price = (feePreInfo != null ? feePreInfo.mPrice : "0");
            if (!PluginRely.isLoginSuccess()) {
                PluginRely.login(getView().getActivity());
            } else {
                AdUtil.showUnlockChapterDialogView(getBookId(), getRequestSource(), price, getChapterCount());
            }
            String buttonName = getButtonNameByType(APP_DOWNLOAD_TYPE);
            String buttonIndex = getButtonIndexByType(APP_DOWNLOAD_TYPE);
            //请求的桥接广告位为：DOWNLOAD_APP_BOOK_NEW
            EventReporter.reportClickReadContent(
                    getBookId(),
                    PrivacyPolicyHelper.hasAcceptedPrivacy() ? "1" : "0",
                    buttonIndex,
                    "DOWNLOAD_APP_BOOK_NEW",
                    AdUtil.getAdId("DOWNLOAD_APP_BOOK_NEW"),
                    PluginRely.isCurrentFreeMode() ? "free" : "pay",
                    "button",
                    buttonName,
                    "广告",
                    AdUtil.getAdSource("DOWNLOAD_APP_BOOK_NEW"),
                    "cpd");
            return true;
        }
        return false;
    }

    /**
     * 保存当天的限时章节
     */
    public void saveLimitChapters() {
        // Saves today's list plus every cached order whose limit chapter has status 1, under the
        // current book id. Each added record gets the current time and the cache key as its real
        // chapter id.
        long currentTime = PluginRely.getServerTimeOrPhoneTime();
        List<LimitChapter> lists = new ArrayList<>();
        if (!Util.isEmpty(limitChapters)) {
            lists.addAll(limitChapters);
        }

        // A null value in the cache throws here, and nothing is saved then.
        for (String key : READ_ORDER_CACHE.keySet()) {
            ReadOrder readOrder = READ_ORDER_CACHE.get(key);
            LimitChapter limitChapter = readOrder.limitChapter;
            if (limitChapter != null && limitChapter.getStatus() == 1) {
                readOrder.limitChapter.setRealChapterId(key);
                readOrder.limitChapter.setTime(currentTime);
                lists.add(readOrder.limitChapter);
            }
        }

        ReadOrderPrefs.getInstance().saveLimitChapters(getBookId(), lists);
    }

    public void loadLimitChapters() {
        // Only new SVIP users get limit chapters. Records from another day are dropped, judged
        // against PluginRely.getServerTimeOrPhoneTime.
        if (!Account.getInstance().isNewSvipUser()) return;
        limitChapters = new ArrayList<>();
        List<LimitChapter> chapters = ReadOrderPrefs.getInstance().getLimitChapters(getBookId());
        if (!Util.isEmpty(chapters)) {
            long currentTime = PluginRely.getServerTimeOrPhoneTime();
            for (LimitChapter chapter : chapters) {
                if (chapter.getTime() > 0 && DATE.isSameDayOfMillis(chapter.getTime(), currentTime)) {
                    //只保留当天的记录
                    limitChapters.add(chapter);
                }
            }
        }
    }

    //检查是否过限时章节
    public final void checkLimitChapter(int chapterIndex) {
        // Shows the toast for the saved record of this 0-based chapter and then removes it. The
        // break right after remove keeps the for-each from throwing
        // ConcurrentModificationException.
        if (Util.isEmpty(limitChapters)) return;
        String currentRealChapterId = getBookId() + (chapterIndex + 1);
        for (LimitChapter limitChapter : limitChapters) {
            String limitRealChapterId = limitChapter.getRealChapterId();
            if (!StringUtil.isEmpty(limitRealChapterId) && limitRealChapterId.equals(currentRealChapterId)) {
                lastLimitChapterIndex = chapterIndex;
                showLimitToast(limitChapter);
                limitChapters.remove(limitChapter);
                break;
            }
        }
    }

    /**
     * @param chapterIndex 章节编号，从0开始
     */
    public void checkLimitOnPageChange(int chapterIndex) {

        // Repeated calls for the same chapter do nothing. A limit chapter in the cached order
        // takes precedence and is cleared after its toast; otherwise the saved records are
        // checked.
        if (lastLimitChapterIndex == chapterIndex) return;
        if (Account.getInstance().isNewSvipUser()) {
            if (READ_ORDER_CACHE != null && READ_ORDER_CACHE.size() > 0) {
                ReadOrder readOrder = getReadOrder(chapterIndex);
                if (readOrder != null) {//已获取到付费配置
                    if (readOrder.limitChapter == null) {
                        checkLimitChapter(chapterIndex);
                    } else {//已获取到限时章节信息
                        lastLimitChapterIndex = chapterIndex;
                        showLimitToast(readOrder.limitChapter);
                        readOrder.limitChapter = null;//置空，防止多次展现
                    }
                } else {
                    checkLimitChapter(chapterIndex);
                }
            } else {
                checkLimitChapter(chapterIndex);
            }
        }

    }

    public final void showLimitToast(LimitChapter limitChapter) {
        // With vouchers used for this chapter, a number of days and a balance all above 0, the
        // toast shows the use and the balance, for example 1 voucher, 3 days, balance 5. With
        // vouchers used and a balance of 0, the used-up toast shows once per presenter and the SP
        // flag is saved.
        if (limitChapter.getCountLeft() > 0 && //余额大于0
                limitChapter.getCountCur() > 0 && //使用代金券
                limitChapter.getDays() > 0//限时章节时间大于0
        ) {
            String sp = String.format("消耗%d限时代金券，解锁本章%d天", limitChapter.getCountCur(), limitChapter.getDays());
            String bt = String.format("余额：%d", limitChapter.getCountLeft());
            SVIPToast.getInstance().popText(sp, bt);
        } else if (!svipToastShown && limitChapter.getCountCur() > 0 && limitChapter.getCountLeft() == 0) { //余额为0后
            svipToastShown = true;
            SPHelperTemp.getInstance().setBoolean("SP_KEY_IS_TOAST_SVIP_VOUCHER", true);
            SVIPToast.getInstance().popText("今日限时代金券已用完");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown view is told about the pause even when it is detached.
        if (coinCountDownView != null) {
            coinCountDownView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) return;

        // Only a plugin message view that is attached and shown is resumed.
        if (messageView != null && messageView.isAttachedToWindow() && messageView.isShown() && proxyCallback != null) {
            if (messageView instanceof IPluginView) {
                ((IPluginView) messageView).onResume();
            }
        }

        // With the top infobar turned off, the countdown view is removed between events 4 and 7;
        // with it on, event 2 is sent. In both cases the view is then resumed.
        if (coinCountDownView instanceof View && ((View) coinCountDownView).getParent() != null) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar){
                sendCoinViewEvent(4, null);
                ((ViewGroup) ((View) coinCountDownView).getParent()).removeView((View) coinCountDownView);
                sendCoinViewEvent(7, null);
            } else {
                sendCoinViewEvent(2, null);
            }
            if (coinCountDownView != null) {
                coinCountDownView.onResume();
            }
        }
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar) {
            removeMessageView();
        } else {
            // pendingAutoShow sets the pendant animation again and schedules it. pendingH5Open
            // with a book id reloads the pendant.
            if (pendingAutoShow) {
                shouldPerformAnim = true;
                scheduleShowTopInfobar();
            }
            if (pendingH5Open && !TextUtils.isEmpty(pendingH5Url)) {
                loadPendantAd(pendingH5Url);
            }
        }
        // When ReadAfterBuyControl is enabled the fragment clears its read order. The bottom
        // description then follows the order of the current page, looked up with the 0-based
        // offset.
        if (ReadAfterBuyControl.enabled && isViewAttached()) {
            getView().clearReadOrder();
        }
        if (isViewAttached()) {
            ReadAfterBuyControl.setBottomMidDesc(getReadOrder(getView().getCurrentPageOffset()));
        }
    }

    /**
     * While true, loadRalvoLiaPlugin only removes the message view.
     */
    public boolean pluginLoaded = false;
    public boolean pendingAutoShow;

    /**
     * Installs the asset plugin, makes the proxy if needed, attaches the message view and shows
     * the pendant. Without a pendant, with a detached view, or with the plugin marked as loaded,
     * it removes the message view instead.
     */
    public final void loadRalvoLiaPlugin() {
        if (currentPendant != null && isViewAttached() && !pluginLoaded) {
            FragmentActivity activity = getView().getActivity();
            PluginManager.installAssetPlugin("pluginweb_ralvolia");
            if (ralvoLiaProxy == null) {
                ralvoLiaProxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
            }
            if (activity == null) return;
            if (ralvoLiaProxy == null) return;

            attachMessageView(activity, ralvoLiaProxy);

            showPendantMessage(ralvoLiaProxy);
        } else {
            removeMessageView();
        }
    }

    /**
     * Returns "" while the view is detached, which loadFreeInfoThen and isFreeBook treat as no
     * book.
     */
    public String getBookId() {
        if (isViewAttached() && getView() != null) {
            return getView().getBookIdString();
        }
        return "";
    }

    /**
     * Current chapter id from the fragment, as text, used as the source in welfare events and in
     * the download unlock dialog. It needs an attached view, since there is no fallback for a
     * missing one.
     */
    public String getRequestSource() {
        return String.valueOf(getView().getCurrentChapterId());
    }

}
