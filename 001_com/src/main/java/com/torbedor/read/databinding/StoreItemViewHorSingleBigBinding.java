/*
 * Binds the store_item_view_hor_single_big layout, with a ConstraintLayout root, to its single
 * cover image. The inflate overloads inflate then delegate to bind. With only one required child,
 * bind needs no labeled block: it checks the cover, throws a NullPointerException naming it if
 * absent, and otherwise casts the root and returns the binding.
 */
package com.torbedor.read.databinding;

import com.torbedor.read.R;

public final class StoreItemViewHorSingleBigBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final com.google.android.material.imageview.ShapeableImageView cover;

    /**
     * Stores the root and cover without checking that the cover lies under the root.
     */
    public StoreItemViewHorSingleBigBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @androidx.annotation.NonNull com.google.android.material.imageview.ShapeableImageView cover) {
        this.rootView = rootView;
        this.cover = cover;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorSingleBigBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorSingleBigBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // The parent is used only to resolve LayoutParams; the flag below decides whether to
        // attach.
        android.view.View root = inflater.inflate(R.layout.store_item_view_hor_single_big, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorSingleBigBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // The ID comes from com.vellelor.iReader R; the view must be a ShapeableImageView or the
        // assignment throws ClassCastException.
        int id = com.vellelor.iReader.R.id.iv_cover;
        com.google.android.material.imageview.ShapeableImageView cover = rootView.findViewById(id);
        if (cover == null) {
            // The message is always "Missing required view with ID: ivCover", because this is the
            // only view checked.
            throw new NullPointerException("Missing required view with ID: ".concat("ivCover"));
        }

        // Throws ClassCastException if the root is not a ConstraintLayout.
        return new StoreItemViewHorSingleBigBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                cover);
    }
}
