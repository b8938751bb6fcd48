/*
 * Binds the leaderboard section layout: a ConstraintLayout root holding a Flow helper, a
 * ShapeableImageView, a RecyclerView, two text views and an image view. inflate builds the view
 * tree and passes it to bind. bind looks up all six children by ID, stops and throws at the first
 * one missing, and otherwise returns one object holding every reference. All fields are final, so
 * a binding keeps pointing at the tree it was built from.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class BookStoreItemLeaderboardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Flow flowGroup;

  @NonNull
  public final ShapeableImageView rankTopBack;

  @NonNull
  public final RecyclerView rvContainer;

  @NonNull
  public final AppCompatTextView tvStoreItemBar;

  @NonNull
  public final AppCompatTextView tvStoreItemMore;

  @NonNull
  public final ImageView tvStoreItemMoreImg;

  public BookStoreItemLeaderboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow flowGroup, @NonNull ShapeableImageView rankTopBack,
      @NonNull RecyclerView rvContainer, @NonNull AppCompatTextView tvStoreItemBar,
      @NonNull AppCompatTextView tvStoreItemMore, @NonNull ImageView tvStoreItemMoreImg) {
    this.rootView = rootView;
    this.flowGroup = flowGroup;
    this.rankTopBack = rankTopBack;
    this.rvContainer = rvContainer;
    this.tvStoreItemBar = tvStoreItemBar;
    this.tvStoreItemMore = tvStoreItemMore;
    this.tvStoreItemMoreImg = tvStoreItemMoreImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent supplies layout parameters, and passing false keeps the returned view as
    // the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.book_store_item_leaderboard, parent, false);
    // This path requires a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemLeaderboardBinding bind(@NonNull View rootView) {
    // Each step records the name reported if its view turns out to be missing.
    String missingId;
    // Lookups run in field order, and the first null ends the search. So a layout lacking both
    // rv_container and tv_store_item_more reports only rvContainer.
    missingId: {
      missingId = "flowGroup";
      Flow flowGroup = rootView.findViewById(R.id.flow_group);
      if (flowGroup == null) {
        break missingId;
      }

      // The reported name here is rankTopBackId, the camel-cased layout ID, not the field name
      // rankTopBack. Search for this string when matching an error message to the layout.
      missingId = "rankTopBackId";
      ShapeableImageView rankTopBack = rootView.findViewById(R.id.rank_top_back_id);
      if (rankTopBack == null) {
        break missingId;
      }

      missingId = "rvContainer";
      RecyclerView rvContainer = rootView.findViewById(com.vellelor.iReader.R.id.rv_container);
      if (rvContainer == null) {
        break missingId;
      }

      missingId = "tvStoreItemBar";
      AppCompatTextView tvStoreItemBar = rootView.findViewById(R.id.tv_store_item_bar);
      if (tvStoreItemBar == null) {
        break missingId;
      }

      missingId = "tvStoreItemMore";
      AppCompatTextView tvStoreItemMore = rootView.findViewById(R.id.tv_store_item_more);
      if (tvStoreItemMore == null) {
        break missingId;
      }

      missingId = "tvStoreItemMoreImg";
      ImageView tvStoreItemMoreImg = rootView.findViewById(R.id.tv_store_item_more_img);
      if (tvStoreItemMoreImg == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown instead of the missing-view error.
      return new BookStoreItemLeaderboardBinding((ConstraintLayout) rootView, flowGroup, rankTopBack,
          rvContainer, tvStoreItemBar, tvStoreItemMore, tvStoreItemMoreImg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
