/*
 * Binds an AnimateImageFrameLayout root holding a MaterialProgressBar, an inner
 * AnimateImageFrameLayout and a ZoomImageView. inflate creates the layout and passes its root to
 * bind. bind finds the three views by ID and returns them in a binding, or throws
 * NullPointerException naming the first one not found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.feedback.view.AnimateImageFrameLayout;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

/**
 * rootView and zoomImageRootLayout share a type; findViewById also matches the view it is called
 * on, so both may refer to one object if the root carries that ID.
 */
public final class ZoomImageLayoutBinding implements ViewBinding {
    @NonNull
    public final AnimateImageFrameLayout rootView;

    @NonNull
    public final MaterialProgressBar loadingProgress;

    @NonNull
    public final AnimateImageFrameLayout zoomImageRootLayout;

    @NonNull
    public final ZoomImageView zoomImageView;

    public ZoomImageLayoutBinding(@NonNull AnimateImageFrameLayout rootView,
            @NonNull MaterialProgressBar loadingProgress,
            @NonNull AnimateImageFrameLayout zoomImageRootLayout,
            @NonNull ZoomImageView zoomImageView) {
        this.rootView = rootView;
        this.loadingProgress = loadingProgress;
        this.zoomImageRootLayout = zoomImageRootLayout;
        this.zoomImageView = zoomImageView;
    }

    @Override
    @NonNull
    public AnimateImageFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZoomImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZoomImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching so layout params come from it; the explicit
        // addView follows only on request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.zoom_image_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZoomImageLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out with the name of its binding field.
        String missingId;
        missingId: {
            MaterialProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
            if (loadingProgress == null) {
                missingId = "loadingProgress";
                break missingId;
            }

            AnimateImageFrameLayout zoomImageRootLayout = rootView.findViewById(R.id.zoom_image_root_layout);
            if (zoomImageRootLayout == null) {
                missingId = "zoomImageRootLayout";
                break missingId;
            }

            ZoomImageView zoomImageView = rootView.findViewById(R.id.zoom_imageview);
            if (zoomImageView == null) {
                // The reported name follows the ID zoom_imageview, so it differs in case from the
                // field zoomImageView.
                missingId = "zoomImageview";
                break missingId;
            }

            // The cast ties this binding to layouts whose top element is an
            // AnimateImageFrameLayout; any other root throws ClassCastException.
            return new ZoomImageLayoutBinding((AnimateImageFrameLayout) rootView, loadingProgress,
                    zoomImageRootLayout, zoomImageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
