/*
 * Drives the vertical pull gesture on the TXT reader's page view. A pull down past a threshold
 * toggles the current page's bookmark, and a pull up past a limit closes the reader. onPullMove
 * moves the page with resistance and updates the hint texts, arrow and icons. onPullRelease
 * animates everything back and either finishes the activity or hands the pull distance to
 * PullAnimEndListener, which leads to BookMarkToggleTask; onPullCancel only resets. Views are
 * looked up once at construction. Each public entry returns early on the same null-or-finishing
 * reader check that initViews uses, so view fields are not touched when they were never looked up.
 */
package app.popup2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.BookView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ReadCloseAnimView;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.read.R;

import app.cloud.CloudManager;
import app.cloud.CloudSyncUtils;
import app.util2.StringUtil;

import app.book.BaseBook;
import dc.BookMark;

import java.util.ArrayList;

public class ReadPullController {
    /**
     * Measured in dp, RATE_RANGE = (60 - 13.3) / 2 = 23.35 and RATE_START = 13.3 + 23.35 = 36.65.
     * The close animation only advances beyond that midpoint.
     */
    public static final float PULL_START = Util.dipToPixel3(APP.getAppContext(),
            13.3f);
    public static final float PULL_LIMIT = Util.dipToPixel3(APP.getAppContext(),
            60f);
    public static final float RATE_RANGE = (ReadPullController.PULL_LIMIT - ReadPullController.PULL_START) / 2;
    public static final float RATE_START = ReadPullController.PULL_START + ReadPullController.RATE_RANGE; // 动画开始的位置

    /**
     * A downward pull that goes past this distance arms the bookmark toggle and switches the hint
     * to the release wording.
     */
    public static final int BOOKMARK_TRIGGER = Util.dipToPixel(APP.getAppContext(),
            30);

    public Activity_RalvoLia_TXT reader;
    public BookView bookView;
    public View markArrow;
    public View bookMarkLayout;
    public View markIcon;
    public View markIconAlt;
    public TextView bookMarkText;
    public View bookshelfLayout;
    public TextView backText;
    public ReadCloseAnimView closeAnimView;
    public HighLighter highlighter;

    public core nativeCore;

    public Animation rotateUp;
    public Animation rotateDown;
    public BaseBook bookHolder;
    /**
     * Starts from the read config and can be changed through setEnablePullUpBack; it controls
     * whether an upward drag may begin from rest.
     */
    public boolean enablePullUpBack;
    /**
     * Duration in ms of every reset animation started here.
     */
    public static final int ANIMATION_DURATION = 150;

    public ReadPullController(Activity_RalvoLia_TXT reader, BookView bookView, HighLighter highlighter, core nativeCore,
                              BaseBook bookBase) {
        this.reader = reader;
        this.bookView = bookView;
        this.highlighter = highlighter;
        this.nativeCore = nativeCore;
        this.bookHolder = bookBase;
        initViews();
    }

    /**
     * These static accessors expose the fields to BookMarkToggleTask and HideMarkIconTask.
     */
    public static Activity_RalvoLia_TXT getReader(ReadPullController controller) {
        return controller.reader;
    }

    public static HighLighter getHighlighter(ReadPullController controller) {
        return controller.highlighter;
    }

    public static BaseBook getBookHolder(ReadPullController controller) {
        return controller.bookHolder;
    }

    public static View getMarkIconAlt(ReadPullController controller) {
        return controller.markIconAlt;
    }

    public static core getNativeCore(ReadPullController controller) {
        return controller.nativeCore;
    }

    public static void uploadBookMark(ReadPullController controller, BookMark mark) {
        controller.uploadBookMark(mark);
    }

    /**
     * An early return leaves every view field and both animations null.
     */
    private void initViews() {
        if (this.reader == null || this.reader.isFinishing())
            return;

        markArrow = this.reader
                .findViewById(R.id.read_mark_arrow);
        bookMarkLayout = this.reader
                .findViewById(R.id.read_mark_ll);
        markIcon = this.reader.findViewById(R.id.read_mark1);
        markIconAlt = this.reader.findViewById(R.id.read_mark2);
        bookMarkText = (TextView) this.reader
                .findViewById(R.id.read_mark_text);
        bookshelfLayout = this.reader
                .findViewById(R.id.read_back_bookshelf_ll);
        backText = (TextView) this.reader
                .findViewById(R.id.read_back_bookshelf_text);
        closeAnimView = (ReadCloseAnimView) reader.findViewById(R.id.read_back_anim_view);

        // Both rotations pivot at (3.75dp, 5.25dp) and keep their end state, so the arrow stays
        // flipped until the opposite rotation runs.
        rotateUp = new RotateAnimation(0f, 180f,
                Util.dipToPixel(reader, 3.75f),
                Util.dipToPixel(reader, 5.25f));
        rotateDown = new RotateAnimation(180f, 0f,
                Util.dipToPixel(reader, 3.75f),
                Util.dipToPixel(reader, 5.25f));
        rotateUp.setDuration(200);
        rotateUp.setFillAfter(true);
        rotateDown.setDuration(200);
        rotateDown.setFillAfter(true);
        enablePullUpBack = ConfigMgr.getInstance().getReadConfig().mEnablePullUpBack;
    }

    /**
     * 拉动中
     */
    public void onPullMove(int dx, int dy) {
        if (reader == null || reader.isFinishing())
            return;

        // y轴位移
        int y = (int) bookView.getTranslationY();
        // An upward drag is ignored only while the page is at rest with pull-up-back disabled.
        // Once the page is displaced, upward drags still move it back.
        if (dy < 0 && (y == 0 && !enablePullUpBack))
            return;

        // Past the bookmark trigger downward or the limit upward, only a quarter of the finger
        // movement is applied; elsewhere it is half. For example, dy = 20 moves the page 10 px
        // normally but 5 px past a threshold.
        if (y > BOOKMARK_TRIGGER || y < -ReadPullController.PULL_LIMIT) {
            // 超过最大阈值之后，拉动阻力变大
            bookView.setTranslationY(y + dy / 4f);
        } else {
            bookView.setTranslationY(y + dy / 2f);
        }
        // The position is read again after the move and truncated to int, so the thresholds below
        // test where the page is now.
        y = (int) bookView.getTranslationY();

        // 当前页是否有书签
        boolean hasBookMark = highlighter.currPageIsHasBookMark();
        // The flag makes the icon setup and page refresh happen once per downward pull; release,
        // cancel and the toggle task clear it.
        if (y > 0 && highlighter != null && !highlighter.getBookMarkAniming()) {
            highlighter.setBookMarkAniming(true);
            if (hasBookMark) {
                markIconAlt.setVisibility(View.VISIBLE);
            } else {
                markIconAlt.setVisibility(View.INVISIBLE);
            }
            nativeCore.onRefreshPage(false);
        }

        if (y > BOOKMARK_TRIGGER) {
            // Comparing against the current text means the arrow flips and the layout is pinned
            // only when the threshold is first crossed, not on every move.
            if (!hasBookMark
                    && !APP.getString(R.string.book_release_add_bookmark).equals(
                    bookMarkText.getText().toString())) {
                bookMarkText.setText(
                        APP.getString(R.string.book_release_add_bookmark));
                markArrow.startAnimation(rotateUp);
                // Past the trigger, the bookmark layout stays pinned at the trigger distance
                // instead of following the finger.
                bookMarkLayout.setTranslationY(BOOKMARK_TRIGGER);
                markIconAlt.setVisibility(View.VISIBLE);
                markIcon.setVisibility(View.INVISIBLE);
            }

            if (hasBookMark
                    && !APP.getString(
                            R.string.book_release_remove_bookmark).equals(
                            bookMarkText.getText().toString())) {
                bookMarkText.setText(
                        APP.getString(R.string.book_release_remove_bookmark));
                markArrow.startAnimation(rotateUp);
                bookMarkLayout.setTranslationY(BOOKMARK_TRIGGER);
                markIcon.setVisibility(View.VISIBLE);
                markIconAlt.setVisibility(View.INVISIBLE);
            }

        } else if (y > 0 && y <= BOOKMARK_TRIGGER) {
            if (!hasBookMark
                    && !APP.getString(R.string.book_pull_down_add_bookmark).equals(
                    bookMarkText.getText().toString())) {
                bookMarkText.setText(
                        APP.getString(R.string.book_pull_down_add_bookmark));
                markArrow.startAnimation(rotateDown);
                markIconAlt.setVisibility(View.INVISIBLE);
                markIcon.setVisibility(View.VISIBLE);
            }

            if (hasBookMark
                    && !APP.getString(
                            R.string.book_pull_down_remove_bookmark).equals(bookMarkText.getText().toString())) {
                bookMarkText.setText(APP.getString(
                        R.string.book_pull_down_remove_bookmark));
                markArrow.startAnimation(rotateDown);
                markIcon.setVisibility(View.INVISIBLE);
                markIconAlt.setVisibility(View.VISIBLE);
            }

            // Below the trigger, the bookmark layout follows half of dy, the same rate as the page
            // itself.
            int y2 = (int) bookMarkLayout.getTranslationY();
            bookMarkLayout.setTranslationY(y2 + dy / 2f);
        }

        if (y < -ReadPullController.PULL_LIMIT) {
            if (!APP.getString(R.string.book_release_back).equals(
                    backText.getText().toString())) {
                backText.setText(APP
                        .getString(R.string.book_release_back));
                // Past the limit, the close animation is shown complete and the shelf layout is
                // pinned at -PULL_LIMIT.
                closeAnimView.setRate(1);
                bookshelfLayout.setTranslationY(-ReadPullController.PULL_LIMIT);
            }
        } else if (y < 0 && y >= -ReadPullController.PULL_LIMIT) {
            if (!APP.getString(R.string.book_pull_up_back).equals(
                    backText.getText().toString())) {
                backText.setText(
                        APP.getString(R.string.book_pull_up_back));
            }

            float y2 = bookshelfLayout.getTranslationY();
            // The rate uses the shelf offset from before this move. For example, with an offset of
            // -48 dp the rate is (48 - 36.65) / 23.35 ≈ 0.49; at or below 36.65 it stays 0.
            if (Math.abs(y2) > RATE_START) {
                closeAnimView.setRate((Math.abs(y2) - RATE_START) / RATE_RANGE);
            } else {
                closeAnimView.setRate(0);
            }

            bookshelfLayout.setTranslationY(y2 + dy / 2f);
        }

    }

    /**
     * 松手
     */
    public void onPullRelease(int velocityY) {
        if (reader == null || reader.isFinishing())
            return;

        final float y = bookView.getTranslationY();


        // Finish is posted to the handler, not called here, so it runs after the current gesture
        // callback returns.
        if (y < -ReadPullController.PULL_LIMIT) {
            reader.mHandler.post(new Runnable() {

                @Override
                public void run() {
                    reader.finish();
                }
            });

        } else if (y < 0) {
            // 阅读页面复位
            if (highlighter.getBookMarkAniming()) {
                highlighter.setBookMarkAniming(false);
            }
            // The page and shelf both slide back to 0. After the shelf animation ends, a page
            // refresh is posted, and the alternate icon is hidden 100 ms after that.
            AnimationHelper.translateViewY(bookView, y, 0, ANIMATION_DURATION, false, null);
            // 书架复位
            AnimationHelper.translateViewY(bookshelfLayout,
                    bookshelfLayout.getTranslationY(), 0, ANIMATION_DURATION, false, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    reader.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 复位后刷新页面
                            nativeCore.onRefreshPage(false);
                            reader.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (markIconAlt != null)
                                        markIconAlt.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    });
                }

            });
        } else {
            // This branch also runs for y == 0. The listener is still attached, but the toggle
            // task changes bookmarks only for a positive distance beyond the trigger, and it
            // always hides the icon afterwards.
            AnimationHelper.translateViewY(bookView, y, 0, ANIMATION_DURATION, false, null);
            // 标签复位
            AnimationHelper.translateViewY(bookMarkLayout,
                    bookMarkLayout.getTranslationY(), 0, ANIMATION_DURATION, false, new PullAnimEndListener(this, y));
        }
    }

    /**
     * 取消拉动
     */
    public void onPullCancel() {
        // Resets like onPullRelease but never finishes the reader or toggles a bookmark. When y is
        // 0, it does nothing.
        if (reader == null || reader.isFinishing())
            return;

        final float y = bookView.getTranslationY();


        if (y < 0) {
            // 阅读页面复位
            if (highlighter.getBookMarkAniming()) {
                highlighter.setBookMarkAniming(false);
            }
            AnimationHelper.translateViewY(bookView, y, 0, ANIMATION_DURATION, false, null);
            // 书架复位
            AnimationHelper.translateViewY(bookshelfLayout,
                    bookshelfLayout.getTranslationY(), 0, ANIMATION_DURATION, false, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            reader.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 复位后刷新页面
                                    nativeCore.onRefreshPage(false);
                                    reader.mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (markIconAlt != null)
                                                markIconAlt.setVisibility(View.INVISIBLE);
                                        }
                                    }, 100);
                                }
                            });
                        }

                    });
        } else if (y > 0) {
            if (highlighter.getBookMarkAniming()) {
                highlighter.setBookMarkAniming(false);
            }
            AnimationHelper.translateViewY(bookView, y, 0, ANIMATION_DURATION, false, null);
            // 标签复位
            AnimationHelper.translateViewY(bookMarkLayout,
                    bookMarkLayout.getTranslationY(), 0, ANIMATION_DURATION, false, null);
            // On a downward cancel, the refresh runs right away instead of waiting for the reset
            // animation to end.
            nativeCore.onRefreshPage(false);
        }
    }

    /**
     * Uploads one bookmark key for the current book. It skips books of type 3 or 4 and books with
     * an empty cloud key. The key combines the cloud book id with the mark's position and is sent
     * in a single-element list.
     */
    private void uploadBookMark(BookMark addMark) {
        if (reader == null || reader.isFinishing())
            return;

        if (bookHolder.getBook().mType == 3
                || bookHolder.getBook().mType == 4)
            return;

        String bookId = CloudSyncUtils.getCloudKey(bookHolder.getBook());
        if (StringUtil.isEmpty(bookId))
            return;

        String lastBookMarkKeyId = CloudSyncUtils.buildBookKey(
                bookId, addMark.position);
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(lastBookMarkKeyId);
        CloudManager.getInstance().uploadBookMarks(1,
                bookId, keys);
    }

    /**
     * The new value is read on the next onPullMove.
     */
    public void setEnablePullUpBack(boolean isEnable) {
        this.enablePullUpBack = isEnable;
    }
}
