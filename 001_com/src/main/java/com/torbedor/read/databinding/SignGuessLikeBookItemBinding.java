/*
 * Holds typed references to the views of the sign_guess_like_book_item layout: a
 * LimitGridViewFixFrameLayout root with a RelativeLayout, a ShapeableImageView and a TextView
 * inside it. Both inflate overloads create the layout and pass it to bind, and bind can also be
 * called on a view that was inflated elsewhere. bind looks up all three children before calling
 * the constructor, so an instance is built only once every child has been found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.LimitGridViewFixFrameLayout;
import com.torbedor.read.R;

public final class SignGuessLikeBookItemBinding implements ViewBinding {
  @NonNull
  public final LimitGridViewFixFrameLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ShapeableImageView ivSignBook;

  @NonNull
  public final TextView tvSignBook;

  public SignGuessLikeBookItemBinding(@NonNull LimitGridViewFixFrameLayout rootView,
      @NonNull RelativeLayout content, @NonNull ShapeableImageView ivSignBook,
      @NonNull TextView tvSignBook) {
    this.rootView = rootView;
    this.content = content;
    this.ivSignBook = ivSignBook;
    this.tvSignBook = tvSignBook;
  }

  @Override
  @NonNull
  public LimitGridViewFixFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignGuessLikeBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignGuessLikeBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so the inflater can take layout params from
    // it without adding the view. The view is added below only when asked, and then parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.sign_guess_like_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignGuessLikeBookItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    String missingId;
    missingId: {
      id = R.id.content;
      missingId = "content";
      RelativeLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_sign_book;
      missingId = "ivSignBook";
      ShapeableImageView ivSignBook = rootView.findViewById(id);
      if (ivSignBook == null) {
        break missingId;
      }

      id = R.id.tv_sign_book;
      missingId = "tvSignBook";
      TextView tvSignBook = rootView.findViewById(id);
      if (tvSignBook == null) {
        break missingId;
      }

      return new SignGuessLikeBookItemBinding((LimitGridViewFixFrameLayout) rootView, content,
          ivSignBook, tvSignBook);
    }
    // Only the first absent view is named: if content is missing, the message ends in "content"
    // and the image and text ids are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
