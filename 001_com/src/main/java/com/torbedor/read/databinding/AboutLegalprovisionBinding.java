/*
 * Binds the legal provision layout. inflate builds it, and bind looks up its two text views and
 * its title bar by ID, throwing on the first one absent. Otherwise all of them are kept with the
 * ZYShadowLinearLayout root in final fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class AboutLegalprovisionBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final TextView legalprovision;

  @NonNull
  public final TextView legalprovision2;

  @NonNull
  public final ZYTitleBar publicTop;

  public AboutLegalprovisionBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull TextView legalprovision, @NonNull TextView legalprovision2,
      @NonNull ZYTitleBar publicTop) {
    this.rootView = rootView;
    this.legalprovision = legalprovision;
    this.legalprovision2 = legalprovision2;
    this.publicTop = publicTop;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutLegalprovisionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutLegalprovisionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only used for layout parameters here; attaching happens below and requires parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.about_legalprovision, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutLegalprovisionBinding bind(@NonNull View rootView) {
    String missingId;
    // Each break leaves this block for the throw, with missingId naming the view that was not
    // found; the checks run in the order legalprovision, legalprovision2, publicTop.
    missingId: {
      missingId = "legalprovision";
      TextView legalprovision = rootView.findViewById(R.id.legalprovision);
      if (legalprovision == null) {
        break missingId;
      }

      missingId = "legalprovision2";
      TextView legalprovision2 = rootView.findViewById(R.id.legalprovision2);
      if (legalprovision2 == null) {
        break missingId;
      }

      missingId = "publicTop";
      ZYTitleBar publicTop = rootView.findViewById(R.id.public_top);
      if (publicTop == null) {
        break missingId;
      }

      // The root is cast to ZYShadowLinearLayout; a different root type raises ClassCastException
      // rather than the missing-view error.
      return new AboutLegalprovisionBinding((ZYShadowLinearLayout) rootView, legalprovision,
          legalprovision2, publicTop);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
