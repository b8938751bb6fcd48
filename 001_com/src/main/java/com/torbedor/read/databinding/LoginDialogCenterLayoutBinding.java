/*
 * Binds login_dialog_center_layout, a LinearLayout root holding four ImageViews whose ids are
 * named for email, fb, gp and line. inflate produces the root and passes it to bind. bind resolves
 * the images under it in that order and builds the binding only after all four are found.
 * Otherwise it throws NullPointerException carrying the first missing view's name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LoginDialogCenterLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView emailBtn;

  @NonNull
  public final ImageView fbBtn;

  @NonNull
  public final ImageView gpBtn;

  @NonNull
  public final ImageView lineBtn;

  public LoginDialogCenterLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView emailBtn, @NonNull ImageView fbBtn, @NonNull ImageView gpBtn,
      @NonNull ImageView lineBtn) {
    this.rootView = rootView;
    this.emailBtn = emailBtn;
    this.fbBtn = fbBtn;
    this.gpBtn = gpBtn;
    this.lineBtn = lineBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginDialogCenterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginDialogCenterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so a non-null parent only provides LayoutParams for the root.
    View root = inflater.inflate(R.layout.login_dialog_center_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginDialogCenterLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a failed lookup breaks out with it.
    int id;
    String missingName;
    missingId: {
      // Search order is email, fb, gp, line; if both the gp and line images are absent, only
      // loginDialogGpBtn is reported.
      id = R.id.login_dialog_email_btn;
      missingName = "loginDialogEmailBtn";
      ImageView emailBtn = rootView.findViewById(id);
      if (emailBtn == null) {
        break missingId;
      }

      id = R.id.login_dialog_fb_btn;
      missingName = "loginDialogFbBtn";
      ImageView fbBtn = rootView.findViewById(id);
      if (fbBtn == null) {
        break missingId;
      }

      id = R.id.login_dialog_gp_btn;
      missingName = "loginDialogGpBtn";
      ImageView gpBtn = rootView.findViewById(id);
      if (gpBtn == null) {
        break missingId;
      }

      id = R.id.login_dialog_line_btn;
      missingName = "loginDialogLineBtn";
      // The images are assigned to ImageView variables, so a view of an unrelated class at one of
      // these ids throws ClassCastException.
      ImageView lineBtn = rootView.findViewById(id);
      if (lineBtn == null) {
        break missingId;
      }

      // Fails with ClassCastException unless the root is a LinearLayout.
      return new LoginDialogCenterLayoutBinding((LinearLayout) rootView, emailBtn, fbBtn, gpBtn,
          lineBtn);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
