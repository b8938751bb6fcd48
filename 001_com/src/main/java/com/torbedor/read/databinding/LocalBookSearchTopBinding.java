/*
 * Binds the layout R.layout.local_book_search_top: a RelativeLayout root with an
 * AppCompatTextView, two ImageViews and an inner RelativeLayout. inflate produces the tree and
 * passes its root to bind. bind looks up the four children by ID in field order and either builds
 * the binding from their final references or throws a NullPointerException naming the first view
 * it did not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LocalBookSearchTopBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Typed as AppCompatTextView, so the view with ID local_book_add_num must be that class or a
     * subclass, or its assignment in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatTextView localBookAddNum;

    @NonNull
    public final ImageView localBookDelete;

    @NonNull
    public final ImageView localBookUnselect;

    /**
     * A RelativeLayout found by ID within the root tree and held apart from rootView.
     */
    @NonNull
    public final RelativeLayout searchEditTopContent;

    public LocalBookSearchTopBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView localBookAddNum,
            @NonNull ImageView localBookDelete, @NonNull ImageView localBookUnselect,
            @NonNull RelativeLayout searchEditTopContent) {
        this.rootView = rootView;
        this.localBookAddNum = localBookAddNum;
        this.localBookDelete = localBookDelete;
        this.localBookUnselect = localBookUnselect;
        this.searchEditTopContent = searchEditTopContent;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocalBookSearchTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LocalBookSearchTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached; the root is added to parent afterwards only when attachToParent is
        // true, so parent must then be non-null.
        View root = inflater.inflate(R.layout.local_book_search_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocalBookSearchTopBinding bind(@NonNull View rootView) {
        // Lookups stop at the first null: missingId takes that field's name and control breaks to
        // the throw, while success returns from inside the block. A tree lacking local_book_delete
        // yields "Missing required view with ID: localBookDelete", and the remaining two views are
        // never looked up.
        String missingId;
        missingId: {
            AppCompatTextView localBookAddNum = rootView.findViewById(R.id.local_book_add_num);
            if (localBookAddNum == null) {
                missingId = "localBookAddNum";
                break missingId;
            }

            ImageView localBookDelete = rootView.findViewById(R.id.local_book_delete);
            if (localBookDelete == null) {
                missingId = "localBookDelete";
                break missingId;
            }

            ImageView localBookUnselect = rootView.findViewById(R.id.local_book_unselect);
            if (localBookUnselect == null) {
                missingId = "localBookUnselect";
                break missingId;
            }

            RelativeLayout searchEditTopContent = rootView.findViewById(R.id.search_edit_top_content);
            if (searchEditTopContent == null) {
                missingId = "searchEditTopContent";
                break missingId;
            }

            // Reached only after all four lookups succeed. A root that is not a RelativeLayout
            // fails this cast with ClassCastException.
            return new LocalBookSearchTopBinding((RelativeLayout) rootView, localBookAddNum, localBookDelete,
                    localBookUnselect, searchEditTopContent);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
