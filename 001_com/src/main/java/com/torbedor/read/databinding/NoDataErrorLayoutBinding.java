/*
 * Binds no_data_error_layout by inflating it straight into a parent the caller supplies and
 * treating that parent as the root. There is no overload without a parent. inflate requires a
 * non-null parent, attaches the layout's content to it, then runs bind on the parent itself. bind
 * finds eight child views by id and throws at the first missing one, so getRoot returns the parent
 * passed to inflate.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class NoDataErrorLayoutBinding implements ViewBinding {
  /**
   * Typed as a plain View because bind stores whatever view it receives, with no cast.
   */
  @NonNull
  public final View rootView;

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

  public NoDataErrorLayoutBinding(@NonNull View rootView, @NonNull View bottomMargin,
      @NonNull Button button, @NonNull Flow flowGroup, @NonNull AppCompatImageView imageView,
      @NonNull ConstraintLayout recommendBookLayout, @NonNull AppCompatTextView recommendTitle,
      @NonNull AppCompatTextView textTip, @NonNull View topMargin) {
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
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NoDataErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails early with a NullPointerException named parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. The lookups that follow
    // then search the parent's whole subtree, so a view already in parent with one of these ids
    // can satisfy a lookup.
    inflater.inflate(R.layout.no_data_error_layout, parent);
    // Binding the parent, not an inflated child, is what makes parent the root of this binding.
    return bind(parent);
  }

  @NonNull
  public static NoDataErrorLayoutBinding bind(@NonNull View rootView) {
    int id;
    String missingView;
    missingId: {
      id = R.id.bottom_margin;
      missingView = "bottomMargin";
      View bottomMargin = rootView.findViewById(id);
      if (bottomMargin == null) {
        break missingId;
      }

      // Names come from the ids: a missing btn_id gives "Missing required view with ID: btnId",
      // not "button".
      id = R.id.btn_id;
      missingView = "btnId";
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.flow_group;
      missingView = "flowGroup";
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

      // No cast is applied, so rootView can be any View type, such as the parent passed to
      // inflate.
      return new NoDataErrorLayoutBinding(rootView, bottomMargin, button, flowGroup, imageView,
          recommendBookLayout, recommendTitle, textTip, topMargin);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
