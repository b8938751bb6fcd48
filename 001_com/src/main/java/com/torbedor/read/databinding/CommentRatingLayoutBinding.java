/*
 * Inflates comment_rating_layout, whose root is itself a RatingBar, and binds it. inflate passes
 * the new root to bind, which checks for the rating bar by id and stores both references.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CommentRatingLayoutBinding implements ViewBinding {
    @NonNull
    public final RatingBar rootView;

    @NonNull
    public final RatingBar commentRatingbar;

    public CommentRatingLayoutBinding(@NonNull RatingBar rootView,
            @NonNull RatingBar commentRatingbar) {
        this.rootView = rootView;
        this.commentRatingbar = commentRatingbar;
    }

    @Override
    @NonNull
    public RatingBar getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentRatingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentRatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root parent's layout params without adding it;
        // attaching happens only in the branch below.
        View root = inflater.inflate(R.layout.comment_rating_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentRatingLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        missingId: {
            id = R.id.comment_ratingbar;
            missingId = "commentRatingbar";
            // A RatingBar has no children, so findViewById can succeed only when the root itself
            // carries R.id.comment_ratingbar; on success this field and rootView refer to the same
            // view.
            RatingBar commentRatingbar = rootView.findViewById(id);
            if (commentRatingbar == null) {
                break missingId;
            }

            // The cast needs the root to be a RatingBar; another root type throws a
            // ClassCastException before the id is ever checked.
            return new CommentRatingLayoutBinding((RatingBar) rootView, commentRatingbar);
        }
        // Reached only through the break above, so the message always names "commentRatingbar".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
