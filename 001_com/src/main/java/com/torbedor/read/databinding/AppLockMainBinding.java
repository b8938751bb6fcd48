/*
 * Turns the app_lock_main layout into a typed holder for the lock screen. inflate builds the view
 * tree, bind finds four required children by id, and the constructor stores them with the root in
 * final fields. Callers then use these fields instead of calling findViewById again. The path is
 * always inflate, then bind, then the constructor; bind can also be called by itself on a tree
 * that is already inflated. Nothing changes after construction.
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

public final class AppLockMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView forgetPasswordView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LocusPassWordView locusPassWordView;

  @NonNull
  public final TextView locusRemindText;

  /**
   * The parameters keep the lookup names from bind while the fields use other names:
   * forgetPassword is stored in forgetPasswordView and ivBackAppLock in backButton.
   */
  public AppLockMainBinding(@NonNull LinearLayout rootView, @NonNull TextView forgetPassword,
      @NonNull ImageView ivBackAppLock, @NonNull LocusPassWordView mLocusPassWordView,
      @NonNull TextView tvLocusRemind) {
    this.rootView = rootView;
    this.forgetPasswordView = forgetPassword;
    this.backButton = ivBackAppLock;
    this.locusPassWordView = mLocusPassWordView;
    this.locusRemindText = tvLocusRemind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppLockMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppLockMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false so parent still supplies layout params.
    // Attaching happens separately below, so when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.app_lock_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppLockMainBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept for the error message if it is missing.
    String missingView;
    // The lookups run in a fixed order, so if several views are absent the exception names only
    // the first one, for example forgetPassword before ivBackAppLock.
    missingId: {
      missingView = "forgetPassword";
      TextView forgetPassword = rootView.findViewById(R.id.forgetPassword);
      if (forgetPassword == null) {
        break missingId;
      }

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

      // The root is cast to LinearLayout, so a tree with another root type throws
      // ClassCastException here even when all four children were found.
      return new AppLockMainBinding((LinearLayout) rootView, forgetPassword, ivBackAppLock,
          mLocusPassWordView, tvLocusRemind);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
