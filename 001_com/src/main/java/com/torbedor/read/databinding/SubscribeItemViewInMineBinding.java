/*
 * Wraps the subscribe_item_view_in_mine layout, holding its status, update and title text views
 * under a ConstraintLayout root. inflate produces the view tree, and bind checks the three ids in
 * order, returning an instance only when all are present.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/**
 * All fields are public and final, so callers read them directly to set text. getRoot returns the
 * same rootView that bind received.
 */
public final class SubscribeItemViewInMineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView subscribeStatus;

  @NonNull
  public final AppCompatTextView subscribeUpdate;

  @NonNull
  public final AppCompatTextView subscribedIdTitle;

  public SubscribeItemViewInMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView subscribeStatus, @NonNull AppCompatTextView subscribeUpdate,
      @NonNull AppCompatTextView subscribedIdTitle) {
    this.rootView = rootView;
    this.subscribeStatus = subscribeStatus;
    this.subscribeUpdate = subscribeUpdate;
    this.subscribedIdTitle = subscribedIdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeItemViewInMineBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are generated for the root, so a later addView falls
    // back to the container's defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeItemViewInMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps attachment explicit; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.subscribe_item_view_in_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeItemViewInMineBinding bind(@NonNull View rootView) {
    // Breaks out to the throw below with the name of the first missing view.
    int id;
    String idName;
    missingId: {
      id = R.id.subscribe_status;
      idName = "subscribeStatus";
      AppCompatTextView subscribeStatus = rootView.findViewById(id);
      if (subscribeStatus == null) {
        break missingId;
      }

      id = R.id.subscribe_update;
      idName = "subscribeUpdate";
      AppCompatTextView subscribeUpdate = rootView.findViewById(id);
      if (subscribeUpdate == null) {
        break missingId;
      }

      // subscribed_id_title is also looked up in SubscribeItemViewBinding; each binding resolves
      // it only within its own root.
      id = R.id.subscribed_id_title;
      idName = "subscribedIdTitle";
      AppCompatTextView subscribedIdTitle = rootView.findViewById(id);
      if (subscribedIdTitle == null) {
        break missingId;
      }

      // This requires a ConstraintLayout root; a different root type throws ClassCastException.
      return new SubscribeItemViewInMineBinding((ConstraintLayout) rootView, subscribeStatus,
          subscribeUpdate, subscribedIdTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
