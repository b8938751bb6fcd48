/*
 * Does the same job as the lock screen holder for the app_lock_set_password layout. inflate
 * produces the tree, bind resolves four children, and the constructor stores them. It reuses the
 * ids iv_back_app_lock, mLocusPassWordView and tv_locus_remind that AppLockMainBinding also looks
 * up, and it has tv_reset_password where that class has forgetPassword. Every field is final and
 * is non-null once bind returns.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.view.LocusPassWordView;
import com.torbedor.read.R;

public final class AppLockSetPasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LocusPassWordView locusPassWordView;

  @NonNull
  public final TextView locusRemindText;

  @NonNull
  public final TextView resetPasswordText;

  /**
   * The parameter order matches the order of the lookups in bind. ivBackAppLock becomes backButton
   * and tvResetPassword becomes resetPasswordText.
   */
  public AppLockSetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBackAppLock, @NonNull LocusPassWordView mLocusPassWordView,
      @NonNull TextView tvLocusRemind, @NonNull TextView tvResetPassword) {
    this.rootView = rootView;
    this.backButton = ivBackAppLock;
    this.locusPassWordView = mLocusPassWordView;
    this.locusRemindText = tvLocusRemind;
    this.resetPasswordText = tvResetPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppLockSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppLockSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is false the returned root stays detached, and the caller must add it to
    // a parent itself. When it is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.app_lock_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppLockSetPasswordBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept for the error message if it is missing.
    String missingView;
    // The first lookup here is the back button rather than a text view, so a tree missing several
    // children reports ivBackAppLock first.
    missingId: {
      missingView = "ivBackAppLock";
      ImageView ivBackAppLock = rootView.findViewById(R.id.iv_back_app_lock);
      if (ivBackAppLock == null) {
        break missingId;
      }

      missingView = "mLocusPassWordView";
      LocusPassWordView mLocusPassWordView = rootView.findViewById(R.id.mLocusPassWordView);
      if (mLocusPassWordView == null) {
        break missingId;
      }

      missingView = "tvLocusRemind";
      TextView tvLocusRemind = rootView.findViewById(R.id.tv_locus_remind);
      if (tvLocusRemind == null) {
        break missingId;
      }

      missingView = "tvResetPassword";
      TextView tvResetPassword = rootView.findViewById(R.id.tv_reset_password);
      if (tvResetPassword == null) {
        break missingId;
      }

      // The cast to LinearLayout is the only check on the root's type, and it throws
      // ClassCastException if the root is some other view.
      return new AppLockSetPasswordBinding((LinearLayout) rootView, ivBackAppLock,
          mLocusPassWordView, tvLocusRemind, tvResetPassword);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
