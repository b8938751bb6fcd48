/*
 * Binds the reading settings screen. inflate loads setting_system_read and passes its root to
 * bind, which finds four Line_SwitchButton rows and a ZYTitleBar by ID and returns them in one
 * holder. Callers with an already inflated view can call bind directly; either way the same
 * lookups and the same exception apply.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/**
 * Fields are set once by the constructor, and each refers to a view inside the tree headed by
 * rootView.
 */
public final class SettingSystemReadBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final Line_SwitchButton enablePullUpBackSwitch;

  @NonNull
  public final Line_SwitchButton fullscreenNextPageSwitch;

  @NonNull
  public final Line_SwitchButton soundKeySwitch;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final Line_SwitchButton softOpenBookEffectSwitch;

  public SettingSystemReadBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull Line_SwitchButton enablePullUpBackSwitch,
      @NonNull Line_SwitchButton fullscreenNextPageSwitch,
      @NonNull Line_SwitchButton soundKeySwitch, @NonNull ZYTitleBar titleBar,
      @NonNull Line_SwitchButton softOpenBookEffectSwitch) {
    this.rootView = rootView;
    this.enablePullUpBackSwitch = enablePullUpBackSwitch;
    this.fullscreenNextPageSwitch = fullscreenNextPageSwitch;
    this.soundKeySwitch = soundKeySwitch;
    this.titleBar = titleBar;
    this.softOpenBookEffectSwitch = softOpenBookEffectSwitch;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSystemReadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes produce no layout params and the
    // root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSystemReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. Attaching by hand afterwards keeps the inflated view as the
    // value handed to bind.
    View root = inflater.inflate(R.layout.setting_system_read, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSystemReadBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so the exception can tell which one is missing.
    String missingId;
    // A failed lookup breaks out of this block to the throw, so only the first missing view is
    // reported. If the fullscreen switch is missing, the message ends with
    // settingFullscreenNextpageId and the sound key lookup and later ones never run.
    missingId: {
      missingId = "settingEnbalePullUpBack";
      Line_SwitchButton enablePullUpBackSwitch = rootView.findViewById(R.id.setting_enbale_pull_up_back);
      if (enablePullUpBackSwitch == null) {
        break missingId;
      }

      missingId = "settingFullscreenNextpageId";
      Line_SwitchButton fullscreenNextPageSwitch = rootView.findViewById(R.id.setting_fullscreen_nextpage_id);
      if (fullscreenNextPageSwitch == null) {
        break missingId;
      }

      missingId = "settingReadSoundKeyId";
      Line_SwitchButton soundKeySwitch = rootView.findViewById(R.id.setting_read_sound_key_id);
      if (soundKeySwitch == null) {
        break missingId;
      }

      missingId = "settingReadTitle";
      ZYTitleBar titleBar = rootView.findViewById(R.id.setting_read_title);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "settingSoftOpenBookEffect";
      Line_SwitchButton softOpenBookEffectSwitch = rootView.findViewById(R.id.setting_soft_open_book_effect);
      if (softOpenBookEffectSwitch == null) {
        break missingId;
      }

      // Unchecked cast: a root that is not a ZYShadowLinearLayout raises ClassCastException here,
      // after all lookups have passed.
      return new SettingSystemReadBinding((ZYShadowLinearLayout) rootView, enablePullUpBackSwitch,
          fullscreenNextPageSwitch, soundKeySwitch, titleBar, softOpenBookEffectSwitch);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
