/*
 * Binds a pop-window layout whose ConstraintLayout root holds one ProgressWebView. inflate builds
 * mast_card_pop_window and passes its root to bind, which finds the web view by id and throws if
 * it is absent. Otherwise bind casts the root and builds the binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.read.R;

public final class MastCardPopWindowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The only child held; because it is found by webivew_id, a missing-view message names
     * webivewId.
     */
    @NonNull
    public final ProgressWebView webView;

    public MastCardPopWindowBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressWebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MastCardPopWindowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, leaving it to the caller to add the root to a
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MastCardPopWindowBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach; with attachToParent true, parent must be non-null
        // since addView is called on it before bind.
        View root = inflater.inflate(R.layout.mast_card_pop_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MastCardPopWindowBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up, reported if it is absent.
        int id;
        String missingId;
        missingId:
        {
            id = R.id.webivew_id;
            missingId = "webivewId";
            // With a single lookup, the only reported name is webivewId; a null result jumps to
            // the throw below.
            ProgressWebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new MastCardPopWindowBinding((ConstraintLayout) rootView, webView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
