/*
 * Binds the book_detail_item_comment_item layout so a comment row's views can be reached as final
 * fields. These are an AgreeView, a VipAvatarCircleImageView, an inner ConstraintLayout, and four
 * TextViews for content, date, username and like count. inflate creates the view tree and calls
 * bind. bind resolves the seven children in order and either returns a complete binding or throws
 * naming the first one it did not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.read.R;

public final class BookDetailItemCommentItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AgreeView agree;

    @NonNull
    public final VipAvatarCircleImageView avatar;

    @NonNull
    public final ConstraintLayout commentRoot;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView username;

    @NonNull
    public final TextView zanNum;

    /**
     * Parameter names keep their id-based prefixes (avAgree, civAvatar, tvContent and so on),
     * while the fields drop them: agree, avatar, content, date, username, zanNum and commentRoot.
     */
    public BookDetailItemCommentItemBinding(@NonNull ConstraintLayout rootView, @NonNull AgreeView avAgree,
                                            @NonNull VipAvatarCircleImageView civAvatar,
                                            @NonNull ConstraintLayout commentRootLayout,
                                            @NonNull TextView tvContent, @NonNull TextView tvDate,
                                            @NonNull TextView tvUsername, @NonNull TextView tvZanNum) {
        this.rootView = rootView;
        this.agree = avAgree;
        this.avatar = civAvatar;
        this.commentRoot = commentRootLayout;
        this.content = tvContent;
        this.date = tvDate;
        this.username = tvUsername;
        this.zanNum = tvZanNum;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BookDetailItemCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailItemCommentItemBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation; attaching is done separately
        // below and needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.book_detail_item_comment_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailItemCommentItemBinding bind(@NonNull View rootView) {
        // Each failed lookup records the name of the missing view and leaves the block.
        int id;
        String missingId;
        missingId: {
            // Lookups are ordered. The first null result records its name and breaks out, so later
            // views are never searched.
            id = R.id.av_agree;
            AgreeView avAgree = rootView.findViewById(id);
            if (avAgree == null) {
                missingId = "avAgree";
                break missingId;
            }

            id = R.id.civ_avatar;
            VipAvatarCircleImageView civAvatar = rootView.findViewById(id);
            if (civAvatar == null) {
                missingId = "civAvatar";
                break missingId;
            }

            // findViewById also checks rootView itself. If the root carries comment_root_layout,
            // commentRoot is the same object as rootView; otherwise it is a descendant.
            id = R.id.comment_root_layout;
            ConstraintLayout commentRootLayout = rootView.findViewById(id);
            if (commentRootLayout == null) {
                missingId = "commentRootLayout";
                break missingId;
            }

            // The content and date ids come from com.vellelor.iReader.R, unlike the other ids
            // here, which come from the module's R.
            id = com.vellelor.iReader.R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                missingId = "tvContent";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_date;
            TextView tvDate = rootView.findViewById(id);
            if (tvDate == null) {
                missingId = "tvDate";
                break missingId;
            }

            id = R.id.tv_username;
            TextView tvUsername = rootView.findViewById(id);
            if (tvUsername == null) {
                missingId = "tvUsername";
                break missingId;
            }

            id = R.id.tv_zan_num;
            TextView tvZanNum = rootView.findViewById(id);
            if (tvZanNum == null) {
                missingId = "tvZanNum";
                break missingId;
            }

            // Every child is non-null by now, which matches the @NonNull fields. The root is cast
            // to ConstraintLayout and throws ClassCastException if it is another type.
            return new BookDetailItemCommentItemBinding((ConstraintLayout) rootView, avAgree, civAvatar,
                    commentRootLayout, tvContent, tvDate, tvUsername, tvZanNum);
        }
        // Only a break reaches this line, so the message holds exactly one name: the first view
        // whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
