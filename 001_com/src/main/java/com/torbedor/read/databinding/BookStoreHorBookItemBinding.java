/*
 * Binds a ConstraintLayout item from book_store_hor_book_item to a cover image and two text views.
 * inflate creates the tree and passes it to bind, which checks the three IDs in order and throws
 * on the first one it cannot find.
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

public final class BookStoreHorBookItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatTextView tag;

  public BookStoreHorBookItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull AppCompatTextView name,
      @NonNull AppCompatTextView tag) {
    this.rootView = rootView;
    this.cover = cover;
    this.name = name;
    this.tag = tag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreHorBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreHorBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for LayoutParams but not attached; attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.book_store_hor_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreHorBookItemBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // The cover ID is taken from com.vellelor.iReader.R rather than the R class used for the
      // other IDs, so this lookup depends on that class holding the same integer the layout
      // assigns to iv_cover.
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

      id = R.id.tv_tag;
      AppCompatTextView tag = rootView.findViewById(id);
      if (tag == null) {
        missingId = "tvTag";
        break missingId;
      }

      return new BookStoreHorBookItemBinding((ConstraintLayout) rootView, cover, name, tag);
    }
    // Reports the ID-derived name; for example, tvTag when iv_cover and tv_name were found but
    // tv_tag was not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
