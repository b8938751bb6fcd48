/*
 * Wraps the setting_chm layout so callers get its title bar, two setting groups and five setting
 * rows as final fields. Both inflate overloads inflate the layout and pass the root to bind. bind
 * finds each child by ID in a fixed order and builds the binding only when all eight are present;
 * otherwise it throws, naming the first missing ID.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class SettingChmBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  /**
   * Both groups are SettingGroupLinearLayout. The protect-eyes group ID is looked up as a
   * GroupLinearLayout in SettingProtectEyesLayoutBinding, so each binding's type follows its own
   * layout.
   */
  @NonNull
  public final SettingGroupLinearLayout otherGroup;

  @NonNull
  public final SettingGroupLinearLayout protectEyesGroup;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * Three rows are Line_SlideText (light, protect eyes, sleep) and two are Line_SwitchButton
   * (immersive, state).
   */
  @NonNull
  public final Line_SlideText lightSetting;

  @NonNull
  public final Line_SlideText protectEyesSetting;

  @NonNull
  public final Line_SwitchButton immersiveSwitch;

  @NonNull
  public final Line_SwitchButton stateSwitch;

  @NonNull
  public final Line_SlideText sleepSetting;

  /**
   * Assigns the views unchecked; bind is the path that ensures none is null.
   */
  public SettingChmBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull SettingGroupLinearLayout otherGroup,
      @NonNull SettingGroupLinearLayout protectEyesGroup, @NonNull ZYTitleBar titleBar,
      @NonNull Line_SlideText lightSetting, @NonNull Line_SlideText protectEyesSetting,
      @NonNull Line_SwitchButton immersiveSwitch, @NonNull Line_SwitchButton stateSwitch,
      @NonNull Line_SlideText sleepSetting) {
    this.rootView = rootView;
    this.otherGroup = otherGroup;
    this.protectEyesGroup = protectEyesGroup;
    this.titleBar = titleBar;
    this.lightSetting = lightSetting;
    this.protectEyesSetting = protectEyesSetting;
    this.immersiveSwitch = immersiveSwitch;
    this.stateSwitch = stateSwitch;
    this.sleepSetting = sleepSetting;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingChmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingChmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout params; attachment happens below, so bind always gets the
    // layout root.
    View root = inflater.inflate(R.layout.setting_chm, parent, false);
    // A null parent with a true flag would fail at addView, so callers asking to attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingChmBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Any null lookup jumps straight to the throw, so a missing early view such as
    // group_title_id_other hides any later missing ones.
    missingId: {
      missingId = "groupTitleIdOther";
      SettingGroupLinearLayout otherGroup = rootView.findViewById(R.id.group_title_id_other);
      if (otherGroup == null) {
        break missingId;
      }

      missingId = "groupTitleIdProtectEyes";
      SettingGroupLinearLayout protectEyesGroup = rootView.findViewById(R.id.group_title_id_protect_eyes);
      if (protectEyesGroup == null) {
        break missingId;
      }

      missingId = "publicTop";
      ZYTitleBar titleBar = rootView.findViewById(R.id.public_top);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "settingLightId";
      Line_SlideText lightSetting = rootView.findViewById(R.id.setting_light_id);
      if (lightSetting == null) {
        break missingId;
      }

      missingId = "settingProtectEyesId";
      Line_SlideText protectEyesSetting = rootView.findViewById(R.id.setting_protect_eyes_id);
      if (protectEyesSetting == null) {
        break missingId;
      }

      // Example: a missing R.id.setting_read_show_immersive_id is reported as
      // settingReadShowImmersiveId, while the field is immersiveSwitch.
      missingId = "settingReadShowImmersiveId";
      Line_SwitchButton immersiveSwitch = rootView.findViewById(R.id.setting_read_show_immersive_id);
      if (immersiveSwitch == null) {
        break missingId;
      }

      missingId = "settingReadShowStateId";
      Line_SwitchButton stateSwitch = rootView.findViewById(R.id.setting_read_show_state_id);
      if (stateSwitch == null) {
        break missingId;
      }

      missingId = "settingSleepId";
      Line_SlideText sleepSetting = rootView.findViewById(R.id.setting_sleep_id);
      if (sleepSetting == null) {
        break missingId;
      }

      // The root must be a ZYShadowLinearLayout or this cast throws ClassCastException after all
      // lookups pass.
      return new SettingChmBinding((ZYShadowLinearLayout) rootView, otherGroup, protectEyesGroup,
          titleBar, lightSetting, protectEyesSetting, immersiveSwitch, stateSwitch, sleepSetting);
    }
    // Reached only when a lookup breaks out; missingId then holds the camel-case ID of the first
    // absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
