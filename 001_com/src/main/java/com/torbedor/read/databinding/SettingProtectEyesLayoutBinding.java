/*
 * Wraps the setting_protect_eyes_layout layout, whose ThemeLinearLayout root holds a scroll view,
 * a group, three Setting_Seekbar controls, a switch, its container, an introduction line and two
 * text buttons. The inflate overloads inflate the layout and call bind. bind resolves all ten
 * children in a fixed order and builds the binding only if every one is found. Otherwise it throws
 * a NullPointerException carrying the first missing ID.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.Setting_Seekbar;
import com.torbedor.iReader.ui.extension.view.GroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.read.R;

public final class SettingProtectEyesLayoutBinding implements ViewBinding {
  /**
   * Unlike the other setting bindings here, the root type is ThemeLinearLayout, so getRoot returns
   * that type.
   */
  @NonNull
  public final ThemeLinearLayout rootView;

  /**
   * Both buttons are AppCompatTextView, found through R.id.cancel and R.id.setting_default.
   */
  @NonNull
  public final AppCompatTextView cancelButton;

  /**
   * Typed as GroupLinearLayout here, although SettingChmBinding reads the same
   * group_title_id_protect_eyes ID as a SettingGroupLinearLayout.
   */
  @NonNull
  public final GroupLinearLayout protectEyesGroup;

  @NonNull
  public final AppCompatTextView defaultButton;

  /**
   * The three sliders share the Setting_Seekbar type and differ only by ID: alpha, color and
   * screen brightness.
   */
  @NonNull
  public final Setting_Seekbar alphaSeekbar;

  @NonNull
  public final Setting_Seekbar colorSeekbar;

  @NonNull
  public final LinearLayout introductionLine;

  @NonNull
  public final Setting_Seekbar screenBrightnessSeekbar;

  @NonNull
  public final Line_SwitchButton protectEyesSwitch;

  /**
   * A separate LinearLayout from protectEyesSwitch, fetched through its own ID
   * setting_protect_eyes_switch_rootview.
   */
  @NonNull
  public final LinearLayout switchRootView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Takes all eleven views in the same order bind finds them; nothing is checked here.
   */
  public SettingProtectEyesLayoutBinding(@NonNull ThemeLinearLayout rootView,
      @NonNull AppCompatTextView cancelButton, @NonNull GroupLinearLayout protectEyesGroup,
      @NonNull AppCompatTextView defaultButton, @NonNull Setting_Seekbar alphaSeekbar,
      @NonNull Setting_Seekbar colorSeekbar, @NonNull LinearLayout introductionLine,
      @NonNull Setting_Seekbar screenBrightnessSeekbar,
      @NonNull Line_SwitchButton protectEyesSwitch, @NonNull LinearLayout switchRootView,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.protectEyesGroup = protectEyesGroup;
    this.defaultButton = defaultButton;
    this.alphaSeekbar = alphaSeekbar;
    this.colorSeekbar = colorSeekbar;
    this.introductionLine = introductionLine;
    this.screenBrightnessSeekbar = screenBrightnessSeekbar;
    this.protectEyesSwitch = protectEyesSwitch;
    this.switchRootView = switchRootView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ThemeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingProtectEyesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingProtectEyesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the ThemeLinearLayout root that bind casts, not
    // parent.
    View root = inflater.inflate(R.layout.setting_protect_eyes_layout, parent, false);
    // The caller asking for attachment must pass a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingProtectEyesLayoutBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // A null from any lookup breaks to the throw, so later views such as sv_root are not searched
    // once an earlier one fails.
    missingId: {
      missingId = "cancel";
      // The ID is the short name cancel, and so is the reported name.
      AppCompatTextView cancelButton = rootView.findViewById(R.id.cancel);
      if (cancelButton == null) {
        break missingId;
      }

      missingId = "groupTitleIdProtectEyes";
      GroupLinearLayout protectEyesGroup = rootView.findViewById(R.id.group_title_id_protect_eyes);
      if (protectEyesGroup == null) {
        break missingId;
      }

      missingId = "settingDefault";
      AppCompatTextView defaultButton = rootView.findViewById(R.id.setting_default);
      if (defaultButton == null) {
        break missingId;
      }

      missingId = "settingProtectEyesAlpha";
      Setting_Seekbar alphaSeekbar = rootView.findViewById(R.id.setting_protect_eyes_alpha);
      if (alphaSeekbar == null) {
        break missingId;
      }

      missingId = "settingProtectEyesColor";
      Setting_Seekbar colorSeekbar = rootView.findViewById(R.id.setting_protect_eyes_color);
      if (colorSeekbar == null) {
        break missingId;
      }

      missingId = "settingProtectEyesIntroductionLine";
      LinearLayout introductionLine = rootView.findViewById(R.id.setting_protect_eyes_introduction_line);
      if (introductionLine == null) {
        break missingId;
      }

      missingId = "settingProtectEyesScreenBrightness";
      // The resource ID keeps its mixed case, so a missing
      // R.id.setting_protect_eyes_screenBrightness is reported as
      // settingProtectEyesScreenBrightness.
      Setting_Seekbar screenBrightnessSeekbar = rootView.findViewById(R.id.setting_protect_eyes_screenBrightness);
      if (screenBrightnessSeekbar == null) {
        break missingId;
      }

      missingId = "settingProtectEyesSwitch";
      Line_SwitchButton protectEyesSwitch = rootView.findViewById(R.id.setting_protect_eyes_switch);
      if (protectEyesSwitch == null) {
        break missingId;
      }

      missingId = "settingProtectEyesSwitchRootview";
      LinearLayout switchRootView = rootView.findViewById(R.id.setting_protect_eyes_switch_rootview);
      if (switchRootView == null) {
        break missingId;
      }

      // Reported as svRoot, from R.id.sv_root, while the field is named scrollView.
      missingId = "svRoot";
      ScrollView scrollView = rootView.findViewById(R.id.sv_root);
      if (scrollView == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed; a root that is not a ThemeLinearLayout throws
      // ClassCastException here.
      return new SettingProtectEyesLayoutBinding((ThemeLinearLayout) rootView, cancelButton,
          protectEyesGroup, defaultButton, alphaSeekbar, colorSeekbar, introductionLine,
          screenBrightnessSeekbar, protectEyesSwitch, switchRootView, scrollView);
    }
    // Reached only through a break, so missingId always names the first child that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
