/*
 * Binds the store_item_new_user_v2_rec layout: a bar row with a title, a "more" text and a "more"
 * image, plus a ZYHorRecyclerView, under a LinearLayout root. The four bar ids are the same ones
 * StoreItemCategoryBinding looks up, so both layouts must keep them. Only the list id differs.
 * inflate builds the views and passes the root to bind. bind checks each id in order, throws a
 * NullPointerException naming the first missing one, and otherwise stores all five views in final
 * fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.ZYHorRecyclerView;

public final class StoreItemNewUserV2RecBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout barLayout;

  @NonNull
  public final ZYHorRecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final ImageView moreImg;

  public StoreItemNewUserV2RecBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout barLayout, @NonNull ZYHorRecyclerView recyclerView,
      @NonNull TextView titleText, @NonNull TextView moreText, @NonNull ImageView moreImg) {
    this.rootView = rootView;
    this.barLayout = barLayout;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.moreText = moreText;
    this.moreImg = moreImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemNewUserV2RecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemNewUserV2RecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The explicit addView does the attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.store_item_new_user_v2_rec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemNewUserV2RecBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its name for the error message.
    String missingId;
    missingId: {
      LinearLayout barLayout = (LinearLayout) rootView.findViewById(R.id.ll_store_item_bar);
      if (barLayout == null) {
        missingId = "llStoreItemBar";
        break missingId;
      }

      // The list must be a ZYHorRecyclerView or a subclass; a plain RecyclerView under
      // rv_store_item_new_user_v2 throws ClassCastException.
      ZYHorRecyclerView recyclerView =
          (ZYHorRecyclerView) rootView.findViewById(R.id.rv_store_item_new_user_v2);
      if (recyclerView == null) {
        missingId = "rvStoreItemNewUserV2";
        break missingId;
      }

      // The same tv_store_item_bar id is exposed here as titleText, while StoreItemCategoryBinding
      // exposes it as barTitle.
      TextView titleText = (TextView) rootView.findViewById(R.id.tv_store_item_bar);
      if (titleText == null) {
        missingId = "tvStoreItemBar";
        break missingId;
      }

      TextView moreText = (TextView) rootView.findViewById(R.id.tv_store_item_more);
      if (moreText == null) {
        missingId = "tvStoreItemMore";
        break missingId;
      }

      // The id has a tv prefix but the view is cast to ImageView, so the layout must put an
      // ImageView there.
      ImageView moreImg = (ImageView) rootView.findViewById(R.id.tv_store_item_more_img);
      if (moreImg == null) {
        missingId = "tvStoreItemMoreImg";
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new StoreItemNewUserV2RecBinding((LinearLayout) rootView, barLayout, recyclerView,
          titleText, moreText, moreImg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
