/*
 * Binds the five views of the recharge_way_drop_dialog layout, which is inflated directly into a
 * caller-supplied parent rather than under a root of its own. inflate adds the layout's views to
 * parent and then binds against parent, so getRoot returns that parent. bind can also be called on
 * any existing view that contains all five IDs.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RechargeWayDropDialogBinding implements ViewBinding {
  @NonNull public final View rootView;

  @NonNull public final AppCompatImageView downArrow;

  @NonNull public final AppCompatImageView topUpIcon;

  @NonNull public final AppCompatTextView topUpName;

  @NonNull public final AppCompatTextView tagText;

  @NonNull public final View backgroundView;

  public RechargeWayDropDialogBinding(@NonNull View rootView, @NonNull AppCompatImageView downArrow,
      @NonNull AppCompatImageView topUpIcon, @NonNull AppCompatTextView topUpName,
      @NonNull AppCompatTextView tagText, @NonNull View backgroundView) {
    this.rootView = rootView;
    this.downArrow = downArrow;
    this.topUpIcon = topUpIcon;
    this.topUpName = topUpName;
    this.tagText = tagText;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeWayDropDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail fast with the message "parent", because the
    // @NonNull annotation alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so there is no separate
    // attach step and the returned view is ignored; parent is the view that bind then searches.
    inflater.inflate(R.layout.recharge_way_drop_dialog, parent);
    return bind(parent);
  }

  @NonNull
  public static RechargeWayDropDialogBinding bind(@NonNull View rootView) {
    // Each lookup records the binding name of its view so a missing one can be reported.
    String missingId;
    // Lookups run in declared order and stop at the first missing view, so only one ID is ever
    // reported. For example, with tv_tag absent the message names tvTag.
    missing: {
      missingId = "downArrow";
      AppCompatImageView downArrow = rootView.findViewById(R.id.down_arrow);
      if (downArrow == null) {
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

      missingId = "vBg";
      View backgroundView = rootView.findViewById(R.id.v_bg);
      if (backgroundView == null) {
        break missing;
      }

      // Unlike the bindings with a ConstraintLayout root, no cast is made here, so rootView may be
      // any View type.
      return new RechargeWayDropDialogBinding(rootView, downArrow, topUpIcon, topUpName, tagText,
          backgroundView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
