/*
 * Holds direct references to the six required LinearLayout children of the share_window_layout
 * resource, plus its root, so callers reach them without repeated lookups. Either inflate overload
 * builds the view tree and hands it to bind, which finds each child by id in a fixed order, throws
 * on the first one absent, and otherwise wraps them all in a new instance whose final fields never
 * change afterwards.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ShareWindowLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout fbShareLayout;

  @NonNull
  public final LinearLayout lineMoreLayout;

  @NonNull
  public final LinearLayout lineShareLayout;

  /**
   * Found by R.id.root_view and kept apart from root; since findViewById also matches the view it
   * is called on, both fields hold the same object only when the root itself carries that id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout shareWindowRoot;

  @NonNull
  public final LinearLayout wxShareLayout;

  public ShareWindowLayoutBinding(@NonNull LinearLayout root, @NonNull LinearLayout fbShareLayout,
      @NonNull LinearLayout lineMoreLayout, @NonNull LinearLayout lineShareLayout,
      @NonNull LinearLayout rootView, @NonNull LinearLayout shareWindowRoot,
      @NonNull LinearLayout wxShareLayout) {
    this.root = root;
    this.fbShareLayout = fbShareLayout;
    this.lineMoreLayout = lineMoreLayout;
    this.lineShareLayout = lineShareLayout;
    this.rootView = rootView;
    this.shareWindowRoot = shareWindowRoot;
    this.wxShareLayout = wxShareLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShareWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it; attaching is done
    // by hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.share_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareWindowLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Each step records the name before its lookup, so a break leaves the name of the first absent
    // view; e.g. if line_more_layout is absent the message ends in "lineMoreLayout" and the later
    // ids go unchecked.
    missingId: {
      missingId = "fbShareLayout";
      LinearLayout fbShareLayout = rootView.findViewById(R.id.fb_share_layout);
      if (fbShareLayout == null) {
        break missingId;
      }

      missingId = "lineMoreLayout";
      LinearLayout lineMoreLayout = rootView.findViewById(R.id.line_more_layout);
      if (lineMoreLayout == null) {
        break missingId;
      }

      missingId = "lineShareLayout";
      LinearLayout lineShareLayout = rootView.findViewById(R.id.line_share_layout);
      if (lineShareLayout == null) {
        break missingId;
      }

      missingId = "rootView";
      // The underscore keeps this local apart from the rootView parameter.
      LinearLayout rootView_ = rootView.findViewById(R.id.root_view);
      if (rootView_ == null) {
        break missingId;
      }

      missingId = "shareWindowRoot";
      LinearLayout shareWindowRoot = rootView.findViewById(R.id.share_window_root);
      if (shareWindowRoot == null) {
        break missingId;
      }

      missingId = "wxShareLayout";
      LinearLayout wxShareLayout = rootView.findViewById(R.id.wx_share_layout);
      if (wxShareLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the passed view is not a LinearLayout, even if
      // every child was found.
      return new ShareWindowLayoutBinding((LinearLayout) rootView, fbShareLayout, lineMoreLayout,
          lineShareLayout, rootView_, shareWindowRoot, wxShareLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
