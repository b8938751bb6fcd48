/*
 * Gives typed references to the paging footer layout under a LinearLayoutCompat root: a plain
 * finish view, a retry Button and an AppCompat tip text. Every path to an instance goes through
 * bind. bind looks up the three children in that order and refuses to build the binding if any is
 * missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class Page3LoadFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Typed as plain View, so callers get only View methods such as setVisibility unless they cast.
   */
  @NonNull
  public final View finishView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final AppCompatTextView tipText;

  public Page3LoadFooterBinding(@NonNull LinearLayoutCompat rootView, @NonNull View finishView,
      @NonNull Button retryButton, @NonNull AppCompatTextView tipText) {
    this.rootView = rootView;
    this.finishView = finishView;
    this.retryButton = retryButton;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static Page3LoadFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Page3LoadFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page3_load_footer, parent, false);
    if (attachToParent) {
      // parent must be non-null here; a null parent with attachToParent true throws when addView
      // is called.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Page3LoadFooterBinding bind(@NonNull View rootView) {
    View finishView = rootView.findViewById(R.id.finish_view_id);
    if (finishView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("finishViewId"));
    }
    Button retryButton = rootView.findViewById(R.id.retry_btn);
    if (retryButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("retryBtn"));
    }
    AppCompatTextView tipText = rootView.findViewById(R.id.text_tip_id);
    if (tipText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("textTipId"));
    }
    // The root is cast to LinearLayoutCompat, which throws ClassCastException for any other root
    // type.
    return new Page3LoadFooterBinding((LinearLayoutCompat) rootView, finishView, retryButton,
        tipText);
  }
}
