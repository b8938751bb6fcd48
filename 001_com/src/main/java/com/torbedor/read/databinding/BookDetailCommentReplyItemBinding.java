/*
 * Binds one reply row: a delete button, an inner layout, a content text and a
 * BottomLineLinearLayout found by ID, alongside the root. The inflate overloads end in bind, which
 * looks up the four children in order and throws on the first absent one. Otherwise the
 * constructor stores all of them as final fields.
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

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class BookDetailCommentReplyItemBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout root;

  @NonNull
  public final ImageView deleteButton;

  /**
   * Same type as root and found by ID under rootView; findViewById also matches rootView itself,
   * so both fields may hold one object.
   */
  @NonNull
  public final BottomLineLinearLayout rootLayout;

  @NonNull
  public final LinearLayout viewLayout;

  @NonNull
  public final TextView contentText;

  /**
   * The two BottomLineLinearLayout parameters sit side by side, so swapping them still compiles
   * and mixes up root and rootLayout.
   */
  public BookDetailCommentReplyItemBinding(@NonNull BottomLineLinearLayout root,
      @NonNull ImageView deleteButton, @NonNull BottomLineLinearLayout rootLayout,
      @NonNull LinearLayout viewLayout, @NonNull TextView contentText) {
    this.root = root;
    this.deleteButton = deleteButton;
    this.rootLayout = rootLayout;
    this.viewLayout = viewLayout;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BookDetailCommentReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCommentReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; a supplied parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.book_detail_comment_reply_item, parent, false);
    if (attachToParent) {
      // Calls addView on parent without a null check, so attachToParent true requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCommentReplyItemBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its view so that a missing one can be reported.
    String missingId;
    // A null lookup breaks to the throw, naming only the first missing view; for example,
    // "replyCommentViewLayout" if that layout is absent.
    missingId: {
      missingId = "commentReplyDelete";
      ImageView deleteButton = rootView.findViewById(R.id.comment_reply_delete);
      if (deleteButton == null) {
        break missingId;
      }

      missingId = "replyCommentRootLayout";
      BottomLineLinearLayout rootLayout = rootView.findViewById(R.id.reply_comment_root_layout);
      if (rootLayout == null) {
        break missingId;
      }

      missingId = "replyCommentViewLayout";
      LinearLayout viewLayout = rootView.findViewById(R.id.reply_comment_view_layout);
      if (viewLayout == null) {
        break missingId;
      }

      missingId = "replyContentText";
      TextView contentText = rootView.findViewById(R.id.reply_content_text);
      if (contentText == null) {
        break missingId;
      }

      // rootView must be a BottomLineLinearLayout, or this cast throws ClassCastException.
      return new BookDetailCommentReplyItemBinding((BottomLineLinearLayout) rootView, deleteButton,
          rootLayout, viewLayout, contentText);
    }
    // Reached only via break, with missingId naming the failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
