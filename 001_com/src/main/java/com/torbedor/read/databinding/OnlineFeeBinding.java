/*
 * Builds a typed holder for the online fee layout: its frame, top bar, embedded CustomWebView,
 * close icon and order title. The inflate overloads create the tree and hand it to bind. bind
 * looks up each child by id in a fixed order and throws on the first one missing, so it never
 * returns a half-filled binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.read.R;

public final class OnlineFeeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * The binding only stores the instance found under online_fee_webview and does not configure it.
   */
  @NonNull
  public final CustomWebView webView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView orderTitle;

  public OnlineFeeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frame,
      @NonNull RelativeLayout topLayout, @NonNull CustomWebView webView,
      @NonNull ImageView closeIcon, @NonNull TextView orderTitle) {
    this.rootView = rootView;
    this.frame = frame;
    this.topLayout = topLayout;
    this.webView = webView;
    this.closeIcon = closeIcon;
    this.orderTitle = orderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineFeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it is used here only for layout parameters. addView below does the
    // attaching, so the value passed to bind is always the layout root rather than the parent.
    View root = inflater.inflate(R.layout.online_fee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineFeeBinding bind(@NonNull View rootView) {
    // Each lookup searches rootView and its descendants. The exception message carries the
    // camel-case form of the id, for example onlineFeeFrame for online_fee_frame, so the missing
    // view can be traced back to the layout.
    LinearLayout frame = rootView.findViewById(R.id.online_fee_frame);
    if (frame == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("onlineFeeFrame"));
    }
    RelativeLayout topLayout = rootView.findViewById(R.id.online_fee_top_layout);
    if (topLayout == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("onlineFeeTopLayout"));
    }
    CustomWebView webView = rootView.findViewById(R.id.online_fee_webview);
    if (webView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("onlineFeeWebview"));
    }
    ImageView closeIcon = rootView.findViewById(R.id.online_fee_x);
    if (closeIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("onlineFeeX"));
    }
    TextView orderTitle = rootView.findViewById(R.id.tv_order_title);
    if (orderTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tvOrderTitle"));
    }
    return new OnlineFeeBinding((LinearLayout) rootView, frame, topLayout, webView, closeIcon,
        orderTitle);
  }
}
