/*
 * Binds the store_item_cartoon_update_weekly layout, exposing its cover, text and click views
 * under a ConstraintLayout root. inflate builds the views from the layout and delegates to bind.
 * bind resolves six ids in a fixed order and stops at the first absent one, reporting its name in
 * a NullPointerException. Otherwise it wraps all six views in one holder whose fields are final.
 * Two of the ids resolve through com.vellelor.iReader.R rather than the local R, so this layout
 * depends on resources from both packages.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class StoreItemCartoonUpdateWeeklyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView seeAllButton;

  @NonNull
  public final TextView updateTo;

  @NonNull
  public final TextView zanNum;

  /**
   * Typed as a plain View, so bind accepts a view of any class under v_click without a cast.
   */
  @NonNull
  public final View clickView;

  public StoreItemCartoonUpdateWeeklyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cover, @NonNull TextView bookName, @NonNull TextView seeAllButton,
      @NonNull TextView updateTo, @NonNull TextView zanNum, @NonNull View clickView) {
    this.rootView = rootView;
    this.cover = cover;
    this.bookName = bookName;
    this.seeAllButton = seeAllButton;
    this.updateTo = updateTo;
    this.zanNum = zanNum;
    this.clickView = clickView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemCartoonUpdateWeeklyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemCartoonUpdateWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attaching only through addView lets the root get the parent's
    // layout params even when it is not attached. If attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.store_item_cartoon_update_weekly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemCartoonUpdateWeeklyBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its name for the error message.
    String missingId;
    missingId: {
      // The cover and book name ids come from com.vellelor.iReader.R, not the local R, so renaming
      // them there breaks these lookups.
      ImageView cover = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      // With several ids missing, only the first in this order is reported. For example, if
      // iv_cover and tv_zan_num are both absent, the message is "Missing required view with ID:
      // ivCover".
      if (cover == null) {
        missingId = "ivCover";
        break missingId;
      }

      TextView bookName = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_book_name);
      if (bookName == null) {
        missingId = "tvBookName";
        break missingId;
      }

      // Each lookup casts to the declared type, so a view of another class under the same id
      // throws ClassCastException rather than the missing-view error.
      TextView seeAllButton = (TextView) rootView.findViewById(R.id.tv_btn_see_all);
      if (seeAllButton == null) {
        missingId = "tvBtnSeeAll";
        break missingId;
      }

      TextView updateTo = (TextView) rootView.findViewById(R.id.tv_update_to);
      if (updateTo == null) {
        missingId = "tvUpdateTo";
        break missingId;
      }

      TextView zanNum = (TextView) rootView.findViewById(R.id.tv_zan_num);
      if (zanNum == null) {
        missingId = "tvZanNum";
        break missingId;
      }

      View clickView = rootView.findViewById(R.id.v_click);
      if (clickView == null) {
        missingId = "vClick";
        break missingId;
      }

      // The root cast requires store_item_cartoon_update_weekly to have a ConstraintLayout at its
      // top.
      return new StoreItemCartoonUpdateWeeklyBinding((ConstraintLayout) rootView, cover, bookName,
          seeAllButton, updateTo, zanNum, clickView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
