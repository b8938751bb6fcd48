/*
 * Holds the views of the trial-content item, where both the root and the content field are
 * TextViews. inflate creates the view from the layout resource and calls bind. bind looks up the
 * content view by id and throws a NullPointerException naming "tvContent" when no view matches.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailItemTrialContentBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView content;

  public BookDetailItemTrialContentBinding(@NonNull TextView rootView, @NonNull TextView content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailItemTrialContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailItemTrialContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and is added to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.book_detail_item_trial_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailItemTrialContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    missingId: {
      id = com.vellelor.iReader.R.id.tv_content;
      missingName = "tvContent";
      // View.findViewById also tests the view it is called on. If the root itself carries this id,
      // content is therefore the same object as rootView.
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // The cast requires the root to be a TextView; any other type fails with a
      // ClassCastException.
      return new BookDetailItemTrialContentBinding((TextView) rootView, content);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
