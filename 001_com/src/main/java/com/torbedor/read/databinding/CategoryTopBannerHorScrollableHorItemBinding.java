/*
 * Inflates or wraps the banner item layout and exposes a plain indicator View, a
 * ShapeableImageView cover and a MaterialTextView title under a RelativeLayout root. bind resolves
 * the indicator through this package's R and the other two through the com.vellelor.iReader R. It
 * checks them in that order and throws on the first missing view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.torbedor.read.R;

public final class CategoryTopBannerHorScrollableHorItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View itemIndicator;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final MaterialTextView titleText;

  public CategoryTopBannerHorScrollableHorItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View itemIndicator, @NonNull ShapeableImageView coverImage,
      @NonNull MaterialTextView titleText) {
    this.rootView = rootView;
    this.itemIndicator = itemIndicator;
    this.coverImage = coverImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryTopBannerHorScrollableHorItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryTopBannerHorScrollableHorItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.category_top_banner_hor_scrollable_hor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryTopBannerHorScrollableHorItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its name in idName.
    int id;
    String idName;
    missingId: {
      id = R.id.item_indcator;
      idName = "itemIndcator";
      // Typed as plain View, so any widget class with this id is accepted.
      View itemIndicator = rootView.findViewById(id);
      if (itemIndicator == null) {
        break missingId;
      }

      // The cover and title ids come from the com.vellelor.iReader R class, not this package's R, so
      // both resource sets must define them.
      id = com.vellelor.iReader.R.id.iv_cover;
      idName = "ivCover";
      // A matching id on a view that is not a ShapeableImageView throws ClassCastException at this
      // assignment, not the missing-view exception.
      ShapeableImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_title;
      idName = "tvTitle";
      MaterialTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException after all
      // three lookups pass.
      return new CategoryTopBannerHorScrollableHorItemBinding((RelativeLayout) rootView,
          itemIndicator, coverImage, titleText);
    }
    // For example, a tree with the indicator and the cover but no title ends here with idName
    // "tvTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
