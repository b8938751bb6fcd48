/*
 * Binds the bookshelf_folder_only layout, with a BookShelfFrameLayout root, to a RelativeLayout
 * container, a ViewGridMoveToFolder grid, a top-bar RelativeLayout and a new-category text view.
 * inflate creates the tree and defers to bind. bind resolves the four ids in order and throws on
 * the first one missing, so every field of a returned binding is set.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.ViewGridMoveToFolder;
import com.torbedor.read.R;

public final class BookshelfFolderOnlyBinding implements ViewBinding {
   @NonNull
   public final BookShelfFrameLayout root;
   @NonNull
   public final RelativeLayout folderOnlyLayout;
   @NonNull
   public final ViewGridMoveToFolder gridView;
   @NonNull
   public final RelativeLayout topBar;
   @NonNull
   public final TextView newCategory;

   /**
    * The two RelativeLayout arguments sit next to each other. Passing them in the wrong order
    * compiles but swaps the container and the top bar.
    */
   public BookshelfFolderOnlyBinding(@NonNull BookShelfFrameLayout rootView, @NonNull RelativeLayout bookshelfFolderOnlyLl, @NonNull ViewGridMoveToFolder floderOnlyGridView, @NonNull RelativeLayout folderOnlyTopBar, @NonNull TextView newCategory) {
      this.root = rootView;
      // Arguments are renamed on storage: bookshelfFolderOnlyLl becomes folderOnlyLayout,
      // floderOnlyGridView becomes gridView and folderOnlyTopBar becomes topBar.
      this.folderOnlyLayout = bookshelfFolderOnlyLl;
      this.gridView = floderOnlyGridView;
      this.topBar = folderOnlyTopBar;
      this.newCategory = newCategory;
   }

   @Override
   @NonNull
   public BookShelfFrameLayout getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfFolderOnlyBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfFolderOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // A given parent only contributes layout parameters here; attaching happens through addView,
      // which needs a non-null parent.
      View root = inflater.inflate(R.layout.bookshelf_folder_only, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfFolderOnlyBinding bind(@NonNull View rootView) {
      int id = R.id.bookshelf_folder_only_ll;
      RelativeLayout bookshelfFolderOnlyLl = rootView.findViewById(id);
      if (bookshelfFolderOnlyLl == null) {
         throw new NullPointerException("Missing required view with ID: ".concat("bookshelfFolderOnlyLl"));
      } else {
         // The id floder_only_grid_view is spelled as it stands; a layout id renamed without
         // updating this reference would not resolve.
         id = R.id.floder_only_grid_view;
         ViewGridMoveToFolder floderOnlyGridView = rootView.findViewById(id);
         if (floderOnlyGridView == null) {
            // The message names floderOnlyGridView, the local variable, rather than the gridView
            // field.
            throw new NullPointerException("Missing required view with ID: ".concat("floderOnlyGridView"));
         } else {
            id = R.id.folder_only_top_bar;
            RelativeLayout folderOnlyTopBar = rootView.findViewById(id);
            if (folderOnlyTopBar == null) {
               throw new NullPointerException("Missing required view with ID: ".concat("folderOnlyTopBar"));
            } else {
               id = R.id.new_category;
               TextView newCategory = rootView.findViewById(id);
               if (newCategory == null) {
                  throw new NullPointerException("Missing required view with ID: ".concat("newCategory"));
               } else {
                  // The cast needs a BookShelfFrameLayout root; any other root type throws
                  // ClassCastException.
                  return new BookshelfFolderOnlyBinding((BookShelfFrameLayout)rootView, bookshelfFolderOnlyLl, floderOnlyGridView, folderOnlyTopBar, newCategory);
               }
            }
         }
      }
   }
}
