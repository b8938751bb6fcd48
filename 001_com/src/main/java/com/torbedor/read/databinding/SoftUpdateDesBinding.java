/*
 * Gives typed access to the views of the soft_update_des layout: a close image, a list view, a
 * submit button and a version text view under a LinearLayout root. Callers get an instance from
 * inflate, which builds the view tree and passes it to bind, or they call bind directly on a tree
 * they already have. bind checks the four views in field order and stops at the first absent one,
 * so the exception names only that view even if later ones are missing too. Once constructed, the
 * binding only stores references; it sets no text, listeners or adapters.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SoftUpdateDesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView dialogPublicTopBarTitleClose;

  @NonNull
  public final ListView softUpdateListViewId;

  @NonNull
  public final Button softUpdateSubmit;

  @NonNull
  public final TextView softUpdateTitleVersion;

  public SoftUpdateDesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dialogPublicTopBarTitleClose, @NonNull ListView softUpdateListViewId,
      @NonNull Button softUpdateSubmit, @NonNull TextView softUpdateTitleVersion) {
    this.rootView = rootView;
    this.dialogPublicTopBarTitleClose = dialogPublicTopBarTitleClose;
    this.softUpdateListViewId = softUpdateListViewId;
    this.softUpdateSubmit = softUpdateSubmit;
    this.softUpdateTitleVersion = softUpdateTitleVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoftUpdateDesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoftUpdateDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout params while the inflated
    // LinearLayout itself is returned; attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.soft_update_des, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoftUpdateDesBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup, so the first missing one is reported.
    String missingId;
    missingId: {
      missingId = "dialogPublicTopBarTitleClose";
      // findViewById searches rootView and all of its descendants, so the close image may sit at
      // any depth; only one view is returned even if the id repeats.
      ImageView dialogPublicTopBarTitleClose =
          rootView.findViewById(R.id.dialog_public_top_bar_title_close);
      if (dialogPublicTopBarTitleClose == null) {
        break missingId;
      }

      missingId = "softUpdateListViewId";
      ListView softUpdateListViewId = rootView.findViewById(R.id.soft_update_listViewId);
      if (softUpdateListViewId == null) {
        break missingId;
      }

      missingId = "softUpdateSubmit";
      // A view at soft_update_submit that is not a Button fails this assignment with
      // ClassCastException rather than reaching the missing-view path.
      Button softUpdateSubmit = rootView.findViewById(R.id.soft_update_submit);
      if (softUpdateSubmit == null) {
        break missingId;
      }

      missingId = "softUpdateTitleVersion";
      TextView softUpdateTitleVersion = rootView.findViewById(R.id.soft_update_title_version);
      if (softUpdateTitleVersion == null) {
        break missingId;
      }

      return new SoftUpdateDesBinding((LinearLayout) rootView, dialogPublicTopBarTitleClose,
          softUpdateListViewId, softUpdateSubmit, softUpdateTitleVersion);
    }
    // Reached only through a break; for example, if the list view is absent, the message ends in
    // softUpdateListViewId and the submit and version lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
