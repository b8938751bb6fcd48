/*
 * Inflates comment_topic_reply_item_layout and binds four child views under a
 * BottomLineLinearLayout root. These four use the same ids as the matching views in
 * CommentTopicItemLayoutBinding, though here the rating, topic and agree views are absent. inflate
 * creates the tree and calls bind, and bind checks the children in order before building the
 * holder.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class CommentTopicReplyItemLayoutBinding implements ViewBinding {
    @NonNull
    public final BottomLineLinearLayout rootView;

    @NonNull
    public final VipAvatarCircleImageView commentIcon;

    @NonNull
    public final TextView commentStatus;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final TextView commentUserName;

    /**
     * Stores the root and the four children as given with no checks; only bind ensures they are
     * non-null.
     */
    public CommentTopicReplyItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
            @NonNull VipAvatarCircleImageView commentIcon, @NonNull TextView commentStatus,
            @NonNull TextView commentText, @NonNull TextView commentUserName) {
        this.rootView = rootView;
        this.commentIcon = commentIcon;
        this.commentStatus = commentStatus;
        this.commentText = commentText;
        this.commentUserName = commentUserName;
    }

    @Override
    @NonNull
    public BottomLineLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentTopicReplyItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentTopicReplyItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third inflater argument is always false; any attaching is done afterwards by
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.comment_topic_reply_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentTopicReplyItemLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        // Each failed lookup breaks to the throw below with missingId naming that view, so later
        // lookups are skipped.
        missingId: {
            id = R.id.comment_icon;
            missingId = "commentIcon";
            VipAvatarCircleImageView commentIcon = rootView.findViewById(id);
            if (commentIcon == null) {
                break missingId;
            }

            id = R.id.comment_status;
            missingId = "commentStatus";
            TextView commentStatus = rootView.findViewById(id);
            if (commentStatus == null) {
                break missingId;
            }

            id = R.id.comment_text;
            missingId = "commentText";
            // A view with R.id.comment_text that is not a TextView makes this assignment throw a
            // ClassCastException rather than the missing-view error.
            TextView commentText = rootView.findViewById(id);
            if (commentText == null) {
                break missingId;
            }

            id = R.id.comment_user_name;
            missingId = "commentUserName";
            TextView commentUserName = rootView.findViewById(id);
            if (commentUserName == null) {
                break missingId;
            }

            // The cast requires a BottomLineLinearLayout root; a mismatch fails here with a
            // ClassCastException.
            return new CommentTopicReplyItemLayoutBinding((BottomLineLinearLayout) rootView,
                    commentIcon, commentStatus, commentText, commentUserName);
        }
        // Example: icon and status are found but comment_text is absent, so the message reads
        // "Missing required view with ID: commentText" and commentUserName is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
