/*
 * Last step of a collapse started by expandContainer. It restores the closed category's check icon
 * and clears the presenter's animating flag so container taps are accepted again. When save is
 * true, as restoreExpanded passes, it then resets every category to the loaded defaults.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ResetEndListener extends AnimatorListenerAdapter {

    public final ExpandEndListener outer;

    public ResetEndListener(ExpandEndListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SelectCategoryPresenter.bindAfterAnim(this.outer.presenter, this.outer.category, this.outer.prefContainer);
        SelectCategoryPresenter.setAnimating(this.outer.presenter, false);
        if (this.outer.save) {
            SelectCategoryPresenter.restoreDefaultsStatic(this.outer.presenter);
        }
    }
}
