/*
 * Binds the app_dialog_base layout, a ConstraintLayout root with a button, a close image, four
 * text views and two plain views. The inflate overloads build the tree and pass it to bind. bind
 * looks up the eight views in a fixed order and stops at the first absent one, throwing a
 * NullPointerException that names it. The lookups read IDs from two different R classes, so each
 * view must carry the ID constant named on its own line.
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

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class AppDialogBaseBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View horizontalDivider;

  @NonNull
  public final View verticalDivider;

  public AppDialogBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton okButton, @NonNull ImageView closeImage,
      @NonNull TextView cancelText, @NonNull TextView descText, @NonNull TextView confirmText,
      @NonNull TextView titleText, @NonNull View horizontalDivider, @NonNull View verticalDivider) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.closeImage = closeImage;
    this.cancelText = cancelText;
    this.descText = descText;
    this.confirmText = confirmText;
    this.titleText = titleText;
    this.horizontalDivider = horizontalDivider;
    this.verticalDivider = verticalDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params for the root; attachToParent true requires a non-null
    // parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.app_dialog_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppDialogBaseBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported when it is missing.
    String missingId;
    missingId: {
      missingId = "btnOk";
      // This ID comes from another package's R class rather than the R imported at the top; the
      // inflated layout must hold a view with that ID or the lookup returns null.
      MaterialButton okButton = rootView.findViewById(com.vellelor.iReader.R.id.btn_ok);
      if (okButton == null) {
        break missingId;
      }

      missingId = "ivClose";
      ImageView closeImage = rootView.findViewById(com.vellelor.iReader.R.id.iv_close);
      if (closeImage == null) {
        break missingId;
      }

      missingId = "tvCancel";
      TextView cancelText = rootView.findViewById(com.vellelor.iReader.R.id.tv_cancel);
      if (cancelText == null) {
        break missingId;
      }

      missingId = "tvDesc";
      TextView descText = rootView.findViewById(com.vellelor.iReader.R.id.tv_desc);
      if (descText == null) {
        break missingId;
      }

      // Reported names follow the layout IDs, not the fields: tv_ok is reported as "tvOk" though
      // the field is confirmText, and btn_ok as "btnOk" for okButton.
      missingId = "tvOk";
      TextView confirmText = rootView.findViewById(com.vellelor.iReader.R.id.tv_ok);
      if (confirmText == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView titleText = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (titleText == null) {
        break missingId;
      }

      missingId = "vHon";
      // This is the only lookup that uses R.id. It is reported as "vHon".
      View horizontalDivider = rootView.findViewById(R.id.v_hon);
      if (horizontalDivider == null) {
        break missingId;
      }

      missingId = "vVer";
      View verticalDivider = rootView.findViewById(com.vellelor.iReader.R.id.v_ver);
      if (verticalDivider == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all eight lookups succeed.
      return new AppDialogBaseBinding((ConstraintLayout) rootView, okButton, closeImage, cancelText,
          descText, confirmText, titleText, horizontalDivider, verticalDivider);
    }
    // If tv_desc is missing, the okButton, closeImage and cancelText lookups have already passed,
    // the later ones never run, and the message ends in "tvDesc".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
