/*
 * Binds the views of one recharge_way_item row under a ConstraintLayout root: a selection status
 * icon, a top divider, an icon, a name and a tag text. Callers inflate a new row, optionally
 * attaching it to a parent, or bind a root they already hold. Every path finishes in bind, which
 * throws if any of the five IDs is absent. The IDs top_up_icon, top_up_name and tv_tag recur in
 * other bindings, but findViewById searches only the subtree of the view passed to bind.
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

public final class RechargeWayItemBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView selectStatusIcon;

  @NonNull public final View topDivider;

  @NonNull public final AppCompatImageView topUpIcon;

  @NonNull public final AppCompatTextView topUpName;

  @NonNull public final AppCompatTextView tagText;

  public RechargeWayItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView selectStatusIcon, @NonNull View topDivider,
      @NonNull AppCompatImageView topUpIcon, @NonNull AppCompatTextView topUpName,
      @NonNull AppCompatTextView tagText) {
    this.rootView = rootView;
    this.selectStatusIcon = selectStatusIcon;
    this.topDivider = topDivider;
    this.topUpIcon = topUpIcon;
    this.topUpName = topUpName;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeWayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeWayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the row with parent's layout
    // params, while the addView call below handles attachment. When attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.recharge_way_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeWayItemBinding bind(@NonNull View rootView) {
    // Each lookup records the binding name of its view so a missing one can be reported.
    String missingId;
    // Lookups stop at the first null. For example, if top_divider is missing, the message ends in
    // topDivider and the three later IDs are never searched.
    missing: {
      missingId = "selectStatusIcon";
      AppCompatImageView selectStatusIcon = rootView.findViewById(R.id.select_status_icon);
      if (selectStatusIcon == null) {
        break missing;
      }

      missingId = "topDivider";
      View topDivider = rootView.findViewById(R.id.top_divider);
      if (topDivider == null) {
        break missing;
      }

      missingId = "topUpIcon";
      AppCompatImageView topUpIcon = rootView.findViewById(R.id.top_up_icon);
      if (topUpIcon == null) {
        break missing;
      }

      missingId = "topUpName";
      AppCompatTextView topUpName = rootView.findViewById(R.id.top_up_name);
      if (topUpName == null) {
        break missing;
      }

      missingId = "tvTag";
      AppCompatTextView tagText = rootView.findViewById(R.id.tv_tag);
      if (tagText == null) {
        break missing;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new RechargeWayItemBinding((ConstraintLayout) rootView, selectStatusIcon, topDivider,
          topUpIcon, topUpName, tagText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
