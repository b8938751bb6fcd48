/*
 * Binds the forget_password layout, a RelativeLayout holding a GridView, a back ImageView, a
 * LinearLayout and two TextViews. bind resolves the five ids in the order the fields are declared
 * and returns a holder only when every one is found. The single-argument inflate passes a null
 * parent and no attachment, so the root's own layout_ attributes are not turned into layout
 * params.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ForgetPasswordBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final GridView forgetPasswordGridview;

  @NonNull
  public final ImageView ivBackForgetPassword;

  @NonNull
  public final LinearLayout llForgetPassword;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvForgetRemind;

  public ForgetPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView forgetPasswordGridview, @NonNull ImageView ivBackForgetPassword,
      @NonNull LinearLayout llForgetPassword, @NonNull TextView tvForgetPassword,
      @NonNull TextView tvForgetRemind) {
    this.rootView = rootView;
    this.forgetPasswordGridview = forgetPasswordGridview;
    this.ivBackForgetPassword = ivBackForgetPassword;
    this.llForgetPassword = llForgetPassword;
    this.tvForgetPassword = tvForgetPassword;
    this.tvForgetRemind = tvForgetRemind;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null, the inflater builds layout params for the root from it even though
    // it does not attach. The addView below then adds the root with those params.
    View root = inflater.inflate(R.layout.forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Each step records id and missingId before its lookup, and a null result breaks to the throw
    // with those values intact. For example, with the grid and back icon present but
    // ll_forget_password absent, the message ends in "llForgetPassword".
    missingId: {
      id = R.id.forget_password_gridview;
      missingId = "forgetPasswordGridview";
      GridView forgetPasswordGridview = rootView.findViewById(id);
      if (forgetPasswordGridview == null) {
        break missingId;
      }

      id = R.id.iv_back_forget_password;
      missingId = "ivBackForgetPassword";
      ImageView ivBackForgetPassword = rootView.findViewById(id);
      if (ivBackForgetPassword == null) {
        break missingId;
      }

      id = R.id.ll_forget_password;
      missingId = "llForgetPassword";
      // The view under ll_forget_password must be a LinearLayout or one of its subclasses,
      // otherwise the implicit cast throws ClassCastException.
      LinearLayout llForgetPassword = rootView.findViewById(id);
      if (llForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      missingId = "tvForgetPassword";
      // tv_forget_password and tv_forget_remind are resolved separately. Both must be TextView
      // instances for their casts to succeed.
      TextView tvForgetPassword = rootView.findViewById(id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_forget_remind;
      missingId = "tvForgetRemind";
      TextView tvForgetRemind = rootView.findViewById(id);
      if (tvForgetRemind == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout for this cast.
      return new ForgetPasswordBinding((RelativeLayout) rootView, forgetPasswordGridview,
          ivBackForgetPassword, llForgetPassword, tvForgetPassword, tvForgetRemind);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
