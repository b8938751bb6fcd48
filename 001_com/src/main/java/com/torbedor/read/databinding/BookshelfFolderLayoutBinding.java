/*
 * Binds the bookshelf_folder_layout layout, whose root is a BookShelfFrameLayout, to eight child
 * views. They cover an inner BookShelfFrameLayout, a LinearLayout container, a name edit box, a
 * FolderViewPager, a name icon with its LinearLayout, the name text and a select-all text. inflate
 * creates the tree and passes it to bind. bind checks the ids one after another and throws on the
 * first one missing, so all nine fields are non-null once construction succeeds.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.read.R;

public final class BookshelfFolderLayoutBinding implements ViewBinding {
   @NonNull
   public final BookShelfFrameLayout root;
   /**
    * Has the same type as root but comes from a separate lookup of bookshelf_folder. findViewById
    * also matches the view it is called on, so if the root itself carried that id, this field
    * would hold the root.
    */
   @NonNull
   public final BookShelfFrameLayout folder;
   @NonNull
   public final LinearLayout folderLayout;
   @NonNull
   public final EditText folderNameEdit;
   @NonNull
   public final FolderViewPager folderViewPager;
   @NonNull
   public final ImageView folderNameIcon;
   @NonNull
   public final LinearLayout folderNameLayout;
   @NonNull
   public final TextView folderName;
   @NonNull
   public final TextView folderSelectAll;

   /**
    * The arguments are positional, and several neighbours share a type: two BookShelfFrameLayouts,
    * two LinearLayouts and two TextViews. Swapping tvFolderName and tvFolderSelectAll, for
    * example, still compiles but wires the wrong views.
    */
   public BookshelfFolderLayoutBinding(@NonNull BookShelfFrameLayout rootView, @NonNull BookShelfFrameLayout bookshelfFolder, @NonNull LinearLayout bookshelfFolderLl, @NonNull EditText etvFolderName, @NonNull FolderViewPager folderViewPager, @NonNull ImageView ivFolderName, @NonNull LinearLayout llFolderName, @NonNull TextView tvFolderName, @NonNull TextView tvFolderSelectAll) {
      this.root = rootView;
      this.folder = bookshelfFolder;
      this.folderLayout = bookshelfFolderLl;
      // Several arguments are renamed on storage: etvFolderName becomes folderNameEdit,
      // ivFolderName becomes folderNameIcon, llFolderName becomes folderNameLayout and
      // tvFolderName becomes folderName.
      this.folderNameEdit = etvFolderName;
      this.folderViewPager = folderViewPager;
      this.folderNameIcon = ivFolderName;
      this.folderNameLayout = llFolderName;
      this.folderName = tvFolderName;
      this.folderSelectAll = tvFolderSelectAll;
   }

   @Override
   @NonNull
   public BookShelfFrameLayout getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfFolderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfFolderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflation never attaches by itself; the explicit addView below does, and it requires
      // parent to be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.bookshelf_folder_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfFolderLayoutBinding bind(@NonNull View rootView) {
      int id = R.id.bookshelf_folder;
      BookShelfFrameLayout bookshelfFolder = rootView.findViewById(id);
      if (bookshelfFolder == null) {
         // The error messages use the local variable names, such as bookshelfFolder,
         // bookshelfFolderLl or etvFolderName. These follow the layout ids, not the public field
         // names.
         throw new NullPointerException("Missing required view with ID: ".concat("bookshelfFolder"));
      } else {
         id = R.id.bookshelf_folder_ll;
         LinearLayout bookshelfFolderLl = rootView.findViewById(id);
         if (bookshelfFolderLl == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("bookshelfFolderLl"));
         } else {
            id = R.id.etv_folder_name;
            EditText etvFolderName = rootView.findViewById(id);
            if (etvFolderName == null) {
               throw new NullPointerException("Missing required view with ID: ".concat("etvFolderName"));
            } else {
               id = R.id.folder_view_pager;
               FolderViewPager folderViewPager = rootView.findViewById(id);
               if (folderViewPager == null) {
                  // Only the first missing id in lookup order is reported. If both
                  // folder_view_pager and tv_folder_name were absent, this message would be the
                  // only one seen.
                  throw new NullPointerException("Missing required view with ID: ".concat("folderViewPager"));
               } else {
                  id = R.id.iv_folder_name;
                  ImageView ivFolderName = rootView.findViewById(id);
                  if (ivFolderName == null) {
                     throw new NullPointerException("Missing required view with ID: ".concat("ivFolderName"));
                  } else {
                     id = R.id.ll_folder_name;
                     LinearLayout llFolderName = rootView.findViewById(id);
                     if (llFolderName == null) {
                        throw new NullPointerException("Missing required view with ID: ".concat("llFolderName"));
                     } else {
                        id = R.id.tv_folder_name;
                        TextView tvFolderName = rootView.findViewById(id);
                        if (tvFolderName == null) {
                           throw new NullPointerException("Missing required view with ID: ".concat("tvFolderName"));
                        } else {
                           id = R.id.tv_folder_select_all;
                           TextView tvFolderSelectAll = rootView.findViewById(id);
                           if (tvFolderSelectAll == null) {
                              throw new NullPointerException("Missing required view with ID: ".concat("tvFolderSelectAll"));
                           } else {
                              // The root must be a BookShelfFrameLayout for this cast to succeed;
                              // otherwise a ClassCastException is thrown after all lookups have
                              // passed.
                              return new BookshelfFolderLayoutBinding((BookShelfFrameLayout)rootView, bookshelfFolder, bookshelfFolderLl, etvFolderName, folderViewPager, ivFolderName, llFolderName, tvFolderName, tvFolderSelectAll);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
}
