/*
 * Binds the pop_adjust_bright layout, a LinearLayout with an icon at each end and a Slider. The
 * inflate overloads inflate detached, optionally add the root to a parent, then call bind, which
 * resolves the two icons and the slider in that order and fails with the first missing field name.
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

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class PopAdjustBrightBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView brightLeftIcon;

  @NonNull
  public final ImageView brightRightIcon;

  @NonNull
  public final Slider readBrightAdjustGroupId;

  public PopAdjustBrightBinding(@NonNull LinearLayout rootView, @NonNull ImageView brightLeftIcon,
      @NonNull ImageView brightRightIcon, @NonNull Slider readBrightAdjustGroupId) {
    this.rootView = rootView;
    this.brightLeftIcon = brightLeftIcon;
    this.brightRightIcon = brightRightIcon;
    this.readBrightAdjustGroupId = readBrightAdjustGroupId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopAdjustBrightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopAdjustBrightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the LinearLayout itself is returned; when attachToParent is true, a
    // non-null parent is needed for addView.
    View root = inflater.inflate(R.layout.pop_adjust_bright, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopAdjustBrightBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // The labeled block turns each null lookup into a jump to the throw, with missingId already
    // set to that view's field name.
    missingId: {
      missingId = "brightLeftIcon";
      ImageView brightLeftIcon = rootView.findViewById(R.id.bright_left_icon);
      if (brightLeftIcon == null) {
        break missingId;
      }

      missingId = "brightRightIcon";
      ImageView brightRightIcon = rootView.findViewById(R.id.bright_right_icon);
      if (brightRightIcon == null) {
        break missingId;
      }

      missingId = "readBrightAdjustGroupId";
      Slider readBrightAdjustGroupId = rootView.findViewById(R.id.read_bright_adjust_group_id);
      if (readBrightAdjustGroupId == null) {
        break missingId;
      }

      // The root cast expects a LinearLayout; another root type throws ClassCastException here.
      return new PopAdjustBrightBinding((LinearLayout) rootView, brightLeftIcon, brightRightIcon,
          readBrightAdjustGroupId);
    }
    // For example, a missing read_bright_adjust_group_id ends the message with
    // "readBrightAdjustGroupId".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
