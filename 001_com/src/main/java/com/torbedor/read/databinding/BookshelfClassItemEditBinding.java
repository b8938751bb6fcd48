/*
 * Binds the bookshelf_class_item_edit layout: a LinearLayout row holding an EditText and a remove
 * Button. inflate creates the row and passes it to bind. bind resolves class_edit_t and then
 * class_remove, throwing on the first one absent, so both fields are always set on a returned
 * binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookshelfClassItemEditBinding implements ViewBinding {
   @NonNull
   public final LinearLayout root;
   @NonNull
   public final EditText classEditText;
   @NonNull
   public final Button classRemove;

   /**
    * The parameter classEditT is stored as classEditText; the lookup id and the error message
    * still use the shorter name.
    */
   public BookshelfClassItemEditBinding(@NonNull LinearLayout rootView, @NonNull EditText classEditT, @NonNull Button classRemove) {
      this.root = rootView;
      this.classEditText = classEditT;
      this.classRemove = classRemove;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.root;
   }

   @NonNull
   public static BookshelfClassItemEditBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BookshelfClassItemEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false here and calling addView only when asked keeps one code path for both the
      // attached case and the detached case.
      View root = inflater.inflate(R.layout.bookshelf_class_item_edit, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BookshelfClassItemEditBinding bind(@NonNull View rootView) {
      int id = R.id.class_edit_t;
      EditText classEditT = rootView.findViewById(id);
      if (classEditT == null) {
         // The text names classEditT, the local variable, which matches the class_edit_t id rather
         // than the public field name.
         throw new NullPointerException("Missing required view with ID: ".concat("classEditT"));
      } else {
         id = R.id.class_remove;
         Button classRemove = rootView.findViewById(id);
         if (classRemove == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("classRemove"));
         } else {
            // The cast requires the layout's root to be a LinearLayout; a different root type
            // fails here with ClassCastException.
            return new BookshelfClassItemEditBinding((LinearLayout)rootView, classEditT, classRemove);
         }
      }
   }
}
