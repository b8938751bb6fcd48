/*
 * Inflates comment_detail_header_item and binds its single title text view, with inflate feeding
 * the new root to bind; bind can also wrap a view inflated elsewhere.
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

public final class CommentDetailHeaderItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView commentHeaderTitle;

    /**
     * Stores the views as given with no checks; bind is the path that guarantees both are
     * non-null.
     */
    public CommentDetailHeaderItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView commentHeaderTitle) {
        this.rootView = rootView;
        this.commentHeaderTitle = commentHeaderTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentDetailHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentDetailHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached, with parent used only for its layout params, and
        // attached only when attachToParent is true.
        View root = inflater.inflate(R.layout.comment_detail_header_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentDetailHeaderItemBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        missingId: {
            id = R.id.comment_header_title;
            missingId = "commentHeaderTitle";
            // findViewById searches the root and its descendants, so the title may sit at any
            // depth in the layout.
            TextView commentHeaderTitle = rootView.findViewById(id);
            if (commentHeaderTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws a ClassCastException.
            return new CommentDetailHeaderItemBinding((LinearLayout) rootView, commentHeaderTitle);
        }
        // Reached only through the break above, so the message always names "commentHeaderTitle".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
