package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DialogUpdateLayoutBinding implements ViewBinding {
  /**
   * The root passed to bind, exposed through getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView updateContent;

  @NonNull
  public final ImageView updateImage;

  @NonNull
  public final TextView updateSubTitle;

  @NonNull
  public final TextView updateTitle;

  /**
   * Plain field assignment; no lookups or checks happen here.
   */
  public DialogUpdateLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull TextView confirm, @NonNull TextView updateContent, @NonNull ImageView updateImage,
      @NonNull TextView updateSubTitle, @NonNull TextView updateTitle) {
    this.rootView = rootView;
    this.close = close;
    this.confirm = confirm;
    this.updateContent = updateContent;
    this.updateImage = updateImage;
    this.updateSubTitle = updateSubTitle;
    this.updateTitle = updateTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled below rather than by the inflater, so the root is bound the same
    // way whether or not it is attached; a true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.dialog_update_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateLayoutBinding bind(@NonNull View rootView) {
    // missingId holds the name of the view being looked up, reported if it is not found.
    String missingId;
    // The label lets any failed lookup jump straight to the throw, carrying the name set just
    // before it; a layout that lacks update_image but has the other views yields "Missing required
    // view with ID: updateImage".
    missingId: {
      missingId = "close";
      ImageView close = (ImageView) rootView.findViewById(R.id.close);
      if (close == null) {
        break missingId;
      }

      missingId = "confirm";
      TextView confirm = (TextView) rootView.findViewById(R.id.confirm);
      if (confirm == null) {
        break missingId;
      }

      missingId = "updateContent";
      TextView updateContent = (TextView) rootView.findViewById(R.id.update_content);
      if (updateContent == null) {
        break missingId;
      }

      missingId = "updateImage";
      ImageView updateImage = (ImageView) rootView.findViewById(R.id.update_image);
      if (updateImage == null) {
        break missingId;
      }

      missingId = "updateSubTitle";
      TextView updateSubTitle = (TextView) rootView.findViewById(R.id.update_sub_title);
      if (updateSubTitle == null) {
        break missingId;
      }

      missingId = "updateTitle";
      TextView updateTitle = (TextView) rootView.findViewById(R.id.update_title);
      if (updateTitle == null) {
        break missingId;
      }

      return new DialogUpdateLayoutBinding((FrameLayout) rootView, close, confirm, updateContent,
          updateImage, updateSubTitle, updateTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
