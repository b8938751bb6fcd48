package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowSite;
import com.torbedor.report.report.ReportField;

import app.task2.Notifier;
import app.task2.StateObserver;
import app.book.BaseBook;
import app.ixbebex.DrmTokenTask;
import app.ixbebex.ReadOrderDispatcher;
import app.ixbebex.TaskManager;
import magazine.LinkHandler;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.magazine.ReadAfterBuyControl;
import app.report.ReportHelper;
import app.tts.TtsController;
import app.util2.StringUtil;
import mitania.AdDisplayGate;
import openbook.report.BookFileChecker;
import openbook.report.OpenBookSilentUploader;
import reader.model.ChapterItem2;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 小说阅读器
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public boolean chapterLoading;
    public boolean bookOpened;
    public boolean chapterChanged;
    public String currentBookPath;
    public LayoutCore mLayoutCore;
    public String bookPath;
    public boolean tipShown;
    public TtsController ttsController;
    public MagazineController bookCallbackHandler;
    public CountDownTimer countDownTimer;
    public View.OnKeyListener keyListener;
    public JNINavigationCallback navigationCallback;
    public BroadcastReceiver receiver;
    public boolean inSplitScreen;
    public int chapterId;
    public BookView bookView;
    public boolean isPaused;
    public Toast toast;
    public boolean isAutoScrolling;
    public float brightness;
    public int pageIndex;
    public float fontScale;
    public boolean fontChanged;
    public ArrayList<String> chapterNames;
    public Rect visibleRect;
    public BookHighLight highLight;
    public BaseBook bookController;
    public String bookId;
    public boolean layoutDirty;
    public int lastPageIndex2 = -1;
    public ChapterItem2 gestureHelper = new ChapterItem2();
    public boolean isFeeEnabled = true;
    public HashMap<Integer, Boolean> chapterExpiredMap = new HashMap<>();

    /**
     * Builds a keyword tag popup anchored to rect. The view is first added invisibly to the
     * activity content so it can be measured at the real width; the popup itself is built only in
     * the onMeasured callback, once the size is known.
     */
    public final void showTaggingPopup(String keyWord, final Rect rect) {
        final int argePadding = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        final int minPadding = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        // Content width leaves four large paddings of screen margin: two for the popup's own side
        // padding and two for the gap to the screen edges.
        final int width = DeviceInfor.DisplayWidth(getActivity()) - 4 * argePadding;
        final TaggingViewExtended faggingView = new TaggingViewExtended(getActivity(), keyWord, width, argePadding, minPadding);
        faggingView.setOnWordClickListener(new TaggingViewExtended.OnWordClickListener() {
            @Override
            public void onWordClick(String word) {
                // Closes the popup by the same id it was shown with in mControl.show, before the
                // link opens.
                mControl.dissmiss(900000002);
                getLinkHandler(RalvoLiaFragment.this).handleLink(getActivity(), bookController, word);
            }
        });
        faggingView.setOnMeasuredListener(new TaggingViewExtended.OnMeasuredListener() {
            @Override
            public void onMeasured(int w, int h) {
                // 测量完成后从临时父布局移出，放入弹窗中显示
                ((ViewGroup) faggingView.getParent()).removeView(faggingView);
                faggingView.setVisibility(View.VISIBLE);

                // Wider content is clamped to the width it was measured against, so the popup
                // never grows past the screen budget.
                if (w > width) w = width;
                int bw = bookView.getMeasuredWidth();
                int bh = bookView.getMeasuredHeight();
                TaggingLayout taggingLayout = new TaggingLayout(getActivity());
                // Popup size adds the padding on each side plus the triangle height. For example,
                // w=300, h=100, paddings 15 and 10 and a triangle of 12 give 330 by 132.
                int finalX = 0, finalY = 0, finalW = w + 2 * argePadding, finalH = h + 2 * minPadding + taggingLayout.getTriangleHeight();
                // Centres the popup horizontally over the keyword, and places it above the keyword
                // with a 5px gap.
                int ltx = rect.left + (rect.right - rect.left) / 2 - finalW / 2;
                int lty = rect.top - finalH - 5;
                int margin = taggingLayout.getTriangleWidth();
                // Keeps the popup inside the book view horizontally. Off the left edge snaps it to
                // one padding in; past the right edge pulls it back to one padding inside.
                if (ltx < 0) {
                    ltx = argePadding;
                } else if (ltx + finalW > bw) {
                    ltx = bw - finalW - argePadding;
                }
                // The triangle's x is relative to the popup's left edge. It points at the keyword
                // centre, offset by half the triangle width so the tip is centred.
                int tlx = rect.left + (rect.right - rect.left) / 2 - (margin / 2 + ltx);
                taggingLayout.setTriangle(tlx, true);
                float pivotY = 1;

                // If there is no room above, the popup goes on whichever side of the keyword has
                // more space. Its height is capped to that space, and the ScrollView takes any
                // overflow.
                if (lty < 0) {
                    if (rect.top - 5 < bh - rect.bottom - 5) { // 上方空间小于下方，显示在关键词下方
                        taggingLayout.setTriangle(tlx, false);
                        // The scale pivot moves to the top edge when the popup hangs below the
                        // keyword, and stays at the bottom (1) when it sits above.
                        pivotY = 0;
                        finalH = bh - rect.bottom - 5 > finalH ? finalH : bh - rect.bottom - 5;
                        lty = rect.bottom;
                    } else {
                        finalH = rect.top - 5 > finalH ? finalH : rect.top - 5;
                        lty = rect.top - finalH;
                    }
                }
                ScrollView sv = new ScrollView(getActivity());
                WindowManager.LayoutParams lpMatchAll = new WindowManager.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
                sv.setLayoutParams(lpMatchAll);
                sv.addView(faggingView);
                sv.setVerticalScrollBarEnabled(false);

                taggingLayout.addView(sv);
                taggingLayout.setBackgroundColor(Color.TRANSPARENT);
                taggingLayout.setPadding(argePadding, minPadding, argePadding, minPadding);
                WindowSite tw = new WindowSite(getActivity().getApplicationContext(), ltx + finalX, lty + finalY, finalW, finalH);

                // The horizontal pivot is the keyword centre as a fraction of the popup width. For
                // example, a centre 165px into a 330px popup gives 0.5.
                float pivotX = (rect.left + (rect.right - rect.left) / 2 - ltx) * 1.0f / (finalW);
                tw.setWindowPivotY(pivotY, pivotX);

                tw.setBodyView(taggingLayout);
                mControl.show(900000002, tw);
            }
        });
        // The measuring host is attached only when the activity has a window. Otherwise no parent
        // exists, and the removal in onMeasured would fail.
        if (getActivity().getWindow() != null) {
            getActivity().addContentView(faggingView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        faggingView.setVisibility(View.INVISIBLE);
        faggingView.startMeasure();
    }

    /**
     * 清除购买缓存
     */
    public void clearReadOrder() {
        // Resets purchase state so chapter prices are fetched again. A TXT host also refreshes its
        // read mode first.
        if (getActivity() instanceof Activity_RalvoLia_TXT) {
            ((Activity_RalvoLia_TXT) getActivity()).refreshReadMode(true);
        }

        ReadAfterBuyControl.setEnabled(false);
        LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", "clearOrderCache");
        // mPresenter is dereferenced here, before the null check on the next line, so that check
        // does not guard this write.
        mPresenter.bookPayMode = 0;
        if (mPresenter != null) {
            // readOrderCache is a static field on the presenter, so clearing it affects every
            // reader instance, not only this one.
            HashMap<String, ReadOrder> readOrderCache = RalvoLiaPresenter.readOrderCache;
            if (readOrderCache != null) {
                readOrderCache.clear();
            }
        }
        // The offset is captured before any re-turn, so the same position is reloaded after the
        // cache is cleared.
        int cindex = getCurrentPageOffset();
        if (bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID > 0) {
            //清除缓存之后，章节的价格情况需要重新从服务端重新获取，所以，重新设置章节折扣等信息
            turnSerializedChapter(bookController.getBookItem().mBookID, cindex);
        }

    }

    /**
     * True only on the first page of the first chapter with nothing before it. Indices at or below
     * 0 both count as the start.
     */
    public final boolean isAtBookStart() {
        return mLayoutCore.getChapIndexCur() <= 0 && mLayoutCore.getPageIndexCur() <= 0
                && !mLayoutCore.hasPrevPage();
    }

    /**
     * Opens a chapter, fetching a DRM token first. With no network, it jumps to error state 6.
     * When the engine already has the requested chapter (serialized EPUB) or is in split screen,
     * it jumps to state 8 and reports the engine error. Otherwise it requests a token and then
     * opens or decrypts the chapter.
     */
    public final void openBookWithChapter(final int bookID, final int chapter, boolean isFree) {

        // The cancellable progress dialog appears only for an already-open book; the first open
        // shows its own. chapterChanged is cleared so the failure report below is not suppressed.
        if (bookOpened) {
            chapterChanged = false;
            showProgressDialog(getResources().getString(R.string.opening_tip), new ReadOrderDispatcher.CancelProgressListener() {
                @Override
                public void onCancel(Object obj) {
                    setOpenCanceled(RalvoLiaFragment.this, true);
                    super.onCancel(obj);
                }
            }, null);
        }

        // The book id is stored before any branch, so the error reports and the token callback see
        // the requested id.
        bookController.getBookItem().mBookID = bookID;
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            hideProgressDialog();
            jumpToPosition(6);
            getHandler().sendEmptyMessage(405);
            if(mPresenter !=null)  mPresenter.updateCoinHint(false);
        } else {
            if (isSerializedEpub() ? chapterId == chapter : inSplitScreen) {
                hideProgressDialog();
                jumpToPosition(8);
                getHandler().sendEmptyMessage(405);
                // 检查文件
                if (BookFileChecker.isBookFile(bookPath)) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("book_id", String.valueOf(bookID));
                    map.put("bookPath", bookPath);
                    ZLError ex = null;
                    if (isSerializedEpub()) {
                        ex = mLayoutCore.getLastError();
                        map.put("serialized_epub_mark", String.valueOf(1));
                        map.put("chapter_id", String.valueOf(chapter));
                    } else {
                        ex = mLayoutCore.getOpenError();
                    }
                    if (ex != null) {
                        map.put("scene_reason_code", String.valueOf(ex.code));
                        String msg = ex.toString();
                        if (isSerializedEpub()) {
                            // Serialized EPUBs report both the last error and the open error, plus
                            // the current path, because either may hold the cause.
                            msg = "getLastError=" + msg + " ; getOpenError=" + ((mLayoutCore.getOpenError() == null) ? "" : mLayoutCore.getOpenError().toString()) + " ; " + currentBookPath;
                        }
                        map.put("error_msg", msg);
                    }

                    map.put("scene_reason", String.valueOf(3));
                    // "0" means the failure happened while reading an already-open book, and that
                    // case goes through the silent uploader. "1" means it happened at first open,
                    // and that case is reported through the daily-limited channel.
                    map.put("isOpenBook", bookOpened ? "0" : "1");
                    if (bookOpened)
                        OpenBookSilentUploader.getInstance().uploadAsync(map);
                    else
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
                }
                // Returns before any token request, so the error state reached here is final for
                // this call.
                return;
            } else {
                // 获取签名数据
                OpenBookSilentUploader.getInstance().appendError("chapFee,onJNIEventDRMTokenInner,bookId=" + bookID + ",chapter=" + chapter);

                DrmTokenTask drmTokenTask = new DrmTokenTask(bookID, chapter, isFree);
                // Replaces the front pending task, so rapid chapter switches do not pile up token
                // requests. Only the latest one calls back.
                TaskManager.getShared().replaceFrontTaskWithCallback(drmTokenTask, new StateObserver() {
                    @Override
                    public void onResult(Notifier notifier, boolean success, Object result) {
                        hideProgressDialog();
                        if (success) {
                            try {
                                if (isSerializedBook(RalvoLiaFragment.this)) {

                                    // On success a serialized book records the token's chapter. If
                                    // the book is already open it requests that chapter's key;
                                    // otherwise it opens at that chapter. Other books mark the
                                    // token as loaded and post 410 to continue opening.
                                    setTokenChapter(RalvoLiaFragment.this, chapter);
                                    if (isBookOpened(RalvoLiaFragment.this)) {
                                        appendOpenTrace(RalvoLiaFragment.this, "onJNIEventDRMTokenInner,chapterId=" + chapter);
                                        requestChapterKey(RalvoLiaFragment.this, bookID, chapter, true);
                                    } else {
                                        openChapter(RalvoLiaFragment.this, chapter);
                                    }
                                } else {
                                    setDrmTokenLoaded(RalvoLiaFragment.this, true);
                                    getHandler().sendEmptyMessage(410);
                                }
                            } catch (Exception e) {
                                LOG.e(e);
                                getHandler().sendEmptyMessage(405);
                            }
                        } else {//没有成功
                            if (result instanceof DrmResultInfo) {
                                DrmResultInfo resultInfo = (DrmResultInfo) result;
                                int code = resultInfo.code;
                                // Code 20708 has a dedicated handler and skips the failure tip and
                                // the report.
                                if (20708 == code) {
                                    handleDrmResultInfo(RalvoLiaFragment.this, resultInfo);
                                } else {// 获取失败
                                    showDrmFailTip(RalvoLiaFragment.this, code, resultInfo.msg);
                                    getHandler().sendEmptyMessage(405);
                                    //增加错误上报
                                    if (!isChapterChanged(RalvoLiaFragment.this) && BookFileChecker.isBookFile(bookPath)) {
                                        // These codes are shown to the user but not reported as
                                        // open-book errors.
                                        if (resultInfo.code != -9527 && resultInfo.code != 20706 && resultInfo.code != 20707 && resultInfo.code != 20704) {
                                            ArrayMap<String, String> params = new ArrayMap<>();
                                            params.put("book_id", getBookIdString());
                                            if (isSerializedBook(RalvoLiaFragment.this)) {
                                                params.put("serialized_epub_mark", String.valueOf(1));
                                                params.put("chapter_id", String.valueOf(chapter));
                                            }
                                            params.put("bookPath", bookPath);
                                            params.put("scene_reason_code", String.valueOf(resultInfo.code));
                                            params.put("error_msg", resultInfo.msg);
                                            params.put("scene_reason", String.valueOf(2));
                                            params.put("isOpenBook", isBookOpened(RalvoLiaFragment.this) ? "0" : "1");
                                            if (isBookOpened(RalvoLiaFragment.this))
                                                OpenBookSilentUploader.getInstance().uploadAsync(params);
                                            else
                                                ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, params);

                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新当前视图的护眼效果
     */
    public final void refreshEyeProtect() {
        AbsWindow window = mControl.getMenuWindows();
        if (window != null && window instanceof WindowMenu_Bar) {
            ((WindowMenu_Bar) window).refreshEyeProtectImage();
        }
    }

    /** 打开失败时提示原因并上报 */
    public final void showOpenErrorTip(String msg) {
        // Nothing is shown when there is no error item or its index is 0. The index selects the
        // message, and unknown values get a generic one.
        if (gestureHelper == null || gestureHelper.index == 0) return;
        String str = gestureHelper.title;
        switch (gestureHelper.index) {
            case 1:
            case 9:
                str = getString(R.string.tip_openbook_fail);
                if (!chapterChanged && BookFileChecker.isBookFile(bookPath)) {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("book_id", getBookIdString());
                    params.put("bookPath", bookPath);
                    ZLError ex = null;
                    if (isSerializedEpub()) {
                        ex = mLayoutCore.getLastError();
                        params.put("serialized_epub_mark", String.valueOf(1));
                        // When JNI open fails, the chapter is taken from the book's position. One
                        // is added to turn the 0-based index into a chapter number.
                        params.put("chapter_id", String.valueOf(core.getPositionChapIndex(mLayoutCore.getPosition()) + 1)); // jni打开失败的时候，可以取书籍的position来确定章节
                    } else {
                        ex = mLayoutCore.getOpenError();
                    }

                    if (ex != null && ex.code > 0) {
                        // Error 408 marks the book item for re-download instead of reporting it.
                        if (ex.code == 408) {
                            APP.setReDownloadBookItem(bookController.getBookItem());
                        } else {
                            params.put("scene_reason_code", String.valueOf(ex.code));

                            String msg1 = ex.toString();
                            if (isSerializedEpub()) {
                                msg1 = "getLastError=" + msg1 + " ; getOpenError=" + ((mLayoutCore.getOpenError() == null) ? "" : mLayoutCore.getOpenError().toString());
                            }
                            params.put("error_msg", (msg == null ? "" : msg) + msg1);

                            // Scene reason 6 comes from index 1 and scene reason 7 from index 9.
                            params.put("scene_reason", gestureHelper.index == 1 ? "6" : "7");
                            params.put("isOpenBook", bookOpened ? "0" : "1");
                            if (bookOpened)
                                OpenBookSilentUploader.getInstance().uploadAsync(params);
                            else
                                ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, params);
                        }
                    }
                }
                break;
            case 2:
            case 3:
                str = getString(R.string.tip_openbook_fail);
                break;
            case 4:
                str = getString(R.string.tip_openbook_fail_nosupport);
                break;
            case 6:
                str = getString(R.string.tip_openbook_fail_drm_net_invalid);
                break;
            case 7:
                str = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                break;
            case 8:
                str = getString(R.string.tip_openbook_fail_drm_invalid);
                break;
            case 10:
                str = getString(R.string.tip_net_error);
                break;
            // Keeps the item's own title as the message when it has one, and falls back to the
            // expired text only when the title is empty.
            case 20704:
                if (TextUtils.isEmpty(str)) {
                    str = getString(R.string.tip_openbook_fail_drm_expired);
                }
                break;
            // Keeps the item's title as the message, which may be empty. In that case no toast is
            // shown.
            case 20706:
                break;
            case 20707:
                str = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                break;
            default:
                str = (isSerializedEpub() && bookOpened) ? getString(R.string.chapter_accept_fail) : getString(R.string.tip_openbook_fail);
                break;
        }

        // The open_error event is logged for every non-zero index, whether or not a toast follows.
        ArrayMap<String, String> logData = new ArrayMap<>();
        logData.put("reason", String.valueOf(gestureHelper.index));
        logData.put("bookid", bookId);
        logData.put("bookname", bookPath);
        BEvent.event("open_error", logData);

        if (!TextUtils.isEmpty(str)) {
            APP.showToast(str);
        }
    }

    /** 设置不消费事件的触摸及按键监听 */
    public void setTouchListeners() {
        if (bookView != null) {
            bookView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            keyListener = new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            };

        }
    }

    /**
     * 判断是否展示听书激励广告
     */
    public void judgeTtsReward(Runnable ttsSuccessRun) {
        // The engine chapter index is converted to a catalog index before checking the expired map
        // and before passing it to the ad check.
        int chapterIndex = bookController.toCatalogIndex(mLayoutCore.getChapIndexCur());
        boolean book_limit_bottom = isChapterExpired(chapterIndex);

        boolean isCurBookFree = AdDisplayGate.getInstance().canShowAdInLayout(ttsController, mLayoutCore);
        AdUtil.judgeTtsRewardShow(bookId, isAudioPlaying(), chapterIndex, book_limit_bottom, isCurBookFree,
                                  new TtsRewardCallback(this, ttsSuccessRun));

    }

    /**
     * Sets chapterLoading when the stored comma-separated list holds the hash of bookId plus the
     * user name. When the user or book is unknown it returns early and leaves the flag unchanged.
     */
    public final void checkSerialNotify() {
        String notice = SPHelperTemp.getInstance().getString("serialNotify", "");
        if (StringUtil.isEmpty(notice)) {
            chapterLoading = false;
            return;
        }
        String[] books = notice.split(",");
        if (books.length == 0) {
            chapterLoading = false;
            return;
        }
        String name = Account.getInstance().getUserName();
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(bookId)) return;
        // String.hashCode can be negative, so entries are compared as signed decimal text.
        int hashedName = (bookId + name).hashCode();
        for (String str : books) {
            if (str.equals(String.valueOf(hashedName))) {
                chapterLoading = true;
                return;
            }
        }

        chapterLoading = false;
    }

    /**
     * 开启推送权限时弹窗提示
     */
    public void showPushPermissionDialog() {
        AlertDialogController dialogController = new AlertDialogController();
        String permissions = getString(R.string.warn_push_permission);

        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int enent, Object obj) {
                // Event 12 is the cancel button and event 11 is go-to-settings. Each reports a
                // click with the matching cli_res_type.
                if (enent == 12) {
                    if (bookController != null && bookController.getBookItem() != null) {
                        ArrayMap<String,String>map=new ArrayMap();
                        map.put("page_type","reading");
                        map.put("page_name",bookController.getBookItem().mName);
                        map.put("page_key",String.valueOf(bookController.getBookItem().mBookID));
                        map.put("cli_res_type","cancel");

                        map.put("block_type","window");
                        map.put("block_name","禁用提示弹窗");
                        map.put("block_id", "");
                        map.put("block_pos", "");
                        PluginRely.clickEvent(map, true,null);
                    }
                } else if (enent == 11) {
                    if (getActivity() == null) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), ActivityMySetting.class);
                    getActivity().startActivityForResult(intent, 36866);
                    PluginRely.overridePendingTransition();

                    if (bookController != null && bookController.getBookItem() != null) {
                        ArrayMap<String,String>map=new ArrayMap();
                        map.put("page_type","reading");
                        map.put("page_name",bookController.getBookItem().mName);
                        map.put("page_key",String.valueOf(bookController.getBookItem().mBookID));
                        map.put("cli_res_type","set");

                        map.put("block_type","window");
                        map.put("block_name","禁用提示弹窗");
                        map.put("block_id", "");
                        map.put("block_pos", "");
                        PluginRely.clickEvent(map, true,null);
                        }
                }
            }
        });

        dialogController.showDialog(getActivity(), permissions, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);


            // An expose event is reported once, right after the dialog is shown.
            if (bookController != null && bookController.getBookItem() != null) {
                ArrayMap<String,String>map=new ArrayMap();
                map.put("page_type","reading");
                map.put("page_name",bookController.getBookItem().mName);
                map.put("page_key",String.valueOf(bookController.getBookItem().mBookID));
                map.put("cli_res_type","expose");

                map.put("block_type","window");
                map.put("block_name","禁用提示弹窗");
                map.put("block_id", "");
                map.put("block_pos", "");
                PluginRely.showEvent(map, true,null);
            }
    }

    public final void reportClickEvent(String resType) {
        if(bookController != null && bookController.getBookItem() != null) {
            ArrayMap<String, String> params = new ArrayMap();
            params.put("page_type", "reading");
            params.put("page_name", bookController.getBookItem().mName);
            params.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
            params.put("cli_res_type", resType);
            BEvent.clickEvent(params, true, null);
    }}


}
