package com.vivo.adsdk.common.adview;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * The screen button's Lottie animation (a .zip or .json composition from the assets or the screen
 * button cache), playing on its own until the shake takes over (pauseAutoPlay / resumeAutoPlay).
 * Keeps the button's action and play types.
 */
public class ScreenLottieView extends LottieAnimationView {
    private final int actionType;
    private final int playType;

    public ScreenLottieView(Context context, int actionType, int playType) {
        super(context);
        this.actionType = actionType;
        this.playType = playType;
    }

    public int getActionType() {
        return actionType;
    }

    public int getPlayType() {
        return playType;
    }

    /** A .zip composition (the default), or a .json one, played once read. */
    public void loadFromStream(InputStream in, String cacheKey) {
        if (cacheKey != null && cacheKey.endsWith(".json")) {
            setAnimation(in, cacheKey);
        } else {
            LottieComposition composition =
                    LottieCompositionFactory.fromZipStreamSync(getContext(), new ZipInputStream(in), cacheKey).getValue();
            if (composition == null) {
                return;
            }
            setComposition(composition);
        }
        playAnimation();
    }

    public void loadFromPath(String path, String cacheKey) throws Exception {
        loadFromStream(new FileInputStream(path), cacheKey);
    }

    public void setLoop(boolean loop) {
        setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
    }

    public void pauseAutoPlay() {
        pauseAnimation();
    }

    public void resumeAutoPlay() {
        resumeAnimation();
    }
}
