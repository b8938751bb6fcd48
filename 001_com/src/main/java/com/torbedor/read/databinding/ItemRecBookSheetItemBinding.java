/*
 * Wraps the item_rec_book_sheet_item layout: a ConstraintLayout root, a CardView and an image
 * view. inflate builds the tree from the layout and delegates to bind. bind finds the card first,
 * then the image, and either returns the holder or throws naming the first lookup that failed.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ItemRecBookSheetItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the view found at cv_book_cover; the image itself is kept separately in the cover field.
   */
  @NonNull
  public final CardView bookCover;

  @NonNull
  public final ImageView cover;

  /**
   * No checks are made; only bind guarantees both children were present before this is called.
   */
  public ItemRecBookSheetItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView bookCover, @NonNull ImageView cover) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.cover = cover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecBookSheetItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecBookSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only contributes layout params here. The explicit addView needs parent to
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_rec_book_sheet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecBookSheetItemBinding bind(@NonNull View rootView) {
    // Each failed lookup names the missing view before leaving the block.
    String missingId;
    // If cv_book_cover is missing, the block breaks straight away with "cvBookCover", and the
    // iv_cover lookup is skipped.
    missingId: {
      CardView bookCover = rootView.findViewById(R.id.cv_book_cover);
      if (bookCover == null) {
        missingId = "cvBookCover";
        break missingId;
      }

      // iv_cover is taken from the com.vellelor.iReader R class; the same id is also used by the
      // guide and book cover bindings.
      ImageView cover = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (cover == null) {
        missingId = "ivCover";
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemRecBookSheetItemBinding((ConstraintLayout) rootView, bookCover, cover);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
