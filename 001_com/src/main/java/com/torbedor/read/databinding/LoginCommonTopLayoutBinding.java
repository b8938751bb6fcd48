/*
 * Binds login_common_top_layout, whose LinearLayout root holds a ZYTitleBar found by the
 * account_main_header id. inflate hands the inflated root to bind, which returns a binding only
 * when that title bar is present and otherwise throws NullPointerException naming
 * accountMainHeader.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class LoginCommonTopLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ZYTitleBar titleBar;

  public LoginCommonTopLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginCommonTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginCommonTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below handles attachToParent, so parent here only shapes the root's
    // LayoutParams; a null parent with attachToParent true fails there with NullPointerException.
    View root = inflater.inflate(R.layout.login_common_top_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginCommonTopLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a failed lookup breaks out with it.
    int id;
    String missingName;
    missingId: {
      id = R.id.account_main_header;
      missingName = "accountMainHeader";
      // A view with this id that is not a ZYTitleBar makes this assignment throw
      // ClassCastException.
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new LoginCommonTopLayoutBinding((LinearLayout) rootView, titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
