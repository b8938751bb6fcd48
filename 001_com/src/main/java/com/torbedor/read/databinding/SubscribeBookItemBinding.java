/*
 * Wraps the subscribe_book_item layout, binding its cover image and name text under a
 * ConstraintLayout root. The two inflate overloads differ only in whether a parent supplies layout
 * params and receives the view. Both finish in bind, which resolves book_cover before book_name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class SubscribeBookItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView bookCover;

  @NonNull
  public final AppCompatTextView bookName;

  /**
   * The constructor does no checking of its own; bind is the path that verifies each view is
   * present before calling it.
   */
  public SubscribeBookItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView bookCover, @NonNull AppCompatTextView bookName) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.bookName = bookName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attachToParent only controls the explicit addView below.
    View root = inflater.inflate(R.layout.subscribe_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeBookItemBinding bind(@NonNull View rootView) {
    // Breaks out to the throw below with the name of the first missing view.
    int id;
    String idName;
    missingId: {
      id = R.id.book_cover;
      idName = "bookCover";
      ShapeableImageView bookCover = rootView.findViewById(id);
      // When both views are absent, the break happens here, so the exception names bookCover and
      // never bookName.
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_name;
      idName = "bookName";
      AppCompatTextView bookName = rootView.findViewById(id);
      if (bookName == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires the inflated root to be that type.
      return new SubscribeBookItemBinding((ConstraintLayout) rootView, bookCover, bookName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
