/*
 * Gathers the views of one comment row into typed final fields: avatar, user name, rating,
 * content, status, reply area, delete text, an AgreeView and the zan text. A caller inflates
 * through one of the inflate overloads, which ends in bind, or calls bind on a root it already
 * has. bind checks eleven IDs in a fixed order and throws on the first one that is absent, naming
 * it. Only when all of them are present does the constructor run, so a built binding never holds a
 * null view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class BookDetailCommentItemBinding implements ViewBinding {
  /**
   * The row's outermost view, which getRoot returns typed as BottomLineLinearLayout rather than
   * plain View.
   */
  @NonNull
  public final BottomLineLinearLayout root;

  @NonNull
  public final AgreeView agreeView;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final VipAvatarCircleImageView avatar;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final LinearLayout replyLayout;

  @NonNull
  public final TextView replyText;

  /**
   * Found by its own ID under rootView. findViewById also tests rootView itself, so this can be
   * the same object as root if the root carries that ID.
   */
  @NonNull
  public final BottomLineLinearLayout commentRootLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final TextView zanText;

  /**
   * Arguments are positional, and several neighbours share the type TextView; swapping two of them
   * still compiles and silently mislabels the fields.
   */
  public BookDetailCommentItemBinding(@NonNull BottomLineLinearLayout root,
      @NonNull AgreeView agreeView, @NonNull TextView deleteText,
      @NonNull VipAvatarCircleImageView avatar, @NonNull RatingBar ratingBar,
      @NonNull LinearLayout replyLayout, @NonNull TextView replyText,
      @NonNull BottomLineLinearLayout commentRootLayout, @NonNull TextView statusText,
      @NonNull TextView contentText, @NonNull TextView userNameText, @NonNull TextView zanText) {
    this.root = root;
    this.agreeView = agreeView;
    this.deleteText = deleteText;
    this.avatar = avatar;
    this.ratingBar = ratingBar;
    this.replyLayout = replyLayout;
    this.replyText = replyText;
    this.commentRootLayout = commentRootLayout;
    this.statusText = statusText;
    this.contentText = contentText;
    this.userNameText = userNameText;
    this.zanText = zanText;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BookDetailCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false in every case; the parent, when given, only shapes the
    // root's layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.book_detail_comment_item, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, since addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCommentItemBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its view so that a missing one can be reported.
    String missingId;
    // Lookups run in declaration order, and any null breaks out to the throw. For example, if
    // comment_icon is absent, the message names "commentIcon"; the first two views were found, and
    // nothing after it is looked up.
    missingId: {
      missingId = "commentAgreeview";
      AgreeView agreeView = rootView.findViewById(R.id.comment_agreeview);
      if (agreeView == null) {
        break missingId;
      }

      missingId = "commentDelete";
      TextView deleteText = rootView.findViewById(R.id.comment_delete);
      if (deleteText == null) {
        break missingId;
      }

      missingId = "commentIcon";
      // findViewById's result is cast to the declared type at assignment, so a view of another
      // class under this ID throws ClassCastException rather than reaching the null check.
      VipAvatarCircleImageView avatar = rootView.findViewById(R.id.comment_icon);
      if (avatar == null) {
        break missingId;
      }

      missingId = "commentRatingbar";
      RatingBar ratingBar = rootView.findViewById(R.id.comment_ratingbar);
      if (ratingBar == null) {
        break missingId;
      }

      missingId = "commentReply";
      LinearLayout replyLayout = rootView.findViewById(R.id.comment_reply);
      if (replyLayout == null) {
        break missingId;
      }

      missingId = "commentReplyText";
      TextView replyText = rootView.findViewById(R.id.comment_reply_text);
      if (replyText == null) {
        break missingId;
      }

      missingId = "commentRootLayout";
      BottomLineLinearLayout commentRootLayout = rootView.findViewById(R.id.comment_root_layout);
      if (commentRootLayout == null) {
        break missingId;
      }

      missingId = "commentStatus";
      TextView statusText = rootView.findViewById(R.id.comment_status);
      if (statusText == null) {
        break missingId;
      }

      missingId = "commentText";
      TextView contentText = rootView.findViewById(R.id.comment_text);
      if (contentText == null) {
        break missingId;
      }

      missingId = "commentUserName";
      TextView userNameText = rootView.findViewById(R.id.comment_user_name);
      if (userNameText == null) {
        break missingId;
      }

      missingId = "commentZan";
      TextView zanText = rootView.findViewById(R.id.comment_zan);
      if (zanText == null) {
        break missingId;
      }

      // Succeeds only if rootView is a BottomLineLinearLayout; otherwise the cast throws after all
      // eleven lookups have passed.
      return new BookDetailCommentItemBinding((BottomLineLinearLayout) rootView, agreeView,
          deleteText, avatar, ratingBar, replyLayout, replyText, commentRootLayout, statusText,
          contentText, userNameText, zanText);
    }
    // Reached only by a break, so missingId always names the lookup that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
