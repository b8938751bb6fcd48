/*
 * Binds the views of the subscribed item layout to final fields so calling code can reach them
 * directly. Either inflate overload inflates the layout and calls bind; bind also accepts a root
 * inflated elsewhere. bind finds nine children by id in field order and returns a binding only if
 * all nine exist, otherwise it throws a NullPointerException naming the first missing one. The
 * root is cast to ConstraintLayout, so a root of any other class makes bind throw.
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

import com.torbedor.iReader.ui.extension.view.ZYSwitch;
import com.torbedor.read.R;

public final class FragmentSubscribeV2ItemSubscribedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBundle;

  @NonNull
  public final ZYSwitch switchNotify;

  @NonNull
  public final AppCompatTextView tvCoins;

  @NonNull
  public final AppCompatTextView tvDescNotify;

  @NonNull
  public final AppCompatTextView tvExpireDate;

  @NonNull
  public final AppCompatTextView tvReceivedOn;

  @NonNull
  public final AppCompatTextView tvVouchers;

  /**
   * Typed as a plain View, so any view class with the id v_line_1 satisfies the lookup.
   */
  @NonNull
  public final View vLine1;

  /**
   * Also a plain View; v_line_2 is looked up separately from v_line_1, so each id must exist in
   * the layout.
   */
  @NonNull
  public final View vLine2;

  /**
   * Copies each argument into its field unchanged; none is checked here, so direct callers must
   * supply non-null views.
   */
  public FragmentSubscribeV2ItemSubscribedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBundle, @NonNull ZYSwitch switchNotify,
      @NonNull AppCompatTextView tvCoins, @NonNull AppCompatTextView tvDescNotify,
      @NonNull AppCompatTextView tvExpireDate, @NonNull AppCompatTextView tvReceivedOn,
      @NonNull AppCompatTextView tvVouchers, @NonNull View vLine1, @NonNull View vLine2) {
    this.rootView = rootView;
    this.ivBundle = ivBundle;
    this.switchNotify = switchNotify;
    this.tvCoins = tvCoins;
    this.tvDescNotify = tvDescNotify;
    this.tvExpireDate = tvExpireDate;
    this.tvReceivedOn = tvReceivedOn;
    this.tvVouchers = tvVouchers;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeV2ItemSubscribedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeV2ItemSubscribedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, because false is passed; the parent only provides layout
    // params, and attaching follows in the next step.
    View root = inflater.inflate(R.layout.fragment_subscribe_v2_item_subscribed, parent, false);
    // If attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeV2ItemSubscribedBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // All nine ids resolve through this module's R class.
      id = R.id.iv_bundle;
      missingId = "ivBundle";
      AppCompatImageView ivBundle = rootView.findViewById(id);
      if (ivBundle == null) {
        break missingId;
      }

      id = R.id.switch_notify;
      missingId = "switchNotify";
      // The switch is found by id and cast to ZYSwitch by the generic findViewById; a view of
      // another class at that id makes the assignment throw ClassCastException.
      ZYSwitch switchNotify = rootView.findViewById(id);
      if (switchNotify == null) {
        break missingId;
      }

      id = R.id.tv_coins;
      missingId = "tvCoins";
      AppCompatTextView tvCoins = rootView.findViewById(id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tv_desc_notify;
      missingId = "tvDescNotify";
      AppCompatTextView tvDescNotify = rootView.findViewById(id);
      if (tvDescNotify == null) {
        break missingId;
      }

      id = R.id.tv_expire_date;
      missingId = "tvExpireDate";
      AppCompatTextView tvExpireDate = rootView.findViewById(id);
      if (tvExpireDate == null) {
        break missingId;
      }

      id = R.id.tv_received_on;
      missingId = "tvReceivedOn";
      AppCompatTextView tvReceivedOn = rootView.findViewById(id);
      if (tvReceivedOn == null) {
        break missingId;
      }

      id = R.id.tv_vouchers;
      missingId = "tvVouchers";
      AppCompatTextView tvVouchers = rootView.findViewById(id);
      if (tvVouchers == null) {
        break missingId;
      }

      id = R.id.v_line_1;
      missingId = "vLine1";
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line_2;
      missingId = "vLine2";
      View vLine2 = rootView.findViewById(id);
      if (vLine2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all nine
      // lookups succeed.
      return new FragmentSubscribeV2ItemSubscribedBinding((ConstraintLayout) rootView, ivBundle,
          switchNotify, tvCoins, tvDescNotify, tvExpireDate, tvReceivedOn, tvVouchers, vLine1,
          vLine2);
    }
    // Reached only by a break; for example, if the four views before tvExpireDate are found but it
    // is not, the message ends in "tvExpireDate".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
