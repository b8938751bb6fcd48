/*
 * Binds a small list row with a collapse text, a more-replies text and a loading layout holding a
 * MaterialProgressBar. The inflate overloads end in bind; bind finds the four children in order,
 * throws naming the first absent one, and otherwise builds the binding through the constructor.
 * All fields are final and non-null once built.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class BookDetailCommentMoreReplyItemBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout root;

  @NonNull
  public final TextView collapseText;

  @NonNull
  public final MaterialProgressBar loadingBar;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final TextView moreReplyText;

  /**
   * Stores the given views as they are; no lookup or null check happens here.
   */
  public BookDetailCommentMoreReplyItemBinding(@NonNull BottomLineLinearLayout root,
      @NonNull TextView collapseText, @NonNull MaterialProgressBar loadingBar,
      @NonNull FrameLayout loadingLayout, @NonNull TextView moreReplyText) {
    this.root = root;
    this.collapseText = collapseText;
    this.loadingBar = loadingBar;
    this.loadingLayout = loadingLayout;
    this.moreReplyText = moreReplyText;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BookDetailCommentMoreReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCommentMoreReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; a given parent only contributes layout params, and
    // attaching is the separate step below.
    View root = inflater.inflate(R.layout.book_detail_comment_more_reply_item, parent, false);
    if (attachToParent) {
      // parent must not be null here, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCommentMoreReplyItemBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its view so that a missing one can be reported.
    String missingId;
    // Four lookups in order; a null from any one breaks out to the throw. For example, a missing
    // comment_loading_layout yields the message ending in "commentLoadingLayout", and
    // more_reply_text is never looked up.
    missingId: {
      missingId = "collapseText";
      TextView collapseText = rootView.findViewById(R.id.collapse_text);
      if (collapseText == null) {
        break missingId;
      }

      missingId = "commentLoadingBar";
      MaterialProgressBar loadingBar = rootView.findViewById(R.id.comment_loading_bar);
      if (loadingBar == null) {
        break missingId;
      }

      missingId = "commentLoadingLayout";
      FrameLayout loadingLayout = rootView.findViewById(R.id.comment_loading_layout);
      if (loadingLayout == null) {
        break missingId;
      }

      missingId = "moreReplyText";
      TextView moreReplyText = rootView.findViewById(R.id.more_reply_text);
      if (moreReplyText == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a BottomLineLinearLayout.
      return new BookDetailCommentMoreReplyItemBinding((BottomLineLinearLayout) rootView,
          collapseText, loadingBar, loadingLayout, moreReplyText);
    }
    // Reached only via break, with missingId naming the failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
