/*
 * Holds typed references to the popup_charge_questionnaire layout: a ConstraintLayout root plus
 * nine children, namely two ImageViews, an EditText, a ListView, a MaterialButton and four
 * TextViews. Both inflate methods end in bind, and a caller holding an already inflated root can
 * call bind directly. bind looks up each child once and passes all ten views to the constructor,
 * so every public field is set exactly once and is never null after construction. getRoot returns
 * the outer view for placing in a dialog or window.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class PopupChargeQuestionnaireBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backId;

  @NonNull
  public final ImageView closeId;

  @NonNull
  public final EditText feedBackInputId;

  @NonNull
  public final TextView questionItemTitleId;

  @NonNull
  public final ListView questionListId;

  @NonNull
  public final TextView subTitleId;

  @NonNull
  public final MaterialButton submitBtnId;

  @NonNull
  public final TextView textLimitTipId;

  @NonNull
  public final TextView titleId;

  public PopupChargeQuestionnaireBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backId, @NonNull ImageView closeId, @NonNull EditText feedBackInputId,
      @NonNull TextView questionItemTitleId, @NonNull ListView questionListId,
      @NonNull TextView subTitleId, @NonNull MaterialButton submitBtnId,
      @NonNull TextView textLimitTipId, @NonNull TextView titleId) {
    this.rootView = rootView;
    this.backId = backId;
    this.closeId = closeId;
    this.feedBackInputId = feedBackInputId;
    this.questionItemTitleId = questionItemTitleId;
    this.questionListId = questionListId;
    this.subTitleId = subTitleId;
    this.submitBtnId = submitBtnId;
    this.textLimitTipId = textLimitTipId;
    this.titleId = titleId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChargeQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching, so the caller must
    // add getRoot to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChargeQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so the returned
    // view is the inflated root and not the parent; the parent only supplies layout params here,
    // and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.popup_charge_questionnaire, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChargeQuestionnaireBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // Each step stores its field name in missingId before searching the root and its descendants,
    // so a break leaves the name of the first view not found; the checks run in this fixed order
    // and later views are not searched once one fails.
    missingId: {
      missingId = "backId";
      ImageView backId = rootView.findViewById(R.id.back_id);
      if (backId == null) {
        break missingId;
      }

      missingId = "closeId";
      ImageView closeId = rootView.findViewById(R.id.close_id);
      if (closeId == null) {
        break missingId;
      }

      missingId = "feedBackInputId";
      EditText feedBackInputId = rootView.findViewById(R.id.feed_back_input_id);
      if (feedBackInputId == null) {
        break missingId;
      }

      missingId = "questionItemTitleId";
      TextView questionItemTitleId = rootView.findViewById(R.id.question_item_title_id);
      if (questionItemTitleId == null) {
        break missingId;
      }

      missingId = "questionListId";
      ListView questionListId = rootView.findViewById(R.id.question_list_id);
      if (questionListId == null) {
        break missingId;
      }

      missingId = "subTitleId";
      TextView subTitleId = rootView.findViewById(R.id.sub_title_id);
      if (subTitleId == null) {
        break missingId;
      }

      missingId = "submitBtnId";
      MaterialButton submitBtnId = rootView.findViewById(R.id.submit_btn_id);
      if (submitBtnId == null) {
        break missingId;
      }

      missingId = "textLimitTipId";
      TextView textLimitTipId = rootView.findViewById(R.id.text_limit_tip_id);
      if (textLimitTipId == null) {
        break missingId;
      }

      missingId = "titleId";
      TextView titleId = rootView.findViewById(R.id.title_id);
      if (titleId == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException rather than with the exception below.
      return new PopupChargeQuestionnaireBinding((ConstraintLayout) rootView, backId, closeId,
          feedBackInputId, questionItemTitleId, questionListId, subTitleId, submitBtnId,
          textLimitTipId, titleId);
    }
    // Reached only through a break. For example, if back_id is found but close_id is not, the
    // message reads "Missing required view with ID: closeId".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
