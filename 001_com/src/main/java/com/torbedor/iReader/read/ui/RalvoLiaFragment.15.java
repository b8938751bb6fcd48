package com.torbedor.iReader.read.ui;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.controler.MyGestureDetector;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.ab.NewUserAB;
import com.torbedor.iReader.ab.RecommendBookAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.knowledge.ui.ActivityKnowledge;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read_Summary;
import com.torbedor.iReader.read.Config.Config_Read_Theme;
import com.torbedor.iReader.read.Config.Config_UserStore;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.report.report.ReportField;

import java.util.ArrayList;
import java.util.Map;

import app.magazine.PageAdListener;

import app.plugin.PluginBase;
import app.plugin.PluginInstaller;
import app.util2.StringUtil;

import app.book.BaseBook;
import app.idea.IdeaManager;
import app.tts.TtsController;
import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import app.idea2.IdeaDao;
import app.idea2.IdeaNumDao;
import drm.DrmCallback;
import app.report.ReportHelper;
import openbook.report.OpenBookSilentUploader;

/**
 * 书籍阅读页面
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback,
        JNITokenLoader, PageAdListener,
        JNIChapterGraphKeywordCallback
{

    public int currentIndex;
    public int pageIndex;
    public BaseBook bookController;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public TtsController ttsController;
    public IdeaManager ideaManager;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public HighLighter highLighter;

    public String bookId;

    public String bookPath;    //书籍路径
    public boolean autoScrolling;
    public boolean isBrightnessAuto;
    public boolean bookOpened; //书籍是否已经被打开
    public boolean isPaused;

    public float brightness;
    public Activity_RalvoLia_TXT activity;

    public BookHighLight highLight;
    public Rect visibleRect;

    public boolean isChapterLoaded;

    public int lastChapterIndex2 = -1;
    public int lastPageIndex2 = -1;
    public int lastMenuId = -1;
    public boolean isBackPressed = false;

    public DelayedRefreshTask delayedRefreshTask;

    public boolean isIdeaLoading = false;

    public final void downloadDrmTimeStamp() {
        LOG.E("LOG", "down DRM TimeStamp");

        // A return of -1 is treated as no network: the server time is not requested, and
        // syncTimeAndCheckOpen falls back to the device clock at once, with the reason recorded in
        // the status text.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            syncTimeAndCheckOpen(null, "NET_TYPE_INVALID=true");
            return;
        }

        // While auto scrolling, the time stamp is not requested; the page jumps with code 7 and
        // message 406 is sent, the same path syncTimeAndCheckOpen takes when setting the time
        // fails.
        if (autoScrolling) {
            jumpToPosition(7);
            getHandler().sendEmptyMessage(406);
            return;
        }

        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setCallback(new DrmCallback() {
            @Override
            public void onComplete(final String data) {
                // The DRM callbacks may arrive off the main thread, so both results are posted to
                // the main thread before they touch the fragment or the UI.
                IreaderApplication.getInstance().
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onDrmTimeStampResult(RalvoLiaFragment.this, applyDrmTimeStamp(RalvoLiaFragment.this, data, "onComplete"));
                            }
                        });
            }

            @Override
            public void onError(final String message) {
                IreaderApplication.getInstance().
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(message)) {
                                    applyDrmTimeStamp(RalvoLiaFragment.this, null, "onError=" + (message.length() > 500 ? message.substring(0, 500) : message));
                                }

                            }
                        });
            }
        });
        drmHelper.requestTimeStamp();
    }

    public final void removeDelayedRunnable() {
        if (getHandler() == null) {
            return;
        }

        getHandler().removeCallbacks(delayedRefreshTask);
    }

    //{ region 设置更换背景颜色
    public final void showBackgroundThemeWindow() {
        if (GuideUtil.needShowGuide("guideOld19")) {
            Message msg = Message.obtain();
            msg.what = 910034;
            APP.sendMessage(msg);
        }

        WindowCustomBackgroundTheme window = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());

        backgroundThemeWindow = window;

        window.setOnViewClickListener(new WindowCustomBackgroundTheme.OnViewClickListener() {
            @Override
            public void onItemClick(View view, int type, Config_Read_Summary group) {
                int color;
                WindowReadFont fontWindow = (WindowReadFont) mControl.getWindow(900000001);
                if (fontWindow != null) {
                    fontWindow.changeThemeSelected(group);
                }

                configChanger.themeTo(group.file);

                switch (type) {
                    case 2:
                        // A theme file whose name starts with "theme_bg_yejian" switches both the
                        // read and the general config into night mode; any other theme records the
                        // current theme as the day style and turns night mode off.
                        if (group.file.startsWith("theme_bg_yejian")) {
                            ConfigMgr.getInstance().getReadConfig().changeReadNight(group.file);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                        } else {
                            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                        }
                        // An Integer tag marks a plain background color; any other tag is cast to
                        // a theme and used as a background image, so a view with some other tag
                        // type would throw here.
                        Object tag = view.getTag();
                        if (tag instanceof Integer) {
                            color = (Integer) tag;
                            configChanger.bgColorTo(color);
                        } else {
                            Config_Read_Theme theme = (Config_Read_Theme) view.getTag();
                            configChanger.useBgImg(true);
                            configChanger.bgImgTo(theme.bgImgPath);
                        }
                        // After a background or font color change, the fee chapter and the chapter
                        // patch items are reloaded so already laid-out pages pick up the new
                        // colors.
                        reloadFeeChapter(-2);
                        layoutCore.reloadChapterPatchItem(false);
                        onReadThemeChanged(RalvoLiaFragment.this);
                        break;
                    case 1:
                        color = (Integer) view.getTag();
                        configChanger.fontColorTo(color);

                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("ztys", String.valueOf(color));
                        BEvent.event("bkmu060301", map);

                        reloadFeeChapter(-2);
                        layoutCore.reloadChapterPatchItem(false);
                        onReadThemeChanged(RalvoLiaFragment.this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onViewClick(View view, int type, Config_Read_Summary group) {

                switch (type) {
                    case 3: {
                        BEvent.event("bkmu_bkg");
                        // The pending click runnable is removed before it is posted again, so
                        // quick repeated taps within 200 ms run it once.
                        getHandler().removeCallbacks(getBackgroundClickRunnable(RalvoLiaFragment.this));
                        getHandler().postDelayed(getBackgroundClickRunnable(RalvoLiaFragment.this), 200);

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = "书籍阅读页";
                        data.page_key = getBookIdString();
                        data.cli_res_type = "image";
                        data.block_type = "background";
                        data.block_name = "自定义背景";
                        Util.clickEvent(data);
                        break;
                    }
                    case 4: {
                        // Restoring the custom background reapplies the theme, then the user's
                        // saved image or color and font color from Config_UserStore.
                        configChanger.themeTo(group.file);
                        if (group.file.startsWith("theme_bg_yejian")) {
                            ConfigMgr.getInstance().getReadConfig().changeReadNight(group.file);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                        } else {
                            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                        }
                        reloadFeeChapter(-2);
                        Config_UserStore userSetting = ConfigMgr.getInstance().getConfig_UserStore();
                        if (userSetting.mUseBgImg) {
                            configChanger.useBgImg(true);
                            configChanger.bgImgTo(userSetting.mBgImagePath);
                        } else {
                            configChanger.bgColorTo(userSetting.mBgColor);
                        }
                        configChanger.fontColorTo(userSetting.mFontColor);
                        WindowReadFont fontWindow = (WindowReadFont) mControl.getWindow(900000001);
                        if (fontWindow != null) {
                            fontWindow.changeThemeSelected(group);
                        }
                        APP.showToast("设置成功");

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = "书籍阅读页";
                        data.page_key = getBookIdString();
                        data.cli_res_type = "recovery";
                        data.block_type = "background";
                        data.block_name = "自定义背景";
                        Util.clickEvent(data);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // The window is given the last chapter and page indexes, which start at -1 until they are
        // set.
        window.setWindowInfo(APP.isScreenPortrait, isImmersiveReading(),
                lastChapterIndex2, lastPageIndex2);
        mControl.show(900000002, window);
    }
    //} endregion 设置更换背景颜色

    public final void clearBookCaches() {
        // A null controller still reaches deleteBookAll with a null item; the idea rows are
        // removed only when a book item exists, keyed by its id.
        BookItem book = (bookController == null ? null
                : bookController.getBookItem());
        BaseBook.deleteBookAll(book);

        if (book != null) {
            IdeaDao.getInstance().deleteByBookId(book.mBookID);
            IdeaNumDao.getInstance().deleteByBookId(book.mBookID);
        }
    }

    /**
     * @param selectColor 最新编辑的颜色
     * @param commitColor 为 true 时上报颜色选择事件
     */
    public final void saveHighlightColor(int selectColor, boolean commitColor) {
        // The color is stored before anything else, so it is kept even when the highlight update
        // below returns early or throws.
        SPHelper.getInstance().setInt("HighlightColor", selectColor);

        if (highLighter != null) {
            highLighter.setSelectColor(selectColor);
        }

        // With a highlight selected, its color is changed in place and the page is redrawn; with
        // none selected, a new highlight is added from the current selection, and a negative
        // result means one already exists there.
        if (highLight != null) {
            bookController.changeHighlightColor(highLight, selectColor);
            layoutCore.editHighlightItem(highLight.id,
                    highLight.getType(), highLight.getType());
            layoutCore.onRefreshPage(true);
            ideaManager.dropHighlight(highLight);
        } else {
            if (bookController.addHighlight(null, selectColor) < 0) {
                // 说明已存在
                APP.showToast(R.string.add_bookNote_isExist);
            }
        }

        closeHighlightMenu();

        if (commitColor) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("color", String.valueOf(selectColor));
            BEvent.event("ps_color", map);

            // The event and the feature task are recorded only when the caller asks for it, so a
            // color that is only previewed is not counted.
            TaskMgr.getInstance().addFeatureTask(16);
        }

    }

    /**
     * 阅读位置标记中是否带有 100000 标识
     */
    public final boolean isSpecialBook() {
        String mMarkFlag = (bookController == null ? "" : bookController
                .getLastReadPosition());
        // The last read position is searched for the text "100000" anywhere in it; a null
        // controller or an empty position counts as not special.
        return !TextUtils.isEmpty(mMarkFlag) && mMarkFlag.contains(String.valueOf(100000));
    }

    /**
     * 同步时间戳到内核
     *
     * @param time       校正后的时间戳
     * @param statusInfo reportTag状态信息
     * @return true|false 成功、失败
     */
    public final boolean syncTimeAndCheckOpen(final String time, String statusInfo) {
        int eventCode = -1;
        long curTime = 0;
        String statusTag = "";
        // A null or empty time leaves eventCode at -1, which forces the fallback to the device
        // clock below; a non-empty time that the core rejects does the same.
        if (!StringUtil.isEmpty(time)) {
            eventCode = core.setMemTime(time);
            if (eventCode != 0) {
                statusTag = "setMemTime=" + eventCode
                        + ",timeStamp=" + time;
            }
        }

        if (eventCode != 0) {
            // 以本机时间为准
            curTime = System.currentTimeMillis() / 1000L;
            eventCode = core.setPhoneCurtTime(curTime);
            if (eventCode != 0) {
                statusTag += " ; setPhoneCurtTime=" + eventCode
                        + ",curTime=" + curTime;
            }
        }

        // Only when one of the two clock calls returned 0 is the book checked for opening; if the
        // check fails, message 410 is sent instead of clearing highlights.
        if (eventCode == 0) {
            if (checkBookCanOpen()) {
                if (!bookOpened) {
                    clearHighlight();
                }
            } else {
                getHandler().sendEmptyMessage(410);
            }
        } else {
            // Both clock calls failed: the status text gathers each failing code, the stored
            // server time and the caller's info, and it is reported once. An already open book
            // uses the silent uploader; otherwise the report goes through the daily-limited
            // open-book channel, with isOpenBook set to "1".
            jumpToPosition(7);
            getHandler().sendEmptyMessage(406);

            statusTag += " ; SPtime=" + SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "") + " ; " + statusInfo;
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("book_id", getBookIdString());
            map.put("bookPath", bookPath);
            map.put("error_msg", statusTag);
            map.put("scene_reason", "8");
            map.put("isOpenBook", bookOpened ? "0" : "1");
            if (bookOpened) {
                OpenBookSilentUploader.getInstance().uploadAsync(map);
            } else {
                ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
            }
        }
        return (eventCode == 0);
    }

    /**
     * 上报书章节广告展示事件
     *
     * @param adID 广告ID鉴别码
     */
    public final void reportChapAdShowEvent(String adID) {
        LOG.D("chapad2", "reportChapAdShowEvent mBook: " + bookController + " adId: " + adID);
        if (bookController != null && bookController.getBookItem() != null) {
            String bookId = bookController.getBookItem().mBookID + "";
            String bookName = bookController.getBookItem().mName;
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", bookName);
            map.put("page_key", bookId);
            map.put("cli_res_type", "show");
            map.put("block_type", "ad");
            map.put("block_id", adID);
            BEvent.showEvent(map, true, null);
            LOG.D("chapad2", "reportChapAdShowEvent done, bookId: " + bookId + " bookName: " + bookName + " adId: " + adID);
        }
    }

    public final void disableLongpressGesture(MainView mainView) {
        if(Account.getInstance().isTeenagerMode()) {
            // In teenager mode, long press is turned off by reading the view's mGestureDetector
            // field by name; if the field is missing or of another type, nothing changes.
            Object obj = Util.getField(mainView, "mGestureDetector");
            if (obj instanceof MyGestureDetector) {
                ((MyGestureDetector) obj).setIsLongpressEnabled(false);
            }
        }
    }

    /**
     * 复制高亮内容
     */
    public final void copyHighlightContent() {
        String content;
        if (highLight != null) {
            content = highLight.summary;
        } else {
            content = layoutCore.getHighlightContent(-1, 0);
        }

        // When mLanguage is set, the text is converted with mode 1 before copying.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            content = core.convertStrFanJian(content, 1);
        }

        // Any failure while getting the clipboard or setting its text is logged and swallowed, so
        // the highlight menu is still closed.
        try {
            ClipboardManager clip = (ClipboardManager) getActivity().getApplicationContext().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(content);
            APP.showToast(getResources().getString(R.string.content_copy));
        } catch (Throwable e) {
            LOG.e(e);
        }

        closeHighlightMenu();
    }

    public final boolean isBookInvalid() {
        // The book counts as invalid when there is no controller or item, when it is a fine book,
        // when mBookOverStatus is 1, or when its id is 0.
        return (bookController == null
                || bookController.getBookItem() == null
                || bookController.isFineBook()
                || bookController.getBookItem().mBookOverStatus
                == 1
                || bookController.getBookItem().mBookID == 0);
    }

    /**
     * 请求AB测试数据
     */
    public final void requestRecommendAbTest() {
        // The A/B request is made only when bookId is exactly "0"; a null or any other id sends
        // nothing. A result that is not a Boolean is ignored.
        if (bookId != null && bookId.equals("0")) {
            RecommendBookAB.getInstance().requestCommonABTest(
                    "f_043B4FE805D94D6F9CE39B708182F5E5", new NewUserAB.ABTestSuccess() {
                        @Override
                        public void onSuccess(Object data) {
                            if (data != null && data instanceof Boolean) {
                                Boolean result = (Boolean) data;
                                if (result) {
                                    applyRecommendAbResult(RalvoLiaFragment.this, 1);
                                } else {
                                    applyRecommendAbResult(RalvoLiaFragment.this, 0);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 跳转知识界面
     *
     * @param bookId
     * @param chapter
     * @param keyWord
     */
    public final void startKnowledgeActivity(String bookId, String chapter, String keyWord) {
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            // The orientation defaults to portrait when the hosting activity is not set.
            boolean orientation = true;
            if (activity != null) {
                orientation = activity.isScreenPortrait();
            }
            bundle.putBoolean("intent_key_knowledge_is_portrait", orientation);
            bundle.putString("intent_key_knowledge_from", "intent_value_knowledge_feed");
            bundle.putString("intent_key_knowledge_bookid", bookId);
            bundle.putString("intent_key_knowledge_chap", chapter);
            bundle.putString("intent_key_knowledge_query", keyWord);
            Intent intent = new Intent(getActivity(), ActivityKnowledge.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 12289);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    /**
     * 准备TTS
     */
    public final void prepareTtsPlugin() {
        if (layoutCore.isHtmlFeePageCur()) {
            APP.showToast(R.string.book_pre_read_tts);
        } else if (bookController == null || bookController.isTtsEnabled()) {
            String path = FileDownloadConfig.getDownloadFullPath("plugin_tts");
            FileDownload fileDownload = FileDownloadManager.getInstance().getTask(path);

            // The stored version defaults to 0 when none was saved, so any online version above 0
            // counts as newer.
            float currentFreTTSVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0f);
            PluginBase installer = new PluginInstaller("plugin_tts");
            // TTS 插件版本过低时强制更新
            if (installer.isInstall(0,false) && installer.getCurrVersion() < 26f){
                ttsController.showUpdateDialog();
                return;
            }

            double onlineNewTTSVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
            // The install of a newer plugin starts only when a download task exists, the stored
            // version is below the online one and the installer reports an update; the stored
            // version is raised first, so the same version does not start the install again.
            if (fileDownload != null) {
                if (currentFreTTSVersion < onlineNewTTSVersion) {
                    if (installer.hasUpdate(onlineNewTTSVersion)) {
                        SPHelperTemp.getInstance().seFloat("tts_plug_version", (float) onlineNewTTSVersion);
                        ttsController.launchPluginInstall();
                        return;
                    }
                }
            }
            ttsController.loadPlugin();
            if (ttsController.isPluginInstalled()) {
                mPresenter.removeMessageView();
            }
        } else {
            APP.showToast(R.string.book_forbiden_tts);
        }
    }

    /**
     * 删除当前选中的划痕
     */
    public final void deleteCurrentHighlight() {
        if (highLight != null) {
            bookController.deleteHighlight(highLight);

            // The cloud delete is queued under type 2, keyed by the book's unique id and the
            // highlight's start and end positions; a blank book unique skips it, but the local
            // highlight is still cleared.
            if (highLight != null) {
                String bookUnique = AlreBexUtil.getBookUnique(bookController.getBookItem());
                if (!StringUtil.isBlank(bookUnique)) {
                    String highlightUnique = AlreBexUtil.joinUniqueKey(bookUnique, highLight.positionS, highLight.positionE);
                    ArrayList<String> highlights = new ArrayList<>();
                    highlights.add(highlightUnique);
                    CloudSyncManager.getInstance().queuePendingDeletes(2, bookUnique, highlights);
                }
                highLight = null;
            }
        } else {
            bookController.deleteSelectedHighlight();
        }

        closeHighlightMenu();
    }

    /**
     * TTS 是否正在播放
     */
    public boolean isTtsPlaying() {
        boolean isPlaying = false;
        if (ttsController != null) {
            // A null controller counts as not playing.
            isPlaying = ttsController.getStatus2() == TTSStatus.Play;
        }
        return isPlaying;
    }

    public final void handleHighlightClick(int markID) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        // The clicked highlight is kept in the highLight field even when the menu is not shown; a
        // null visibleRect leaves it selected without a menu.
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(markID);
        if (highLight == null) {
            return;
        }

        if (visibleRect != null) {
            TwoPointF tp = new TwoPointF();
            tp.mPoint1 = new PointF(visibleRect.left, visibleRect.top);
            tp.mPoint2 = new PointF(visibleRect.right, visibleRect.bottom);
            showHighlightMenu(tp, true, true);
        }
    }

}
