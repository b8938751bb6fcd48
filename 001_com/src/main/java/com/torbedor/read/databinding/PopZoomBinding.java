/*
 * Binds the pop_zoom layout, a LinearLayout root with a Line_SwitchButton and a Line_Aliquots
 * child. inflate builds the tree and hands its root to bind. bind resolves both ids and stores
 * them with the root in final fields.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_Aliquots;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.read.R;

public final class PopZoomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Line_SwitchButton disableZoomButton;

  @NonNull
  public final Line_Aliquots zoomLayout;

  public PopZoomBinding(@NonNull LinearLayout rootView,
      @NonNull Line_SwitchButton disableZoomButton, @NonNull Line_Aliquots zoomLayout) {
    this.rootView = rootView;
    this.disableZoomButton = disableZoomButton;
    this.zoomLayout = zoomLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopZoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_zoom, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopZoomBinding bind(@NonNull View rootView) {
    String missingId;
    // The switch is looked up before the zoom layout, so if both are absent the message names
    // settingReadDisableZoomId. Field names differ from the reported id names.
    missingId: {
      Line_SwitchButton disableZoomButton = rootView.findViewById(R.id.setting_read_disable_zoom_id);
      if (disableZoomButton == null) {
        missingId = "settingReadDisableZoomId";
        break missingId;
      }

      Line_Aliquots zoomLayout = rootView.findViewById(R.id.zoom_layout);
      if (zoomLayout == null) {
        missingId = "zoomLayout";
        break missingId;
      }

      // The cast needs a LinearLayout root; both children are non-null past the checks above.
      return new PopZoomBinding((LinearLayout) rootView, disableZoomButton, zoomLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
