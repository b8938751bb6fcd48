/*
 * Binds the store_item_view_hor_scrollable_top_n_item layout, with a ConstraintLayout root, to six
 * child views: a card holding the cover, the cover image, and author, hot, name and rank labels.
 * The inflate overloads inflate then delegate to bind. bind looks up each child in field order and
 * throws a NullPointerException naming the first one absent. When all six are present, it casts
 * the root and builds the binding. Only the cover's ID comes from the iReader R class; the other
 * five come from this module's R.
 */
package com.torbedor.read.databinding;

import com.google.android.material.textview.MaterialTextView;
import com.torbedor.read.R;

public final class StoreItemViewHorScrollableTopNItemBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    /**
     * coverCard and cover are found by separate searches from the root, so cover is not confined
     * to descendants of this card.
     */
    @androidx.annotation.NonNull
    public final androidx.cardview.widget.CardView coverCard;

    @androidx.annotation.NonNull
    public final android.widget.ImageView cover;

    @androidx.annotation.NonNull
    public final MaterialTextView author;

    @androidx.annotation.NonNull
    public final com.google.android.material.textview.MaterialTextView hot;

    @androidx.annotation.NonNull
    public final com.google.android.material.textview.MaterialTextView name;

    @androidx.annotation.NonNull
    public final android.widget.TextView rank;

    /**
     * Takes all seven views as given; bind is what confirms they exist in one tree.
     */
    public StoreItemViewHorScrollableTopNItemBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @androidx.annotation.NonNull androidx.cardview.widget.CardView coverCard,
            @androidx.annotation.NonNull android.widget.ImageView cover,
            @androidx.annotation.NonNull MaterialTextView author,
            @androidx.annotation.NonNull com.google.android.material.textview.MaterialTextView hot,
            @androidx.annotation.NonNull com.google.android.material.textview.MaterialTextView name,
            @androidx.annotation.NonNull android.widget.TextView rank) {
        this.rootView = rootView;
        this.coverCard = coverCard;
        this.cover = cover;
        this.author = author;
        this.hot = hot;
        this.name = name;
        this.rank = rank;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableTopNItemBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableTopNItemBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Supplies the parent for LayoutParams while keeping attachment under the caller's flag.
        android.view.View root = inflater.inflate(R.layout.store_item_view_hor_scrollable_top_n_item,
                parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StoreItemViewHorScrollableTopNItemBinding bind(
            @androidx.annotation.NonNull android.view.View rootView) {
        int id;
        String missingId;
        // Lookups run in field order; the first null stores that view's camelCase name and leaves
        // the block, so later views are not searched.
        missingId: {
            id = R.id.cv_cover;
            androidx.cardview.widget.CardView coverCard = rootView.findViewById(id);
            if (coverCard == null) {
                missingId = "cvCover";
                break missingId;
            }

            // This one ID comes from com.vellelor.iReader R, unlike the other five lookups in this
            // method.
            id = com.vellelor.iReader.R.id.iv_cover;
            android.widget.ImageView cover = rootView.findViewById(id);
            if (cover == null) {
                missingId = "ivCover";
                break missingId;
            }

            id = R.id.tv_author;
            // author, hot and name must be MaterialTextView instances, or the assignment throws
            // ClassCastException before the null check runs.
            MaterialTextView author = rootView.findViewById(id);
            if (author == null) {
                missingId = "tvAuthor";
                break missingId;
            }

            id = R.id.tv_hot;
            com.google.android.material.textview.MaterialTextView hot = rootView.findViewById(id);
            if (hot == null) {
                missingId = "tvHot";
                break missingId;
            }

            id = R.id.tv_name;
            com.google.android.material.textview.MaterialTextView name = rootView.findViewById(id);
            if (name == null) {
                missingId = "tvName";
                break missingId;
            }

            id = R.id.tv_rank;
            android.widget.TextView rank = rootView.findViewById(id);
            if (rank == null) {
                missingId = "tvRank";
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new StoreItemViewHorScrollableTopNItemBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    coverCard, cover, author, hot, name, rank);
        }
        // Example: if tv_name were missing, coverCard, cover, author and hot resolve first, then
        // the message reads "Missing required view with ID: tvName".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
