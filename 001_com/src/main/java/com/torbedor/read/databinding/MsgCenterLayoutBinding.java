/*
 * Binds a layout with a ZYShadowLinearLayout root containing a ZYTitleBar, a RedPointTabLayout and
 * a ZYViewPager. Construction goes through inflate or bind. bind performs three id lookups in
 * order and either returns a binding holding all three views or throws NullPointerException naming
 * the first view it could not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.RedPointTabLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class MsgCenterLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  /**
   * The pager and the tab layout are only held side by side here; this class does nothing to link
   * one to the other.
   */
  @NonNull
  public final ZYViewPager msgContentViewpager;

  @NonNull
  public final RedPointTabLayout msgTypeTabLayout;

  @NonNull
  public final ZYTitleBar publicTitle;

  public MsgCenterLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull ZYViewPager msgContentViewpager, @NonNull RedPointTabLayout msgTypeTabLayout,
      @NonNull ZYTitleBar publicTitle) {
    this.rootView = rootView;
    this.msgContentViewpager = msgContentViewpager;
    this.msgTypeTabLayout = msgTypeTabLayout;
    this.publicTitle = publicTitle;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgCenterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgCenterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching it below with attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.msg_center_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgCenterLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth below the root, not only as direct children.
      ZYViewPager msgContentViewpager = rootView.findViewById(R.id.msg_content_viewpager);
      if (msgContentViewpager == null) {
        missingId = "msgContentViewpager";
        break missingId;
      }
      RedPointTabLayout msgTypeTabLayout = rootView.findViewById(R.id.msg_type_tab_layout);
      if (msgTypeTabLayout == null) {
        missingId = "msgTypeTabLayout";
        break missingId;
      }
      // MyBooklistBinding looks up the same public_title id; an id only needs to be unique within
      // the tree passed in here.
      ZYTitleBar publicTitle = rootView.findViewById(R.id.public_title);
      if (publicTitle == null) {
        missingId = "publicTitle";
        break missingId;
      }
      // The cast to ZYShadowLinearLayout ties this binding to that root type.
      return new MsgCenterLayoutBinding((ZYShadowLinearLayout) rootView, msgContentViewpager,
          msgTypeTabLayout, publicTitle);
    }
    // For example, with msg_content_viewpager missing, the first check fails and the message names
    // msgContentViewpager, even if the other two views are absent as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
