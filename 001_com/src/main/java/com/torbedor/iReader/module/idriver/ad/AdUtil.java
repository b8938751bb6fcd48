/*
 * Static helpers that turn reader, book and lifecycle events into Android Bundles and pass them to
 * ad components, then read answers back from the reply Bundle. Most requests go through a transact
 * call with a string command under "transact_command", sent to an IAdView, an IAdPosManager or an
 * AdProxy from ProxyFactory; a few use dedicated methods such as needShowAd, isShowAd, setExtras
 * plus loadAd, or onAdShow. Almost every helper checks its target for null first and falls back to
 * false, null or an empty string when the target or its reply is missing. The only state kept
 * across calls is a preference value that records which version of the bundled default ad images
 * has already been copied from assets into the app work directory.
 */
package com.torbedor.iReader.module.idriver.ad;

import android.app.Activity;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every member is static. Callers pass in the ad component to talk to, or
 * the helper gets an AdProxy itself, so several screens can use the same helpers side by side.
 */
public class AdUtil {

    /**
     * Preference key for the last image version that initAdSourceImages copied completely; a
     * missing value reads as 0.
     */
    public static final String KEY_AD_SOURCE_VERSION = "ad_source_version";
    /**
     * Both folder names end in a slash because getAdSourceImagePath joins them by plain string
     * concatenation with no separator added.
     */
    public static final String AD_FOLDER = ".advertisement/";
    public static final String AD_FOLDER_IMG = ".img/";
    /**
     * Raising this number makes the next initAdSourceImages call copy the images again, because
     * the stored value is then lower; for example, a stored 4 against 5 triggers a copy, while a
     * stored 5 does not.
     */
    public static final int AD_SOURCE_VERSION = 5;

    /**
     * Asset names to copy, paired by index with DEFAULTADIMAGES_713_TARGET; the copy loop takes
     * its length from this array and indexes the target array with it, so the target array must be
     * at least as long.
     */
    private static final String[] DEFAULTADIMAGES_713_ORGIN = {"ad_df1_vivo.png", "ad_df2_vivo.png", "ad_df3_vivo.png"};
    private static final String[] DEFAULTADIMAGES_713_TARGET = {"ad_df1_close.png", "ad_df1_close.png", "ad_df1_close.png"};

    /**
     * 校验出章尾广告位集合
     */
    public static List<Integer> adPosNeedShowAd(IAdPosManager adPosManager, int chapterIndex, String bookId,
                                                int pageIndex, int pageCount, boolean chapterLastPage, boolean nextFlip,
                                                boolean tokenExpireTime, boolean RejectADSettingsClose, long readTime) {
        // Stays null when there is no manager, when needShowAd returns null, or when the reply has
        // no "param_ad_id" list, so callers must treat null as "no ad positions" apart from an
        // empty list.
        List<Integer> adId = null;
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putString("chapter_name", bookId);
            bundle.putInt("page_index", pageIndex);
            bundle.putInt("page_count", pageCount);
            bundle.putBoolean("is_chapter_last_page", chapterLastPage);
            bundle.putBoolean("is_next_flip", nextFlip);
            bundle.putBoolean("is_tokenExpireTime", tokenExpireTime);
            bundle.putBoolean("is_RejectADSettingsClose", RejectADSettingsClose);
            bundle.putLong("read_time", readTime);
            // needShowAd hands back its own Bundle, which replaces the request here; only the
            // reply is read after this point.
            bundle = adPosManager.needShowAd(bundle);
            if (bundle != null) {
                adId = bundle.getIntegerArrayList("param_ad_id");
            }
        }
        return adId;
    }

    /**
     * Sends the same reading-position keys as adPosNeedShowAd with the "notify_index" command, but
     * as a one-way notice: there is no callback and the reply is ignored.
     */
    public static void notifyChapIndex2Ad(IAdPosManager adPosManager, int chapterIndex, String bookId,
                                          int pageIndex, int pageCount, boolean chapterLastPage, boolean nextFlip,
                                          boolean tokenExpireTime, boolean RejectADSettingsClose, long readTime) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putString("chapter_name", bookId);
            bundle.putInt("page_index", pageIndex);
            bundle.putInt("page_count", pageCount);
            bundle.putBoolean("is_chapter_last_page", chapterLastPage);
            bundle.putBoolean("is_next_flip", nextFlip);
            bundle.putBoolean("is_tokenExpireTime", tokenExpireTime);
            bundle.putBoolean("is_RejectADSettingsClose", RejectADSettingsClose);
            bundle.putLong("read_time", readTime);
            bundle.putString("transact_command", "notify_index");
            adPosManager.transact(bundle, null);
        }
    }

    /**
     * IAdView form of the index notice; besides the chapter and reading flags it forwards the two
     * lists of ad positions to close, by code id and by block first id, under their own keys.
     */
    public static void notifyChapIndex2Ad(IAdView adView, int chapterIndex, boolean tokenExpireTime,
                                          boolean RejectADSettingsClose, boolean isCurBookDetail,
                                          ArrayList<String> closeAdPosCodeIds, ArrayList<String> closeAdPosBlockFirstIds,
                                          long readTime) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "notify_index");
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putBoolean("is_tokenExpireTime", tokenExpireTime);
            bundle.putBoolean("is_RejectADSettingsClose", RejectADSettingsClose);
            bundle.putBoolean("is_cur_book_detail", isCurBookDetail);
            bundle.putStringArrayList("param_close_ad_pos_by_code_id", closeAdPosCodeIds);
            bundle.putStringArrayList("param_close_ad_pos_by_block_first_id", closeAdPosBlockFirstIds);
            bundle.putLong("read_time", readTime);
            adView.transact(bundle, null);
        }
    }

    /**
     * Caller extras are merged after the command and "position_id" are written, so a caller key
     * with the same name replaces them; for example, a bundle carrying "position_id" = "B"
     * overrides tag "A". Returns false when the view or its reply is null, or when the reply lacks
     * "add_child_success".
     */
    public static boolean addChildAdView(IAdView adView, String tag, Bundle bundle) {
        if (adView != null) {
            Bundle b = new Bundle();
            b.putString("transact_command", "add_child");
            b.putString("position_id", tag);
            if (bundle != null) {
                b.putAll(bundle);
            }
            b = adView.transact(b, null);
            if (b != null) {
                return b.getBoolean("add_child_success");
            }
        }
        return false;
    }

    /**
     * Gets a fresh AdProxy from ProxyFactory for each call; the answer defaults to false when no
     * proxy exists, when the reply is null or when the key is missing.
     */
    public static boolean canShowStep2Dialog(int currentChapterIndex) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "can_show_step_2_dialog");
            bundle.putInt("unlock_chapter_current_chapter_index", currentChapterIndex);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("can_show_step_2_dialog", false);
            }
        }
        return false;
    }

    /**
     * 是否加载出章尾广告
     */
    public static boolean checkLoadChapterEndAd(IAdPosManager adPosManager, Bundle bundle, String bookId,
                                                int chapterIndex, int pageIndex, int pageCount,
                                                boolean isChapterLastPage, boolean nextFlip, boolean tokenExpireTime,
                                                String bookName, boolean isRejectADSettingsClose) {
        // A non-null caller Bundle is written into directly rather than copied, so after the call
        // it also holds the position keys and the "is_load_ad" command; pass null for a clean
        // Bundle.
        if (adPosManager != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putString("book_id", bookId);
            bundle.putInt("page_index", pageIndex);
            bundle.putInt("page_count", pageCount);
            bundle.putBoolean("is_chapter_last_page", isChapterLastPage);
            bundle.putBoolean("is_next_flip", nextFlip);
            bundle.putBoolean("is_tokenExpireTime", tokenExpireTime);
            bundle.putString("chapter_name", bookName);
            bundle.putBoolean("is_RejectADSettingsClose", isRejectADSettingsClose);
            bundle.putString("transact_command", "is_load_ad");
            // The reply replaces the local reference, so only "param_is_load_ad" from the reply
            // decides the result, defaulting to false.
            bundle = adPosManager.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("param_is_load_ad", false);
            }
        }
        return false;
    }

    /**
     * Shortcut that asks for the position manager with no list of ad positions to close.
     */
    public static IAdPosManager getAdPosManager(AdProxy adProxy, Activity context, String posId, Handler handler) {
        return getAdPosManager(adProxy, context, posId, handler, null);
    }

    /**
     * Shortcut that checks the position with closing by code id turned off.
     */
    public static boolean isSwitchAd(AdProxy adProxy, String posId) {
        return isSwitchAd(adProxy, posId, false);
    }

    /**
     * The outcome comes back only through the callback; nothing is returned, and nothing happens
     * when no proxy is available.
     */
    public static void showTtsBookRewardVideoDialog(Callback callback) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_show_tts_reward_dialog");
            proxy.transact(bundle, callback);
        }
    }

    /**
     * Forwards the click action string with the "click_ad" command; the reply is ignored.
     */
    public static void clickAd(IAdView adView, String action) {
        if (adView != null) {
            Bundle data = new Bundle();
            data.putString("param_action", action);
            data.putString("transact_command", "click_ad");
            adView.transact(data, null);
        }
    }

    /**
     * Same click notice as the two-argument form, plus the chapter and page where the click
     * happened.
     */
    public static void clickAd(IAdView adView, String action, int chapterIndex, int pageIndex) {
        if (adView != null) {
            Bundle data = new Bundle();
            data.putString("param_action", action);
            data.putString("transact_command", "click_ad");
            data.putInt("chapter_index", chapterIndex);
            data.putInt("page_index", pageIndex);
            adView.transact(data, null);
        }
    }

    public static boolean isLoadAdChapterStart(IAdView adView, int chapterIndex, float pageMinPercentInChapter,
                                               boolean hasPrevChapter, boolean isFlipPageOne, String bookId,
                                               boolean isOpenBook, boolean isFineBook, boolean tokenExpireTime, boolean isFreeBook) {
        // Asks a chapter-start ad view whether to load, fixing "param_position" to "READ_CPT_TOP";
        // note the Bundle names: isFlipPageOne goes under "isNavigationSuccess" and hasPrevChapter
        // under "hasPrevChap".
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "is_load_ad");
            bundle.putString("param_position", "READ_CPT_TOP");
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putBoolean("hasPrevChap", hasPrevChapter);
            bundle.putBoolean("isNavigationSuccess", isFlipPageOne);
            bundle.putFloat("pageMinPercentInChapter", pageMinPercentInChapter);
            bundle.putBoolean("is_open_book", isOpenBook);
            bundle.putString("book_id", bookId);
            bundle.putBoolean("is_finebook", isFineBook);
            bundle.putBoolean("is_tokenExpireTime", tokenExpireTime);
            bundle.putBoolean("is_freeBook", isFreeBook);
            bundle = adView.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("param_is_load_ad");
            }
        }

        return false;
    }

    /**
     * Fetches ad markup with "get_html" and wraps it for the native layout: the HTML is stored as
     * UTF-8 bytes with an empty htmlPath. Null or empty markup returns null at once; a null view
     * or reply also gives null.
     */
    public static JNIHtmlItem getAdInsertHtml(IAdView adView) {
        JNIHtmlItem insert = null;
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "get_html");
            bundle = adView.transact(bundle, null);
            if (bundle != null) {
                String html = bundle.getString("PARAM_HTML");
                if (TextUtils.isEmpty(html)) {
                    return null;
                }
                LOG.E("ad_html", html);
                try {
                    JNIHtmlItem item = new JNIHtmlItem();
                    item.htmlPath = "";
                    item.htmlData = html.getBytes("utf-8");
                    insert = item;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return insert;
    }

    /**
     * Paragraph form of getAdInsertHtml that also sends the chapter index and realIndex, the
     * latter under "page_index"; empty markup, a null view or a null reply all give null.
     */
    public static JNIHtmlItem getAdInsertHtmlParagraphs(IAdView adView, int index, int realIndex) {
        JNIHtmlItem insert = null;
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "get_html");
            bundle.putInt("chapter_index", index);
            bundle.putInt("page_index", realIndex);
            bundle = adView.transact(bundle, null);
            if (bundle != null) {
                String html = bundle.getString("PARAM_HTML");
                if (TextUtils.isEmpty(html)) {
                    return null;
                }
                LOG.E("ad_html", html);
                try {
                    JNIHtmlItem item = new JNIHtmlItem();
                    item.htmlPath = "";
                    item.htmlData = html.getBytes("utf-8");
                    insert = item;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return insert;
    }

    /**
     * Unlike most helpers this one uses AdProxy.isShowAd instead of transact, sending the position
     * plus the close-by-code-id flag; a null proxy counts as "do not show".
     */
    public static boolean isSwitchAd(AdProxy adProxy, String pos, boolean closeAdPosByCodeId) {
        boolean isSwitchAd = false;
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("param_position", pos);
            bundle.putBoolean("param_close_ad_pos_by_code_id", closeAdPosByCodeId);
            isSwitchAd = adProxy.isShowAd(bundle);
        }
        return isSwitchAd;
    }

    /**
     * The caller's adBundle is merged first and the fixed keys are written after it, so the
     * page-change values win over any same-named keys in adBundle, the reverse of the order in
     * addChildAdView.
     */
    public static void noticeAdPageChanged(IAdView adView, boolean isNext, int newChapterIndex, int newPageIndex,
                                           int oldChapterIndex, int oldPageIndex, boolean isChapterFinish, Bundle adBundle) {
        if (adView != null) {
            Bundle b = new Bundle();
            if (adBundle != null) {
                b.putAll(adBundle);
            }
            b.putString("transact_command", "notice_read_page_changed");
            b.putBoolean("is_next_flip", isNext);
            b.putInt("new_chapter_index", newChapterIndex);
            b.putInt("new_page_index", newPageIndex);
            b.putInt("old_chapter_index", oldChapterIndex);
            b.putInt("old_page_index", oldPageIndex);
            b.putBoolean("is_chapter_last_page", isChapterFinish);
            adView.transact(b, null);
        }
    }

    /**
     * Puts the position and book data on the view with setExtras before calling loadAd, so the
     * values are already on the view when loading starts; this form sends no transact command.
     */
    public static void loadAd(IAdView adView, int chapterIndex, int pageIndex, boolean isChapterLastPage,
                              boolean isNextFlip, String bookId, String bookName) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putInt("page_index", pageIndex);
            bundle.putBoolean("is_chapter_last_page", isChapterLastPage);
            bundle.putBoolean("is_next_flip", isNextFlip);
            bundle.putString("book_id", bookId);
            bundle.putString("book_name", bookName);
            adView.setExtras(bundle);
            adView.loadAd();
        }
    }

    /**
     * Transact-based load request carrying book state flags; isFinshBook is sent under
     * "is_finebook", and the reply is ignored.
     */
    public static void loadAd(IAdView adView, int chapterIndex, String bookId, boolean isFinshBook, boolean isRequestSuc, boolean isFreeBook, boolean isTimefreeBook, boolean isHasAsset) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "load_ad");
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putString("book_id", bookId);
            bundle.putBoolean("is_finebook", isFinshBook);

            bundle.putBoolean("is_request_success", isRequestSuc);
            bundle.putBoolean("is_free_book", isFreeBook);
            bundle.putBoolean("is_timefree_book", isTimefreeBook);
            bundle.putBoolean("is_has_asset", isHasAsset);
            adView.transact(bundle, null);
        }
    }

    /**
     * Answer comes from "param_return_boolean" in the reply and defaults to false when there is no
     * proxy, no reply or no key.
     */
    public static boolean shouldShowADInFee(String bookId, int chapIndex, boolean is_RejectADSettingsClose) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "shouldShowAD_InFee");
            bundle.putString("book_id", bookId);
            bundle.putInt("chapter_index", chapIndex);
            bundle.putBoolean("is_RejectADSettingsClose", is_RejectADSettingsClose);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("param_return_boolean");
            }
        }
        return false;
    }


    /**
     * Lifecycle notice for the RalvoLia fragment resuming; it carries only the command.
     */
    public static void onRalvoLiaFragmentOnResume() {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "command_book_browser_fragment_on_resume");
            proxy.transact(bundle, null);
        }
    }

    /**
     * Bare "load_ad" request whose outcome is reported only through the callback.
     */
    public static void loadAd(IAdView adView, Callback callback) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "load_ad");
            adView.transact(bundle, callback);
        }
    }

    public static void loadChapterStartAd(IAdView adView, String bookId, String bookName, String chapterName, boolean isFreeBook) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("book_id", bookId);
            bundle.putString("book_name", bookName);
            bundle.putString("chapter_name", chapterName);
            bundle.putBoolean("is_freeBook", isFreeBook);
            adView.setExtras(bundle);
            adView.loadAd();
        }
    }

    /**
     * Reports whether the chapter-end ad was shown for the given chapter, using the
     * "chap_end_isshown" command.
     */
    public static void isChapterEndShown(IAdView adView, boolean isChapterEndShown, int chapterIndex) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putBoolean("param_chap_end_isshown", isChapterEndShown);
            bundle.putBoolean("param_chap_end_isshown", isChapterEndShown);
            bundle.putString("transact_command", "chap_end_isshown");
            adView.transact(bundle, null);
        }
    }

    /**
     * Sends the same command and keys as isChapterEndShown; the name does not change what is sent.
     */
    public static void isLoad(IAdView adView, boolean isChapterEndShown, int chapterIndex) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putBoolean("param_chap_end_isshown", isChapterEndShown);
            bundle.putString("transact_command", "chap_end_isshown");
            adView.transact(bundle, null);
        }
    }

    /**
     * Asks the page ad view to close its ad with "close_ad"; a null view is ignored.
     */
    public static void tryToClosePageAD(IAdView pages) {
        if (pages != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "close_ad");
            pages.transact(bundle, null);
        }
    }

    public static Bundle needShowChapterEndAd(IAdPosManager adPosManager, int bookId, int chapterIndex, int currentChapterIndex,
                                              float pageMinPercentInChapter, boolean isFineBook, boolean tokenExpireTime, boolean is_RejectADSettingsClose) {
        // The int book id is turned into a String, for example 1024 becomes "1024", because this
        // request reads "book_id" as a String. The raw reply from needShowAd is returned, and it
        // may be null.
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putInt("current_chapter_index", currentChapterIndex);
            bundle.putFloat("pageMinPercentInChapter", pageMinPercentInChapter);
            bundle.putString("book_id", String.valueOf(bookId));
            bundle.putBoolean("is_tokenExpireTime", tokenExpireTime);
            bundle.putBoolean("is_RejectADSettingsClose", is_RejectADSettingsClose);
            bundle.putBoolean("is_finebook", isFineBook);
            return adPosManager.needShowAd(bundle);
        }
        return null;
    }

    /**
     * Sends the same "close_ad" command as tryToClosePageAD, here for the chapter-start view.
     */
    public static void tryToCloseChapterStartAD(IAdView pages) {
        if (pages != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "close_ad");
            pages.transact(bundle, null);
        }
    }

    /**
     * Attaches book data to the position manager through setExtras instead of transact; no reply
     * is read.
     */
    public static void setExtras(IAdPosManager adPosManager, String bookId, String bookName, boolean isFineBook, boolean isChapterLastPage) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("book_id", bookId);
            bundle.putString("book_name", bookName);
            bundle.putBoolean("is_finebook", isFineBook);
            bundle.putBoolean("is_chapter_last_page", isChapterLastPage);
            adPosManager.setExtras(bundle);
        }
    }

    /**
     * Returns "" only when there is no proxy or no reply; a reply without "get_ad_source" yields
     * null from getString, so callers can see "", null or a value.
     */
    public static String getAdSource(String posId) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "get_ad_source");
            bundle.putString("position_id", posId);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getString("get_ad_source");
            }
        }
        return "";
    }

    /**
     * Same pattern as getAdSource, with the same three results: "" when there is no proxy or
     * reply, null when the key is missing, otherwise the value.
     */
    public static String getAdId(String posId) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "get_ad_id");
            bundle.putString("position_id", posId);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getString("get_ad_id");
            }
        }
        return "";
    }

    // 是否展示广告
    public static boolean isShowAd(String tag) {
        // Any exception from getting the proxy or asking it is logged under the "splash" tag and
        // treated as "do not show".
        try {
            AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
            if (adProxy == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("param_position", tag);
            return adProxy.isShowAd(bundle);
        } catch (Exception e) {
            LOG.E("splash", "exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Uses the proxy the caller passes in instead of getting a new one; a null proxy returns false
     * before the try block, and exceptions inside are logged and give false.
     */
    public static boolean isShowAd(AdProxy adProxy, String tag) {
        if (adProxy == null) {
            return false;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("param_position", tag);
            return adProxy.isShowAd(bundle);
        } catch (Exception e) {
            LOG.E("splash", "exception: " + e.getMessage());
            return false;
        }
    }

    // 是否展示广告
    public static boolean isSwitchAd(AdProxy adProxy, String pos, boolean isFreeBook, boolean isTimefreeBook, boolean isRequestSuc, boolean isHasAsset, boolean isExistInAdRange) {
        // Book-state form of the switch check; every flag goes into the request, and a null proxy
        // counts as "do not show".
        boolean isSwitchAd = false;
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("param_position", pos);
            bundle.putBoolean("is_exist_in_ad_range", isExistInAdRange);
            bundle.putBoolean("is_free_book", isFreeBook);
            bundle.putBoolean("is_timefree_book", isTimefreeBook);
            bundle.putBoolean("is_request_success", isRequestSuc);
            bundle.putBoolean("is_has_asset", isHasAsset);
            isSwitchAd = adProxy.isShowAd(bundle);
        }
        return isSwitchAd;
    }

    public static IAdPosManager getAdPosManager(AdProxy adProxy, Activity context, String posId, Handler handler, ArrayList<String> closeAdPosCodeIds) {
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            // A null list is stored as is, so the receiver sees the key with no list.
            bundle.putStringArrayList("param_close_ad_pos_by_code_id", closeAdPosCodeIds);
            return adProxy.getAdPosManager(context, posId, bundle, handler);
        }
        return null;
    }

    /**
     * The book detail payload is added only when it is non-empty, so null and "" both leave the
     * key out of the request.
     */
    public static IAdPosManager getBookDetailPosManager(AdProxy adProxy, Activity context, String posId, Handler handler, String bookDetailData) {
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(bookDetailData)) {
                bundle.putString("book_detail_data", bookDetailData);
            }
            return adProxy.getAdPosManager(context, posId, bundle, handler);
        }
        return null;
    }

    public static View getAdView(IAdPosManager adPosManager, Activity context, int adId, Bundle param) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            // The caller's params are merged first and "param_ad_id" is written after, so adId
            // always wins; for example, param holding 3 and adId 7 sends 7.
            if (param != null) {
                bundle.putAll(param);
            }
            bundle.putInt("param_ad_id", adId);
            return adPosManager.getAdView(context, bundle);
        }
        return null;
    }

    /**
     * Returns the manager's cached drawing for the given ad id, or null when there is no manager.
     */
    public static VideoDrawingCacheEntity getAdVideoDrawingCache(IAdPosManager adPosManager, Activity context, int adId) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("param_ad_id", adId);
            return adPosManager.getAdVideoDrawingCache(context, bundle);
        }
        return null;
    }

    /**
     * A null manager counts as "not a video ad".
     */
    public static boolean isVideoAd(IAdPosManager adPosManager, Activity context, int adId) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("param_ad_id", adId);
            return adPosManager.isVideoAd(context, bundle);
        }
        return false;
    }

    /**
     * Tells the position manager a page turn happened with "command_turn_page"; no other data is
     * sent.
     */
    public static void onNavigationSuc(IAdPosManager adPosManager) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "command_turn_page");
            adPosManager.transact(bundle, null);
        }
    }


    // 主题改变
    public static void onThemeChangeAd(IAdPosManager adPosManager, int fontColor, boolean enableNight) {
        // Sends the reading font color and night flag so the managed ads can match the current
        // theme.
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "on_theme_change");
            bundle.putInt("fontColor", fontColor);
            bundle.putBoolean("enableNight", enableNight);
            adPosManager.transact(bundle, null);
        }
    }

    /**
     * IAdView form of the theme notice, with the same keys as the position-manager form.
     */
    public static void onThemeChangeAd(IAdView adView, int fontColor, boolean enableNight) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "on_theme_change");
            bundle.putInt("fontColor", fontColor);
            bundle.putBoolean("enableNight", enableNight);
            adView.transact(bundle, null);
        }
    }

    /**
     * The chapter index is sent under the "param_ad_id" key, which the receiver of "on_pause"
     * reads.
     */
    public static void notifyAdPause(IAdPosManager adPosManager, int chapterIndex) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "on_pause");
            bundle.putInt("param_ad_id", chapterIndex);
            adPosManager.transact(bundle, null);
        }
    }

    /**
     * Resume notice; as with pause, the chapter index goes under "param_ad_id", and the outcome
     * comes back through the callback.
     */
    public static void notifyAdResume(IAdPosManager adPosManager, int chapterIndex, Callback callback) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "on_resume");
            bundle.putInt("param_ad_id", chapterIndex);
            adPosManager.transact(bundle, callback);
        }
    }

    /**
     * Sends the next chapter's name with "notify_index", with the chapter index under
     * "param_ad_id".
     */
    public static void notifyNextChapName2Ad(IAdPosManager adPosManager, int chapterIndex, String nextChapterName) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "notify_index");
            bundle.putInt("param_ad_id", chapterIndex);
            bundle.putString("chapter_name", nextChapterName);
            adPosManager.transact(bundle, null);
        }
    }

    // 获取页面点击的随机值
    public static float getPageClickRandom(AdProxy adProxy) {
        // Returns 0 when there is no proxy or no reply, and getFloat also gives 0 when the reply
        // lacks "param_click_random".
        if (adProxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "command_get_click_random");
            bundle = adProxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getFloat("param_click_random");
            }
        }
        return 0;
    }

    /**
     * Returns a boxed Boolean with three states: true, false, or null when no proxy exists or the
     * reply is null. Callers must check for null before unboxing.
     */
    public static Boolean isFreeBook(String bookId) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "isFreeBook");
            bundle.putString("book_id", bookId);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("param_return_boolean");
            }
        }
        return null;
    }

    /**
     * Hands back the proxy's reply unchanged, so the result is null both when there is no proxy
     * and when the proxy returns nothing.
     */
    public static Bundle getCurrentUnlockChapterTaskData() {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "get_doing_unlock_chapter_task_data");
            bundle = proxy.transact(bundle, null);
            return bundle;
        }
        return null;
    }

    /**
     * Tells the view that reading settings changed; the view gets only the command.
     */
    public static void noticeAdReadConfigChanged(IAdView adView) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "read_config_changed");
            adView.transact(bundle, null);
        }
    }

    /**
     * Defaults to false when there is no proxy, no reply, or no "has_doing_unlock_chapter_task"
     * key.
     */
    public static boolean hasDoingUnlockChapterTask() {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "has_doing_unlock_chapter_task");
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("has_doing_unlock_chapter_task", false);
            }
        }
        return false;
    }

    /**
     * Here "book_id" is sent as an int. The markup is returned as given, with no empty check, and
     * is null when there is no proxy or reply.
     */
    public static String getChapEndCoinRewardVideoHtml(AdProxy proxy, int bookId, String bookName, int chapterIndex, boolean isLocalBook, boolean isFineBook, boolean isCoinChaptEndVideoSwitchOn) {
        String html = null;
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "chap_end_coin_reward_get_html");
            bundle.putInt("book_id", bookId);
            bundle.putString("book_name", bookName);
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putBoolean("is_local_book", isLocalBook);
            bundle.putBoolean("is_finebook", isFineBook);
            bundle.putBoolean("chap_end_video_switch", isCoinChaptEndVideoSwitchOn);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                html = bundle.getString("PARAM_HTML");
            }
        }
        return html;
    }

    /**
     * Same request pattern as isFeeBookAndFreeChapter: the proxy's "param_return_boolean" answer,
     * false when there is no proxy or reply.
     */
    public static boolean isFreeChannelBook(String bookId) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "isFreeChannelBook");
            bundle.putString("book_id", bookId);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("param_return_boolean");
            }
        }
        return false;
    }

    /**
     * Sends the book and chapter and returns "param_return_boolean", defaulting to false.
     */
    public static boolean isFeeBookAndFreeChapter(String bookId, int chapterIndex) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "isFeeBookAndFreeChapter");
            bundle.putString("book_id", bookId);
            bundle.putInt("chapter_index", chapterIndex);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("param_return_boolean");
            }
        }
        return false;
    }

    /**
     * Sends the book and chapter with "hasGet_BookStatus"; a missing proxy or reply gives false.
     */
    public static boolean hasGetBookStatus(String bookId, int chapterIndex) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "hasGet_BookStatus");
            bundle.putString("book_id", bookId);
            bundle.putInt("chapter_index", chapterIndex);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("param_return_boolean");
            }
        }
        return false;
    }

    /**
     * Sends the book and chapter with "isChapterShowADByDrm"; a missing proxy or reply gives
     * false.
     */
    public static boolean isChapterShowADByDrm(String bookId, int chapterIndex) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "isChapterShowADByDrm");
            bundle.putString("book_id", bookId);
            bundle.putInt("chapter_index", chapterIndex);
            bundle = proxy.transact(bundle, null);
            if (bundle != null) {
                return bundle.getBoolean("param_return_boolean");
            }
        }
        return false;
    }

    /**
     * Notifies the ad module that a book was opened; results come only through the callback.
     */
    public static void openBook(String bookId, boolean isFineBook, Callback callback) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "open_book");
            bundle.putString("book_id", bookId);
            bundle.putBoolean("is_finebook", isFineBook);
            proxy.transact(bundle, callback);
        }
    }

    /**
     * Sends the reading context for the TTS reward check; isFinshBook goes under "is_finebook",
     * and the decision comes back through the callback.
     */
    public static void judgeTtsRewardShow(String bookId, boolean isFinshBook, int index, boolean tokenExpireTime,
                                          boolean RejectADSettingsClose, Callback callback) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_tts_reward_show");
            bundle.putString("book_id", bookId);
            bundle.putBoolean("is_finebook", isFinshBook);
            bundle.putInt("chapter_index", index);
            bundle.putBoolean("is_tokenExpireTime", tokenExpireTime);
            bundle.putBoolean("is_RejectADSettingsClose", RejectADSettingsClose);
            proxy.transact(bundle, callback);
        }
    }

    /**
     * Lifecycle notice for the RalvoLia fragment stopping; it pairs with
     * onRalvoLiaFragmentOnResume.
     */
    public static void onRalvoLiaFragmentOnStop() {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "command_book_browser_fragment_on_stop");
            proxy.transact(bundle, null);
        }
    }

    public static void setForceTransferEvent(IAdView adView, boolean isTransfer) {
        // The flag is logged before the null check, so it is logged even when there is no view to
        // receive it.
        LOG.D("READ_PAGES", "是否高亮显示" + isTransfer);
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "set_force_transfer_event");
            bundle.putBoolean("param_transfer_event", isTransfer);
            adView.transact(bundle, null);
        }
    }

    /**
     * Passes the current TTS playing state to the view.
     */
    public static void setTTsIsPlay(IAdView adView, boolean isPlaying) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "tts_isplay");
            bundle.putBoolean("tts_isplay_status", isPlaying);
            adView.transact(bundle, null);
        }
    }

    public static void setDrmFreeTypeInfo(int bookId, int chapterIndex, String freeType) {
        try {
            // Gets the proxy with ProxyFactory.getProxy instead of createProxy; any exception in
            // getting or calling it is caught and only its message is logged.
            AdProxy proxy = ProxyFactory.getProxy(AdProxy.class);
            if (proxy != null) {
                Bundle bundle = new Bundle();
                bundle.putString("transact_command", "COMMAND_set_drm_freetype_info");
                bundle.putString("book_id", String.valueOf(bookId));
                bundle.putInt("chapter_index", chapterIndex);
                bundle.putString("free_type", freeType);
                proxy.transact(bundle, null);
            }
        } catch (Exception e) {
            LOG.E("setDrmFreeTypeInfo", e.getMessage());
        }
    }

    public static void onRalvoLiaDestroy(int bookId) {
        try {
            // Any Throwable, errors included, is caught and dropped without logging, so this
            // destroy notice never throws to its caller.
            AdProxy proxy = ProxyFactory.getProxy(AdProxy.class);
            if (proxy != null) {
                Bundle bundle = new Bundle();
                bundle.putString("transact_command", "book_browser_destroy");
                bundle.putString("book_id", String.valueOf(bookId));
                proxy.transact(bundle, null);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Tells the view that reading pages were reset; only the command is sent.
     */
    public static void noticeAdPageReset(IAdView adView) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "notice_read_page_reset");
            adView.transact(bundle, null);
        }
    }

    public static void showUnlockChapterDialogView(String bookId, String chapterIndex, String price, int percent) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "show_unlock_chapter_dialog");
            bundle.putString("book_id", bookId);
            bundle.putString("chapter_index", chapterIndex);
            // A null or empty price is sent as "0"; the chapter index travels as a String and
            // percent goes under "chapter_num".
            bundle.putString("chapter_price", TextUtils.isEmpty(price) ? "0" : price);
            bundle.putInt("chapter_num", percent);
            proxy.transact(bundle, null);
        }
    }

    /**
     * Returns the proxy's reply as is, which may be null; null also means no proxy.
     */
    public static Bundle getUnlockChapterAdConfig() {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "get_unlock_chapter_ad_data");
            bundle = proxy.transact(bundle, null);
            return bundle;
        }
        return null;
    }

    public static void updateAdSchedule() {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            // Loads the ad strategy for every position, "POS_ALL", keyed to the current account's
            // user name.
            proxy.loadAdStrategy("POS_ALL", Account.getInstance().getUserName());
        }
    }

    /**
     * Hands the current book and chapter to the ad module with "COMMAND_set_book_info".
     */
    public static void setBookInfo(String bookId, String bookName, int chapterIndex) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_set_book_info");
            bundle.putString("book_id", bookId);
            bundle.putString("book_name", bookName);
            bundle.putInt("chapter_index", chapterIndex);
            proxy.transact(bundle, null);
        }
    }

    /**
     * Index notice for the page ad view, with "param_position" set to "PAGES".
     */
    public static void notifyCurrentIndex(IAdView adView, int chapterIndex, int pageIndex, boolean isChapterLastPage, boolean isNextFlip, String bookId) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "notify_index");
            bundle.putString("param_position", "PAGES");
            bundle.putInt("chapter_index", chapterIndex);
            bundle.putInt("page_index", pageIndex);
            bundle.putBoolean("is_chapter_last_page", isChapterLastPage);
            bundle.putBoolean("is_next_flip", isNextFlip);
            bundle.putString("book_id", bookId);
            adView.transact(bundle, null);
        }
    }

    /**
     * Puts book data on the view with setExtras; nothing is loaded here, unlike the loadAd forms.
     */
    public static void setExtras(IAdView adView, String bookId, String bookName, boolean isFineBook) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("book_id", bookId);
            bundle.putString("book_name", bookName);
            bundle.putBoolean("is_finebook", isFineBook);
            adView.setExtras(bundle);
        }
    }

    public static boolean isShowReadPageAd(IAdView adView, Bundle data) {
        if (adView == null) {
            return false;
        }
        // The caller's Bundle is copied before the command is added, so the caller's object is not
        // changed, unlike checkLoadChapterEndAd, which writes into the Bundle it gets.
        if (data == null) {
            data = new Bundle();
        } else {
            data = new Bundle(data);
        }
        data.putString("transact_command", "is_show_ad");
        data = adView.transact(data, null);
        // Missing view, null reply or a missing key all give false.
        return data != null ? data.getBoolean("param_is_show_ad") : false;
    }

    /**
     * Starts loading with whatever extras the view already holds.
     */
    public static void loadReadPageAd(IAdView adView) {
        if (adView != null) {
            adView.loadAd();
        }
    }

    /**
     * Copies the caller's data before adding "show_ad", the same way isShowReadPageAd does; the
     * reply is ignored.
     */
    public static void showReadPageAd(IAdView adView, Bundle data) {
        if (adView != null) {
            if (data == null) {
                data = new Bundle();
            } else {
                data = new Bundle(data);
            }
            data.putString("transact_command", "show_ad");
            adView.transact(data, null);
        }
    }

    /**
     * Copies the caller's data before adding "is_load_ad"; a null view, null reply or missing key
     * all give false.
     */
    public static boolean isLoadReadPageAd(IAdView adView, Bundle data) {
        if (adView != null) {
            if (data == null) {
                data = new Bundle();
            } else {
                data = new Bundle(data);
            }
            data.putString("transact_command", "is_load_ad");
            data = adView.transact(data, null);
            if (data != null) {
                return data.getBoolean("param_is_load_ad");
            }
        }
        return false;
    }

    /**
     * String form of getAdInsertHtml for a given chapter; empty markup becomes null.
     */
    public static String getAdFooterHtml(IAdView adView, int chapterIndex) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "get_html");
            bundle.putInt("chapter_index", chapterIndex);
            bundle = adView.transact(bundle, null);
            if (bundle != null) {
                String html = bundle.getString("PARAM_HTML");
                if (TextUtils.isEmpty(html)) {
                    return null;
                }
                LOG.E("ad_html", html);
                return html;
            }
        }
        return null;
    }

    /**
     * Sends the ad's rect and reads the close-button rect back from the same "ad_rect" key of the
     * reply; returns null when there is no view or reply, or when the reply lacks the key.
     */
    public static RectF getCloseADRect(IAdView adView, RectF adRect) {
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "get_close_ad_rect");
            bundle.putParcelable("ad_rect", adRect);
            bundle = adView.transact(bundle, null);
            if (bundle != null) {
                RectF closeRect = (RectF) bundle.getParcelable("ad_rect");
                LOG.D("closeRect", closeRect != null ? closeRect.toShortString() : "null");
                return closeRect;
            }
        }
        return null;
    }

    /**
     * Dismissal goes through onAdDismiss with the activity, rather than a transact command.
     */
    public static void notifyAdDestroy(IAdPosManager adPosManager, Activity context, int adId) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("param_ad_id", adId);
            adPosManager.onAdDismiss(context, bundle);
        }
    }

    /**
     * Hide goes through transact with "on_hide" and the ad id.
     */
    public static void notifyAdHide(IAdPosManager adPosManager, Activity context, int adId) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "on_hide");
            bundle.putInt("param_ad_id", adId);
            adPosManager.transact(bundle, null);
        }
    }

    /**
     * Show goes through onAdShow with the activity and the ad id.
     */
    public static void notifyAdShow(IAdPosManager adPosManager, Activity context, int adId) {
        if (adPosManager != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("param_ad_id", adId);
            adPosManager.onAdShow(context, bundle);
        }
    }

    public static boolean isScreenPortrait() {
        // Only direction value 0 counts as portrait; any other value returns false.
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0;
    }

    public static Bundle getReadPageAdBundle(boolean isShowGuideUi, String bookId, String bookName, int chapterIndex, String chapterName, float pageMinPercentInChapter, boolean hasPrevChapter, boolean isAutoScrolling, boolean enableVolumeKey, boolean isLastPageInChapter, int bookEffectMode, boolean isFinshBook, int duration, boolean isPlayingTTs, boolean isOpenBook, boolean isVlayout, boolean isLocalBook, boolean is_tokenExpireTime, boolean is_RejectADSettingsClose, boolean isAddShelf, boolean hasDetailPage) {
        // Builds the read-page ad request without sending it. Every argument is copied under its
        // key, and "full_screen_next_page" is read from the reading config when the method is
        // called, so a later config change does not show up in a Bundle already built.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_guide_ui", isShowGuideUi);
        bundle.putString("book_id", bookId);
        bundle.putString("book_name", bookName);
        bundle.putInt("chapter_index", chapterIndex);
        bundle.putString("chapter_name", chapterName);
        bundle.putFloat("pageMinPercentInChapter", pageMinPercentInChapter);
        bundle.putBoolean("hasPrevChapter", hasPrevChapter);
        bundle.putBoolean("is_auto_scrolling", isAutoScrolling);
        bundle.putBoolean("param_enable_volume_key", enableVolumeKey);
        bundle.putBoolean("param_is_last_page_in_chapter_key", isLastPageInChapter);
        bundle.putInt("book_effect_mode", bookEffectMode);
        bundle.putBoolean("is_finebook", isFinshBook);
        bundle.putInt("screen_duration", duration);
        bundle.putBoolean("is_playing_tts", isPlayingTTs);
        bundle.putBoolean("is_open_book", isOpenBook);
        bundle.putBoolean("is_local_book", isLocalBook);
        bundle.putBoolean("is_vlayout", isVlayout);
        bundle.putBoolean("is_tokenExpireTime", is_tokenExpireTime);
        bundle.putBoolean("full_screen_next_page", ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage);
        bundle.putBoolean("is_RejectADSettingsClose", is_RejectADSettingsClose);
        bundle.putBoolean("is_add_shelf", isAddShelf);
        bundle.putBoolean("has_detail_page", hasDetailPage);
        return bundle;
    }

    public static Bundle getReadPrefaceAdBundle(int chapterIndex, boolean is_tokenExpireTime, boolean is_RejectADSettingsClose, boolean isAddShelf, boolean hasDetailPage) {
        // Smaller preface form of getReadPageAdBundle, carrying the chapter and the account and
        // shelf flags.
        Bundle bundle = new Bundle();
        bundle.putInt("chapter_index", chapterIndex);
        bundle.putBoolean("is_tokenExpireTime", is_tokenExpireTime);
        bundle.putBoolean("is_RejectADSettingsClose", is_RejectADSettingsClose);
        bundle.putBoolean("is_add_shelf", isAddShelf);
        bundle.putBoolean("has_detail_page", hasDetailPage);
        return bundle;
    }

    public static boolean initAdSourceImage(String orgin, String target) {
        boolean result = true;
        // Target file path is the ad image folder plus the target name; the source is read from
        // the app assets under the orgin name.
        String path = getAdSourceImagePath() + target;
        InputStream inputStream = null;
        try {
            inputStream = PluginRely.getAppContext().getAssets().open(orgin);
            // FILE.copy signals success with 0; any other value makes this copy count as failed.
            if (FILE.copy(inputStream, path) != 0) {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Runs on success and on failure, including when open threw and inputStream is still
            // null.
            FILE.close(inputStream);
        }
        return result;
    }

    public static void initAdSourceImages() {
        boolean result = false;
        // The stored version defaults to 0, so a first run copies the images; later runs skip the
        // copy until AD_SOURCE_VERSION is raised.
        if (AD_SOURCE_VERSION > SPHelperTemp.getInstance().getInt(KEY_AD_SOURCE_VERSION, 0)) {
            int size = DEFAULTADIMAGES_713_ORGIN.length;
            for (int i = 0; i < size; i++) {
                result = initAdSourceImage(DEFAULTADIMAGES_713_ORGIN[i], DEFAULTADIMAGES_713_TARGET[i]);
                // Stops at the first failed copy, leaving any later images uncopied.
                if (!result) {
                    break;
                }
            }
            // The version is saved only when every copy succeeded, so a partial failure is retried
            // on the next call.
            if (result) {
                SPHelperTemp.getInstance().setInt(KEY_AD_SOURCE_VERSION, AD_SOURCE_VERSION);
            }
        }
    }

    /**
     * Asks the ad module to set up its default ad images with "init_ad_imgs".
     */
    public static void initDefaultADView(AdProxy proxy) {
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "init_ad_imgs");
            proxy.transact(bundle, null);
        }
    }

    /**
     * Fee form of the default ad setup, passing the request-success and free-book flags.
     */
    public static void initDefaultADViewFee(AdProxy proxy, boolean isSucRequest, boolean isFreeBook, boolean isTimeFreeBook) {
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "init_ad_fee");
            bundle.putBoolean("is_request_success", isSucRequest);
            bundle.putBoolean("is_free_book", isFreeBook);
            bundle.putBoolean("is_timefree_book", isTimeFreeBook);
            proxy.transact(bundle, null);
        }
    }

    public static String getAdSourceImagePath() {
        // For example, a work dir of "/w/" gives "/w/.advertisement/.img/"; this assumes the work
        // dir ends with a separator.
        return PluginRely.getWorkDir() + AD_FOLDER + AD_FOLDER_IMG;
    }

    /**
     * Passes a fixed base URL through NetProxy.appendURLParamNoSign, then returns the value of one
     * query parameter from the result; getQueryParameter returns null when the key is absent.
     * Unlike the other helpers, this one does not check the proxy for null.
     */
    public static String getUrlParams(String keyValue) {
        NetProxy netProxy = ProxyFactory.createProxy(NetProxy.class);
        String url = netProxy.appendURLParamNoSign("https://ah2.reader.example");
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(keyValue);
    }
}
