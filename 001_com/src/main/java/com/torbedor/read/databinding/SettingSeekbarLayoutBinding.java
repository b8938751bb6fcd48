/*
 * Wraps the setting_seekbar_layout layout, a LinearLayout root holding a detail text, a group, a
 * Slider and a display text. Both inflate overloads inflate the layout and hand the root to bind.
 * bind finds the four children in order and builds the binding only when all exist. Otherwise it
 * throws a NullPointerException naming the first absent ID.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class SettingSeekbarLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView detailText;

  /**
   * A LinearLayout child found by R.id.setting_seekbar_group, separate from the root itself.
   */
  @NonNull
  public final LinearLayout seekbarGroup;

  /**
   * Typed as the Slider class, so the layout must use that class under this ID, or findViewById's
   * assignment throws ClassCastException.
   */
  @NonNull
  public final Slider seekbar;

  @NonNull
  public final TextView showText;

  public SettingSeekbarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailText, @NonNull LinearLayout seekbarGroup,
      @NonNull Slider seekbar, @NonNull TextView showText) {
    this.rootView = rootView;
    this.detailText = detailText;
    this.seekbarGroup = seekbarGroup;
    this.seekbar = seekbar;
    this.showText = showText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSeekbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSeekbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the explicit addView keeps the returned view equal to
    // the layout root for bind.
    View root = inflater.inflate(R.layout.setting_seekbar_layout, parent, false);
    // A true flag with a null parent would fail at addView, so attachment needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSeekbarLayoutBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // The first null lookup ends the search; with detail text absent, only settingSeekbarDetail is
    // reported, whatever else is missing.
    missingId: {
      missingId = "settingSeekbarDetail";
      TextView detailText = rootView.findViewById(R.id.setting_seekbar_detail);
      if (detailText == null) {
        break missingId;
      }

      missingId = "settingSeekbarGroup";
      LinearLayout seekbarGroup = rootView.findViewById(R.id.setting_seekbar_group);
      if (seekbarGroup == null) {
        break missingId;
      }

      // Example: a missing R.id.setting_seekbar_seek produces the message "Missing required view
      // with ID: settingSeekbarSeek", though the field is seekbar.
      missingId = "settingSeekbarSeek";
      Slider seekbar = rootView.findViewById(R.id.setting_seekbar_seek);
      if (seekbar == null) {
        break missingId;
      }

      missingId = "settingSeekbarShow";
      TextView showText = rootView.findViewById(R.id.setting_seekbar_show);
      if (showText == null) {
        break missingId;
      }

      // Casts the root to LinearLayout after all four children are found; another root type throws
      // ClassCastException.
      return new SettingSeekbarLayoutBinding((LinearLayout) rootView, detailText, seekbarGroup,
          seekbar, showText);
    }
    // missingId holds the camel-case ID of the first child not found when a break lands here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
