/*
 * Inflates comment_topic_item_layout and binds its eleven child views under a
 * BottomLineLinearLayout root. inflate creates the tree, optionally attaches it, and calls bind.
 * bind looks up the children one by one in a fixed order and builds the holder only after every
 * lookup has succeeded. The lookup for any view also fails if a view with its id exists but is of
 * a different type, because the generic findViewById casts to the declared variable type.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class CommentTopicItemLayoutBinding implements ViewBinding {
    @NonNull
    public final BottomLineLinearLayout rootView;

    @NonNull
    public final AgreeView commentAgreeview;

    @NonNull
    public final VipAvatarCircleImageView commentIcon;

    /**
     * Uses the same R.id.comment_ratingbar id that CommentRatingLayoutBinding looks up.
     */
    @NonNull
    public final RatingBar commentRatingbar;

    @NonNull
    public final TextView commentStatus;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final TextView commentTopicAuthor;

    @NonNull
    public final ImageView commentTopicCover;

    @NonNull
    public final FrameLayout commentTopicLinkLayout;

    @NonNull
    public final TextView commentTopicName;

    @NonNull
    public final TextView commentUserName;

    @NonNull
    public final TextView commentZan;

    /**
     * Assigns the eleven child views and the root as given and checks none of them; bind is the
     * path that guarantees each is non-null.
     */
    public CommentTopicItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
            @NonNull AgreeView commentAgreeview, @NonNull VipAvatarCircleImageView commentIcon,
            @NonNull RatingBar commentRatingbar, @NonNull TextView commentStatus,
            @NonNull TextView commentText, @NonNull TextView commentTopicAuthor,
            @NonNull ImageView commentTopicCover,
            @NonNull FrameLayout commentTopicLinkLayout,
            @NonNull TextView commentTopicName, @NonNull TextView commentUserName,
            @NonNull TextView commentZan) {
        this.rootView = rootView;
        this.commentAgreeview = commentAgreeview;
        this.commentIcon = commentIcon;
        this.commentRatingbar = commentRatingbar;
        this.commentStatus = commentStatus;
        this.commentText = commentText;
        this.commentTopicAuthor = commentTopicAuthor;
        this.commentTopicCover = commentTopicCover;
        this.commentTopicLinkLayout = commentTopicLinkLayout;
        this.commentTopicName = commentTopicName;
        this.commentUserName = commentUserName;
        this.commentZan = commentZan;
    }

    @Override
    @NonNull
    public BottomLineLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentTopicItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommentTopicItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is created unattached; attachToParent true with a null parent makes addView
        // throw a NullPointerException.
        View root = inflater.inflate(R.layout.comment_topic_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommentTopicItemLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records the binding name of the view reported if it is missing.
        int id;
        String missingId;
        // Lookups stop at the first missing view. Example: if comment_topic_cover is absent, the
        // six lookups before it have succeeded, missingId is "commentTopicCover", and the four
        // later ids are never searched.
        missingId: {
            // findViewById searches the whole subtree under rootView, so each child may be nested
            // at any depth.
            id = R.id.comment_agreeview;
            missingId = "commentAgreeview";
            AgreeView commentAgreeview = rootView.findViewById(id);
            if (commentAgreeview == null) {
                break missingId;
            }

            id = R.id.comment_icon;
            missingId = "commentIcon";
            VipAvatarCircleImageView commentIcon = rootView.findViewById(id);
            if (commentIcon == null) {
                break missingId;
            }

            id = R.id.comment_ratingbar;
            missingId = "commentRatingbar";
            RatingBar commentRatingbar = rootView.findViewById(id);
            if (commentRatingbar == null) {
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
            TextView commentText = rootView.findViewById(id);
            if (commentText == null) {
                break missingId;
            }

            id = R.id.comment_topic_author;
            missingId = "commentTopicAuthor";
            TextView commentTopicAuthor = rootView.findViewById(id);
            if (commentTopicAuthor == null) {
                break missingId;
            }

            id = R.id.comment_topic_cover;
            missingId = "commentTopicCover";
            ImageView commentTopicCover = rootView.findViewById(id);
            if (commentTopicCover == null) {
                break missingId;
            }

            id = R.id.comment_topic_link_layout;
            missingId = "commentTopicLinkLayout";
            FrameLayout commentTopicLinkLayout = rootView.findViewById(id);
            if (commentTopicLinkLayout == null) {
                break missingId;
            }

            id = R.id.comment_topic_name;
            missingId = "commentTopicName";
            TextView commentTopicName = rootView.findViewById(id);
            if (commentTopicName == null) {
                break missingId;
            }

            id = R.id.comment_user_name;
            missingId = "commentUserName";
            TextView commentUserName = rootView.findViewById(id);
            if (commentUserName == null) {
                break missingId;
            }

            // The last lookup; once commentZan is found, all eleven children are known to be
            // non-null and the constructor below can run.
            id = R.id.comment_zan;
            missingId = "commentZan";
            TextView commentZan = rootView.findViewById(id);
            if (commentZan == null) {
                break missingId;
            }

            // The root must be a BottomLineLinearLayout or this cast throws a ClassCastException,
            // even after all child lookups have succeeded.
            return new CommentTopicItemLayoutBinding((BottomLineLinearLayout) rootView,
                    commentAgreeview, commentIcon, commentRatingbar, commentStatus, commentText,
                    commentTopicAuthor, commentTopicCover, commentTopicLinkLayout, commentTopicName,
                    commentUserName, commentZan);
        }
        // The thrown message carries the binding field name held in missingId, not the resource id
        // name, so "commentTopicLinkLayout" points to R.id.comment_topic_link_layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
