/*
 * Binds the upload_icon_album layout: a LinearLayout root whose children are a ThemeRelativeLayout
 * title container with its button, group and title views, a GridView, and a LinearLayout and
 * TextView shown by their names for the no-photo case. inflate builds the layout and hands its
 * root to bind, and bind can also wrap a view inflated elsewhere. bind resolves all nine children
 * by id, title views first, then the grid and the no-photo views, and throws on the first one
 * absent, so a returned instance never holds a null field. bind only finds views; it sets no
 * adapter, text or listener on any of them.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.read.R;

public final class UploadIconAlbumBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ThemeRelativeLayout publicTitleLayout;

  @NonNull
  public final ImageView_EX_TH publicTopBtnL;

  @NonNull
  public final TitleTextView publicTopBtnR;

  @NonNull
  public final LinearLayout publicTopLeft;

  @NonNull
  public final LinearLayout publicTopRight;

  @NonNull
  public final TitleTextView publicTopTextId;

  @NonNull
  public final GridView uploadIconGridview;

  @NonNull
  public final LinearLayout uploadIconNoPhotoLl;

  @NonNull
  public final TextView uploadIconNoPhotoTv;

  public UploadIconAlbumBinding(@NonNull LinearLayout root,
      @NonNull ThemeRelativeLayout publicTitleLayout, @NonNull ImageView_EX_TH publicTopBtnL,
      @NonNull TitleTextView publicTopBtnR, @NonNull LinearLayout publicTopLeft,
      @NonNull LinearLayout publicTopRight, @NonNull TitleTextView publicTopTextId,
      @NonNull GridView uploadIconGridview, @NonNull LinearLayout uploadIconNoPhotoLl,
      @NonNull TextView uploadIconNoPhotoTv) {
    this.root = root;
    this.publicTitleLayout = publicTitleLayout;
    this.publicTopBtnL = publicTopBtnL;
    this.publicTopBtnR = publicTopBtnR;
    this.publicTopLeft = publicTopLeft;
    this.publicTopRight = publicTopRight;
    this.publicTopTextId = publicTopTextId;
    this.uploadIconGridview = uploadIconGridview;
    this.uploadIconNoPhotoLl = uploadIconNoPhotoLl;
    this.uploadIconNoPhotoTv = uploadIconNoPhotoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static UploadIconAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root carries no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadIconAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns this layout's root rather than parent;
    // attaching is then done by hand, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.upload_icon_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadIconAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first view that is not found, used in the exception message.
    String missingId;
    missingId: {
      // The id constant ends in _ID and the message string is "publicTitleLayoutID", so a missing
      // title container is reported under that name, not under the field name publicTitleLayout.
      id = R.id.public_title_layout_ID;
      missingId = "publicTitleLayoutID";
      ThemeRelativeLayout publicTitleLayout = rootView.findViewById(id);
      if (publicTitleLayout == null) {
        break missingId;
      }

      id = R.id.public_top_btn_l;
      missingId = "publicTopBtnL";
      ImageView_EX_TH publicTopBtnL = rootView.findViewById(id);
      if (publicTopBtnL == null) {
        break missingId;
      }

      id = R.id.public_top_btn_r;
      missingId = "publicTopBtnR";
      TitleTextView publicTopBtnR = rootView.findViewById(id);
      if (publicTopBtnR == null) {
        break missingId;
      }

      id = R.id.public_top_left;
      missingId = "publicTopLeft";
      LinearLayout publicTopLeft = rootView.findViewById(id);
      if (publicTopLeft == null) {
        break missingId;
      }

      id = R.id.public_top_right;
      missingId = "publicTopRight";
      LinearLayout publicTopRight = rootView.findViewById(id);
      if (publicTopRight == null) {
        break missingId;
      }

      // The R.id name keeps its mixed-case "Id" ending; R.id constants follow the resource names
      // exactly, so the layout must use public_top_text_Id with that spelling.
      id = R.id.public_top_text_Id;
      missingId = "publicTopTextId";
      TitleTextView publicTopTextId = rootView.findViewById(id);
      if (publicTopTextId == null) {
        break missingId;
      }

      id = R.id.upload_icon_gridview;
      missingId = "uploadIconGridview";
      // Only the GridView itself is fetched here; no adapter is attached, so the grid shows
      // nothing until one is set on uploadIconGridview.
      GridView uploadIconGridview = rootView.findViewById(id);
      if (uploadIconGridview == null) {
        break missingId;
      }

      id = R.id.upload_icon_no_photo_ll;
      missingId = "uploadIconNoPhotoLl";
      LinearLayout uploadIconNoPhotoLl = rootView.findViewById(id);
      if (uploadIconNoPhotoLl == null) {
        break missingId;
      }

      id = R.id.upload_icon_no_photo_tv;
      missingId = "uploadIconNoPhotoTv";
      TextView uploadIconNoPhotoTv = rootView.findViewById(id);
      if (uploadIconNoPhotoTv == null) {
        break missingId;
      }

      // Arguments are positional and must follow the constructor order; the cast needs the layout
      // root to be a LinearLayout or it throws ClassCastException.
      return new UploadIconAlbumBinding((LinearLayout) rootView, publicTitleLayout, publicTopBtnL,
          publicTopBtnR, publicTopLeft, publicTopRight, publicTopTextId, uploadIconGridview,
          uploadIconNoPhotoLl, uploadIconNoPhotoTv);
    }
    // Reached only through a break, so missingId always holds the name of the first child that
    // findViewById returned null for.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
