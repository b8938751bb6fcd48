/*
 * Gives typed access to the views of box_progress_layout: a container, an animated box image, a
 * progress view, two text views, and two plain views for a dot and a line. inflate builds the tree
 * from the resource and passes it to bind. bind resolves seven children by id and builds the
 * binding only when all are found. An absent id aborts with a NullPointerException naming it, so a
 * layout edit that drops or renames one of these ids fails at bind time rather than at first use.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.AnimBoxImageView;
import com.torbedor.read.kt.view.ProgressView;

public final class BoxProgressLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested container found by id, separate from rootView even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout boxContainer;

  @NonNull
  public final AnimBoxImageView ivBox;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final AppCompatTextView tvBoxLevel;

  @NonNull
  public final AppCompatTextView tvResetTips;

  @NonNull
  public final View vDot;

  @NonNull
  public final View vLine;

  public BoxProgressLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout boxContainer, @NonNull AnimBoxImageView ivBox,
      @NonNull ProgressView progressView, @NonNull AppCompatTextView tvBoxLevel,
      @NonNull AppCompatTextView tvResetTips, @NonNull View vDot, @NonNull View vLine) {
    this.rootView = rootView;
    this.boxContainer = boxContainer;
    this.ivBox = ivBox;
    this.progressView = progressView;
    this.tvBoxLevel = tvBoxLevel;
    this.tvResetTips = tvResetTips;
    this.vDot = vDot;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoxProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoxProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached; a non-null parent only shapes the root's layout params here.
    View root = inflater.inflate(R.layout.box_progress_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoxProgressLayoutBinding bind(@NonNull View rootView) {
    // missingId names the view being looked up; breaking out reports it as missing.
    String missingId;
    // missingId is overwritten before each of the seven lookups, so on failure it holds the id of
    // the first view not found. For example, it holds "tvResetTips" when only tv_reset_tips is
    // absent.
    missingId: {
      missingId = "boxContainer";
      ConstraintLayout boxContainer = rootView.findViewById(R.id.box_container);
      if (boxContainer == null) {
        break missingId;
      }

      missingId = "ivBox";
      AnimBoxImageView ivBox = rootView.findViewById(R.id.iv_box);
      if (ivBox == null) {
        break missingId;
      }

      missingId = "progressView";
      ProgressView progressView = rootView.findViewById(R.id.progress_view);
      if (progressView == null) {
        break missingId;
      }

      missingId = "tvBoxLevel";
      AppCompatTextView tvBoxLevel = rootView.findViewById(R.id.tv_box_level);
      if (tvBoxLevel == null) {
        break missingId;
      }

      missingId = "tvResetTips";
      AppCompatTextView tvResetTips = rootView.findViewById(R.id.tv_reset_tips);
      if (tvResetTips == null) {
        break missingId;
      }

      missingId = "vDot";
      View vDot = rootView.findViewById(R.id.v_dot);
      if (vDot == null) {
        break missingId;
      }

      missingId = "vLine";
      View vLine = rootView.findViewById(R.id.v_line);
      if (vLine == null) {
        break missingId;
      }

      // The root passed in must be a ConstraintLayout for this cast to succeed.
      return new BoxProgressLayoutBinding((ConstraintLayout) rootView, boxContainer, ivBox,
          progressView, tvBoxLevel, tvResetTips, vDot, vLine);
    }
    // Thrown only after a break. The message joins the fixed prefix and the camel-case id name,
    // such as "Missing required view with ID: vDot".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
