/*
 * Binds the store_item_category layout: a bar row with a title, a "more" text and a "more" image,
 * plus a category RecyclerView, all under a LinearLayout root. inflate creates the views and hands
 * the root to bind. bind checks the five ids in declaration order and throws on the first one it
 * cannot find. When all five are found, it stores them alongside the root in final fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class StoreItemCategoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout barLayout;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final TextView barTitle;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final ImageView moreImg;

  public StoreItemCategoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout barLayout,
      @NonNull RecyclerView categoryList, @NonNull TextView barTitle, @NonNull TextView moreText,
      @NonNull ImageView moreImg) {
    this.rootView = rootView;
    this.barLayout = barLayout;
    this.categoryList = categoryList;
    this.barTitle = barTitle;
    this.moreText = moreText;
    this.moreImg = moreImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the explicit addView below does the
    // attaching. The inflater only uses parent to size the layout params.
    View root = inflater.inflate(R.layout.store_item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemCategoryBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its name for the error message.
    String missingId;
    missingId: {
      // The bar is checked first, so a layout missing both the bar and the list reports
      // "llStoreItemBar" only.
      LinearLayout barLayout = (LinearLayout) rootView.findViewById(R.id.ll_store_item_bar);
      if (barLayout == null) {
        missingId = "llStoreItemBar";
        break missingId;
      }

      RecyclerView categoryList = (RecyclerView) rootView.findViewById(R.id.rv_store_item_category);
      if (categoryList == null) {
        missingId = "rvStoreItemCategory";
        break missingId;
      }

      TextView barTitle = (TextView) rootView.findViewById(R.id.tv_store_item_bar);
      if (barTitle == null) {
        missingId = "tvStoreItemBar";
        break missingId;
      }

      // A missing tv_store_item_more yields "Missing required view with ID: tvStoreItemMore". The
      // text in the message is the camel-case form of the id.
      TextView moreText = (TextView) rootView.findViewById(R.id.tv_store_item_more);
      if (moreText == null) {
        missingId = "tvStoreItemMore";
        break missingId;
      }

      // The id carries a tv prefix but is cast to ImageView, so the layout must put an ImageView
      // or a subclass under tv_store_item_more_img; anything else throws ClassCastException.
      ImageView moreImg = (ImageView) rootView.findViewById(R.id.tv_store_item_more_img);
      if (moreImg == null) {
        missingId = "tvStoreItemMoreImg";
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new StoreItemCategoryBinding((LinearLayout) rootView, barLayout, categoryList, barTitle,
          moreText, moreImg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
