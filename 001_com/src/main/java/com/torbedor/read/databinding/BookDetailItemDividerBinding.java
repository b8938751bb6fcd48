/*
 * Binds the book_detail_item_divider layout, whose root view has no children to look up, so the
 * binding holds only that root. inflate creates the view and passes it to bind, which just wraps
 * it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailItemDividerBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    /**
     * Stores the root as a plain View, so any view type is accepted and no cast takes place.
     */
    public BookDetailItemDividerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BookDetailItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailItemDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params; the view is attached
        // below only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.book_detail_item_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailItemDividerBinding bind(@NonNull View rootView) {
        // There are no children to look up, so the only failure this method checks for is a null
        // root, which throws NullPointerException with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any non-null view is wrapped as-is, whatever its type.
        return new BookDetailItemDividerBinding(rootView);
    }
}
