/*
 * Gives typed access to the cloud_note_book_edit layout: a ZYTitleBar, a GroupButtonUnSelected and
 * an EditText under a LinearLayout root. The static inflate overloads create the view tree and
 * hand it to bind. bind can also be called directly on a root that was inflated elsewhere. bind
 * checks the three children in order and throws a NullPointerException naming the first one
 * absent, so a returned binding never holds a null field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class CloudNoteBookEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final GroupButtonUnSelected groupButtonUnselected;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final EditText noteUpdateEdit;

  public CloudNoteBookEditBinding(@NonNull LinearLayout rootView,
      @NonNull GroupButtonUnSelected groupButtonUnselected, @NonNull ZYTitleBar titleBar,
      @NonNull EditText noteUpdateEdit) {
    this.rootView = rootView;
    this.groupButtonUnselected = groupButtonUnselected;
    this.titleBar = titleBar;
    this.noteUpdateEdit = noteUpdateEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudNoteBookEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, only supplies layout params unless attachToParent is true. In that case
   * parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static CloudNoteBookEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cloud_note_book_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudNoteBookEditBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    missingId: {
      // The reported name buttomUnselected follows the id buttom_unselected as spelled, not the
      // field name groupButtonUnselected. Search the layout by that id.
      missingId = "buttomUnselected";
      GroupButtonUnSelected groupButtonUnselected =
          (GroupButtonUnSelected) rootView.findViewById(R.id.buttom_unselected);
      if (groupButtonUnselected == null) {
        break missingId;
      }

      missingId = "cloudTitleBar";
      ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.cloud_titleBar);
      if (titleBar == null) {
        break missingId;
      }

      // If only editNoteUpdate is absent, the two earlier checks pass and missingId reads
      // editNoteUpdate at the throw.
      missingId = "editNoteUpdate";
      EditText noteUpdateEdit = (EditText) rootView.findViewById(R.id.editNoteUpdate);
      if (noteUpdateEdit == null) {
        break missingId;
      }

      // Reaching here means all three lookups succeeded. The root must still be a LinearLayout for
      // the cast to pass.
      return new CloudNoteBookEditBinding((LinearLayout) rootView, groupButtonUnselected, titleBar,
          noteUpdateEdit);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
