/*
 * Binds the eye-protection settings group. inflate loads settings_protect_eyes_layout, and bind
 * finds a SettingGroupLinearLayout and three Line_SlideText rows by ID and returns them in one
 * holder. Both inflate overloads end in bind, which throws rather than return a partial holder.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.read.R;

public final class SettingsProtectEyesLayoutBinding implements ViewBinding {
  @NonNull
  public final SettingGroupLinearLayout rootView;

  @NonNull
  public final SettingGroupLinearLayout groupTitle;

  @NonNull
  public final Line_SlideText lightHideText;

  @NonNull
  public final Line_SlideText protectEyesText;

  @NonNull
  public final Line_SlideText sleepText;

  /**
   * Assigns the views as given. bind calls it only after all four lookups succeed.
   */
  public SettingsProtectEyesLayoutBinding(@NonNull SettingGroupLinearLayout rootView,
      @NonNull SettingGroupLinearLayout groupTitle, @NonNull Line_SlideText lightHideText,
      @NonNull Line_SlideText protectEyesText, @NonNull Line_SlideText sleepText) {
    this.rootView = rootView;
    this.groupTitle = groupTitle;
    this.lightHideText = lightHideText;
    this.protectEyesText = protectEyesText;
    this.sleepText = sleepText;
  }

  @Override
  @NonNull
  public SettingGroupLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsProtectEyesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsProtectEyesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. The next step attaches the view when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.settings_protect_eyes_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsProtectEyesLayoutBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so the exception can tell which one is missing.
    String missingId;
    // Lookups run in order, and the first null breaks to the throw. If the group title is found
    // but the light-hide row is missing, the message ends with settingLightIdHide and the later
    // lookups are skipped.
    missingId: {
      missingId = "groupTitleIdProtectEyes";
      SettingGroupLinearLayout groupTitle = rootView.findViewById(R.id.group_title_id_protect_eyes);
      if (groupTitle == null) {
        break missingId;
      }

      missingId = "settingLightIdHide";
      Line_SlideText lightHideText = rootView.findViewById(R.id.setting_light_id_hide);
      if (lightHideText == null) {
        break missingId;
      }

      missingId = "settingProtectEyesId";
      Line_SlideText protectEyesText = rootView.findViewById(R.id.setting_protect_eyes_id);
      if (protectEyesText == null) {
        break missingId;
      }

      missingId = "settingSleepId";
      Line_SlideText sleepText = rootView.findViewById(R.id.setting_sleep_id);
      if (sleepText == null) {
        break missingId;
      }

      // The root and groupTitle share the SettingGroupLinearLayout type. The root cast is
      // unchecked and throws ClassCastException for any other root type.
      return new SettingsProtectEyesLayoutBinding((SettingGroupLinearLayout) rootView, groupTitle,
          lightHideText, protectEyesText, sleepText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
