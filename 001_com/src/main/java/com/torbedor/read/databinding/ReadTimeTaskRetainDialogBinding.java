/*
 * Gives typed access to the views of the read_time_task_retain_dialog layout, whose root is a
 * FrameLayout. inflate builds the tree and passes it to bind, which finds eight child views by id
 * in field order and hands them, with the root, to the constructor. The first missing view stops
 * bind with a NullPointerException naming it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.ProgressViewV2;

public final class ReadTimeTaskRetainDialogBinding implements ViewBinding {
  /**
   * The outer FrameLayout returned by getRoot. dialogRoot is a separate ConstraintLayout found
   * inside it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView closeId;

  @NonNull
  public final MaterialButton continueReadBtn;

  @NonNull
  public final ConstraintLayout dialogRoot;

  @NonNull
  public final AppCompatTextView getVouchersId;

  /**
   * Typed as the imported ProgressViewV2, so bind throws ClassCastException if progress_bar names
   * a view of any other class.
   */
  @NonNull
  public final ProgressViewV2 progressBar;

  @NonNull
  public final AppCompatTextView readCountDownId;

  @NonNull
  public final AppCompatImageView readTaskIcon;

  @NonNull
  public final AppCompatImageView topBg;

  /**
   * Stores the nine references as given. The annotations do no runtime check, so non-null values
   * rest on bind or on the caller.
   */
  public ReadTimeTaskRetainDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView closeId, @NonNull MaterialButton continueReadBtn,
      @NonNull ConstraintLayout dialogRoot, @NonNull AppCompatTextView getVouchersId,
      @NonNull ProgressViewV2 progressBar, @NonNull AppCompatTextView readCountDownId,
      @NonNull AppCompatImageView readTaskIcon, @NonNull AppCompatImageView topBg) {
    this.rootView = rootView;
    this.closeId = closeId;
    this.continueReadBtn = continueReadBtn;
    this.dialogRoot = dialogRoot;
    this.getVouchersId = getVouchersId;
    this.progressBar = progressBar;
    this.readCountDownId = readCountDownId;
    this.readTaskIcon = readTaskIcon;
    this.topBg = topBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadTimeTaskRetainDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned unattached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadTimeTaskRetainDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. Attaching is done by hand below, so it happens once.
    View root = inflater.inflate(R.layout.read_time_task_retain_dialog, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadTimeTaskRetainDialogBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first one missing is reported by name.
    String missingId;
    // Labeled block. A break skips the return, and missingId names the view just looked up.
    missingId: {
      missingId = "closeId";
      AppCompatImageView closeId = (AppCompatImageView) rootView.findViewById(R.id.close_id);
      if (closeId == null) {
        break missingId;
      }

      missingId = "continueReadBtn";
      MaterialButton continueReadBtn = (MaterialButton) rootView.findViewById(R.id.continue_read_btn);
      if (continueReadBtn == null) {
        break missingId;
      }

      missingId = "dialogRoot";
      ConstraintLayout dialogRoot = (ConstraintLayout) rootView.findViewById(R.id.dialog_root);
      if (dialogRoot == null) {
        break missingId;
      }

      missingId = "getVouchersId";
      AppCompatTextView getVouchersId = (AppCompatTextView) rootView.findViewById(R.id.get_vouchers_id);
      if (getVouchersId == null) {
        break missingId;
      }

      missingId = "progressBar";
      ProgressViewV2 progressBar = (ProgressViewV2) rootView.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      missingId = "readCountDownId";
      AppCompatTextView readCountDownId = (AppCompatTextView) rootView.findViewById(R.id.read_count_down_id);
      if (readCountDownId == null) {
        break missingId;
      }

      missingId = "readTaskIcon";
      AppCompatImageView readTaskIcon = (AppCompatImageView) rootView.findViewById(R.id.read_task_icon);
      if (readTaskIcon == null) {
        break missingId;
      }

      missingId = "topBg";
      AppCompatImageView topBg = (AppCompatImageView) rootView.findViewById(R.id.top_bg);
      if (topBg == null) {
        break missingId;
      }

      // Reached after all eight lookups succeed. The cast throws ClassCastException if the root is
      // not a FrameLayout.
      return new ReadTimeTaskRetainDialogBinding((FrameLayout) rootView, closeId, continueReadBtn,
          dialogRoot, getVouchersId, progressBar, readCountDownId, readTaskIcon, topBg);
    }
    // Example: if close_id is absent, the message is "Missing required view with ID: closeId" and
    // the remaining seven ids are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
