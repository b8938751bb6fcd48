/*
 * Binds the popup_recommond_viewpage_item layout, exposing its ConstraintLayout root and the card
 * and cover image inside it. Both inflate overloads lead into bind, which resolves the two
 * children by id. It either returns a fully populated instance or throws naming the first view it
 * could not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopupRecommondViewpageItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardCover;

  @NonNull
  public final ImageView coverImage;

  public PopupRecommondViewpageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardCover, @NonNull ImageView coverImage) {
    this.rootView = rootView;
    this.cardCover = cardCover;
    this.coverImage = coverImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRecommondViewpageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRecommondViewpageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and uses parent only for layout params. When attachToParent is
    // true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.popup_recommond_viewpage_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRecommondViewpageItemBinding bind(@NonNull View rootView) {
    // Each lookup records the name of the view it looks for, so a miss reports that name.
    int id;
    String missingName;
    missingId: {
      missingName = "cvCover";
      id = R.id.cv_cover;
      CardView cardCover = rootView.findViewById(id);
      if (cardCover == null) {
        break missingId;
      }

      missingName = "ivCover";
      // The cover image id is read from com.vellelor.iReader.R while the card id comes from
      // com.torbedor.read.R; the lookup succeeds only if a view in this tree carries that exact id
      // value.
      id = com.vellelor.iReader.R.id.iv_cover;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must itself be a ConstraintLayout or
      // the cast throws.
      return new PopupRecommondViewpageItemBinding((ConstraintLayout) rootView, cardCover,
          coverImage);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
