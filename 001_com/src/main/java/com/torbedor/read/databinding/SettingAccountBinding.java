/*
 * Wraps the setting_account layout so callers reach its title bar, platform group and account rows
 * through final fields instead of repeated lookups. Both inflate overloads build the view tree and
 * pass its root to bind. bind looks up every required child by ID and hands them all to the
 * constructor, so a finished binding never holds a null child. If the layout lacks any expected
 * child, bind throws; if its root is not a ZYShadowLinearLayout, the cast in bind throws.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_ComponentCheckBox;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class SettingAccountBinding implements ViewBinding {
  /**
   * The same view that was passed to bind; getRoot returns it so the caller can place the whole
   * screen.
   */
  @NonNull
  public final ZYShadowLinearLayout rootView;

  /**
   * Eight of the ten children are Line_ComponentCheckBox rows; only otherPlatformGroup and
   * titleBar have other types.
   */
  @NonNull
  public final Line_ComponentCheckBox cancelAccount;

  @NonNull
  public final SettingGroupLinearLayout otherPlatformGroup;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final Line_ComponentCheckBox facebookBind;

  @NonNull
  public final Line_ComponentCheckBox gpBind;

  @NonNull
  public final Line_ComponentCheckBox huaweiBind;

  @NonNull
  public final Line_ComponentCheckBox lineBind;

  @NonNull
  public final Line_ComponentCheckBox mailBind;

  @NonNull
  public final Line_ComponentCheckBox phoneBind;

  @NonNull
  public final Line_ComponentCheckBox wxBind;

  /**
   * Stores the views without checking them; only bind guarantees each one is non-null before
   * calling here.
   */
  public SettingAccountBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull Line_ComponentCheckBox cancelAccount,
      @NonNull SettingGroupLinearLayout otherPlatformGroup, @NonNull ZYTitleBar titleBar,
      @NonNull Line_ComponentCheckBox facebookBind, @NonNull Line_ComponentCheckBox gpBind,
      @NonNull Line_ComponentCheckBox huaweiBind, @NonNull Line_ComponentCheckBox lineBind,
      @NonNull Line_ComponentCheckBox mailBind, @NonNull Line_ComponentCheckBox phoneBind,
      @NonNull Line_ComponentCheckBox wxBind) {
    this.rootView = rootView;
    this.cancelAccount = cancelAccount;
    this.otherPlatformGroup = otherPlatformGroup;
    this.titleBar = titleBar;
    this.facebookBind = facebookBind;
    this.gpBind = gpBind;
    this.huaweiBind = huaweiBind;
    this.lineBind = lineBind;
    this.mailBind = mailBind;
    this.phoneBind = phoneBind;
    this.wxBind = wxBind;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, so the caller must add
    // it to one itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent,
    // yet still returns the layout root rather than parent. That keeps the argument to bind the
    // layout root, whose type the cast in bind needs.
    View root = inflater.inflate(R.layout.setting_account, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingAccountBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Each failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw with missingId set. Lookups run in the order written, so only the first absent view is
    // reported and later ones are never searched.
    missingId: {
      // Reported names are camel-case forms of the resource IDs, not of the field names.
      missingId = "cancelAccountId";
      Line_ComponentCheckBox cancelAccount = rootView.findViewById(R.id.cancel_account_id);
      if (cancelAccount == null) {
        break missingId;
      }

      missingId = "groupTitleOtherPlatform";
      SettingGroupLinearLayout otherPlatformGroup = rootView.findViewById(R.id.group_title_other_platform);
      if (otherPlatformGroup == null) {
        break missingId;
      }

      missingId = "publicTop";
      // The same public_top ID is looked up for the title bar in the other setting bindings here,
      // so layouts share that ID.
      ZYTitleBar titleBar = rootView.findViewById(R.id.public_top);
      if (titleBar == null) {
        break missingId;
      }

      // Example: if R.id.setting_account_fb_bind is absent, the message names
      // settingAccountFbBind, not the field facebookBind.
      missingId = "settingAccountFbBind";
      Line_ComponentCheckBox facebookBind = rootView.findViewById(R.id.setting_account_fb_bind);
      if (facebookBind == null) {
        break missingId;
      }

      missingId = "settingAccountGpBind";
      Line_ComponentCheckBox gpBind = rootView.findViewById(R.id.setting_account_gp_bind);
      if (gpBind == null) {
        break missingId;
      }

      missingId = "settingAccountHuaweiBind";
      Line_ComponentCheckBox huaweiBind = rootView.findViewById(R.id.setting_account_huawei_bind);
      if (huaweiBind == null) {
        break missingId;
      }

      missingId = "settingAccountLineBind";
      Line_ComponentCheckBox lineBind = rootView.findViewById(R.id.setting_account_line_bind);
      if (lineBind == null) {
        break missingId;
      }

      missingId = "settingAccountMailBind";
      Line_ComponentCheckBox mailBind = rootView.findViewById(R.id.setting_account_mail_bind);
      if (mailBind == null) {
        break missingId;
      }

      missingId = "settingAccountPhoneBind";
      Line_ComponentCheckBox phoneBind = rootView.findViewById(R.id.setting_account_phone_bind);
      if (phoneBind == null) {
        break missingId;
      }

      missingId = "settingAccountWxBind";
      Line_ComponentCheckBox wxBind = rootView.findViewById(R.id.setting_account_wx_bind);
      if (wxBind == null) {
        break missingId;
      }

      // The cast runs only after all ten lookups succeed; a root of another type throws
      // ClassCastException here instead of the NullPointerException below.
      return new SettingAccountBinding((ZYShadowLinearLayout) rootView, cancelAccount,
          otherPlatformGroup, titleBar, facebookBind, gpBind, huaweiBind, lineBind, mailBind,
          phoneBind, wxBind);
    }
    // Reached only through a break. For example, a layout with every row but the last ends with
    // "Missing required view with ID: settingAccountWxBind".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
