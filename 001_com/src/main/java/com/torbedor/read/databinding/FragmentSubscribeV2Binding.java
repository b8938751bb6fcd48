/*
 * Binds the sixteen views of the second subscribe screen layout to final fields, so calling code
 * reaches each view through the binding instead of looking it up. Both inflate overloads inflate
 * the layout and pass the root to bind, which looks up fifteen children by id in a fixed order and
 * builds the binding only if all are present. The first missing view stops the lookups and is
 * reported by field name in a NullPointerException. The root is cast to FrameLayout, so this
 * binding only fits a tree whose root is one.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class FragmentSubscribeV2Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A ConstraintLayout Barrier; it is a View, so findViewById can find it like any other child.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final FrameLayout flTitleContainer;

  /**
   * A ConstraintLayout Group, which applies visibility changes to the views it references, so
   * toggling it affects several views at once.
   */
  @NonNull
  public final Group gpTop;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final NestedScrollView nsvContainer;

  @NonNull
  public final AppCompatTextView tvDescDiscountTop;

  @NonNull
  public final AppCompatTextView tvDescNotes;

  @NonNull
  public final AppCompatTextView tvLabelNote;

  @NonNull
  public final TextView tvNetError;

  @NonNull
  public final AppCompatTextView tvNick;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Typed as a plain View, so any view class at v_pad_top satisfies the lookup.
   */
  @NonNull
  public final View vPadTop;

  /**
   * Assigns each argument to its field unchanged; no argument is checked here, so a direct caller
   * must pass non-null views itself.
   */
  public FragmentSubscribeV2Binding(@NonNull FrameLayout rootView, @NonNull Barrier barrier,
      @NonNull ConstraintLayout clContainer, @NonNull FrameLayout flTitleContainer,
      @NonNull Group gpTop, @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivIcon,
      @NonNull LinearLayout llContainer, @NonNull NestedScrollView nsvContainer,
      @NonNull AppCompatTextView tvDescDiscountTop, @NonNull AppCompatTextView tvDescNotes,
      @NonNull AppCompatTextView tvLabelNote, @NonNull TextView tvNetError,
      @NonNull AppCompatTextView tvNick, @NonNull AppCompatTextView tvTitle,
      @NonNull View vPadTop) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.clContainer = clContainer;
    this.flTitleContainer = flTitleContainer;
    this.gpTop = gpTop;
    this.ivBack = ivBack;
    this.ivIcon = ivIcon;
    this.llContainer = llContainer;
    this.nsvContainer = nsvContainer;
    this.tvDescDiscountTop = tvDescDiscountTop;
    this.tvDescNotes = tvDescNotes;
    this.tvLabelNote = tvLabelNote;
    this.tvNetError = tvNetError;
    this.tvNick = tvNick;
    this.tvTitle = tvTitle;
    this.vPadTop = vPadTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is built without a container's layout params and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; the parent only provides layout
    // params, and attaching is left to the next step.
    View root = inflater.inflate(R.layout.fragment_subscribe_v2, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeV2Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // Lookups follow the field order, so when several views are missing only the first one in
      // this order is named in the exception.
      id = R.id.barrier;
      missingId = "barrier";
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cl_container;
      missingId = "clContainer";
      ConstraintLayout clContainer = rootView.findViewById(id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.fl_title_container;
      missingId = "flTitleContainer";
      FrameLayout flTitleContainer = rootView.findViewById(id);
      if (flTitleContainer == null) {
        break missingId;
      }

      id = R.id.gp_top;
      missingId = "gpTop";
      Group gpTop = rootView.findViewById(id);
      if (gpTop == null) {
        break missingId;
      }

      // ivBack, nsvContainer, tvNetError and tvTitle take their ids from the com.vellelor.iReader
      // R class, while every other lookup here uses this module's R class.
      id = com.vellelor.iReader.R.id.iv_back;
      missingId = "ivBack";
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      missingId = "ivIcon";
      AppCompatImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_container;
      missingId = "llContainer";
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.nsv_container;
      missingId = "nsvContainer";
      NestedScrollView nsvContainer = rootView.findViewById(id);
      if (nsvContainer == null) {
        break missingId;
      }

      id = R.id.tv_desc_discount_top;
      missingId = "tvDescDiscountTop";
      AppCompatTextView tvDescDiscountTop = rootView.findViewById(id);
      if (tvDescDiscountTop == null) {
        break missingId;
      }

      id = R.id.tv_desc_notes;
      missingId = "tvDescNotes";
      AppCompatTextView tvDescNotes = rootView.findViewById(id);
      if (tvDescNotes == null) {
        break missingId;
      }

      id = R.id.tv_label_note;
      missingId = "tvLabelNote";
      AppCompatTextView tvLabelNote = rootView.findViewById(id);
      if (tvLabelNote == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_net_error;
      missingId = "tvNetError";
      TextView tvNetError = rootView.findViewById(id);
      if (tvNetError == null) {
        break missingId;
      }

      id = R.id.tv_nick;
      missingId = "tvNick";
      AppCompatTextView tvNick = rootView.findViewById(id);
      if (tvNick == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_title;
      missingId = "tvTitle";
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_pad_top;
      missingId = "vPadTop";
      View vPadTop = rootView.findViewById(id);
      if (vPadTop == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a FrameLayout, even after all
      // fifteen lookups succeed.
      return new FragmentSubscribeV2Binding((FrameLayout) rootView, barrier, clContainer,
          flTitleContainer, gpTop, ivBack, ivIcon, llContainer, nsvContainer, tvDescDiscountTop,
          tvDescNotes, tvLabelNote, tvNetError, tvNick, tvTitle, vPadTop);
    }
    // Reached only through a break; for example, if barrier and clContainer are found but
    // flTitleContainer is not, the message ends in "flTitleContainer".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
