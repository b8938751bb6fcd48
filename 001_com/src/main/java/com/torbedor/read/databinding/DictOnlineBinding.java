/*
 * Gives typed access to the views of the dict_online layout, so callers need no lookups of their
 * own. Both inflate overloads end in bind, which looks up six required views under the root,
 * throws at the first one that is absent, and otherwise hands them all to the constructor. The
 * fields are final, so a binding stays tied to the one view tree it was built from.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.guide.RotateRefreshImageView;
import com.torbedor.iReader.online.ui.OutsideWebView;
import com.torbedor.read.R;

public final class DictOnlineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView dictBaiduClose;

  @NonNull
  public final ImageView dictBaiduGoback;

  @NonNull
  public final ImageView dictBaiduGoforward;

  @NonNull
  public final RotateRefreshImageView dictBaiduRefresh;

  @NonNull
  public final LinearLayout dictOnlineTitlebar;

  @NonNull
  public final OutsideWebView dictWebview;

  /**
   * Stores its arguments without checks; only bind ensures each one was actually found.
   */
  public DictOnlineBinding(@NonNull LinearLayout rootView, @NonNull ImageView dictBaiduClose,
      @NonNull ImageView dictBaiduGoback, @NonNull ImageView dictBaiduGoforward,
      @NonNull RotateRefreshImageView dictBaiduRefresh, @NonNull LinearLayout dictOnlineTitlebar,
      @NonNull OutsideWebView dictWebview) {
    this.rootView = rootView;
    this.dictBaiduClose = dictBaiduClose;
    this.dictBaiduGoback = dictBaiduGoback;
    this.dictBaiduGoforward = dictBaiduGoforward;
    this.dictBaiduRefresh = dictBaiduRefresh;
    this.dictOnlineTitlebar = dictOnlineTitlebar;
    this.dictWebview = dictWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static DictOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DictOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root, which bind must
    // receive. Attaching is done by hand below, and a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.dict_online, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DictOnlineBinding bind(@NonNull View rootView) {
    // Name of the first required view that is not found
    String missingId;
    // Lookups run in field order and leave the block at the first null, so later views are never
    // searched. If only the second lookup fails, the first view is found, the block breaks at the
    // second check, and that view's field name is reported.
    missingId: {
      ImageView dictBaiduClose = rootView.findViewById(R.id.dict_baidu_close);
      if (dictBaiduClose == null) {
        missingId = "dictBaiduClose";
        break missingId;
      }

      ImageView dictBaiduGoback = rootView.findViewById(R.id.dict_baidu_goback);
      if (dictBaiduGoback == null) {
        missingId = "dictBaiduGoback";
        break missingId;
      }

      ImageView dictBaiduGoforward = rootView.findViewById(R.id.dict_baidu_goforward);
      if (dictBaiduGoforward == null) {
        missingId = "dictBaiduGoforward";
        break missingId;
      }

      RotateRefreshImageView dictBaiduRefresh = rootView.findViewById(R.id.dict_baidu_refresh);
      if (dictBaiduRefresh == null) {
        missingId = "dictBaiduRefresh";
        break missingId;
      }

      LinearLayout dictOnlineTitlebar = rootView.findViewById(R.id.dict_online_titlebar);
      if (dictOnlineTitlebar == null) {
        missingId = "dictOnlineTitlebar";
        break missingId;
      }

      OutsideWebView dictWebview = rootView.findViewById(R.id.dict_webview);
      if (dictWebview == null) {
        missingId = "dictWebview";
        break missingId;
      }

      // Reached only when all six views exist; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new DictOnlineBinding((LinearLayout) rootView, dictBaiduClose, dictBaiduGoback,
          dictBaiduGoforward, dictBaiduRefresh, dictOnlineTitlebar, dictWebview);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
