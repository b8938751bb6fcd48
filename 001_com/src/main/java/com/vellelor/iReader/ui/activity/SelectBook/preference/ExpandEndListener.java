/*
 * Runs once an open category's panel has finished collapsing. It hides the panel and grows the
 * category's icon container from 0.6 back to full scale at its own left/top. It also asks the
 * presenter to return the other icons to their places. The fields are read again by
 * ResetEndListener, which is chained to the grow animation.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import app.preference.AnimUtil;

public class ExpandEndListener extends AnimatorListenerAdapter {

    public final SelectCategoryPresenter presenter;
    public final ExpandViewContainer expandView;
    public final RelativeLayout layout;
    public final int[] coords;
    public final PreferenceCategory category;
    public final SinglePrefContainer prefContainer;
    public final boolean save;
    public final int position;

    public ExpandEndListener(SelectCategoryPresenter presenter, ExpandViewContainer expandView, RelativeLayout layout,
                      int[] coords, PreferenceCategory category, SinglePrefContainer prefContainer, boolean save,
                      int position) {
        this.presenter = presenter;
        this.expandView = expandView;
        this.layout = layout;
        this.coords = coords;
        this.category = category;
        this.prefContainer = prefContainer;
        this.save = save;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.expandView.setVisibility(View.INVISIBLE);
        // The start point makes up for the 0.6 scale: width 100 gives 100 × 0.4 / 2 = 20, so a
        // coords[0] of 300 starts the move at 280.
        AnimUtil.moveAndScale(this.layout, 0, ((float) this.coords[0]) - (((float) this.layout.getWidth()) * (1.0f - 0.6f) / 2.0f),
                (float) this.layout.getLeft(), ((float) this.coords[1]) - (((float) this.layout.getWidth()) * (1.0f - 0.6f) / 2.0f),
                (float) this.layout.getTop(), 0, 0, new ResetEndListener(this),
                0.6f, 1.0f, 0.6f, 1.0f);
        // Started at once, so the other icons move back at the same time as this one, not after
        // it.
        this.presenter.dimOthers(this.position);
    }
}
