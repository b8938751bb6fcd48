/*
 * Binds the cloud_note_book_footer layout: a LinearLayout root with two loading TextViews, a
 * ProgressBar, and two LinearLayouts stored as loadMore and reConnection. The inflate overloads
 * produce a root, add it to parent only when asked, and then call bind. bind checks the five
 * children in order and throws a NullPointerException naming the first one absent. Every field is
 * final and set once in the constructor, so each binding keeps references to the views it found at
 * bind time.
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

public final class CloudNoteBookFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView loadingText2;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout loadMore;

  @NonNull
  public final LinearLayout reConnection;

  public CloudNoteBookFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loadingText, @NonNull TextView loadingText2,
      @NonNull ProgressBar progress, @NonNull LinearLayout loadMore,
      @NonNull LinearLayout reConnection) {
    this.rootView = rootView;
    this.loadingText = loadingText;
    this.loadingText2 = loadingText2;
    this.progress = progress;
    this.loadMore = loadMore;
    this.reConnection = reConnection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the footer without a container, so the root gets no parent layout params.
   */
  @NonNull
  public static CloudNoteBookFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudNoteBookFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root the parent's layout params
    // but returns the root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.cloud_note_book_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudNoteBookFooterBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    // Five lookups, each guarded by a break to the shared throw. Example: if default_progress is
    // absent but both text views exist, missingId has been overwritten twice and reads
    // defaultProgress when the throw runs.
    missingId: {
      missingId = "defaultLoadingText";
      TextView loadingText = (TextView) rootView.findViewById(R.id.default_loading_text);
      if (loadingText == null) {
        break missingId;
      }

      missingId = "defaultLoadingText2";
      TextView loadingText2 = (TextView) rootView.findViewById(R.id.default_loading_text_2);
      if (loadingText2 == null) {
        break missingId;
      }

      missingId = "defaultProgress";
      ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.default_progress);
      if (progress == null) {
        break missingId;
      }

      missingId = "loadMore";
      LinearLayout loadMore = (LinearLayout) rootView.findViewById(R.id.loadMore);
      if (loadMore == null) {
        break missingId;
      }

      missingId = "reConnection";
      LinearLayout reConnection = (LinearLayout) rootView.findViewById(R.id.reConnection);
      if (reConnection == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping the two TextViews would
      // compile but put loadingText2's view in loadingText.
      return new CloudNoteBookFooterBinding((LinearLayout) rootView, loadingText, loadingText2,
          progress, loadMore, reConnection);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
