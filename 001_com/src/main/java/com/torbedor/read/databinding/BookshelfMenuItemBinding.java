/*
 * Connects the bookshelf_menu_item layout to typed fields. inflate builds the view tree and hands
 * it to bind, which looks up the image and then the text by ID. If either is absent, bind throws;
 * otherwise it wraps the root and both children in one holder. The holder's fields are final and
 * are read directly by callers.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.read.R;

public final class BookshelfMenuItemBinding implements ViewBinding {
  @NonNull
  public final ThemeLinearLayout rootView;

  @NonNull
  public final ImageView_EX_TH menuItemImage;

  @NonNull
  public final TextView menuItemText;

  public BookshelfMenuItemBinding(@NonNull ThemeLinearLayout rootView,
      @NonNull ImageView_EX_TH menuItemImage, @NonNull TextView menuItemText) {
    this.rootView = rootView;
    this.menuItemImage = menuItemImage;
    this.menuItemText = menuItemText;
  }

  @Override
  @NonNull
  public ThemeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookshelfMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attach set to false, so the root takes layout params from
   * parent without being added to it. It is added by hand afterwards, so parent must be non-null
   * whenever attachToParent is true.
   */
  @NonNull
  public static BookshelfMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookshelf_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookshelfMenuItemBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its field name.
    int id;
    String missingId;
    // Each break leaves this block with missingId still holding the string set just before the
    // failed lookup. For example, when menu_item_image is found but menu_item_text is not, the
    // message ends in menuItemText.
    missingId: {
      id = R.id.menu_item_image;
      missingId = "menuItemImage";
      ImageView_EX_TH menuItemImage = rootView.findViewById(id);
      if (menuItemImage == null) {
        break missingId;
      }

      id = R.id.menu_item_text;
      missingId = "menuItemText";
      TextView menuItemText = rootView.findViewById(id);
      if (menuItemText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ThemeLinearLayout; a root of another class
      // fails here with ClassCastException.
      return new BookshelfMenuItemBinding((ThemeLinearLayout) rootView, menuItemImage, menuItemText
          );
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
