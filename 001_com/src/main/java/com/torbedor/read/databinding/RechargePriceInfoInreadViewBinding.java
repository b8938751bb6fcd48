/*
 * Binds the in-read recharge price layout to typed fields: a lock icon, a RechargePriceInfoView, a
 * spacer and three plain mask views under a ConstraintLayout root. inflate turns the layout
 * resource into views, and bind resolves each child by id, failing on the first missing one. The
 * resulting fields are final and are set once by the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.topup.view.RechargePriceInfoView;

public final class RechargePriceInfoInreadViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView lockIcon;

  @NonNull
  public final RechargePriceInfoView rechargeView;

  @NonNull
  public final Space space;

  /**
   * The three mask fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View mask0;

  @NonNull
  public final View mask1;

  @NonNull
  public final View maskNight;

  public RechargePriceInfoInreadViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView lockIcon, @NonNull RechargePriceInfoView rechargeView,
      @NonNull Space space, @NonNull View mask0, @NonNull View mask1, @NonNull View maskNight) {
    this.rootView = rootView;
    this.lockIcon = lockIcon;
    this.rechargeView = rechargeView;
    this.space = space;
    this.mask0 = mask0;
    this.mask1 = mask1;
    this.maskNight = maskNight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargePriceInfoInreadViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent and false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargePriceInfoInreadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means the root is added to the parent
    // once, and only when asked.
    View root = inflater.inflate(R.layout.recharge_price_info_inread_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargePriceInfoInreadViewBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name, which is reported if the view is missing.
    String missingId;
    // Each check runs before the next lookup, so a missing iv_lock reports ivLock even if later
    // views are also absent.
    missingId: {
      missingId = "ivLock";
      AppCompatImageView lockIcon = rootView.findViewById(R.id.iv_lock);
      if (lockIcon == null) {
        break missingId;
      }

      missingId = "rechargeView";
      RechargePriceInfoView rechargeView = rootView.findViewById(R.id.recharge_view);
      if (rechargeView == null) {
        break missingId;
      }

      missingId = "spaceId";
      Space space = rootView.findViewById(R.id.space_id);
      if (space == null) {
        break missingId;
      }

      missingId = "vMask0";
      View mask0 = rootView.findViewById(R.id.v_mask_0);
      if (mask0 == null) {
        break missingId;
      }

      missingId = "vMask1";
      View mask1 = rootView.findViewById(R.id.v_mask_1);
      if (mask1 == null) {
        break missingId;
      }

      missingId = "vMaskNight";
      View maskNight = rootView.findViewById(R.id.v_mask_night);
      if (maskNight == null) {
        break missingId;
      }

      // Arguments are positional, and mask0, mask1 and maskNight share the View type, so swapping
      // them still compiles but binds the wrong views.
      return new RechargePriceInfoInreadViewBinding((ConstraintLayout) rootView, lockIcon,
          rechargeView, space, mask0, mask1, maskNight);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
