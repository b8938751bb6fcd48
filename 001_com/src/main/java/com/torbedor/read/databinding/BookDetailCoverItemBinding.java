/*
 * Binds a cover row holding one image inside a ConstraintLayout root; the inflate overloads end in
 * bind, which checks that single view and builds the binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailCoverItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView coverImage;

  /**
   * Stores both views unchecked; bind is the path that ensures the image is present.
   */
  public BookDetailCoverItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView coverImage) {
    this.root = root;
    this.coverImage = coverImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static BookDetailCoverItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCoverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; a given parent only supplies layout params, and attaching, which
    // needs a non-null parent, happens below.
    View root = inflater.inflate(R.layout.book_detail_cover_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCoverItemBinding bind(@NonNull View rootView) {
    // This ID comes from com.vellelor.iReader.R, not this package's R, so the view must use the ID
    // from that resource class.
    ImageView coverImage = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
    // With only one child, a plain null check replaces the labeled block, and the reported name is
    // "ivCover".
    if (coverImage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("ivCover"));
    }
    // Throws ClassCastException unless rootView is a ConstraintLayout.
    return new BookDetailCoverItemBinding((ConstraintLayout) rootView, coverImage);
  }
}
