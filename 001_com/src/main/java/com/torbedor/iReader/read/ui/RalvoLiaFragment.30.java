package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.cartoon.CartoonPaintDataSource;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;

import app.book.BaseBook;
import app.bookshelf.data.NotifyPrefs;
import ui.privacy.PrivacyConfigLoader;
import feature.FeatureManager;
import idea.IdeaItem;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.magazine.ReaderLinkHandler;
import plugin.DictPluginImpl;
import app.privacy.PrivacyPolicyHelper;
import app.readstat.ReadTimeTracker;
import app.stat.EventTracker;
import app.read.stats.ReadDurationTracker;
import app.touch.TouchInterceptor;
import app.tts.TtsController;
import app.util5.DisplayUtil;
import app.util2.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public static final String READ_AFTER_BUY_CONTROL_KEY = "zy_read_RalvoLiaFragment_ReadAfterBuyControl";
    public IAdView bottomAdView;
    public boolean updateNotifyOn;
    public IAdPosManager adPosManager;
    public boolean bookOpened;
    public IAdPosManager adManagerPageStart;
    public boolean chapterReady;
    public int pageIndex;
    public String chapterName;
    public LayoutCore layoutCore;
    public AbsWindow currentWindow;
    public ReadTimeTracker chapterReadTracker;
    public ReadTimeTracker pageReadTracker;
    public TouchInterceptor touchInterceptor;
    public ChapterRecCard chapterRecCard;
    public MagazineController magazineController;
    public boolean canAddToShelf;
    public ReaderLinkHandler readerLinkHandler;
    public long lastReadTime;
    public ChapSerialBookHelper serialBookHelper;
    public JNINavigationCallback navigationCallback;
    public BookView bookView;
    public JNIAdItem[] adItems;
    public boolean fontChanged;
    public DictPlugin dictPlugin;
    public DictPluginImpl dictPluginImpl;
    public boolean isCoverShown;
    public boolean isPageLoading;
    public int chapterPageIndex;
    public float brightness;
    public String bookAuthor;
    public boolean isPaused;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public BookHighLight highLight;
    public BaseBook bookController;
    public ReadDurationTracker readDurationTracker;
    public String adId;
    public FeatureManager.Listener featureListener;
    public boolean fontSwitchDeferred;
    public String currentBookPath;
    public String bookName;
    public boolean chapterRecShown;
    public TtsController ttsController;
    public String bookId;
    public boolean isPercentChapter;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public boolean isDetailPageShown = false;
    public boolean fontSwitchPending = false;
    public MotionEvent downEvent = null;
    public MotionEvent lastMotionEvent = null;
    public boolean isFirstOpen = true;
    public int bookEffectIndex = 1;
    public int cachedChapterIndex = -1;
    public int currentChapterIndex = -1;
    public boolean isOrientationForced = false;
    public boolean isDestroyed = false;
    public int pendingCount = 0;

    public void toggleUpdateNotify() {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        // The set flag is the inverse of the current state, so each call asks the server to flip
        // it: with updateNotifyOn false the request carries set=1, with it true it carries set=0.
        // The local flag is not changed here; it only follows the server's answer in the response
        // handler.
        String url = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId + "&set=" + (!updateNotifyOn ? 1 : 0);
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int id, Object object, Object... objects) {
                String msg = String.valueOf(object);
                // Only event ids 0 and 5 are handled; any other id falls through with no toast and
                // no state change.
                switch (id) {
                    case 0:
                        // 网络连接错误
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                APP.showToast(R.string.open_book_drm_no_net);
                            }
                        });
                        break;
                    case 5:
                        try {
                            JSONObject json = new JSONObject(msg);
                            // A missing "code" field reads as 0 through optInt, so a response
                            // without it takes the success path.
                            int code = json.optInt("code");
                            if (code == 0) {
                                JSONObject body = json.optJSONObject("body");
                                // With code 0 but no body, local state stays unchanged, yet the
                                // success toast below still shows the current flag.
                                if (body != null) {
                                    // The server's "state" value, not the requested one, becomes
                                    // the new flag; optBoolean gives false when the field is
                                    // missing.
                                    accessSetUpdateNotifyOn(RalvoLiaFragment.this, body.optBoolean("state"));//更新提醒的状态
                                    // The ad manager is told the new state only when an ad is
                                    // pending, so it can refresh whatever it shows for
                                    // notifications.
                                    if (RalvoLiaFragment.this.hasPendingAd()) {
                                        if (accessAdPosManager(RalvoLiaFragment.this) != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("transact_command", "refresh_notify");
                                            bundle.putBoolean("param_is_notify_on", updateNotifyOn);
                                            accessAdPosManager(RalvoLiaFragment.this).transact(bundle, null);
                                        }
                                    }
                                    CartoonPaintDataSource.updateNotifyState(bookId, updateNotifyOn);
                                    // The book name is needed for the event and the recent-delete
                                    // list, so these steps are skipped when no book item is
                                    // loaded.
                                    if (bookController != null && bookController.getBookItem() != null) {
                                        sendUpdateNoticeEvent(bookId, bookController.getBookItem().mName, updateNotifyOn);
                                        // Turning notifications on removes the book from the
                                        // recent-delete list, and turning them off adds it, so the
                                        // list tracks the latest choice.
                                        if (updateNotifyOn) {
                                            NotifyPrefs.getInstance().removeRecentDelete(bookId, bookController.getBookItem().mName);
                                        } else {
                                            NotifyPrefs.getInstance().addRecentDelete(bookId, bookController.getBookItem().mName);
                                        }
                                        accessShowTertiaryText(RalvoLiaFragment.this);
                                    }
                                    if (updateNotifyOn) {
                                        // When notifications turn on but the stored push state is
                                        // off, the privacy setting is switched on here so updates
                                        // can reach the user.
                                        boolean pushOpen = SPHelperTemp.getInstance().getBoolean("book_update_state", false);
                                        if (!pushOpen) {
                                            new PrivacyConfigLoader(null).setPrivacy(7, "open", true);
                                        }
                                    }
                                }
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The toast text is picked when the runnable runs, from
                                        // the flag as it is at that moment.
                                        int strId = updateNotifyOn ? R.string.toast_update_notify_on
                                                : R.string.toast_update_notify_off;
                                        APP.showToast(strId);
                                    }
                                });
                            } else {
                                //code不等0
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(R.string.toast_update_notify_failed);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            LOG.e(e);
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    APP.showToast(R.string.toast_update_notify_failed);
                                }
                            });
                        }
                        break;
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    public String getChapterStartPosition(int chapterIndex) {
        if (layoutCore != null) {
            // Finds where the given chapter starts, then asks the layout core for spoken-text
            // content from that point; the first block's start is the position returned.
            String chapterStartPosition = layoutCore.getNextChapterPosition(chapterIndex, false);
            JNIPositionContent[] posContent = layoutCore.getTTSContent(chapterStartPosition, LoadDirction.next_here.ordinal(), 1, 2, false, null);
            if (posContent != null && posContent.length > 0) {
                return posContent[0].posStart;
            }
        }
        // An empty string means no position: either there is no layout core or no content came
        // back.
        return "";
    }

    public interface IdeaListCallback {
        void fillList(ListView listView, ArrayList<IdeaItem> items);

        void onLoadFailed();
    }

    public final void initPageInfo() {
        // Built only once per tracker lifetime; later calls do nothing until pageReadTracker is
        // cleared. It also needs bookController to be set whenever layoutCore is.
        if (pageReadTracker == null && layoutCore != null) {
            int chapterNumber = layoutCore.getChapIndexCur();
            // The core's chapter index is turned into a catalog index, when the book needs that,
            // before it is recorded.
            chapterNumber = bookController.toCatalogIndexIfNeeded(chapterNumber);
            pageReadTracker = new ReadTimeTracker(9999, getReadBookId(), chapterNumber, 0, layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());
        }
    }

    public final void sendSubscribeClickEvent(boolean isTurnOnUpdate, boolean isSubscribe) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_key = bookId;
        mapData.page_name = bookController.getBookItem() != null ? bookController.getBookItem().mName : "";
        mapData.cli_res_type = "window";
        mapData.cli_res_name = "书籍订阅弹窗";
        HashMap ext = new HashMap<>();
        ext.put("status", isTurnOnUpdate ? "on" : "off");
        ext.put("is_subscribe", isSubscribe ? "confirm" : "cancel");
        mapData.ext = ext;
        Util.clickEvent(mapData, false);
    }

    public final void showHighlightMenu(final TwoPointF point, final boolean isFloater, final boolean isDelState) {
        // Outside delete state the remembered highlight is cleared, so the menu works on the fresh
        // selection from the layout core instead of a saved highlight.
        if (!isDelState) {
            highLight = null;
        }

        int w = bookView.getMeasuredWidth();
        int h = bookView.getMeasuredHeight();
        int leftMarginMax = Util.dipToPixel(getActivity().getApplicationContext(), 10);
        int midGap = Util.dipToPixel(getActivity().getApplicationContext(), 60);
        int topMargin = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float addPopupMarginTop = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        // Integer division happens before the float conversion, so an odd gap loses its half
        // pixel: 61 px gives 30, not 30.5.
        float halfGap = midGap / 2;
        // The popup's vertical anchor sits half a gap below the first selection point.
        float moveTopMargin = point.mPoint1.y + halfGap;
        // 弹窗宽度：最多 350dp，并扣除两侧的屏幕边距
        int pWidth = (Util.dipToPixel(getActivity().getApplicationContext(), 350) > w
                ? w - leftMarginMax : Util.dipToPixel(getActivity().getApplicationContext(), 350))
                - DisplayUtil.getScreenPadding()[0] * 2;

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("tg", isDelState ? "1" : "0");
        BEvent.event("ps_menu", map);
        String statBookId;
        String statBookName;
        if (bookController != null && bookController.getBookItem() != null) {
            statBookId = String.valueOf(bookController.getBookItem().mBookID);
            statBookName = bookController.getBookItem().mName;
        } else {
            statBookId = "";
            statBookName = "";
        }
        int popupTop = (int) addPopupMarginTop;
        int popupY = (int) moveTopMargin;
        final WindowReadHighlight highlightWindow = new WindowReadHighlight(getActivity().getApplicationContext(), point, (bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID > 0), statBookId, statBookName, popupTop, popupY, pWidth, midGap, 0);
        highlightWindow.noPaddingTop = true;
        boolean doRemoveRead = SPHelperTemp.getInstance().getBoolean("guideDict", false);
        highlightWindow.setDictGuide(doRemoveRead);
        int initPaintColor = 0;
        // A saved highlight always shows the eraser and keeps its own colour. A new selection
        // shows the eraser only if it overlaps an existing mark, and it starts with the stored
        // colour.
        if (highLight != null) {
            highlightWindow.setShowRubber(true);
            initPaintColor = highLight.color;
        } else {
            boolean hasDoneDict = layoutCore.isHighlightOverlap(0);
            hasDoneDict = hasDoneDict || layoutCore.isHighlightOverlap(1);
            if (hasDoneDict) {
                highlightWindow.setShowRubber(true);
            }
            initPaintColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
        }
        final int highlightColor = initPaintColor;
        highlightWindow.setPaintColor(highlightColor);
        // Only the floater form takes input focus.
        if (isFloater) {
            highlightWindow.enableFocus();
        } else {
            highlightWindow.disableFocus();
        }
        highlightWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                // Other windows closing through this listener are ignored; only this popup's own
                // close clears the selection picture and leaves highlight mode.
                if (id == (highlightWindow.getId())) {
                    if (isFloater) {
                        accessBookView(RalvoLiaFragment.this).clearPicture();
                        layoutCore.exitHighlight();
                    }
                    if (accessGuideUI(RalvoLiaFragment.this) != null) {
                        if (accessGuideUI(RalvoLiaFragment.this).getGuideSN() == 9527) {
                            accessGuideUI(RalvoLiaFragment.this).dismiss();
                        }
                    }
                }
            }
        });
        highlightWindow.setListener(new WindowReadHighlight.OnHighlightClickListener() {
            @Override
            public void onClick(int which) {
                int noteType = -1;
                String remark = "";
                switch (which) {
                    case 0:
                        accessShareHighlight(RalvoLiaFragment.this);
                        break;
                    case 1:
                        // Each colour option both applies that colour and is passed on as the
                        // colour to use.
                        accessSetHighlightColor(RalvoLiaFragment.this, -36352);
                        break;
                    case 2:
                        accessSetHighlightColor(RalvoLiaFragment.this, -11093194);
                        break;
                    case 3:
                        accessSetHighlightColor(RalvoLiaFragment.this, -12408335);
                        break;
                    case 4:
                        accessSetHighlightColor(RalvoLiaFragment.this, -6004769);
                        break;
                    case 5: {
                        BEvent.event("ps_delete");
                        accessDeleteHighlight(RalvoLiaFragment.this);
                        ArrayMap<String, String> del = new ArrayMap<>();
                        del.put("bid", RalvoLiaFragment.this.getBookIdString());
                        del.put("cid", String.valueOf(RalvoLiaFragment.this.getCurrentChapterId()));
                        BEvent.event("read_cachuhuaxian", del);
                        break;
                    }
                    case 6: {
                        // Adding a note needs privacy consent first; without it only the dialog is
                        // shown and no note or event is made.
                        if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                            PrivacyPolicyHelper.showPrivacyDialog();
                            break;
                        }
                        accessAddNote(RalvoLiaFragment.this);
                        ArrayMap<String, String> note = new ArrayMap<>();
                        note.put("way", "0");
                        BEvent.event("ps_note", note);
                        break;
                    }
                    case 7: {
                        BEvent.event("ps_copy");
                        // Returning here skips the copy when the book forbids it, and the popup is
                        // closed after the toast.
                        if (bookController != null && !bookController.canCopy()) {
                            APP.showToast(R.string.book_forbiden_copy);
                            accessDismissHighlight(RalvoLiaFragment.this);
                            return;
                        }
                        accessCopyHighlight(RalvoLiaFragment.this);
                        break;
                    }
                    case 8:
                        // 纠错
                        BEvent.event("ps_error_correct");
                        accessReportError(RalvoLiaFragment.this);
                        break;
                    case 9: {
                        String summary;
                        if (accessSelectedHighlight(RalvoLiaFragment.this) != null) {
                            summary = accessSelectedHighlight(RalvoLiaFragment.this).summary;
                            // A saved highlight brings its own note type and remark into the
                            // editor; a new selection keeps the defaults of -1 and an empty
                            // remark.
                            noteType = accessSelectedHighlight(RalvoLiaFragment.this).mIdea.noteType;
                            remark = accessSelectedHighlight(RalvoLiaFragment.this).remark;
                        } else {
                            summary = layoutCore.getHighlightContent(-1, 0);
                        }
                        // When the language setting is on, the text is converted by the core
                        // before editing.
                        String text = ConfigMgr.getInstance().getReadConfig().mLanguage
                                ? core.convertStrFanJian(summary, 1) : summary;
                        accessShowIdeaEditor(RalvoLiaFragment.this, text, remark, noteType);
                        break;
                    }
                    case 10: {
                        int status = WindowReadHighlight.mInstallDictStatus;
                        // Status 2 and 3 lead to the update dialog. Status 1 shows loading. Any
                        // other status tries to translate, and closes the popup if that fails.
                        if (status != 3 && status != 2) {
                            if (status == 1) {
                                accessShowDictLoading(RalvoLiaFragment.this);
                            } else if (!highlightWindow.clickTranslate()) {
                                accessDismissHighlight(RalvoLiaFragment.this);
                            }
                        } else {
                            showDictUpdateDialog();
                        }
                        // The newest dictionary plugin version is stored on every dictionary tap,
                        // whatever the branch above did.
                        double version = PluginUtil.getPluginNewestVersion("plugin_dict2");
                        SPHelperTemp.getInstance().seFloat("plugin_dict2_version", (float) version);
                        BEvent.event("dict");
                        break;
                    }
                    case 11: {
                        accessDrawHighlight(RalvoLiaFragment.this, highlightColor, false);
                        ArrayMap<String, String> line = new ArrayMap<>();
                        line.put("bid", RalvoLiaFragment.this.getBookIdString());
                        line.put("cid", String.valueOf(RalvoLiaFragment.this.getCurrentChapterId()));
                        BEvent.event("read_huaxian", line);
                        break;
                    }
                    case 12: {
                        // The search query is cut to its first 100 characters; an empty selection
                        // sends no search and no event.
                        int len = 100;
                        String idea;
                        if (accessSelectedHighlight(RalvoLiaFragment.this) != null) {
                            idea = accessSelectedHighlight(RalvoLiaFragment.this).summary;
                        } else {
                            idea = layoutCore.getHighlightContent(-1, 0);
                        }
                        if (!TextUtils.isEmpty(idea)) {
                            if (idea.length() > len) {
                                idea = idea.substring(0, len);
                            }
                            accessSearchTopic(RalvoLiaFragment.this, bookId, "" + RalvoLiaFragment.this.bookController.getChapIndexCur(), idea);
                            EventMapData mapData = new EventMapData();
                            mapData.page_type = "reading";
                            mapData.page_key = bookId;
                            mapData.page_name = bookController.getBookItem() != null ? bookController.getBookItem().mName : remark;
                            mapData.cli_res_type = "search";
                            mapData.cli_res_name = idea;
                            mapData.block_type = "window";
                            mapData.block_name = "划线主题弹窗";
                            mapData.station_uid = "S156522805597359";
                            Util.clickEvent(mapData);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        String mCurrentHightLightTextCN;
        if (highLight != null) {
            mCurrentHightLightTextCN = highLight.summary;
        } else {
            mCurrentHightLightTextCN = layoutCore.getHighlightContent(-1, 0);
        }
        // An empty selection shows no menu: the highlight is dismissed before the window is shown.
        // The window and its listeners built above are then left unused.
        if (StringUtil.isEmpty(mCurrentHightLightTextCN)) {
            dismissHighlight();
            return;
        }
        final String summaryText = mCurrentHightLightTextCN;
        highlightWindow.setDictListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only views carrying a tag are lookup buttons; the tag text is parsed as the
                // lookup type, so a tag that is not a number throws here.
                if (v.getTag() == null) {
                    return;
                }
                if (v instanceof TextView) {
                    String txt = ((TextView) v).getText().toString();
                    EventTracker.trackTextClick(null, bookId, txt, "", "文字复制弹层");
                }
                String mHighlightSummary = summaryText != null ? summaryText : "";
                String url = null;
                int type = Integer.parseInt(v.getTag().toString());
                // Type 5 uses the plugin's search when a dictionary engine is loaded and falls
                // back to the baike search otherwise. Types other than 3, 4 and 5 leave url null.
                if (type == 5) {
                    if (accessDictPlugin(RalvoLiaFragment.this) != null && accessDictPlugin(RalvoLiaFragment.this).getDictEngine() != null) {
                        BEvent.event("youdao_inquiry");
                        url = DictPlugin.generateYoudaoSearchUrl(mHighlightSummary);
                    } else {
                        BEvent.event("baike_inquiry");
                        url = DictWrapper.generateBaikeSearchUrl(mHighlightSummary);
                    }
                } else if (type == 4) {
                    url = DictWrapper.generateIcibaSearchUrl(mHighlightSummary);
                } else if (type == 3) {
                    BEvent.event("baike_inquiry");
                    url = DictWrapper.generateBaikeSearchUrl(mHighlightSummary);
                }
                Online.startOnlineURLWith(getActivity(), url, false);
                Util.overridePendingTransition(getActivity(), R.anim.options_panel_enter, 0);
            }
        });
        mControl.show(900000003, highlightWindow);
        // Checked on the original text, before the lower-casing below, which only runs when a
        // dictionary plugin is installed.
        boolean minWord = layoutCore.isStringParticiple(mCurrentHightLightTextCN);
        if (isDictPluginInstalled() || isDictPlugin2Installed()) {
            try {
                mCurrentHightLightTextCN = mCurrentHightLightTextCN.toLowerCase();
            } catch (Throwable e) {

            }
            // The stored switch defaults to true, which means online lookup; local lookup is used
            // only when it is set to false.
            boolean isLocalDict = !SPHelperTemp.getInstance().getBoolean("dictionarySwitch", true);
            // 旧版本（4.0 以下）的词典插件只能使用本地词典
            if (!isLocalDict) {
                // A plugin manifest below version 4.0 forces local lookup even when the switch
                // asks for online.
                if (dictPlugin != null && dictPlugin.loadManifest() != null) {
                    if (dictPlugin.loadManifest().getVersion() < 4.0) {
                        isLocalDict = true;
                    }
                }
            }
            highlightWindow.setDictText(mCurrentHightLightTextCN, dictPlugin != null ? dictPlugin.getDictEngine() : null, minWord, isLocalDict);
        }
        // Placement is set after the window is shown, with the same sizes it was built with plus
        // the full view size and margins.
        highlightWindow.setParams(popupTop, popupY, pWidth, midGap, point, w, h, 0, topMargin, leftMarginMax);
    }

    /**
     * Static accessors let anonymous and outer helper classes read and change this fragment's
     * fields and call its methods.
     */
    public static boolean accessIsDestroyed(RalvoLiaFragment fragment) {
        return fragment.isDestroyed;
    }

    public static FeatureManager.Listener accessFeatureListener(RalvoLiaFragment fragment) {
        return fragment.featureListener;
    }

    public static void accessSetCurrentWindow(RalvoLiaFragment fragment, AbsWindow window) {
        fragment.currentWindow = window;
    }

    public static void accessDismissHighlight(RalvoLiaFragment fragment) {
        fragment.dismissHighlight();
    }

    public static void accessRunWhenReady(RalvoLiaFragment fragment, Runnable runnable) {
        fragment.runWhenReady(runnable);
    }

    public static boolean accessIsUpdateNotifyOn(RalvoLiaFragment fragment) {
        return fragment.updateNotifyOn;
    }

    public static String accessAdId(RalvoLiaFragment fragment) {
        return fragment.adId;
    }

    public static void accessSetChapterRecShown(RalvoLiaFragment fragment, boolean shown) {
        fragment.chapterRecShown = shown;
    }

    public static void accessHandlePendingAction(RalvoLiaFragment fragment) {
        fragment.handlePendingAction();
    }

    public static void accessLoadIdeaList(RalvoLiaFragment fragment, ListView listView, View view, IdeaListCallback callback) {
        fragment.loadIdeaList(listView, view, callback);
    }

    public static boolean accessIsFirstOpen(RalvoLiaFragment fragment) {
        return fragment.isFirstOpen;
    }

    public static TtsController accessTtsController(RalvoLiaFragment fragment) {
        return fragment.ttsController;
    }

    public static void accessSetDetailPageShown(RalvoLiaFragment fragment, boolean shown) {
        fragment.isDetailPageShown = shown;
    }

    public static void accessApplyArguments(RalvoLiaFragment fragment, Bundle bundle) {
        fragment.applyArguments(bundle);
    }

    public static void accessShowKeywordDetail(RalvoLiaFragment fragment, String keyword, String extra) {
        fragment.showKeywordDetail(keyword, extra);
    }

    public static boolean accessIsCoverShown(RalvoLiaFragment fragment) {
        return fragment.isCoverShown;
    }
}
