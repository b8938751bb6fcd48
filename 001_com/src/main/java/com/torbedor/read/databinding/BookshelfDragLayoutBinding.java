/*
 * Binds the bookshelf_drag_layout layout: a FrameLayout root holding one BookDragView found by
 * bookshelf_book_image. inflate builds the tree and defers to bind. bind throws if that view is
 * missing, so bookImage is never null on a returned binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookshelf.ui.BookDragView;
import com.torbedor.read.R;

public final class BookshelfDragLayoutBinding implements ViewBinding {
   @NonNull
   public final FrameLayout root;
   @NonNull
   public final BookDragView bookImage;

   /**
    * The argument bookshelfBookImage is exposed as the bookImage field.
    */
   public BookshelfDragLayoutBinding(@NonNull FrameLayout rootView, @NonNull BookDragView bookshelfBookImage) {
      this.root = rootView;
      this.bookImage = bookshelfBookImage;
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfDragLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfDragLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // A non-null parent only supplies layout parameters at this step; it becomes the real parent
      // through addView when attachToParent is true.
      View root = inflater.inflate(R.layout.bookshelf_drag_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfDragLayoutBinding bind(@NonNull View rootView) {
      int id = R.id.bookshelf_book_image;
      BookDragView bookshelfBookImage = rootView.findViewById(id);
      if (bookshelfBookImage == null) {
         // The reported name, bookshelfBookImage, is the local variable's name, not the field's.
         throw new NullPointerException("Missing required view with ID: ".concat("bookshelfBookImage"));
      } else {
         // The root element must be a FrameLayout, or this cast throws ClassCastException.
         return new BookshelfDragLayoutBinding((FrameLayout)rootView, bookshelfBookImage);
      }
   }
}
