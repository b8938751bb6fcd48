/*
 * Wraps the store_item_num_cover_name_hot_author layout so callers reach its five child views
 * through typed final fields instead of repeated lookups. Either inflate overload builds the view
 * tree and passes its root to bind. bind looks up each child by ID in a fixed order, casts the
 * root to ConstraintLayout and stores everything in a new instance. The first lookup that returns
 * null stops the sequence and throws a NullPointerException naming that view, so bind only returns
 * a binding once every lookup has succeeded.
 */
package com.torbedor.read.databinding;

import android.widget.TextView;

import com.torbedor.read.R;

public final class StoreItemNumCoverNameHotAuthorBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView author;

    @androidx.annotation.NonNull
    public final com.google.android.material.imageview.ShapeableImageView cover;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView num;

    @androidx.annotation.NonNull
    public final android.widget.TextView hot;

    @androidx.annotation.NonNull
    public final TextView title;

    /**
     * Stores the views exactly as given, without any lookup or check; bind is the path that first
     * verifies each view exists in the tree.
     */
    public StoreItemNumCoverNameHotAuthorBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatTextView author,
            @androidx.annotation.NonNull com.google.android.material.imageview.ShapeableImageView cover,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatTextView num,
            @androidx.annotation.NonNull android.widget.TextView hot,
            @androidx.annotation.NonNull TextView title) {
        this.rootView = rootView;
        this.author = author;
        this.cover = cover;
        this.num = num;
        this.hot = hot;
        this.title = title;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemNumCoverNameHotAuthorBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // With a null parent, the root's layout_* attributes get no LayoutParams from a container,
        // and the root stays detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemNumCoverNameHotAuthorBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout attributes become LayoutParams for that
        // parent type; attaching is always deferred to the explicit addView below.
        android.view.View root = inflater.inflate(R.layout.store_item_num_cover_name_hot_author, parent,
                false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemNumCoverNameHotAuthorBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        int id;
        String missingId;
        // Each failed lookup records the view's camelCase name and breaks out of this labeled
        // block to the throw at the end; reaching the return means all five views were found.
        missingId: {
            id = R.id.author;
            androidx.appcompat.widget.AppCompatTextView author = rootView.findViewById(id);
            if (author == null) {
                missingId = "author";
                break missingId;
            }

            // The cover and title IDs come from the com.vellelor.iReader R class, not this module's
            // R, so the layout must use those IDs.
            id = com.vellelor.iReader.R.id.iv_cover;
            com.google.android.material.imageview.ShapeableImageView cover = rootView.findViewById(id);
            if (cover == null) {
                missingId = "ivCover";
                break missingId;
            }

            id = R.id.num;
            androidx.appcompat.widget.AppCompatTextView num = rootView.findViewById(id);
            if (num == null) {
                missingId = "num";
                break missingId;
            }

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

            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new StoreItemNumCoverNameHotAuthorBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, author, cover,
                    num, hot, title);
        }
        // Example: if the layout lacked tv_hot, author, cover and num resolve first, then
        // missingId becomes "tvHot" and the message reads "Missing required view with ID: tvHot".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
