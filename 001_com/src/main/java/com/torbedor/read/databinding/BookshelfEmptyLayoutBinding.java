/*
 * Binds the bookshelf_empty_layout layout, a LinearLayout holding two spacer views, a text button,
 * an image and a tip text. inflate produces the view tree and bind fills the final fields from it.
 * bind looks the children up in a fixed order: bottom_margin, btn_to_store, image, text_tip_id,
 * top_margin. It stops at the first id it cannot find, so a binding exists only when all five
 * children are present.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookshelfEmptyLayoutBinding implements ViewBinding {
   @NonNull
   public final LinearLayout root;
   /**
    * Typed as plain View, so only View methods such as visibility and layout parameters are
    * available without a cast.
    */
   @NonNull
   public final View bottomMargin;
   @NonNull
   public final TextView btnToStore;
   @NonNull
   public final AppCompatImageView image;
   @NonNull
   public final AppCompatTextView textTip;
   /**
    * Also a plain View, matching bottomMargin.
    */
   @NonNull
   public final View topMargin;

   /**
    * The argument textTipId becomes the textTip field; the other arguments keep their names.
    */
   public BookshelfEmptyLayoutBinding(@NonNull LinearLayout rootView, @NonNull View bottomMargin, @NonNull TextView btnToStore, @NonNull AppCompatImageView image, @NonNull AppCompatTextView textTipId, @NonNull View topMargin) {
      this.root = rootView;
      this.bottomMargin = bottomMargin;
      this.btnToStore = btnToStore;
      this.image = image;
      this.textTip = textTipId;
      this.topMargin = topMargin;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent is used for layout parameters only; the view is attached afterwards via addView
      // if requested, which then needs a non-null parent.
      View root = inflater.inflate(R.layout.bookshelf_empty_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfEmptyLayoutBinding bind(@NonNull View rootView) {
      int id = R.id.bottom_margin;
      View bottomMargin = rootView.findViewById(id);
      if (bottomMargin == null) {
         // Because the lookups are nested, only the first missing view in the order above is
         // reported. For example, with both image and top_margin missing, the message names image.
         throw new NullPointerException("Missing required view with ID: ".concat("bottomMargin"));
      } else {
         id = R.id.btn_to_store;
         TextView btnToStore = rootView.findViewById(id);
         if (btnToStore == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("btnToStore"));
         } else {
            id = R.id.image;
            AppCompatImageView image = rootView.findViewById(id);
            if (image == null) {
               throw new NullPointerException("Missing required view with ID: ".concat("image"));
            } else {
               id = R.id.text_tip_id;
               AppCompatTextView textTipId = rootView.findViewById(id);
               if (textTipId == null) {
                  // The message uses textTipId, the local name, while the field is textTip.
                  throw new NullPointerException("Missing required view with ID: ".concat("textTipId"));
               } else {
                  id = R.id.top_margin;
                  View topMargin = rootView.findViewById(id);
                  if (topMargin == null) {
                     throw new NullPointerException("Missing required view with ID: ".concat("topMargin"));
                  } else {
                     // The cast assumes a LinearLayout root; any other root type throws
                     // ClassCastException.
                     return new BookshelfEmptyLayoutBinding((LinearLayout)rootView, bottomMargin, btnToStore, image, textTipId, topMargin);
                  }
               }
            }
         }
      }
   }
}
