/*
 * Wraps the views of the bottom_webview_dialog_layout resource in one object with a field per
 * child, so callers reach the divider, delete image, web view and title without their own lookups.
 * Both inflate overloads build the view tree detached, optionally add it to the parent, and then
 * hand it to bind. bind finds every child by id and fails at once, naming the first id it cannot
 * find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.read.R;

public final class BottomWebviewDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divideLine;

  @NonNull
  public final ImageView imageDelete;

  @NonNull
  public final ProgressWebView textView;

  @NonNull
  public final AppCompatTextView title;

  public BottomWebviewDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divideLine, @NonNull ImageView imageDelete,
      @NonNull ProgressWebView textView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.divideLine = divideLine;
    this.imageDelete = imageDelete;
    this.textView = textView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout root, typed as ConstraintLayout because bind casts the view it receives
    // to that type.
    return rootView;
  }

  @NonNull
  public static BottomWebviewDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomWebviewDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets a non-null parent supply layout
    // params during inflation, while attachment stays under the attachToParent flag.
    View root = inflater.inflate(R.layout.bottom_webview_dialog_layout, parent, false);
    // When attachToParent is true, parent must be non-null for addView to be called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomWebviewDialogLayoutBinding bind(@NonNull View rootView) {
    // missingId names the view being looked up; breaking out reports it as missing.
    String missingId;
    // Lookups run in field order and the first null ends the block, so only that id reaches the
    // exception. For example, with divide_line present but image_delete_id absent, the message
    // ends in "imageDeleteId".
    missingId: {
      missingId = "divideLine";
      View divideLine = rootView.findViewById(R.id.divide_line);
      if (divideLine == null) {
        break missingId;
      }

      missingId = "imageDeleteId";
      ImageView imageDelete = rootView.findViewById(R.id.image_delete_id);
      if (imageDelete == null) {
        break missingId;
      }

      missingId = "textViewId";
      ProgressWebView textView = rootView.findViewById(R.id.text_view_id);
      if (textView == null) {
        break missingId;
      }

      missingId = "titleId";
      AppCompatTextView title = rootView.findViewById(R.id.title_id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the given view to be a ConstraintLayout; any other root type throws
      // ClassCastException before the binding exists.
      return new BottomWebviewDialogLayoutBinding((ConstraintLayout) rootView, divideLine,
          imageDelete, textView, title);
    }
    // Reached only through a break, because the successful path returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
