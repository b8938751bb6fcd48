/*
 * Binds the read_restminder layout: a LinearLayout root with an inner LinearLayout, two ImageViews
 * and a CheckBox, each found once by id and held in a final field. inflate builds the hierarchy
 * and always ends in bind; bind throws a NullPointerException naming the first child it cannot
 * find, so a returned instance has no null fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ReadRestminderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bgRemain;

  @NonNull
  public final ImageView restCup;

  /**
   * Typed CheckBox, so a view of another type at restminder_no_id fails the cast in bind.
   */
  @NonNull
  public final CheckBox restminderNoId;

  @NonNull
  public final ImageView yesBtnId;

  public ReadRestminderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bgRemain,
      @NonNull ImageView restCup, @NonNull CheckBox restminderNoId, @NonNull ImageView yesBtnId) {
    this.rootView = rootView;
    this.bgRemain = bgRemain;
    this.restCup = restCup;
    this.restminderNoId = restminderNoId;
    this.yesBtnId = yesBtnId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadRestminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadRestminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout's top view for bind; the
    // optional addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.read_restminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadRestminderBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    // Lookups run in field order; e.g. a missing rest_cup breaks out with missingId "restCup", and
    // restminder_no_id and yes_btn_id are never searched for.
    missingId:
    {
      missingId = "bgRemain";
      LinearLayout bgRemain = (LinearLayout) rootView.findViewById(R.id.bg_remain);
      if (bgRemain == null) {
        break missingId;
      }

      missingId = "restCup";
      ImageView restCup = (ImageView) rootView.findViewById(R.id.rest_cup);
      if (restCup == null) {
        break missingId;
      }

      missingId = "restminderNoId";
      CheckBox restminderNoId = (CheckBox) rootView.findViewById(R.id.restminder_no_id);
      if (restminderNoId == null) {
        break missingId;
      }

      missingId = "yesBtnId";
      ImageView yesBtnId = (ImageView) rootView.findViewById(R.id.yes_btn_id);
      if (yesBtnId == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a LinearLayout for the cast.
      return new ReadRestminderBinding((LinearLayout) rootView, bgRemain, restCup, restminderNoId,
          yesBtnId);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
