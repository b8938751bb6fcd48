/*
 * Binds the views of the default group compound button layout directly inside a caller-supplied
 * parent rather than under a root of its own. inflate adds the layout's views to parent and then
 * searches from parent. So rootView and getRoot are that parent, and the three children must be
 * reachable from it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DefaultGroupCompoundBtnBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was passed to bind, rather than a view
   * from this layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout compoundLayout;

  @NonNull
  public final TextView groupContent;

  @NonNull
  public final LinearLayout leftLayout;

  public DefaultGroupCompoundBtnBinding(@NonNull View rootView,
      @NonNull LinearLayout compoundLayout, @NonNull TextView groupContent,
      @NonNull LinearLayout leftLayout) {
    this.rootView = rootView;
    this.compoundLayout = compoundLayout;
    this.groupContent = groupContent;
    this.leftLayout = leftLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultGroupCompoundBtnBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with the message "parent", since there is nothing to inflate
    // into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the new views become its children and bind
    // below can find them there.
    inflater.inflate(R.layout.default_group_compound_btn, parent);
    return bind(parent);
  }

  @NonNull
  public static DefaultGroupCompoundBtnBinding bind(@NonNull View rootView) {
    // A missing view breaks out with the name of its binding field.
    int id;
    String missingId;
    missingId: {
      id = R.id.setting_compound_layout;
      LinearLayout compoundLayout = rootView.findViewById(id);
      if (compoundLayout == null) {
        missingId = "settingCompoundLayout";
        break missingId;
      }

      id = R.id.setting_group_content_id;
      TextView groupContent = rootView.findViewById(id);
      if (groupContent == null) {
        missingId = "settingGroupContentId";
        break missingId;
      }

      id = R.id.setting_left_layout;
      LinearLayout leftLayout = rootView.findViewById(id);
      if (leftLayout == null) {
        missingId = "settingLeftLayout";
        break missingId;
      }

      return new DefaultGroupCompoundBtnBinding(rootView, compoundLayout, groupContent, leftLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
