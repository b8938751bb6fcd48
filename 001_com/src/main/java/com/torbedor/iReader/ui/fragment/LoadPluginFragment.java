/*
 * Shows a plugin loading screen with an animated ball progress bar, a progress text line and an
 * error view. The presenter is set in an instance initializer, so every instance, including those
 * built by the factory methods, has one. newInstanceWithUrl stores the url under the "url"
 * argument key. showRetry replaces the progress bar with the error view. Tapping that view
 * restores the animation and asks the presenter to download the same url again.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoadPluginPresenter;

public class LoadPluginFragment extends BaseFragment<LoadPluginPresenter> {

    public BallProgressBar loadingBar;
    public TextView progressText;
    public View errorView;

    {
        setPresenter(new LoadPluginPresenter(LoadPluginFragment.this));
    }

    /**
     * Copies the caller's entries into a new Bundle, so keys the caller adds to data afterwards do
     * not reach the fragment.
     */
    public static LoadPluginFragment newInstance(Bundle data) {
        LoadPluginFragment fragment = new LoadPluginFragment();
        Bundle argument = new Bundle();
        argument.putAll(data);
        fragment.setArguments(argument);
        return fragment;
    }

    public static LoadPluginFragment newInstanceWithUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return newInstance(bundle);
    }

    /**
     * Each call replaces the error view's click listener, so a retry always uses the url from the
     * latest failure.
     */
    public void showRetry(final String url) {
        loadingBar.setVisibility(View.GONE);
        loadingBar.stopBallAnimation();
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.startBallAnimation();
                mPresenter.requestDownload(url);
            }
        });
    }

    /**
     * progressText is null until onCreateView runs, so earlier calls are dropped without error.
     */
    public void setProgressText(String text) {
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pluginfragment_layout, null);
        loadingBar = (BallProgressBar) view.findViewById(R.ViewId.loading_progressBar);
        // The animation starts as soon as the view is built and runs until showRetry stops it.
        loadingBar.startBallAnimation();
        progressText = (TextView) view.findViewById(R.ViewId.progress);
        errorView = view.findViewById(R.ViewId.error);

        return view;
    }
}
