/*
 * Holds typed references to the four child views of a book detail item layout, rooted at a
 * FrameLayout. Callers either inflate the layout or pass an existing root to bind. bind locates
 * llContainer, mdProgress, nsvContainer and tvNetError in that order. If any is absent it throws
 * before a holder exists, so a returned binding has no null field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.ExtremeNestedScrollView;

public final class FragmentBookDetailItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final MaterialProgressBar mdProgress;

  @NonNull
  public final ExtremeNestedScrollView nsvContainer;

  @NonNull
  public final TextView tvNetError;

  public FragmentBookDetailItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull MaterialProgressBar mdProgress,
      @NonNull ExtremeNestedScrollView nsvContainer, @NonNull TextView tvNetError) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.mdProgress = mdProgress;
    this.nsvContainer = nsvContainer;
    this.tvNetError = tvNetError;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes are not turned into LayoutParams at this
    // point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; adding the view by hand afterwards keeps the return value
    // equal to the layout root. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_book_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookDetailItemBinding bind(@NonNull View rootView) {
    // Tracks the name of the view being looked up, reported if it is missing.
    String missingId;
    // A missing view ends the scan at once, and later IDs are not looked up. If both md_progress
    // and tv_net_error are absent, the exception names only mdProgress.
    missingId: {
      missingId = "llContainer";
      LinearLayout llContainer = rootView.findViewById(R.id.ll_container);
      if (llContainer == null) {
        break missingId;
      }

      missingId = "mdProgress";
      MaterialProgressBar mdProgress = rootView.findViewById(R.id.md_progress);
      if (mdProgress == null) {
        break missingId;
      }

      missingId = "nsvContainer";
      ExtremeNestedScrollView nsvContainer =
          rootView.findViewById(com.vellelor.iReader.R.id.nsv_container);
      if (nsvContainer == null) {
        break missingId;
      }

      missingId = "tvNetError";
      TextView tvNetError = rootView.findViewById(com.vellelor.iReader.R.id.tv_net_error);
      if (tvNetError == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a FrameLayout.
      return new FragmentBookDetailItemBinding((FrameLayout) rootView, llContainer, mdProgress,
          nsvContainer, tvNetError);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
