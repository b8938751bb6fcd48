/*
 * Binds the plugin_view_seekbar layout, a SeekBar with a text view on each side, inflated directly
 * into the caller's parent. inflate adds the views to parent and binds parent as the root, and
 * bind resolves the progress bar first, then the left and right labels, throwing with the field
 * name of the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PluginViewSeekbarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView IDPluginLeft;

  @NonNull
  public final TextView IDPluginRight;

  @NonNull
  public final SeekBar IDPluginCtrlSkbProgress;

  /**
   * The SeekBar comes first among the parameters, matching the lookup order in bind, though the
   * fields list it last; callers must follow the parameter order.
   */
  public PluginViewSeekbarBinding(@NonNull View rootView, @NonNull SeekBar IDPluginCtrlSkbProgress,
      @NonNull TextView IDPluginLeft, @NonNull TextView IDPluginRight) {
    this.rootView = rootView;
    this.IDPluginLeft = IDPluginLeft;
    this.IDPluginRight = IDPluginRight;
    this.IDPluginCtrlSkbProgress = IDPluginCtrlSkbProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginViewSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so parent, not the layout's own top view,
    // becomes the root passed to bind.
    inflater.inflate(R.layout.plugin_view_seekbar, parent);
    return bind(parent);
  }

  @NonNull
  public static PluginViewSeekbarBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    missingId: {
      missingId = "IDPluginCtrlSkbProgress";
      SeekBar IDPluginCtrlSkbProgress = rootView.findViewById(R.id.ID__plugin_ctrl_skbProgress);
      if (IDPluginCtrlSkbProgress == null) {
        break missingId;
      }

      missingId = "IDPluginLeft";
      TextView IDPluginLeft = rootView.findViewById(R.id.ID__plugin_left);
      if (IDPluginLeft == null) {
        break missingId;
      }

      missingId = "IDPluginRight";
      TextView IDPluginRight = rootView.findViewById(R.id.ID__plugin_right);
      if (IDPluginRight == null) {
        break missingId;
      }

      return new PluginViewSeekbarBinding(rootView, IDPluginCtrlSkbProgress, IDPluginLeft,
          IDPluginRight);
    }
    // For example, a missing ID__plugin_left yields a message ending in "IDPluginLeft", and
    // IDPluginRight is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
