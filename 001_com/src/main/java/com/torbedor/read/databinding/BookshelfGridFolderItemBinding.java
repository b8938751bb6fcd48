/*
 * Binds the bookshelf_grid_folder_item layout, whose only element of interest is its
 * BookImageFolderView root. bind does no child lookups; it only rejects null and casts, so the
 * binding merely gives the root a typed handle.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookshelf.ui.BookImageFolderView;
import com.torbedor.read.R;

public final class BookshelfGridFolderItemBinding implements ViewBinding {
   @NonNull
   public final BookImageFolderView root;

   public BookshelfGridFolderItemBinding(@NonNull BookImageFolderView rootView) {
      this.root = rootView;
   }

   @Override
   @NonNull
   public BookImageFolderView getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfGridFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfGridFolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The view joins the parent only through addView below, which requires parent to be non-null
      // when attachToParent is true.
      View root = inflater.inflate(R.layout.bookshelf_grid_folder_item, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfGridFolderItemBinding bind(@NonNull View rootView) {
      // An explicit null check is needed because no findViewById call would otherwise fail on a
      // null root before the cast.
      if (rootView == null) {
         throw new NullPointerException("rootView");
      } else {
         // Casting null would succeed, so the check above is what stops a null root. A non-null
         // root of another type throws ClassCastException here.
         return new BookshelfGridFolderItemBinding((BookImageFolderView)rootView);
      }
   }
}
