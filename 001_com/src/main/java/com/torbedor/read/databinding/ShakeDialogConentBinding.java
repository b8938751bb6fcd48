/*
 * Binds the content of the shake dialog. inflate loads shake_dialog_conent, and bind finds one
 * Line_SwitchButton and one TextView by ID and stores them with the LinearLayout root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.read.R;

public final class ShakeDialogConentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Line_SwitchButton shakeSwitch;

  @NonNull
  public final TextView shakeText;

  public ShakeDialogConentBinding(@NonNull LinearLayout rootView,
      @NonNull Line_SwitchButton shakeSwitch, @NonNull TextView shakeText) {
    this.rootView = rootView;
    this.shakeSwitch = shakeSwitch;
    this.shakeText = shakeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShakeDialogConentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShakeDialogConentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. The root is added to parent by hand only when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.shake_dialog_conent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShakeDialogConentBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so the exception can tell which one is missing.
    String missingId;
    // If shake_switch is absent, the message ends with shakeSwitch and shake_tv is never looked
    // up. If only shake_tv is absent, the message ends with shakeTv.
    missingId: {
      missingId = "shakeSwitch";
      Line_SwitchButton shakeSwitch = rootView.findViewById(R.id.shake_switch);
      if (shakeSwitch == null) {
        break missingId;
      }

      missingId = "shakeTv";
      TextView shakeText = rootView.findViewById(R.id.shake_tv);
      if (shakeText == null) {
        break missingId;
      }

      // Unchecked cast: a root that is not a LinearLayout throws ClassCastException here.
      return new ShakeDialogConentBinding((LinearLayout) rootView, shakeSwitch, shakeText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
