/*
 * Binds the store_item_view_hor_scrollable_item_big layout, with a ConstraintLayout root, to a
 * cover image, a hot label and a title. The inflate overloads inflate then delegate to bind. bind
 * checks the three children in order, stopping at the first absent one with a NullPointerException
 * that names it. When all three are present, it casts the root and returns the filled binding.
 */
package com.torbedor.read.databinding;

import android.widget.TextView;

import com.torbedor.read.R;

public final class StoreItemViewHorScrollableItemBigBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final com.google.android.material.imageview.ShapeableImageView cover;

    @androidx.annotation.NonNull
    public final TextView hot;

    @androidx.annotation.NonNull
    public final android.widget.TextView title;

    /**
     * Stores the three views and root as given, with no verification.
     */
    public StoreItemViewHorScrollableItemBigBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @androidx.annotation.NonNull com.google.android.material.imageview.ShapeableImageView cover,
            @androidx.annotation.NonNull TextView hot,
            @androidx.annotation.NonNull android.widget.TextView title) {
        this.rootView = rootView;
        this.cover = cover;
        this.hot = hot;
        this.title = title;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableItemBigBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableItemBigBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // The parent is passed so layout attributes resolve to its LayoutParams; attaching is left
        // to the explicit branch below.
        android.view.View root = inflater.inflate(R.layout.store_item_view_hor_scrollable_item_big, parent,
                false);
        // A true flag with a null parent would fail at addView, so callers must supply a parent in
        // that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableItemBigBinding bind(
            @androidx.annotation.NonNull android.view.View rootView) {
        int id;
        String missingId;
        // Each missing view sets missingId and breaks to the throw, so later lookups are skipped
        // once one fails.
        missingId: {
            id = com.vellelor.iReader.R.id.iv_cover;
            // Must be a ShapeableImageView; any other view type with this ID throws
            // ClassCastException at this assignment.
            com.google.android.material.imageview.ShapeableImageView cover = rootView.findViewById(id);
            if (cover == null) {
                missingId = "ivCover";
                break missingId;
            }

            // tv_hot comes from this module's R, while cover and title come from
            // com.vellelor.iReader R.
            id = R.id.tv_hot;
            android.widget.TextView hot = rootView.findViewById(id);
            if (hot == null) {
                missingId = "tvHot";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_title;
            android.widget.TextView title = rootView.findViewById(id);
            if (title == null) {
                missingId = "tvTitle";
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new StoreItemViewHorScrollableItemBigBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    cover, hot, title);
        }
        // Example: if iv_cover and tv_hot exist but tv_title does not, the message reads "Missing
        // required view with ID: tvTitle".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
