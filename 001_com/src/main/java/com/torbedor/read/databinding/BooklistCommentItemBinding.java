/*
 * Binds the comment header and body layout R.layout.booklist_comment_item, exposing the avatar,
 * name, time, content, like and reply counters, source booklist name and two header containers as
 * typed fields. Callers get a binding through inflate, which inflates the layout and optionally
 * attaches it, or through bind on a view that is already inflated. bind resolves nine children in
 * a fixed sequence. It either returns a fully populated binding or throws, so a binding never
 * holds a null field.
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

import com.torbedor.iReader.online.ui.booklist.detail.ViewCenterDrawableTV;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

public final class BooklistCommentItemBinding implements ViewBinding {
    @NonNull
    public final CircleImageView commentAvatar;
    @NonNull
    public final TextView commentContent;
    @NonNull
    public final LinearLayout commentDetailHead;
    @NonNull
    public final LinearLayout commentDetailHeadTop;
    @NonNull
    public final ViewCenterDrawableTV commentLikeNum;
    @NonNull
    public final TextView commentName;
    @NonNull
    public final ViewCenterDrawableTV commentNum;
    @NonNull
    public final TextView commentTime;
    @NonNull
    public final TextView fromBooklistName;
    @NonNull
    public final LinearLayout rootView;

    /**
     * Argument order follows the lookup order in bind, not the field declaration order. Several
     * parameters share a type: the root and the two header containers are LinearLayout, the like
     * and reply counters are ViewCenterDrawableTV, and four parameters are TextView. Swapping
     * same-typed arguments compiles silently and would route text to the wrong view.
     */
    public BooklistCommentItemBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView commentAvatar, @NonNull TextView commentContent, @NonNull LinearLayout commentDetailHead, @NonNull LinearLayout commentDetailHeadTop, @NonNull ViewCenterDrawableTV commentLikeNum, @NonNull TextView commentName, @NonNull ViewCenterDrawableTV commentNum, @NonNull TextView commentTime, @NonNull TextView fromBooklistName) {
        this.rootView = rootView;
        this.commentAvatar = commentAvatar;
        this.commentContent = commentContent;
        this.commentDetailHead = commentDetailHead;
        this.commentDetailHeadTop = commentDetailHeadTop;
        this.commentLikeNum = commentLikeNum;
        this.commentName = commentName;
        this.commentNum = commentNum;
        this.commentTime = commentTime;
        this.fromBooklistName = fromBooklistName;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BooklistCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the row's root has no parent layout params until something
        // attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BooklistCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is not attached during inflation, so the returned object is the item's own
        // LinearLayout root, which bind needs for its cast.
        View root = inflater.inflate(R.layout.booklist_comment_item, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BooklistCommentItemBinding bind(@NonNull View rootView) {
        String missingId;
        // Each lookup runs only if every earlier one succeeded, so the exception names the first
        // missing id in this sequence. If comment_like_num_tv and from_booklist_name_tv are both
        // missing, the message reads "Missing required view with ID: commentLikeNumTv".
        CircleImageView circleImageView = (CircleImageView) rootView.findViewById(R.id.comment_avatar_iv);
        if (circleImageView == null) {
            missingId = "commentAvatarIv";
        } else {
            TextView textView = (TextView) rootView.findViewById(R.id.comment_content_tv);
            if (textView == null) {
                missingId = "commentContentTv";
            } else {
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.comment_detail_head_ll);
                if (linearLayout == null) {
                    missingId = "commentDetailHeadLl";
                } else {
                    LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(R.id.comment_detail_head_top_ll);
                    if (linearLayout2 == null) {
                        missingId = "commentDetailHeadTopLl";
                    } else {
                        // Both counters are cast to ViewCenterDrawableTV. A plain TextView under
                        // comment_like_num_tv or comment_num_tv would throw ClassCastException
                        // instead of the missing-view exception.
                        ViewCenterDrawableTV viewCenterDrawableTV = (ViewCenterDrawableTV) rootView.findViewById(R.id.comment_like_num_tv);
                        if (viewCenterDrawableTV == null) {
                            missingId = "commentLikeNumTv";
                        } else {
                            TextView textView2 = (TextView) rootView.findViewById(R.id.comment_name_tv);
                            if (textView2 == null) {
                                missingId = "commentNameTv";
                            } else {
                                ViewCenterDrawableTV viewCenterDrawableTV2 = (ViewCenterDrawableTV) rootView.findViewById(R.id.comment_num_tv);
                                if (viewCenterDrawableTV2 == null) {
                                    missingId = "commentNumTv";
                                } else {
                                    TextView textView3 = (TextView) rootView.findViewById(R.id.comment_time_tv);
                                    if (textView3 == null) {
                                        missingId = "commentTimeTv";
                                    } else {
                                        TextView textView4 = (TextView) rootView.findViewById(R.id.from_booklist_name_tv);
                                        if (textView4 != null) {
                                            // The root cast requires a LinearLayout. Passing any
                                            // other view type to bind throws ClassCastException
                                            // after all nine lookups have succeeded.
                                            return new BooklistCommentItemBinding((LinearLayout) rootView, circleImageView, textView, linearLayout, linearLayout2, viewCenterDrawableTV, textView2, viewCenterDrawableTV2, textView3, textView4);
                                        }
                                        missingId = "fromBooklistNameTv";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
