/*
 * Runs once the previously open category's panel has collapsed during a switch to another
 * category. It hides that panel and starts three moves together. The old icon grows from 0.6 to
 * 0.9 into its place around the new category. The remaining icons shift between the two layouts.
 * The clicked icon shrinks from 0.9 to 0.6 onto its centre. SwapEndListener, attached to the old
 * icon's move, finishes the switch.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import app.preference.AnimUtil;
import app.preference.PreferenceTables;

public class SwapAnimListener extends AnimatorListenerAdapter {
    public final SelectCategoryPresenter presenter;
    public final ExpandViewContainer expandedView;
    public final int categoryId;
    public final int expandedId;
    public final RelativeLayout expandedLayout;
    public final int[] expandedCenter;
    public final PreferenceCategory expandedCategory;
    public final SinglePrefContainer expandedContainer;
    public final SinglePrefContainer clickedContainer;
    public final int[] clickedCoords;

    public SwapAnimListener(SelectCategoryPresenter presenter, ExpandViewContainer expandedView, int categoryId, int expandedId,
                     RelativeLayout expandedLayout, int[] expandedCenter, PreferenceCategory expandedCategory,
                     SinglePrefContainer expandedContainer, SinglePrefContainer clickedContainer, int[] clickedCoords) {
        this.presenter = presenter;
        this.expandedView = expandedView;
        this.categoryId = categoryId;
        this.expandedId = expandedId;
        this.expandedLayout = expandedLayout;
        this.expandedCenter = expandedCenter;
        this.expandedCategory = expandedCategory;
        this.expandedContainer = expandedContainer;
        this.clickedContainer = clickedContainer;
        this.clickedCoords = clickedCoords;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ExpandViewContainer currentExpand = this.expandedView;
        currentExpand.setVisibility(View.INVISIBLE);
        // getLayout(new, old) gives where the old category sits while the new one is open, so the
        // old icon joins the 0.9-scale icons.
        int[] nextLayout = PreferenceTables.getLayout(this.categoryId, this.expandedId);
        float centerX = (float) this.expandedCenter[0];
        float scaledWidthX = ((float) this.expandedLayout.getWidth()) * (1.0f - 0.6f);
        float targetX = ((float) nextLayout[0]) - (((float) this.expandedLayout.getWidth()) * (1.0f - 0.9f) / 2.0f);
        float centerY = (float) this.expandedCenter[1];
        float scaledWidthY = ((float) this.expandedLayout.getWidth()) * (1.0f - 0.6f);
        // The start makes up for the 0.6 scale and the end for the 0.9 scale: with width 100 the
        // offsets are 20 and 5, so centre 300 starts at 280.
        AnimUtil.moveAndScale(this.expandedLayout, 0, centerX - (scaledWidthX / 2.0f), targetX,
                centerY - (scaledWidthY / 2.0f), ((float) nextLayout[1]) - (((float) this.expandedLayout.getHeight()) * (1.0f - 0.9f) / 2.0f), 0, 0,
                new SwapEndListener(this), 0.6f, 0.9f, 0.6f, 0.9f);
        // Both the old and the new category are skipped by moveOthers, because each gets its own
        // move here.
        this.presenter.moveOthers(this.expandedId, this.categoryId);
        View clickedContainerView = this.clickedContainer.getIconContainer();
        // The clicked icon starts at 0.9 because, while the old category was open, it was one of
        // the scaled-down surrounding icons.
        AnimUtil.moveAndScale(clickedContainerView, 0, clickedContainerView.getX(), ((float) this.clickedCoords[0]) - (((1.0f - 0.6f) * clickedContainerView.getWidth()) / 2.0f),
                clickedContainerView.getY(), ((float) this.clickedCoords[1]) - (((1.0f - 0.6f) * ((float) clickedContainerView.getWidth())) / 2.0f), 0, 0, null,
                0.9f, 0.6f, 0.9f, 0.6f);
    }
}
