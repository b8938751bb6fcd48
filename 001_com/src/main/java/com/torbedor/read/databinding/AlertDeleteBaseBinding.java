/*
 * Binds the alert_delete_base layout, a RelativeLayout root holding a checkbox and a text view.
 * The inflate overloads build the tree and pass it to bind. bind looks up the checkbox first and
 * the text view second, stopping at the first one that is absent. Both fields are final and set
 * once in the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class AlertDeleteBaseBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox deleteSourceCheckbox;

  @NonNull
  public final TextView deleteSourceShow;

  public AlertDeleteBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox deleteSourceCheckbox, @NonNull TextView deleteSourceShow) {
    this.rootView = rootView;
    this.deleteSourceCheckbox = deleteSourceCheckbox;
    this.deleteSourceShow = deleteSourceShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDeleteBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDeleteBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only; attaching, if asked, happens afterward through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_delete_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDeleteBaseBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported when it is missing.
    String missingId;
    missingId: {
      // The checkbox is looked up first, so when both views are absent the message names only
      // "deleteSourceCheckbox".
      missingId = "deleteSourceCheckbox";
      AppCompatCheckBox deleteSourceCheckbox = rootView.findViewById(R.id.delete_source_checkbox);
      if (deleteSourceCheckbox == null) {
        break missingId;
      }

      missingId = "deleteSourceShow";
      TextView deleteSourceShow = rootView.findViewById(R.id.delete_source_show);
      if (deleteSourceShow == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only once both views have been found.
      return new AlertDeleteBaseBinding((RelativeLayout) rootView, deleteSourceCheckbox,
          deleteSourceShow);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
