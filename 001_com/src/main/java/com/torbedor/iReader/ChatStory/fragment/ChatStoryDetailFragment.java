/*
 * Shows one chat-style story as a cover page that slides over a message reader, and drives
 * reading, auto-reading and exit. Creation reads the cover's source rectangle and story fields
 * from the arguments and builds the views. It then either flies the cached cover in or, when the
 * fly animation is off, hides the root until StoryPresenter returns story info. The presenter
 * callbacks fill the reader: onReadDataLoaded replaces mMessages and seeds the adapter, and taps
 * or the auto-read handler append one message at a time while the progress bar tracks adapter
 * position against mMessages.size(). Exit flies the cover back before finishing, and the read
 * position is saved on exit and on stop.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.ChatStory.adapter.StoryChatMessageAdapter;
import com.torbedor.iReader.ChatStory.ui.ChatDetailCoverGroup;
import com.torbedor.iReader.ChatStory.ui.ChatFlyCoverView;
import com.torbedor.iReader.ChatStory.ui.ItemSpace;
import com.torbedor.iReader.ChatStory.ui.NumIconView;
import com.torbedor.iReader.ChatStory.ui.ReadProgressView;
import com.torbedor.iReader.ChatStory.ui.ReadRecycleView;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.ChatStoryConstant;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import router.ChatStoryRouter;
import router.PageSourceUtil;

import model.ChatStoryBean;
import model.ChatStoryData;
import model.StoryAccessState;
import model.StoryMessage;

import presenter.StoryPresenter;

import contract.StoryDetailView;

import utils.ChatTextMeasure;
import utils.DeviceNotchUtil;
import utils.ShareHelper;

/**
 * As StoryDetailView it receives the presenter's loaded story info, chapter data and load failure;
 * as the click listener it handles the buttons wired up in initViews and in the inflated stubs.
 */
public class ChatStoryDetailFragment extends BaseLoadingView implements View.OnClickListener, StoryDetailView {

    /**
     * Source rectangle of the cover on the previous page, overwritten from the arguments in
     * onCreateView; loadCoverImage passes it and the four Scale fields below to
     * ChatFlyCoverView.startFly, shifting both top values up by IMenu.MENU_HEAD_HEI.
     */
    public int mCoverFromLeft = 100;
    public int mCoverFromTop = 300;
    public float mCoverFromWidth;
    public float mCoverFromHeight;
    public int mCoverFromLeftScale = 0;
    public int mCoverFromTopScale = 0;
    public float mCoverFromWidthScale = 0;
    public float mCoverFromHeightScale = 0;
    public LinearLayout mContentLayout;
    public ReadProgressView mReadProgress;
    public ChatFlyCoverView mCoverView;
    public View mReadToTopView;
    public Bitmap mCoverBitmap;
    public FrameLayout mReadContainer;
    public ChatDetailCoverGroup mCoverGroup;

    public TextView mBookNameText;
    public TextView mDescText;
    public TextView mAuthorText;
    public TextView mUvText;
    public TextView mChapterText;
    public StoryChatMessageAdapter mMessageAdapter;
    public ReadRecycleView mRecycleView;
    /**
     * Index of the chapter currently shown; it stays -1 until onReadDataLoaded parses a chapter
     * id, so reload before that passes -1 as well.
     */
    public int mChapterIndex = -1;
    /**
     * Serves both as the default type in reportScreen and as the what code of every auto-read tick
     * after the first.
     */
    public static final int TYPE_CHAPTER_CHANGE = 0;
    /**
     * reportScreen type that adds one to both comment counters instead of changing chapter.
     */
    public static final int TYPE_COUNT_UPDATE = 1;
    public static final int DEFAULT_COVER_SIZE = 100;
    public static final int DEFAULT_COVER_OFFSET = 100;

    /**
     * Full message list of the loaded chapter; the adapter only receives a prefix of it here, so
     * adapter count against this size decides whether reading has reached the end.
     */
    public List<StoryMessage> mMessages = new ArrayList<>();
    /**
     * Floor in milliseconds between auto-read steps; shorter computed reading times are raised to
     * it.
     */
    public static final int MIN_AUTO_READ_DELAY = 1500;
    public int mChapterCount = 0;

    /**
     * Bundle key that reportScreen reads for the chapter to switch to.
     */
    public static final String CHAPTER_ID_KEY = "chapter_id";

    public View mNeedUpdateView;
    public StoryPresenter mPresenter;
    public ImageView mPauseButton;
    public ImageView mPlayButton;
    public ZYTitleBar mTitleBar;
    /**
     * Set once the cover's entry animation ends; loadCoverIfNeeded only swaps in the downloaded
     * cover after that, and loadCoverImage clears it before starting a new animation.
     */
    public boolean mAnimEnded = false;
    public Handler mUIHandler;
    /**
     * Read from the "hasFlyAnimation" argument; when false the root stays hidden until story info
     * loads, the cover only fades in, and router finish calls receive true.
     */
    public boolean mHasFlyAnimation = true;
    /**
     * True when the normal-size cover was not cached at load time, so the entry animation's end
     * checks the cache again.
     */
    public boolean mCoverLoading;
    public ItemSpace mItemSpace = new ItemSpace();
    public String mStoryId;
    public String mBookName;
    public String mBookDesc;
    public String mCoverSmallUrl;
    public String mCoverNormalUrl;
    public NumIconView mLikeCountView;
    public NumIconView mCommentCountView;
    public View mBottomOptionView;
    public NumIconView mReadCommentView;
    public NumIconView mReadLikeView;
    public NumIconView mCoverShareView;
    public View mReadShareView;
    /**
     * From the "isOpenReadPage" argument; when true the first chapter load hides the cover once
     * and then clears this flag.
     */
    public boolean mOpenReadPage;
    public String mFromPage;
    public String mPrePageInfo;
    /**
     * Carries auto-reading into the next loaded chapter: onNextChapter sets it from the play
     * state, onReadDataLoaded restarts auto-reading when it is true, and while it is true starting
     * auto-reading does not vibrate.
     */
    public boolean mAutoRead;
    /**
     * Kept so a new bar fade can cancel the old one, and so the touch callback can skip toggling
     * while the title fade runs.
     */
    public ObjectAnimator mTitleFadeAnimator;
    public ObjectAnimator mBottomFadeAnimator;
    /**
     * Argument keys for the cover source rectangle, each named after the field it fills.
     */
    public static String COVER_FROM_LEFT_KEY = "mCoverFromLeft";
    public static String COVER_FROM_TOP_KEY = "mCoverFromTop";
    public static String COVER_FROM_WIDTH_KEY = "mCoverFromWidth";
    public static String COVER_FROM_HEIGHT_KEY = "mCoverFromHeight";
    public static String COVER_FROM_LEFT_SCALE_KEY = "mCoverFromLeftScale";
    public static String COVER_FROM_WIDTH_SCALE_KEY = "mCoverFromWidthScale";
    public static String COVER_FROM_HEIGHT_SCALE_KEY = "mCoverFromHeightScale";
    public static String COVER_FROM_TOP_SCALE_KEY = "mCoverFromTopScale";
    /**
     * Once set, setLiked returns at once, so the like request and count increment happen at most
     * once per fragment.
     */
    public boolean mIsVote = false;
    /**
     * Inflated from a ViewStub the first time the chapter end is reached and reused afterwards.
     */
    public View mFinishView;

    /**
     * 阅读Touch事件接口回调
     */
    public ReadRecycleView.OnReadTouchListener mReadTouchListener = new ReadRecycleView.OnReadTouchListener() {
        @Override
        public void onClickRead() {
            // With no message list loaded there is nothing to advance.
            if (mMessages == null) return;
            // Adapter count is last position plus one, which is also the index in mMessages of the
            // next message to show.
            int adapterItemCount = mMessageAdapter.getLastPosition() + 1;

            // At the end a tap only shows the finish view and keeps the last message in view;
            // otherwise it appends the next message.
            if (isAtLastMessage()) {
                showReadFinishView();
                mRecycleView.scrollToPosition(mMessageAdapter.getLastPosition());
            } else {
                // Progress is set from the position before the append, e.g. with 10 messages and
                // last position 3 the bar shows 0.3 and then message 4 is added.
                mReadProgress.setProgress(Float.valueOf(mMessageAdapter.getLastPosition()) / Float.valueOf(mMessages.size()));
                mMessageAdapter.addMessage(mMessages.get(adapterItemCount));
                // The scroll is posted so it runs on a later pass of the main loop, after this
                // append has returned.
                mUIHandler.post(() -> mRecycleView.scrollToPosition(mMessageAdapter.getLastPosition()));

                BEvent.gaEvent("ChatStory", "details", "cover_details_read", null);
                BEvent.gaEvent("ChatStory", "clickreading", "bid_" + mStoryId + "_cid_" + mChapterIndex, null);
            }
        }

        @Override
        public void onScrollRead() {
            // Any manual scroll ends auto-reading, clears the carry-over flag and hides the play
            // button that setAutoReading(false) may have just shown.
            mAutoRead = false;
            setAutoReading(false);
            mPlayButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onToggleAutoRead() {
            // Toggles playback; when starting at the last message the finish view is shown, and
            // setAutoReading(true) then declines to start.
            if (mRecycleView.isAutoPlay()) {
                setAutoReading(false);
            } else {
                if (isAtLastMessage()) {
                    showReadFinishView();
                }
                setAutoReading(true);
                BEvent.gaEvent("ChatStory", "details", "cover_details_autoread", null);
                BEvent.gaEvent("ChatStory", "clickautoreading", "bid_" + mStoryId + "_cid_" + mChapterIndex, null);
            }
        }

        @Override
        public void onBarsVisibilityChanged(boolean show) {
            // While a title fade is running the request is dropped, so rapid toggles do not
            // restart the fade part way.
            if (mTitleFadeAnimator != null && mTitleFadeAnimator.isRunning()) {
                return;
            }
            setBarsVisible(show);
        }
    };

    /**
     * 自动阅读Handler
     */
    public Handler mAutoReadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick appends one message through onClickRead and schedules the next tick; once
            // every message is shown the next tick shows the finish view and schedules nothing.
            int adapterItemCount = mMessageAdapter.getLastPosition() + 1;

            if (adapterItemCount >= mMessages.size()) {
                showReadFinishView();
                return;
            }

            mReadTouchListener.onClickRead();
            int readAnimTime = 0;
            try {
                String msgText = ChatTextMeasure.getPlainText(mMessageAdapter.getLastMessage().getContent());
                // Reading time is 180 ms per plain-text character, capped at 4000 ms; any failure
                // reading the text leaves it at 0, so the floor applies.
                readAnimTime = Math.min(msgText.length() * 180, 4000);
            } catch (Exception e) {
            }

            // The first tick, sent with what 1 by setAutoReading, ignores text length and waits
            // only the floor.
            if (msg.what == 1) readAnimTime = 0;
            // E.g. 5 characters give 900 ms, raised to 1500; 12 give 2160 ms; 30 give 5400 ms,
            // already capped to 4000.
            long delayTime = readAnimTime > MIN_AUTO_READ_DELAY ? readAnimTime : MIN_AUTO_READ_DELAY;
            // Later ticks carry what 0, so only the first tick after a start gets the fixed delay.
            mAutoReadHandler.sendEmptyMessageDelayed(TYPE_CHAPTER_CHANGE, delayTime);
        }
    };

    /**
     * 通过反射读取刘海屏高度，失败时返回0
     */
    public static int getDisplayCutoutHeight() {
        // Calls DeviceInfor.getAndroidPDisplayCutoutHeight by reflection; any lookup, access or
        // invocation failure is printed and the method returns 0.
        try {
            return (Integer) DeviceInfor.class.getDeclaredMethod("getAndroidPDisplayCutoutHeight").invoke(null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 加载封面并播放封面动画
     */
    private void loadCoverImage() {
        // Cleared first, so a download that completes during this new animation is left for the
        // animation's end to show.
        mAnimEnded = false;
        // The cache key is derived from the URL by FileDownloadConfig, so the normal and small
        // covers are looked up under separate keys.
        String bookCoverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(mCoverNormalUrl);
        Bitmap bitmap =
                VolleyLoader.getInstance().getCachedBitmap(bookCoverKey, ChatStoryConstant.NORMAL_IMAGE_WIDTH, ChatStoryConstant.NORMAL_IMAGE_HEIGHT);
        // On a normal-cover cache miss the small cached cover is used for the fly, and the loading
        // mark makes the end listener recheck for the normal one.
        if (bitmap == null) {
            String smallCoverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(mCoverSmallUrl);
            mCoverBitmap =
                    VolleyLoader.getInstance().getCachedBitmap(smallCoverKey, ChatStoryConstant.IMAGE_WIDTH, ChatStoryConstant.IMAGE_HEIGHT);

            mCoverLoading = true;
            // Only URLs beginning with "http" start a download; an empty or other URL leaves the
            // small or default cover in place.
            if (!TextUtils.isEmpty(mCoverNormalUrl) && mCoverNormalUrl.startsWith("http")) {
                loadCoverIfNeeded();
            }
        } else {
            mCoverBitmap = bitmap;
            mCoverLoading = false;
        }

        Animation.AnimationListener endListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is set before the posted work, so a download response arriving in
                // between can already show its bitmap.
                mAnimEnded = true;
                mUIHandler.post(() -> {
                    mReadContainer.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.VISIBLE);

                    // Covers a download that finished before the animation ended, whose response
                    // skipped showing it; the cache is read again in case it now holds the cover.
                    if (mCoverLoading) {
                        String bookKey = FileDownloadConfig.getDownloadFullIconPathHashCode(mCoverNormalUrl);
                        Bitmap coverBitmap = VolleyLoader.getInstance().getCachedBitmap(bookKey);
                        if (coverBitmap != null && !coverBitmap.isRecycled()) {
                            mCoverView.showBitmap(coverBitmap);
                        }
                    }

                    animateContentIn();
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        // The fly animation needs a bitmap; without one, or when the fly is off, the cover fades
        // from half to full opacity over 500 ms and the same end listener runs.
        if (mCoverBitmap != null && mHasFlyAnimation) {
            mCoverView.startFly(mCoverBitmap, mCoverFromLeft, mCoverFromTop - IMenu.MENU_HEAD_HEI, mCoverFromWidth, mCoverFromHeight, mCoverFromLeftScale, mCoverFromTopScale - IMenu.MENU_HEAD_HEI, mCoverFromWidthScale, mCoverFromHeightScale, endListener);
        } else {
            if (mCoverBitmap == null) {
                // With no cached cover at all the bundled default image is used, set without the
                // cover view's own animation.
                mCoverBitmap = VolleyLoader.getInstance().get(getActivity(), R.mipmap.default_cover);
                mCoverView.setBitmapNoAnimation(mCoverBitmap);
            } else {
                mCoverView.showBitmap(mCoverBitmap);
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5F, 1.0F);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(endListener);
            mCoverView.startAnimation(alphaAnimation);
        }
    }

    private boolean isAtLastMessage() {
        // Adapter count is last position plus one; reaching mMessages.size() means every message
        // of the chapter is shown.
        return mMessageAdapter.getLastPosition() + 1 >= mMessages.size();
    }

    private void loadCoverIfNeeded() {
        // Rechecks the cache at full size, so a cover already stored is not fetched again.
        String bookCoverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(mCoverNormalUrl);
        Bitmap bitmap =
                VolleyLoader.getInstance().getCachedBitmap(bookCoverKey, ChatStoryConstant.NORMAL_IMAGE_WIDTH, ChatStoryConstant.NORMAL_IMAGE_HEIGHT);
        if (bitmap == null) {
            VolleyLoader.getInstance().get(mCoverNormalUrl, bookCoverKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // Responses arriving after the page is gone are ignored; responses arriving
                    // before mAnimEnded are left for the animation end listener.
                    if (!isActivityInvalid() && mCoverView != null) {
                        if (mAnimEnded && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                            mCoverView.showBitmap(response.getBitmap());
                        }
                    }
                }
            }, ChatStoryConstant.NORMAL_IMAGE_WIDTH, ChatStoryConstant.NORMAL_IMAGE_HEIGHT);
        }
    }

    /**
     * Opens the store listing for this app's package, restricted to the com.android.vending
     * package, and starts it through APP.
     */
    public static void openMarket() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + APP.getPackageName()));
        intent.setPackage("com.android.vending");
        APP.startActivity(intent);
    }

    /**
     * 显示阅读完成视图
     */
    private void showReadFinishView() {
        // The bar is forced full here because the tap path sets progress from the position before
        // each append, so it peaks at (size-2)/size, e.g. 0.8 for 10 messages.
        mReadProgress.setProgress(1F);
        // A ViewStub can be inflated only once, so the inflated view is kept and its click
        // listener wired a single time.
        if (mFinishView == null) {
            View stub = findView(R.id.story_read_finish_layout);
            mFinishView = ((ViewStub) stub).inflate();
            View finishText = mFinishView.findViewById(R.id.tv_read_finish);
            finishText.setOnClickListener(this);
        }
        // Fading in only when hidden keeps repeated end taps from restarting the 300 ms flicker.
        if (!mFinishView.isShown()) {
            mFinishView.setVisibility(View.VISIBLE);
            AlphaAnimation flickerAnimation = new AlphaAnimation(0.3F, 1F);
            flickerAnimation.setDuration(300);
            mFinishView.startAnimation(flickerAnimation);
        }
    }

    private void onNextChapter() {
        // Records whether auto-reading was on, then stops it so no tick runs against the old
        // chapter; onReadDataLoaded resumes it for the next chapter when the flag is true.
        mAutoRead = mRecycleView.isAutoPlay();
        setAutoReading(false);
        mPresenter.loadChapter(mStoryId, mChapterIndex + 1);

        BEvent.gaEvent("ChatStory", "details", "cover_details_next", null);
    }

    /**
     * Called from onReadDataLoaded before a new message list is added, so nothing from the
     * previous chapter stays shown or auto-playing.
     */
    private void resetReadState() {
        if (mFinishView != null) {
            mFinishView.setVisibility(View.INVISIBLE);
        }
        mItemSpace.reset();
        mTitleBar.setAlpha(0);
        mMessageAdapter.clear();
        mRecycleView.setAutoPlay(false);
        mPlayButton.setVisibility(View.INVISIBLE);
        mPauseButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 100 ms fade-out that exitReading starts before hiding the containers.
     */
    private void animateContentOut() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mContentLayout, "alpha", 1F, 0F);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(100);
        fadeOut.start();
    }

    /**
     * Reverse of animateContentOut, run after the entry animation has revealed the containers.
     */
    private void animateContentIn() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mContentLayout, "alpha", 0F, 1F);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(100);
        fadeIn.start();
    }

    @Override
    public void reload() {
        // Retry reloads the current chapter index, which is still -1 if no chapter data has
        // arrived.
        mPresenter.loadChapter(mStoryId, mChapterIndex);
    }

    @Override
    public void initPageName() {
        // The initial name matches the open-cover state; the cover listener switches it between
        // the cover and content names.
        pageName = "ChatStoryDetailCoverFragment";
    }

    /**
     * 退出浏览页面
     */
    public void exitReading() {

        // Ignored while Util.doubleClickFilter(0L) returns true, while the cover group is settling
        // or while the cover view animates, so one back press cannot start two exits.
        if (Util.doubleClickFilter(0L) || mCoverGroup.isSettling() || mCoverView.isAnimating()) return;

        // With the cover open this leaves the page; with the reader showing, back only brings the
        // cover back.
        if (mCoverGroup.isOpen()) {

            animateContentOut();

            // With a cover bitmap the cover flies back before the page finishes; if
            // startFlyAnimation returns false the page finishes at once.
            if (mCoverView.hasBitmap()) {
                mReadContainer.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                if (!mCoverView.startFlyAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A result is set only when the router's from type is 1; readLast is true
                        // when the current chapter index equals mChapterCount.
                        if (ChatStoryRouter.getInstance().getFromType() == 1) {
                            Intent i = new Intent();
                            i.putExtra("storyId", mStoryId);
                            i.putExtra("readLast", mChapterIndex == mChapterCount);
                            getActivity().setResult(Activity.RESULT_OK, i);
                        }
                        boolean manualFinish = !mHasFlyAnimation;
                        ChatStoryRouter.getInstance().finishWithResult(manualFinish, null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                })) {
                    ChatStoryRouter.getInstance().finish(!mHasFlyAnimation);
                }

                BEvent.gaEvent("ChatStory", "details", "cover_details_back", null);
            } else {
                // With no bitmap there is nothing to fly, so the page finishes directly and the
                // back event is tagged by whether the update prompt is visible.
                ChatStoryRouter.getInstance().finish(!mHasFlyAnimation);

                if (mNeedUpdateView != null && mNeedUpdateView.getVisibility() == View.VISIBLE) {
                    BEvent.gaEvent("ChatStory", "lvup", "cover_lvup_back", null);
                } else {
                    BEvent.gaEvent("ChatStory", "cover_back" + PageSourceUtil.getSuffix(mFromPage), "cover_" + mStoryId, null);
                }
            }

            // Progress is saved on each exit from the cover, before the fly animation completes,
            // using the adapter's last position as the read index.
            mPresenter.saveReadProgress(mStoryId, mChapterIndex, mMessageAdapter.getLastPosition());
        } else if (!mCoverGroup.isOpen()) {
            mCoverGroup.showCover();
        }
    }

    /**
     * onCreateView calls this right after inflating rootView and after reading the arguments,
     * because it ends by loading the cover from mCoverNormalUrl and mCoverSmallUrl.
     */
    public void initViews() {
        mCoverView = (ChatFlyCoverView) findView(R.id.chat_detail_cover);
        mReadContainer = (FrameLayout) findView(R.id.chat_read_container_layout);

        mContentLayout = (LinearLayout) findView(R.id.chat_detail_content_layout);
        mTitleBar = (ZYTitleBar) findView(R.id.chat_story_title);
        // On notched screens the title bar grows by IMenu.MENU_HEAD_HEI and is padded down by the
        // same amount, so its 57 dp content sits below the cutout.
        if (DeviceNotchUtil.hasNotch()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 57) + IMenu.MENU_HEAD_HEI);
            mTitleBar.setPadding(0, IMenu.MENU_HEAD_HEI, 0, 0);
            mTitleBar.setLayoutParams(params);
        }
        mCoverGroup = (ChatDetailCoverGroup) findView(R.id.chat_read_root);
        // The cover group gets the story id and the source page before any of its listeners run.
        mCoverGroup.contentId = mStoryId;
        mCoverGroup.contentType = mFromPage;
        mPauseButton = (ImageView) findView(R.id.btn_story_pause);
        mPlayButton = (ImageView) findView(R.id.btn_story_play);
        mRecycleView = (ReadRecycleView) findView(R.id.message_recycleview);
        mRecycleView.addItemDecoration(mItemSpace);
        mDescText = (TextView) findView(R.id.chat_detail_desc_text);
        mAuthorText = (TextView) findView(R.id.chat_detail_author_text);
        mUvText = (TextView) findView(R.id.chat_uv_read_text);
        mChapterText = (TextView) findView(R.id.chat_detail_chapter_text);
        mChapterText.setOnClickListener(this);
        mBookNameText = (TextView) findView(R.id.chat_detail_bookname_text);
        // Caps the title at three quarters of the display width, e.g. 810 px on a 1080 px wide
        // display.
        mBookNameText.setMaxWidth(DeviceInfor.DisplayWidth() * 3 / 4);
        mReadToTopView = findView(R.id.read_to_top);
        mMessageAdapter = new StoryChatMessageAdapter(getActivity());
        mRecycleView.setAdapter(mMessageAdapter);
        mRecycleView.setHasFixedSize(true);

        // Created here on the calling thread's looper; anything that posts to mUIHandler,
        // including the cover end listener, depends on initViews having run.
        mUIHandler = new Handler();
        mTitleBar.getLeftIconView().setImageDrawable(getResources().getDrawable(R.mipmap.chat_story_back));

        mPauseButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mReadToTopView.setOnClickListener(this);
        mRecycleView.setReadTouchListener(mReadTouchListener);
        // The back icon returns from the reader to the cover instead of leaving the page.
        mTitleBar.getLeftIconView().setOnClickListener(v -> {
            mCoverGroup.showCover();
            BEvent.gaEvent("ChatStory", "details", "cover_details_back", null);
        });
        mCoverGroup.setOnCoverStoryViewChangeListener(new ChatDetailCoverGroup.CoverStoryListener() {
            @Override
            public void onCoverStateChanged(boolean isOpen) {
                // The screen name follows the cover state and is reported each time it changes.
                if (isOpen) {
                    pageName = "ChatStoryDetailCoverFragment";
                } else {
                    pageName = "ChatStoryDetailContentFragment";
                }
                BEvent.gaSendScreen(pageName);
            }

            @Override
            public void onDismiss() {
                // Dismissing the cover group stops auto-reading first, so no tick runs during
                // exit.
                if (mRecycleView.isAutoPlay()) {
                    setAutoReading(false);
                }
                exitReading();
            }
        });
        mCoverGroup.setOnClickListener(v -> {
            // Tapping the cover hides it and opens the reader, unless the cover is still
            // animating.
            if (!mCoverView.isAnimating()) {
                mCoverGroup.hideCover(true);
            }
        });

        mBottomOptionView = findView(R.id.read_bottom_option);
        mReadCommentView = (NumIconView) findView(R.id.read_comment);
        mReadLikeView = (NumIconView) findView(R.id.read_like);
        mReadShareView = findView(R.id.read_share);
        mBottomOptionView.setOnClickListener(this);
        mReadCommentView.setOnClickListener(this);
        mReadLikeView.setOnClickListener(this);
        mReadShareView.setOnClickListener(this);
        mReadCommentView.setTextColor(R.color.num_read_color);
        mReadLikeView.setTextColor(R.color.num_read_color);

        mReadProgress = (ReadProgressView) findView(R.id.read_progress);
        mLikeCountView = (NumIconView) findView(R.id.btn_cover_like);
        mCommentCountView = (NumIconView) findView(R.id.btn_cover_comment);
        mLikeCountView.setOnClickListener(this);
        mCommentCountView.setOnClickListener(this);
        mCoverShareView = (NumIconView) findView(R.id.btn_cover_share);
        mCoverShareView.setOnClickListener(this);
        mCoverShareView.hideNum();
        // Cover loading starts only after every view above is found, because its end listener
        // reveals mReadContainer and mContentLayout.
        loadCoverImage();

        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // The first visible child's adapter position drives the back-to-top button:
                    // shown past position 4 when not auto-playing, hidden otherwise.
                    int index = mRecycleView.getLayoutManager().getPosition(recyclerView.getChildAt(0));
                    if (index > 4 && mRecycleView.isAutoPlay() == false) {
                        mReadToTopView.setVisibility(View.VISIBLE);
                    } else {
                        mReadToTopView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // Failures are printed and leave the button as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_story_play) {
            setAutoReading(true);
            BEvent.gaEvent("ChatStory", "details", "cover_details_autoreadstart", null);
        } else if (id == R.id.btn_story_pause) {
            // Pause is an explicit stop, so the carry-over flag is cleared and the next chapter
            // will not auto-start.
            mAutoRead = false;
            setAutoReading(false);
            BEvent.gaEvent("ChatStory", "details", "cover_details_autoreadstop", null);
        } else if (id == R.id.chat_detail_chapter_text) {
            // Opening the chapter list clears the carry-over flag as well.
            mAutoRead = false;
            Bundle bundle = new Bundle();
            bundle.putString("tid", mStoryId);
            ChatStoryRouter.getInstance().openPage(3, bundle);
            BEvent.gaEvent("ChatStory", "cover_content" + PageSourceUtil.getSuffix(mFromPage), "cover_" + mStoryId, null);
        } else if (id == R.id.btn_cover_share || id == R.id.read_share) {
            // Both share buttons send the same share and differ only in the event logged.
            ShareHelper.share(mStoryId, mBookName, mBookDesc, mCoverSmallUrl, "read");
            BEvent.gaEvent("ChatStory", "details", "cover_details_share", null);
            if (v.getId() == R.id.btn_cover_share) {
                BEvent.gaEvent("ChatStory", "cover_share", mStoryId, null);
            } else {
                BEvent.gaEvent("ChatStory", "detail_share", mStoryId, null);
            }
        } else if (id == R.id.tv_read_finish) {
            // The finish view's text moves on to the next chapter.
            onNextChapter();
        } else if (id == R.id.chat_story_update) {
            openMarket();
            BEvent.gaEvent("ChatStory", "lvup", "cover_lvup_upnow", null);
        } else if (id == R.id.btn_cover_comment || id == R.id.read_comment) {
            // Auto-reading stops before the comment page opens.
            setAutoReading(false);
            Bundle bundle = new Bundle();
            bundle.putString("topicId", mStoryId);
            bundle.putString("channel", "chatstory");
            ChatStoryRouter.getInstance().openPage(11, bundle);
            if (v.getId() == R.id.btn_cover_comment) {
                BEvent.gaEvent("ChatStory", "cover_comment", mStoryId, null);
            } else {
                BEvent.gaEvent("ChatStory", "detail_comment", mStoryId, null);
            }
        } else if (id == R.id.btn_cover_like || id == R.id.read_like) {
            if (v.getId() == R.id.btn_cover_like) {
                BEvent.gaEvent("ChatStory", "cover_like", mStoryId, null);
            } else {
                BEvent.gaEvent("ChatStory", "detail_like", mStoryId, null);
            }
            // Sends the like and adds one to both counters; once mIsVote is set this does nothing.
            setLiked(true, true);
        } else if (id == R.id.read_to_top) {
            BEvent.gaEvent("ChatStory", "top", "top_click", null);
            mRecycleView.smoothScrollToPosition(0);
            // Also restores the title bar, which setBarsVisible and resetReadState may have made
            // transparent.
            mTitleBar.setAlpha(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the field defaults stay, such as the 100/300 origin and the fly
        // animation switched on.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCoverFromLeft = bundle.getInt(COVER_FROM_LEFT_KEY);
            mCoverFromTop = bundle.getInt(COVER_FROM_TOP_KEY);
            mCoverFromWidth = bundle.getFloat(COVER_FROM_WIDTH_KEY);
            mCoverFromHeight = bundle.getFloat(COVER_FROM_HEIGHT_KEY);
            mCoverFromLeftScale = bundle.getInt(COVER_FROM_LEFT_SCALE_KEY);
            mCoverFromTopScale = bundle.getInt(COVER_FROM_TOP_SCALE_KEY);
            mCoverFromWidthScale = bundle.getFloat(COVER_FROM_WIDTH_SCALE_KEY);
            mCoverFromHeightScale = bundle.getFloat(COVER_FROM_HEIGHT_SCALE_KEY);
            mStoryId = bundle.getString("id");
            mCoverSmallUrl = bundle.getString("cover_small");
            mCoverNormalUrl = bundle.getString("cover_normal");
            mHasFlyAnimation = bundle.getBoolean("hasFlyAnimation", true);
            mFromPage = bundle.getString("fromPage");
            mPrePageInfo = bundle.getString("PrePageInfo");
        }
        setUseGesture(false);
        mPresenter = new StoryPresenter(this);
        mPresenter.setPrePageInfo(mPrePageInfo);
        // Inflated with a null parent, so the layout root's parameters are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.fragment_chat_story_detail_layout, null);
        initViews();
        // Without the fly animation the page waits invisible behind a progress dialog until
        // onStoryInfoLoaded fills the fields and reveals it, or onLoadFailed exits.
        if (!mHasFlyAnimation) {
            rootView.setVisibility(View.INVISIBLE);
            APP.showProgressDialog(APP.getString(R.string.chat_story_loading_story_info));
            mPresenter.loadStoryInfo(mStoryId);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending auto-read ticks are dropped so none touches the views after destruction.
        mAutoReadHandler.removeCallbacksAndMessages(null);
        mPresenter.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved state is the argument bundle, which onStoryInfoLoaded also fills with the loaded
        // story fields, so onViewCreated can rebuild from either.
        outState.putAll(getArguments());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Progress is saved on stop only past the first message; exitReading saves regardless.
        if (mMessageAdapter.getLastPosition() >= 1) {
            mPresenter.saveReadProgress(mStoryId, mChapterIndex, mMessageAdapter.getLastPosition());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar.setTitleTextColor(getResources().getColor(R.color.public_black));
        mTitleBar.getTitleView().setTextSize(16);
        // Without saved state the arguments supply the same keys, so both paths bind the header
        // alike.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            mStoryId = savedInstanceState.getString("id");
            mOpenReadPage = savedInstanceState.getBoolean("isOpenReadPage", false);
            // Chapter -1 is passed for the first load; the result arrives in onReadDataLoaded.
            mPresenter.loadChapter(mStoryId, -1);
            mBookName = savedInstanceState.getString("book_name");
            mBookDesc = savedInstanceState.getString("des");
            String author = savedInstanceState.getString("author_name");
            mChapterCount = savedInstanceState.getInt("chapter_count");
            // One chapter or fewer hides the chapter range; e.g. 12 chapters show "1-12" followed
            // by the chapter label.
            if (mChapterCount <= 1) {
                mChapterText.setVisibility(View.INVISIBLE);
            } else {
                mChapterText.setText("1-" + mChapterCount + getContext().getResources().getString(R.string.story_chapter));
            }
            mChapterCount = savedInstanceState.getInt("chapter_count");
            int like_count = savedInstanceState.getInt("num_like");
            int read_count = savedInstanceState.getInt("num_comment");
            // An already-liked story marks the icons without a request or count change, before the
            // counts below are set.
            if (savedInstanceState.getBoolean("is_vote")) {
                setLiked(false, false);
            }
            mLikeCountView.setNum(like_count);
            mReadLikeView.setNum(like_count);
            mReadLikeView.setType(1);
            mCommentCountView.setNum(read_count);
            mReadCommentView.setNum(read_count);
            mReadCommentView.setType(1);
            String uv = savedInstanceState.getString("uv");
            bindBookInfo(mBookName, mBookDesc, author, mChapterCount, uv);
        }
    }

    /**
     * Header binding shared by onViewCreated and onStoryInfoLoaded.
     */
    private void bindBookInfo(String bookName, String desc, String author, int chapterCount, String uv) {
        mDescText.setText(desc);
        if (!TextUtils.isEmpty(desc)) {
            // A description whose measured width is under the display width minus 16 dp per side
            // fits on one line, so its bottom margin shrinks by 15 dp.
            if (mDescText.getPaint().measureText(desc) < DeviceInfor.DisplayWidth() - Util.dipToPixel(mDescText.getContext(), 16) * 2) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescText.getLayoutParams();
                layoutParams.bottomMargin = layoutParams.bottomMargin - Util.dipToPixel(mDescText.getContext(), 15);
                mDescText.setLayoutParams(layoutParams);
            }
        }
        mBookNameText.setText(bookName);
        mAuthorText.setText(getContext().getResources().getString(R.string.story_author) + author);
        // The visibility check reads mChapterCount rather than the chapterCount parameter; both
        // callers set the field to the same value beforehand.
        if (mChapterCount <= 1) {
            mChapterText.setVisibility(View.INVISIBLE);
        } else {
            mChapterText.setText("1-" + chapterCount + getContext().getResources().getString(R.string.story_chapter));
        }
        mChapterText.setText("1-" + chapterCount + getContext().getResources().getString(R.string.story_chapter));

        try {
            // uv arrives as a string; a non-number, including a null string, or a value of 0 or
            // less hides the reader count.
            Integer uvCount = Integer.valueOf(uv);
            if (uvCount > 0)
                mUvText.setText(String.format(getContext().getResources().getString(R.string.story_uv), uvCount));
            else {
                mUvText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            mUvText.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        // An empty message list hides loading at once; a non-empty or null list hides it after 200
        // ms on mUIHandler.
        if (mMessages != null && mMessages.isEmpty()) {
            super.hideLoading();
        } else {
            mUIHandler.postDelayed(() -> ChatStoryDetailFragment.super.hideLoading(), 200L);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is always consumed: it stops auto-reading if running, otherwise it runs
        // exitReading.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (mRecycleView.isAutoPlay()) {
                setAutoReading(false);
                return true;
            } else {
                exitReading();
            }

            return true;
        }
        return false;
    }

    @Override
    public void onStoryInfoLoaded(ChatStoryBean bean) {
        IreaderApplication.getInstance().getHandler().post(() -> {

            // Work runs on the application handler and is skipped when the activity is no longer
            // valid.
            if (isActivityInvalid()) return;

            APP.hideProgressDialog();
            Bundle bundle = getArguments();
            // Loaded fields go into the arguments bundle so onSaveInstanceState carries them; when
            // there are no arguments the new bundle stays local.
            if (bundle == null) bundle = new Bundle();
            bundle.putString("id", mStoryId);
            bundle.putString("book_name", bean.bookName);
            bundle.putString("des", bean.desc);
            bundle.putString("author_name", bean.authorName);
            bundle.putInt("chapter_count", bean.chapterCount);
            bundle.putString("uv", String.valueOf(bean.uv));
            bundle.putString("cover_small", bean.coverSmall);
            bundle.putString("cover_normal", bean.coverNormal);
            mBookName = bean.bookName;
            mBookDesc = bean.desc;
            mChapterCount = bean.chapterCount;
            mCoverSmallUrl = bean.coverSmall;
            mCoverNormalUrl = bean.coverNormal;
            bindBookInfo(mBookName, mBookDesc, bean.authorName, mChapterCount, String.valueOf(bean.uv));
            // Cover loading is repeated because the cover URLs are only known now; the root
            // becomes visible after binding.
            loadCoverImage();

            rootView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onReadDataLoaded(ChatStoryData data) {
        mUIHandler.post(() -> {
            if (isActivityInvalid()) return;

            StoryAccessState accessState = data.getAccessState();

            // Access state is checked first: an update requirement shows the update prompt and
            // stops; a redirect opens another page only when the reader, not the cover, is
            // showing.
            if (accessState.needUpdate()) {
                if (mNeedUpdateView == null) {
                    View stub = findView(R.id.store_need_update);
                    mNeedUpdateView = ((ViewStub) stub).inflate();
                    View upNowText = mNeedUpdateView.findViewById(R.id.chat_story_update);
                    upNowText.setOnClickListener(this);
                }
                mNeedUpdateView.setVisibility(View.VISIBLE);
                return;
            } else if (accessState.needRedirect()) {
                if (!mCoverGroup.isOpen()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", mStoryId);
                    bundle.putString("textdes", mBookDesc);
                    bundle.putString("textname", mBookName);
                    bundle.putString("coverUrl", mCoverSmallUrl);
                    ChatStoryRouter.getInstance().openPage(8, bundle);
                    return;
                }
            }

            setReadCounts(data.getCommentCount());
            if (data.isVote()) {
                setLiked(false, false);
            }

            mLikeCountView.setNum(data.getLikeCount());
            mReadLikeView.setNum(data.getLikeCount());
            mReadCommentView.setNum(data.getCommentCount());

            // The chapter id arrives as a string and is parsed into the index used for
            // next-chapter loads and progress saves; a non-numeric id throws here.
            mChapterIndex = Integer.valueOf(data.getChapterId());
            mTitleBar.setTitleText(data.getChapterName());
            int readIndex = data.getReadIndex();
            mRecycleView.setVisibility(View.VISIBLE);
            mMessages = data.getMessages();
            if (mMessages != null && !mMessages.isEmpty()) {
                resetReadState();
                // readIndex 0 or past the end shows only the first message; otherwise messages
                // 0..readIndex are shown, e.g. readIndex 5 of 20 adds six messages and the bar
                // starts at 5/20 = 0.25.
                if (readIndex == 0 || readIndex > mMessages.size() - 1) {
                    mMessageAdapter.addMessage(mMessages.get(0));
                } else {
                    mMessageAdapter.addMessages(mMessages.subList(0, readIndex + 1));
                }

                mUIHandler.post(() -> mRecycleView.scrollToPosition(readIndex));
                mReadProgress.updateProgress(Float.valueOf(mMessageAdapter.getLastPosition()) / Float.valueOf(mMessages.size()), false);
            }
            // Resumes auto-reading carried over from onNextChapter; since mAutoRead is still true,
            // no vibration plays.
            if (mAutoRead && mMessages != null) {
                setAutoReading(true);
            }
            // Hides the cover only on the first chapter load when the page was opened straight
            // into reading.
            if (mOpenReadPage && mCoverGroup != null) {
                mOpenReadPage = false;
                mCoverGroup.hideCover(false);
                LOG.I("chatstoryreadpage", "open chat story read page");
            }
        });
    }


    private void setReadCounts(int count) {
        mReadCommentView.setNum(count);
        mCommentCountView.setNum(count);
    }

    /**
     * Running fades are cancelled first; show true fades the title and bottom bars to transparent
     * over 300 ms, false fades them back to opaque and also hides the finish view.
     */
    private void setBarsVisible(boolean show) {
        if (mTitleFadeAnimator != null) {
            mTitleFadeAnimator.cancel();
        }
        if (mBottomFadeAnimator != null) {
            mBottomFadeAnimator.cancel();
        }
        if (show) {
            mTitleFadeAnimator = ObjectAnimator.ofFloat(mTitleBar, "alpha", mTitleBar.getAlpha(), 0F).setDuration(300);
            mBottomFadeAnimator = ObjectAnimator.ofFloat(mBottomOptionView, "alpha", mTitleBar.getAlpha(), 0).setDuration(300);
        } else {
            mTitleFadeAnimator = ObjectAnimator.ofFloat(mTitleBar, "alpha", mTitleBar.getAlpha(), 1F).setDuration(300);
            mBottomFadeAnimator = ObjectAnimator.ofFloat(mBottomOptionView, "alpha", mTitleBar.getAlpha(), 1).setDuration(300);

            if (mFinishView != null) {
                mFinishView.setVisibility(View.INVISIBLE);
            }
        }

        mTitleFadeAnimator.start();
        mBottomFadeAnimator.start();
    }

    private void setAutoReading(boolean autoReading) {
        // Pending ticks are cleared first, so at most one auto-read chain runs.
        mAutoReadHandler.removeCallbacksAndMessages(null);
        // Starting at the chapter end is refused: the controls hide and the finish view shows
        // instead.
        if (isAtLastMessage() && autoReading) {
            mPauseButton.setVisibility(View.INVISIBLE);
            mPlayButton.setVisibility(View.INVISIBLE);
            mRecycleView.setAutoPlay(false);
            showReadFinishView();
            return;
        }
        if (autoReading) {
            setBarsVisible(true);
            mReadProgress.setVisibility(View.VISIBLE);
            mPauseButton.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.INVISIBLE);
            // The first tick is sent at once with what 1, so a message appears immediately and the
            // next one waits the 1500 ms floor.
            mAutoReadHandler.sendEmptyMessage(1);
            mRecycleView.setAutoPlay(true);
            Activity activity = getActivity();
            // The vibration plays only for a fresh start with an attached activity and the
            // permission granted.
            if (activity != null && !mAutoRead) {
                if (PermissionChecker.checkSelfPermission(APP.getAppContext(),
                        "android.permission.VIBRATE") == PermissionChecker.PERMISSION_GRANTED) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
                    if (vibrator != null)
                        vibrator.vibrate(50);
                }
            }
        } else {
            // The play button reappears only if pause was visible, that is, if auto-reading was
            // actually running.
            if (mPauseButton.isShown()) {
                mPlayButton.setVisibility(View.VISIBLE);
            }
            mPauseButton.setVisibility(View.INVISIBLE);
            mRecycleView.setAutoPlay(false);
        }
    }

    @Override
    public void onLoadFailed() {
        // Any load failure shows a toast and leaves the fragment.
        APP.showToast(R.string.chat_story_loading_story_info_fail);
        exitFragment();
    }

    @Override
    public void reportScreen(Bundle status) {
        super.reportScreen(status);
        if (status != null) {
            // A bundle without "type" counts as a chapter change.
            int type = status.getInt("type", TYPE_CHAPTER_CHANGE);
            if (type == TYPE_CHAPTER_CHANGE) {
                setAutoReading(false);
                mAutoReadHandler.removeCallbacksAndMessages(null);
                int chapterId = status.getInt(CHAPTER_ID_KEY);
                mChapterIndex = chapterId;
                // The requested chapter is loaded and the cover hidden, so the reader shows it.
                mPresenter.loadChapter(mStoryId, chapterId);
                mCoverGroup.hideCover(false);
            } else {
                // Any other type adds one to both comment counters.
                mReadCommentView.setNum(mReadCommentView.getNum() + 1);
                mCommentCountView.setNum(mCommentCountView.getNum() + 1);
            }
        }
    }

    /**
     * sendLikeRequest sends the like through the presenter and updateCount adds one to both
     * counters; callers that mirror server state pass false for both.
     */
    private void setLiked(boolean sendLikeRequest, boolean updateCount) {
        if (mIsVote) return;
        mIsVote = true;
        mReadLikeView.setImageResource(R.mipmap.icon_chat_story_read_like_yes_bottom);
        mLikeCountView.setImageResource(R.mipmap.icon_chat_story_like_detail_yes);
        if (sendLikeRequest) {
            mPresenter.like(mStoryId);
        }
        if (updateCount) {
            mReadLikeView.setNum(mReadLikeView.getNum() + 1);
            mLikeCountView.setNum(mLikeCountView.getNum() + 1);
        }
    }
}
