/*
 * Drives the store book-detail screen. onCreateView reads the Bundle arguments, builds the header,
 * the two-page pager and the bottom buttons, then asks BookDetailPresenter for the detail and
 * CommentPresenter for comments. Presenter callbacks such as showDetail, showDetails,
 * showRecommend, showChapters and updateDetail fill the description adapter with typed rows, bind
 * price, status and countdown, and start the cover download. Download and shelf events reach the
 * read and shelf buttons as handler messages, matched by the memoised book file path or by the
 * book id. Comment callbacks go to BookCommentController, which exists only after buildViews has
 * run.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.BookDetailChapterSelectManager;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.adapter.BookDetailChapterAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.BookDetailContentAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.BookDetailDescAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.CartoonPicViewPagerAdapter;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.BookKrVolumesBean;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.view.AnimViewPager;
import com.torbedor.iReader.nativeBookStore.ui.view.BookDetailFlyCoverView;
import com.torbedor.iReader.nativeBookStore.ui.view.BookDetailTitleView;
import com.torbedor.iReader.nativeBookStore.ui.view.BookDetailTopContainer;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.DiscountPriceTextView;
import com.torbedor.iReader.nativeBookStore.ui.view.DownloadStatusButton;
import com.torbedor.iReader.nativeBookStore.ui.view.PagerDot;
import com.torbedor.iReader.nativeBookStore.ui.view.ShadowBookCoverImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.TagChildLinearLayout;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import com.torbedor.iReader.app.ui.ActivityBase;

import lb.BookCommentController;

import jd.LanguageUtil;
import jd.TabLayoutUtil;

import fb.BookDetailListener;
import fb.CommentView;

import nd.CustomDialog;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;

import headerscroll.HeaderScrollHelper;
import helper.LoginHelper;

import image.ForbidCoverUtil;

import app.download.WebActionHandler;
import app.pack.ChapDownloadManager;

import ib.CommentPresenter;
import presenter.BookDetailPresenter;

import app.bookopen.BookOpener;

import app.search.stat.SearchParams;

import app.util2.BitmapUtil;
import app.util2.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Store book-detail page: a header with cover, price and status, plus a two-page pager
 * (description list, chapter list). It shows presenter results and forwards comment callbacks to
 * the comment controller. The handler, isUnavailable() and attachGesture() come from the base
 * class.
 */
public class BookDetailFragment extends BookStoreFragmentBase
        implements View.OnClickListener, BookDetailListener, CommentView {
    /**
     * These are the Bundle keys a caller fills. onCreateView reads the id, cover path, cover
     * origin and forbid flag. bindBookInfo reads the name, author and cover width, and onDestroy
     * zeroes the two origin entries.
     */
    public static String KEY_BOOK_ID = "mBookId";
    public static String KEY_BOOK_NAME = "mBookName";
    public static String KEY_AUTHOR = "mAuthor";
    public static String KEY_IS_CARTOON = "isCartoon";
    public static String KEY_COVER_PATH = "mCoverPath";
    public static String KEY_COVER_FROM_LEFT = "mCoverFromLeft";
    public static String KEY_COVER_FROM_TOP = "mCoverFromTop";
    public static String KEY_COVER_FROM_WIDTH = "mCoverFromWidth";
    public static String KEY_COVER_FROM_HEIGHT = "mCoverFromHeight";
    public static String KEY_COVER_FROM_LEFT_SCALE = "mCoverFromLeftScale";
    public static String KEY_COVER_FROM_WIDTH_SCALE = "mCoverFromWidthScale";
    public static String KEY_COVER_FROM_HEIGHT_SCALE = "mCoverFromHeightScale";
    public static String KEY_COVER_FROM_TOP_SCALE = "mCoverFromTopScale";
    public static String KEY_KR_FORBID = "mKrForbid";

    // 上级界面跳转时传入的参数
    public Bundle arguments;
    // 小说Id
    public String bookId;
    // 图书详情
    public BookDetailBean bookDetail;

    // 封面位置等数据
    public int coverFromLeft;
    /**
     * The cover's screen origin on the previous page. With a cached cover, nonzero values trigger
     * the fly-in in bindBookInfo. Both fields are zeroed once it starts and again in onDestroy, so
     * it plays at most once per set of arguments.
     */
    public int coverFromTop;
    public String coverUrl;
    /**
     * A hash of coverUrl from FileDownloadConfig. It serves as the VolleyLoader cache key and is
     * also handed to loadBlurBackground as the blur source.
     */
    public String coverCacheKey;
    /**
     * The bitmap currently on the cover view. Whether it is valid decides if the cover and header
     * background animate in or are swapped without animation.
     */
    public Bitmap coverBitmap;

    // loading条，网络错误提示
    public View loadingView;
    public View netErrorContainer;
    public TextView netErrorText;

    // 顶层视图，底部购买/下载、阅读视图
    public BookDetailTitleView titleView;
    public TagChildLinearLayout bottomBtnContainer;
    public DownloadStatusButton readButton;
    public TextView addShelfText;
    public TextView buyText;

    // 标题栏，分享，去书架按钮
    public View backView;
    public View shareView;
    public View toShelfView;
    public View rootView;

    public BookDetailTopContainer topContainer;
    // 书封面
    public ShadowBookCoverImageView coverImage;
    // 书名
    public TextView titleText;
    // 作者栏
    public LinearLayout authorLine;
    // 作者
    public TextView authorText;
    // 小说字数
    public TextView wordCountText;
    // 小说状态
    public TextView statusText;
    // 价格
    public DiscountPriceTextView priceText;
    // 书名多行时底部栏中的价格
    public DiscountPriceTextView bottomPriceText;
    // 限免/促销倒计时
    public TextView timeText;
    // 评分条
    public RatingBar ratingBar;
    // 评分文字
    public TextView scoreText;
    // 书名多行时使用的作者栏
    public LinearLayout authorLineBottom;
    /**
     * The activity content view that hosts flyCoverView while the cover flies in or out. It stays
     * null when no fly-in was set up, and exitDetail then does a plain pop.
     */
    public ViewGroup flyContainer;
    // 封面飞入飞出动画View
    public BookDetailFlyCoverView flyCoverView;
    // 显示不适内容遮罩的view
    public View krForbidView;
    public ViewStub krForbidStub;
    /**
     * A full-screen preview overlay that showCartoonPreview adds to the window's decor view. It
     * stays non-null after removal, so dismissCartoon tests its parent instead.
     */
    public View cartoonView;
    public AnimViewPager cartoonPager;
    public PagerDot pagerDot;
    // 18/19禁
    public View cover18View;
    public View cover19View;
    public View coverContainer;
    public TabLayout tabLayout;
    public ZYViewPager contentPager;
    /**
     * Both presenters are created in onCreateView before buildViews, because the description
     * adapter is constructed with them. onDestroy releases and nulls them, which is why the
     * callbacks check for null.
     */
    public BookDetailPresenter bookPresenter;
    public CommentPresenter commentPresenter;
    /**
     * Created in buildViews around descAdapter; each comment callback at the end of the class
     * forwards to it when present.
     */
    public BookCommentController commentController;

    public BottomLineLinearLayout tabContainer;
    public BookDetailDescAdapter descAdapter;
    public BookDetailChapterAdapter chapterAdapter;
    // 折叠顶部栏
    public LinearLayout headerRoot;
    public float headerOffset;

    // 目录重试时加载的页码
    public int chapterPageIndex;
    // 是否已加载过目录
    public boolean chapterShown = false;
    public boolean keepFlag = false;

    // 相关推荐是否可直接插入列表
    public boolean relatedPending;
    // 暂存的相关推荐
    public ArrayList<BookDetailBean> pendingRelatedBooks;
    // 从认证页跳转回来，需要重新拉取数据
    public boolean needsReload = false;
    /**
     * Kept in a field so showKrForbidDialog will not open a second dialog while one is showing,
     * and so the dialog's listeners can dismiss it.
     */
    public CustomDialog krForbidDialog;
    /**
     * Memoised by getBookFilePath the first time it runs with a detail loaded.
     */
    public String bookFilePath;

    // 下载是否由点击阅读触发
    public boolean pendingReadNow;
    // 书名行数监听
    public TitleLayoutListener scrollListener;
    // 倒计时结束时间
    public String freeEndTime;

    // 每秒刷新倒计时
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the text view or the end time is missing. Otherwise it
            // redraws and re-posts itself every 1000 ms, so the single post in showDetail keeps
            // the countdown ticking.
            if (timeText == null) return;
            if (TextUtils.isEmpty(freeEndTime)) return;
            timeText.setText(String.format(APP.getString(R.string.book_end_time),
                    formatCountdown(freeEndTime, APP.getResources())));
            handler.postDelayed(this, 1000);
        }
    };

    public static BookDetailFragment newInstance() {
        return new BookDetailFragment();
    }

    @Override
    public void onDetailEmpty() {
        // Skips the error UI once the fragment is detached or its activity is finishing, because
        // the views and resources below need a live context.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) return;
        // 顶部留出标题栏与状态栏高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) netErrorContainer.getLayoutParams();
        // Places the error block below the title bar: 55 dp, plus MENU_HEAD_HEI on KitKat and
        // later. This matches the extra top padding buildViews gives the header on those versions.
        layoutParams.topMargin = Util.dipToPixel(getContext(), 55) + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? IMenu.MENU_HEAD_HEI : 0);
        netErrorContainer.setLayoutParams(layoutParams);
        netErrorContainer.setVisibility(View.VISIBLE);
        netErrorContainer.setOnClickListener(this);

        String errorText = APP.getString(R.string.cartoon_chapter_load_error);
        SpannableStringBuilder spanText = new SpannableStringBuilder(errorText);
        // Colours only the text after the first full-width comma '，'. When the string has no
        // comma, indexOf returns -1, the span starts at 0 and covers the whole text.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_text_color)), errorText.indexOf('，') + 1, errorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        netErrorText.setText(spanText);
        netErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the message text requests the detail again, as long as the presenter has
                // not been released.
                if (bookPresenter != null) {
                    bookPresenter.loadDetail();
                }
            }
        });
    }

    @Override
    public void onDetailStart() {
        // Despite its name, this opens the comment input, and only after LoginHelper.checkLogin
        // passes for the current activity.
        if (isUnavailable()) return;
        if (commentPresenter != null) {
            if (LoginHelper.checkLogin(getActivity())) {
                // 评论评价
                commentPresenter.showCommentInput();
            }
        }
    }

    @Override
    public void onCancel() {
        if (commentController != null) {
            commentController.onCancel();
        }
    }

    @Override
    public void onDetailRetry() {
        // Puts the page back into its loading state before a new request: clears the presenter's
        // data, hides the error, tab line, tabs and bottom bar, and shows the spinner. The tabs
        // become INVISIBLE rather than GONE, so they keep their layout space.
        if (isUnavailable()) return;
        if (bookPresenter != null) {
            bookPresenter.clear();
        }
        netErrorContainer.setVisibility(View.GONE);
        tabContainer.setLineEnable(false);
        tabLayout.setVisibility(View.INVISIBLE);
        bottomBtnContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageChanged(int scrollState) {
        if (commentController != null) {
            commentController.onPageChanged(scrollState);
        }
    }

    @Override
    public void setDetailBusy(final boolean success) {
        // Posted to the application-wide handler, so callers on any thread can use it.
        // isUnavailable is checked again when the runnable runs, because the fragment may be gone
        // by then.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) return;
                chapterAdapter.setLoadError(success);
            }
        });
    }

    @Override
    public void onLoadFailed(int result) {
        if (commentController != null) {
            commentController.onCancel();
        }
    }

    /**
     * Formats the time left until date (yyyy-MM-dd HH:mm:ss, device time zone) as an optional day
     * part, then HH : MM : SS. Each unit is taken only when the remainder is strictly greater than
     * it. Example: 1 d 2 h 3 min 4 s ahead is 93784000 ms and gives "1" + day text + " 02 : 03 :
     * 04". A past date gives "00 : 00 : 00"; an empty or unparsable date gives "".
     */
    public static String formatCountdown(String date, Resources res) {
        if (TextUtils.isEmpty(date)) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String text = "";
        try {
            long remain = format.parse(date).getTime() - System.currentTimeMillis();
            if (remain > 86400000L) {
                text += remain / 86400000L + res.getString(R.string.exp_one_day) + " ";
                remain = remain % 86400000L;
            }
            if (remain > 3600000L) {
                int hours = (int) (remain / 3600000L);
                if (hours < 10) {
                    text += "0" + hours + " : ";
                } else {
                    text += hours + " : ";
                }
                remain = remain % 3600000L;
            } else {
                text += "00 : ";
            }
            if (remain > 60000L) {
                int minutes = (int) (remain / 60000L);
                if (minutes < 10) {
                    text += "0" + minutes + " : ";
                } else {
                    text += minutes + " : ";
                }
                remain = remain % 60000L;
            } else {
                text += "00 : ";
            }
            if (remain > 1000L) {
                int seconds = (int) (remain / 1000L);
                if (seconds < 10) {
                    text += "0" + seconds;
                } else {
                    text += seconds;
                }
            } else {
                text += "00";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Turns a past timestamp into a relative label using the largest unit passed. Over 14 days
     * (1209600000 ms) it returns a fixed two-weeks text, then days, hours, minutes, and otherwise
     * "now". Spanish ("es" prefix) passes the count into a format string; Korean uses plural
     * resources. Other languages put the count before a fixed suffix, so 3 d 5 h gives "3" +
     * suffix. Future dates give "now"; an unparsable date gives "".
     */
    public static String formatTimeAgo(String dateStr, Resources res) {
        if (TextUtils.isEmpty(dateStr)) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeAgo = "";
        try {
            long date = format.parse(dateStr).getTime();
            long diff = System.currentTimeMillis() - date;
            boolean korean = LanguageUtil.TAG_KOREAN.equals(LanguageUtil.getLanguage());
            boolean s = LanguageUtil.getLanguage().startsWith("es");
            if (diff > 1209600000L) {
                timeAgo = res.getString(R.string.time_two_weeks_ago);
            } else if (diff > 86400000L) {
                if (s) {
                    timeAgo = res.getString(R.string.time_day_ago_es, diff / 86400000L);
                } else {
                    timeAgo = korean ? res.getQuantityString(R.plurals.time_day_ago, (int) (diff / 86400000L)) :
                            res.getString(R.string.time_day_ago);
                    timeAgo = (diff / 86400000L) + timeAgo;
                }
            } else if (diff > 3600000L) {
                if (s) {
                    timeAgo = res.getString(R.string.time_hour_ago_es, diff / 3600000L);
                } else {
                    timeAgo = korean ? res.getQuantityString(R.plurals.time_hour_ago, (int) (diff / 3600000L)) :
                            res.getString(R.string.time_hour_ago);
                    timeAgo = (diff / 3600000L) + timeAgo;
                }
            } else if (diff > 60000L) {
                if (s) {
                    timeAgo = res.getString(R.string.time_minute_ago_es, diff / 60000L);
                } else {
                    timeAgo = korean ? res.getQuantityString(R.plurals.time_minute_ago, (int) (diff / 60000L)) :
                            res.getString(R.string.time_minute_ago);
                    timeAgo = (diff / 60000L) + timeAgo;
                }
            } else {
                timeAgo = res.getString(R.string.time_now);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeAgo;
    }

    @Override
    public String getFragmentName() {
        return "BookDetailFragment";
    }

    @Override
    public String getPageName() {
        return "store_bookdetails_page";
    }

    /**
     * Serves as the analytics book_id. Before the detail loads it returns the literal text "null".
     */
    public String getBookId() {
        return bookDetail == null ? "null" : bookDetail.mId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            intent.getBooleanExtra("isRefreshOrderPage", false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            exitDetail();
        } else if (v == shareView) {
            ShareStatusBook share = new ShareStatusBook();
            share.mIsContainInvite = true;
            BookItem bookItem = new BookItem();
            // Assumes a loaded detail with a numeric id. mType 1 or 2 is shared with item type 5,
            // and any other type with 9.
            bookItem.mBookID = Integer.parseInt(bookDetail.mId);
            bookItem.mAuthor = bookDetail.mAuthor;
            bookItem.mName = bookDetail.mName;
            if (bookDetail.mType == 2 || bookDetail.mType == 1) {
                bookItem.mType = 5;
            } else {
                bookItem.mType = 9;
            }
            if (bookDetail.mType == 2) {
                bookItem.mDownTotalSize = 4369;
            }
            share.onShareBook(bookItem, getActivity(), ShareUtil.getPosReadingMenu());
            BEvent.umEvent("book_detail_operation", SearchParams.buildParams("operation", "click_share", "book_id", getBookId()));
        } else if (v == toShelfView) {
            APP.sendEmptyMessage(1000002);
        } else if (v == readButton) {
            if (bookPresenter != null) {
                // When the presenter's reading book id matches this book, the read button only
                // closes the detail page; it starts no download and sends no analytics.
                if (bookId.equalsIgnoreCase(bookPresenter.getReadingBookId())) {
                    exitDetail();
                    return;
                }
                // canReadNow is true only when a download record exists with a status other than 4
                // and the presenter reports the book as downloaded. In that case the click ends
                // here, and the analytics below are skipped too.
                if (canReadNow()) return;

                // The flag lets message 224 know that the read button started this download, so
                // updateReadButton shows progress even when the file already exists.
                pendingReadNow = true;
                // 下载后阅读
                bookPresenter.readNow();
            }
            // These events also fire when the presenter is gone. A file on disk picks click_read
            // over click_free_read, and fee unit 10 picks click_all_download over click_batch_buy.
            if (FILE.isExist(getBookFilePath())) {
                BEvent.umEvent("book_detail_operation", SearchParams.buildParams("operation", "click_read", "book_id", getBookId()));
            } else {
                BEvent.umEvent("book_detail_operation", SearchParams.buildParams("operation", "click_free_read", "book_id", getBookId()));
            }
            if (bookDetail != null) {
                if (bookDetail.mFeeUnit == 10) {
                    BEvent.umEvent("book_detail_operation", SearchParams.buildParams("operation", "click_all_download", "book_id", getBookId()));
                } else {
                    BEvent.umEvent("book_detail_operation", SearchParams.buildParams("operation", "click_batch_buy", "book_id", getBookId()));
                }
            }
        } else if (v == addShelfText) {
            if (bookPresenter != null) {
                //加入书架，已在书架中则打开书架
                if (addToShelf()) {
                    // addToShelf returns false when the id is already in the local database. The
                    // else branch then opens HomeActivity with openShelf set, starting from the
                    // current activity if there is one.
                    bookPresenter.addToShelf();
                } else {
                    Activity currActivity = APP.getCurrActivity();
                    if (currActivity != null) {
                        Intent it = new Intent(currActivity, HomeActivity.class);
                        it.putExtra("openShelf", true);
                        currActivity.startActivity(it);
                    }
                }
            }
        } else if (v == buyText) {
            if (bookPresenter != null) {
                // Clears the read flag, so a download that a purchase starts is not treated as a
                // read request when message 224 arrives.
                pendingReadNow = false;
                bookPresenter.buyBook();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused when the fragment's view is recreated. It is detached
        // from its old parent first, because a View can have only one parent and adding it again
        // would throw.
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) rootView.getParent();
                parentView.removeView(rootView);
            }
            return rootView;
        }
        arguments = getArguments();
        // With no arguments there is no book id, so the page closes itself and returns no view.
        if (arguments == null) {
            exitDetail();
            return null;
        }
        bookId = arguments.getString(KEY_BOOK_ID);
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_open", "bookdetail_open_" + bookId, null);
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "store_bookdetails_page", "book_id", bookId));
        coverFromLeft = arguments.getInt(KEY_COVER_FROM_LEFT);
        coverFromTop = arguments.getInt(KEY_COVER_FROM_TOP);
        coverUrl = arguments.getString(KEY_COVER_PATH);
        krForbid = arguments.getBoolean(KEY_KR_FORBID);

        // Presenters are created before buildViews, which passes them to BookDetailDescAdapter.
        // Their load calls come after buildViews, so the results find the adapters in place.
        bookPresenter = new BookDetailPresenter(this, bookId);
        // 加载封面
        if (!TextUtils.isEmpty(coverUrl)) {
            // A cover already cached under the hashed URL is shown at once. For forbidden books it
            // is replaced by ForbidCoverUtil's blurred copy of that cached entry.
            coverCacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(coverUrl);
            coverBitmap = VolleyLoader.getInstance().getCachedBitmap(coverCacheKey);
            if (krForbid && coverBitmap != null && !coverBitmap.isRecycled()) {
                coverBitmap = ForbidCoverUtil.blurCachedCover(coverCacheKey);
            }
        }
        bookPresenter.setTrack(arguments.getString("PrePageInfo"));
        commentPresenter = new CommentPresenter(this, bookId);
        rootView = inflater.inflate(R.layout.book_store_detail, container, false);
        buildViews(rootView);
        bookPresenter.loadDetail();
        commentPresenter.setMaxReplyCount(2);
        commentPresenter.loadComments();

        // Fills title, author and the cached cover from the arguments, so the header is populated
        // before the detail response arrives.
        bindBookInfo();
        return attachGesture(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookPresenter != null) {
            bookPresenter.release();
        }
        if (commentPresenter != null) {
            commentPresenter.release();
        }
        if (titleText != null) {
            // Removes the title layout listener from addLayoutListener, which otherwise removes
            // itself only after it sees a multi-line title.
            titleText.getViewTreeObserver().removeOnGlobalLayoutListener(scrollListener);
        }
        bookPresenter = null;
        commentPresenter = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With the origin zeroed in the Bundle, a later onCreateView for this fragment reads 0
            // and skips the fly-in.
            bundle.putInt(KEY_COVER_FROM_LEFT, 0);
            bundle.putInt(KEY_COVER_FROM_TOP, 0);
        }
        coverFromLeft = 0;
        coverFromTop = 0;
        APP.bookDetailSource = "";
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
        // needsReload is set when the user confirms the forbid dialog. On return the mask is
        // hidden and the detail requested again; showDetail then clears the flag.
        if (needsReload) {
            if (krForbidView != null) krForbidView.setVisibility(View.GONE);
            bookPresenter.loadDetail();
        }
        // Safe without a detail: the parse inside refreshAddedState fails within its try, the id
        // stays 0 and nothing changes.
        refreshAddedState();
        if (isCurrentNavPage()) BEvent.gaSendScreen("BookDetailFragment");

        if (bookDetail != null) {
            APP.setLanguage(bookDetail.lang);
        }
    }

    /**
     * 模糊封面作为背景
     */
    void loadBlurBackground(String coverPath) {
        // Blurs the image stored under coverPath (callers pass the cover cache key) with argument
        // 99 and copies it into a mutable ARGB_8888 bitmap. It then paints a 0x66 white wash and a
        // 0x66 black wash, each about 40% alpha, over it. The blurred source is recycled after
        // copying. Any Throwable, including OutOfMemoryError, is swallowed and the old background
        // stays.
        try {
            Bitmap image = ImageBlur.doBlurJniBitMapPath(APP.getAppContext(), coverPath, 99);
            if (image == null) {
                return;
            }
            Bitmap mutableBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            Canvas canvas = new Canvas(mutableBitmap);
            canvas.drawBitmap(image, 0, 0, paint);

            paint.setColor(0x66ffffff);
            canvas.drawRect(0, 0, image.getWidth(), image.getHeight(), paint);
            paint.setColor(0x66000000);
            canvas.drawRect(0, 0, image.getWidth(), image.getHeight(), paint);

            image.recycle();
            // coverBitmap is tested before the cover listener updates it, so the first cover fades
            // the background in and later ones swap it silently. The title bar receives the same
            // bitmap.
            if (BitmapUtil.isBitmapInvalid(coverBitmap)) {
                topContainer.setBackgroundBitmap(mutableBitmap);
            } else {
                topContainer.setBackgroundBitmapNoAnim(mutableBitmap);
            }
            titleView.setBitmap(mutableBitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadCover(String coverUrl) {
        // Uses the same hash as coverCacheKey, so BookDetailCoverListener can drop responses whose
        // cacheKey differs.
        String key = FileDownloadConfig.getDownloadFullIconPathHashCode(coverUrl);
        VolleyLoader.getInstance().get(
                coverUrl, key, new BookDetailCoverListener(this, key));
    }

    private boolean canReadNow() {
        // Returns false before the detail loads and whenever no download record exists or its
        // status is 4; onClick then goes on to readNow.
        if (bookDetail == null) return false;

        String filePath = getBookFilePath();
        DOWNLOAD_INFO downloadInfo = EBK3DownloadManager.getInstance()
                .getDownloadInfo(filePath);
        if (downloadInfo != null && downloadInfo.downloadStatus != 4) {
            // 有未完成的下载
            return bookPresenter.isDownloaded();
        }
        return false;
    }

    private void exitDetail() {
        if (Util.doubleClickFilter(0)) return;
        // The fly-out runs only when a fly-in was set up and its view is not already attached. The
        // real cover is hidden while a full-screen copy flies back, and the pop uses the detail
        // page's custom animations.
        if (flyContainer != null && flyCoverView != null && flyCoverView.getParent() == null) {
            coverContainer.setVisibility(View.INVISIBLE);
            flyContainer.addView(flyCoverView, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());

            flyCoverView.startFly(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Removal is posted and checks again that the view is still attached, because
                    // the pop has already started by this point.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (flyContainer != null && flyCoverView != null && flyCoverView.getParent() != null) {
                                flyContainer.removeView(flyCoverView);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            BookStoreFragmentManager.getInstance().popWithAnim(R.anim.book_detail_old_in, R.anim.book_detail_new_out);
            return;
        }
        // With no fly view the fragment is popped without the custom animations.
        BookStoreFragmentManager.getInstance().popFragment();
    }

    private String getBookFilePath() {
        // Returns null before the detail arrives. The first path built is memoised: type 0 with
        // full name X gives the book dir plus "X.ebk3", and every other type ".epub". Later detail
        // changes do not alter it.
        if (bookDetail == null) return null;
        if (TextUtils.isEmpty(bookFilePath)) {
            bookFilePath = PATH.getBookDir() + bookDetail.mFullName + (bookDetail.mType == 0 ? ".ebk3"
                    : ".epub");
        }
        return bookFilePath;
    }

    /**
     * The forbid flag from the arguments, read only in onCreateView to pick the blurred cached
     * cover. After the detail loads, the code uses bookDetail.mIsKrForbid instead.
     */
    public boolean krForbid;

    //绑定书籍标题信息
    private void bindBookInfo() {
        // Pre-fills the header from the caller's arguments; showDetail overwrites the title and
        // author later.
        String name = arguments.getString(KEY_BOOK_NAME);
        String author = arguments.getString(KEY_AUTHOR);
        if (!TextUtils.isEmpty(name)) {
            titleText.setText(name);
            titleView.setText(name);
        }
        if (!TextUtils.isEmpty(author)) {
            authorText.setVisibility(View.VISIBLE);
            authorText.setText(String.format(APP.getString(R.string.book_author_info), author));
        }
        // 有缓存封面时直接显示
        if (!BitmapUtil.isBitmapInvalid(coverBitmap)) {
            coverImage.setBitmapNoAnim(coverBitmap);
            loadBlurBackground(coverCacheKey);

            // 封面飞入动画
            if (coverFromLeft != 0 || coverFromTop != 0) {
                // The fly-in needs a valid cached cover and a nonzero origin. The overlay goes
                // into the activity's content view at full display size, and the origin's top is
                // shifted by windowOffsetY.
                flyContainer = (ViewGroup) getActivity().findViewById(android.R.id.content);
                flyCoverView = new BookDetailFlyCoverView(getContext());
                float coverWidth = arguments.getFloat(KEY_COVER_FROM_WIDTH, 0);
                flyCoverView.setCover(coverBitmap, coverFromLeft, coverFromTop - BookStoreMainActivity.windowOffsetY, coverWidth,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After the flight the real cover is made visible first,
                                        // and the overlay is removed on a second post, so it is
                                        // never taken away before the cover is shown.
                                        coverContainer.setVisibility(View.VISIBLE);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                flyContainer.removeView(flyCoverView);
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                flyContainer.addView(flyCoverView, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
                // Cleared so the fly-in is not set up again. buildViews hid coverContainer under
                // the same condition, and the end callback above shows it.
                coverFromLeft = 0;
                coverFromTop = 0;
            }
        } else {
            // Without a cached cover the argument URL is dropped, and the cover comes from
            // loadCover once the detail arrives.
            coverUrl = null;
        }
    }

    /**
     * 加入书架，已在书架中时返回false
     */
    private boolean addToShelf() {
        // Returns false, and adds nothing, when the numeric book id is already in the local
        // database. Otherwise a book file already on disk goes on the shelf at once; the
        // caller's shelf request fetches a missing one.
        String filePath = getBookFilePath();
        int id = Integer.parseInt(bookDetail.mId);
        if (DBAdapter.getInstance().queryBookIDIsExist(id)) {
            return false;
        }
        if (FILE.isExist(filePath)) {
            WebActionHandler.webHandler.addBookToShelf(id, filePath, "", 0);
        }
        return true;
    }

    /**
     * Moves the author line below the title for multi-line titles. It needs bookDetail, and both
     * callers make sure it is loaded. The word count hides when a status text exists, and the
     * status hides during a free or promo period.
     */
    private void switchToCompactHeader() {
        authorLine.setVisibility(View.GONE);
        authorLineBottom.setVisibility(View.VISIBLE);
        // 有更新状态时隐藏字数
        if (!TextUtils.isEmpty(statusText.getText())) {
            wordCountText.setVisibility(View.GONE);
        }
        // 限免或促销时隐藏更新状态
        if (bookDetail.mIsFree || bookDetail.mPromoType != 0) {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the read button from an existing download record when the detail is shown. No
     * record or status 4 leaves the button alone, and so does status 2 at 0%. Status 2 with some
     * progress shows the pause text, and any other status shows the downloading text with its
     * percentage.
     */
    private void updateDownloadProgress() {
        if (bookDetail == null) return;
        String fielPath = getBookFilePath();
        DOWNLOAD_INFO downloadInfo = EBK3DownloadManager.getInstance()
                .getDownloadInfo(fielPath);
        if (downloadInfo != null && downloadInfo.downloadStatus != 4) {
            if (downloadInfo.downloadStatus == 2 && downloadInfo.mPercentage == 0) {
                return;
            }
            if (downloadInfo.downloadStatus == 2) {
                //下载暂停
                readButton.setText(R.string.book_detail_download_pause);
                readButton.setDownloadProgress((float) downloadInfo.mPercentage);
            } else {
                // 下载中
                showDownloading((float) downloadInfo.mPercentage);
            }
        }
    }

    private void showDownloadStarted() {
        readButton.setDownloadProgress(0);
        readButton.setTextAndRefresh(R.string.book_detail_top_str2);
        buyText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when no preview overlay is attached, and onKeyDown then falls through to
     * exitDetail. Otherwise it hides the dots and slides the current page back toward baseToAnim
     * (null from the back key) using that page's small image. BookDetailCartoonDismissListener
     * removes the overlay at the end. The pager's current item must be a valid index into
     * mPreviews.
     */
    public boolean dismissCartoon(RectF baseToAnim) {
        if (cartoonView == null || bookDetail == null || bookDetail.mPreviews == null) return false;
        ViewGroup decor = (ViewGroup) cartoonView.getParent();
        if (decor == null) return false;
        if (pagerDot != null) {
            pagerDot.setVisibility(View.GONE);
        }
        cartoonPager.startSlide(baseToAnim, bookDetail.mPreviews[cartoonPager.getCurrentItem()].mSmall,
                cartoonPager.getCurrentItem(), new BookDetailCartoonDismissListener(this, decor));
        return true;
    }

    /**
     * 下载器就绪后更新阅读按钮
     */
    private void updateReadButton(boolean succeed, boolean turn) {
        // Reached from message 224 with succeed true. When the read button did not start the
        // download and the file exists, the button keeps the text updateDetail set. Otherwise it
        // shows downloading at 0%.
        if (!succeed) {
            showDownloading(0);
            return;
        }

        if (bookDetail == null) return;
        // 非点击阅读触发且文件已存在时不更新
        if (!turn && FILE.isExist(getBookFilePath())) {
            return;
        }

        // 显示下载中
        showDownloading(0);
    }

    private void showDownloading(float progress) {
        readButton.setText(R.string.book_detail_downloading_text);
        readButton.setDownloadProgress(progress);
    }

    @Override
    public void showRecommend(boolean hasNext, List<BookDetailBean> bookVolumesList) {
        // Syncs the first type-13 row with the latest result. It updates that row in place and
        // notifies its position, inserts a new row in sorted place, or removes the rows when the
        // list is null or empty. It runs on the application handler and checks isUnavailable
        // again.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) return;
                BookKrVolumesBean volumes = new BookKrVolumesBean();
                volumes.hasMore = hasNext;
                volumes.bookVolumesList = bookVolumesList;
                BookDescTypeBean bean = descAdapter.findByType(13);
                if (bookVolumesList != null && bookVolumesList.size() != 0) {
                    if (bean != null) {
                        bean.data = volumes;
                        int position = descAdapter.indexOfBean(bean);
                        descAdapter.notifyItemChanged(position);
                    } else {
                        bean = new BookDescTypeBean();
                        bean.type = 13;
                        bean.data = volumes;
                        descAdapter.insertSorted(bean);
                    }
                } else if (bean != null) {
                    descAdapter.removeByType(13);
                }
            }
        });
    }

    @Override
    public void showChapters(final List<ChapterBean> chapters, final int totalChapter, final int index, final int fromTab) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Dropped until the detail has arrived, because the adapter needs the book type
                // and fee unit.
                if (isUnavailable() || bookDetail == null) return;
                chapterAdapter.setChapters(chapters, totalChapter, index, fromTab, bookDetail.mType, bookDetail.mFeeUnit);
            }
        });


    }

    @Override
    public void handleMessage(Message msg) {
        // Download and shelf messages are matched to this page by file path (msg.obj, or the
        // bundled DOWNLOAD_INFO) or by book id. Any other code goes to the base class.
        switch (msg.what) {
            // 120 with this book's path resets the read button to 0 progress with the str2 text
            // and shows the buy text.
            case 120:
                String fileName = getBookFilePath();
                if (msg.obj != null && msg.obj.equals(fileName)) {
                    showDownloadStarted();
                }
                break;
            // 121 carries a serialized DOWNLOAD_INFO under "downloadInfo". Only an entry for this
            // book's path moves the progress.
            case 121:
                Bundle bundle = msg.getData();
                if (bundle == null) return;
                DOWNLOAD_INFO downloadInfo = (DOWNLOAD_INFO) bundle.getSerializable("downloadInfo");
                String name = getBookFilePath();
                if (downloadInfo != null && downloadInfo.filePathName.equals(name)) {
                    float downloadProgress = (float) downloadInfo.mPercentage;
                    readButton.setDownloadProgress(downloadProgress);
                }
                break;
            case 122:
                // 122 for this path: the presenter republishes the detail and the button fills to
                // 100 before the book is opened.
                fileName = getBookFilePath();
                //下载成功更新阅读按钮文字
                if (msg.obj != null && msg.obj.equals(fileName)) {
                    if (bookPresenter != null) {
                        bookPresenter.publishDetail();
                    }
                    readButton.setDownloadProgress(100);
                    // Once the download completes, the book is marked as opening (3) and opens at
                    // its first chapter, and the button switches to "added".
                    APP.updateBookStatus(fileName, 3);
                    ChapDownloadManager.openBook(fileName, 0, true);
                    addShelfText.setText(R.string.book_detail_have_added_bookshelf);
                }
                break;
            // 224 goes through updateReadButton, passing pendingReadNow to decide whether an
            // existing file still shows progress.
            case 224:
                updateReadButton(true, pendingReadNow);
                break;
            case 225:
                readButton.setTextAndRefresh(R.string.book_detail_downloading_text);
                break;

            case 226:
                readButton.setTextAndRefresh(R.string.book_detail_download_pause);
                break;
            // 222 and 223 compare msg.obj with the book id rather than a file path.
            case 222:
                String path = (String) msg.obj;
                if (bookDetail != null && !StringUtil.isEmpty(bookDetail.mId) && bookDetail.mId.equals(path)) {
                    addShelfText.setText(R.string.book_detail_have_added_bookshelf);
                }
                break;
            case 223:
                path = (String) msg.obj;
                if (bookDetail.mId.equals(path)) {
                    // 加书架失败提示
                    APP.showToast(R.string.book_detail_add_bookshelf_fail);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Order matters here. descAdapter is built with both presenters, commentController wraps
     * descAdapter, and the type-0 row goes in first, before showDetail appends the detail rows.
     */
    private void buildViews(View rootView) {
        if (rootView == null) return;
        headerRoot = (LinearLayout) rootView.findViewById(R.id.book_detail_header_root_layout);
        titleView = (BookDetailTitleView) rootView.findViewById(R.id.book_detail_title_container);
        bottomBtnContainer = (TagChildLinearLayout) rootView.findViewById(R.id.bottom_btn_container);
        loadingView = rootView.findViewById(R.id.loading_progress_fl);
        tabLayout = (TabLayout) rootView.findViewById(R.id.book_detail_content_tab_layout);
        tabContainer = (BottomLineLinearLayout) rootView.findViewById(R.id.book_detail_tab_container);
        // 顶部背景层 (found here: the header callback bound below reads it when the tabs take the pager)
        topContainer = (BookDetailTopContainer) rootView.findViewById(R.id.book_detail_top_rl);
        headerOffset = Util.dipToPixel(APP.getAppContext(), 230) - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? IMenu.MENU_HEAD_HEI : 0);
        // viewPager
        contentPager = (ZYViewPager) rootView.findViewById(R.id.book_detail_content_viewpager);
        BookDetailContentAdapter contentAdapter = new BookDetailContentAdapter();

        RecyclerView descView = new RecyclerView(getContext());
        descView.setLayoutManager(new LinearLayoutManager(getContext()));
        descAdapter = new BookDetailDescAdapter(this, commentPresenter, bookPresenter);
        commentController = new BookCommentController(descAdapter, this);
        BookDescTypeBean descTypeBean = new BookDescTypeBean();
        descTypeBean.type = 0;
        descAdapter.addItem(descTypeBean);
        descView.setAdapter(descAdapter);
        // Pager page 0 is the description list and page 1 the chapter list. The lazy chapter load
        // below depends on this order.
        contentAdapter.addView(descView);

        RecyclerView chapterView = new RecyclerView(getContext());
        chapterView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 目录
        chapterAdapter = new BookDetailChapterAdapter(getActivity());
        chapterAdapter.setHeightProvider(new BookDetailChapterAdapter.HeightProvider() {
            @Override
            public int getTopHeight() {
                // Both heights come from measured views on each call, so they are meaningful only
                // after layout.
                return headerRoot.getMeasuredHeight();
            }

            @Override
            public int getLoadingHeight() {
                return tabLayout.getMeasuredHeight() +
                        titleView.getMeasuredHeight() - titleView.getPaddingBottom();
            }
        });
        chapterAdapter.setChapterListener(new BookDetailChapterAdapter.OnChapterClickListener() {
            @Override
            public void onPageChange(int totalChapter, int fromTab, int index) {
                // Opens the chapter-range selector. Whatever value it reports through onSelect is
                // passed straight to loadChapters.
                BEvent.umEvent("book_detail_operation",
                        SearchParams.buildParams("operation", "click_chapter_division", "book_id", bookDetail.mId));
                BookDetailChapterSelectManager.ChapterSelectListener listener = new BookDetailChapterSelectManager.ChapterSelectListener() {
                    @Override
                    public void onSelect(int totalChapter) {
                        bookPresenter.loadChapters(totalChapter);
                    }
                };
                BookDetailChapterSelectManager.create(getActivity(), listener, bookDetail.mType,
                        totalChapter, fromTab, index);
            }

            @Override
            public void onRetry() {
                // Retries whatever page chapterPageIndex holds.
                bookPresenter.loadChapters(chapterPageIndex);
            }

            @Override
            public void onChapterClick(View v) {
                ChapterBean chapter = (ChapterBean) v.getTag();
                onChapterClicked(chapter);
            }
        });
        chapterView.setAdapter(chapterAdapter);
        contentAdapter.addView(chapterView);

        contentPager.setAdapter(contentAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 首次停在目录页时加载目录
                if (state == ViewPager.SCROLL_STATE_IDLE &&
                        contentPager.getCurrentItem() == 1
                        && !chapterShown) {
                    // Chapters load only the first time the pager comes to rest on page 1;
                    // chapterShown stops later visits from asking again.
                    bookPresenter.loadChapters(1);
                    chapterShown = true;
                }
            }
        });
        HeaderScrollHelper.create(
                contentPager, headerRoot, new RecyclerView[]{descView, chapterView}, tabLayout).bind(
                new HeaderScrollHelper.HeaderCallback() {
                    @Override
                    public void onScrolled(int maxHeaderOffset, int currentHeaderOffset) {
                        // The title bar's alpha follows how far the header has scrolled, clamped
                        // to 0..1. For example, a 400 px header scrolled 100 px gives 0.25, and
                        // scrolled 500 px gives 1.
                        float alpha = (float) currentHeaderOffset / getHeaderHeight();
                        if (alpha > 1) alpha = 1;
                        if (alpha < 0) alpha = 0;
                        titleView.setAlpha(alpha);
                    }

                    @Override
                    public int getHeaderHeight() {
                        // The topContainer height, minus the title bar's height, plus the title
                        // bar's bottom padding; all measured values.
                        return topContainer.getMeasuredHeight() - titleView.getMeasuredHeight() + titleView.getPaddingBottom();
                    }
                }
        );

        TabLayoutUtil.setupWithViewPager(tabLayout, contentPager);
        TabLayoutUtil.initIndicator(tabLayout);
        //不适内容遮罩的ViewStub
        krForbidStub = rootView.findViewById(R.id.nineteen_forbid_cover_view_stub);

        //标题栏部分
        backView = rootView.findViewById(R.id.back_view);
        shareView = rootView.findViewById(R.id.search_view);
        // The share and shelf shortcuts start hidden; showDetail shows share once the detail is
        // bound.
        shareView.setVisibility(View.GONE);
        toShelfView = rootView.findViewById(R.id.to_shelf_view);
        toShelfView.setVisibility(View.GONE);

        //封面
        coverImage = (ShadowBookCoverImageView) rootView.findViewById(R.id.book_detail_cover);
        coverContainer = rootView.findViewById(R.id.book_detail_cover_container);
        //名字
        titleText = (TextView) rootView.findViewById(R.id.book_name_tv);
        //作者
        authorText = (TextView) rootView.findViewById(R.id.book_author_tv);
        //字数
        wordCountText = (TextView) rootView.findViewById(R.id.book_txt_count_tv);
        //更新状态
        statusText = (TextView) rootView.findViewById(R.id.book_update_status);
        //价格
        priceText = (DiscountPriceTextView) rootView.findViewById(R.id.book_price_tv);
        bottomPriceText = (DiscountPriceTextView) rootView.findViewById(R.id.book_price_tv_bottom);
        //作者栏
        authorLine = (LinearLayout) rootView.findViewById(R.id.ll_author_line);
        authorLineBottom = (LinearLayout) rootView.findViewById(R.id.ll_author_line_bottom);
        //倒计时
        timeText = (TextView) rootView.findViewById(R.id.book_time_tv);
        //评分进度条
        ratingBar = (RatingBar) rootView.findViewById(R.id.book_ratingbar);
        //评分分数
        scoreText = (TextView) rootView.findViewById(R.id.tv_book_score);
        //阅读&&下载
        readButton = (DownloadStatusButton) rootView.findViewById(R.id.book_detail_read_now);
        // The read button starts full until a download record or message sets a lower progress.
        readButton.setDownloadProgress(100);
        addShelfText = (TextView) rootView.findViewById(R.id.book_detail_add_bookshelf);
        buyText = (TextView) rootView.findViewById(R.id.book_detail_buy);
        //网络错误提示
        netErrorContainer = rootView.findViewById(R.id.net_error_container);
        netErrorText = (TextView) rootView.findViewById(R.id.net_error_tv);
        cover18View = rootView.findViewById(R.id.book_detail_cover_18);
        cover19View = rootView.findViewById(R.id.book_detail_cover_19);
        // Registered before the detail arrives, so the compact header can be applied on any later
        // layout pass.
        addLayoutListener();

        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        toShelfView.setOnClickListener(this);
        readButton.setOnClickListener(this);
        addShelfText.setOnClickListener(this);
        buyText.setOnClickListener(this);
        loadingView.setOnClickListener(this);

        // Hides the real cover while bindBookInfo's fly-in runs, under the same condition; the
        // fly-in's end shows it again.
        if (!BitmapUtil.isBitmapInvalid(coverBitmap) && (coverFromLeft != 0 || coverFromTop != 0)) {
            coverContainer.setVisibility(View.INVISIBLE);
        }
        // 适配 KitKat 设置内容偏移量
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, the header and title bar each get MENU_HEAD_HEI more top
            // padding, and the title bar gains as much height, so their content sits below that
            // band.
            int paddingTop = topContainer.getPaddingTop() + IMenu.MENU_HEAD_HEI;
            topContainer.setPadding(
                    topContainer.getPaddingLeft(), paddingTop,
                    topContainer.getPaddingRight(), topContainer.getPaddingBottom());
            paddingTop = titleView.getPaddingTop() + IMenu.MENU_HEAD_HEI;
            titleView.setPadding(
                    titleView.getPaddingLeft(), paddingTop,
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.height += IMenu.MENU_HEAD_HEI;
            titleView.setLayoutParams(layoutParams);
        }
    }

    //更新阅读按钮文字
    @Override
    public void updateDetail(BookDetailBean detail) {
        // Sets the button texts from the fee unit. Unit 10 puts "download full" on buy, and the
        // read-now text on the read button only for type 1 with the file on disk. Unit 20 puts
        // batch-buy on buy. Other units keep the earlier texts. A per-unit price of 0 then
        // overrides the buy text with "download now", so unit 10 at price 0 shows str2 and
        // "download now".
        if (detail == null) return;
        bottomBtnContainer.setVisibility(View.VISIBLE);
        buyText.setVisibility(View.VISIBLE);
        if (detail.mFeeUnit == 10) {
            buyText.setText(APP.getString(R.string.book_detail_download_full));
            if (detail.mType == 1) {
                //已下载则直接阅读
                if (FILE.isExist(getBookFilePath())) {
                    readButton.setText(APP.getString(R.string.book_detail_read_now));
                } else {
                    readButton.setText(APP.getString(R.string.book_detail_top_str2));
                }
            } else {
                readButton.setText(APP.getString(R.string.book_detail_top_str2));
            }
        } else if (detail.mFeeUnit == 20) {
            readButton.setText(APP.getString(R.string.book_detail_top_str2));
            buyText.setText(APP.getString(R.string.book_detail_buy_batch));
        }
        if (detail.mPricePerUnit == 0) {
            buyText.setText(APP.getString(R.string.book_detail_download_now));
        }
    }

    private void bindPrices() {
        priceText.setIsVouchers(bookDetail.mIsVouchers == 0);
        bottomPriceText.setOnBottom(true);
        bottomPriceText.setIsVouchers(bookDetail.mIsVouchers == 0);
        // 价格单位
        String unitStr = " " + APP.getString(R.string.icoins);

        if (bookDetail.mFeeUnit == 10) {
            unitStr = " " + APP.getString(R.string.icoins);
        } else if (bookDetail.mFeeUnit == 20) {

            //按章计费：漫画按话，其他按千字或按章
            if (bookDetail.mType == 2) {
                unitStr = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.chapter_cartoon);
            } else {
                if (bookDetail.mChapterPriceUnit == 0) {
                    unitStr = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.book_detail_word_count_depict);
                } else if (bookDetail.mChapterPriceUnit == 1) {
                    unitStr = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.chapter_txt);
                }

            }


        }

        String baseOriPrice = bookDetail.mBasePrice == 0 ?
                APP.getString(R.string.free) : bookDetail.mBasePrice + unitStr;
        String perUnitDiscountPrice = bookDetail.mPricePerUnit == 0 ?
                APP.getString(R.string.free) : bookDetail.mPricePerUnit + unitStr;
        // Both prices show only during a free or promo period with a per-unit price below base.
        // For example, base 100 and price 60 show "60 …" with "100 …" as the original. Otherwise
        // only the current price shows, or the free text at 0.
        if ((bookDetail.mIsFree || bookDetail.mPromoType != 0)
                && bookDetail.mPricePerUnit < bookDetail.mBasePrice) {
            // 显示折后价与原价
            priceText.setPrices(perUnitDiscountPrice, baseOriPrice);
            bottomPriceText.setPrices(perUnitDiscountPrice, baseOriPrice);
        } else {
            if (bookDetail.mPricePerUnit == 0) {
                perUnitDiscountPrice = APP.getString(R.string.free);
            }
            priceText.setPrices("", perUnitDiscountPrice);
            bottomPriceText.setPrices("", perUnitDiscountPrice);

        }
        authorLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTextAction(String path, int type) {
        if (commentController != null) {
            commentController.onTextAction(path, type);
        }
    }

    /**
     * Appends by copying into an array one longer, so 3 comments become 4 with the new one last. A
     * null array becomes a one-element array. bookDetail must be loaded.
     */
    public void addComment(CommentBean comment) {
        if (bookDetail.mComments == null) {
            bookDetail.mComments = new CommentBean[]{comment};
        } else {
            CommentBean[] comments = new CommentBean[bookDetail.mComments.length + 1];
            System.arraycopy(bookDetail.mComments, 0, comments, 0, bookDetail.mComments.length);
            comments[bookDetail.mComments.length] = comment;
            bookDetail.mComments = comments;
        }
    }

    /**
     * 显示图片预览
     */
    public void showCartoonPreview(View poster, final BookDetailBean.Preview[] previews, int index) {
        // Does nothing for a repeated tap or a null or empty array. index must be a valid position
        // in previews.
        if (Util.doubleClickFilter(0)) return;
        if (previews == null) return;
        if (previews.length > 0) {

            cartoonView = View.inflate(getActivity(), R.layout.book_detail_cartoon, null);
            pagerDot = (PagerDot) cartoonView.findViewById(R.id.pager_dot_view);
            pagerDot.setCount(previews.length);
            cartoonPager = (AnimViewPager) cartoonView.findViewById(R.id.viewpager);
            cartoonPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pagerDot.setPosition(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pagerDot.setPosition(position, 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            int fromStart[] = new int[2];
            // The poster's screen position and size form the start rectangle of the opening
            // animation, which starts from the tapped preview's small image.
            poster.getLocationOnScreen(fromStart);
            // 传入起始位置用于进入动画展示
            cartoonPager.startOpen(
                    previews[index].mSmall,
                    index, fromStart[0], fromStart[1],
                    poster.getWidth(),
                    poster.getHeight());
            List<Fragment> fragments = new ArrayList<Fragment>();
            for (BookDetailBean.Preview item : previews) {
                // One CartoonPicFragment per preview, each with its small and normal URL, in the
                // same order as the dots and pager pages.
                Fragment fragment = new CartoonPicFragment(BookDetailFragment.this);
                Bundle args = new Bundle();
                args.putString("smallUrl", item.mSmall);
                args.putString("normalUrl", item.mNormal);
                fragment.setArguments(args);
                fragments.add(fragment);
            }
            CartoonPicViewPagerAdapter adapter =
                    new CartoonPicViewPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
            cartoonPager.setAdapter(adapter);
            cartoonPager.setCurrentItem(index);
            // The overlay sits on the window's decor view, above the whole activity. Inside an
            // ActivityBase in immersive mode with a navigation bar, it stops above that bar.
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            if (getActivity() != null && getActivity() instanceof ActivityBase) {
                int naviHeight = DeviceInfor.getNavBarHeightForActivity(getActivity());
                if (DeviceInfor.isCanImmersive(getContext()) && naviHeight > 0) {
                    // 沉浸式时为导航栏留出底部偏移
                    params.bottomMargin = naviHeight;
                }
            }
            decorView.addView(cartoonView, params);
        }
    }

    /**
     * Opens a chapter directly when no purchase is needed, and otherwise hands off to openChapter.
     * For type 1 with the file present, it opens directly when the property is missing, the file
     * is not a trial, or the chapter is free. Without the file, only a free chapter opens
     * directly. Type 0 at fee unit 10 opens free chapters directly. Everything else goes to
     * openChapter, with languageId 3 for fee unit 10 and 1 otherwise.
     */
    private void onChapterClicked(ChapterBean chapter) {
        if (handler == null) return;
        int itemId = chapter.mId;

        // epub：已下载的非试读文件或免费章节直接打开
        if (bookDetail.mType == 1) {
            String file_path = getBookFilePath();
            if (FILE.isExist(file_path)) {
                Book_Property property = LayoutCore.getFileBookProperty(file_path);
                if (property == null || !property.isZYEpubTrail() || chapter.mPrice == 0) {
                    BookOpener.getInstance().openBook(bookDetail.mId, bookDetail.mFullName, bookDetail.mType, itemId, new FromPageParam("书籍详情页", "bookdetail", bookId));
                    return;
                }
            } else if (chapter.mPrice == 0) {
                BookOpener.getInstance().openBook(bookDetail.mId, bookDetail.mFullName, bookDetail.mType, itemId, new FromPageParam("书籍详情页", "bookdetail", bookId));
                return;
            }
        }

        // 按本计费的免费章节直接打开
        if (bookDetail.mType == 0 && bookDetail.mFeeUnit == 10 && chapter.mPrice == 0) {
            BookOpener.getInstance().openBook(bookDetail.mId, bookDetail.mFullName, bookDetail.mType, itemId, new FromPageParam("书籍详情页", "bookdetail", bookId));
            return;
        }

        String path = getBookFilePath();

        int languageId = bookDetail.mFeeUnit == 10 ? 3 : 1;
        BookOpener book = BookOpener.getInstance();
        book.openChapter(APP.getCurrActivity(), bookDetail.mFeeUnit, bookDetail.mId, path, languageId, String.valueOf(itemId), bookDetail.mType);
        BEvent.gaEvent("NativeStoreActivity", "bookdetailcatalog_chapter", "bookdetailcatalog_chapter_" + bookDetail.mId, null);
    }

    /**
     * Back goes first to BookOpener, then to the presenter, then closes an open preview, and
     * otherwise leaves the page. It is always consumed, so the base class never sees it. Other
     * keys pass through the presenter to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && BookOpener.getInstance().onBackPressed()) {
            return true;
        }
        if (bookPresenter != null && bookPresenter.onKeyDown(keyCode, event)) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 先关闭图片预览，否则退出详情页
            if (dismissCartoon(null)) {
                return true;
            }
            exitDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //相关书籍推荐
    @Override
    public void showDetails(final ArrayList<BookDetailBean> books) {
        // Related books (type 12) arrive separately from the detail, and an empty list changes
        // nothing. An existing row is updated in place. After showDetail has set relatedPending, a
        // new row is inserted in sorted place. Before that, the list is only stored in
        // pendingRelatedBooks, and showDetail turns it into a row.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (books.size() == 0) {
            return;
        }
        BookDescTypeBean bean = descAdapter.findByType(12);
        if (bean != null) {
            bean.data = books;
            int position = descAdapter.indexOfBean(bean);
            descAdapter.notifyItemChanged(position);

        } else if (relatedPending) {
            bean = new BookDescTypeBean();
            bean.type = 12;
            bean.data = books;
            descAdapter.insertSorted(bean);

            pendingRelatedBooks = books;
            relatedPending = true;

        } else {
            pendingRelatedBooks = books;
        }
    }

    @Override
    public void showDetail(BookDetailBean bookItem) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || bookItem == null)
            return;

        // Rows are appended in type order: preview 1, description 2, tags 3, then 5 and 6,
        // comments or the 10 placeholder, 11, volumes 13 or related 12, 14, and info rows 15 to
        // 19. Each optional row is added only when its data exists.
        bookDetail = bookItem;
        APP.setLanguage(bookDetail.lang);

        addPreviewDesc(bookDetail);

        //添加简介
        BookDescTypeBean descTypeBean = new BookDescTypeBean();
        descTypeBean.type = 2;
        descTypeBean.data = bookDetail.mDescription;
        descAdapter.addItem(descTypeBean);
        //添加标签
        if (bookDetail.mTags != null && bookDetail.mTags.length > 0) {
            BookDescTypeBean typeBean2 = new BookDescTypeBean();
            typeBean2.type = 3;
            typeBean2.data = bookDetail.mTags;
            descAdapter.addItem(typeBean2);
        }
        // 重设Tab文字
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(APP.getString(R.string.book_detail_tab_desc));
        //漫画章节用“话”计数
        if (bookDetail.mType == 2) {
            // The chapter tab shows the chapter count; cartoons use the per-episode format string.
            tabTitles.add(String.format(
                    APP.getString(R.string.book_detail_tab_cartoon_chapter), bookDetail.mChapterCount));
        } else {
            tabTitles.add(String.format(
                    APP.getString(R.string.book_detail_tab_chapter), bookDetail.mChapterCount));
        }

        TabLayoutUtil.setTabTitles(tabLayout, tabTitles);
        BookDescTypeBean dec = new BookDescTypeBean();
        dec.type = 5;
        descAdapter.addItem(dec);
        BookDescTypeBean dec1 = new BookDescTypeBean();
        dec1.type = 6;
        descAdapter.addItem(dec1);

        //添加点评评价
        if (commentController.getCommentTypes() != null) {
            // If comments loaded before the detail, the controller renders them now. Otherwise a
            // type-10 row is added instead.
            commentController.renderComments(commentController.getCommentTypes());
        } else {
            BookDescTypeBean headBean = new BookDescTypeBean();
            headBean.type = 10;
            descAdapter.addItem(headBean);
        }

        BookDescTypeBean innerBean = new BookDescTypeBean();
        innerBean.type = 11;
        descAdapter.addItem(innerBean);

        // 韩语环境显示分卷，其他显示相关推荐
        if (LanguageUtil.getLanguage().startsWith("ko-")) {
            // Korean locales get an empty type-13 row for showRecommend to fill. Other locales add
            // any related books stored by showDetails, then set relatedPending so later results
            // are inserted directly.
            BookDescTypeBean allRelatedBean = new BookDescTypeBean();
            allRelatedBean.type = 13;
            descAdapter.addItem(allRelatedBean);
        } else {
            if (pendingRelatedBooks != null && pendingRelatedBooks.size() > 0) {
                BookDescTypeBean typeBean3 = new BookDescTypeBean();
                typeBean3.type = 12;
                typeBean3.data = pendingRelatedBooks;
                descAdapter.addItem(typeBean3);
            }
            // 之后到达的相关推荐直接插入列表
            relatedPending = true;
        }

        BookDescTypeBean infoBean = new BookDescTypeBean();
        infoBean.type = 14;
        descAdapter.addItem(infoBean);

        if (bookDetail.mType != 2) {
            //添加字数信息
            if (bookDetail.mWordCount > 0) {
                BookDescTypeBean wordBean = new BookDescTypeBean();
                wordBean.type = 15;
                wordBean.data = APP.getString(R.string.book_detail_word_count)
                        + (bookDetail.mWordCount / 1000)
                        + APP.getString(R.string.book_detail_word_count_depict);
                descAdapter.addItem(wordBean);
            }
        }

        if (!TextUtils.isEmpty(bookDetail.mIsbn)) {
            BookDescTypeBean isbnBean = new BookDescTypeBean();
            isbnBean.type = 16;
            isbnBean.data = APP.getString(R.string.book_detail_isbn) + bookDetail.mIsbn;
            descAdapter.addItem(isbnBean);
        }
        if (!TextUtils.isEmpty(bookDetail.mPublisher)) {
            BookDescTypeBean pubBean = new BookDescTypeBean();
            pubBean.type = 17;
            pubBean.data = APP.getString(R.string.book_detail_publisher) + bookDetail.mPublisher;
            descAdapter.addItem(pubBean);
        }
        if (!TextUtils.isEmpty(bookDetail.mPutAwayDate)) {
            BookDescTypeBean upBean = new BookDescTypeBean();
            upBean.type = 18;
            upBean.data = APP.getString(R.string.book_detail_up_time) + bookDetail.mPutAwayDate;
            descAdapter.addItem(upBean);
        }

        if (!TextUtils.isEmpty(bookDetail.mLastChapterTime)) {
            BookDescTypeBean updateDes = new BookDescTypeBean();
            updateDes.type = 19;
            updateDes.data = APP.getString(R.string.book_detail_status)
                    + Util.dateFull2Short(bookDetail.mLastChapterTime);
            descAdapter.addItem(updateDes);
        }

        // One full refresh covers every row appended above.
        descAdapter.notifyDataSetChanged();

        addShelfText.setVisibility(View.VISIBLE);
        refreshAddedState();

        tabContainer.setLineEnable(true);
        tabLayout.setVisibility(View.VISIBLE);
        netErrorContainer.setVisibility(View.GONE);
        // updateDetail sets the button texts first, and then any existing download record
        // overrides the read button.
        updateDetail(bookDetail);

        // 显示书籍下载进度
        updateDownloadProgress();
        // 显示评分
        if (bookDetail.mScore > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            // The score is halved for the rating bar (8 gives 4), while the text shows the raw
            // score.
            ratingBar.setRating(bookDetail.mScore / 2);
            scoreText.setText(String.valueOf(bookDetail.mScore));
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        // mPorn 0 hides both badges, 1 shows cover19View and 2 shows cover18View. Other values
        // leave the badges as they were.
        if (bookDetail.mPorn == 0) {
            cover18View.setVisibility(View.GONE);
            cover19View.setVisibility(View.GONE);
        } else if (bookDetail.mPorn == 1) {
            cover18View.setVisibility(View.GONE);
            cover19View.setVisibility(View.VISIBLE);
        } else if (bookDetail.mPorn == 2) {
            cover18View.setVisibility(View.VISIBLE);
            cover19View.setVisibility(View.GONE);
        }
        //拼接作者名
        if (bookDetail.mAuthors != null && bookDetail.mAuthors.length > 0) {
            // Authors are joined with "、", so A and B give "A、B".
            String authorName = "";
            for (int i = 0; i < bookDetail.mAuthors.length; i++) {
                authorName += bookDetail.mAuthors[i].mName;
                if (i != bookDetail.mAuthors.length - 1)
                    authorName += "、";
            }

            authorText.setVisibility(View.VISIBLE);
            authorText.setText(String.format(APP.getString(R.string.book_author_info), authorName));
        }

        bindPrices();
        bindStatusLine();

        // 限免或促销期间显示倒计时
        if (bookDetail.mIsFree) {
            // The countdown starts only when now lies strictly between the start and end times. A
            // free period takes precedence over a promotion, and either one replaces the word
            // count with timeText.
            long start = Util.dateStr2Long(bookDetail.mFreeStartTime);
            long end = Util.dateStr2Long(bookDetail.mFreeEndTime);
            long now = System.currentTimeMillis();
            if (now > start && now < end) {
                freeEndTime = bookDetail.mFreeEndTime;
                handler.post(countdownRunnable);
                timeText.setVisibility(View.VISIBLE);
                wordCountText.setVisibility(View.GONE);
            }
        } else if (bookDetail.mPromoType != 0) {
            long start = Util.dateStr2Long(bookDetail.mPromoStartTime);
            long end = Util.dateStr2Long(bookDetail.mPromoEndTime);
            long now = System.currentTimeMillis();
            if (now > start && now < end) {
                freeEndTime = bookDetail.mPromoEndTime;
                handler.post(countdownRunnable);
                timeText.setVisibility(View.VISIBLE);
                wordCountText.setVisibility(View.GONE);
            }
        }

        titleText.setText(bookDetail.mName);
        // 书名多行时切换为紧凑布局
        if (titleText.getLineCount() > 1) {
            // getLineCount is 0 until the text view has been laid out, so TitleLayoutListener
            // repeats this check after layout.
            switchToCompactHeader();
        }

        titleView.setText(bookDetail.mName);
        // The loading view fades out over 250 ms, and a runnable posted at the animation's end
        // hides it. The delayed post below also hides it after 250 ms if that end callback never
        // arrives.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(250);
        loadingView.startAnimation(animation);

        // 兜底隐藏加载视图
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        }, 250);
        // 下载封面
        if (bookDetail.mCover != null) {

            if (bookDetail.mIsKrForbid) {
                //首次使用时加载遮罩布局
                if (krForbidView == null) {
                    // The mask is inflated from its ViewStub only on first need, because a
                    // ViewStub can inflate only once.
                    krForbidView = krForbidStub.inflate();
                }
                //显示不适内容遮罩
                krForbidView.setVisibility(View.VISIBLE);
            } else {
                //隐藏
                if (krForbidView != null) {
                    krForbidView.setVisibility(View.GONE);
                }
            }

            // The downloaded cover replaces the cached one through BookDetailCoverListener.
            loadCover(bookDetail.mCover);
        }

        //底部按钮角标
        if (bookDetail.originalFlag) {
            // The corner tag follows a priority order: original, then free (price 0), then sale,
            // but sale only during a free or promo period with a price below base. Otherwise no
            // tag is set here.
            bottomBtnContainer.setTagText(APP.getString(R.string.store_item_corner_original));
        } else if (bookDetail.mPricePerUnit == 0) {
            bottomBtnContainer.setTagText(APP.getString(R.string.store_item_corner_free));
        } else if (bookDetail.mPromoType != 0 || bookDetail.mIsFree) {
            if (bookDetail.mPricePerUnit < bookDetail.mBasePrice) {
                //折扣
                bottomBtnContainer.setTagText(APP.getString(R.string.store_item_corner_sale));
            }
        }

        // Clears the reload request from the forbid dialog, which showKrForbidDialog can raise
        // again.
        needsReload = false;

        showKrForbidDialog();
        shareView.setVisibility(View.VISIBLE);
    }

    private void addPreviewDesc(BookDetailBean bookItem) {
        // A null preview array leaves the list unchanged, and an empty one removes any type-1 row.
        // Otherwise a type-1 row holding the whole detail is appended.
        if (bookItem == null || bookItem.mPreviews == null) return;
        if (bookItem.mPreviews.length <= 0) {
            descAdapter.removeByType(1);
            return;
        }
        BookDescTypeBean item = new BookDescTypeBean();
        item.type = 1;
        item.data = bookItem;
        descAdapter.addItem(item);
    }

    /**
     * 书籍已在书架中时更新“加书架”按钮文字
     */
    private void refreshAddedState() {
        // Only ever switches the text to "added", never back. A null detail or a non-numeric id
        // leaves id at 0 and skips the database lookup.
        int id = 0;
        try {
            id = Integer.parseInt(bookDetail.mId);
        } catch (Exception ignored) {
        }
        if (id > 0) {
            if (DBAdapter.getInstance().queryBookIDIsExist(id)) {
                addShelfText.setText(R.string.book_detail_have_added_bookshelf);
            }
        }
    }

    /**
     * 显示不适内容认证提醒
     */
    private void showKrForbidDialog() {
        //仅受限书籍显示
        if (!bookDetail.mIsKrForbid) return;

        //判断对话框是不是已经显示了
        if (krForbidDialog != null && krForbidDialog.isShowing())
            return;

        // Neither touch nor the default back handling can cancel the dialog. The key listener
        // handles back, and only while this is the current navigation page, by dismissing the
        // dialog and leaving the page.
        krForbidDialog = new CustomDialog(getContext());
        krForbidDialog.setCancelable(false);
        krForbidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isCurrentNavPage() && krForbidDialog.isShowing()) {
                    //返回键关闭对话框
                    krForbidDialog.dismiss();
                    //关闭对话框后，退出当前界面
                    exitDetail();
                    return true;
                }
                return false;
            }
        });
        krForbidDialog.setCanceledOnTouchOutside(false);
        //获取布局文件
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.nineteen_forbid_tip_layout, null);
        //得到控件
        View cancelView = contentView.findViewById(R.id.cancel_btn);
        //添加点击监听
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                krForbidDialog.dismiss();
                //退出本界面
                exitDetail();
            }
        });

        //获取确定按钮
        View okView = contentView.findViewById(R.id.confirm_btn);
        //添加点击监听
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从认证界面回来之后需要刷新
                needsReload = true;
                Online.startURL(URL.appendURLParam("https://api.bookstore.example/app/app.php?ca=User_Certification.WaitPage"), -1, null);
                // Unlike cancel, confirming dismisses the dialog without leaving the page, so
                // onResume can reload it later.
                krForbidDialog.dismiss();
            }
        });

        //设置对话框宽度
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.nineteen_forbid_dialog_width);
        // The width comes from a dimension resource, capped at the display width minus 50 dp. For
        // example, a 1080 px display at density 3 gives a cap of 930 px.
        int screenWidth = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 50);
        if (width > screenWidth) {
            width = screenWidth;
        }
        krForbidDialog.setWidth(width);
        krForbidDialog.setContentView(contentView);
        //显示对话框
        krForbidDialog.show();
    }


    /**
     * Checks the title on global layout and waits for the detail. On the first layout with more
     * than one line, it removes itself and applies the compact header, so the switch happens once
     * per registration.
     */
    public class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public TitleLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            if (bookDetail == null) return;
            if (titleText != null && titleText.getLineCount() > 1) {
                titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                switchToCompactHeader();
            }
        }
    }

    /**
     * 监听标题，多行时切换为紧凑布局
     */
    private void addLayoutListener() {
        // The instance is kept in scrollListener so onDestroy can remove that same listener.
        if (scrollListener == null) {
            scrollListener = new TitleLayoutListener();
        }
        titleText.getViewTreeObserver()
                .addOnGlobalLayoutListener(scrollListener);
    }


    /**
     * Builds the word-count slot (text1) and the status slot (text2) by book type. Type 0 uses
     * thousands of words plus completion or the relative update time, type 1 uses the file size,
     * type 2 uses completion or update time, and other types leave both empty. An empty text1
     * hides wordCountText and an empty text2 hides statusText. A completed book shows its status
     * without the prefix format.
     */
    private void bindStatusLine() {
        String text1 = "";
        String text2 = "";
        switch (bookDetail.mType) {
            case 0:
                // 字数与更新状态
                text1 = bookDetail.mWordCount > 0 ? APP.getString(R.string.book_word_num) +
                        bookDetail.mWordCount / 1000 +
                        APP.getString(R.string.book_detail_word_count_depict) : "";
                if (bookDetail.mIsComplete) {
                    text2 = APP.getString(R.string.book_status_completed);
                } else if (!TextUtils.isEmpty(bookDetail.mLastChapterTime)) {
                    text2 = formatTimeAgo(bookDetail.mLastChapterTime, APP.getResources());
                }
                break;
            case 1:
                // 文件大小
                if (bookDetail.mFileSize > 0) {
                    text1 = APP.getString(R.string.book_file_size) + Util.fileSize2Str(bookDetail.mFileSize);
                }
                break;

            case 2:
                // 漫画：更新状态
                if (bookDetail.mIsComplete) {
                    text2 = APP.getString(R.string.book_status_completed);
                } else if (!TextUtils.isEmpty(bookDetail.mLastChapterTime)) {
                    text2 = formatTimeAgo(bookDetail.mLastChapterTime, APP.getResources());
                }
                break;

        }
        if (!TextUtils.isEmpty(text1)) {
            wordCountText.setVisibility(View.VISIBLE);
            wordCountText.setText(text1);
        } else {
            wordCountText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(text2)) {
            if (bookDetail.mIsComplete) {
                // 完结就不显示前缀
                statusText.setText(text2);
            } else {
                statusText.setText(String.format(APP.getString(R.string.book_status_info), text2));
            }
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * The comment presenter's callbacks from here on forward to commentController, which stays
     * null until buildViews runs.
     */
    @Override
    public void onReplyAdded(CommentReplyBean reply, int position) {
        if (commentController != null) {
            commentController.onReplyAdded(reply, position);
        }
    }

    @Override
    public void onCommentAdded(CommentBean comment) {
        if (commentController != null) {
            commentController.onCommentAdded(comment);
        }
    }

    @Override
    public void onListLoaded(boolean success, boolean hasMore, List<CommentTypeBean> comments) {
        if (commentController != null) {
            commentController.onCommentsLoaded(success, hasMore, comments);
        }
    }

    @Override
    public void onMoreReplies(int position, CommentMoreReplyBean moreReply, List<CommentTypeBean> comments) {
        if (commentController != null) {
            commentController.onMoreRepliesLoaded(position, moreReply, comments);
        }
    }

    @Override
    public void onCommentDeleted(String commentId, int state) {
        if (commentController != null) {
            commentController.onDeleteSuccess(commentId, state);
        }
    }

}
