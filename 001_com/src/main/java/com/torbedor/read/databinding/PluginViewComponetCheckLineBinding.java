/*
 * Binds the plugin_view_componet_check_line layout, which is inflated straight into a caller-given
 * parent and exposes title and description text views, a CompoundButton_EX and a right-side text
 * view. inflate adds the layout's views to parent and then calls bind on parent, so getRoot
 * returns that parent and every lookup searches its whole subtree.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.read.R;

public final class PluginViewComponetCheckLineBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView boxDesc;

  @NonNull
  public final TextView boxTitle;

  @NonNull
  public final CompoundButton_EX rightCheckbox;

  @NonNull
  public final TextView rightText;

  public PluginViewComponetCheckLineBinding(@NonNull View rootView, @NonNull TextView boxDesc,
      @NonNull TextView boxTitle, @NonNull CompoundButton_EX rightCheckbox,
      @NonNull TextView rightText) {
    this.rootView = rootView;
    this.boxDesc = boxDesc;
    this.boxTitle = boxTitle;
    this.rightCheckbox = rightCheckbox;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginViewComponetCheckLineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this overload attaches the inflated views, which is why there is no
    // attachToParent flag and parent is required.
    inflater.inflate(R.layout.plugin_view_componet_check_line, parent);
    return bind(parent);
  }

  @NonNull
  public static PluginViewComponetCheckLineBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Since rootView here is normally the parent, findViewById returns the first match anywhere
    // under it, including views that were there before this inflation.
    missingId: {
      missingId = "boxDesc";
      TextView boxDesc = rootView.findViewById(R.id.box_desc);
      if (boxDesc == null) {
        break missingId;
      }

      missingId = "boxTitle";
      TextView boxTitle = rootView.findViewById(R.id.box_title);
      if (boxTitle == null) {
        break missingId;
      }

      missingId = "rightCheckbox";
      CompoundButton_EX rightCheckbox = rootView.findViewById(R.id.right_checkbox);
      if (rightCheckbox == null) {
        break missingId;
      }

      missingId = "rightText";
      TextView rightText = rootView.findViewById(R.id.right_text);
      if (rightText == null) {
        break missingId;
      }

      return new PluginViewComponetCheckLineBinding(rootView, boxDesc, boxTitle, rightCheckbox,
          rightText);
    }
    // For example, if box_desc and box_title resolve but right_checkbox does not, the message ends
    // with "rightCheckbox" and rightText is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
