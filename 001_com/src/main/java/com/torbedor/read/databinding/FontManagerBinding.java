/*
 * Binds the font_manager screen: a ZYShadowLinearLayout root with a title bar, a tab area, a line
 * below it, a view pager, a ViewStub and a nested ZYShadowLinearLayout. Both inflate overloads
 * create the tree and hand it to bind. bind looks up the six views in declaration order. It either
 * returns a holder with all six or throws, naming the first one that is absent. The holder only
 * keeps references; nothing here inflates the stub or sets up the pager.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class FontManagerBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final ZYViewPager fmViewPager;

  @NonNull
  public final ViewStub fontWifiAutoDownloadViewstub;

  @NonNull
  public final ZYTitleBar publicTitle;

  @NonNull
  public final RelativeLayout tabParams;

  @NonNull
  public final View tablayoutBelowLine;

  @NonNull
  public final ZYShadowLinearLayout themellSkinAndFont;

  public FontManagerBinding(@NonNull ZYShadowLinearLayout rootView, @NonNull ZYViewPager fmViewPager,
      @NonNull ViewStub fontWifiAutoDownloadViewstub, @NonNull ZYTitleBar publicTitle,
      @NonNull RelativeLayout tabParams, @NonNull View tablayoutBelowLine,
      @NonNull ZYShadowLinearLayout themellSkinAndFont) {
    this.rootView = rootView;
    this.fmViewPager = fmViewPager;
    this.fontWifiAutoDownloadViewstub = fontWifiAutoDownloadViewstub;
    this.publicTitle = publicTitle;
    this.tabParams = tabParams;
    this.tablayoutBelowLine = tablayoutBelowLine;
    this.themellSkinAndFont = themellSkinAndFont;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent contributes only layout params. The addView below attaches
    // the root when attachToParent is true.
    View root = inflater.inflate(R.layout.font_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontManagerBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.fm_view_pager;
      missingId = "fmViewPager";
      // Each findViewById result is implicitly cast to the declared type. A view with this id but
      // a different class therefore throws ClassCastException instead of breaking to the
      // missing-view exception.
      ZYViewPager fmViewPager = rootView.findViewById(id);
      if (fmViewPager == null) {
        break missingId;
      }

      id = R.id.font_wifi_auto_download_viewstub;
      missingId = "fontWifiAutoDownloadViewstub";
      // bind has to run on the tree before this stub is inflated. An inflated ViewStub removes
      // itself from its parent, so this lookup would then return null and the method would throw.
      ViewStub fontWifiAutoDownloadViewstub = rootView.findViewById(id);
      if (fontWifiAutoDownloadViewstub == null) {
        break missingId;
      }

      id = R.id.public_title;
      missingId = "publicTitle";
      ZYTitleBar publicTitle = rootView.findViewById(id);
      if (publicTitle == null) {
        break missingId;
      }

      id = R.id.tab_params;
      missingId = "tabParams";
      RelativeLayout tabParams = rootView.findViewById(id);
      if (tabParams == null) {
        break missingId;
      }

      id = R.id.tablayout_below_line;
      missingId = "tablayoutBelowLine";
      View tablayoutBelowLine = rootView.findViewById(id);
      if (tablayoutBelowLine == null) {
        break missingId;
      }

      id = R.id.themell_skin_and_font;
      missingId = "themellSkinAndFont";
      // The nested layout under themell_skin_and_font must be a ZYShadowLinearLayout, the same
      // type as the root, or the assignment fails with ClassCastException.
      ZYShadowLinearLayout themellSkinAndFont = rootView.findViewById(id);
      if (themellSkinAndFont == null) {
        break missingId;
      }

      return new FontManagerBinding((ZYShadowLinearLayout) rootView, fmViewPager,
          fontWifiAutoDownloadViewstub, publicTitle, tabParams, tablayoutBelowLine,
          themellSkinAndFont);
    }
    // The message carries the camel-case name kept in missingId, not the numeric resource id. For
    // example, if tab_params is the first id not found, it ends in "tabParams".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
