/*
 * Binds the bookshelf_bookitem layout, either by inflating it or by wrapping a view inflated
 * elsewhere. It exposes the root RelativeLayout and the one BookCoverImageView found by
 * book_cover_id. bind fails fast with a NullPointerException when that cover view is not under the
 * root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookshelf.ui.BookCoverImageView;
import com.torbedor.read.R;

public final class BookshelfBookitemBinding implements ViewBinding {
   @NonNull
   public final RelativeLayout root;
   @NonNull
   public final BookCoverImageView cover;

   public BookshelfBookitemBinding(@NonNull RelativeLayout rootView, @NonNull BookCoverImageView bookCoverId) {
      this.root = rootView;
      this.cover = bookCoverId;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfBookitemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfBookitemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent, when given, only shapes the layout parameters here; the view joins it through
      // addView below, which needs a non-null parent.
      View root = inflater.inflate(R.layout.bookshelf_bookitem, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfBookitemBinding bind(@NonNull View rootView) {
      int id = R.id.book_cover_id;
      BookCoverImageView bookCoverId = rootView.findViewById(id);
      if (bookCoverId == null) {
         // The message uses the local name bookCoverId, while callers see the view as the cover
         // field.
         throw new NullPointerException("Missing required view with ID: ".concat("bookCoverId"));
      } else {
         // The root must be a RelativeLayout; if the layout's root type changes, this cast throws
         // ClassCastException.
         return new BookshelfBookitemBinding((RelativeLayout)rootView, bookCoverId);
      }
   }
}
