/*
 * Binds the setting_default_title_text layout, whose LinearLayout root must contain one TextView.
 * bind throws a NullPointerException when that TextView is absent, and the cast throws when the
 * root is not a LinearLayout.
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

import com.torbedor.read.R;

public final class SettingDefaultTitleTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView defaultText;

  public SettingDefaultTitleTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView defaultText) {
    this.rootView = rootView;
    this.defaultText = defaultText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDefaultTitleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingDefaultTitleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root parent-based layout params while
    // still returning the root itself for bind.
    View root = inflater.inflate(R.layout.setting_default_title_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDefaultTitleTextBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    missingId: {
      // The reported name follows the resource ID's spelling, defualtText, not the field name
      // defaultText.
      missingId = "defualtText";
      TextView defaultText = rootView.findViewById(R.id.defualt_text);
      if (defaultText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a plain LinearLayout; any other root type throws
      // ClassCastException here.
      return new SettingDefaultTitleTextBinding((LinearLayout) rootView, defaultText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
