/*
 * Shows a LoadingLayout on a fixed light background and starts its animation as soon as the view
 * is created. stopLoading ends that animation and needs onCreateView to have run first, because
 * loadingLayout is only assigned there.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.animation.LoadingLayout;

public class SelectLoadingFragment extends Fragment {
    public LoadingLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingLayout = new LoadingLayout(getContext());
        loadingLayout.setBackgroundColor(this.getResources().getColor(R.color.color_fffcfcfc));
        loadingLayout.startAnimation();
        return loadingLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void stopLoading(){
        loadingLayout.stopAnimation();
    }
}
