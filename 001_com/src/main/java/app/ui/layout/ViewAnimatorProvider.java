/*
 * Supplies animators that show or hide a given view.
 */
package app.ui.layout;

import android.animation.Animator;
import android.view.View;

/**
 * View显示\隐藏动画提供器
 */
public interface ViewAnimatorProvider {
    Animator createShowAnimator(View view);

    Animator createHideAnimator(View view);
}
