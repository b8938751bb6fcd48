/*
 * Wraps the sub_title_in_rank layout, binding its text view and image view under a
 * ConstraintLayout root. inflate creates the view tree and hands it to bind, which resolves both
 * children in order and then either builds the instance or throws.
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
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SubTitleInRankBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView rankSubtitle;

  @NonNull
  public final AppCompatImageView subTitleImg;

  public SubTitleInRankBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView rankSubtitle, @NonNull AppCompatImageView subTitleImg) {
    this.rootView = rootView;
    this.rankSubtitle = rankSubtitle;
    this.subTitleImg = subTitleImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubTitleInRankBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root gets no parent-derived layout params and is not attached
    // anywhere, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubTitleInRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be resolved. Attachment happens below, only
    // when attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.sub_title_in_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubTitleInRankBinding bind(@NonNull View rootView) {
    // Breaks out to the throw below with the name of the first missing view.
    int id;
    String idName;
    missingId: {
      id = R.id.rank_subtitle;
      idName = "rankSubtitle";
      AppCompatTextView rankSubtitle = rootView.findViewById(id);
      if (rankSubtitle == null) {
        break missingId;
      }

      id = R.id.sub_title_img;
      idName = "subTitleImg";
      AppCompatImageView subTitleImg = rootView.findViewById(id);
      if (subTitleImg == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so the layout root must be of that type or a
      // ClassCastException is thrown.
      return new SubTitleInRankBinding((ConstraintLayout) rootView, rankSubtitle, subTitleImg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
