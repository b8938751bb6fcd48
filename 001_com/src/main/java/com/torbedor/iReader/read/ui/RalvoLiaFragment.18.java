package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaAudioLayout;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.List;

import app.magazine.PageAdListener;
import app.magazine.ReaderLinkHandler;
import app.book.BaseBook;
import app.book.ChapterFooterBase;
import app.tts.TtsController;
import app.read.stats.ReadDurationTracker;
import app.bookshelf.data.ServerConfigPrefs;
import app.stat.EventTracker;
import app.navigation.PageRouter;
import app.download.DownloadCommandHandler;
import ad.schedule.AdScheduleManager;
import mitania.AdDisplayGate;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public static boolean sBrowserActive;
    public boolean isPaused;
    public IAdPosManager adPosManager3;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public boolean batchOrderPending;
    public boolean isChapterLoaded;
    public TtsController ttsController;
    public ChapterRecCard chapRecManager;
    public ReaderLinkHandler adActionHandler;
    public View.OnKeyListener keyListener;
    public ChapSerialBookHelper serialBookManager;
    public boolean autoShowDone;
    public String bookPath2;
    public boolean chapterLoading;
    public boolean chapterLoaded;
    public boolean isAutoScrolling;
    public boolean fontChanged;
    public int bookEffectIndex;
    public float brightness;
    public boolean isPlaying;
    public ArrayList<String> chapterNames;
    public Rect visibleRect;
    public ArrayList<String> highlightTextList;
    public BookHighLight highLight;
    public long startTime;
    public BaseBook bookController;
    public String bookName;
    public String adId;
    public String bookPath;
    public ReadDurationTracker bookShelfSync;
    public boolean isSpeaking;
    public long lastAdTime;
    public boolean isAudioVisible;
    public boolean isDetailPageShown;
    public boolean isBrightnessAuto;
    public RalvoLiaAudioLayout audioLayout;
    public IAdView adView;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public boolean isRefreshAdLocked = false;
    public MotionEvent lastMotionEvent = null;
    public int readMode = 1;

    public final void handleJniMessage(JNIMessageStrs jniMessageStrs) {
        if (this.adActionHandler == null || this.bookController == null || this.bookController.getBookItem() == null) {
            return;
        }
        if (!TextUtils.isEmpty(jniMessageStrs.str1)) {
            int chapIndexCur = this.bookController.getChapIndexCur();

            if ("fee_reload".equals(jniMessageStrs.str1)) {
                this.mPresenter.onFeeChapterRetry(String.valueOf(this.bookController.getBookItem().mBookID), chapIndexCur);
                return;
            }
            // The presenter gets a 1-based chapter number, cur + 1. If it consumes the URL, none
            // of the keyword branches below run.
            if (this.mPresenter.handleFeeUrl(jniMessageStrs.str1, chapIndexCur + 1)) {
                return;
            }
            if ("chapter_order".equals(jniMessageStrs.str1)) {
                loadPurchasedChapter(this.bookController.getBookItem().mBookID, chapIndexCur);
                ArrayMap arrayMap = new ArrayMap();
                arrayMap.put("page_type", "reading");
                arrayMap.put("page_name", String.valueOf(this.bookController.getBookItem().mName));
                arrayMap.put("page_key", String.valueOf(this.bookController.getBookItem().mBookID));
                arrayMap.put("cli_res_type", "buy_chapter");
                arrayMap.put("cli_res_name", "购买本章");
                arrayMap.put("block_type", "inset_page");
                arrayMap.put("block_name", "章节插页");
                BEvent.clickEvent(arrayMap, true, null);
                return;
            }
            if ("batch_order".equals(jniMessageStrs.str1)) {
                // The batch purchase entry first scrolls to offset 0, then clears the pending
                // flag.
                scrollToChapter(0);
                this.batchOrderPending = false;
                ArrayMap arrayMap2 = new ArrayMap();
                arrayMap2.put("page_type", "reading");
                arrayMap2.put("page_name", String.valueOf(this.bookController.getBookItem().mName));
                arrayMap2.put("page_key", String.valueOf(this.bookController.getBookItem().mBookID));
                arrayMap2.put("cli_res_type", "buy_batch");
                arrayMap2.put("cli_res_name", "批量购买");
                arrayMap2.put("block_type", "inset_page");
                arrayMap2.put("block_name", "章节插页");
                BEvent.clickEvent(arrayMap2, true, null);
                return;
            }
            if ("ad_button_href".equals(jniMessageStrs.str1)) {
                ReadOrder readOrder = null;
                if (RalvoLiaPresenter.READ_ORDER_CACHE != null && RalvoLiaPresenter.READ_ORDER_CACHE.size() > 0) {
                    // The cache key is the book id concatenated with the 1-based chapter number,
                    // with no separator. For example, book 123 at chapter index 4 gives the key
                    // "1235".
                    readOrder = RalvoLiaPresenter.READ_ORDER_CACHE.get(this.bookController.getBookItem().mBookID + "" + (chapIndexCur + 1));
                }
                if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mAdInfo != null && !TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mUrl)) {
                    Online.startURL(readOrder.mFeePreInfo.mAdInfo.mUrl, "");
                    return;
                }
                return;
            }
            if ("chap_footer_video://".endsWith(jniMessageStrs.str1)) {
                Callback cVar = new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... objArr) {
                        if (RalvoLiaFragment.this.isFinishing() || RalvoLiaFragment.this.getActivity() == null || RalvoLiaFragment.this.bookController == null || bundle == null) {
                            return;
                        }
                        boolean z = bundle.getBoolean("reward_video_success", false);
                        // The delayed reset only happens when the video reported success. The
                        // progress save and patch reload below run on every non-null reply.
                        if (z && RalvoLiaFragment.getContentView(RalvoLiaFragment.this) != null) {
                            RalvoLiaFragment.getContentView(RalvoLiaFragment.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Setting the value to Integer.MIN_VALUE presumably forces the
                                    // next footer patch check to treat every chapter as new. This
                                    // runs one second after the reward reply, so it can land after
                                    // the reload posted below.
                                    if (RalvoLiaFragment.this.bookController instanceof ChapterFooterBase) {
                                        ((ChapterFooterBase) RalvoLiaFragment.this.bookController).lastPatchChapter = Integer.MIN_VALUE;
                                    }
                                }
                            }, 1000);
                        }
                        RalvoLiaFragment ralvoLiaFragment = RalvoLiaFragment.this;
                        ralvoLiaFragment.setCurrentProgress(ralvoLiaFragment.bookController.getChapIndexCur());
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Reloading the patch and requesting layout happen on the main
                                // thread. Any exception is swallowed so that a torn-down layout
                                // cannot crash the reply path.
                                if (RalvoLiaFragment.this.getActivity() != null) {
                                    try {
                                        RalvoLiaFragment.this.layoutCore.reloadChapterPatchItem(false);
                                        RalvoLiaFragment.this.requestBookViewLayout();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                };
                AdProxy adProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
                if (adProxy != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("reward_video_action", 100);
                    bundle.putString("reward_video_position", getChapterEndVideoType());
                    bundle.putString("reward_video_book_id", getBookIdString());
                    bundle.putString("reward_video_book_name", getBookName());
                    bundle.putString("reward_video_chapter_index", String.valueOf(chapIndexCur));
                    adProxy.transact(bundle, cVar);
                }
                return;
            }
            // Suffix match against the literal, the same as the chapter-footer video branch.
            // Unlike that branch, the reply callback here does not check fragment state or a null
            // bundle before reading it.
            if ("chap_footer_coin_video://".endsWith(jniMessageStrs.str1)) {
                AdProxy adProxy2 = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
                if (adProxy2 != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("reward_video_action", 100);
                    bundle2.putString("reward_video_position", "VIVO_VIDEO_CHAPTEREND_PAY");
                    bundle2.putString("reward_video_book_id", getBookIdString());
                    bundle2.putString("reward_video_book_name", getBookName());
                    bundle2.putString("reward_video_chapter_index", String.valueOf(chapIndexCur));
                    adProxy2.transact(bundle2, new Callback() {
                        @Override
                        public void onReply(Bundle bundle, Object... objArr) {
                            if (bundle.getBoolean("reward_video_success", false)) {
                                RalvoLiaFragment ralvoLiaFragment = RalvoLiaFragment.this;
                                ralvoLiaFragment.setCurrentProgress(ralvoLiaFragment.bookController.getChapIndexCur());
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (RalvoLiaFragment.this.getActivity() != null) {
                                            try {
                                                RalvoLiaFragment.this.layoutCore.reloadChapterPatchItem(false);
                                                RalvoLiaFragment.this.requestBookViewLayout();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                return;
            }
            // Suffix match. The page is refreshed whichever dialog button is pressed, and only
            // button id 11 persists the "close" setting.
            if ("close_coin_video://".endsWith(jniMessageStrs.str1)) {
                PluginRely.showDialog("确定关闭视频观看功能吗？", "关闭后将不在本地书阅读页出现视频观看功能，可在【我的-金币提现】页面重新开启", R.array.alert_btn_d, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int i, Object obj) {
                        if (11 == i) {
                            ServerConfigPrefs.getInstance().saveString("localBookVideo", "close");
                        }
                        RalvoLiaFragment ralvoLiaFragment = RalvoLiaFragment.this;
                        ralvoLiaFragment.setCurrentProgress(ralvoLiaFragment.bookController.getChapIndexCur());
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (RalvoLiaFragment.this.getActivity() != null) {
                                    try {
                                        RalvoLiaFragment.this.layoutCore.reloadChapterPatchItem(false);
                                        RalvoLiaFragment.this.requestBookViewLayout();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                }, null);
                return;
            }
        }
        // Runs even when str1 is empty, because the early-exit checks above are skipped only for
        // empty strings. A null str1 would throw here, so callers must always set it.
        if (jniMessageStrs.str1.startsWith("iReaderChapAdv://")) {
            ArrayMap<String, String> baseParams = DeviceInfor.getBaseParams(getActivity());
            baseParams.put("p1", Account.getInstance().getUserId());
            baseParams.put("user", Account.getInstance().getUserName());
            baseParams.put("type", String.valueOf(2));
            baseParams.put("adid", this.adId);
            // The position id has the form "<bookId>_pos_<chapterIndex>" and uses the 0-based
            // current index.
            baseParams.put("posid", this.bookController.getBookItem().mBookID + "_pos_" + this.bookController.getChapIndexCur());
            AdScheduleManager.getInstance().reportLog(getActivity(), 1, baseParams);
            this.adActionHandler.handleChapAdvAction(getActivity(), jniMessageStrs.str1);
        } else if (jniMessageStrs.str1.startsWith("iReaderGiftSend://1") || jniMessageStrs.str1.startsWith("iReaderGiftSend://2") || jniMessageStrs.str1.startsWith("iReaderGiftAudio://") || jniMessageStrs.str1.startsWith("iReaderGiftAudioTip://")) {
            this.adActionHandler.openGiftSend(getActivity(), jniMessageStrs.str1, this.bookController.getBookItem().mBookID, this.bookController.getBookItem().mName, this.bookController.getChapIndexCur());
        } else if (jniMessageStrs.str1.startsWith("iReaderSerialBook://") || jniMessageStrs.str1.startsWith("iReaderSerialBookShelf://") || jniMessageStrs.str1.startsWith("iReaderSerialBookMore://")) {
            // The returned flag replaces autoShowDone, so the handler decides whether the auto
            // show has now happened. After any serial-book link, refresh stays locked.
            this.autoShowDone = this.adActionHandler.handleSerialBookLink(getActivity(), this.serialBookManager, jniMessageStrs.str1, this.bookController.getBookItem().mBookID, this.autoShowDone);
            if (this.autoShowDone) {
                DownloadCommandHandler.sendDownloadResult(this.bookController.getBookItem().mBookID, true);
            }

            if (this.serialBookManager != null) {
                this.serialBookManager.setRefreshLocked(true);
            }
        } else if (jniMessageStrs.str1.startsWith("iReaderDianZhan://")) {
            if (!(this.bookController instanceof ChapterFooterBase)) {
                return;
            }
            // The footer cache index is 1-based and points at the next chapter by default. When
            // the render came from a backward page turn, it steps back one. For example, at index
            // 4 it is 5, or 4 after RENDER_PAGE_PREV.
            int chapterIndex = this.bookController.getChapIndexCur() + 1;
            if (!TextUtils.isEmpty(jniMessageStrs.str2) && jniMessageStrs.str2.equals("RENDER_PAGE_PREV")) {
                chapterIndex--;
            }
            ((ChapterFooterBase) this.bookController).setPageCacheIndex(chapterIndex);
            this.layoutCore.reloadChapterPatchItem(false);
        } else if (jniMessageStrs.str1.startsWith("iReaderComment://")) {
            openBookBbs();
        } else if (jniMessageStrs.str1.startsWith("iReaderAddShelf://")) {
            // A net type of -1 is treated as offline, so nothing is added to the shelf.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.online_net_error_add_shelf);
                return;
            }
            ChapterRec.LocalBookRecommendBean.BooksBean book = ChapterRecCard.getBookForIndex(jniMessageStrs.str1.substring(18), this.chapRecManager.recBean);
            if (book != null) {
                PluginRely.addToBookShelf(book.getId());
                EventTracker.clickSimilarBookJoin(this.bookController.getBookItem().mName, book);
            }
        } else if (jniMessageStrs.str1.startsWith("iReaderChapRec://")) {
            String replace = jniMessageStrs.str1.replace("iReaderChapRec://", "");
            String paramTail = ChapterRecCard.getParamTail(replace);
            String param = ChapterRecCard.getParam(paramTail, "type");
            int chapterIndex = ChapterRecCard.getChapterIndex(paramTail);
            ChapterRec.LocalBookRecommendBean.BooksBean bookForChapter = ChapterRecCard.getBookForChapter(chapterIndex, this.chapRecManager.recBean);
            // Stays -1 unless the link is a valid detail click. In that case it is replaced by the
            // request code passed to navigate.
            int i = -1;
            if (chapterIndex >= 0 && bookForChapter != null) {
                String bookName = this.bookController.getBookItem().mName;
                if ("type_more".equals(param)) {
                    EventTracker.clickSimilarBookMore(bookName, bookForChapter);
                } else if ("type_tag".equals(param)) {
                    int tagNum = ChapterRecCard.getTagNum(paramTail);
                    // The tag index is bounds-checked against the tag list. The event reports it
                    // 1-based, so tag 0 is sent as "1".
                    if (tagNum >= 0 && bookForChapter.getTags() != null && tagNum < bookForChapter.getTags().size()) {
                        EventTracker.clickSimilarBookTag(bookName, bookForChapter, (ChapterRec.LocalBookRecommendBean.BooksBean.TagsBean) bookForChapter.getTags().get(tagNum), "" + (tagNum + 1));
                    }
                } else if ("type_detial".equals(param)) {
                    EventTracker.clickSimilarBook(bookName, bookForChapter);
                    ChapterRecCard.defaultChapterIndex = chapterIndex;
                    i = 37683;
                }
            }

            // Navigation happens for every chap-rec link, even when the chapter or book could not
            // be resolved. Only the tracking and request code depend on that.
            PageRouter.navigate(true, getActivity(), ChapterRecCard.stripParams(replace), null, i, true);
        } else {
            this.adActionHandler.handleLink(getActivity(), this.bookController, jniMessageStrs.str1);
            // handleLink runs first for every remaining link. Only ad-video links are logged
            // afterwards, with type 1. Chapter ad links above are logged with type 2.
            if (jniMessageStrs.str1.startsWith("iReaderAdVideo://")) {
                ArrayMap<String, String> baseParams2 = DeviceInfor.getBaseParams(getActivity());
                baseParams2.put("p1", Account.getInstance().getUserId());
                baseParams2.put("user", Account.getInstance().getUserName());
                baseParams2.put("type", String.valueOf(1));
                baseParams2.put("adid", this.adId);
                baseParams2.put("posid", this.bookController.getBookItem().mBookID + "_pos_" + this.bookController.getChapIndexCur());
                AdScheduleManager.getInstance().reportLog(getActivity(), 1, baseParams2);
            }
        }
    }

    public final void loadAd() {
        // The inner null check on layoutCore below is always true after this early return.
        if (layoutCore == null) {
            return;
        }
        if (this.adPosManager3 != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_chapter_last_page", this.layoutCore != null && this.layoutCore.isChapTailPageCur());
            bundle.putString("book_id", getBookIdString());
            bundle.putBoolean("is_finebook", isAudioPlaying());
            // The ad manager receives the catalog index converted from the layout's current
            // chapter, not the raw layout index.
            bundle.putInt("chapter_index", this.bookController.toCatalogIndex(this.layoutCore.getChapIndexCur()));
            bundle.putBoolean("is_tokenExpireTime", isCurrentChapterExpired());
            bundle.putBoolean("is_RejectADSettingsClose", AdDisplayGate.getInstance().canShowAdInLayout(this.ttsController, this.layoutCore));
            this.adPosManager3.loadAd(getActivity(), bundle);
        }
    }

    public final IAdView getAdView(AdProxy adProxy, String str, ViewGroup viewGroup, List<String> list) {
        // A READ_END request is also served when the NEW_FREE_BOOKDETAIL_AD switch is on. Only
        // READ_END views get the bottom id and are attached to viewGroup; other views are returned
        // unattached.
        if (AdUtil.isSwitchAd(adProxy, str, containsString(list, str)) || ("READ_END".equals(str) && AdUtil.isSwitchAd(adProxy, "NEW_FREE_BOOKDETAIL_AD", containsString(list, "NEW_FREE_BOOKDETAIL_AD")))) {
            IAdView adView = adProxy.getAdView(str, getActivity(), getHandler());
            if (adView != null && "READ_END".equals(str)) {
                View view = (View) adView;
                view.setId(R.id.id_ad_type_read_bottom);
                viewGroup.addView(view);
            }
            return adView;
        }
        return null;
    }

    public final Bundle getPrefaceBundle() {
        // Returns null when there is no preface data or the activity is gone or finishing. Callers
        // must handle a null result.
        if (this.bookPath2 != null && getActivity() != null && !getActivity().isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_show_detail_read_preface", true);
            bundle.putString("book_detail_data", this.bookPath2);
            bundle.putBoolean("isPreface", true);
            int i = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
            int i2 = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
            bundle.putInt("book_effect_mode", i);
            bundle.putInt("screen_duration", i2);
            bundle.putBoolean("is_vlayout", isVLayout());
            return bundle;
        }
        return null;
    }

    public final void initAudioLayout() {
        this.audioLayout = new RalvoLiaAudioLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = Util.dipToPixel2(20);
        layoutParams.rightMargin = Util.dipToPixel2(20);
        // Gravity 80 is Gravity.BOTTOM. The view starts invisible and is shown later.
        layoutParams.gravity = 80;
        // Short screens under 900 px get a 22% bottom margin, others 25%. For example, a height of
        // 800 gives 176 px, and 2000 gives 500 px.
        if (PluginRely.getDisplayHeight() < 900) {
            layoutParams.bottomMargin = (int) (((float) PluginRely.getDisplayHeight()) * 0.22f);
        } else {
            layoutParams.bottomMargin = (int) (((float) PluginRely.getDisplayHeight()) * 0.25f);
        }
        this.audioLayout.setLayoutParams(layoutParams);
        this.audioLayout.setVisibility(View.INVISIBLE);
    }

    public final void setBookIdAndReload(int mBookID) {
        // An id of 0 leaves the current book id unchanged. The refresh still runs on a pool thread
        // and is skipped if the fragment is finishing by then.
        if (mBookID != 0) {
            this.bookController.getBookItem().mBookID = mBookID;
        }
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (RalvoLiaFragment.this.bookController != null && !RalvoLiaFragment.this.isFinishing()) {
                    RalvoLiaFragment.this.bookController.refreshBookInfo(false);
                }
            }
        });
    }

    public void handleSwitchMessage(int i, String str) {
        // The payload is "mode|toneId|onlineToneId". It is only applied when exactly three parts
        // are present and a TTS controller exists. The message is forwarded in every case.
        if (i == 8800000) {
            String[] split = str.split("\\|");
            if (this.ttsController != null && split.length == 3) {
                boolean z = true;
                // Any mode other than "offline" selects online voices, with toneColorMode set to
                // 1.
                if (split[0].equals("offline")) {
                    z = false;
                }
                this.ttsController.toneColorMode = z ? 1 : 0;
                ttsController.toneColorId = split[1];
                ttsController.onlineToneColorId = split[2];
                String[] voiceIds;
                if (!z) {
                    voiceIds = ttsController.getLocalVoiceIds();
                } else {
                    voiceIds = ttsController.getOnlineVoiceIds();
                }
                String[] voiceNames;
                if (!z) {
                    voiceNames = ttsController.getLocalVoiceNames();
                } else {
                    voiceNames = ttsController.getOnlineVoiceNames();
                }
                // Offline mode looks up the local tone id and online mode looks up the online one.
                // The name is updated only on a match, so an unknown id keeps the previous name.
                String str3 = !z ? split[1] : split[2];
                // Assumes the id and name arrays are parallel and of equal length.
                for (int i2 = 0; i2 < voiceIds.length; i2++) {
                    if (voiceIds[i2].equals(str3)){
                        ttsController.toneColorName = voiceNames[i2];
                        break;
                    }
                }
            }
        }
        APP.sendEmptyMessage(i);
    }

    public final void notifyAdChapter(String str, int i, boolean z, boolean z2) {
        if (this.adView != null) {
            AdUtil.setExtras(adView, str, getBookName(), isAudioPlaying());
        }
        // The reading time passed on is the stored lastAdTime plus the tracker's computed time.
        // This call is made even when adView is null.
        AdUtil.notifyChapIndex2Ad(this.adView, i, z, z2, this.isSpecialBook(), this.chapterNames, this.highlightTextList, this.lastAdTime + this.bookShelfSync.computeReadTime());
    }
}
