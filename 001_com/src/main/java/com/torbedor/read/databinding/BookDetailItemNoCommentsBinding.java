/*
 * Binds the book_detail_item_no_comments layout, whose root is itself a TextView. inflate creates
 * the view and calls bind, which checks that the root carries the tv_comment id and exposes it as
 * comment.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailItemNoCommentsBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    @NonNull
    public final TextView comment;

    /**
     * rootView and tvComment are stored separately. When built through bind, they are the same
     * object.
     */
    public BookDetailItemNoCommentsBinding(@NonNull TextView rootView, @NonNull TextView tvComment) {
        this.rootView = rootView;
        this.comment = tvComment;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BookDetailItemNoCommentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailItemNoCommentsBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only affects layout params; the view is added to it below only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.book_detail_item_no_comments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailItemNoCommentsBinding bind(@NonNull View rootView) {
        // A TextView has no children, so findViewById can only match the root itself. The lookup
        // succeeds only when the root's own id is tv_comment, and that id is read from
        // com.vellelor.iReader.R.
        int id = com.vellelor.iReader.R.id.tv_comment;
        TextView tvComment = rootView.findViewById(id);
        if (tvComment == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("tvComment"));
        }
        // The root must be a TextView for this cast. After a successful lookup, both fields refer
        // to the same view.
        return new BookDetailItemNoCommentsBinding((TextView) rootView, tvComment);
    }
}
