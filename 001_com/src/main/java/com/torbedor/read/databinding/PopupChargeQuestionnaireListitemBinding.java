/*
 * Binds the popup_charge_questionnaire_listitem layout, a ConstraintLayout root holding an arrow
 * ImageView and a TextView, into final fields. inflate creates the layout and hands its root to
 * bind. bind resolves both children by id and returns a binding only when both exist.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopupChargeQuestionnaireListitemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView questionArrowId;

  @NonNull
  public final TextView questionTxtId;

  public PopupChargeQuestionnaireListitemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView questionArrowId, @NonNull TextView questionTxtId) {
    this.rootView = rootView;
    this.questionArrowId = questionArrowId;
    this.questionTxtId = questionTxtId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChargeQuestionnaireListitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChargeQuestionnaireListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the row itself; it is added to the
    // parent below only when requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_charge_questionnaire_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChargeQuestionnaireListitemBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // missingId is set before each lookup so that a break reports the view that failed; if
    // question_arrow_id is absent, question_txt_id is never searched and the message ends with
    // "questionArrowId".
    missingId: {
      missingId = "questionArrowId";
      ImageView questionArrowId = rootView.findViewById(R.id.question_arrow_id);
      if (questionArrowId == null) {
        break missingId;
      }

      missingId = "questionTxtId";
      TextView questionTxtId = rootView.findViewById(R.id.question_txt_id);
      if (questionTxtId == null) {
        break missingId;
      }

      // Casting requires the row layout's root to be a ConstraintLayout; another root type throws
      // ClassCastException.
      return new PopupChargeQuestionnaireListitemBinding((ConstraintLayout) rootView, questionArrowId,
          questionTxtId);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
