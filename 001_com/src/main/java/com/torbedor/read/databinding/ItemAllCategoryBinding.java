/*
 * Binds the item_all_category layout, a ConstraintLayout root with a ShapeableImageView and a
 * MaterialTextView, to final fields. Both inflate overloads end in bind, which finds the two
 * children by ID and throws naming the first one absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.torbedor.read.R;

public final class ItemAllCategoryBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ShapeableImageView cover;

    @NonNull
    public final MaterialTextView title;

    public ItemAllCategoryBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView cover, @NonNull MaterialTextView title) {
        this.rootView = rootView;
        this.cover = cover;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemAllCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAllCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only shapes layout params; attaching is done by
        // addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_all_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAllCategoryBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the first missing view by name.
        int id;
        String missingId;
        missingId: {
            // cover is looked up first, so a root missing both children reports only "ivCover"; a
            // root missing just tv_title reports "tvTitle".
            id = com.vellelor.iReader.R.id.iv_cover;
            missingId = "ivCover";
            ShapeableImageView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_title;
            missingId = "tvTitle";
            // The title view must be a MaterialTextView or subclass, since the result is assigned
            // to that type.
            MaterialTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The view given to bind must be a ConstraintLayout, otherwise the cast throws
            // ClassCastException.
            return new ItemAllCategoryBinding((ConstraintLayout) rootView, cover, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
