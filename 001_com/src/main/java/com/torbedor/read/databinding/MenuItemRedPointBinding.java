/*
 * Wraps the menu_item_red_point layout. inflate builds the view tree from that layout and passes
 * its root to bind. bind looks up the image and text children by ID and keeps them, with the root,
 * in final fields for the caller.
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

public final class MenuItemRedPointBinding implements ViewBinding {
  @NonNull
  public final ThemeLinearLayout rootView;

  @NonNull
  public final ImageView_EX_TH menuItemImage;

  @NonNull
  public final TextView menuItemText;

  public MenuItemRedPointBinding(@NonNull ThemeLinearLayout rootView,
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
  public static MenuItemRedPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemRedPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the false flag the inflater only reads layout parameters from parent. The root is added
    // by hand when attachToParent is set, so a null parent with a true flag fails.
    View root = inflater.inflate(R.layout.menu_item_red_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemRedPointBinding bind(@NonNull View rootView) {
    String missingId;
    // Breaking out of the labeled block skips the return and reaches the throw. missingId then
    // holds the field name set just before the failed lookup, for example "menuItemImage" if the
    // first search returns null.
    missing: {
      missingId = "menuItemImage";
      ImageView_EX_TH menuItemImage = rootView.findViewById(R.id.menu_item_image);
      if (menuItemImage == null) {
        break missing;
      }

      missingId = "menuItemText";
      TextView menuItemText = rootView.findViewById(R.id.menu_item_text);
      if (menuItemText == null) {
        break missing;
      }

      // The root passed in must itself be a ThemeLinearLayout, or this cast throws.
      return new MenuItemRedPointBinding((ThemeLinearLayout) rootView, menuItemImage, menuItemText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
