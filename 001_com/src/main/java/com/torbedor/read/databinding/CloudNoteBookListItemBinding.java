/*
 * Binds cloud_note_book_list_item: a LinearLayout root with remark and summary TextViews and four
 * LinearLayouts stored as titleBar, edit, remove and share. The inflate overloads create the tree
 * and pass it to bind, which checks all six children before building the binding. Here the view
 * with id cloud_titleBar is typed as a LinearLayout, while other bindings in this package type the
 * same id as ZYTitleBar. Each cast follows its own layout, because findViewById searches only
 * under the root it is called on.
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

public final class CloudNoteBookListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView remark;

  @NonNull
  public final TextView summary;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final LinearLayout edit;

  @NonNull
  public final LinearLayout remove;

  @NonNull
  public final LinearLayout share;

  public CloudNoteBookListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView remark,
      @NonNull TextView summary, @NonNull LinearLayout titleBar, @NonNull LinearLayout edit,
      @NonNull LinearLayout remove, @NonNull LinearLayout share) {
    this.rootView = rootView;
    this.remark = remark;
    this.summary = summary;
    this.titleBar = titleBar;
    this.edit = edit;
    this.remove = remove;
    this.share = share;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudNoteBookListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudNoteBookListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns this item's root. The manual addView afterwards needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cloud_note_book_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudNoteBookListItemBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    // Six checks in field order. Example: if edit, remove and share all exist but cloudSummary
    // does not, the block breaks after the second lookup and the message names cloudSummary.
    missingId: {
      missingId = "cloudRemark";
      TextView remark = (TextView) rootView.findViewById(R.id.cloudRemark);
      if (remark == null) {
        break missingId;
      }

      missingId = "cloudSummary";
      TextView summary = (TextView) rootView.findViewById(R.id.cloudSummary);
      if (summary == null) {
        break missingId;
      }

      missingId = "cloudTitleBar";
      // This cast needs the view under cloud_titleBar in this layout to be a LinearLayout or a
      // subclass of it; otherwise a ClassCastException is thrown rather than the missing-view
      // error.
      LinearLayout titleBar = (LinearLayout) rootView.findViewById(R.id.cloud_titleBar);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "edit";
      LinearLayout edit = (LinearLayout) rootView.findViewById(R.id.edit);
      if (edit == null) {
        break missingId;
      }

      missingId = "remove";
      LinearLayout remove = (LinearLayout) rootView.findViewById(R.id.remove);
      if (remove == null) {
        break missingId;
      }

      missingId = "share";
      LinearLayout share = (LinearLayout) rootView.findViewById(R.id.share);
      if (share == null) {
        break missingId;
      }

      // Reached only when all six views resolved. The root itself must be a LinearLayout.
      return new CloudNoteBookListItemBinding((LinearLayout) rootView, remark, summary, titleBar,
          edit, remove, share);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
