/*
 * Binds the single button of the diagnose_net_error layout, whose root is a ScrollView, to a typed
 * field. inflate builds the layout and passes its root to bind, which finds the button by ID or
 * throws with the name "btNetError".
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DiagnoseNetErrorBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button netErrorButton;

  /**
   * Stores both references without checks; bind only calls this after the button lookup succeeded.
   */
  public DiagnoseNetErrorBinding(@NonNull ScrollView rootView, @NonNull Button netErrorButton) {
    this.rootView = rootView;
    this.netErrorButton = netErrorButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DiagnoseNetErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // The view stays detached, and with no parent the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagnoseNetErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the view makes the inflater return the ScrollView root
    // rather than the parent, which the cast in bind requires.
    View root = inflater.inflate(R.layout.diagnose_net_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiagnoseNetErrorBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so that a missing view can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.bt_net_error;
      missingId = "btNetError";
      Button netErrorButton = rootView.findViewById(id);
      if (netErrorButton == null) {
        break missingId;
      }

      // Requires the layout's root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new DiagnoseNetErrorBinding((ScrollView) rootView, netErrorButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
