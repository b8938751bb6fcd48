/*
 * Wraps the cartoon_chapter_download_icon resource, whose FrameLayout root is the only view the
 * binding exposes. inflate creates the tree, and bind wraps it without any child lookups.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CartoonChapterDownloadIconBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    public CartoonChapterDownloadIconBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @NonNull
    public static CartoonChapterDownloadIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonChapterDownloadIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cartoon_chapter_download_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static CartoonChapterDownloadIconBinding bind(@NonNull View rootView) {
        // With no children to find, this check is the only guard. A null rootView fails here with
        // the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if rootView is not a FrameLayout.
        return new CartoonChapterDownloadIconBinding((FrameLayout) rootView);
    }
}
