/*
 * Binds a ConstraintLayout item from book_store_item_grid_max_four_item to a shapeable cover image
 * and a name text view. inflate builds the tree and calls bind, which looks up iv_cover and then
 * tv_name and throws on the first missing one.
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

public final class BookStoreItemGridMaxFourItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final AppCompatTextView name;

  public BookStoreItemGridMaxFourItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.cover = cover;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemGridMaxFourItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemGridMaxFourItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its LayoutParams without attaching it; attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.book_store_item_grid_max_four_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemGridMaxFourItemBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // This ID is read from com.vellelor.iReader.R, not the R class imported here, so the lookup
      // finds the cover only if that class holds the integer the layout uses.
      id = com.vellelor.iReader.R.id.iv_cover;
      ShapeableImageView cover = rootView.findViewById(id);
      if (cover == null) {
        missingId = "ivCover";
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView name = rootView.findViewById(id);
      if (name == null) {
        missingId = "tvName";
        break missingId;
      }

      // The root cast runs only after both lookups pass, so a root that is not a ConstraintLayout
      // throws ClassCastException instead of the missing-view error.
      return new BookStoreItemGridMaxFourItemBinding((ConstraintLayout) rootView, cover, name);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
