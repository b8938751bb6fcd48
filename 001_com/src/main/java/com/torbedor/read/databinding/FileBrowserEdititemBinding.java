/*
 * Wraps the view tree of file_browser_edititem: a RelativeLayout root holding a FrameLayout, an
 * ImageView, an AppCompatCheckBox and four TextViews. inflate builds the tree from the resource
 * and hands it to bind, which resolves the seven children by ID in a fixed order and returns a
 * binding holding all of them. The first child not found stops the search and is named in the
 * thrown NullPointerException.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class FileBrowserEdititemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found under flselectBox; the checkbox is looked up separately under selectBox, so each ID must
   * be present on its own.
   */
  @NonNull
  public final FrameLayout selectBoxFrame;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView itemSize;

  @NonNull
  public final TextView itemType;

  @NonNull
  public final AppCompatCheckBox selectBox;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tvInclude;

  public FileBrowserEdititemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout selectBoxFrame, @NonNull ImageView icon, @NonNull TextView itemSize,
      @NonNull TextView itemType, @NonNull AppCompatCheckBox selectBox, @NonNull TextView text,
      @NonNull TextView tvInclude) {
    this.rootView = rootView;
    this.selectBoxFrame = selectBoxFrame;
    this.icon = icon;
    this.itemSize = itemSize;
    this.itemType = itemType;
    this.selectBox = selectBox;
    this.text = text;
    this.tvInclude = tvInclude;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileBrowserEdititemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserEdititemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params from the parent while
    // still returning the root; attaching, if asked for, happens on the next line and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.file_browser_edititem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserEdititemBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    // Order is flselectBox, icon, item_size, item_type, selectBox, text, tvinclude; a layout
    // missing both icon and text reports only icon.
    missingId: {
      id = R.id.flselectBox;
      FrameLayout selectBoxFrame = rootView.findViewById(id);
      if (selectBoxFrame == null) {
        missingId = "flselectBox";
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        missingId = "icon";
        break missingId;
      }

      id = R.id.item_size;
      TextView itemSize = rootView.findViewById(id);
      if (itemSize == null) {
        missingId = "itemSize";
        break missingId;
      }

      id = R.id.item_type;
      TextView itemType = rootView.findViewById(id);
      if (itemType == null) {
        missingId = "itemType";
        break missingId;
      }

      id = R.id.selectBox;
      AppCompatCheckBox selectBox = rootView.findViewById(id);
      if (selectBox == null) {
        missingId = "selectBox";
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        missingId = "text";
        break missingId;
      }

      // tvinclude is looked up last, so its absence is reported only when the other six were all
      // found.
      id = R.id.tvinclude;
      TextView tvInclude = rootView.findViewById(id);
      if (tvInclude == null) {
        missingId = "tvinclude";
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException after all seven
      // lookups have succeeded.
      return new FileBrowserEdititemBinding((RelativeLayout) rootView, selectBoxFrame, icon,
          itemSize, itemType, selectBox, text, tvInclude);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
