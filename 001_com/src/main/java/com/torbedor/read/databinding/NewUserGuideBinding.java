/*
 * Gives typed access to the new_user_guide layout under a ConstraintLayout root. Its views are a
 * button, an icon, a RecyclerView, skip, tips and title texts, and a plain View. inflate builds
 * the tree and hands its root to bind. bind finds the seven children by id and throws at the first
 * one it cannot find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class NewUserGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final RecyclerView recyclerContainer;

  @NonNull
  public final TextView skipText;

  @NonNull
  public final AppCompatTextView tipsText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  /**
   * Keeps the references as given. Nothing here checks them; bind does that before calling.
   */
  public NewUserGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull AppCompatImageView iconImage,
      @NonNull RecyclerView recyclerContainer, @NonNull TextView skipText,
      @NonNull AppCompatTextView tipsText, @NonNull TextView titleText, @NonNull View divider) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.recyclerContainer = recyclerContainer;
    this.skipText = skipText;
    this.tipsText = tipsText;
    this.titleText = titleText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the guide detached, with no parent, so it gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent only supplies layout params;
    // attaching happens explicitly below. A true flag requires a non-null parent or addView
    // throws.
    View root = inflater.inflate(R.layout.new_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewUserGuideBinding bind(@NonNull View rootView) {
    int id;
    String missingView;
    missingId: {
      // btn_action, rv_container, tv_skip and tv_title come from the second R class written with
      // its full package name, the rest from this module's R. Each id must match the one the
      // layout actually uses, or that lookup returns null.
      id = com.vellelor.iReader.R.id.btn_action;
      missingView = "btnAction";
      MaterialButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      missingView = "ivIcon";
      AppCompatImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.rv_container;
      missingView = "rvContainer";
      RecyclerView recyclerContainer = rootView.findViewById(id);
      if (recyclerContainer == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_skip;
      missingView = "tvSkip";
      TextView skipText = rootView.findViewById(id);
      if (skipText == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      missingView = "tvTips";
      // tipsText is typed AppCompatTextView, while skipText and titleText are plain TextView. A
      // view at tv_tips that is not an AppCompatTextView fails the assignment with a
      // ClassCastException.
      AppCompatTextView tipsText = rootView.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_title;
      missingView = "tvTitle";
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The view with id view is stored as divider, but a missing one is reported under the name
      // "view".
      id = R.id.view;
      missingView = "view";
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires a ConstraintLayout root.
      return new NewUserGuideBinding((ConstraintLayout) rootView, actionButton, iconImage,
          recyclerContainer, skipText, tipsText, titleText, divider);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
