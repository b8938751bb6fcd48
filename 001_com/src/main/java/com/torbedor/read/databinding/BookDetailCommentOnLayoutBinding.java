/*
 * Binds the comment input layout: a rating bar, an edit text, an add button, a reply title, and
 * top and bottom containers. The inflate overloads inflate the layout and pass the root to bind,
 * which resolves the six children by ID in order. The first absent child aborts with an exception
 * naming it; otherwise the constructor receives every view and the binding holds them as final
 * fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailCommentOnLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout bottomContainer;

  /**
   * Typed as plain View, so any view class under this ID is accepted and callers get only View
   * methods without a cast.
   */
  @NonNull
  public final View topContainer;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView replyTitleText;

  /**
   * Positional arguments with no checks; bind is what guarantees each is non-null and matches its
   * ID.
   */
  public BookDetailCommentOnLayoutBinding(@NonNull FrameLayout root, @NonNull ImageView addButton,
      @NonNull EditText editText, @NonNull LinearLayout bottomContainer,
      @NonNull View topContainer, @NonNull RatingBar ratingBar,
      @NonNull TextView replyTitleText) {
    this.root = root;
    this.addButton = addButton;
    this.editText = editText;
    this.bottomContainer = bottomContainer;
    this.topContainer = topContainer;
    this.ratingBar = ratingBar;
    this.replyTitleText = replyTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BookDetailCommentOnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCommentOnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given; the parent only provides layout params,
    // and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.book_detail_comment_on_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCommentOnLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its view so that a missing one can be reported.
    String missingId;
    // Each lookup that returns null breaks to the throw, so later lookups do not run. For example,
    // if comment_ratting is absent, the message ends in "commentRatting" after the first four
    // views were found.
    missingId: {
      missingId = "commentAdd";
      ImageView addButton = rootView.findViewById(R.id.comment_add);
      if (addButton == null) {
        break missingId;
      }

      missingId = "commentEdittext";
      EditText editText = rootView.findViewById(R.id.comment_edittext);
      if (editText == null) {
        break missingId;
      }

      missingId = "commentOnBottomContainer";
      LinearLayout bottomContainer = rootView.findViewById(R.id.comment_on_bottom_container);
      if (bottomContainer == null) {
        break missingId;
      }

      missingId = "commentOnTopContainer";
      View topContainer = rootView.findViewById(R.id.comment_on_top_container);
      if (topContainer == null) {
        break missingId;
      }

      missingId = "commentRatting";
      RatingBar ratingBar = rootView.findViewById(R.id.comment_ratting);
      if (ratingBar == null) {
        break missingId;
      }

      missingId = "commentReplyTitle";
      TextView replyTitleText = rootView.findViewById(R.id.comment_reply_title);
      if (replyTitleText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless rootView is a FrameLayout.
      return new BookDetailCommentOnLayoutBinding((FrameLayout) rootView, addButton, editText,
          bottomContainer, topContainer, ratingBar, replyTitleText);
    }
    // Reached only through break, so missingId holds the name of the failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
