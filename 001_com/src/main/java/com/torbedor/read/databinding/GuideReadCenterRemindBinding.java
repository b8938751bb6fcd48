/*
 * Binds the center-remind guide layout, whose root is a LinearLayout holding an image and a shadow
 * view. inflate builds the layout and passes its root to bind, which finds both children by ID and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class GuideReadCenterRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final View shadowView;

  public GuideReadCenterRemindBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView centerImage, @NonNull View shadowView) {
    this.rootView = rootView;
    this.centerImage = centerImage;
    this.shadowView = shadowView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideReadCenterRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideReadCenterRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.guide_read_center_remind, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideReadCenterRemindBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its ID so that a missing view can be reported.
    String missingId;
    missingId: {
      missingId = "guideReadCenterImageId";
      ImageView centerImage = (ImageView) rootView.findViewById(R.id.guide_read_center_image_id);
      if (centerImage == null) {
        break missingId;
      }

      missingId = "guideShadow";
      // Looked up as a plain View with no cast, so any view type carrying guide_shadow passes this
      // check.
      View shadowView = rootView.findViewById(R.id.guide_shadow);
      if (shadowView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind gets a root that is not a LinearLayout.
      return new GuideReadCenterRemindBinding((LinearLayout) rootView, centerImage, shadowView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
