package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/** The views of activity_fill_invitation_code: the code form, the prize and the finished state. */
public final class ActivityFillInvitationCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout fillInvitationCodeLayout;
  @NonNull
  public final ZYTitleBar titleBar;
  @NonNull
  public final LinearLayout prizeLayout;
  @NonNull
  public final TextView prizeAmountText;
  @NonNull
  public final LinearLayout codeLayout;
  @NonNull
  public final EditText invitationCodeInput;
  @NonNull
  public final TextView submitButton;
  @NonNull
  public final LinearLayout finishedLayout;
  @NonNull
  public final TextView chargePrizeText;
  @NonNull
  public final TextView rechargeHintText;
  @NonNull
  public final TextView chargeButton;

  private ActivityFillInvitationCodeBinding(@NonNull LinearLayout root) {
    fillInvitationCodeLayout = root;
    titleBar = find(root, R.id.title_bar, "titleBar");
    prizeLayout = find(root, R.id.prize_layout, "prizeLayout");
    prizeAmountText = find(root, R.id.prize_amount_text, "prizeAmountText");
    codeLayout = find(root, R.id.code_layout, "codeLayout");
    invitationCodeInput = find(root, R.id.invitation_code_input, "invitationCodeInput");
    submitButton = find(root, R.id.btn_invitation_code_submit, "submitButton");
    finishedLayout = find(root, R.id.finished_layout, "finishedLayout");
    chargePrizeText = find(root, R.id.charge_prize_text, "chargePrizeText");
    rechargeHintText = find(root, R.id.recharge_hint_text, "rechargeHintText");
    chargeButton = find(root, R.id.btn_to_charge, "chargeButton");
  }

  private static <T extends View> T find(View root, int id, String name) {
    T view = root.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return fillInvitationCodeLayout;
  }

  @NonNull
  public static ActivityFillInvitationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFillInvitationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fill_invitation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFillInvitationCodeBinding bind(@NonNull View rootView) {
    return new ActivityFillInvitationCodeBinding((LinearLayout) rootView);
  }
}
