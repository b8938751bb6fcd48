/*
 * Holds direct references to the views of the store_online_error layout: a LinearLayoutCompat root
 * with an image, a tip text, a retry button and spacer views above and below. Both inflate
 * overloads end in bind, and bind can also be called on a root that was inflated elsewhere. bind
 * resolves the five children by id once and stores them in final fields, so callers reach them
 * without further lookups and the binding stays tied to that one view tree.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class StoreOnlineErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final View bottomMargin;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final AppCompatTextView tipText;

  @NonNull
  public final View topMargin;

  public StoreOnlineErrorBinding(@NonNull LinearLayoutCompat rootView, @NonNull View bottomMargin,
      @NonNull AppCompatImageView image, @NonNull Button retryButton,
      @NonNull AppCompatTextView tipText, @NonNull View topMargin) {
    this.rootView = rootView;
    this.bottomMargin = bottomMargin;
    this.image = image;
    this.retryButton = retryButton;
    this.tipText = tipText;
    this.topMargin = topMargin;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static StoreOnlineErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreOnlineErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives layout params generated by it; attaching is
    // done separately below, which is why a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.store_online_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreOnlineErrorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    String missingId;
    // Each break leaves missingId set to the name assigned just before the failed lookup: if
    // R.id.online_error_btn_retry is absent, missingId is onlineErrorBtnRetry and the message ends
    // with that name.
    missingId: {
      missingId = "bottomMargin";
      View bottomMargin = rootView.findViewById(R.id.bottom_margin);
      if (bottomMargin == null) {
        break missingId;
      }

      missingId = "image";
      AppCompatImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        break missingId;
      }

      missingId = "onlineErrorBtnRetry";
      Button retryButton = rootView.findViewById(R.id.online_error_btn_retry);
      if (retryButton == null) {
        break missingId;
      }

      missingId = "textTipId";
      AppCompatTextView tipText = rootView.findViewById(R.id.text_tip_id);
      if (tipText == null) {
        break missingId;
      }

      missingId = "topMargin";
      View topMargin = rootView.findViewById(R.id.top_margin);
      if (topMargin == null) {
        break missingId;
      }

      // Runs only when all five lookups succeeded; the cast then requires the root itself to be a
      // LinearLayoutCompat.
      return new StoreOnlineErrorBinding((LinearLayoutCompat) rootView, bottomMargin, image,
          retryButton, tipText, topMargin);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
