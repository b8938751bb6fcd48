/*
 * Binds the store_item_new_user_read_task layout, holding seven child views under a LinearLayout
 * root. These include a get button, a header layout, a ZYHorizontalScrollView and a
 * NewUserReadProgressView. inflate builds the views and hands the root to bind. bind resolves each
 * id in declaration order, stops at the first missing one, and throws a NullPointerException that
 * names it. When every lookup succeeds, it returns one holder whose fields are final, so a caller
 * that keeps the binding always sees the same view instances.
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

import com.torbedor.iReader.nativeBookStore.ui.view.ZYHorizontalScrollView;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.readingprogress.NewUserReadProgressView;

public final class StoreItemNewUserReadTaskBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView readTimeGetButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  /**
   * The scroll view's class comes from the com.torbedor.iReader.nativeBookStore package, so that
   * module must be on the classpath for this binding to load.
   */
  @NonNull
  public final ZYHorizontalScrollView scrollView;

  @NonNull
  public final AppCompatImageView decorImage;

  /**
   * The progress view is a custom class; the layout must declare NewUserReadProgressView or a
   * subclass under pv_read_time_progress.
   */
  @NonNull
  public final NewUserReadProgressView progressView;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatTextView rewardLabelText;

  public StoreItemNewUserReadTaskBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView readTimeGetButton, @NonNull ConstraintLayout headerLayout,
      @NonNull ZYHorizontalScrollView scrollView, @NonNull AppCompatImageView decorImage,
      @NonNull NewUserReadProgressView progressView, @NonNull AppCompatTextView labelText,
      @NonNull AppCompatTextView rewardLabelText) {
    this.rootView = rootView;
    this.readTimeGetButton = readTimeGetButton;
    this.headerLayout = headerLayout;
    this.scrollView = scrollView;
    this.decorImage = decorImage;
    this.progressView = progressView;
    this.labelText = labelText;
    this.rewardLabelText = rewardLabelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemNewUserReadTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemNewUserReadTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only to create fitting layout params. The explicit addView
    // attaches the root when asked, and it requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.store_item_new_user_read_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemNewUserReadTaskBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its name for the error message.
    String missingId;
    missingId: {
      // The order of these checks decides which name is reported. For example, with
      // btn_read_time_get and tv_read_time_label both absent, the message is "Missing required
      // view with ID: btnReadTimeGet".
      AppCompatTextView readTimeGetButton =
          (AppCompatTextView) rootView.findViewById(R.id.btn_read_time_get);
      if (readTimeGetButton == null) {
        missingId = "btnReadTimeGet";
        break missingId;
      }

      // A view under cl_header_read_time that is not a ConstraintLayout throws ClassCastException
      // here rather than the missing-view error.
      ConstraintLayout headerLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_header_read_time);
      if (headerLayout == null) {
        missingId = "clHeaderReadTime";
        break missingId;
      }

      ZYHorizontalScrollView scrollView =
          (ZYHorizontalScrollView) rootView.findViewById(R.id.hsv_read_time_task);
      if (scrollView == null) {
        missingId = "hsvReadTimeTask";
        break missingId;
      }

      AppCompatImageView decorImage = (AppCompatImageView) rootView.findViewById(R.id.iv_read_time_decor);
      if (decorImage == null) {
        missingId = "ivReadTimeDecor";
        break missingId;
      }

      // This cast needs NewUserReadProgressView to be loadable, because the lookup returns its
      // type only after the class is resolved.
      NewUserReadProgressView progressView =
          (NewUserReadProgressView) rootView.findViewById(R.id.pv_read_time_progress);
      if (progressView == null) {
        missingId = "pvReadTimeProgress";
        break missingId;
      }

      AppCompatTextView labelText = (AppCompatTextView) rootView.findViewById(R.id.tv_read_time_label);
      if (labelText == null) {
        missingId = "tvReadTimeLabel";
        break missingId;
      }

      // The reward label is checked last, so it is reported only when every earlier id was found.
      AppCompatTextView rewardLabelText =
          (AppCompatTextView) rootView.findViewById(R.id.tv_read_time_reward_label);
      if (rewardLabelText == null) {
        missingId = "tvReadTimeRewardLabel";
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new StoreItemNewUserReadTaskBinding((LinearLayout) rootView, readTimeGetButton,
          headerLayout, scrollView, decorImage, progressView, labelText, rewardLabelText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
