/*
 * Binds the views of the change-plan item layout to final fields for direct access. A caller
 * inflates the layout with an inflate overload or passes an existing root to bind; both routes end
 * in bind. bind finds six children by id in field order and builds the binding only when all six
 * exist, otherwise throwing a NullPointerException that names the first one missing. The root must
 * be a ConstraintLayout, since bind casts it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class FragmentSubscribeV2ItemChangePlanBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBundle;

  /**
   * A ConstraintLayout Layer helper; as a View it can be found by id like the other children.
   */
  @NonNull
  public final Layer layer;

  @NonNull
  public final AppCompatTextView mbtnAction;

  @NonNull
  public final AppCompatTextView tvDescCoin;

  @NonNull
  public final AppCompatTextView tvDescIvoucher;

  @NonNull
  public final AppCompatTextView tvLabelChange;

  /**
   * Keeps the given views as they are, with no null checks; bind checks each view before reaching
   * this constructor.
   */
  public FragmentSubscribeV2ItemChangePlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBundle, @NonNull Layer layer,
      @NonNull AppCompatTextView mbtnAction, @NonNull AppCompatTextView tvDescCoin,
      @NonNull AppCompatTextView tvDescIvoucher, @NonNull AppCompatTextView tvLabelChange) {
    this.rootView = rootView;
    this.ivBundle = ivBundle;
    this.layer = layer;
    this.mbtnAction = mbtnAction;
    this.tvDescCoin = tvDescCoin;
    this.tvDescIvoucher = tvDescIvoucher;
    this.tvLabelChange = tvLabelChange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeV2ItemChangePlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params are taken from a container and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeV2ItemChangePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false so the parent supplies only layout params; the
    // step after it attaches the root when asked.
    View root = inflater.inflate(R.layout.fragment_subscribe_v2_item_change_plan, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeV2ItemChangePlanBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // Every id in this method comes from this module's R class.
      id = R.id.iv_bundle;
      missingId = "ivBundle";
      AppCompatImageView ivBundle = rootView.findViewById(id);
      if (ivBundle == null) {
        break missingId;
      }

      id = R.id.layer;
      missingId = "layer";
      Layer layer = rootView.findViewById(id);
      if (layer == null) {
        break missingId;
      }

      id = R.id.mbtn_action;
      missingId = "mbtnAction";
      AppCompatTextView mbtnAction = rootView.findViewById(id);
      if (mbtnAction == null) {
        break missingId;
      }

      id = R.id.tv_desc_coin;
      missingId = "tvDescCoin";
      AppCompatTextView tvDescCoin = rootView.findViewById(id);
      if (tvDescCoin == null) {
        break missingId;
      }

      id = R.id.tv_desc_ivoucher;
      missingId = "tvDescIvoucher";
      AppCompatTextView tvDescIvoucher = rootView.findViewById(id);
      if (tvDescIvoucher == null) {
        break missingId;
      }

      id = R.id.tv_label_change;
      missingId = "tvLabelChange";
      AppCompatTextView tvLabelChange = rootView.findViewById(id);
      if (tvLabelChange == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when all six
      // children are found.
      return new FragmentSubscribeV2ItemChangePlanBinding((ConstraintLayout) rootView, ivBundle,
          layer, mbtnAction, tvDescCoin, tvDescIvoucher, tvLabelChange);
    }
    // Reached only by a break; for example, if ivBundle and layer are found but mbtnAction is not,
    // the message ends in "mbtnAction".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
