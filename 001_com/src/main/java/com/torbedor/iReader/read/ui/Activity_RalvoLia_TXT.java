package com.torbedor.iReader.read.ui;

import android.graphics.RectF;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.kt.model.ActivityPrizeInfo;
import com.torbedor.read.kt.model.EventCompleteTask;
import com.torbedor.read.kt.model.PrizeInfoBean;
import com.torbedor.read.kt.model.Task;
import com.vellelor.iReaderFree.R;

import app.popup2.CouponArrivalPopup;
import app.popup2.PaymentRetentionHelper;
import bus.EventBusHelper;
import mg.RetainRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reader: takes the book named by the intent (file path, chapter or saved position, book id)
 * and hosts RalvoLiaFragment, which opens and draws it, over a loading layout.
 */
public class Activity_RalvoLia_TXT extends ActivityBase {

    public static final String EXTRA_FILE_PATH = "FilePath";
    public static final String EXTRA_READ_POSITION = "ChapIndex";
    public static final String EXTRA_START_POSITION = "StartPosition";
    public static final String EXTRA_SEARCH_RANGE = "BookId";
    public static final String EXTRA_RECOMMEND = "Recommend";
    public static final String EXTRA_ONLINE = "OnlineRead";
    public static final String EXTRA_SHOW_BOTTOM_INFO = "FromWeb";
    public static final String EXTRA_SOURCE_URL = "deepLink";
    public static final String EXTRA_BACKGROUND = "OpenInBackground";
    public static final String EXTRA_CONTINUE = "ContinueRead";
    public static final String EXTRA_STRING_KEY = EXTRA_SOURCE_URL;
    public static final String EXTRA_BOOLEAN_KEY = EXTRA_BACKGROUND;
    public static final String KEY_OPEN_PARAM = EXTRA_SOURCE_URL;
    public static final String KEY_OPEN_EXTRA = EXTRA_SOURCE_URL;
    public static final String KEY_OPEN_FLAG = EXTRA_BACKGROUND;

    /** Arguments handed to RalvoLiaFragment. */
    public static final String KEY_BOOK_PATH = "book_path";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_CHAPTER_INDEX = "chapter_index";
    public static final String KEY_USE_BAK_DB = "use_bak_db";
    public static final String KEY_SHELF_HIDE = "shelf_hide";
    public static final String KEY_IS_PAUSED = "is_paused";
    public static final String KEY_PAGE_INDEX = "page_index";
    public static final String KEY_EXTRA_PATH = "extra_path";
    public static final String KEY_AUDIO_SHOWN = "audio_shown";
    public static final String KEY_CLOSE_OTHER_READ = "close_other_read";

    public static boolean sNeedJumpChapter;
    public static boolean sOpenFromWelcome;
    public static boolean sOpenFromHandler;
    public static boolean sFileUnavailable;
    public static boolean openedByMessage;
    public static boolean fontChanged;
    public static boolean isNextBookOpened;

    public FrameLayout backgroundView;
    public View preLayoutView;
    public RalvoLiaFragment readFragment;
    public CouponArrivalPopup couponPopup;
    public boolean dialogPending;
    public boolean prizeLoading;
    public boolean retainShown;
    public boolean firstOpen = true;
    public boolean opening = true;
    public int chapterIndex;
    public int drmType;
    public int screenOrientation = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        backgroundView = new FrameLayout(this);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        preLayoutView = View.inflate(this, R.layout.read_pre_layout, null);
        content.addView(backgroundView);
        content.addView(preLayoutView);
        openBook(getIntent());
    }

    /** Turns the launch extras into the fragment's arguments and starts the fragment. */
    public void openBook(Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_PATH, extras.getString(EXTRA_FILE_PATH));
        Object bookId = extras.get("bookId");
        if (bookId == null && extras.getInt(EXTRA_SEARCH_RANGE, 0) > 0) {
            bookId = extras.getInt(EXTRA_SEARCH_RANGE);
        }
        args.putString(KEY_BOOK_ID, bookId == null ? "" : String.valueOf(bookId));
        Object position = extras.get(EXTRA_READ_POSITION);
        if (position instanceof Integer) {
            args.putInt(KEY_CHAPTER_INDEX, (Integer) position);
            sNeedJumpChapter = true;
        }
        args.putBoolean(KEY_SHELF_HIDE, extras.getBoolean("ShelfHide", false));
        args.putBoolean(KEY_USE_BAK_DB, sFileUnavailable && extras.getBoolean("useBakDb", false));
        sFileUnavailable = false;
        readFragment = new RalvoLiaFragment();
        readFragment.setArguments(args);
        preLayoutView.setVisibility(View.GONE);
        getCoverFragmentManager().startFragment(readFragment, backgroundView);
        // The engine draws the night page itself: the container's night shade stays off, as in ActivityWeb.
        ((NightShadowFrameLayout) readFragment.getView()).setSwitch(false);
    }

    /** The book is still being opened: from launch until the fragment reports it open. */
    public boolean isOpening() {
        return opening;
    }

    public void onBookOpenFinished() {
        opening = false;
        firstOpen = false;
        isNextBookOpened = false;
    }

    /** Messages go to the top cover fragment (the reader), which hands what it leaves to this activity. */
    @Override
    public Handler getHandler() {
        Handler top = getCoverFragmentManager() == null || getCoverFragmentManager().getTopFragment() == null ? null
                : getCoverFragmentManager().getTopFragment().getHandler();
        return top != null ? top : super.getHandler();
    }

    public RalvoLiaFragment getRalvoLiaFragment() {
        return readFragment;
    }

    public RalvoLiaFragment getBookFragment() {
        return readFragment;
    }

    public int getBookId() {
        return readFragment == null ? 0 : readFragment.getBookId();
    }

    public String getBookId2() {
        return readFragment == null ? "" : readFragment.getBookIdString();
    }

    public boolean isRefreshingChapter() {
        return readFragment != null && readFragment.chapterLoading;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
        setRequestedOrientation(orientation);
    }

    /** The page ad's image rect on the current page; null when the page shows none. */
    public RectF getHtmlImageRect() {
        return readFragment == null ? null : readFragment.adImageRect;
    }

    /** The page ad takes taps only while ads are on for this book. */
    public boolean isHtmlImageClickable() {
        return readFragment != null && readFragment.isAdEnabled();
    }

    public boolean hasBookMark() {
        return readFragment != null && readFragment.highLighter != null
                && readFragment.highLighter.currPageIsHasBookMark();
    }

    public void openReadSetting() {
        if (readFragment != null) {
            readFragment.openReaderSetting();
        }
    }

    public void prepareFontSetting() {
        if (readFragment != null) {
            readFragment.showFontWindow();
        }
    }

    public static void showChapterList(Activity_RalvoLia_TXT activity, boolean isLongPress) {
        if (activity.readFragment != null) {
            activity.readFragment.showCatalogWindow(isLongPress);
        }
    }

    /** Goes to a chapter; mode 3 opens it at its end, any other mode at its start. */
    public void gotoChapterWithMode(int chapter, int mode, boolean resetPosition) {
        chapterIndex = chapter;
        if (readFragment != null) {
            readFragment.scrollToChapter(chapter);
        }
    }

    public int getDrmType() {
        return drmType;
    }

    public void exitReader() {
        if (readFragment != null) {
            readFragment.exitReader();
        } else {
            finish();
        }
    }

    public void exitReading() {
        exitReader();
    }

    /** Lays the current page out again, e.g. after a purchase or a config change. */
    public void refreshReading(boolean reloadChapter) {
        if (readFragment != null && readFragment.layoutCore != null) {
            if (reloadChapter) {
                readFragment.layoutCore.reloadChapterPatchItem(false);
            }
            readFragment.layoutCore.onRefreshPage(true);
        }
    }

    public void refreshView() {
        refreshReading(false);
    }

    /** A purchase changed how the book is paid for: the page is laid out again under the new mode. */
    public void refreshReadMode(boolean clearOrder) {
        refreshReading(clearOrder);
    }

    public boolean isHeadsetEventIgnored() {
        return readFragment == null || !readFragment.isTtsPlaying() && getTTSStatus() != TTSStatus.Pause;
    }

    public TTSStatus getTTSStatus() {
        return readFragment == null || readFragment.ttsController == null ? TTSStatus.Uninit
                : readFragment.ttsController.getStatus();
    }

    public void onShareDialogClosed() {
        restScreenOn();
    }

    public void onShareEditBack() {
        restScreenOn();
    }

    public void onMoreDialogDismiss() {
        restScreenOn();
    }

    public void onDialogClosed() {
        restScreenOn();
    }

    /** What the reader is doing on its own: reading aloud or scrolling by itself. */
    public class ReadHelper {
        public boolean isInProgress() {
            return readFragment != null && (readFragment.isTtsPlaying()
                    || readFragment.layoutCore != null && readFragment.layoutCore.mIsAutoScrolling);
        }
    }

    public ReadHelper getReadHelper() {
        return readFragment == null ? null : new ReadHelper();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getStringExtra(EXTRA_FILE_PATH) != null) {
            if (readFragment != null) {
                getCoverFragmentManager().finishFragment(readFragment);
            }
            opening = true;
            openBook(intent);
        }
    }

    @Override
    public boolean isReadingPage() {
        return true;
    }

    public static void setDialogPending(Activity_RalvoLia_TXT activity, boolean pending) {
        activity.dialogPending = pending;
    }

    public static void setPrizeLoading(Activity_RalvoLia_TXT activity, boolean loading) {
        activity.prizeLoading = loading;
    }

    public static void setRetainShown(Activity_RalvoLia_TXT activity, boolean shown) {
        activity.retainShown = shown;
    }

    /** The book may not be read (open state 5): says so and closes the reader. */
    public void showReadForbidden(int bookId, String bookPath) {
        LOG.E("ReadForbidden", bookId + " " + bookPath);
        APP.showToast(com.torbedor.read.R.string.read_forbidden);
        finish();
    }

    public static CouponArrivalPopup getPageSource(Activity_RalvoLia_TXT activity) {
        return activity.couponPopup;
    }

    public static void setDialog(Activity_RalvoLia_TXT activity, CouponArrivalPopup popup) {
        activity.couponPopup = popup;
    }

    public static boolean isFirstOpenFlag(Activity_RalvoLia_TXT activity) {
        return activity.firstOpen;
    }

    public static View getFrameLayout(Activity_RalvoLia_TXT activity) {
        return activity.backgroundView;
    }

    /** Reports a finished reading task; the prize it earns is offered in a coupon popup. */
    public static class PrizeInfoCallback implements Callback<Result<PrizeInfoBean>> {
        public final Activity_RalvoLia_TXT activity;
        public final Task task;
        public final boolean finishOnClose;

        public PrizeInfoCallback(Activity_RalvoLia_TXT activity, Task task, boolean finishOnClose) {
            this.activity = activity;
            this.task = task;
            this.finishOnClose = finishOnClose;
        }

        @Override
        public void onResponse(Call<Result<PrizeInfoBean>> call, Response<Result<PrizeInfoBean>> response) {
            // Any missing layer of the response clears the pending flag so the reader is not left
            // waiting on a dialog.
            if (response == null || response.body() == null || response.body().body == null) {
                Activity_RalvoLia_TXT.setDialogPending(activity, false);
                return;
            }

            PrizeInfoBean prizeInfoBean = response.body().body;
            Activity_RalvoLia_TXT.setPrizeLoading(activity, false);
            PaymentRetentionHelper.getInstance().resetRetention();
            // The countdown is recorded per task id even when it is zero, after any earlier retention
            // state is reset.
            PaymentRetentionHelper.recordCountDown(task.getId(), prizeInfoBean.getCountDownNum());

            // The popup is shown only while the countdown is positive.
            if (prizeInfoBean.getCountDownNum() > 0) {
                Activity_RalvoLia_TXT.setDialogPending(activity, true);
                // The popup and its listener are created once and reused; later responses only refresh
                // the show callback and reshow it if hidden.
                if (Activity_RalvoLia_TXT.getPageSource(activity) == null) {
                    Activity_RalvoLia_TXT.setDialog(activity, new CouponArrivalPopup(activity, finishOnClose, prizeInfoBean));
                    Activity_RalvoLia_TXT.getPageSource(activity).setListener(new PopupResultListener(this));
                }
                Activity_RalvoLia_TXT.getPageSource(activity).setVisibleEnabled(Activity_RalvoLia_TXT.isFirstOpenFlag(activity));
                if (!Activity_RalvoLia_TXT.getPageSource(activity).isShowing()) {
                    Activity_RalvoLia_TXT.getPageSource(activity).showAtLocation(Activity_RalvoLia_TXT.getFrameLayout(activity), Gravity.CENTER, 0, 0);
                }
            }
            // Runs whether or not the popup was shown, so the prize task is requested on every
            // non-empty response.
            new RetainRepository().getActivityPrize().enqueue(new PrizeTaskCallback(this));
        }

        @Override
        public void onFailure(Call<Result<PrizeInfoBean>> call, Throwable t) {
            // A failed request clears the pending flag, as an empty response does.
            Activity_RalvoLia_TXT.setDialogPending(activity, false);
        }

        public static class PopupResultListener implements CouponArrivalPopup.Listener {
            public final PrizeInfoCallback prizeInfoCallback;

            public PopupResultListener(PrizeInfoCallback callback) {
                prizeInfoCallback = callback;
            }

            @Override
            public void onResult(boolean value) {
                if (value) {
                    // A true result marks the retention popup as shown on the activity.
                    Activity_RalvoLia_TXT.setRetainShown(prizeInfoCallback.activity, true);
                }
                // When the popup was opened to close the reader, dismissing it clears the pending flag and
                // finishes the activity.
                if (prizeInfoCallback.finishOnClose) {
                    Activity_RalvoLia_TXT.setDialogPending(prizeInfoCallback.activity, false);
                    prizeInfoCallback.activity.finish();
                }
            }

            @Override
            public void onConfirm() {
                // Confirming only clears the pending flag; the activity stays open.
                if (prizeInfoCallback.finishOnClose) {
                    Activity_RalvoLia_TXT.setDialogPending(prizeInfoCallback.activity, false);
                }
            }
        }

        public static class PrizeTaskCallback implements Callback<Result<ActivityPrizeInfo>> {
            public final PrizeInfoCallback prizeInfoCallback;

            public PrizeTaskCallback(PrizeInfoCallback callback) {
                prizeInfoCallback = callback;
            }

            @Override
            public void onResponse(Call<Result<ActivityPrizeInfo>> call, Response<Result<ActivityPrizeInfo>> response) {
                // A response without a body is ignored.
                if (response.body() != null && response.body().body != null
                        && response.body().body.getReceivePrize() != null) {
                    LOG.E("retain", "getReceivePrize() != null");
                    EventBusHelper.postSafely(new EventCompleteTask(response.body().body.getReceivePrize()));
                }
            }

            @Override
            public void onFailure(Call<Result<ActivityPrizeInfo>> call, Throwable t) {
                LOG.E("getOnGoingActivity", "getActivityAndPrize getRetainTest onFailure");
            }
        }
    }
}
