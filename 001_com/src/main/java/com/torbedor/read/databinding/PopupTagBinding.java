/*
 * Binds the popup_tag layout, a FrameLayout root holding a scroll container, a flexbox container,
 * a close icon, two MaterialButtons and a tips text. Callers get an instance from inflate, which
 * inflates and optionally attaches the layout, or from bind on an existing root. In both cases
 * bind checks all six children, so no field of a returned instance is null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class PopupTagBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FlexboxLayout flexContainer;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final MaterialButton exitButton;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TextView tipsText;

  public PopupTagBinding(@NonNull FrameLayout rootView, @NonNull FlexboxLayout flexContainer,
      @NonNull ImageView closeIcon, @NonNull MaterialButton exitButton,
      @NonNull MaterialButton okButton, @NonNull NestedScrollView scrollContainer,
      @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.flexContainer = flexContainer;
    this.closeIcon = closeIcon;
    this.exitButton = exitButton;
    this.okButton = okButton;
    this.scrollContainer = scrollContainer;
    this.tipsText = tipsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout params. The root is attached after inflation, and
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTagBinding bind(@NonNull View rootView) {
    // Each lookup records the name of the view it looks for, so a miss reports that name.
    int id;
    String missingName;
    missingId: {
      // Lookups stop at the first absent view. If flex_container is found but iv_close is not, the
      // exception message ends in ivClose and the later ids are never checked.
      missingName = "flexContainer";
      // Some ids resolve through com.vellelor.iReader.R and others through com.torbedor.read.R, and
      // both sets must be present in popup_tag.
      id = com.vellelor.iReader.R.id.flex_container;
      FlexboxLayout flexContainer = rootView.findViewById(id);
      if (flexContainer == null) {
        break missingId;
      }

      missingName = "ivClose";
      id = com.vellelor.iReader.R.id.iv_close;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      missingName = "mbtnExit";
      id = R.id.mbtn_exit;
      MaterialButton exitButton = rootView.findViewById(id);
      if (exitButton == null) {
        break missingId;
      }

      missingName = "mbtnOk";
      id = R.id.mbtn_ok;
      MaterialButton okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      missingName = "nsvContainer";
      id = com.vellelor.iReader.R.id.nsv_container;
      // The scroll container and the flex container are each looked up from the root on their own;
      // nothing here checks that one sits inside the other.
      NestedScrollView scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      missingName = "tvTips";
      id = R.id.tv_tips;
      TextView tipsText = rootView.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      // Only reached after all six lookups returned views. The root must be a FrameLayout or the
      // cast fails with ClassCastException.
      return new PopupTagBinding((FrameLayout) rootView, flexContainer, closeIcon, exitButton,
          okButton, scrollContainer, tipsText);
    }
    // Reached only through a break, so missingName is the name of the first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
