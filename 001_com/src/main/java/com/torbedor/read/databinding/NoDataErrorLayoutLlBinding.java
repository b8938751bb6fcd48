/*
 * Binds no_data_error_layout_ll, whose LinearLayoutCompat root holds children under the same eight
 * ids that NoDataErrorLayoutBinding looks up. Unlike that class, it inflates a detached root that
 * it owns and can attach it on request. Its bind casts that root to LinearLayoutCompat before
 * building the binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class NoDataErrorLayoutLlBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final View bottomMargin;

  @NonNull
  public final Button button;

  @NonNull
  public final Flow flowGroup;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ConstraintLayout recommendBookLayout;

  @NonNull
  public final AppCompatTextView recommendTitle;

  @NonNull
  public final AppCompatTextView textTip;

  @NonNull
  public final View topMargin;

  /**
   * Stores the nine references unchecked; bind guarantees they are non-null before calling.
   */
  public NoDataErrorLayoutLlBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull View bottomMargin, @NonNull Button button, @NonNull Flow flowGroup,
      @NonNull AppCompatImageView imageView, @NonNull ConstraintLayout recommendBookLayout,
      @NonNull AppCompatTextView recommendTitle, @NonNull AppCompatTextView textTip,
      @NonNull View topMargin) {
    this.rootView = rootView;
    this.bottomMargin = bottomMargin;
    this.button = button;
    this.flowGroup = flowGroup;
    this.imageView = imageView;
    this.recommendBookLayout = recommendBookLayout;
    this.recommendTitle = recommendTitle;
    this.textTip = textTip;
    this.topMargin = topMargin;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static NoDataErrorLayoutLlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoDataErrorLayoutLlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only supplies layout params, and addView runs afterwards
    // when attachToParent is true. A null parent with a true flag throws there.
    View root = inflater.inflate(R.layout.no_data_error_layout_ll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoDataErrorLayoutLlBinding bind(@NonNull View rootView) {
    int id;
    String missingView;
    // Lookups run in the same order and with the same names as in NoDataErrorLayoutBinding, so a
    // missing id gives the same message from either class. The first absent view ends the search.
    missingId: {
      id = R.id.bottom_margin;
      missingView = "bottomMargin";
      View bottomMargin = rootView.findViewById(id);
      if (bottomMargin == null) {
        break missingId;
      }

      id = R.id.btn_id;
      missingView = "btnId";
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.flow_group;
      missingView = "flowGroup";
      // flow_group must resolve to a constraintlayout Flow; a different view type at that id fails
      // the assignment with a ClassCastException.
      Flow flowGroup = rootView.findViewById(id);
      if (flowGroup == null) {
        break missingId;
      }

      id = R.id.image;
      missingView = "image";
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.recommend_book_id;
      missingView = "recommendBookId";
      ConstraintLayout recommendBookLayout = rootView.findViewById(id);
      if (recommendBookLayout == null) {
        break missingId;
      }

      id = R.id.recommend_title_id;
      missingView = "recommendTitleId";
      AppCompatTextView recommendTitle = rootView.findViewById(id);
      if (recommendTitle == null) {
        break missingId;
      }

      id = R.id.text_tip_id;
      missingView = "textTipId";
      AppCompatTextView textTip = rootView.findViewById(id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.top_margin;
      missingView = "topMargin";
      View topMargin = rootView.findViewById(id);
      if (topMargin == null) {
        break missingId;
      }

      // Unlike NoDataErrorLayoutBinding, this cast ties the binding to a LinearLayoutCompat root;
      // binding any other root type throws a ClassCastException.
      return new NoDataErrorLayoutLlBinding((LinearLayoutCompat) rootView, bottomMargin, button,
          flowGroup, imageView, recommendBookLayout, recommendTitle, textTip, topMargin);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
