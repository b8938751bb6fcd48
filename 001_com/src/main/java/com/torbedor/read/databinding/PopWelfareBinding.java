/*
 * Binds the pop_welfare layout: a LinearLayout root with a close ImageView, two TextView buttons,
 * and description, tips and title TextViews. The inflate overloads create the tree and pass its
 * root to bind. bind resolves the six ids, drawn from two R classes, and keeps them in final
 * fields for callers.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopWelfareBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView exitButton;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final TextView titleText;

  public PopWelfareBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIcon,
      @NonNull TextView actionButton, @NonNull TextView exitButton, @NonNull TextView descText,
      @NonNull TextView tipsText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.actionButton = actionButton;
    this.exitButton = exitButton;
    this.descText = descText;
    this.tipsText = tipsText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the view is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_welfare, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopWelfareBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // iv_close, tv_desc and tv_title come from com.vellelor.iReader.R rather than this module's R,
      // so these ids belong to that resource package.
      ImageView closeIcon = rootView.findViewById(com.vellelor.iReader.R.id.iv_close);
      if (closeIcon == null) {
        missingId = "ivClose";
        break missingId;
      }

      // mbtn_action, mbtn_exit and tv_tips resolve against this module's R. The layout must hold
      // views with ids from both resource classes for bind to succeed.
      TextView actionButton = rootView.findViewById(R.id.mbtn_action);
      if (actionButton == null) {
        missingId = "mbtnAction";
        break missingId;
      }

      // Both buttons are typed as TextView, so any view declared under these ids must be a
      // TextView or subclass.
      TextView exitButton = rootView.findViewById(R.id.mbtn_exit);
      if (exitButton == null) {
        missingId = "mbtnExit";
        break missingId;
      }

      TextView descText = rootView.findViewById(com.vellelor.iReader.R.id.tv_desc);
      if (descText == null) {
        missingId = "tvDesc";
        break missingId;
      }

      TextView tipsText = rootView.findViewById(R.id.tv_tips);
      if (tipsText == null) {
        missingId = "tvTips";
        break missingId;
      }

      // Last of six checks; a missing tv_title is reported only when every earlier view was found.
      TextView titleText = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (titleText == null) {
        missingId = "tvTitle";
        break missingId;
      }

      // The root must be a LinearLayout for this cast; argument order follows the constructor.
      return new PopWelfareBinding((LinearLayout) rootView, closeIcon, actionButton, exitButton,
          descText, tipsText, titleText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
