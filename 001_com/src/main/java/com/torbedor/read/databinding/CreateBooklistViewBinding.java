/*
 * Binds the create-booklist view layout to typed fields: a RelativeLayout root with one
 * RelativeLayout child and two LinearLayout children. Both inflate overloads end in bind, which
 * resolves the three children by ID in a fixed order. It either builds the binding or throws with
 * the label of the first view it could not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CreateBooklistViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout createAllRl;

  @NonNull
  public final LinearLayout createBooklistLl;

  @NonNull
  public final LinearLayout seekBooklistLl;

  public CreateBooklistViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout createAllRl, @NonNull LinearLayout createBooklistLl,
      @NonNull LinearLayout seekBooklistLl) {
    this.rootView = rootView;
    this.createAllRl = createAllRl;
    this.createBooklistLl = createBooklistLl;
    this.seekBooklistLl = seekBooklistLl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateBooklistViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive layout params from, and the root is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateBooklistViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens after inflation so that bind always receives the layout's own root, which
    // is what getRoot later returns.
    View root = inflater.inflate(R.layout.create_booklist_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateBooklistViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with the name of its binding field.
    int id;
    String missingId;
    // For example, when create_all_rl and create_booklist_ll are found but seek_booklist_ll is
    // not, the block breaks with missingId "seekBooklistLl" and the throw below reports it.
    missingId: {
      id = R.id.create_all_rl;
      RelativeLayout createAllRl = rootView.findViewById(id);
      if (createAllRl == null) {
        missingId = "createAllRl";
        break missingId;
      }

      id = R.id.create_booklist_ll;
      LinearLayout createBooklistLl = rootView.findViewById(id);
      if (createBooklistLl == null) {
        missingId = "createBooklistLl";
        break missingId;
      }

      id = R.id.seek_booklist_ll;
      LinearLayout seekBooklistLl = rootView.findViewById(id);
      if (seekBooklistLl == null) {
        missingId = "seekBooklistLl";
        break missingId;
      }

      return new CreateBooklistViewBinding((RelativeLayout) rootView, createAllRl, createBooklistLl,
          seekBooklistLl);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
