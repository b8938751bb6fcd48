/*
 * Binds a comment row inflated from R.layout.booklist_comment_detail_item, exposing its
 * child-comment container, content text, icon and time text. inflate builds the view without
 * attaching it and optionally adds it to a parent. It then defers to bind, which resolves the four
 * children by id or throws NullPointerException naming the first id it could not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistCommentDetailItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout childCommentContainer;
    @NonNull
    public final TextView commentContent;
    @NonNull
    public final ImageView commentIcon;
    @NonNull
    public final TextView commentTime;
    @NonNull
    public final LinearLayout rootView;

    /**
     * The root and childCommentContainer are both LinearLayout, and commentContent and commentTime
     * are both TextView. Swapping either pair in a direct call compiles but binds the wrong views.
     */
    public BooklistCommentDetailItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout childCommentContainer, @NonNull TextView commentContent, @NonNull ImageView commentIcon, @NonNull TextView commentTime) {
        this.rootView = rootView;
        this.childCommentContainer = childCommentContainer;
        this.commentContent = commentContent;
        this.commentIcon = commentIcon;
        this.commentTime = commentTime;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BooklistCommentDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistCommentDetailItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view, so bind gets the item root itself. A non-null
        // parent only contributes layout params.
        View root = inflater.inflate(R.layout.booklist_comment_detail_item, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistCommentDetailItemBinding bind(@NonNull View rootView) {
        String missingId;
        // Checks go in the order container, content, icon, time. For example, if comment_iv and
        // comment_time_tv are both absent, only "commentIv" is reported, because the later lookup
        // never runs.
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.child_coment_container_ll);
        if (linearLayout == null) {
            missingId = "childComentContainerLl";
        } else {
            TextView textView = (TextView) rootView.findViewById(R.id.comment_content_tv);
            if (textView == null) {
                missingId = "commentContentTv";
            } else {
                ImageView imageView = (ImageView) rootView.findViewById(R.id.comment_iv);
                if (imageView == null) {
                    missingId = "commentIv";
                } else {
                    TextView textView2 = (TextView) rootView.findViewById(R.id.comment_time_tv);
                    if (textView2 != null) {
                        // The root must be a LinearLayout, or the cast throws ClassCastException.
                        // A child whose id matches but whose type differs also fails at its own
                        // cast above.
                        return new BooklistCommentDetailItemBinding((LinearLayout) rootView, linearLayout, textView, imageView, textView2);
                    }
                    missingId = "commentTimeTv";
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
