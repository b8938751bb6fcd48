/*
 * Hosts a full-size Lottie animation inside a themed tab frame. It loops maintab.json from
 * creation, switches to maintabpress.json when selected and back to maintab.json when deselected,
 * and cancels playback when detached from the window. The first selection also resets the fallback
 * image.
 */
package app.shelf.tab;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.vellelor.iReaderFree.R;

public class MainTabView extends ThemedFrameLayout {
    public LottieAnimationView animationView;
    public boolean firstSelection = true;

    public MainTabView(Context context, int style) {
        super(context, style);
        initAnimation(context);
    }

    /**
     * 初始化动画
     */
    public final void initAnimation(Context context) {
        animationView = new LottieAnimationView(context);
        // The static image is set before the animation is loaded so something is visible if the
        // animation does not load.
        animationView.setImageResource(R.drawable.ic_welfare_default_unpress);
        animationView.setAnimation("maintab.json");
        //设置播放进度为最后一帧
        animationView.setProgress(1f);
        //设置循环模式为重复播放
        animationView.setRepeatCount(LottieDrawable.INFINITE);

        FrameLayout.LayoutParams animParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        // Matched to the parent and centered so the animation fills the tab.
        animParams.gravity = Gravity.CENTER;
        addView(animationView, animParams);
        animationView.playAnimation();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationView != null) {
            // The repeat count is infinite, so playback is canceled once the view leaves the
            // window.
            animationView.cancelAnimation();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only the first selected call resets the image; firstSelection stays false after that.
        if (selected && firstSelection) {
            animationView.setImageResource(R.drawable.ic_welfare_default_unpress);
            // 标记首次选择已完成
            firstSelection = false;
        }

        if (animationView != null) {
            // Pausing, swapping the animation file and then playing restarts playback with the
            // file for the new state.
            animationView.pauseAnimation();

            if (selected) {
                animationView.setAnimation("maintabpress.json");
            } else {
                animationView.setAnimation("maintab.json");
            }

            // 播放新动画
            animationView.playAnimation();
        }
    }


    @Override
    public void onThemeChanged(boolean isDarkMode) {

    }

}
