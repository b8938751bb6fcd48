/*
 * Binds the bookshelf_grid_item layout, whose root is a BookImageView with no children looked up.
 * bind checks for null and casts, giving callers the root through a typed field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.read.R;

public final class BookshelfGridItemBinding implements ViewBinding {
   @NonNull
   public final BookImageView root;

   public BookshelfGridItemBinding(@NonNull BookImageView rootView) {
      this.root = rootView;
   }

   @Override
   @NonNull
   public BookImageView getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfGridItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Parent is used for layout parameters only; addView below attaches the view and needs
      // parent non-null.
      View root = inflater.inflate(R.layout.bookshelf_grid_item, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfGridItemBinding bind(@NonNull View rootView) {
      // Without this check a null rootView would pass the cast and be stored, since casting null
      // does not throw.
      if (rootView == null) {
         throw new NullPointerException("rootView");
      } else {
         // The layout's root must be a BookImageView, or this cast throws ClassCastException.
         return new BookshelfGridItemBinding((BookImageView)rootView);
      }
   }
}
