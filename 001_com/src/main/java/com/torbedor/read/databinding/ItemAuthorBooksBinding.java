/*
 * Gives typed access to the item_author_books layout. Its ConstraintLayout root holds a CardView
 * and an ImageView for the cover, plus five TextViews named author, desc, dot, hot and name. The
 * inflate overloads build the tree and pass the root to bind, which also accepts a root inflated
 * elsewhere. bind resolves the seven children in order and returns a binding only when none is
 * missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ItemAuthorBooksBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CardView cardCover;

    @NonNull
    public final ImageView cover;

    @NonNull
    public final TextView author;

    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView dot;

    @NonNull
    public final TextView hot;

    @NonNull
    public final TextView name;

    /**
     * Stores the eight views as given; any null check is left to bind or to a direct caller.
     */
    public ItemAuthorBooksBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardCover, @NonNull ImageView cover, @NonNull TextView author, @NonNull TextView desc, @NonNull TextView dot, @NonNull TextView hot, @NonNull TextView name) {
        this.rootView = rootView;
        this.cardCover = cardCover;
        this.cover = cover;
        this.author = author;
        this.desc = desc;
        this.dot = dot;
        this.hot = hot;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemAuthorBooksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAuthorBooksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attachToRoot false lets the root's layout attributes
        // apply; if attachToParent is true, the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.item_author_books, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAuthorBooksBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the first missing view by name.
        int id;
        String missingId;
        missingId: {
            // The card and the image inside it are separate lookups, cv_cover first, so a layout
            // missing both reports only "cvCover".
            id = R.id.cv_cover;
            missingId = "cvCover";
            CardView cardCover = rootView.findViewById(id);
            if (cardCover == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.iv_cover;
            missingId = "ivCover";
            ImageView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.tv_author;
            missingId = "tvAuthor";
            TextView author = rootView.findViewById(id);
            if (author == null) {
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_desc;
            missingId = "tvDesc";
            TextView desc = rootView.findViewById(id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.tv_dot;
            missingId = "tvDot";
            TextView dot = rootView.findViewById(id);
            if (dot == null) {
                break missingId;
            }

            id = R.id.tv_hot;
            missingId = "tvHot";
            TextView hot = rootView.findViewById(id);
            if (hot == null) {
                break missingId;
            }

            // tv_name is the last lookup: a root with every other child but no tv_name passes six
            // checks, and then throws with "Missing required view with ID: tvName".
            id = R.id.tv_name;
            missingId = "tvName";
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order, and the root must be a
            // ConstraintLayout for the cast.
            return new ItemAuthorBooksBinding((ConstraintLayout) rootView, cardCover, cover, author,
                    desc, dot, hot, name);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
