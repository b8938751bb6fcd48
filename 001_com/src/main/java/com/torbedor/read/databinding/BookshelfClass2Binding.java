/*
 * Binds the bookshelf_class2 layout, whose root is the custom ClassLayout, to its add text view
 * and its body LinearLayout. inflate builds the view tree and hands it to bind. bind checks
 * Class_add first and class_body second, and the first id it cannot find aborts the call.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.bookshelf.Class.ClassLayout;
import com.torbedor.read.R;

public final class BookshelfClass2Binding implements ViewBinding {
   @NonNull
   public final ClassLayout root;
   @NonNull
   public final TextView classAdd;
   @NonNull
   public final LinearLayout classBody;

   /**
    * The parameter ClassAdd keeps the capital letter of its lookup, but it is stored in the
    * lower-case classAdd field.
    */
   public BookshelfClass2Binding(@NonNull ClassLayout rootView, @NonNull TextView ClassAdd, @NonNull LinearLayout classBody) {
      this.root = rootView;
      this.classAdd = ClassAdd;
      this.classBody = classBody;
   }

   @Override
   @NonNull
   public ClassLayout getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfClass2Binding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfClass2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching so that attaching happens only through the explicit addView
      // step, which requires parent to be non-null.
      View root = inflater.inflate(R.layout.bookshelf_class2, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfClass2Binding bind(@NonNull View rootView) {
      int id = R.id.Class_add;
      TextView ClassAdd = rootView.findViewById(id);
      if (ClassAdd == null) {
         // If both children are missing, only ClassAdd is reported, because the lookup stops at
         // the first failure.
         throw new NullPointerException("Missing required view with ID: ".concat("ClassAdd"));
      } else {
         id = R.id.class_body;
         LinearLayout classBody = rootView.findViewById(id);
         if (classBody == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("classBody"));
         } else {
            // bind accepts any View, but this cast only succeeds when the root really is a
            // ClassLayout; otherwise it throws ClassCastException.
            return new BookshelfClass2Binding((ClassLayout)rootView, ClassAdd, classBody);
         }
      }
   }
}
