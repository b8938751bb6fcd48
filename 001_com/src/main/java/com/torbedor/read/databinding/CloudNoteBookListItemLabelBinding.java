/*
 * Binds cloud_note_book_list_item_label, whose LinearLayout root contains a LinearLayout held in
 * titleBar and a date TextView. inflate and bind work as in the other bindings: inflate creates an
 * unattached tree, and bind resolves both children or throws naming the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CloudNoteBookListItemLabelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView date;

  public CloudNoteBookListItemLabelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout titleBar, @NonNull TextView date) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.date = date;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudNoteBookListItemLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudNoteBookListItemLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the label root is returned for bind. Adding the root to parent
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.cloud_note_book_list_item_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudNoteBookListItemLabelBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    // Two checks. If cloud_titleBar is found but cloudnoteDate is not, the message ends in
    // cloudnoteDate, keeping that id's lowercase n.
    missingId: {
      missingId = "cloudTitleBar";
      LinearLayout titleBar = (LinearLayout) rootView.findViewById(R.id.cloud_titleBar);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "cloudnoteDate";
      TextView date = (TextView) rootView.findViewById(R.id.cloudnoteDate);
      if (date == null) {
        break missingId;
      }

      // Both lookups succeeded. The root cast requires a LinearLayout.
      return new CloudNoteBookListItemLabelBinding((LinearLayout) rootView, titleBar, date);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
