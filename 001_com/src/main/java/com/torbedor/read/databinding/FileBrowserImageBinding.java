/*
 * Holds typed references to the views of the file_browser_image layout: a LinearLayout root
 * containing a LocalListView, a content LinearLayout, and a themed title bar with left and right
 * button areas and a title text. Callers get an instance either from inflate, which builds the
 * layout and then delegates to bind, or from bind on a root that is already inflated. bind looks
 * up each child by resource id in a fixed order and throws at the first one absent, so a returned
 * binding has every field set.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.local.ui.LocalListView;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.read.R;

public final class FileBrowserImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LocalListView fileBrowserList;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ThemeRelativeLayout titleLayout;

  @NonNull
  public final ImageView_EX_TH topBtnLeft;

  @NonNull
  public final TitleTextView topBtnRight;

  @NonNull
  public final LinearLayout topLeftLayout;

  @NonNull
  public final LinearLayout topRightLayout;

  @NonNull
  public final TitleTextView topText;

  public FileBrowserImageBinding(@NonNull LinearLayout rootView,
      @NonNull LocalListView fileBrowserList, @NonNull LinearLayout contentLayout,
      @NonNull ThemeRelativeLayout titleLayout, @NonNull ImageView_EX_TH topBtnLeft,
      @NonNull TitleTextView topBtnRight, @NonNull LinearLayout topLeftLayout,
      @NonNull LinearLayout topRightLayout, @NonNull TitleTextView topText) {
    this.rootView = rootView;
    this.fileBrowserList = fileBrowserList;
    this.contentLayout = contentLayout;
    this.titleLayout = titleLayout;
    this.topBtnLeft = topBtnLeft;
    this.topBtnRight = topBtnRight;
    this.topLeftLayout = topLeftLayout;
    this.topRightLayout = topRightLayout;
    this.topText = topText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileBrowserImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attachToParent is true. The parent is used only to build layout
    // params, and attaching is done by hand below, so root stays the inflated LinearLayout rather
    // than the parent, which is what bind needs. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.file_browser_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserImageBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is set to a label before each lookup, and a null result breaks out of this block
    // to the throw below with that label. Lookups run top to bottom, so if both the list and the
    // title text are absent, the message names fileBrowserListId, the first one checked.
    missingId: {
      missingId = "fileBrowserListId";
      LocalListView fileBrowserList =
          (LocalListView) rootView.findViewById(R.id.file_browser_list_id);
      if (fileBrowserList == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.layout);
      if (contentLayout == null) {
        break missingId;
      }

      missingId = "publicTitleLayoutID";
      ThemeRelativeLayout titleLayout =
          (ThemeRelativeLayout) rootView.findViewById(R.id.public_title_layout_ID);
      if (titleLayout == null) {
        break missingId;
      }

      missingId = "publicTopBtnL";
      ImageView_EX_TH topBtnLeft = (ImageView_EX_TH) rootView.findViewById(R.id.public_top_btn_l);
      if (topBtnLeft == null) {
        break missingId;
      }

      missingId = "publicTopBtnR";
      TitleTextView topBtnRight = (TitleTextView) rootView.findViewById(R.id.public_top_btn_r);
      if (topBtnRight == null) {
        break missingId;
      }

      missingId = "publicTopLeft";
      LinearLayout topLeftLayout = (LinearLayout) rootView.findViewById(R.id.public_top_left);
      if (topLeftLayout == null) {
        break missingId;
      }

      missingId = "publicTopRight";
      LinearLayout topRightLayout = (LinearLayout) rootView.findViewById(R.id.public_top_right);
      if (topRightLayout == null) {
        break missingId;
      }

      missingId = "publicTopTextId";
      TitleTextView topText = (TitleTextView) rootView.findViewById(R.id.public_top_text_Id);
      if (topText == null) {
        break missingId;
      }

      // The root cast happens only after all eight children were found, so a root that is not a
      // LinearLayout fails here with ClassCastException rather than with the missing-view error.
      return new FileBrowserImageBinding((LinearLayout) rootView, fileBrowserList, contentLayout,
          titleLayout, topBtnLeft, topBtnRight, topLeftLayout, topRightLayout, topText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
