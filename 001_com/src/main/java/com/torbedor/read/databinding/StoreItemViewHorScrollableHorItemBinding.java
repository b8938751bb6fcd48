/*
 * Binds the store_item_view_hor_scrollable_hor_item layout, with a FrameLayout root, to a cover
 * image and a title. The inflate overloads inflate then delegate to bind. bind looks up the cover
 * and then the title, throws a NullPointerException naming the first one absent, and otherwise
 * casts the root and builds the binding.
 */
package com.torbedor.read.databinding;

import com.torbedor.read.R;

public final class StoreItemViewHorScrollableHorItemBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final android.widget.FrameLayout rootView;

    @androidx.annotation.NonNull
    public final com.google.android.material.imageview.ShapeableImageView cover;

    @androidx.annotation.NonNull
    public final com.google.android.material.textview.MaterialTextView title;

    /**
     * Assigns the views as given; bind is the only path here that checks they exist.
     */
    public StoreItemViewHorScrollableHorItemBinding(@androidx.annotation.NonNull android.widget.FrameLayout rootView,
            @androidx.annotation.NonNull com.google.android.material.imageview.ShapeableImageView cover,
            @androidx.annotation.NonNull com.google.android.material.textview.MaterialTextView title) {
        this.rootView = rootView;
        this.cover = cover;
        this.title = title;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableHorItemBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableHorItemBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Parent is used for LayoutParams, while attaching is decided by the flag below.
        android.view.View root = inflater.inflate(R.layout.store_item_view_hor_scrollable_hor_item, parent,
                false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableHorItemBinding bind(
            @androidx.annotation.NonNull android.view.View rootView) {
        int id;
        String missingId;
        missingId: {
            // Both IDs come from the com.vellelor.iReader R class, so the layout must declare those
            // IDs.
            id = com.vellelor.iReader.R.id.iv_cover;
            com.google.android.material.imageview.ShapeableImageView cover = rootView.findViewById(id);
            if (cover == null) {
                missingId = "ivCover";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_title;
            // The view found must be a MaterialTextView; a plain TextView with this ID fails the
            // assignment with ClassCastException, not the null check.
            com.google.android.material.textview.MaterialTextView title = rootView.findViewById(id);
            if (title == null) {
                missingId = "tvTitle";
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new StoreItemViewHorScrollableHorItemBinding((android.widget.FrameLayout) rootView,
                    cover, title);
        }
        // Example: a layout with iv_cover but no tv_title yields "Missing required view with ID:
        // tvTitle".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
