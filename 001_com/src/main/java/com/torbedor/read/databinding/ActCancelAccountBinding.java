package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/** Binding of layout/act_cancel_account. */
public final class ActCancelAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final LinearLayout cancelAccountViewGp;

  @NonNull
  public final ProgressWebView webView;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final LinearLayout canceledAccountViewGp;

  @NonNull
  public final TextView cancelTipTv;

  @NonNull
  public final TextView iKnow;

  private ActCancelAccountBinding(@NonNull LinearLayout rootView, @NonNull ZYTitleBar titleBar, @NonNull LinearLayout cancelAccountViewGp, @NonNull ProgressWebView webView, @NonNull CheckBox agreeCheckBox, @NonNull Button cancelBtn, @NonNull LinearLayout canceledAccountViewGp, @NonNull TextView cancelTipTv, @NonNull TextView iKnow) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.cancelAccountViewGp = cancelAccountViewGp;
    this.webView = webView;
    this.agreeCheckBox = agreeCheckBox;
    this.cancelBtn = cancelBtn;
    this.canceledAccountViewGp = canceledAccountViewGp;
    this.cancelTipTv = cancelTipTv;
    this.iKnow = iKnow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCancelAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_cancel_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCancelAccountBinding bind(@NonNull View rootView) {
    ZYTitleBar titleBar = rootView.findViewById(R.id.title_bar);
    if (titleBar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("title_bar"));
    }
    LinearLayout cancelAccountViewGp = rootView.findViewById(R.id.cancel_account_view_gp);
    if (cancelAccountViewGp == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("cancel_account_view_gp"));
    }
    ProgressWebView webView = rootView.findViewById(R.id.web_view);
    if (webView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("web_view"));
    }
    CheckBox agreeCheckBox = rootView.findViewById(R.id.agree_check_box);
    if (agreeCheckBox == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("agree_check_box"));
    }
    Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
    if (cancelBtn == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("cancel_btn"));
    }
    LinearLayout canceledAccountViewGp = rootView.findViewById(R.id.canceled_account_view_gp);
    if (canceledAccountViewGp == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("canceled_account_view_gp"));
    }
    TextView cancelTipTv = rootView.findViewById(R.id.cancel_tip_tv);
    if (cancelTipTv == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("cancel_tip_tv"));
    }
    TextView iKnow = rootView.findViewById(R.id.i_know);
    if (iKnow == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("i_know"));
    }
    return new ActCancelAccountBinding((LinearLayout) rootView, titleBar, cancelAccountViewGp, webView, agreeCheckBox, cancelBtn, canceledAccountViewGp, cancelTipTv, iKnow);
  }
}
