/*
 * Binds the browser_txt layout, the largest here. It exposes a BookView, frame and linear layouts,
 * progress and image views, text views, a CardView, a ViewStub and a nested
 * ReadtimeProgressLayoutBinding. inflate creates the tree detached from the parent, attaches it
 * only on request, and calls bind. bind resolves thirteen ids in field order and throws with the
 * name of the first one absent; one of those ids is resolved through a different R class from the
 * rest. The read_time view is wrapped in its own sub-binding instead of being stored as a plain
 * view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.read.ui.BookView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class BrowserTxtBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BookView bookView;

  @NonNull
  public final FrameLayout browserTxt;

  @NonNull
  public final FrameLayout loadFrame;

  @NonNull
  public final ImageView imageH5;

  @NonNull
  public final MaterialProgressBar mdProgress;

  @NonNull
  public final LinearLayout readH5Layout;

  @NonNull
  public final ImageView readMark2;

  /**
   * Holds a binding rather than a view; it is built from the view found under the read_time id.
   */
  @NonNull
  public final ReadtimeProgressLayoutBinding readTime;

  @NonNull
  public final TextView textH5;

  @NonNull
  public final CardView toastView;

  @NonNull
  public final TextView tvNetError;

  @NonNull
  public final AppCompatTextView vipCornerEnter;

  /**
   * Stored as the stub itself. Its replacement layout appears only after a caller inflates the
   * stub, so code must not expect that content right after bind.
   */
  @NonNull
  public final ViewStub vsBox;

  public BrowserTxtBinding(@NonNull FrameLayout rootView, @NonNull BookView bookView,
      @NonNull FrameLayout browserTxt, @NonNull FrameLayout loadFrame,
      @NonNull ImageView imageH5, @NonNull MaterialProgressBar mdProgress,
      @NonNull LinearLayout readH5Layout, @NonNull ImageView readMark2,
      @NonNull ReadtimeProgressLayoutBinding readTime, @NonNull TextView textH5,
      @NonNull CardView toastView, @NonNull TextView tvNetError,
      @NonNull AppCompatTextView vipCornerEnter, @NonNull ViewStub vsBox) {
    this.rootView = rootView;
    this.bookView = bookView;
    this.browserTxt = browserTxt;
    this.loadFrame = loadFrame;
    this.imageH5 = imageH5;
    this.mdProgress = mdProgress;
    this.readH5Layout = readH5Layout;
    this.readMark2 = readMark2;
    this.readTime = readTime;
    this.textH5 = textH5;
    this.toastView = toastView;
    this.tvNetError = tvNetError;
    this.vipCornerEnter = vipCornerEnter;
    this.vsBox = vsBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached; a non-null parent only supplies layout params, and attachment
    // happens below when requested.
    View root = inflater.inflate(R.layout.browser_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserTxtBinding bind(@NonNull View rootView) {
    // missingId names the view being looked up; breaking out reports it as missing.
    String missingId;
    // The lookup order decides which id is reported when several are absent, because only the
    // first missing one in this sequence is named.
    missingId: {
      missingId = "bookview";
      BookView bookView = rootView.findViewById(R.id.bookview);
      if (bookView == null) {
        break missingId;
      }

      missingId = "browerTxtId";
      FrameLayout browserTxt = rootView.findViewById(R.id.brower_txt_id);
      if (browserTxt == null) {
        break missingId;
      }

      missingId = "flLoad";
      FrameLayout loadFrame = rootView.findViewById(R.id.fl_load);
      if (loadFrame == null) {
        break missingId;
      }

      missingId = "imageH5";
      ImageView imageH5 = rootView.findViewById(R.id.image_h5);
      if (imageH5 == null) {
        break missingId;
      }

      missingId = "mdProgress";
      MaterialProgressBar mdProgress = rootView.findViewById(R.id.md_progress);
      if (mdProgress == null) {
        break missingId;
      }

      missingId = "readH5Layout";
      LinearLayout readH5Layout = rootView.findViewById(R.id.read_h5_layout);
      if (readH5Layout == null) {
        break missingId;
      }

      missingId = "readMark2";
      ImageView readMark2 = rootView.findViewById(R.id.read_mark2);
      if (readMark2 == null) {
        break missingId;
      }

      missingId = "readTime";
      // Found as a plain View because its typed access comes through the nested binding built from
      // it next.
      View readTime = rootView.findViewById(R.id.read_time);
      if (readTime == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything it throws surfaces ahead of a missing
      // textH5 or any later id.
      ReadtimeProgressLayoutBinding binding_readTime = ReadtimeProgressLayoutBinding.bind(readTime);

      missingId = "textH5";
      TextView textH5 = rootView.findViewById(R.id.text_h5);
      if (textH5 == null) {
        break missingId;
      }

      missingId = "toastViewId";
      CardView toastView = rootView.findViewById(R.id.toast_view_id);
      if (toastView == null) {
        break missingId;
      }

      missingId = "tvNetError";
      // This id comes from the com.vellelor.iReader R class, not the app's R, so it must be present
      // in that resource set for the lookup to match.
      TextView tvNetError = rootView.findViewById(com.vellelor.iReader.R.id.tv_net_error);
      if (tvNetError == null) {
        break missingId;
      }

      missingId = "vipCornerEnter";
      AppCompatTextView vipCornerEnter = rootView.findViewById(R.id.vip_corner_enter);
      if (vipCornerEnter == null) {
        break missingId;
      }

      missingId = "vsBox";
      ViewStub vsBox = rootView.findViewById(R.id.vs_box);
      if (vsBox == null) {
        break missingId;
      }

      // The constructor receives the nested binding, not the raw read_time view, in the readTime
      // slot. The root must be a FrameLayout for the cast.
      return new BrowserTxtBinding((FrameLayout) rootView, bookView, browserTxt, loadFrame,
          imageH5, mdProgress, readH5Layout, readMark2, binding_readTime, textH5, toastView,
          tvNetError, vipCornerEnter, vsBox);
    }
    // The message uses the id's camel-case name with the layout's own spelling, for example
    // "browerTxtId" for brower_txt_id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
