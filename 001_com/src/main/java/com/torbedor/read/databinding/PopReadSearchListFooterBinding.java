/*
 * Inflates or wraps the pop_read_search_list_footer layout and exposes its loading TextView and
 * ProgressBar. Both inflate overloads end in bind, which looks up the two children by id under a
 * LinearLayout root and stores them with the root in final fields. Callers reach the views through
 * those fields or getRoot.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopReadSearchListFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressBar progressBar;

  public PopReadSearchListFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loadingText, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.loadingText = loadingText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadSearchListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadSearchListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the parent supply layout params without
    // adding the view. attachToParent true then needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.pop_read_search_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadSearchListFooterBinding bind(@NonNull View rootView) {
    String missingId;
    // Each failed lookup stores the camel-cased resource id, which differs from the field name
    // (defaultLoadingText vs loadingText), then breaks to the throw. So only the first missing
    // view is reported.
    missingId: {
      TextView loadingText = rootView.findViewById(R.id.default_loading_text);
      if (loadingText == null) {
        missingId = "defaultLoadingText";
        break missingId;
      }

      ProgressBar progressBar = rootView.findViewById(R.id.default_progress);
      if (progressBar == null) {
        missingId = "defaultProgress";
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new PopReadSearchListFooterBinding((LinearLayout) rootView, loadingText, progressBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
