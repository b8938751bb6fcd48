/*
 * Binds the layout R.layout.local_book_search_bottom: a LinearLayout root with two TextViews and
 * an inner LinearLayout. inflate builds the tree and passes its root to bind. bind looks the three
 * children up by ID in field order and returns a binding of final references, or throws naming the
 * first one it could not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LocalBookSearchBottomBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView localBookAdd;

    @NonNull
    public final TextView localBookCheckAll;

    /**
     * An inner LinearLayout found by ID within the root tree, stored separately from rootView.
     */
    @NonNull
    public final LinearLayout searchEditBottomContent;

    public LocalBookSearchBottomBinding(@NonNull LinearLayout rootView, @NonNull TextView localBookAdd,
            @NonNull TextView localBookCheckAll, @NonNull LinearLayout searchEditBottomContent) {
        this.rootView = rootView;
        this.localBookAdd = localBookAdd;
        this.localBookCheckAll = localBookCheckAll;
        this.searchEditBottomContent = searchEditBottomContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocalBookSearchBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LocalBookSearchBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches; the root is added to parent afterwards only when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.local_book_search_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocalBookSearchBottomBinding bind(@NonNull View rootView) {
        // A failed lookup stores the field's name and breaks to the throw below the block, while
        // success returns from within it. For example, if local_book_add is found but
        // local_book_check_all is not, the message is "Missing required view with ID:
        // localBookCheckAll" and search_edit_bottom_content is not searched for.
        String missingId;
        missingId: {
            TextView localBookAdd = rootView.findViewById(R.id.local_book_add);
            if (localBookAdd == null) {
                missingId = "localBookAdd";
                break missingId;
            }

            TextView localBookCheckAll = rootView.findViewById(R.id.local_book_check_all);
            if (localBookCheckAll == null) {
                missingId = "localBookCheckAll";
                break missingId;
            }

            LinearLayout searchEditBottomContent = rootView.findViewById(R.id.search_edit_bottom_content);
            if (searchEditBottomContent == null) {
                missingId = "searchEditBottomContent";
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout, even when all
            // three children were found.
            return new LocalBookSearchBottomBinding((LinearLayout) rootView, localBookAdd, localBookCheckAll,
                    searchEditBottomContent);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
