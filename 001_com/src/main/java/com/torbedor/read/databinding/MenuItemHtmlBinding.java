/*
 * Wraps the menu_item_html layout. inflate turns that layout into a view tree and passes the root
 * to bind. bind resolves the image and text views by ID and stores them with the root, so a caller
 * gets all three views from one object.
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

public final class MenuItemHtmlBinding implements ViewBinding {
  @NonNull
  public final ThemeLinearLayout rootView;

  @NonNull
  public final ImageView_EX_TH menuItemImage;

  @NonNull
  public final TextView menuItemText;

  public MenuItemHtmlBinding(@NonNull ThemeLinearLayout rootView,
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
  public static MenuItemHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; the root joins it solely through the addView
    // below, which throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.menu_item_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemHtmlBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run in field order and stop at the first null; the label carries that field's name
    // to the exception after the block.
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

      // The cast requires the root to be a ThemeLinearLayout; any other root type throws
      // ClassCastException here, even when both children were found.
      return new MenuItemHtmlBinding((ThemeLinearLayout) rootView, menuItemImage, menuItemText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
