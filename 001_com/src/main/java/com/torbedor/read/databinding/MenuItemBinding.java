/*
 * Wraps the menu_item layout: inflate builds the view tree from that layout and passes its root to
 * bind. bind finds the image and text children by ID and keeps them, with the root, in final
 * fields. Callers use getRoot and the two public fields to reach the row.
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

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  public final ThemeLinearLayout rootView;

  @NonNull
  public final ImageView_EX_TH menuItemImage;

  @NonNull
  public final TextView menuItemText;

  public MenuItemBinding(@NonNull ThemeLinearLayout rootView, @NonNull ImageView_EX_TH menuItemImage,
      @NonNull TextView menuItemText) {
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
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout parameters from it, but the false flag leaves
    // attaching to the check below. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is set before each lookup, so a break leaves it naming the first absent field. If
    // only the image is found, the message ends in "menuItemText", the Java field name rather than
    // the resource ID.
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

      return new MenuItemBinding((ThemeLinearLayout) rootView, menuItemImage, menuItemText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
