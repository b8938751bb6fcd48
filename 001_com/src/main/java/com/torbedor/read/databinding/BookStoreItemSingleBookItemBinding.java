/*
 * Binds a single-book layout: a ConstraintLayout root holding a ShapeableImageView and four
 * AppCompatTextViews. inflate creates the tree and delegates to bind. bind resolves each child by
 * ID in a fixed order and either returns a fully populated binding or throws a
 * NullPointerException naming the first missing ID. Error messages use the camel-cased layout ID,
 * which for the image is ivCover, not the field name cover.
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

public final class BookStoreItemSingleBookItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView author;

  @NonNull
  public final AppCompatTextView bookDes;

  @NonNull
  public final AppCompatTextView bookName;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final AppCompatTextView score;

  public BookStoreItemSingleBookItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView author, @NonNull AppCompatTextView bookDes,
      @NonNull AppCompatTextView bookName, @NonNull ShapeableImageView cover,
      @NonNull AppCompatTextView score) {
    this.rootView = rootView;
    this.author = author;
    this.bookDes = bookDes;
    this.bookName = bookName;
    this.cover = cover;
    this.score = score;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemSingleBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemSingleBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout parameters only; the returned view is the inflated root, not
    // the parent.
    View root = inflater.inflate(R.layout.book_store_item_single_book_item, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemSingleBookItemBinding bind(@NonNull View rootView) {
    // Each step records the name reported if its view turns out to be missing.
    String missingId;
    // Checks run author, bookDes, bookName, ivCover, score. For example, a layout missing both
    // book_name and score reports bookName and never reaches the score lookup.
    missingId: {
      missingId = "author";
      AppCompatTextView author = rootView.findViewById(R.id.author);
      if (author == null) {
        break missingId;
      }

      missingId = "bookDes";
      AppCompatTextView bookDes = rootView.findViewById(R.id.book_des);
      if (bookDes == null) {
        break missingId;
      }

      missingId = "bookName";
      AppCompatTextView bookName = rootView.findViewById(R.id.book_name);
      if (bookName == null) {
        break missingId;
      }

      missingId = "ivCover";
      ShapeableImageView cover = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (cover == null) {
        break missingId;
      }

      missingId = "score";
      AppCompatTextView score = rootView.findViewById(R.id.score);
      if (score == null) {
        break missingId;
      }

      // The given view's root must be a ConstraintLayout; anything else throws ClassCastException
      // at this cast.
      return new BookStoreItemSingleBookItemBinding((ConstraintLayout) rootView, author, bookDes,
          bookName, cover, score);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
