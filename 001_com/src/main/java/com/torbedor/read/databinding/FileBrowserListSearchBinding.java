/*
 * Binds file_browser_list_search, whose root is a ZYShadowLinearLayout containing another
 * ZYShadowLinearLayout, a TextView for a local book count, a ZYTitleBar, a FrameLayout and a
 * ZYViewPager. inflate creates the view tree and defers to bind. bind checks the five children in
 * order and builds the binding only when all of them exist; otherwise it throws with the label of
 * the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class FileBrowserListSearchBinding implements ViewBinding {
  /**
   * Unlike the other bindings, the root type here is ZYShadowLinearLayout, so getRoot returns that
   * type and bind casts to it.
   */
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final ZYShadowLinearLayout shadowLayout;

  @NonNull
  public final TextView localBookNumText;

  @NonNull
  public final ZYTitleBar publicTitleBar;

  @NonNull
  public final FrameLayout topContent;

  @NonNull
  public final ZYViewPager viewPager;

  public FileBrowserListSearchBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull ZYShadowLinearLayout shadowLayout, @NonNull TextView localBookNumText,
      @NonNull ZYTitleBar publicTitleBar, @NonNull FrameLayout topContent,
      @NonNull ZYViewPager viewPager) {
    this.rootView = rootView;
    this.shadowLayout = shadowLayout;
    this.localBookNumText = localBookNumText;
    this.publicTitleBar = publicTitleBar;
    this.topContent = topContent;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileBrowserListSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; attaching happens below.
    View root = inflater.inflate(R.layout.file_browser_list_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserListSearchBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "layout";
      // Looked up by R.id.layout, the same id the file browser bindings use for a LinearLayout;
      // here the view must be a ZYShadowLinearLayout or the cast fails. findViewById also checks
      // the root itself, so if the root carried this id, shadowLayout and rootView would be the
      // same object.
      ZYShadowLinearLayout shadowLayout = (ZYShadowLinearLayout) rootView.findViewById(R.id.layout);
      if (shadowLayout == null) {
        break missingId;
      }

      missingId = "localBookNum";
      TextView localBookNumText = (TextView) rootView.findViewById(R.id.local_book_num);
      if (localBookNumText == null) {
        break missingId;
      }

      missingId = "publicTop";
      ZYTitleBar publicTitleBar = (ZYTitleBar) rootView.findViewById(R.id.public_top);
      if (publicTitleBar == null) {
        break missingId;
      }

      missingId = "topContent";
      FrameLayout topContent = (FrameLayout) rootView.findViewById(R.id.top_content);
      if (topContent == null) {
        break missingId;
      }

      missingId = "viewpager";
      ZYViewPager viewPager = (ZYViewPager) rootView.findViewById(R.id.viewpager);
      if (viewPager == null) {
        break missingId;
      }

      return new FileBrowserListSearchBinding((ZYShadowLinearLayout) rootView, shadowLayout,
          localBookNumText, publicTitleBar, topContent, viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
