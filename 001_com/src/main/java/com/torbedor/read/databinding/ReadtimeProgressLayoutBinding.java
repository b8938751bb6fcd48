/*
 * Binds the readtime_progress_layout layout to a ConstraintLayout root and five typed child views.
 * Either inflate overload creates the views and passes the new root to bind. bind looks up the
 * five ids, throws naming the first one missing, and casts the root before building the binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.ProgressViewV2;

public final class ReadtimeProgressLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView countDownTimeEndA;

  @NonNull
  public final AppCompatTextView countDownTimeStartA;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ProgressViewV2 readTimeProgress;

  /**
   * The androidx.legacy Space draws nothing and only takes up room in the layout.
   */
  @NonNull
  public final Space readTimeSpace;

  public ReadtimeProgressLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView countDownTimeEndA,
      @NonNull AppCompatTextView countDownTimeStartA, @NonNull AppCompatImageView icon,
      @NonNull ProgressViewV2 readTimeProgress, @NonNull Space readTimeSpace) {
    this.rootView = rootView;
    this.countDownTimeEndA = countDownTimeEndA;
    this.countDownTimeStartA = countDownTimeStartA;
    this.icon = icon;
    this.readTimeProgress = readTimeProgress;
    this.readTimeSpace = readTimeSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadtimeProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false. Without a parent, the layout_* attributes on the
    // layout's root are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadtimeProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply LayoutParams for the new root.
    // The call returns the new root rather than parent, and adding it to parent is done separately
    // below.
    View root = inflater.inflate(R.layout.readtime_progress_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadtimeProgressLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    String missingId;
    missingId: {
      missingId = "countDownTimeEndA";
      AppCompatTextView countDownTimeEndA = rootView.findViewById(R.id.count_down_time_end_a);
      if (countDownTimeEndA == null) {
        break missingId;
      }

      missingId = "countDownTimeStartA";
      AppCompatTextView countDownTimeStartA = rootView.findViewById(R.id.count_down_time_start_a);
      if (countDownTimeStartA == null) {
        break missingId;
      }

      missingId = "icon";
      AppCompatImageView icon = rootView.findViewById(R.id.icon);
      if (icon == null) {
        break missingId;
      }

      missingId = "readTimeProgress";
      ProgressViewV2 readTimeProgress = rootView.findViewById(R.id.read_time_progress);
      if (readTimeProgress == null) {
        break missingId;
      }

      // This name follows the id resource rather than the field, so a failure here reports
      // "readTimeSpaceId", not "readTimeSpace".
      missingId = "readTimeSpaceId";
      Space readTimeSpace = rootView.findViewById(R.id.read_time_space_id);
      if (readTimeSpace == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout. Any other root throws
      // ClassCastException here, after all five lookups have passed.
      return new ReadtimeProgressLayoutBinding((ConstraintLayout) rootView, countDownTimeEndA,
          countDownTimeStartA, icon, readTimeProgress, readTimeSpace);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
