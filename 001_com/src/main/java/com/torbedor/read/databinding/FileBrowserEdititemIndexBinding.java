/*
 * Wraps the view tree of file_browser_edititem_index. It needs the same seven children, under the
 * same IDs and types, as the file_browser_edititem binding: a FrameLayout, an ImageView, an
 * AppCompatCheckBox and four TextViews below a RelativeLayout root. inflate creates the tree from
 * this resource and passes it to bind. bind resolves the children in a fixed order and returns the
 * binding; the first one missing is named in a thrown NullPointerException.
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

public final class FileBrowserEdititemIndexBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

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

  public FileBrowserEdititemIndexBinding(@NonNull RelativeLayout rootView,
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
  public static FileBrowserEdititemIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserEdititemIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_browser_edititem_index, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserEdititemIndexBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    // Each null lookup records its name and breaks to the throw, skipping the rest; for example, a
    // layout lacking item_type and tvinclude produces a message ending in itemType.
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

      // The checkbox is found separately from the FrameLayout under flselectBox, so both IDs must
      // exist in the layout.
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

      id = R.id.tvinclude;
      TextView tvInclude = rootView.findViewById(id);
      if (tvInclude == null) {
        missingId = "tvinclude";
        break missingId;
      }

      // Only reached when all seven children exist; the cast then requires the root to be a
      // RelativeLayout.
      return new FileBrowserEdititemIndexBinding((RelativeLayout) rootView, selectBoxFrame, icon,
          itemSize, itemType, selectBox, text, tvInclude);
    }
    // The message is "Missing required view with ID: " followed by the recorded name, such as
    // icon.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
