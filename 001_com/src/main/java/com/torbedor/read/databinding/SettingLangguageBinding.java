/*
 * Wraps the setting_langguage layout, a ZYShadowLinearLayout root holding a title bar and a
 * ListView. Both inflate overloads funnel into bind. bind looks up the two children in order and
 * constructs the binding only if both exist. Otherwise it throws a NullPointerException naming the
 * first missing ID.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class SettingLangguageBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * Fetched through R.id.setting_langguage_listview.
   */
  @NonNull
  public final ListView listView;

  public SettingLangguageBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull ZYTitleBar titleBar, @NonNull ListView listView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLangguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLangguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned view is the layout root rather
    // than parent; addView below does the attaching.
    View root = inflater.inflate(R.layout.setting_langguage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLangguageBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // If public_top is missing, the ListView is never looked up, and only publicTop appears in the
    // exception.
    missingId: {
      missingId = "publicTop";
      ZYTitleBar titleBar = rootView.findViewById(R.id.public_top);
      if (titleBar == null) {
        break missingId;
      }

      // Example: an absent R.id.setting_langguage_listview yields the message "Missing required
      // view with ID: settingLangguageListview".
      missingId = "settingLangguageListview";
      ListView listView = rootView.findViewById(R.id.setting_langguage_listview);
      if (listView == null) {
        break missingId;
      }

      // Succeeds only when the root really is a ZYShadowLinearLayout; otherwise the cast throws
      // ClassCastException.
      return new SettingLangguageBinding((ZYShadowLinearLayout) rootView, titleBar, listView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
