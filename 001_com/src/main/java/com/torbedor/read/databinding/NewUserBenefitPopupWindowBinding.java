/*
 * Holds typed references to the views of the new_user_benefit_popup_window layout, so callers need
 * no lookups of their own. Either inflate overload creates the layout and passes its root to bind.
 * bind finds seven child views by id and builds the object only when all of them are present;
 * otherwise it throws. The fields are final and set once, so a binding always reflects the view
 * tree it was bound to.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class NewUserBenefitPopupWindowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llList;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the references exactly as given, with no checks. Going through bind is what ensures
   * each one is non-null and was found under rootView.
   */
  public NewUserBenefitPopupWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayout, @NonNull ImageView ivClose,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llList,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.ivClose = ivClose;
    this.llContainer = llContainer;
    this.llList = llList;
    this.tvSubTitle = tvSubTitle;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewUserBenefitPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewUserBenefitPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested, so parent only supplies
    // layout params; the root is then added by hand. Passing true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.new_user_benefit_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewUserBenefitPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    String missingView;
    // Each step sets missingView before calling findViewById. Breaking out of this block therefore
    // leaves the name of the first absent view for the exception, and no later views are searched.
    missingId: {
      id = R.id.frameLayout;
      missingView = "frameLayout";
      ConstraintLayout frameLayout_ = rootView.findViewById(id);
      if (frameLayout_ == null) {
        break missingId;
      }

      // This id comes from the second R class, written with its full package name, so the close
      // image in the layout must carry exactly this id or the lookup returns null.
      id = com.vellelor.iReader.R.id.iv_close;
      missingView = "ivClose";
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_container;
      missingView = "llContainer";
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_list;
      missingView = "llList";
      LinearLayout llList = rootView.findViewById(id);
      if (llList == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      missingView = "tvSubTitle";
      TextView tvSubTitle = rootView.findViewById(id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      missingView = "tvTips";
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_title;
      missingView = "tvTitle";
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new NewUserBenefitPopupWindowBinding((ConstraintLayout) rootView, frameLayout_,
          ivClose, llContainer, llList, tvSubTitle, tvTips, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
