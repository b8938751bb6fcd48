/*
 * Base FrameLayout for list ad item views. It holds the ad model, a dark-mode flag read from the
 * SDK at construction, a main-thread handler and a weakly held dismiss action. Subclasses build
 * the layout and supply setButton, which runs every time the view is attached to a window. The
 * shared updateButton works out the button text on a background executor and then posts it to the
 * UI thread. A close click builds a DisLikeBean from the model and hands it to the listener,
 * together with a callback that routes back to the overridable showDislikeView and
 * closeDislikeView hooks. The interface methods here are empty or return null, false or 0, so
 * subclasses override only what they support.
 */
package com.vivo.adsdk.ads.unified.list.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.unified.common.CommonNativeClickViewInterface;
import com.vivo.adsdk.ads.unified.common.DisLikeBean;
import com.vivo.adsdk.ads.unified.list.interf.DisLikeInterface;
import com.vivo.adsdk.ads.unified.list.interf.ListNativeAdListener;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.PlayProgressListener;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.ads.unified.nativead.view.description.PointDescriptionView;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.ReflectUtils;
import com.vivo.adsdk.common.util.thread.SafeCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public abstract class BaseNativeListChildView extends FrameLayout implements CommonNativeClickViewInterface, PlayProgressListener {

    protected ADModel adModel;
    /**
     * Starts false, but the constructor always overwrites it with the SDK's current mode.
     * changeDarkMode in subclasses keeps it current after that.
     */
    protected boolean isDarkMode = false;

    /**
     * Bound to the main looper so that results computed on executor threads can be applied to
     * views.
     */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until setActionDismiss is called. It is weak so this view does not keep the
     * dismiss action alive.
     */
    private WeakReference<IActionDismiss> actionDismissRef;
    protected boolean isDownloadAd;
    /**
     * While this is null, onCloseClick does nothing.
     */
    private ListNativeAdListener listNativeAdListener;
    /**
     * Created lazily by the first setBottomLine call and reused afterwards.
     */
    private View bottomLine;


    public BaseNativeListChildView(Context context, boolean isDownloadAd, ADModel adModel) {
        super(context);
        this.isDownloadAd = isDownloadAd;
        // Read only once here; later theme changes must come in through changeDarkMode.
        isDarkMode = VivoADSDKImp.getInstance().getDarkModeCondition().isDarkMode();
        this.adModel = adModel;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the button text on each attach, so a view that is detached and attached again
        // gets recomputed text.
        setButton();
    }

    public abstract void changeNoImageMode();

    /**
     * 换主题
     *
     * @param isDarkMode true是夜间模式
     */
    public abstract void changeDarkMode(boolean isDarkMode);

    public abstract View getFeedBackShowView();

    public void setScreenOn(boolean screenOn) {

    }

    public ViewGroup getBiddingVideoView() {
        return null;
    }

    /**
     * Does nothing unless both the listener and the model are set. The anonymous DisLikeInterface
     * lets the listener drive this view's dislike UI through the two hooks below.
     */
    public void onCloseClick(View v) {
        if (null != listNativeAdListener && null != adModel) {
            DisLikeBean disLikeBean = new DisLikeBean();
            disLikeBean.setDislikeInfoJson(adModel.getADDislikeInfosJson());
            disLikeBean.setDisLikeUrlH5(adModel.getDisLikeUrlH5());
            disLikeBean.setAdDeclareUrl(adModel.getAdDeclareUrl());
            disLikeBean.setDislikeUrl(adModel.getDislikeUrl());
            listNativeAdListener.onDislikeShow(v, disLikeBean, adModel.getJsonStr(), new DisLikeInterface() {
                @Override
                public void closeDislikeView() {
                    BaseNativeListChildView.this.closeDislikeView();
                }

                @Override
                public void showDislikeView() {
                    BaseNativeListChildView.this.showDislikeView();
                }
            });
        }
    }

    public void highlightDisappearsReport(long startShowTime, long endShowTime, long totalShowTime) {

    }

    public void showDislikeView() {
    }

    public void closeDislikeView() {
    }

    public void setListNativeAdListener(ListNativeAdListener listNativeAdListener) {
        this.listNativeAdListener = listNativeAdListener;
    }


    public void prepare() {

    }

    public void resume() {

    }
        
    public void pause() {

    }

    public void destroy() {

    }

    @Override
    public void setProgress(int progress) {

    }

    public void setMediaListener(MediaListener mediaListener) {
    }

    @Override
    public boolean isEndingCardView() {
        return false;
    }

    @Override
    public void setSecondaryProgress(int progress) {

    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public View getLastRootView() {
        return null;
    }

    @Override
    public View getDownloadView() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public View getEndingCardView() {
        return null;
    }

    @Override
    public TextView getEndingCardDownloadView() {
        return null;
    }

    @Override
    public PointDescriptionView getDescriptionView() {
        return null;
    }

    @Override
    public LabelView getLabelView() {
        return null;
    }

    @Override
    public TextView getButton() {
        return null;
    }

    @Override
    public boolean getIsBigDownloadButton() {
        return false;
    }

    public void setResource() {

    }

    @Override
    public WeakReference<IActionDismiss> getActionDismissRef() {
        return actionDismissRef;
    }

    /**
     * Each call replaces the previous reference. Passing null gives a non-null reference whose
     * get() returns null.
     */
    public void setActionDismiss(IActionDismiss actionDismiss) {
        this.actionDismissRef = new WeakReference<>(actionDismiss);
    }

    public abstract void setButton();

    /**
     * A null button is ignored. The text is computed off the UI thread and applied through
     * mUIHandler. The callable's empty-string return value carries nothing; the result is
     * delivered only by the post.
     */
    public void updateButton(final TextView button) {
        if (null == button) {
            return;
        }
        SafeCallable<String> textCall = new SafeCallable<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String text = DataProcessUtil.getButtonDefaultText(getContext(), adModel);
                mUIHandler.post(new SafeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        button.setText(text);
                    }
                }));
                return "";
            }
        });
        ThreadUtils.submitOnExecutor(textCall);
    }

    /**
     * The first call creates the divider: MATCH_PARENT wide, 1.33dp high and pinned to the bottom.
     * Later calls only recolor it, so it is safe to call on every theme change.
     */
    public void setBottomLine(boolean isDarkMode) {
        if (bottomLine == null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(
                    getContext(), 1.33f));
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.topMargin = DensityUtils.dp2px(getContext(), 12);
            bottomLine = new View(getContext());
            addView(bottomLine, layoutParams);
            ReflectUtils.reflectSetNightMode(bottomLine, 0);
        }
        if (isDarkMode) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.vivo_ad_list_dark_mode_bottom_line));
        } else {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.vivo_ad_list_bottom_line));
        }
    }
}
