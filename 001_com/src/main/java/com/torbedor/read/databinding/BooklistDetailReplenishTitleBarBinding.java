/*
 * Binds layout booklist_detail_replenish_title_bar: a LinearLayout root that holds three text
 * views and a nested LinearLayout. inflate creates the tree, attaches it to parent only on request
 * and calls bind. bind checks the four ids one after another and builds the binding once all are
 * found. A layout without one of these ids fails at bind time with NullPointerException, rather
 * than later when a field is used.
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

public final class BooklistDetailReplenishTitleBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView commonLeftTitleTv;

  @NonNull
  public final TextView commonRightContentTv;

  @NonNull
  public final TextView hotTv;

  /**
   * A LinearLayout nested inside the root, separate from rootView itself; bind finds it by id
   * replenish_title_ll.
   */
  @NonNull
  public final LinearLayout replenishTitleLl;

  public BooklistDetailReplenishTitleBarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commonLeftTitleTv, @NonNull TextView commonRightContentTv,
      @NonNull TextView hotTv, @NonNull LinearLayout replenishTitleLl) {
    this.rootView = rootView;
    this.commonLeftTitleTv = commonLeftTitleTv;
    this.commonRightContentTv = commonRightContentTv;
    this.hotTv = hotTv;
    this.replenishTitleLl = replenishTitleLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailReplenishTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailReplenishTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booklist_detail_replenish_title_bar, parent, false);
    // attachToParent true requires a non-null parent; addView would otherwise throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailReplenishTitleBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    String missingId;
    // Labeled block: a failed lookup sets missingId and breaks to the throw, while a full pass
    // returns from inside.
    missingId: {
      id = R.id.common_left_title_tv;
      TextView commonLeftTitleTv = rootView.findViewById(id);
      if (commonLeftTitleTv == null) {
        missingId = "commonLeftTitleTv";
        break missingId;
      }

      id = R.id.common_right_content_tv;
      TextView commonRightContentTv = rootView.findViewById(id);
      if (commonRightContentTv == null) {
        missingId = "commonRightContentTv";
        break missingId;
      }

      id = R.id.hot_tv;
      TextView hotTv = rootView.findViewById(id);
      if (hotTv == null) {
        missingId = "hotTv";
        break missingId;
      }

      id = R.id.replenish_title_ll;
      LinearLayout replenishTitleLl = rootView.findViewById(id);
      if (replenishTitleLl == null) {
        missingId = "replenishTitleLl";
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new BooklistDetailReplenishTitleBarBinding((LinearLayout) rootView, commonLeftTitleTv,
          commonRightContentTv, hotTv, replenishTitleLl);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
