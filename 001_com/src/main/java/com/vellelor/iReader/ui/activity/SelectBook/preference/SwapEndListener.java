/*
 * Finishes a switch between open categories. It restores the old category's check icon, shows and
 * expands the clicked category's panel, and clears the presenter's animating flag so that
 * onContainerClick accepts taps again. It is reached only through SwapAnimListener, whose fields
 * it reads.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.preference.AnimUtil;

public class SwapEndListener extends AnimatorListenerAdapter {

    public final SwapAnimListener outer;

    public SwapEndListener(SwapAnimListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SelectCategoryPresenter.bindAfterAnim(this.outer.presenter, this.outer.expandedCategory, this.outer.expandedContainer);
        ExpandViewContainer newExpand = this.outer.clickedContainer.getExpandView();
        newExpand.setVisibility(View.VISIBLE);
        AnimUtil.expand(newExpand);
        SelectCategoryPresenter.setAnimating(this.outer.presenter,false);
    }
}
