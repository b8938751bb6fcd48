package com.torbedor.iReader.read.ui;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read_Summary;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadFont;

import java.util.ArrayList;
import java.util.Map;

import app.magazine.PageAdListener;
import app.magazine.VideoPlayerController;

import app.adapter.NoteCatalogController;
import app.bookshelf.dialog.PopupManager;

import app.book.BaseBook;
import app.pack.PackageDownloadManager;
import app.tts.TtsController;
import mitania.AdDisplayGate;
import style.StyleItemListener;

/*
 * Reading screen fragment. This section opens the brightness and font panels, resolves the
 * text to speech voice name, collects the top views and releases the top web window.
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver,  JNIEventCallback,
        JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public ReadMenu_Bar readMenuBar;
    public BookView bookView;
    public LayoutInflater layoutInflater;

    public NoteCatalogController bookPresenter;

    public SystemBarTintManager systemBarTintManager;
    public boolean isFirstOpen;
    public VideoPlayerController autoReadPanel;
    public TtsController ttsController;
    public boolean isReadingMode;
    public BaseBook bookController;
    public LayoutCore layoutCore;
    public GuideUI guideUI;
    public String bookAuthor;
    public int bottomOffset;
    public String bookType = "";
    public boolean isPaused;
    public String bookFilePath;
    public boolean isAudioOn;
    public boolean isChapterReady;
    public boolean isChapterLoaded;
    public boolean isIdeaLoading = false;
    public ConfigChanger configChanger;
    public StyleListener gestureDetector;
    public int lastPageIndex = -1;
    public Activity_RalvoLia_TXT activity;
    public ChapSerialBookHelper serialBookManager;

    public WindowWebView webWindow;
    public CommonWindow commonWindow;
    public boolean forbidLayoutChange;
    public boolean flagE;
    public boolean chapterLoading;
    public boolean isReloading;
    public int lastPageIndex2 = -1;

    public boolean isAnimating = false;

    public boolean isPageAnimating = false;

    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public boolean isDestroyed = false;
    public IAdPosManager adPosManager2;
    public WindowBase baseWindow;
    public AbsWindow currentWindow;
    public JNIAdItem adItem;

/**
 * Builds the brightness panel, records it as the current window and shows it under id 900000001.
 * Closing it re-hides the navigation bar, sends one click event if the brightness was changed
 * while it was open, and clears the current window.
 */
public final void showBrightnessWindow() {
    WindowReadBrightNew windowReadBright = new WindowReadBrightNew(getActivity());
    currentWindow = windowReadBright;
    windowReadBright.isImmersive = isImmersiveReading();
    windowReadBright.setListenerWindowStatus(new ListenerWindowStatus() {
        @Override
        public void onOpened(int id) {

        }

        @Override
        public void onClosed(int id) {
            SystemBarUtil.closeNavigationBar(RalvoLiaFragment.this.getActivity());

            // The touch lock set by onChangeBright is released here, so a drag that changed
            // brightness unlocks touch only once the panel closes.
            if(isBrightnessChanged(RalvoLiaFragment.this)){
                setTouchLocked(RalvoLiaFragment.this,false);
                final Map<String, String> bookMap = new ArrayMap<>();
                bookMap.put("bar", "mutil");
                bookMap.put("page_type", "reading");
                bookMap.put("cli_res_type", "change_brightness");
                bookMap.put("mode", (ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode"));
                bookMap.put("book_type", bookType);
                BEvent.clickEvent(bookMap, true, null);
            }
            setCurrentWindow(RalvoLiaFragment.this,null);
        }
    });

    // Night and day keep separate brightness and auto-brightness settings. Stored brightness is a
    // fraction scaled to a percent for the slider, e.g. 0.35 becomes 35. The cast truncates, so
    // 0.359 becomes 35.
    boolean BrSys;
    int br;
    if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
        BrSys = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
        br = (int) (ConfigMgr.getInstance().getReadConfig().mBrightnessForNight * 100);
    } else {
        BrSys = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
        br = (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100);
    }
    // The slider runs from 10 to 100 in steps of 1. The value read from config is passed in
    // without being clamped to that range.
    windowReadBright.init(100, 10, br, 1, BrSys, true);

    // The general config's night flag follows the theme name prefix, not isNightMode(). The day
    // style record is only refreshed while not in night mode, so a day-mode theme is remembered
    // for switching back.
    boolean isNight = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian") ? true : false;
    ConfigMgr.getInstance().getGeneralConfig().changeNight(isNight);
    if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
    }

    windowReadBright.setListenerBright(new ListenerBright() {
        @Override
        public void onChangeBright(float value) {
            // Moving the slider writes to the current mode's brightness, e.g. 35 becomes 0.35. It
            // also turns off that mode's auto brightness, so a manual drag always overrides the
            // system setting.
            if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                configChanger.neightBrightnessTo(value / 100);
                configChanger.enableNeightAutoBrightness(false);
            } else {
                configChanger.brightnessTo(value / 100);
                configChanger.enableAutoBrightness(false);
            }
            setTouchLocked(RalvoLiaFragment.this,true);
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("val", String.valueOf(value));
            BEvent.event("bkmu0702", map);
            getBrightnessHost(RalvoLiaFragment.this).setBrightnessToConfig();

        }

        @Override
        public void onSwitchNight(boolean isNight) {
            configChanger.enableNightMode(isNight, bookController.isFineBook());
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", isNight ? "1" : "0");
            BEvent.event("bkmu0701", map);
        }

        @Override
        public void onSwitchSys(boolean isSys) {
            // The auto toggle only affects the current mode's flag. The screen is then driven
            // either by the system brightness or by the stored value.
            if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                configChanger.enableNeightAutoBrightness(isSys);
            } else {
                configChanger.enableAutoBrightness(isSys);
            }
            if (isSys) {
                getBrightnessHost(RalvoLiaFragment.this).setBrightnessToSystem();
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", "1");
                BEvent.event("bkmu0703", map);
            } else {
                getBrightnessHost(RalvoLiaFragment.this).setBrightnessToConfig();
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", "0");
                BEvent.event("bkmu0703", map);
            }
        }
    });

    mControl.show(900000001, windowReadBright);
}

    // Runs the action through the ad hook when the gate asks for it; the gate is reset a second later.
    public final void runAfterAdCheck(Runnable runnable) {
        if (AdDisplayGate.getInstance().shouldDelay(getAdTag(), bookController.toChapterId(layoutCore.getChapIndexCur()), ttsController, layoutCore)) {
            notifyChapterIndexToAd(runnable);
        } else {
            runnable.run();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdDisplayGate.getInstance().reset();
            }
        }, 1000L);
    }

    /**
     * true maps to position mode 4 and false to 1 before the fragment finishes.
     */
    public final void closeWithMode(boolean refreshBook) {
        jumpToPosition(refreshBook ? 4 : 1);
        finish();
    }

    /**
     * The default color is only written when it differs, which avoids a redundant window update.
     */
    public void restoreNavigationBarColor() {
        if (getActivity().getWindow().getNavigationBarColor() != SystemBarUtil.getDefaultNavigationBarColor()) {
            getActivity().getWindow().setNavigationBarColor(SystemBarUtil.getDefaultNavigationBarColor());
        }
    }


    /**
     * Does nothing if any of the layout, theme or style lists is empty, since the panel needs all
     * three to build its choices. verticalScrollMode is 0 for a horizontal book, 1 for a
     * vertical-layout book and 2 for a vertical-layout book that is also paged.
     */
    public final void showFontWindow() {
        isAnimating = false;
        if (ConfigMgr.getInstance().getLayouts().size() == 0 || ConfigMgr.getInstance().getThemes().size() == 0 || ConfigMgr.getInstance().getStyles().size() == 0) {
            return;
        }
        int verticalScrollMode = 0;
        if (bookController.isVLayoutBook()) {
            verticalScrollMode  = 1;
            if (bookController.isVLayoutPage())
                verticalScrollMode  = 2;
        }
        final WindowReadFont fontWindow = new WindowReadFont(getActivity(), bookController, layoutCore.getLanguageMode(), verticalScrollMode, canShowAd());
        fontWindow.setSerialBookManager(serialBookManager);
        baseWindow = fontWindow;
        String fontFamily = configChanger.getRenderConfig().getFontFamily();
        if (fontFamily != null) {
            fontFamily.equals("");
        }
        fontWindow.isImmersive = isImmersiveReading();
        fontWindow.setListener(configChanger.getRenderConfig().getFontSize(),
                new ListenerFont() {
                    @Override
                    public boolean changeLanguage(boolean into) {
                        // Language switching is refused with a toast when the book forbids it. A
                        // successful switch resets the searcher, because earlier search hits refer
                        // to the old text.
                        if (bookController != null && !bookController.canChangeLanguage()) {
                            APP.showToast(R.string.book_forbiden_fjc);
                            return false;
                        }
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("bid", String.valueOf(bookController.getBookItem().mBookID));
                        map.put("tg", into ? "0" : "1");
                        BEvent.event("bkmu060302", map);
                        configChanger.changeLauguage(into);
                        if (getSearcher(RalvoLiaFragment.this) != null) {
                            getSearcher(RalvoLiaFragment.this).reset();
                        }
                        return true;
                    }

                    @Override
                    public boolean changeHVLayout(boolean vertical) {
                        // Only books of layout type 0 may switch between horizontal and vertical.
                        // When the effect mode is 3, the turn effect is reloaded so it matches the
                        // new orientation.
                        if (bookController != null && bookController.getLayoutType() != 0) {
                            APP.showToast(R.string.book_forbiden_layout_type_change);
                            return false;
                        }
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("tg", vertical ? "0" : "1");
                        BEvent.event("verTyp", map);
                        configChanger.changeHVLayout(vertical);
                        setVerticalLayout(RalvoLiaFragment.this, vertical);
                        if (getHighLighter(RalvoLiaFragment.this) != null)
                            getHighLighter(RalvoLiaFragment.this).setIsVertical(isVertical(RalvoLiaFragment.this));
                        if (getEffectMode(RalvoLiaFragment.this) == 3) {
                            layoutCore.setConfigEffectMode(getEffectMode(RalvoLiaFragment.this));
                            layoutCore.reloadTurnEffect();
                        }
                        if(getSearcher(RalvoLiaFragment.this) !=null)
                            getSearcher(RalvoLiaFragment.this).reset();
                        return true;
                    }

                    @Override
                    public void onChangeFontSize(int size) {
                        configChanger.sizeTo(size);
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("val", String.valueOf(size));
                        BEvent.event("bkmu0501", map);
                        // After a size change, a read-time page event is recorded only while TTS
                        // is not active, so progress tracking is not double-counted during speech.
                        reloadFeeChapter(-2);
                        if (!(getTtsController(RalvoLiaFragment.this) != null && getTtsController(RalvoLiaFragment.this).isActive())) {
                            if(getReadTimeTracker(RalvoLiaFragment.this) !=null)
                                getReadTimeTracker(RalvoLiaFragment.this).onPageTurn(bookController.toCatalogIndexIfNeeded(layoutCore.getChapIndexCur()), 0, !layoutCore.hasNextChap(), layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());
                        }
                    }

                    @Override
                    public void onChangeFont(String name) {
                        configChanger.fontFamilyTo(name, 0);

                        BEvent.event("bkmu0502", name);
                    }

                    @Override
                    public void gotoSettings() {
                        mControl.dissmiss(fontWindow.getId());
                        openFontSettings(RalvoLiaFragment.this);
                    }

                    @Override
                    public void tryLoadFont() {
                        // The font panel is dismissed first, and the download screen opens 300 ms
                        // later so the dismissal can finish.
                        setFontLoading(RalvoLiaFragment.this, true);
                        mControl.dissmiss(900000001);
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BEvent.event("more_fonts", 2);
                                openFontDownload(RalvoLiaFragment.this);
                            }
                        }, 300L);

                    }
                });

        fontWindow.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme,
                ConfigMgr.getInstance().getReadConfig().mUseLayout,
                ConfigMgr.getInstance().getReadConfig().mUseStyle);
        fontWindow.setSummaryMap(
                ConfigMgr.getInstance().getThemes(),
                ConfigMgr.getInstance().getStyles(),
                ConfigMgr.getInstance().getLayouts());

        fontWindow.setListenerStyleItem(new StyleItemListener() {
            @Override
            public void onItemClick(final Config_Read_Summary summary, int type) {
                if (summary == null) {
                    return;
                }
                // Type 1 is a theme and type 2 is a style. The special entry "theme_user" opens
                // the custom editor and is never applied directly. Other types are ignored.
                switch (type) {
                    case 1:
                        runThemeChange(RalvoLiaFragment.this, new Runnable() {
                            @Override
                            public void run() {

                                if (summary.file.equalsIgnoreCase("theme_user")) {
                                    openUserBackground(RalvoLiaFragment.this);

                                    EventMapData eventData = new EventMapData();

                                    eventData.page_type = "reading";
                                    eventData.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
                                    eventData.page_key = getBookIdString();
                                    eventData.cli_res_type = "background";
                                    Util.clickEvent(eventData);
                                } else {
                                    configChanger.themeTo(summary.file);
                                    // Themes whose names start with "theme_bg_yejian" are treated
                                    // as night themes. Other themes are recorded as the day style
                                    // so they can be restored later.
                                    if (summary.file.startsWith("theme_bg_yejian")) {
                                        ConfigMgr.getInstance().getReadConfig().changeReadNight(summary.file);
                                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                                    } else {
                                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                                    }
                                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                                    map.put("val", summary.file);
                                    BEvent.event("bkmu0601", map);
                                    reloadFeeChapter(-2);
                                    layoutCore.reloadChapterPatchItem(false);
                                    refreshReadPage(RalvoLiaFragment.this);

                                    mPresenter.updateWelfareCoinView(true);
                                }
                            }
                        });
                        break;
                    case 2:
                        if (summary.file.equalsIgnoreCase("theme_user")) {
                            openUserTheme(RalvoLiaFragment.this, summary);
                            EventMapData eventData = new EventMapData();

                            eventData.page_type = "reading";
                            eventData.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
                            eventData.page_key = getBookIdString();
                            eventData.cli_res_type = "distance";
                            Util.clickEvent(eventData);
                        } else {
                            configChanger.styleTo(summary.file);
                            if (fontWindow != null) {
                                // A style carries a matching layout, and both are applied
                                // together. getStyle2Layout's result is used without a null check.
                                Config_Read_Summary cfgRead = fontWindow.getStyle2Layout(summary.file);
                                configChanger.layoutTo(cfgRead.file, 0, isAudioPlaying());
                                ArrayMap<String, String> map = new ArrayMap<String, String>();
                                map.put("val", summary.file);
                                BEvent.event("bkmu0604", map);
                                reloadFeeChapter(-2);
                            }
                        }
                        break;
                }
            }
        });
        bindFontWindow(fontWindow);
        fontWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                if(isBrightnessChanged(RalvoLiaFragment.this)){
                    setTouchLocked(RalvoLiaFragment.this,false);
                    final Map<String, String> bookMap = new ArrayMap<>();
                    bookMap.put("bar", "mutil");
                    bookMap.put("page_type", "reading");
                    bookMap.put("cli_res_type", "change_brightness");
                    bookMap.put("mode", (ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode"));
                    bookMap.put("book_type", bookType);
                    BEvent.clickEvent(bookMap, true, null);
                }

                // The navigation bar is hidden again when the panel closes, unless the fragment
                // wants it kept. A guide with serial number 19, opened by showGuide below, is
                // dismissed with the panel.
                if (!keepsNavigationBar(RalvoLiaFragment.this)) {
                    SystemBarUtil.closeNavigationBar(getActivity());
                }
                if (getGuideUI(RalvoLiaFragment.this) != null)
                    if (getGuideUI(RalvoLiaFragment.this).getGuideSN() == 19) {
                        getGuideUI(RalvoLiaFragment.this).dismiss();
                    }
                setBaseWindow(RalvoLiaFragment.this,null);
            }
        });
        mControl.show(900000001, fontWindow);
        setupReadMenu(fontWindow.getWindowReadType());
        showGuide("guideOld19");
    }


    /**
     * Detaches the common window from its parent, if it has one, and drops both window references
     * and the popup listener. Calling this twice is harmless.
     */
    public final void releaseTopWindow() {
        if (commonWindow != null) {
            ViewGroup parent = (ViewGroup) commonWindow.getParent();
            if (parent != null) {
                parent.removeView(commonWindow);
            }
        }
        commonWindow = null;
        webWindow = null;
        PopupManager.getInstance().setPrimaryListener(null);
    }

    /**
     * Consumes isReadingMode once. The first-open flag is posted to the front of the queue so it
     * runs before pending messages. Nothing is posted when the handler is null.
     */
    public final void applyPendingFlip() {
        if (isReadingMode) {
            isReadingMode = false;
            final Handler handler = getHandler();
            if (handler != null)
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        setFirstOpen(RalvoLiaFragment.this,true);
                    }
                });
        }
    }


    /**
     * The list is empty when there is no menu bar or no top view. It is never null.
     */
    public ArrayList<View> getTopViewList() {
        ArrayList<View> list = new ArrayList<>();
        if (readMenuBar != null && readMenuBar.getTopView() != null) {
            list.add(readMenuBar.getTopView());
        }
        return list;
    }

    /**
     * Mode 1 uses the online voice and any other mode uses the local voice. The marker "##_##_##"
     * in the voice field selects the first available voice name. An empty result falls back to a
     * fixed default label.
     */
    public String getTtsName() {
        String ttsName = "";
        if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 1) {
            ttsName = ConfigMgr.getInstance().getReadConfig().mTTSNameO;
            if (ttsController != null && "##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceO)) {
                if (!Util.isEmpty(ttsController.getOnlineVoiceNames()))
                    ttsName = ttsController.getOnlineVoiceNames()[0];
            }
        } else {
            ttsName = ConfigMgr.getInstance().getReadConfig().mTTSNameL;
            if (ttsController != null && "##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceL)) {
                if (!Util.isEmpty(ttsController.getLocalVoiceNames()))
                    ttsName = ttsController.getLocalVoiceNames()[0];
            }
        }
        if (TextUtils.isEmpty(ttsName))
            ttsName = "\u673a\u5668\u6717\u8bfb";
        return ttsName;
    }

    /**
     * A prompt is needed only for a new, paused book that is not yet in the database and has not
     * been marked with flagE. Even then it returns false when the package chapter is ready, when
     * the download key is done, or while a backup database book is opening.
     */
    public boolean needsBookDownloadPrompt() {
        BookItem bookItem = null;
        if (bookController != null && bookController.getBookItem() != null) {
            bookItem = DBAdapter.getInstance().queryBookIDWithoutPath(bookController.getBookItem().mBookID, bookController.getBookItem().mFile);
        }
        boolean flag = isPaused && bookController != null && bookController.isNew();
        if (flag && !flagE && bookItem == null) {
            BookItem currentItem = bookController == null ? null : bookController.getBookItem();
            String bookFlagE;
            // With no book item, the fragment's hashCode is used as the download key, so isDone
            // checks a key unique to this instance.
            if (currentItem == null)
                bookFlagE = String.valueOf(hashCode());
            else
                bookFlagE = currentItem.mFile;
            boolean b = EBK3ChapDownloadKey.getInstance().isDone(bookFlagE);
            if (PackageDownloadManager.getInstance().isChapterReady())
                return false;
            else if (!b && !ConfigMgr.getInstance().mBakDBBookOpening)
                return true;
            else
                return false;

        } else
            return false;
    }

}
