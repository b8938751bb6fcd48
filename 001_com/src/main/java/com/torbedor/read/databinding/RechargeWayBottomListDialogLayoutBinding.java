/*
 * Holds typed references to the five views of the recharge_way_bottom_list_dialog_layout layout,
 * whose root is a ConstraintLayout. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated root to bind. Both paths end in bind, which looks up
 * every child by ID and builds the binding only when all of them are found. The fields are final
 * and set once in the constructor, so a binding stays tied to the views it was built from.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RechargeWayBottomListDialogLayoutBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView deleteButton;

  @NonNull public final AppCompatTextView moreButton;

  @NonNull public final View moreBackground;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final AppCompatTextView title;

  public RechargeWayBottomListDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView deleteButton, @NonNull AppCompatTextView moreButton,
      @NonNull View moreBackground, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.moreButton = moreButton;
    this.moreBackground = moreBackground;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeWayBottomListDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached, so the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeWayBottomListDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater only uses parent to build layout
    // params. The addView below does the attaching, which means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.recharge_way_bottom_list_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeWayBottomListDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the binding name of its view so a missing one can be reported.
    String missingId;
    // A missing view breaks out of this labeled block at once and skips the later lookups. For
    // example, if more_id is absent the lookups stop there and the message ends in moreId, not in
    // the field name moreButton.
    missing: {
      missingId = "imageDeleteId";
      AppCompatImageView deleteButton = rootView.findViewById(R.id.image_delete_id);
      if (deleteButton == null) {
        break missing;
      }

      missingId = "moreId";
      AppCompatTextView moreButton = rootView.findViewById(R.id.more_id);
      if (moreButton == null) {
        break missing;
      }

      missingId = "moreIdBg";
      View moreBackground = rootView.findViewById(R.id.more_id_bg);
      if (moreBackground == null) {
        break missing;
      }

      missingId = "recyclerViewId";
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_id);
      if (recyclerView == null) {
        break missing;
      }

      missingId = "titleId";
      AppCompatTextView title = rootView.findViewById(R.id.title_id);
      if (title == null) {
        break missing;
      }

      // The cast requires the passed root to be a ConstraintLayout; any other view type fails with
      // a ClassCastException after all lookups have succeeded.
      return new RechargeWayBottomListDialogLayoutBinding((ConstraintLayout) rootView, deleteButton,
          moreButton, moreBackground, recyclerView, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
