/*
 * Binds the bookshelf edit menu layout: a LinearLayout root with four menu rows (details, delete,
 * move to, share), each with its own icon, plus the delete label. bind resolves nine child IDs in
 * a fixed order: icons first, then rows, then the label. It throws at the first one missing, so a
 * binding either has all nine views or is never built. inflate only creates the tree and hands its
 * root to bind.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class HomeShelfEditMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView bookDetailIcon;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView moveToIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final LinearLayout deleteMenu;

  @NonNull
  public final LinearLayout detailsMenu;

  @NonNull
  public final LinearLayout moveToMenu;

  @NonNull
  public final LinearLayout shareMenu;

  @NonNull
  public final TextView deleteText;

  public HomeShelfEditMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookDetailIcon,
      @NonNull ImageView deleteIcon, @NonNull ImageView moveToIcon, @NonNull ImageView shareIcon,
      @NonNull LinearLayout deleteMenu, @NonNull LinearLayout detailsMenu,
      @NonNull LinearLayout moveToMenu, @NonNull LinearLayout shareMenu,
      @NonNull TextView deleteText) {
    this.rootView = rootView;
    this.bookDetailIcon = bookDetailIcon;
    this.deleteIcon = deleteIcon;
    this.moveToIcon = moveToIcon;
    this.shareIcon = shareIcon;
    this.deleteMenu = deleteMenu;
    this.detailsMenu = detailsMenu;
    this.moveToMenu = moveToMenu;
    this.shareMenu = shareMenu;
    this.deleteText = deleteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeShelfEditMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeShelfEditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. When attachToParent is true the root is added to it
    // afterward, so parent must then be non-null.
    View root = inflater.inflate(R.layout.home_shelf_edit_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeShelfEditMenuBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its ID so that a missing view can be reported.
    String missingId;
    // Because icons are looked up before rows, a layout missing both an icon and a row reports the
    // icon's name.
    missingId: {
      // Reported names use the camel-case form of the layout ID. For example,
      // bookshelfHeadBookdetailIcon belongs to the field bookDetailIcon, so the layout should be
      // searched for bookshelf_head_bookdetail_icon.
      missingId = "bookshelfHeadBookdetailIcon";
      ImageView bookDetailIcon = (ImageView) rootView.findViewById(R.id.bookshelf_head_bookdetail_icon);
      if (bookDetailIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadDeleteIcon";
      ImageView deleteIcon = (ImageView) rootView.findViewById(R.id.bookshelf_head_delete_icon);
      if (deleteIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadMovetoIcon";
      ImageView moveToIcon = (ImageView) rootView.findViewById(R.id.bookshelf_head_moveto_icon);
      if (moveToIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadShareIcon";
      ImageView shareIcon = (ImageView) rootView.findViewById(R.id.bookshelf_head_share_icon);
      if (shareIcon == null) {
        break missingId;
      }

      missingId = "llShelfMenuDelete";
      LinearLayout deleteMenu = (LinearLayout) rootView.findViewById(R.id.ll_shelf_menu_delete);
      if (deleteMenu == null) {
        break missingId;
      }

      missingId = "llShelfMenuDetails";
      LinearLayout detailsMenu = (LinearLayout) rootView.findViewById(R.id.ll_shelf_menu_details);
      if (detailsMenu == null) {
        break missingId;
      }

      missingId = "llShelfMenuMoveTo";
      LinearLayout moveToMenu = (LinearLayout) rootView.findViewById(R.id.ll_shelf_menu_move_to);
      if (moveToMenu == null) {
        break missingId;
      }

      missingId = "llShelfMenuShare";
      LinearLayout shareMenu = (LinearLayout) rootView.findViewById(R.id.ll_shelf_menu_share);
      if (shareMenu == null) {
        break missingId;
      }

      missingId = "tvEditDelete";
      // Only the delete row exposes its label as a field; no other row's text is looked up here.
      TextView deleteText = (TextView) rootView.findViewById(R.id.tv_edit_delete);
      if (deleteText == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if the root has another type,
      // even after all nine lookups succeeded.
      return new HomeShelfEditMenuBinding((LinearLayout) rootView, bookDetailIcon, deleteIcon,
          moveToIcon, shareIcon, deleteMenu, detailsMenu, moveToMenu, shareMenu, deleteText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
