/*
 * Binds the upload_icon_lcd layout, a FrameLayout root holding an UploadIconImageView, two
 * AliquotGroupLinearLayout_EX groups and an AlbumBorderView. inflate builds the layout and passes
 * its root to bind, which can also wrap a view inflated elsewhere. bind finds the four children by
 * id in a fixed order and throws NullPointerException naming the first one absent, so a returned
 * instance has no null field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.AliquotGroupLinearLayout_EX;
import com.torbedor.iReader.uploadicon.AlbumBorderView;
import com.torbedor.iReader.uploadicon.UploadIconImageView;
import com.torbedor.read.R;

public final class UploadIconLcdBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final UploadIconImageView ivPhoto;

  @NonNull
  public final AliquotGroupLinearLayout_EX uploadIconAliquotEnter;

  /**
   * Both groups have the same view type, so only their ids tell them apart; swapping
   * upload_icon_aliquot_enter and upload_icon_aliquot_exit in the layout would bind them to the
   * wrong fields with no error.
   */
  @NonNull
  public final AliquotGroupLinearLayout_EX uploadIconAliquotExit;

  @NonNull
  public final AlbumBorderView viewfinderView;

  public UploadIconLcdBinding(@NonNull FrameLayout root, @NonNull UploadIconImageView ivPhoto,
      @NonNull AliquotGroupLinearLayout_EX uploadIconAliquotEnter,
      @NonNull AliquotGroupLinearLayout_EX uploadIconAliquotExit,
      @NonNull AlbumBorderView viewfinderView) {
    this.root = root;
    this.ivPhoto = ivPhoto;
    this.uploadIconAliquotEnter = uploadIconAliquotEnter;
    this.uploadIconAliquotExit = uploadIconAliquotExit;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static UploadIconLcdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadIconLcdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as this layout's root; attaching happens afterwards, so
    // a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.upload_icon_lcd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadIconLcdBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first view that is not found, used in the exception message.
    String missingId;
    // The photo view is checked first, then enter, exit and viewfinder, so when several are absent
    // the message names the earliest in that order.
    missingId: {
      id = R.id.iv_photo;
      missingId = "ivPhoto";
      UploadIconImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.upload_icon_aliquot_enter;
      missingId = "uploadIconAliquotEnter";
      AliquotGroupLinearLayout_EX uploadIconAliquotEnter = rootView.findViewById(id);
      if (uploadIconAliquotEnter == null) {
        break missingId;
      }

      id = R.id.upload_icon_aliquot_exit;
      missingId = "uploadIconAliquotExit";
      AliquotGroupLinearLayout_EX uploadIconAliquotExit = rootView.findViewById(id);
      if (uploadIconAliquotExit == null) {
        break missingId;
      }

      id = R.id.viewfinder_view;
      missingId = "viewfinderView";
      AlbumBorderView viewfinderView = rootView.findViewById(id);
      if (viewfinderView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout root must be a FrameLayout or a
      // ClassCastException is thrown.
      return new UploadIconLcdBinding((FrameLayout) rootView, ivPhoto, uploadIconAliquotEnter,
          uploadIconAliquotExit, viewfinderView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
