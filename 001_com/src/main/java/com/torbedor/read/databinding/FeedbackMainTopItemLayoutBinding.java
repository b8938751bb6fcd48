/*
 * Wraps the view tree of feedback_main_top_item_layout: a LinearLayout root holding a
 * CustomTextInputEditText, a nested LinearLayout, a HorPhotoRecyclerView, a Button and three
 * TextViews. inflate creates the tree from the resource and passes it to bind. bind resolves the
 * seven children one by one in field order and builds the binding only when all of them are found.
 * The first lookup that returns null stops the search and is named in the thrown
 * NullPointerException, so later missing views go unreported.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.feedback.view.CustomTextInputEditText;
import com.torbedor.iReader.feedback.view.HorPhotoRecyclerView;
import com.torbedor.read.R;

public final class FeedbackMainTopItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * All fields are final and assigned once in the constructor, so a binding keeps pointing at the
   * same views for its whole life.
   */
  @NonNull
  public final CustomTextInputEditText editText;

  @NonNull
  public final LinearLayout topRootLayout;

  @NonNull
  public final HorPhotoRecyclerView pictureList;

  @NonNull
  public final TextView recordTitleText;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextView uploadLimitCountText;

  @NonNull
  public final TextView uploadPhotoTitle;

  public FeedbackMainTopItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextInputEditText editText, @NonNull LinearLayout topRootLayout,
      @NonNull HorPhotoRecyclerView pictureList, @NonNull TextView recordTitleText,
      @NonNull Button sendButton, @NonNull TextView uploadLimitCountText,
      @NonNull TextView uploadPhotoTitle) {
    this.rootView = rootView;
    this.editText = editText;
    this.topRootLayout = topRootLayout;
    this.pictureList = pictureList;
    this.recordTitleText = recordTitleText;
    this.sendButton = sendButton;
    this.uploadLimitCountText = uploadLimitCountText;
    this.uploadPhotoTitle = uploadPhotoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackMainTopItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackMainTopItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params for the root,
    // while the root itself, not the parent, is returned and bound.
    View root = inflater.inflate(R.layout.feedback_main_top_item_layout, parent, false);
    if (attachToParent) {
      // A non-null parent is needed whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackMainTopItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    // Lookup order is edit text, top root layout, picture list, record title, send button, upload
    // limit count, upload photo title; for example, if only the button and the count text are
    // absent, the message ends with feedbackSendBtn.
    missingId: {
      id = R.id.feedback_edit_text;
      CustomTextInputEditText editText = rootView.findViewById(id);
      if (editText == null) {
        missingId = "feedbackEditText";
        break missingId;
      }

      id = R.id.feedback_main_top_root_layout;
      LinearLayout topRootLayout = rootView.findViewById(id);
      if (topRootLayout == null) {
        missingId = "feedbackMainTopRootLayout";
        break missingId;
      }

      id = R.id.feedback_picture_list_layout;
      HorPhotoRecyclerView pictureList = rootView.findViewById(id);
      if (pictureList == null) {
        missingId = "feedbackPictureListLayout";
        break missingId;
      }

      id = R.id.feedback_record_title_text;
      TextView recordTitleText = rootView.findViewById(id);
      if (recordTitleText == null) {
        missingId = "feedbackRecordTitleText";
        break missingId;
      }

      id = R.id.feedback_send_btn;
      Button sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        missingId = "feedbackSendBtn";
        break missingId;
      }

      id = R.id.feedback_upload_limit_count_text;
      TextView uploadLimitCountText = rootView.findViewById(id);
      if (uploadLimitCountText == null) {
        missingId = "feedbackUploadLimitCountText";
        break missingId;
      }

      id = R.id.feedback_upload_photo_title;
      TextView uploadPhotoTitle = rootView.findViewById(id);
      if (uploadPhotoTitle == null) {
        missingId = "feedbackUploadPhotoTitle";
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException even though
      // every child was found.
      return new FeedbackMainTopItemLayoutBinding((LinearLayout) rootView, editText, topRootLayout,
          pictureList, recordTitleText, sendButton, uploadLimitCountText, uploadPhotoTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
