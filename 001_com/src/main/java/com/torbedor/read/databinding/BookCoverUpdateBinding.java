/*
 * Binds the book_cover_update layout, exposing a GridView, the themellSkinAndFont LinearLayout and
 * a ZYTitleBar under a LinearLayout root. bind checks the three children in a fixed nesting. Each
 * level either goes on to the next lookup or records that child's name, and one throw at the end
 * reports whichever name was recorded.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BookCoverUpdateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final GridView skinGridId;

  @NonNull
  public final LinearLayout themellSkinAndFont;

  @NonNull
  public final ZYTitleBar titleBar;

  public BookCoverUpdateBinding(@NonNull LinearLayout rootView, @NonNull GridView skinGridId,
      @NonNull LinearLayout themellSkinAndFont, @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.skinGridId = skinGridId;
    this.themellSkinAndFont = themellSkinAndFont;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookCoverUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookCoverUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from parent
    // while still returning the layout root, which bind needs to cast to LinearLayout.
    View root = inflater.inflate(R.layout.book_cover_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookCoverUpdateBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    // Example: if skin_grid_id and themell_skin_and_font exist but titleBar does not, missingId
    // becomes "titleBar" and the message is "Missing required view with ID: titleBar"; if
    // skin_grid_id is absent, the other two are never searched.
    GridView skinGridId = (GridView) rootView.findViewById(R.id.skin_grid_id);
    if (skinGridId != null) {
      LinearLayout themellSkinAndFont =
          (LinearLayout) rootView.findViewById(R.id.themell_skin_and_font);
      if (themellSkinAndFont != null) {
        ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.titleBar);
        if (titleBar != null) {
          return new BookCoverUpdateBinding((LinearLayout) rootView, skinGridId,
              themellSkinAndFont, titleBar);
        }
        missingId = "titleBar";
      } else {
        missingId = "themellSkinAndFont";
      }
    } else {
      missingId = "skinGridId";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
