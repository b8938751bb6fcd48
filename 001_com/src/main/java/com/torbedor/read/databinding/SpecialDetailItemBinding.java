/*
 * Exposes the ten named views of the special_detail_item layout under a ConstraintLayout root.
 * These include a receive button, a card, an image, several texts, a divider, a nested
 * ConstraintLayout, a ZYHorizontalScrollView and a CountDownView2. inflate builds the layout and
 * calls bind, which resolves each view by id in field order and stops at the first missing one
 * with a NullPointerException carrying its field name. Only when all ten are found does it
 * construct the binding, so every field of an instance is non-null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.nativeBookStore.ui.view.ZYHorizontalScrollView;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.CountDownView2;

public final class SpecialDetailItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnReceiveId;

  @NonNull
  public final CardView cardviewViewId;

  @NonNull
  public final TextView desId;

  @NonNull
  public final View dividerId;

  @NonNull
  public final ImageView imageViewId;

  @NonNull
  public final ConstraintLayout rootId;

  @NonNull
  public final ZYHorizontalScrollView tagsHorizontalScrollview;

  @NonNull
  public final TextView textLeftButtonId;

  @NonNull
  public final TextView titleId;

  @NonNull
  public final CountDownView2 tvStoreItemActiveTime;

  /**
   * The constructor stores references only and checks nothing, so callers that bypass bind must
   * supply non-null views themselves.
   */
  public SpecialDetailItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnReceiveId, @NonNull CardView cardviewViewId, @NonNull TextView desId,
      @NonNull View dividerId, @NonNull ImageView imageViewId, @NonNull ConstraintLayout rootId,
      @NonNull ZYHorizontalScrollView tagsHorizontalScrollview, @NonNull TextView textLeftButtonId,
      @NonNull TextView titleId, @NonNull CountDownView2 tvStoreItemActiveTime) {
    this.rootView = rootView;
    this.btnReceiveId = btnReceiveId;
    this.cardviewViewId = cardviewViewId;
    this.desId = desId;
    this.dividerId = dividerId;
    this.imageViewId = imageViewId;
    this.rootId = rootId;
    this.tagsHorizontalScrollview = tagsHorizontalScrollview;
    this.textLeftButtonId = textLeftButtonId;
    this.titleId = titleId;
    this.tvStoreItemActiveTime = tvStoreItemActiveTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.special_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialDetailItemBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup, so the first missing one is reported.
    String missingId;
    missingId: {
      missingId = "btnReceiveId";
      MaterialButton btnReceiveId = rootView.findViewById(R.id.btn_receive_id);
      if (btnReceiveId == null) {
        break missingId;
      }

      missingId = "cardviewViewId";
      CardView cardviewViewId = rootView.findViewById(R.id.cardview_view_id);
      if (cardviewViewId == null) {
        break missingId;
      }

      missingId = "desId";
      TextView desId = rootView.findViewById(R.id.des_id);
      if (desId == null) {
        break missingId;
      }

      missingId = "dividerId";
      // dividerId is typed as a plain View, so the lookup succeeds whatever widget class carries
      // divider_id.
      View dividerId = rootView.findViewById(R.id.divider_id);
      if (dividerId == null) {
        break missingId;
      }

      missingId = "imageViewId";
      ImageView imageViewId = rootView.findViewById(R.id.image_view_id);
      if (imageViewId == null) {
        break missingId;
      }

      missingId = "rootId";
      // rootId is found by id like any child; it is a different view from rootView unless the root
      // itself carries root_id, because findViewById also matches the view it is called on.
      ConstraintLayout rootId = rootView.findViewById(R.id.root_id);
      if (rootId == null) {
        break missingId;
      }

      missingId = "tagsHorizontalScrollview";
      // The result is assigned to ZYHorizontalScrollView; a view of another class at this id fails
      // the assignment with ClassCastException instead of the missing-view exception.
      ZYHorizontalScrollView tagsHorizontalScrollview =
          rootView.findViewById(R.id.tags_horizontal_scrollview);
      if (tagsHorizontalScrollview == null) {
        break missingId;
      }

      missingId = "textLeftButtonId";
      TextView textLeftButtonId = rootView.findViewById(R.id.text_left_button_id);
      if (textLeftButtonId == null) {
        break missingId;
      }

      missingId = "titleId";
      TextView titleId = rootView.findViewById(R.id.title_id);
      if (titleId == null) {
        break missingId;
      }

      missingId = "tvStoreItemActiveTime";
      // The same applies here: a wrong class throws ClassCastException, while an absent view leads
      // to the NullPointerException below.
      CountDownView2 tvStoreItemActiveTime =
          rootView.findViewById(R.id.tv_store_item_active_time);
      if (tvStoreItemActiveTime == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, which matches field order, and the root cast
      // requires a ConstraintLayout root.
      return new SpecialDetailItemBinding((ConstraintLayout) rootView, btnReceiveId, cardviewViewId,
          desId, dividerId, imageViewId, rootId, tagsHorizontalScrollview, textLeftButtonId, titleId,
          tvStoreItemActiveTime);
    }
    // For example, with the first four views present and image_view_id absent, the message ends in
    // imageViewId and rootId onward are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
