/*
 * Holds typed references to the three required children of the tip_text_popup_window_layout tree:
 * an image, a nested ConstraintLayout and a text view. The inflate overloads create the tree and
 * hand its root to bind, which resolves each child by ID and builds the holder, or throws naming
 * the first child it could not find.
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

public final class TipTextPopupWindowLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView delettIvId;

  @NonNull
  public final ConstraintLayout tipRootView;

  @NonNull
  public final TextView tipTextId;

  public TipTextPopupWindowLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView delettIvId, @NonNull ConstraintLayout tipRootView,
      @NonNull TextView tipTextId) {
    this.rootView = rootView;
    this.delettIvId = delettIvId;
    this.tipRootView = tipRootView;
    this.tipTextId = tipTextId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipTextPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipTextPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tip_text_popup_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static TipTextPopupWindowLayoutBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is set before each lookup so that a break reports the view that failed; with
    // delett_iv_id missing, the message ends in "delettIvId" and no later lookups run.
    missingId: {
      missingId = "delettIvId";
      ImageView delettIvId = (ImageView) rootView.findViewById(R.id.delett_iv_id);
      if (delettIvId == null) {
        break missingId;
      }

      missingId = "tipRootView";
      ConstraintLayout tipRootView = (ConstraintLayout) rootView.findViewById(R.id.tip_root_view);
      if (tipRootView == null) {
        break missingId;
      }

      missingId = "tipTextId";
      TextView tipTextId = (TextView) rootView.findViewById(R.id.tip_text_id);
      if (tipTextId == null) {
        break missingId;
      }

      return new TipTextPopupWindowLayoutBinding((ConstraintLayout) rootView, delettIvId,
          tipRootView, tipTextId);
    }
    // Only a break reaches here, because the success path returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
