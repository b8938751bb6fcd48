/*
 * Binds the layout R.layout.load_more_layout_morelist: a FrameLayout root holding two TextViews
 * and a MaterialProgressBar from the app's extension views. inflate produces the tree and passes
 * its root to bind. bind finds the three children by ID and returns a binding with final
 * references to them, or throws naming the first child that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class LoadMoreLayoutMorelistBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView endNoMoreDataText;

    /**
     * The view with ID loading_progress must be this MaterialProgressBar class, or the assignment
     * in bind throws ClassCastException.
     */
    @NonNull
    public final MaterialProgressBar loadingProgress;

    @NonNull
    public final TextView loginText;

    public LoadMoreLayoutMorelistBinding(@NonNull FrameLayout rootView, @NonNull TextView endNoMoreDataText,
            @NonNull MaterialProgressBar loadingProgress, @NonNull TextView loginText) {
        this.rootView = rootView;
        this.endNoMoreDataText = endNoMoreDataText;
        this.loadingProgress = loadingProgress;
        this.loginText = loginText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadMoreLayoutMorelistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadMoreLayoutMorelistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached and adds the root to parent only on request; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.load_more_layout_morelist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadMoreLayoutMorelistBinding bind(@NonNull View rootView) {
        // Lookups run in field order, and the first miss breaks to the throw. If
        // end_no_more_data_text and loading_progress exist but login_text does not, missingId
        // becomes "loginText" and the message reads "Missing required view with ID: loginText".
        String missingId;
        missingId: {
            TextView endNoMoreDataText = rootView.findViewById(R.id.end_no_more_data_text);
            if (endNoMoreDataText == null) {
                missingId = "endNoMoreDataText";
                break missingId;
            }

            MaterialProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
            if (loadingProgress == null) {
                missingId = "loadingProgress";
                break missingId;
            }

            TextView loginText = rootView.findViewById(R.id.login_text);
            if (loginText == null) {
                missingId = "loginText";
                break missingId;
            }

            // Reached only when all three lookups succeed. A root that is not a FrameLayout fails
            // this cast.
            return new LoadMoreLayoutMorelistBinding((FrameLayout) rootView, endNoMoreDataText, loadingProgress,
                    loginText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
