/*
 * Shows a native ad's bottom bar with an ad tag, app name, close icon and an action button whose
 * look comes from the ad's button style: a sweeping highlight, a colour change, both, or neither.
 * initView binds the views from the layout and sends button and close taps to the base class's
 * buttonClick and closeClick. setAdData fills the text and picks the button mode. When sweep and
 * colour change are both on, setAdData only builds an AnimatorSet and stores its delay; nothing
 * plays until startAnimation is called, and cancelAnimation stops it and restores the blue text.
 * changeDarkMode recolours the bar separately from the ad data.
 */
package com.vivo.adsdk.ads.unified.nativead.view.bottom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.view.RoundDrawable;
import com.vivo.adsdk.ads.unified.nativead.view.WipesView;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;
import com.vivo.adsdk.common.util.DensityUtils;

public class SmallButtonBottomView extends BaseBottomView {
    private RelativeLayout mBottomBackgroundLayout;
    /**
     * Acts as the coloured button background and runs the sweep effect through start and stop.
     */
    private WipesView wipesView;
    private TextView smallAdTagTv;
    private TextView smallTextTv;
    private TextView downloadTv;
    private ImageView imageView;
    /**
     * Transparent view used as the close touch target; the layout may lack it, so it is
     * null-checked before use.
     */
    private View hotCloseView;

    /**
     * Starting text colour of the colour-change animation, and the colour put back by
     * cancelAnimation.
     */
    private static final String COLOR_BLUE = "#456FFF";
    private static final String COLOR_WHITE = "#ffffff";
    /**
     * Length in milliseconds of the combined scale, fade and text-colour animation.
     */
    private static final long ANIMATOR_DURATION = 240L;

    /**
     * Start delay in milliseconds, computed in setAdData and applied only when startAnimation
     * runs.
     */
    private long delayDuration;
    /**
     * Non-null only after setAdData saw both sweep and colour change, which is how startAnimation
     * and cancelAnimation know there is anything to run.
     */
    private AnimatorSet animatorSet;

    public SmallButtonBottomView(Context context) {
        this(context, null);
    }

    public SmallButtonBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallButtonBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_small_button_bottom_layout;
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        smallTextTv = (TextView) parentView.findViewById(R.id.tv_small_ad_text);
        wipesView = (WipesView) parentView.findViewById(R.id.wv_small_download);
        downloadTv = (TextView) parentView.findViewById(R.id.tv_small_download);
        smallAdTagTv = (TextView) parentView.findViewById(R.id.tv_small_ad_tag);

        // Taps on the wipe view, which covers the button area, go to the shared buttonClick
        // handling.
        parentView.findViewById(R.id.wv_small_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });
        imageView = (ImageView) parentView.findViewById(R.id.iv_small_close);

        mBottomBackgroundLayout = (RelativeLayout) findViewById(R.id.rl_bottom_background);
        hotCloseView = parentView.findViewById(R.id.view_transparent);
        if (hotCloseView != null) {
            hotCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads adModel when the tap happens, so it passes whatever setAdData stored
                    // last, which may be null.
                    closeClick(adModel, imageView);
                }
            });
        }
    }

    @Override
    public void changeDarkMode(int mode, boolean isDarkMode) {
        // Only mode 1 looks at isDarkMode; any other mode gets the default palette and the default
        // close icon whatever isDarkMode says.
        if (mode == 1) {
            if (isDarkMode) {
                mBottomBackgroundLayout.setBackgroundColor(getResources().getColor(R.color
                        .vivo_feed_ad_bottom_view_background_night));
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.more_light));
                smallTextTv.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
                smallAdTagTv.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
            } else {
                mBottomBackgroundLayout.setBackgroundColor(getResources().getColor(R.color
                        .vivo_feed_ad_bottom_view_background));
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.more_dark));
                smallTextTv.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
                smallAdTagTv.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
            }
        } else {
            mBottomBackgroundLayout.setBackgroundColor(getResources().getColor(R.color
                    .vivo_feed_ad_bottom_view_background));
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.more_default));
            smallTextTv.setTextColor(getResources().getColor(R.color.vivo_color_FF505050));
            smallAdTagTv.setTextColor(getResources().getColor(R.color.vivo_color_FF505050));
        }
    }

    @Override
    public void setAdData(ADModel adModel) {
        // Stored before the null check so close clicks always see the latest model, even a null
        // one.
        this.adModel = adModel;
        if (adModel == null) {
            return;
        }

        smallAdTagTv.setText(DataProcessUtil.getAdTagText(adModel));

        if (adModel.getAppInfo() != null) {
            smallTextTv.setText(adModel.getAppInfo().getName());
        }

        // Without style or button attributes the button keeps its layout defaults and no animation
        // is built.
        if (adModel.getStyleInfo() != null && adModel.getStyleInfo().getButtonAttributeInfo() != null) {
            ADStyleInfo.ButtonAttributeInfo buttonAttributeInfo = adModel.getStyleInfo().getButtonAttributeInfo();
            ADStyleInfo adStyleInfo = adModel.getStyleInfo();
            ADMaterial adMaterial = adModel.getMaterials().get(0);
            boolean isVideo = DataProcessUtil.isVideo(adModel);
            final String buttonColour = buttonAttributeInfo.getColour();
            downloadTv.setText(buttonAttributeInfo.getCopyWriting());
            boolean hasSweep = buttonAttributeInfo.isHasSweep();
            boolean hasChangeColour = buttonAttributeInfo.isHasChangeColour();

            // The playback length (material duration for video, skip time otherwise) is scaled by
            // the appear progress and truncated by the int cast; for example 15 × 0.3 = 4.5 gives
            // 4, which becomes a 4000 ms delay below.
            int delayAppear = (int) ((isVideo ? adMaterial.getDuration() : adStyleInfo.getAdSkipTime()) *
                    buttonAttributeInfo.getDelayedAppearProgress());

            // Both effects: only prepare the delayed reveal animation here; the wipe starts when
            // that animation ends.
            if (hasSweep && hasChangeColour) {
                initAnimator(buttonColour, delayAppear * 1000);
            } else if (hasSweep) {
                // An unparseable colour string makes parseColor throw, so the resource colour is
                // used instead; the same fallback appears in each branch.
                try {
                    wipesView.setBackgroundDrawable(new RoundDrawable(Color.parseColor(buttonColour),
                            DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), 16)));
                } catch (Exception e) {
                    wipesView.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.vivo_ad_download_text_color),
                            DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), 16)));
                }
                wipesView.setVisibility(VISIBLE);
                downloadTv.setTextColor(Color.parseColor(COLOR_WHITE));
                // Sweep only: the button is shown straight away and the sweep starts at once, with
                // no delay.
                wipesView.start();
            } else if (hasChangeColour) {
                wipesView.setVisibility(VISIBLE);
                try {
                    wipesView.setBackgroundDrawable(new RoundDrawable(Color.parseColor(buttonColour),
                            DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), 16)));
                } catch (Exception e) {
                    wipesView.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.vivo_ad_download_text_color),
                            DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), 16)));
                }
                downloadTv.setTextColor(Color.parseColor(COLOR_WHITE));
            } else {
                wipesView.setVisibility(GONE);
                downloadTv.setText("下载");
                downloadTv.setTextColor(getResources().getColor(R.color.vivo_ad_download_text_color));
            }
        }
    }

    @Override
    public void setButton(ADModel adModel) {
        if (adModel != null && downloadTv != null && adModel.getStyleInfo() != null &&
                adModel.getStyleInfo().getButtonAttributeInfo() != null) {
            ADStyleInfo.ButtonAttributeInfo buttonAttributeInfo = adModel.getStyleInfo().getButtonAttributeInfo();
            downloadTv.setText(buttonAttributeInfo.getCopyWriting());
        }

    }

    @Override
    public void setDownloadButtonText(String text) {
        if (downloadTv != null) {
            downloadTv.setText("打开");
        }
    }

    @Override
    public View getFeedBackShowView() {
        return imageView;
    }

    /**
     * Builds a set that grows and fades the wipe view in from zero while the label colour moves
     * from blue to white, all over 240 ms with one interpolator.
     */
    private void initAnimator(final String buttonColour, long delayDuration) {
        animatorSet = new AnimatorSet();
        PropertyValuesHolder wipeScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder wipeScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder wipeAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(wipesView, wipeScaleX, wipeAlpha, wipeScaleY);

        ArgbEvaluator colorEvaluator = new ArgbEvaluator();
        // ArgbEvaluator blends each colour channel separately; plain int interpolation of the
        // packed values would pass through unrelated colours.
        ValueAnimator colorAnimator = ObjectAnimator.ofInt(downloadTv, "textColor", Color.parseColor(SmallButtonBottomView.COLOR_BLUE),
                Color.parseColor(SmallButtonBottomView.COLOR_WHITE));
        colorAnimator.setEvaluator(colorEvaluator);

        animatorSet.setDuration(SmallButtonBottomView.ANIMATOR_DURATION);
        animatorSet.setInterpolator(new PathInterpolator(0.05f, 0f, 0, 1f));
        animatorSet.addListener(new Animator.AnimatorListener() {
            // Set by onAnimationCancel so the following onAnimationEnd, which Animator also fires
            // after a cancel, does not start the sweep.
            boolean isCancel = false;

            @Override
            public void onAnimationStart(Animator animator) {
                wipesView.setVisibility(View.VISIBLE);
                // Forces the collapsed start size so the first frame grows from nothing, and
                // paints the background in the ad's colour, falling back to the resource colour.
                wipesView.setScaleX(0);
                wipesView.setScaleY(0);
                try {
                    wipesView.setBackgroundDrawable(new RoundDrawable(Color.parseColor(buttonColour),
                            DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), 16)));
                } catch (Exception e) {
                    wipesView.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.vivo_ad_download_text_color),
                            DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), 16)));
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Resets the flag for the next run; only a natural finish starts the sweep.
                if (isCancel) {
                    isCancel = false;
                } else {
                    wipesView.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Both animators run together and share the duration and interpolator set on the set.
        animatorSet.play(buttonAnimator).with(colorAnimator);
        this.delayDuration = delayDuration;
    }

    /**
     * No-op when no animator was built or it is already running; isStarted is also true while the
     * start delay is still pending, so repeated calls do not restart it.
     */
    public void startAnimation() {
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.setStartDelay(delayDuration);
            animatorSet.start();
        }
    }

    /**
     * Cancelling triggers the listener's cancel path, then the sweep is stopped and the label
     * colour reset to blue, even when the set was not running.
     */
    public void cancelAnimation() {
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
        if (animatorSet != null) {
            wipesView.stop();
            downloadTv.setTextColor(Color.parseColor(SmallButtonBottomView.COLOR_BLUE));
        }
    }

    @Override
    public TextView getButton() {
        return downloadTv;
    }
}
