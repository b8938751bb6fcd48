/*
 * Builds the vertical base layout shared by native express ad child views: a title of up to two
 * lines taken from the ad's first material, plus an optional thin image progress bar and an
 * optional bottom divider. Padding and colors depend on the scene and the dark-mode flag.
 * Subclasses supply the button, the feedback view and the no-image handling. This class forwards
 * progress, pause, resume and destroy calls to an ImageProgressBar when one was added.
 * Constructors store their flags before calling initView, because the title setup reads
 * mediaSceneType. For image ads, addImageProgressView must run before addImageProgressListener,
 * which wires the bar's countdown back into this view's progress callbacks and the image
 * completion listener.
 */
package com.vivo.adsdk.ads.unified.nativead.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.unified.common.CommonNativeClickViewInterface;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.ImagePlayListener;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.PlayProgressListener;
import com.vivo.adsdk.ads.unified.nativead.view.description.PointDescriptionView;
import com.vivo.adsdk.common.adview.support.FontLoader;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DensityUtils;

import java.lang.ref.WeakReference;

public abstract class BaseNativeExpressChildView extends LinearLayout implements
        CommonNativeClickViewInterface, PlayProgressListener {
    protected int labelLocation;
    protected ProgressBar mProgressBar;
    protected boolean isMediaControl;//媒体渲染:当前view是否弹出二次确认内容
    protected int mediaType;//媒体渲染:二次确认类型
    protected boolean isNoImageMode;//媒体渲染:当前是否出于无图模式（图集）
    protected boolean isCustomFeedBack;//媒体渲染:广告反馈是否自定义
    private TextView mTitleTextView;
    private View mLineView;
    protected CloseListener closeListener;
    protected MediaListener mediaListener;
    protected ImagePlayListener imagePlayListener;
    /**
     * Root view captured on each attach and returned by getLastRootView; it stays null until the
     * view is first attached.
     */
    private View mLastRootView;
    /**
     * Model stored by initView; the countdown setup and the highlight report read it.
     */
    private ADModel adModel;
    /**
     * Field initializers run before any constructor body, so initView can already apply this
     * typeface to the title in scene 0.
     */
    protected Typeface typeface = FontLoader.getTypeface(55, 0, false, false);
    /**
     * Scene 0 selects the 24dp title and divider margins and the custom typeface; scene 1 is the
     * only scene whose colors follow isDarkMode.
     */
    protected int mediaSceneType;                       //判断媒体场景
    protected boolean isDarkMode;                       //暗日模式

    /**
     * Each constructor assigns only the flags it receives, leaving the others at 0 or false, and
     * builds the title last because initView reads mediaSceneType.
     */
    public BaseNativeExpressChildView(Context context, ADModel adModel, boolean isNoImageMode,
                                      int mediaSceneType, boolean isDarkMode, int index) {
        super(context);
        this.isNoImageMode = isNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;
        initView(context, adModel, index);
    }

    public BaseNativeExpressChildView(Context context, ADModel adModel, int labelLocation, boolean isMediaControl,
                                      int mediaType, boolean isNoImageMode, int mediaSceneType, boolean isDarkMode, int index) {
        super(context);
        this.labelLocation = labelLocation;
        this.isMediaControl = isMediaControl;
        this.mediaType = mediaType;
        this.isNoImageMode = isNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;
        initView(context, adModel, index);
    }

    public BaseNativeExpressChildView(Context context, ADModel adModel, int labelLocation, int mediaType,
                                      boolean isNoImageMode, int mediaSceneType, boolean isDarkMode, int index) {
        super(context);
        this.labelLocation = labelLocation;
        this.mediaType = mediaType;
        this.isNoImageMode = isNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;
        initView(context, adModel, index);
    }

    /**
     * Leaves mediaSceneType at 0, so the title gets the 24dp padding, the custom typeface and
     * light text.
     */
    public BaseNativeExpressChildView(Context context, ADModel adModel, int labelLocation, int index) {
        super(context);
        this.labelLocation = labelLocation;
        initView(context, adModel, index);
    }

    public BaseNativeExpressChildView(Context context, ADModel adModel, boolean isMediaControl, int mediaType,
                                      boolean isNoImageMode, int mediaSceneType, boolean isDarkMode, int index) {
        super(context);
        this.isMediaControl = isMediaControl;
        this.mediaType = mediaType;
        this.isNoImageMode = isNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;
        initView(context, adModel, index);
    }

    /**
     * Does nothing unless addImageProgressView ran first. The progress listener is attached before
     * setData because setData immediately pushes a full secondary progress of 100 through it. The
     * countdown length comes from the model's picture skip time.
     */
    public void addImageProgressListener() {
        if (mProgressBar instanceof ImageProgressBar) {
            ((ImageProgressBar) mProgressBar).setProgressListener(this);
            ((ImageProgressBar) mProgressBar).setData(DataProcessUtil.getPictureSkipTime(adModel));
            ((ImageProgressBar) mProgressBar).setImagePlayListener(new ImagePlayListener() {
                @Override
                public void onImageCompletion() {
                    // Reads the field at completion time, so a listener set later through
                    // setImagePlayListener is still notified.
                    if (imagePlayListener != null) {
                        imagePlayListener.onImageCompletion();
                    }
                }
            });
        }
    }

    @Override
    public abstract TextView getButton();

    /**
     * Creates the bar hidden, with a 0 to 100 range, 2dp tall and full width, appended after the
     * children that already exist; it becomes visible only when the countdown starts.
     */
    public ProgressBar addImageProgressView() {
        mProgressBar = new ImageProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.vivo_ad_load_native_video_progress));
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 2));
        this.addView(mProgressBar, params);
        return mProgressBar;
    }

    /**
     * Appends a 1.33dp divider below the existing children, with side margins that match the
     * title's horizontal padding for the scene. The closing changeDarkMode call then recolors it
     * to suit the scene.
     */
    public void addLineView() {
        mLineView = new View(getContext());
        mLineView.setBackgroundColor(Color.parseColor("#0DD0D0D0"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 1.33f));
        //底部分割线留白
        if (mediaSceneType == 0) {
            params.leftMargin = DensityUtils.dp2px(getContext(), 24);
            params.rightMargin = DensityUtils.dp2px(getContext(), 24);
        } else {
            params.leftMargin = DensityUtils.dp2px(getContext(), 16);
            params.rightMargin = DensityUtils.dp2px(getContext(), 16);
        }

        this.addView(mLineView, params);
        changeDarkMode(isDarkMode);
    }

    /**
     * 进度回调
     *
     * @param progress
     */
    @Override
    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * 进度回调
     *
     * @param progress
     */
    @Override
    public void setSecondaryProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setSecondaryProgress(progress);
        }
    }

    /**
     * Only shows or hides the progress bar, not this layout; ImageProgressBar calls this through
     * PlayProgressListener when its countdown starts and stops.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visibility);
        }
    }

    public abstract View getFeedBackShowView();

    public abstract void cancelNegativeFeedback();

    @Override
    public View getLastRootView() {
        return mLastRootView;
    }

    /**
     * Only scene 1 switches between day and night colors; every other scene keeps the night title
     * colors whatever the flag is. The title always exists after construction, while the divider
     * is recolored only once addLineView has created it.
     */
    public void changeDarkMode(boolean isDarkMode) {
        if (mediaSceneType == 1) {
            if (isDarkMode) {                                           //暗黑模式
                mTitleTextView.setBackgroundResource(R.color.vivo_feed_ad_bottom_view_background_night);
                mTitleTextView.setTextColor(getResources().getColor(R.color.vivo_color_E6FFFFFF));
                if (mLineView != null) {
                    mLineView.setBackgroundColor(Color.parseColor("#2F373B"));
                }
            } else {                                                   //日常模式
                mTitleTextView.setBackgroundResource(R.color.vivo_feed_ad_bottom_view_background);
                mTitleTextView.setTextColor(getResources().getColor(R.color.vivo_ad_list_text_color));
                if (mLineView != null) {
                    mLineView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                }
            }
        } else {    //默认为暗黑模式
            mTitleTextView.setBackgroundResource(R.color.vivo_feed_ad_bottom_view_background_night);
            mTitleTextView.setTextColor(getResources().getColor(R.color.vivo_color_E6FFFFFF));
            if (mLineView != null) {
                mLineView.setBackgroundColor(Color.parseColor("#0DD0D0D0"));
            }
        }
    }

    /**
     * Stops the countdown and animations, then detaches all children; destroyNotRemoveView does
     * the same but keeps the children in place.
     */
    public void destroy() {
        destroyNotRemoveView();
        removeAllViews();
    }

    public void destroyNotRemoveView() {
        // After ImageProgressBar.destroy its handler is gone, so a later resume no longer starts
        // the countdown.
        if (mProgressBar instanceof ImageProgressBar) {
            ((ImageProgressBar) mProgressBar).destroy();
        }
        cancelAnimation();
    }

    /**
     * Skipped when no model was set.
     */
    public void highlightDisappearsReport(long startTime, long duration, long accessTime) {
        if (adModel != null) {
            DataReportUtil.highlightDisappearsReport(adModel, startTime, duration, accessTime);
        }
    }

    /**
     * Requires a non-null adModel with at least one material, because the title text comes from
     * the first one. The title is added as a child here, so views added later sit below it.
     */
    public void initView(Context context, ADModel adModel, int index) {
        this.adModel = adModel;
        this.setOrientation(LinearLayout.VERTICAL);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // setLineHeight exists only from API 28; older versions keep the default line spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTitleTextView.setLineHeight(DensityUtils.sp2px(context, 22));
        }
        mTitleTextView.setMaxLines(2);
        // Scene 0 uses the custom typeface, light text and 24dp sides; other scenes keep the
        // default typeface and text color with 16dp sides.
        if (mediaSceneType == 0) {
            mTitleTextView.setTypeface(typeface);
            mTitleTextView.setTextColor(getResources().getColor(R.color.vivo_color_E6FFFFFF));
            mTitleTextView.setPadding(DensityUtils.dp2px(context, 24), DensityUtils.dp2px(context, 12),
                    DensityUtils.dp2px(context, 24), DensityUtils.dp2px(context, 6));
        } else {
            mTitleTextView.setPadding(DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 12),
                    DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 6));
        }
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setText(adModel.getMaterials().get(0).getMaterialTitle());
        // This background holds until changeDarkMode runs, which addLineView triggers.
        mTitleTextView.setBackgroundResource(R.color.vivo_ad_bottom_view_background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.addView(mTitleTextView, params);
    }

    /**
     * Empty hooks for subclasses; cancelAnimation is also reached through both destroy paths.
     */
    public void startAnimation() {
    }

    public void cancelAnimation() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Captured here on attach, when getRootView returns the tree this view is attached to.
        mLastRootView = this.getRootView();
    }

    /**
     * Stops pending countdown ticks and hides the bar; resume restarts from the remaining count,
     * or from the full count if it had reached zero.
     */
    public void pause() {
        if (mProgressBar instanceof ImageProgressBar) {
            ((ImageProgressBar) mProgressBar).stopCountDown();
        }
    }

    public void resume() {
        if (mProgressBar instanceof ImageProgressBar) {
            ((ImageProgressBar) mProgressBar).startCountDown();
        }
    }

    public void prepare() {
    }

    /**
     * Held weakly so this view does not keep the dismiss target alive; it is null until
     * setActionDismiss is called.
     */
    private WeakReference<IActionDismiss> actionDismissRef;

    @Override
    public WeakReference<IActionDismiss> getActionDismissRef() {
        return actionDismissRef;
    }

    public void setActionDismiss(IActionDismiss actionDismiss) {
        this.actionDismissRef = new WeakReference<>(actionDismiss);
    }

    /**
     * Neutral defaults for the click-view interface: no position, an empty video URL, no download,
     * ending card, description or label views, and no big button.
     */
    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    /**
     * 获取下载视图
     *
     * @return
     */
    @Override
    public View getDownloadView() {
        return null;
    }

    /**
     * 获取视频片尾视图
     *
     * @return
     */
    @Override
    public View getEndingCardView() {
        return null;
    }

    /**
     * 获取蒙层视频片尾下载视图
     *
     * @return
     */
    @Override
    public TextView getEndingCardDownloadView() {
        return null;
    }

    /**
     * 判断是否是蒙层视频片尾
     *
     * @return
     */
    @Override
    public boolean isEndingCardView() {
        return false;
    }

    /**
     * 返回description标签
     *
     * @return
     */
    @Override
    public PointDescriptionView getDescriptionView() {
        return null;
    }

    @Override
    public LabelView getLabelView() {
        return null;
    }

    /**
     * 判断是否是大按钮样式
     *
     * @return
     */
    @Override
    public boolean getIsBigDownloadButton() {
        return false;
    }

    /**
     * Callbacks the host supplies for close, not-interested and custom feedback actions, plus the
     * feedback button position; stored in closeListener for subclasses to call.
     */
    public interface CloseListener {
        void onCustomFeedback(View view);//自定义反馈

        void onCloseClick();                //关闭按钮点击

        void onNotInterestedCloseClick();   //不感兴趣差评关闭按钮点击

        int getFeedbackLocation();          //获取反馈按钮位置
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public abstract void changeNoImageMode(boolean isNoImageMode);

    public void setIsCustomFeedbackShow(boolean isShow) {
    }

    public void setCustomFeedback(boolean isCFB) {
        this.isCustomFeedBack = isCFB;
    }

    public void setImagePlayListener(ImagePlayListener listener) {
        imagePlayListener = listener;
    }
}
