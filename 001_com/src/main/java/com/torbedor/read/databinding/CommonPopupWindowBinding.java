/*
 * Inflates common_popup_window and binds its close image and cover image inside a ConstraintLayout
 * root. inflate builds the tree and calls bind. bind resolves both views by id, in order, before
 * building the holder, and throws naming the first view it cannot find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class CommonPopupWindowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ShapeableImageView ivCover;

    /**
     * Stores the root and the two images with no checks; bind is the path that guarantees they are
     * non-null.
     */
    public CommonPopupWindowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
            @NonNull ShapeableImageView ivCover) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivCover = ivCover;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached; attachToParent true with a null parent makes addView
        // throw a NullPointerException.
        View root = inflater.inflate(R.layout.common_popup_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonPopupWindowBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        missingId: {
            // These ids come from com.vellelor.iReader.R.ViewIds, not this package's R. The views in
            // the layout must carry the ids defined there.
            id = com.vellelor.iReader.R.id.iv_close;
            missingId = "ivClose";
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.iv_cover;
            missingId = "ivCover";
            // The generic findViewById casts to ShapeableImageView, so a plain ImageView carrying
            // this id throws a ClassCastException here instead of the missing-view error.
            ShapeableImageView ivCover = rootView.findViewById(id);
            if (ivCover == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws a ClassCastException.
            return new CommonPopupWindowBinding((ConstraintLayout) rootView, ivClose, ivCover);
        }
        // Example: the close image is found but the cover is not, so missingId is "ivCover" and
        // the message reads "Missing required view with ID: ivCover".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
