/*
 * Binds the layout R.layout.loading_layout, a FrameLayout root holding a single
 * MaterialProgressBar. inflate builds the tree and passes its root to bind, which finds the
 * progress bar by ID and wraps both views, or throws if the bar is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class LoadingLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final MaterialProgressBar loadingProgress;

    /**
     * Stores both views unchecked; bind ensures loadingProgress is non-null before calling this.
     */
    public LoadingLayoutBinding(@NonNull FrameLayout rootView, @NonNull MaterialProgressBar loadingProgress) {
        this.rootView = rootView;
        this.loadingProgress = loadingProgress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Adds the unattached root to parent only when asked; a null parent with attachToParent
        // true throws at addView.
        View root = inflater.inflate(R.layout.loading_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingLayoutBinding bind(@NonNull View rootView) {
        // With only one child there is no labeled block: a missing view throws here directly, with
        // the same message format as the other bindings. A view with this ID of another class
        // fails the cast on assignment.
        MaterialProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
        if (loadingProgress == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("loadingProgress"));
        }

        // A root that is not a FrameLayout fails this cast.
        return new LoadingLayoutBinding((FrameLayout) rootView, loadingProgress);
    }
}
