package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.torbedor.iReader.online.ui.CustomWebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/** Binding of layout/vip_rule_dialog_layout. */
public final class VipRuleDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final CustomWebView webView;

  private VipRuleDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteIcon, @NonNull CustomWebView webView) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipRuleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipRuleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vip_rule_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipRuleDialogLayoutBinding bind(@NonNull View rootView) {
    ImageView deleteIcon = rootView.findViewById(R.id.delete_icon);
    if (deleteIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("delete_icon"));
    }
    CustomWebView webView = rootView.findViewById(R.id.web_view);
    if (webView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("web_view"));
    }
    return new VipRuleDialogLayoutBinding((LinearLayout) rootView, deleteIcon, webView);
  }
}
