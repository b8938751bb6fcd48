/*
 * Binds the store_item_new_user_sign layout: a check-in button, a header layout, a decor image,
 * and label and rewards texts under a LinearLayout root. Either inflate overload ends in bind.
 * bind looks up the five ids in order and exits the labelled block on the first missing one, which
 * it reports as a NullPointerException. If none are missing, it builds the holder with all the
 * views in final fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class StoreItemNewUserSignBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The check-in button is an AppCompatTextView, not a Button, so the layout must declare a view
   * of that class under btn_check_in.
   */
  @NonNull
  public final AppCompatTextView checkInButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AppCompatImageView decorImage;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatTextView rewardsText;

  public StoreItemNewUserSignBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView checkInButton, @NonNull ConstraintLayout headerLayout,
      @NonNull AppCompatImageView decorImage, @NonNull AppCompatTextView labelText,
      @NonNull AppCompatTextView rewardsText) {
    this.rootView = rootView;
    this.checkInButton = checkInButton;
    this.headerLayout = headerLayout;
    this.decorImage = decorImage;
    this.labelText = labelText;
    this.rewardsText = rewardsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemNewUserSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemNewUserSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, because the explicit addView below
    // does the attaching. Otherwise the parent only shapes the layout params.
    View root = inflater.inflate(R.layout.store_item_new_user_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemNewUserSignBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its name for the error message.
    String missingId;
    missingId: {
      // Only the first absent id is reported. For example, with btn_check_in and tv_check_rewards
      // both missing, the message is "Missing required view with ID: btnCheckIn".
      AppCompatTextView checkInButton = (AppCompatTextView) rootView.findViewById(R.id.btn_check_in);
      if (checkInButton == null) {
        missingId = "btnCheckIn";
        break missingId;
      }

      // The header must be a ConstraintLayout; a view of another class under cl_header_sign throws
      // ClassCastException.
      ConstraintLayout headerLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_header_sign);
      if (headerLayout == null) {
        missingId = "clHeaderSign";
        break missingId;
      }

      AppCompatImageView decorImage = (AppCompatImageView) rootView.findViewById(R.id.iv_sign_decor);
      if (decorImage == null) {
        missingId = "ivSignDecor";
        break missingId;
      }

      AppCompatTextView labelText = (AppCompatTextView) rootView.findViewById(R.id.tv_check_in_label);
      if (labelText == null) {
        missingId = "tvCheckInLabel";
        break missingId;
      }

      // The rewards text is checked last, so a missing tv_check_rewards is reported only when the
      // other four ids resolved.
      AppCompatTextView rewardsText = (AppCompatTextView) rootView.findViewById(R.id.tv_check_rewards);
      if (rewardsText == null) {
        missingId = "tvCheckRewards";
        break missingId;
      }

      // The root cast assumes store_item_new_user_sign is topped by a LinearLayout.
      return new StoreItemNewUserSignBinding((LinearLayout) rootView, checkInButton, headerLayout,
          decorImage, labelText, rewardsText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
