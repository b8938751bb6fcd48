/*
 * Gives typed access to the plugin_list_manager layout: a RelativeLayout root holding the
 * plugin_main_list ListView, the title bar and a nested RelativeLayout. Both inflate overloads end
 * in bind, which looks up the three children in order and throws, naming the first one that is
 * absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class PluginListManagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ListView pluginMainList;

  @NonNull
  public final ZYTitleBar publicTitle;

  @NonNull
  public final RelativeLayout themellSkinAndFont;

  public PluginListManagerBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView pluginMainList, @NonNull ZYTitleBar publicTitle,
      @NonNull RelativeLayout themellSkinAndFont) {
    this.rootView = rootView;
    this.pluginMainList = pluginMainList;
    this.publicTitle = publicTitle;
    this.themellSkinAndFont = themellSkinAndFont;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginListManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PluginListManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent is used only for layout params; because attach is false, the inflated root
    // itself is returned, and it is then added by addView if attachToParent is set.
    View root = inflater.inflate(R.layout.plugin_list_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PluginListManagerBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups run in field order; the first null lookup breaks out of the block with missingId
    // still naming it, and the remaining lookups are skipped.
    missingId: {
      missingId = "pluginMainList";
      ListView pluginMainList = rootView.findViewById(R.id.plugin_main_list);
      if (pluginMainList == null) {
        break missingId;
      }

      missingId = "publicTitle";
      ZYTitleBar publicTitle = rootView.findViewById(R.id.public_title);
      if (publicTitle == null) {
        break missingId;
      }

      missingId = "themellSkinAndFont";
      RelativeLayout themellSkinAndFont = rootView.findViewById(R.id.themell_skin_and_font);
      if (themellSkinAndFont == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; otherwise a ClassCastException
      // is thrown here.
      return new PluginListManagerBinding((RelativeLayout) rootView, pluginMainList, publicTitle,
          themellSkinAndFont);
    }
    // Reached only by a break; for example, a missing public_title gives "Missing required view
    // with ID: publicTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
