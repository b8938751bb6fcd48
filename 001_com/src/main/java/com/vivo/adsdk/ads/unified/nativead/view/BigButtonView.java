/*
 * Shows a download button that stays collapsed until a delay derived from the ad's style info has
 * passed, then grows to 36dp tall and may fade its background to a configured color. The
 * constructor computes the delay and builds the height animator. startAnimation schedules the
 * growth. cancelAnimation stops either animation and restores the collapsed state with the default
 * background, so a later start replays both stages from scratch. While attached, the view also
 * listens to a shared button-text observable and relabels itself when the reported package matches
 * the ad's app.
 */
package com.vivo.adsdk.ads.unified.nativead.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.ButtonTextObservable;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.Observable;
import java.util.Observer;

public class BigButtonView extends FrameLayout implements Observer {

    /**
     * Height animator; it stays null when the style info lacks button attributes, and then
     * startAnimation and cancelAnimation skip it.
     */
    private ValueAnimator animator;

    private static final long ANIMATOR_DURATION = 240;
    private final LinearLayout bigDownloadLayout;
    private final TextView bigDownloadTv;
    /**
     * Start delay of the height animator in milliseconds; it stays 0 without button attributes.
     */
    private long delayDuration;
    private ADModel adModel;

    /**
     * Used when the configured colour string is missing or cannot be parsed.
     */
    private static final String COLOR_DEFAULT = "#cc456fff";
    private static final long ANIMATOR_CHANGE_COLOR_DURATION = 280;
    /**
     * Created anew each time the height animation ends normally with color change enabled.
     */
    private ValueAnimator animatorColor;

    public BigButtonView(Context context, ADModel mAdModel) {
        super(context);
        this.adModel = mAdModel;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_big_button_layout, this);
        bigDownloadLayout = rootView.findViewById(R.id.ll_big_download);
        bigDownloadTv = rootView.findViewById(R.id.tv_big_download);
        // Size is in dp rather than sp, so it does not follow the system font scale.
        bigDownloadTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);

        ADStyleInfo styleInfo = mAdModel.getStyleInfo();
        // Throws if the model has no materials; a null first material skips all animation setup.
        ADMaterial mADMaterial = mAdModel.getMaterials().get(0);

        if (styleInfo != null && mADMaterial != null) {
            boolean isVideo = DataProcessUtil.isVideo(mAdModel);
            ADStyleInfo.ButtonAttributeInfo mButtonAttributeInfo = styleInfo.getButtonAttributeInfo();
            if (mButtonAttributeInfo != null) {
                // 蒙层按钮出现时间
                int delayedSecond = (int) ((isVideo ? mADMaterial.getDuration() : styleInfo.getAdSkipTime()) * mButtonAttributeInfo.getDelayedAppearProgress());
                bigDownloadTv.setText(mButtonAttributeInfo.getCopyWriting());
                // Grows the button from 0 to 36dp over 240 ms on an ease-in-out curve.
                animator = ValueAnimator.ofFloat(0f, 36f);
                animator.setInterpolator(new PathInterpolator(0.5f, 0f, 0.5f, 1f));
                animator.setDuration(ANIMATOR_DURATION);
                // 给ValueAnimator添加监听器，在onAnimationUpdate(ValueAnimator animation)方法中实现动画效果；
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // 获取当前动画值，用于设置按钮布局的高度
                        float progress = (float) animator.getAnimatedValue();
                        // Applies the height through layout params on every frame, converting the
                        // dp value to pixels.
                        ViewGroup.LayoutParams params = bigDownloadLayout.getLayoutParams();
                        params.height = DensityUtils.dp2px(getContext(), progress);
                        bigDownloadLayout.setLayoutParams(params);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    // Android calls onAnimationEnd after onAnimationCancel, so this flag lets a
                    // cancelled run skip the color change; it is reset so the next full run can
                    // trigger it.
                    boolean isCancel;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // 取消时，无法出现在给蒙层大按钮换色动画
                        super.onAnimationCancel(animation);
                        isCancel = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isCancel){
                            isCancel = false;
                            return;
                        }
                        if (mButtonAttributeInfo.isHasChangeColour()) {//是否需要换色
                            GradientDrawable gradientDrawable;
                            gradientDrawable = new GradientDrawable();
                            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                            int changeColor;
                            try {
                                // Any parse failure, including a null string, falls back to the
                                // default color.
                                changeColor = Color.parseColor(mButtonAttributeInfo.getColour());
                            } catch (Exception e) {
                                changeColor = Color.parseColor(COLOR_DEFAULT);
                            }

                            // Radii come in pairs for top-left, top-right, bottom-right and
                            // bottom-left, so only the top corners are rounded, by 6dp.
                            gradientDrawable.setCornerRadii(new float[]{DensityUtils.dp2px((getContext()), 6),
                                    DensityUtils.dp2px((getContext()), 6),
                                    DensityUtils.dp2px((getContext()), 6),
                                    DensityUtils.dp2px((getContext()), 6), 0, 0, 0, 0});

                            // The drawable starts at the same color the fade starts from, so the
                            // first frame shows no jump.
                            gradientDrawable.setColor(getResources().getColor(R.color.vivo_ad_big_button_background_color));
                            bigDownloadLayout.setBackgroundDrawable(gradientDrawable);
                            animatorColor = ValueAnimator.ofInt(getResources().getColor(R.color.vivo_ad_big_button_background_color), changeColor);
                            animatorColor.setInterpolator(new PathInterpolator(0.5f, 0f, 0.5f, 1f));
                            // ArgbEvaluator blends each color channel separately; without it the
                            // packed int values would be interpolated as plain numbers and give
                            // wrong in-between colors.
                            animatorColor.setEvaluator(new ArgbEvaluator());
                            animatorColor.setDuration(ANIMATOR_CHANGE_COLOR_DURATION);
                            animatorColor.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);

                                }
                            });
                            animatorColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    int animatedValue = (int) animator.getAnimatedValue();
                                    gradientDrawable.setColor(animatedValue);
                                }
                            });
                            // The fade begins one second after the height animation ends and lasts
                            // 280 ms.
                            animatorColor.setStartDelay(1000);
                            animatorColor.start();
                        }
                    }
                });

                // Converts seconds to milliseconds for the height animator's start delay.
                delayDuration = delayedSecond * 1000;
            }

        }
    }


    /**
     * 取消动画
     */
    public void cancelAnimation() {
        // Cancelling also fires the end callbacks; the height listener's flag keeps that from
        // starting a new fade.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        if (animatorColor != null && animatorColor.isStarted()) {
            animatorColor.cancel();
        }
        // Collapses the button and restores the default background drawable, so the next
        // startAnimation replays both stages from the initial state.
        if (bigDownloadLayout != null) {
            ViewGroup.LayoutParams layoutParams = bigDownloadLayout.getLayoutParams();
            layoutParams.height = 0;
            bigDownloadLayout.setLayoutParams(layoutParams);
            bigDownloadLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.vivo_ad_big_button_background_drawable));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed on detach, so the shared observable does not
        // keep a detached view.
        ButtonTextObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButtonTextObservable.getInstance().deleteObserver(this);
    }
    /**
     * 启动动画
     */
    public void startAnimation() {
        // Ignored while a run is already started or still waiting out its delay; the delay is
        // applied again on each new start.
        if (animator != null && !animator.isStarted()) {
            animator.setStartDelay(delayDuration);
            animator.start();
        }

    }

    @Override
    public void update(Observable observable, Object o) {
        // The argument is cast to a package name; when it matches the ad's app package, the label
        // switches to a fixed open text.
        if (observable instanceof ButtonTextObservable){
            String packageName = (String) o;
            if (bigDownloadTv != null && adModel!= null && adModel.getAppInfo() != null
                    && TextUtils.equals(adModel.getAppInfo().getAppPackage(), packageName)) {
                bigDownloadTv.setText("打开");
            }
        }
    }

    public TextView getButton() {
        return bigDownloadTv;
    }

    public View getDownloadView() {
        return bigDownloadLayout;
    }
}
