/*
 * Inflates comment_more_reply_item and binds the more-reply text view inside its
 * BottomLineLinearLayout root. inflate creates the tree and defers to bind; bind alone checks the
 * child and builds the holder.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class CommentMoreReplyItemBinding implements ViewBinding {
    @NonNull
    public final BottomLineLinearLayout rootView;

    @NonNull
    public final TextView moreReplyText;

    public CommentMoreReplyItemBinding(@NonNull BottomLineLinearLayout rootView,
            @NonNull TextView moreReplyText) {
        this.rootView = rootView;
        this.moreReplyText = moreReplyText;
    }

    @Override
    @NonNull
    public BottomLineLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentMoreReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentMoreReplyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the caller gets a detached root that still carries layout
        // params made for parent.
        View root = inflater.inflate(R.layout.comment_more_reply_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentMoreReplyItemBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        missingId: {
            id = R.id.more_reply_text;
            missingId = "moreReplyText";
            // A null result here means the layout has no view with R.id.more_reply_text anywhere
            // under the root.
            TextView moreReplyText = rootView.findViewById(id);
            if (moreReplyText == null) {
                break missingId;
            }

            // The root must be a BottomLineLinearLayout; a layout whose root is a plain
            // LinearLayout fails with a ClassCastException.
            return new CommentMoreReplyItemBinding((BottomLineLinearLayout) rootView,
                    moreReplyText);
        }
        // The break above is the only way here, so the message always ends with "moreReplyText".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
