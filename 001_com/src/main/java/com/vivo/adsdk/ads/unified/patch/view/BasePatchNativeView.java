/*
 * Builds a patch ad view. A blurred copy of the ad's first image fills the background behind a
 * translucent mask, and subclasses supply the content, an optional ending card, top and bottom
 * shadows and a progress bar, stacked in that order. The constructor runs initView, which starts a
 * local-only image load; its callback posts onLoadBitmapSuccess to the main thread and blurs the
 * image into the background. Attaching to a window starts a once-a-second countdown that reveals
 * the ending card and notifies the MessageListener. Detaching or losing window focus stops the
 * countdown, and regaining focus restarts it unless feedback is showing.
 */
package com.vivo.adsdk.ads.unified.patch.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.UIUtil;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.Fastblur;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BasePatchNativeView extends RelativeLayout {
    private static final String TAG = BasePatchNativeView.class.getSimpleName();

    /**
     * Used with an extra 1 when initView computes mEndingCardTime from the countdown time minus 5.
     */
    private static final int DRIFT_VALUE = 1;
    private ImageView mBackgroundIv;

    protected ExitFullScreenListener mExitFullScreenListener;
    protected FullScreenListener mFullScreenListener;
    protected BackListener mBackListener;
    protected BackExitFullScreenListener mBackExitFullScreenListener;
    protected MediaListener mediaListener;

    protected int labelLocation;

    /**
     * Held weakly so this view does not keep the dismiss callback alive; callers reading it
     * through getActionDismissRef must allow for a cleared reference.
     */
    private WeakReference<IActionDismiss> actionDismissRef;

    //view高度
    protected float viewHeight;

    //是否反馈
    private boolean mIsFeedback = false;
    /**
     * Set only when losing window focus stopped the countdown, so regaining focus restarts it only
     * after such a stop; cleared on restart.
     */
    private boolean mIsStop = false;

    public void setActionDismiss(IActionDismiss iActionDismiss) {
        actionDismissRef = new WeakReference<>(iActionDismiss);
    }

    protected int mediaType;

    /**
     * Created only when the model has an ending card, otherwise null, which mEndingCardRunnable
     * checks before showing it.
     */
    private View mEndingCardView;

    public abstract View createEndingCardView(Context context);

    public abstract RelativeLayout.LayoutParams createEndingCardLayoutParams(Context context);

    public abstract View createContentView(Context context);

    /**
     * 创建原生view布局参数（参数class：RelativeLayout.LayoutParams
     * 请使用   RelativeLayout.LayoutParams,
     * 否则，占位错误
     *
     * @return
     */
    public abstract RelativeLayout.LayoutParams createLayoutParams(Context context);

    public abstract View createTopShadowView(Context context);

    public abstract View createBottomShadowView(Context context);

    /**
     * 创建阴影布局参数（参数class：RelativeLayout.LayoutParams
     * 请使用   RelativeLayout.LayoutParams,
     * 否则，占位错误
     *
     * @return
     */
    public abstract RelativeLayout.LayoutParams createBottomLayoutParams();

    public abstract RelativeLayout.LayoutParams createTopLayoutParams(Context context);

    public abstract RelativeLayout.LayoutParams createProgressBarLayoutParams(Context context);

    public abstract View createProgressBar(Context context);

    /**
     * 取消负反馈view
     */
    public abstract void cancelNegativeFeedback();

    /**
     * 获取负反馈展示view
     *
     * @return
     */
    public abstract View getFeedBackShowView();

    /**
     * 设置是否自定义负反馈展示
     *
     * @param isShow
     */
    public abstract void setIsCustomFeedbackShow(boolean isShow);

    /**
     * 设置自定义负反馈
     *
     * @param isShow
     */
    public abstract void setCustomFeedback(boolean isShow);
    /**
     * 多媒体的控制类型
     */
    protected boolean isMediaControl;

    protected ADModel adModel;

    /**
     * Cached blur that the bitmap-already-present path in initView reuses while it is not
     * recycled, instead of blurring again.
     */
    private Bitmap mBlurBitmap = null;
    /**
     * Volatile because the load callback may write it on the executor thread while runnables
     * posted to mUIHandler read it on the main thread.
     */
    protected volatile Bitmap mSourceBitmap = null;

    /**
     * Bound to the main looper so onLoadBitmapSuccess runs on the UI thread even when the image
     * callback arrives elsewhere.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns true only for an Activity context that is finishing; any other context counts as not
     * finished, so blur results are still applied.
     */
    private boolean isFinish(Context context) {
        boolean isFinish = false;

        if (context instanceof Activity) {
            isFinish = ((Activity) context).isFinishing();
        }
        return isFinish;
    }

    /**
     * Only when the model has at least one material does this start the background image work and
     * add the children; a null or empty material list leaves the view with no children. Children
     * are added in drawing order, so the mask dims the blurred image and each later view draws
     * over the earlier ones.
     */
    private void initView(Context context, final ADModel adModel, float viewHeight, int mediaType) {
        this.adModel = adModel;
        this.viewHeight = viewHeight;
        this.mediaType = mediaType;
        // Starts at the countdown time minus 3, so a countdown of 15 gives 12; because the first
        // run decrements at once and later runs come 1000 ms apart, the card shows about 11
        // seconds after attach if focus is never lost.
        mEndingCardTime = PatchDataProcessUtil.getCountDownTime(adModel) - 5 + DRIFT_VALUE + 1;
        String imgUrl;
        ArrayList<ADMaterial> list = adModel.getMaterials();
        if (list != null && list.size() > 0) {
            ADMaterial adMaterial = list.get(0);
            // A video material uses its preview image for the background; a picture material uses
            // its own image URL.
            if (adMaterial.getVideoFlag()) {
                imgUrl = DataProcessUtil.getPreImageUrl(adModel);
            } else {
                imgUrl = adMaterial.getPicUrl();
            }
            // With no bitmap yet, the image is read from local storage only, on the executor;
            // mLoadBitmapCallback then handles both the success hook and the blur.
            if (mSourceBitmap == null) {
                LoadBitmapCallable loadBitmapCallable = new LoadBitmapCallable(imgUrl, mLoadBitmapCallback);
                loadBitmapCallable.setOnlyLocalLoad(true);
                loadBitmapCallable.setNeedAlpha(true);
                loadBitmapCallable.setReqHeight(0);
                loadBitmapCallable.setReqWidth(0);
                loadBitmapCallable.setSpared(false);
                loadBitmapCallable.setNativeExpress(true);
                ThreadUtils.submitOnExecutor(loadBitmapCallable);
            } else {
                // With a bitmap already present, the success hook is still posted rather than
                // called directly, so it runs on the main thread after construction goes on.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadBitmapSuccess(mSourceBitmap);
                    }
                });
                // A cached blur that is still usable is shown directly; otherwise the source
                // bitmap is blurred again.
                if (mBlurBitmap == null || mBlurBitmap.isRecycled()) {
                    Fastblur.fastBlur(mSourceBitmap, 3, 100, new Fastblur.FastBlurListener() {
                        @Override
                        public void onReady(Bitmap bitmap) {
                            // Results are dropped when the hosting activity is finishing or the
                            // blur produced no usable bitmap.
                            if (isFinish(getContext()) || bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            mBlurBitmap = bitmap;
                            // 设置背景
                            mBackgroundIv.setImageBitmap(bitmap);
                            mBackgroundIv.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onError() {
                            VADLog.e(TAG, "fastBlur error");
                        }
                    });
                } else {
                    mBackgroundIv.setImageBitmap(mBlurBitmap);
                    mBackgroundIv.setVisibility(VISIBLE);
                }
            }

            // 背景图片
            mBackgroundIv = new ImageView(context);
            mBackgroundIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 背景类布局参数
            int[] backgroundDimension = PatchDataProcessUtil.getBackgroundDimension(context, UIUtil.isLandscapeScreen(context), viewHeight);
            RelativeLayout.LayoutParams backgroundLayoutParams = new LayoutParams(backgroundDimension[0], backgroundDimension[1]);
            this.addView(mBackgroundIv, backgroundLayoutParams);

            // 蒙层
            View maskView = new ImageView(context);
            mMaskView = maskView;
            // Translucent black laid over the blurred background.
            maskView.setBackgroundColor(Color.parseColor("#33000000"));
            RelativeLayout.LayoutParams maskViewParams = new LayoutParams(backgroundDimension[0], backgroundDimension[1]);
            this.addView(maskView, maskViewParams);

            // 内容视图
            View rootView = createContentView(context);
            LayoutParams contentParams = createLayoutParams(context);
            this.addView(rootView, contentParams);

            // The ending card starts hidden above the content, and mEndingCardRunnable makes it
            // visible when the countdown ends.
            if (PatchDataProcessUtil.hasEndingCard(adModel)) {
                mEndingCardView = createEndingCardView(context);
                mEndingCardView.setVisibility(GONE);
                LayoutParams endingCardParams = createEndingCardLayoutParams(context);
                this.addView(mEndingCardView, endingCardParams);
            }

            // 顶部阴影
            View topShadow = createTopShadowView(context);
            LayoutParams topShadowParams = createTopLayoutParams(context);
            this.addView(topShadow, topShadowParams);

            // 底部阴影
            View bottomShadow = createBottomShadowView(context);
            RelativeLayout.LayoutParams shadowParams = createBottomLayoutParams();
            this.addView(bottomShadow, shadowParams);

            // 进度条
            View progressBarView = createProgressBar(context);
            RelativeLayout.LayoutParams progressBarLayoutParams = createProgressBarLayoutParams(context);
            this.addView(progressBarView, progressBarLayoutParams);
        }
    }

    // 尾帧倒计时，每秒执行一次，结束后展示尾帧
    private final Runnable mEndingCardRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the card is shown every later run returns here, so posts from attach or focus
            // changes do nothing more.
            if (mEndingCardShown) {
                return;
            }
            // The decrement comes before the check, so a starting value of 1 or less shows the
            // card on the very first run.
            mEndingCardTime--;
            if (mEndingCardTime > 0) {
                postDelayed(this, 1000);
            } else {
                // The flag is set before the listener is notified, so any run posted afterwards
                // returns at once and the card is shown only once.
                mEndingCardShown = true;
                if (mEndingCardView != null) {
                    mEndingCardView.setVisibility(VISIBLE);
                }
                // setDownloadVisibility is an empty hook here that subclasses can override; it is
                // called only when the model has an ending card.
                if (PatchDataProcessUtil.hasEndingCard(adModel)) {
                    setDownloadVisibility();
                }
                if (mMessageListener != null) {
                    mMessageListener.onNotify();
                }

            }
        }
    };

    private MessageListener mMessageListener;

    /**
     * Runs when the local image load succeeds: it stores the bitmap, posts the success hook to the
     * main thread and blurs the bitmap into the background image view.
     */
    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onSuccess(Bitmap bitmap, String url) {
            mSourceBitmap = bitmap;

            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadBitmapSuccess(mSourceBitmap);
                }
            });

            Fastblur.fastBlur(mSourceBitmap, 2, 100, new Fastblur.FastBlurListener() {
                @Override
                public void onReady(Bitmap bitmap) {
                    if (isFinish(getContext()) || bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    mBlurBitmap = bitmap;
                    // 设置背景
                    mBackgroundIv.setImageBitmap(bitmap);
                    mBackgroundIv.setVisibility(VISIBLE);

                }

                @Override
                public void onError() {
                    VADLog.e(TAG, "fastBlur error");
                }
            });
        }

        // On failure nothing happens: the background view gets no image and onLoadBitmapSuccess is
        // never called.
        @Override
        public void onFail(String reason) {
        }
    };

    /**
     * Hook run on the main thread with the loaded source bitmap; empty here.
     */
    public void onLoadBitmapSuccess(Bitmap bitmap) {
    }

    /**
     * prepare, pause and resume are empty hooks here; PatchNativeView forwards its own calls to
     * them.
     */
    public void prepare() {

    }

    public void pause() {

    }

    public void resume() {

    }

    /**
     * Removes all children but leaves the countdown alone; pending ticks are removed only in
     * onDetachedFromWindow or stopCountDown.
     */
    public void destroy() {

        this.removeAllViews();
    }

    /**
     * Both constructors build the whole hierarchy during construction, so the abstract create
     * methods run before a subclass constructor body and must not rely on subclass fields set
     * there.
     */
    public BasePatchNativeView(Context context, ADModel adModel, float viewHeight, int mediaType) {
        super(context);
        initView(context, adModel, viewHeight, mediaType);
    }

    /**
     * isMediaControl is set before initView so the create methods called from there already see
     * it.
     */
    public BasePatchNativeView(Context context, ADModel adModel, float viewHeight, int mediaType, boolean isControl) {
        super(context);
        this.isMediaControl = isControl;
        initView(context, adModel, viewHeight, mediaType);
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setExitFullScreenListener(ExitFullScreenListener listener) {
        this.mExitFullScreenListener = listener;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        this.mFullScreenListener = listener;
    }

    public void setBackListener(BackListener mBackListener) {
        this.mBackListener = mBackListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Resizes the background and the mask to match the new orientation. The new size takes
     * effect on the next layout pass.
     */
    public void setReversePatchNativeView(boolean isLandscape) {
        if (mBackgroundIv != null) {
            int[] backgroundDimension = PatchDataProcessUtil.getBackgroundDimension(getContext(), isLandscape, viewHeight);
            ViewGroup.LayoutParams layoutParams = mBackgroundIv.getLayoutParams();
            layoutParams.width = backgroundDimension[0];
            layoutParams.height = backgroundDimension[1];
            mBackgroundIv.setLayoutParams(layoutParams);
            if (mMaskView != null) {
                ViewGroup.LayoutParams maskParams = mMaskView.getLayoutParams();
                maskParams.width = backgroundDimension[0];
                maskParams.height = backgroundDimension[1];
                mMaskView.setLayoutParams(maskParams);
            }
        }
    }

    public void setBackExitFullScreenListener(BackExitFullScreenListener backExitFullScreenListener) {
        this.mBackExitFullScreenListener = backExitFullScreenListener;
    }

    /**
     * Null if setActionDismiss was never called; otherwise the referent may already have been
     * cleared.
     */
    public WeakReference<IActionDismiss> getActionDismissRef() {
        return actionDismissRef;
    }

    public interface CloseListener {

        /**
         * 普通关闭
         */
        void onCloseClick();

        int getFeedbackLocation();

        /**
         * 不感兴趣关闭
         */
        void onNotInterestedCloseClick();

        /**
         * 业务方自定义的反馈上报
         */
        void onCustomFeedback(View v);
    }

    public interface ExitFullScreenListener {
        void onExitFullScreen();
    }

    public interface BackExitFullScreenListener {
        void onBackExitFullScreen();
    }

    public interface FullScreenListener {
        void onFullScreen(View view);
    }

    public interface BackListener {
        void onBack();
    }

    public abstract TextView getDownloadButton();

    public abstract TextView getEndingCardDownloadButton();

    public void setDownloadVisibility() {

    }

    /**
     * 关闭
     */
    protected CloseListener closeListener;

    protected CountdownListener mCountdownListener;

    public void setCountdownListener(CountdownListener countDownListener) {
        this.mCountdownListener = countDownListener;
    }

    /**
     * Seconds left before the ending card shows; set in initView and decremented by
     * mEndingCardRunnable.
     */
    private int mEndingCardTime;

    /**
     * Once true it stays true, which makes every later run of mEndingCardRunnable return at once.
     */
    private boolean mEndingCardShown = false;

    /**
     * Kept so setReversePatchNativeView can resize the mask together with the background.
     */
    private View mMaskView;

    public interface CountdownListener {
        void countdownClose(int countdown);
    }

    /**
     * 是否用户反馈
     *
     * @param isFeedBack
     */
    public void setIsFeedback(boolean isFeedBack) {
        // While true, focus changes neither stop nor restart the countdown.
        mIsFeedback = isFeedBack;
    }

    /**
     * 获取当前rootView
     *
     * @return
     */

    private View mLastRootView;

    /**
     * Root view recorded at the last attach, or null if the view was never attached.
     */
    public View getLastRootView() {
        return mLastRootView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLastRootView = getRootView();
        // Starts the countdown on each attach; the first run happens right away and decrements at
        // once.
        post(mEndingCardRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending ticks while off-screen; a later attach posts the runnable again and
        // continues from the remaining time.
        stopCountDown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A restart runs immediately and decrements at once, so the second in progress when focus
        // was lost counts as a full second.
        if (hasWindowFocus) {
            if (!mIsFeedback && mIsStop) { // 负反馈展示期间不恢复倒计时
                stopCountDown(); // 防止在之前的场景已经post了一个runnable，此时需要阻止两个runnable同时执行。
                post(mEndingCardRunnable);
                mIsStop = false;
            }
        } else {
            // While feedback is showing, losing focus leaves the countdown running and mIsStop
            // unchanged.
            if (!mIsFeedback) {
                stopCountDown();
                mIsStop = true;
            }
        }
    }

    public void stopCountDown() {
        // Removes every pending post of the runnable, both the immediate post from attach or focus
        // and the delayed ticks.
        BasePatchNativeView.this.removeCallbacks(mEndingCardRunnable);
    }

    public void setMessageListener(MessageListener listener) {
        this.mMessageListener = listener;
    }

    public interface MessageListener {
        void onNotify();
    }
}
