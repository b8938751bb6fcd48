/*
 * Shows a plain full-screen loading screen built in code: a tinted FrameLayout holds a
 * BallProgressBar that starts animating when the view is created and stops when the fragment is
 * destroyed. The public view fields are set only in onCreateView, so startAnimation and
 * stopAnimation need that method to have run first.
 */
package com.vellelor.iReader.ui.activity.toufang;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;

public class TouFangLoadingFragment extends Fragment {
    public static final String TAG = "TouFang";
    public FrameLayout rootLayout;
    public BallProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new FrameLayout(getContext());
        rootLayout.setBackgroundColor(getResources().getColor(R.color.color_fffcfcfc));
        progressBar = new BallProgressBar(getContext());
        progressBar.setMaxRadius(7.0f);
        progressBar.setMinRadius(3.0f);
        progressBar.setmDistance(10);
        // The bar fills the whole layout, so the CENTER gravity only takes effect if the bar
        // measures smaller than its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        rootLayout.addView(progressBar);
        startAnimation();
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping happens in onDestroy, not onDestroyView, so the animation keeps running while
        // the view is detached but the fragment is still alive.
        stopAnimation();
    }


    public void startAnimation() {
        progressBar.startBallAnimation();
    }

    public void stopAnimation() {
        progressBar.stopBallAnimation();
    }

}
