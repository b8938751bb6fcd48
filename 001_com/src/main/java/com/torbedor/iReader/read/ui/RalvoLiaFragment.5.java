package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowGravity;

import app.book.BaseBook;
import app.gift.page.GiftTracker;
import app.magazine.ChapterImagePopup;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.magazine.VideoPlayerController;
import app.navigation.PageRouter;
import app.util2.StringUtil;
import sync.BookNotes;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书阅读类（主阅读页）
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public DelayedRefreshTask                delayedRefreshTask;
    public WindowCustomBackgroundTheme       backgroundThemeWindow;
    public int lastPageIndex2 = -1;

    public int bottomOffset;
    public boolean bottomOffsetEnabled;

    public Rect mVisibleRect;

    public class DelayedRefreshTask implements Runnable {
        @Override
        public void run() {
            RalvoLiaFragment.setLongPressed(RalvoLiaFragment.this, true);
        }
    }

    public BaseBook bookController;
    public LayoutCore layoutCore;
    public BookNotes annotationManager2;

    public boolean fontSwitchPending = false;
    public AbsWindow currentWindow;

    public MagazineController bookCallbackHandler;

    public ChapterImagePopup chapterCallback;
    public VideoPlayerController autoReadPanel;
    public BookTaskPanel bookTask;

    public boolean chapterRecShown;

    public void adjustBottomViewOffset(View anchorView) {
        if (anchorView == null || anchorView.findViewById(android.R.id.content) == null) {
            return;
        }
        if (currentWindow == null || currentWindow.getBottomView() == null || !bottomOffsetEnabled) {
            return;
        }

        // A measured gap of exactly zero is indistinguishable from "not measured yet", so in that
        // case the gap is measured again on each call.
        if (bottomOffset == 0) {
            bottomOffset = currentWindow.getBottom() - currentWindow.getBottomView().getBottom();
        }
        int bottom = currentWindow.getBottomView().getBottom();
        // The offset is measured only once, on the first call with a zero value, and then reused,
        // so the bottom view keeps the same gap from the window's bottom edge after later layout
        // changes. Example: window bottom 1920, gap 120, view bottom now 1780 gives offsetY 1920 -
        // 120 - 1780 = 20, moving the view down by 20.
        int offsetY = currentWindow.getBottom() - bottomOffset - bottom;
        currentWindow.getBottomView().offsetTopAndBottom(offsetY);
    }

    /**
     * The rectangle is created lazily on the first call and its fields are overwritten on each
     * later call.
     */
    public final void setVisibleRect(int l, int t, int r, int b) {
        if (mVisibleRect == null) {
            mVisibleRect = new Rect();
        }
        mVisibleRect.left = l;
        mVisibleRect.top = t;
        mVisibleRect.right = r;
        mVisibleRect.bottom = b;
    }

    public final void openSendGiftPage() {
        Bundle bundle = new Bundle();
        // Without a book, the gift page still opens, but with an empty bundle and no click report.
        if (bookController != null && bookController.getBookItem() != null && bookController.getBookItem() != null) {
            bundle.putString("id", String.valueOf(bookController.getBookItem().mBookID));
            bundle.putInt("chapterId", bookController.getChapterId());
            bundle.putInt("fromType", 2);//来源：阅读页
            bundle.putString("name", bookController.getBookItem().mName);
            // 数据上报
            GiftTracker.reportStatusBarClick(String.valueOf(bookController.getBookItem().mBookID), bookController.getBookItem().mName);
        }
        if (getActivity() != null) {
            PageRouter.navigate(true, getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
        }
    }

    public final void requestRetentionPop() {
        EvaRetentionPopManager manager = EvaRetentionPopManager.INSTANCE;
        if (!manager.isInterceptRetentionPop()) {
            // The pop is shown from the callback, so it appears only after the task data request
            // answers.
            manager.requestNewUserTaskData(info -> showRetentionPop(info));
        } else {
            // When the pop is intercepted, the page closes right away.
            finish();
        }
    }

    public final void scheduleDelayedShow() {
        if (getHandler() == null) {
            return;
        }
        if (delayedRefreshTask == null) {
            delayedRefreshTask = new DelayedRefreshTask();
        }
        // The task fires after the system long-press timeout and marks the fragment as
        // long-pressed; a second call before it runs posts the same task object again rather than
        // a new one.
        getHandler().postDelayed(delayedRefreshTask, ViewConfiguration.getLongPressTimeout());
    }

    public final void onChapterRecLoaded(ArrayList list) {

        // Bookmark refresh is posted to the handler, so it runs after this method returns, even
        // when the list is empty or null.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this) != null && bookController != null) {
                    RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this).setBookMarks(bookController.getBookMarks());
                    layoutCore.onRefreshPage(false);
                }
            }
        });
        // A null list is treated the same as an empty one.
        int size = list == null ? 0 : list.size();
        if (layoutCore != null && bookController != null) {
            if (size > 0) {
                // Only the first element is used, and it must be a BookNotes or the cast fails.
                annotationManager2 = (BookNotes) list.get(0);
                chapterRecShown = false;
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(2006);
                }
            } else {
                handleEmptyChapterRec();
            }
        }
    }

    public final void cacheRecommendCovers(ChapterRec.LocalBookRecommendBean list) {
        if (list == null) return;
        List<ChapterRec.LocalBookRecommendBean.BooksBean> books = list.getBooks();
        if (books != null) {
            for (int i = 0; i < books.size(); i++) {
                ChapterRecCard.prepareFile(books.get(i).getUrlCover(), ChapterRecCard.getCoverCachePath(books.get(i).getUrlCover()));
            }
        }
    }

    public final void showFontDownloadWindow(String[] bookIds) {
        if (bookIds == null) return;
        // The font prompt is skipped while any of these three panels is present.
        if (chapterCallback != null || autoReadPanel != null || bookTask != null) return;
        int time = SPHelperTemp.getInstance().getInt("showLostFonts", 0);
        // The stored date limits the prompt to at most once per day.
        if (Util.isToday(time)) return;
        boolean hasFont = false;
        // Any non-empty id is enough to show the prompt; null or empty entries are ignored.
        for (int i = 0; i < bookIds.length; i++) {
            if (!TextUtils.isEmpty(bookIds[i])) {
                hasFont = true;
                break;
            }
        }
        if (hasFont) {
            // The date is saved only after this check, so a blocked attempt does not use up the
            // day's prompt.
            if (mControl.hasShowWindow()) return;
            SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());
            WindowGravity window = new WindowGravity(getActivity().getApplicationContext());
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.read_fonts_download, null);
            window.setBodyView(view);
            window.setBodyGravity(Gravity.BOTTOM);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.dissmiss(900000004);
                    // The font page opens 300 ms after the window is dismissed.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Plugin.startFont(getActivity(), null, 18);
                        }
                    }, 300);
                }
            });
            window.setButtomBackground(R.drawable.bg_bar_buttom);
            // The same id is used for show and dismiss; both calls must agree on it.
            mControl.show(900000004, window);
        }
    }

    public final void dismissWindowAndNotify(int type) {
        mControl.dissmiss(type);
        if (bookCallbackHandler != null) {
            bookCallbackHandler.onWindowDismiss();
        }
    }

    @Override
    public boolean hasCurrentPageAd() {
        if (layoutCore == null) {
            return false;
        }
        JNIAdItem[] list = layoutCore.getCurtPageAdList();
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.length; i++) {
            JNIAdItem ad = list[i];
            // Only ads of this one type count; other ads on the page are ignored, and null entries
            // are skipped.
            if (ad != null && AdIdSpec.getAdType(ad.adId) == 67108864) {
                return true;
            }
        }

        return false;
    }

    public String getChapterEndVideoType() {
        // Free mode wins first; otherwise an empty book id gives an empty string, id "0" gives the
        // local-book type, and any other id gives the regular chapter-end type.
        return FreeControl.getInstance().isCurrentFreeMode() ? "VIDEO_CHAPTEREND_FREE" : (StringUtil.isEmpty(getCurrentBookId()) ? "" : !"0".equals(getCurrentBookId()) ? "VIDEO_CHAPTEREND" : "LOCALBOOK_CHAPTEREND");
    }

}
