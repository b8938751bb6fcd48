/*
 * Base for store pages that load one value of type T and show it, with a progress view and a
 * network error view. onViewCreated builds the error view from its ViewStub, wires its retry to
 * onRetry and looks up the progress view, so the show and hide methods need it to have run. Every
 * view change is posted to the handler taken in CommonFragmentBase.onCreate and skipped once
 * isUnavailable is true. postData hides both status views and passes the value to applyData, which
 * subclasses override.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.torbedor.read.R;

import app.ui.NetErrorView;

import fb.BaseListener;

public abstract class CommonViewFragment<T> extends BookStoreFragmentBase implements BaseListener {
    public NetErrorView loadingHelper;
    public View progressView;

    public void applyData(T data) {
    }

    public void onRetry() {
    }

    @Override
    public void onToggle(boolean isShow) {
    }

    @Override
    public void onShowChanged(boolean isLoading) {
    }

    /**
     * Reaching the shown state hides both the progress view and the error view.
     */
    @Override
    public void onShow() {
        hideStatusViews();
    }

    public void showProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                progressView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * onHide posts its own runnable, so the progress view goes one handler turn after the error
     * view.
     */
    public void hideStatusViews() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                onHide();
                loadingHelper.hide();
            }
        });
    }

    public void showError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                loadingHelper.show();
            }
        });
    }

    @Override
    public void onHide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                progressView.setVisibility(View.GONE);
            }
        });
    }

    public final void postData(final T data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This runs onHide, then hideStatusViews, then applyData; each of the first two posts
                // its own runnable, so they take effect after applyData has run.
                onHide();
                hideStatusViews();
                applyData(data);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any Throwable while creating the error view is caught, so progressView is still looked
        // up.
        try {
            loadingHelper = NetErrorView.create((ViewStub) rootView.findViewById(R.id.loading_error_view_stub), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRetry();
                }
            });
        } catch (Throwable t) {
        }
        progressView = findView(R.id.home_loading_progress);
    }
}
