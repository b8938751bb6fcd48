/*
 * Builds and places the on-screen action control for a splash ad, which is either a Lottie
 * animation (from downloaded material or a bundled asset) or a plain text Button. setupContent
 * picks one from the ScreenButton config, whether material is available, and the position offsets.
 * The constructor computes a width scale against a 1080-px design width and stores it in a static
 * field; that scale later sizes the animation, pads its host and maps hot-area coordinates.
 * attachToContainer runs after construction: it nests this view in two FrameLayouts under root,
 * installs touch and shake handling, and reports the chosen action type and load result back to
 * the ad view. release, which also runs on detach, cancels the shake animator and unregisters
 * sensors.
 */
package com.vivo.adsdk.common.adview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.TextDelegate;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.adview.support.ShakeDetector;
import com.vivo.adsdk.common.animation.listener.AnimationEndListener;
import com.vivo.adsdk.common.animation.listener.ProgressUpdateListener;
import com.vivo.adsdk.common.marterial.MaterialHelper;
import com.vivo.adsdk.common.model.ScreenButton;
import com.vivo.adsdk.common.util.ClassUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.VADLog;

import java.util.List;

/**
 * Holds at most one child, contentView, which is set once during construction and never replaced
 * afterwards.
 */
public class ScreenButtonView extends FrameLayout {
    private static final String TAG = "e";
    /**
     * Static, so the most recently constructed instance sets the scale seen by getScale and by
     * every other instance.
     */
    private static double scale;
    private BaseAdView adView;
    private Context context;
    private List<PositionConfig.ItemOffset> offsets;
    private ScreenButton screenButton;
    /**
     * Stays -1 for the Button fallback and for the no-config path. It becomes -3 or -2 for the
     * bundled slide or shake configs, or the config type when downloaded material is used.
     */
    private int actionType = -1;
    /**
     * Extra gap above the action area, used with the Button when actionRoot has a measured height.
     */
    private int baseOffset;
    private View contentView;
    /**
     * Written on ACTION_DOWN and read on ACTION_UP to measure how far the finger travelled.
     */
    public float touchDownX;
    public float touchDownY;
    private ShakeDetector shakeListener;
    private ValueAnimator animator;
    private AnimationEndListener endListener;
    private ProgressUpdateListener updateListener;
    /**
     * True only when downloaded Lottie material was used, and passed to the ad view in
     * attachToContainer.
     */
    private boolean loadSuccess = false;
    private boolean useDefaultButton = false;
    private int defaultPadding;
    /**
     * Set by release. The shake callbacks also use it as a busy flag, so a shake animation can
     * clear it again.
     */
    private volatile boolean destroyed = false;

    /**
     * setupContent runs last because it reads screenButton, useDefaultButton and offsets, and the
     * padding values used later, which must already be assigned.
     */
    public ScreenButtonView(Context context, List<PositionConfig.ItemOffset> offsets, ScreenButton button,
                            BaseAdView baseAdView, boolean useDefaultButton) {
        super(context, null, -1);
        this.context = context;
        adView = baseAdView;
        baseOffset = DensityUtils.dp2px(context, 34f);
        defaultPadding = DensityUtils.dp2px(this.context, 90f);
        int screenWidth = DensityUtils.getScreenWidth(context);
        // Example: a 1440-px-wide screen gives 1.333, and a 720-px one gives 0.667. A reported
        // width of 0 falls back to 1 to avoid a zero scale.
        scale = screenWidth == 0 ? 1 : (1.0 * screenWidth / 1080.0);
        this.offsets = offsets;
        screenButton = button;
        this.useDefaultButton = useDefaultButton;
        setupContent();
    }

    /**
     * Detaching from the window stops the animator and sensors through release, so shake callbacks
     * no longer fire for a view that is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public static double getScale() {
        return scale;
    }

    /**
     * Same steps as loadLottieFromUrl, but it reads the bundled zip from the app assets instead of
     * the downloaded material path.
     */
    private void createAssetLottieView(int actionType, int playType) {
        contentView = new ScreenLottieView(getContext(), actionType, playType);
        // A failed asset open or load is only logged. The view is still returned, so the text
        // delegate below is set up either way.
        try {
            ((ScreenLottieView) contentView).loadFromStream(
                    getContext().getAssets().open("lottie/browser_shake_editable.zip"),
                    "lottie/browser_shake_editable.zip");
            ((ScreenLottieView) contentView).setLoop(screenButton.getCyclePlay() == 1);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
        // The delegate swaps the default text in the animation for the custom text, and only when
        // both strings are non-empty.
        TextDelegate textDelegate = new TextDelegate((ScreenLottieView) contentView);
        ((ScreenLottieView) contentView).setTextDelegate(textDelegate);
        if (!TextUtils.isEmpty(screenButton.getDefaultText()) && !TextUtils.isEmpty(screenButton.getCustomText())) {
            textDelegate.setText(screenButton.getDefaultText(), screenButton.getCustomText());
        }
        textDelegate.setCacheText(true);
    }

    /**
     * Plain pill-shaped Button with fixed text, padding and a translucent rounded background. Used
     * when no usable Lottie material exists.
     */
    private void createDefaultButton() {
        contentView = new Button(getContext());
        ((Button) contentView).setText("点击跳转详情页或第三方应用 >");
        ((Button) contentView).setIncludeFontPadding(false);
        ((Button) contentView).setLines(1);
        ((Button) contentView).setEllipsize(TextUtils.TruncateAt.END);
        ((Button) contentView).setPadding(DensityUtils.dp2px(context, 17),
                DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 17), DensityUtils.dp2px(context, 12));
        ((Button) contentView).setTextColor(createTextColorList(Color.parseColor("#80FFFFFF"), Color.parseColor("#FFFFFF")));
        ((Button) contentView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#99222222"));
        drawable.setCornerRadius(DensityUtils.dp2px(context, 56f));
        ((Button) contentView).setBackgroundDrawable(drawable);
    }

    /**
     * Decision order: downloaded material first, then a bundled slide config if useDefaultButton,
     * then a bundled shake config if defaultId is -2, and otherwise the Button. Without the Lottie
     * class or a usable config, the Button appears only when the type-5 offset is missing or has
     * buttonShow 0. Otherwise contentView stays null.
     */
    private void setupContent() {
        // The Lottie library is checked for by class name, so the animation path is only taken
        // when it is on the classpath.
        if (ClassUtil.isExistClass("com.airbnb.lottie.LottieAnimationView") && screenButton != null && screenButton.isScreenButtonConfigUsable()) {
            final String url = screenButton.getUrl();
            // Material must already be downloaded for this URL. Otherwise the code falls back to a
            // bundled asset or the Button.
            if (!TextUtils.isEmpty(url) && MaterialHelper.from().isScreenButtonDownload(url)) {
                loadLottieFromUrl(url, screenButton.getType(), screenButton.getCyclePlay());
                actionType = screenButton.getType();
                loadSuccess = true;
            } else if (useDefaultButton) {
                // Inline config for the bundled slide animation: type 2 and cyclePlay 0. It
                // replaces the incoming screenButton, so later layout and hit tests use these
                // values.
                final String s = "{\"defaultText\":\"跳转详情页或第三方应用\",\"cartoonW\":\"1080\"," +
                        "\"cartoonH\":\"300\",\"cyclePlay\":\"0\",\"cartoonO\":\"6\",\"cartoonY1\":\"116\",\"cartoonY2\":\"296\",\"type\":2," +
                        "\"hotW\":\"1\",\"hotH\":\"1\",\"hotX\":\"0\",\"hotY\":\"0\",\"url\":\"https://static.example/screen-button/" +
                        "slide.json\"}";
                // Overwriting screenButton here means isButtonClickOnly and attachToContainer read
                // the bundled values, not the server ones.
                screenButton = new ScreenButton(s);
                createAssetLottieView(screenButton.getType(), screenButton.getCyclePlay());
                actionType = -3;
            } else if (screenButton.getDefaultId() == -2) {
                // Inline config for the bundled shake animation: type 4, cyclePlay 1 and an
                // acSpeed entry. The type 4 makes attachToContainer register a ShakeDetector.
                final String s1 = "{\"defaultId\":-2,\"defaultText\":\"跳转详情页或第三方应用\",\"cartoonW\":\"1080\"," +
                        "\"cartoonH\":\"300\",\"cyclePlay\":\"1\",\"cartoonO\":\"6\",\"cartoonY1\":\"116\",\"cartoonY2\":\"296\"," +
                        "\"type\":4,\"hotW\":\"1\",\"hotH\":\"1\",\"hotX\":\"0\",\"hotY\":\"0\",\"url\":\"https://static.example" +
                        "/screen-button/shake.json\",\"acSpeed\":15}";
                screenButton = new ScreenButton(s1);
                createAssetLottieView(screenButton.getType(), screenButton.getCyclePlay());
                // Both bundled branches load the same asset zip. Only the config and actionType
                // (-3 slide, -2 shake) tell them apart.
                actionType = -2;
            } else {
                createDefaultButton();
                actionType = -1;
            }
        } else {
            // Type 5 selects the button entry among the position offsets.
            PositionConfig.ItemOffset buttonOffset = findOffset(5);
            if (buttonOffset == null || buttonOffset.getButtonShow() == 0) {
                createDefaultButton();
            }
        }

        // contentView can still be null here on the no-config path when buttonShow is non-zero. In
        // that case nothing is added and attachToContainer later returns early.
        if (contentView != null) {
            addView(contentView);
        }
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Delegates to the ad view using the current screenButton and the shared static scale.
     */
    public boolean isSlideComplete() {
        return adView.isSlideDistanceReached(screenButton, scale);
    }

    /**
     * For a usable Lottie config this is true for every type except 0. Otherwise it is true when
     * the type-5 offset is missing or its buttonType is 0.
     */
    public boolean isButtonClickOnly() {
        if (contentView instanceof ScreenLottieView && screenButton != null && screenButton.isScreenButtonConfigUsable()) {
            return screenButton.getType() != 0;
        } else {
            PositionConfig.ItemOffset buttonOffset = findOffset(5);
            return buttonOffset == null || buttonOffset.getButtonType() == 0;
        }
    }

    /**
     * Loads the animation from the local path where MaterialHelper stored the material for this
     * URL. Load errors are logged, and the view is still kept.
     */
    private void loadLottieFromUrl(String url, int actionType, int playType) {
        contentView = new ScreenLottieView(getContext(), actionType, playType);
        try {
            String path = MaterialHelper.from().getScreenButtonMaterialPath(url);
            ((ScreenLottieView) contentView).loadFromPath(path, url);
            ((ScreenLottieView) contentView).setLoop(screenButton.getCyclePlay() == 1);
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
        TextDelegate textDelegate = new TextDelegate((ScreenLottieView) contentView);
        ((ScreenLottieView) contentView).setTextDelegate(textDelegate);

        if (!TextUtils.isEmpty(screenButton.getDefaultText()) && !TextUtils.isEmpty(screenButton.getCustomText())) {
            textDelegate.setText(screenButton.getDefaultText(), screenButton.getCustomText());
        }
        textDelegate.setCacheText(true);
    }

    /**
     * Marks the view destroyed, strips listeners before cancel so no end callback fires a click,
     * and stops sensor listening.
     */
    public void release() {
        destroyed = true;
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        if (shakeListener != null) {
            shakeListener.unregisterSensors();
        }
    }

    /**
     * Does nothing when there is no content or this view already has a parent, so a second call
     * cannot attach it twice. It ends by reporting actionType and loadSuccess to baseAdView.
     */
    public void attachToContainer(final ViewGroup root, final ViewGroup actionRoot, final BaseAdView baseAdView) {
        if (contentView == null || getParent() != null) {
            return;
        }
        // Button path: a fixed 286-dp-wide control centred at the bottom of root, raised by
        // padding.
        if (contentView instanceof Button) {
            // Only ACTION_UP triggers a click. It is reported as kind 1 at the release point, and
            // the listener consumes every event.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float x = event.getX();
                        float y = event.getY();
                        if (baseAdView instanceof InteractiveSplashAdView) {
                            InteractiveSplashAdView interactiveSplashAdView = (InteractiveSplashAdView) baseAdView;
                            baseAdView.reportAdTouch(x, y, 104, 1, 0, true);
                            interactiveSplashAdView.gotoInteractive();
                        } else {
                            baseAdView.touchHandler(x, y, 104, 1, 0);
                        }
                    }
                    return true;
                }
            });

            FrameLayout globalHostView = new FrameLayout(getContext());
            FrameLayout gv = new FrameLayout(getContext());
            RelativeLayout.LayoutParams globalLayoutParams = new RelativeLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            globalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            globalLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (root.indexOfChild(globalHostView) < 0) {
                root.addView(globalHostView, globalLayoutParams);
            } else {
                root.updateViewLayout(globalHostView, globalLayoutParams);
            }

            FrameLayout.LayoutParams glayoutParams = new FrameLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            // Without a measured actionRoot, the default 90-dp padding is used. Otherwise the
            // padding clears the action area plus the 34-dp offset, for example 200 + 34 dp in px.
            if (actionRoot == null) {
                gv.setPadding(0, 0, 0, defaultPadding);
            } else {
                int rHeight = actionRoot.getMeasuredHeight();
                if (rHeight == 0) {
                    gv.setPadding(0, 0, 0, defaultPadding);
                } else {
                    gv.setPadding(0, 0, 0, baseOffset + rHeight);
                }
            }

            if (globalHostView.indexOfChild(gv) < 0) {
                globalHostView.addView(gv, glayoutParams);
            } else {
                globalHostView.updateViewLayout(gv, glayoutParams);
            }

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 286f), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (gv.indexOfChild(this) < 0) {
                gv.addView(this, layoutParams1);
            } else {
                gv.updateViewLayout(this, layoutParams1);
            }
        } else if (contentView instanceof ScreenLottieView) {
            // Tells the ad view that the animated button, not the default one, is in use.
            baseAdView.setUsingDefaultActionButton(false);

            // Tracks the gesture's raw coordinates in the ad view's coordinate array: cleared on
            // down, then appended on move and up. The slide-distance check reads them on release.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        adView.getCoordinateArray().clear();
                        adView.getCoordinateArray().add(new Pair<>(event.getRawX(), event.getRawY()));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Type 0 treats any release as a click, with no distance or hot-area test.
                        if (screenButton.getType() == 0) {
                            if (baseAdView instanceof InteractiveSplashAdView) {
                                InteractiveSplashAdView interactiveSplashAdView = (InteractiveSplashAdView) baseAdView;
                                baseAdView.reportAdTouch(event.getX(), event.getY(), 104, 1, 0, true);
                                interactiveSplashAdView.gotoInteractive();
                            } else {
                                baseAdView.touchHandler(event.getX(), event.getY(), 104, 1, 0);
                            }
                            return true;
                        }
                        float x = event.getX();
                        float y = event.getY();
                        adView.getCoordinateArray().add(new Pair<>(event.getRawX(), event.getRawY()));
                        // Example: down at (0,0) and up at (18,18) gives about 25.5 px, which
                        // exceeds 24. On slide types 2, 3, 5 or 6 that counts as a slide, so the
                        // hot-area tap test is skipped.
                        double distance = Math.sqrt(Math.pow((x - touchDownX), 2) + Math.pow((y - touchDownY), 2));
                        // a move of more than 24px on a slide type counts as a slide, not a tap
                        if (distance > 24 && (actionType == 2 || actionType == 3 || actionType == 5 || actionType == 6)) {
                            // A slide that has not gone far enough is consumed without any action,
                            // so it never falls through to the tap test.
                            if (adView.isSlideDistanceReached(screenButton, scale)) {
                                if (baseAdView instanceof InteractiveSplashAdView) {
                                    InteractiveSplashAdView interactiveSplashAdView = (InteractiveSplashAdView) baseAdView;
                                    baseAdView.reportAdTouch(event.getX(), event.getY(), 104, 2, 0, true);
                                    interactiveSplashAdView.gotoInteractive();
                                    return true;
                                }
                                return baseAdView.touchHandler(event.getX(), event.getY(), 104, 2, 0);
                            } else {
                                return true;
                            }
                        }
                        // a tap only counts inside the configured hot area
                        if (y < screenButton.getHotY() * scale || y > (screenButton.getHotY() + screenButton.getHotH()) * scale) {
                            // Hot-area coordinates are in 1080-px design units and are multiplied
                            // by scale. Example: hotY 100, hotH 200 and scale 0.5 accept y from 50
                            // to 150.
                            return true;
                        }
                        // A hotW of -1 skips the explicit width bound, leaving only the margin
                        // check below.
                        if (screenButton.getHotW() != -1) {
                            if (x < screenButton.getHotX() * scale || x > (screenButton.getHotX() + screenButton.getHotW()) * scale) {
                                return true;
                            }
                        }
                        // Also requires x to sit inside a band that keeps a hotX margin from both
                        // edges of the cartoon width.
                        if (x < screenButton.getHotX() * scale || x > (screenButton.getCartoonW() - screenButton.getHotX()) * scale) {
                            return true;
                        }
                        if (baseAdView instanceof InteractiveSplashAdView) {
                            InteractiveSplashAdView interactiveSplashAdView = (InteractiveSplashAdView) baseAdView;
                            baseAdView.reportAdTouch(event.getX(), event.getY(), 104, 1, 0, true);
                            interactiveSplashAdView.gotoInteractive();
                            return true;
                        } else {
                            baseAdView.touchHandler(event.getX(), event.getY(), 104, 1, 0);
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        event.getX();
                        event.getY();
                        adView.getCoordinateArray().add(new Pair<Float, Float>(event.getRawX(), event.getRawY()));
                    }
                    return true;
                }
            });

            // Types 4, 6 and 7 are shake-driven. The touch listener above stays installed as well.
            boolean isShakeType = screenButton.getType() == 4 || screenButton.getType() == 6 || screenButton.getType() == 7;
            if (isShakeType) {
                // The detector receives the whole config, and its callbacks below drive either an
                // immediate click or a progress animation.
                shakeListener = new ShakeDetector(getContext(), screenButton);
                shakeListener.setListener(new ShakeDetector.ShakeListener() {
                    @Override
                    public void onShakeEnd() {
                        // Ignores the shake end after release, or while a rewind is already
                        // running.
                        if (destroyed) {
                            return;
                        }
                        // Setting the flag first blocks the progress and end listeners and any
                        // re-entry until the rewind animation clears it.
                        destroyed = true;
                        ValueAnimator tempAnim = animator;
                        if (tempAnim != null) {
                            AnimationEndListener tempEndlistener = endListener;
                            if (tempEndlistener != null) {
                                tempEndlistener.setCancelled(true);
                            }
                            ProgressUpdateListener tempUpdatelistener = updateListener;
                            if (tempUpdatelistener != null) {
                                tempUpdatelistener.setCancelled(true);
                            }
                            tempAnim.removeAllListeners();
                            tempAnim.removeAllUpdateListeners();
                            Object value = tempAnim.getAnimatedValue();
                            tempAnim.cancel();
                            // Rewinds from the current progress to 0.3 over 200 ms, then resumes
                            // auto play and clears the busy flag. Without a Float value there is
                            // no rewind, and the flag stays set.
                            if (value instanceof Float) {
                                ValueAnimator backAnim = ValueAnimator.ofFloat((Float) value, 0.3f);
                                backAnim.setDuration(200);
                                backAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        ((ScreenLottieView) contentView).setProgress((Float) animation.getAnimatedValue());
                                    }
                                });
                                backAnim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        destroyed = false;
                                        ((ScreenLottieView) contentView).resumeAutoPlay();
                                    }
                                });
                                backAnim.start();
                            }
                        }
                    }

                    @Override
                    public void onShakeStart() {
                        // shaking drives the animation; the click fires once it reaches the end
                        if (actionType == 7 && screenButton.getCyclePlay() == 2) {
                            // Type 7 with cyclePlay 2 drives the animation from the shake instead
                            // of clicking at once, and is skipped while busy or destroyed.
                            if (destroyed) {
                                return;
                            }
                            // A zero or unknown duration leaves the shake with no effect, because
                            // the interval and animation length are derived from it.
                            long duration = ((ScreenLottieView) contentView).getDuration();
                            if (duration <= 0) {
                                return;
                            }
                            ((ScreenLottieView) contentView).pauseAutoPlay();
                            // Example: a 2000 ms animation gives 2000/5 + 500 = 900 ms, used both
                            // as the shake interval and the animator length.
                            shakeListener.setShakeInterval(duration / 5 + 500);
                            // Plays progress from 0.3 to the end, so the animation continues from
                            // the point the rewind returns to.
                            animator = ValueAnimator.ofFloat(0.3f, 1);
                            animator.setDuration(duration / 5 + 500);
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator.setInterpolator(new AccelerateInterpolator());
                            // The click, kind 3 at (0,0), fires only when the progress animation
                            // completes and the view has not been released or rewound meanwhile.
                            endListener = new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (!destroyed) {
                                        if (baseAdView instanceof InteractiveSplashAdView) {
                                            InteractiveSplashAdView interactiveSplashAdView = (InteractiveSplashAdView) baseAdView;
                                            baseAdView.reportAdTouch(0, 0, 104, 3, 0, true);
                                            interactiveSplashAdView.gotoInteractive();
                                        } else {
                                            baseAdView.touchHandler(0, 0, 104, 3, 0);
                                        }
                                    }
                                }
                            };
                            animator.addListener(endListener);
                            // Wrapped in ProgressUpdateListener so onShakeEnd can mark it
                            // cancelled before removing it.
                            updateListener = new ProgressUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    if (!destroyed) {
                                        ((ScreenLottieView) contentView).setProgress((Float) animation.getAnimatedValue());
                                    }
                                }
                            });
                            animator.addUpdateListener(updateListener);
                            animator.start();
                            return;
                        } else {
                            // Any other shake type, or type 7 without cyclePlay 2, reports the
                            // shake as a click right away.
                            if (baseAdView instanceof InteractiveSplashAdView) {
                                InteractiveSplashAdView interactiveSplashAdView = (InteractiveSplashAdView) baseAdView;
                                baseAdView.reportAdTouch(0, 0, 104, 3, 0, true);
                                interactiveSplashAdView.gotoInteractive();
                            } else {
                                baseAdView.touchHandler(0, 0, 104, 3, 0);
                            }
                        }
                    }
                });
                // Sensors are registered only for shake types, and release unregisters them.
                shakeListener.registerSensors();
            }
            FrameLayout globalHostView = new FrameLayout(getContext());
            FrameLayout gv = new FrameLayout(getContext());
            RelativeLayout.LayoutParams globalLayoutParams = new RelativeLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            // cartoonO 5 pins the animation to the top of root, and any other value pins it to the
            // bottom.
            if (screenButton.getCartoonO() == 5) {
                globalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                //位置靠底部
                globalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            globalLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (root.indexOfChild(globalHostView) < 0) {
                root.addView(globalHostView, globalLayoutParams);
            } else {
                root.updateViewLayout(globalHostView, globalLayoutParams);
            }
            FrameLayout.LayoutParams glayoutParams = new FrameLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            // Without a measured actionRoot, the padding is cartoonY2 scaled. Otherwise it is the
            // action height plus cartoonY1 scaled, for example 200 + 116 × 1.0 = 316 px.
            if (actionRoot == null) {
                gv.setPadding(0, 0, 0, (int) (screenButton.getCartoonY2() * scale));
            } else {
                int rHeight = actionRoot.getMeasuredHeight();
                if (rHeight == 0) {
                    gv.setPadding(0, 0, 0, (int) (screenButton.getCartoonY2() * scale));
                } else {
                    gv.setPadding(0, 0, 0, rHeight + (int) (screenButton.getCartoonY1() * scale));
                }
            }

            if (globalHostView.indexOfChild(gv) < 0) {
                globalHostView.addView(gv, glayoutParams);
            } else {
                globalHostView.updateViewLayout(gv, glayoutParams);
            }

            // Size comes from the design dimensions times scale. With the bundled configs,
            // 1080×300 becomes 720×200 on a 720-px-wide screen.
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) (screenButton.getCartoonW() * scale),
                    (int) (screenButton.getCartoonH() * scale));
            if (gv.indexOfChild(this) < 0) {
                gv.addView(this, layoutParams1);
            } else {
                gv.updateViewLayout(this, layoutParams1);
            }
        }

        // Reported for both content kinds, and only reached when contentView was non-null and this
        // view had no parent.
        baseAdView.setActionButtonType(getActionType());
        baseAdView.setScreenButtonLoadSuccess(loadSuccess);
    }

    /**
     * The state_pressed entry matches first, and the empty state array matches every other state.
     */
    private ColorStateList createTextColorList(int normal, int pressed) {
        final int[][] states = {{android.R.attr.state_pressed}, new int[0]};
        final int[] colors = {normal, pressed};
        return new ColorStateList(states, colors);
    }

    /**
     * Returns the first offset whose type matches, or null for a null list or when none matches.
     */
    private PositionConfig.ItemOffset findOffset(int type) {
        if (offsets != null) {
            for (PositionConfig.ItemOffset offset : offsets) {
                if (offset.getType() == type) {
                    return offset;
                }
            }
        }
        return null;
    }

    /**
     * Null unless attachToContainer ran with a shake type.
     */
    public ShakeDetector getShakeListener() {
        return shakeListener;
    }
}
