/*
 * Lets the user enter an invitation code, submit it, and then move on to recharging. onCreate
 * reads an ActivityInvitees extra and then builds the views. refreshInviteState switches between
 * an editing state and a finished state based on the invitees' completion flag. Submitting trims
 * the input and sends it through ActivityRepository. A successful reply rebuilds invitees as
 * completed and, after a short delay, shows a dialog whose buttons refresh the screen and may open
 * the recharge flow, while error replies become toasts. Analytics events are reported on entry, on
 * each state shown, on clicks, and on every resume that follows a pause.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.internal.TextWatcherAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.databinding.ActivityFillInvitationCodeBinding;
import com.torbedor.read.kt.model.ActivityInvitees;
import com.torbedor.read.kt.model.EventCompleteTaskLimit;
import com.torbedor.read.kt.model.InvitationResultEntry;
import com.torbedor.read.kt.statistic.model.ClickInviteCodeContentEvent;
import com.torbedor.read.kt.statistic.model.ClickInviteSuccessWindowEvent;
import com.torbedor.read.kt.statistic.model.EnterInviteCodeEvent;
import com.torbedor.read.kt.statistic.model.ShowInviteCodeBlockEvent;
import com.torbedor.read.kt.statistic.model.ShowInviteSuccessWindowEvent;

import ui.invite.RechargeDialog2;

import event.EventDispatcher;

import java.io.Serializable;

import nb.RechargeNavigator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import mg.ActivityRepository;

import pg.EventTracker;

import app.util2.StringUtil;

import viewutil.KeyboardUtil;

public class ActivityFillInvitationCode extends FragmentActivityBase implements View.OnClickListener {

    /**
     * Key for the ActivityInvitees object supplied by the caller; a value of any other type is
     * ignored by readIntent.
     */
    public static final String EXTRA_INVITEES = "arg_invitees";
    public ActivityFillInvitationCodeBinding binding;
    public ActivityInvitees invitees;
    /**
     * Set in onPause and never cleared, so onResume can tell a return to the screen apart from the
     * first resume.
     */
    public boolean isPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees the flag while it runs its own
        // onCreate.
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        binding = ActivityFillInvitationCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SystemBarUtil.initMainStatusBar(this);
        setupTitleBar();
        EventTracker.trackEvent(new EnterInviteCodeEvent());
        // readIntent must run before setupViews, because setupViews calls refreshInviteState,
        // which reads invitees. Without the extra, no layout is switched and no block event is
        // sent.
        readIntent();
        setupViews();
    }

    private void setupTitleBar() {
        binding.titleBar.setIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                KeyboardUtil.hideKeyboardFor((View) binding.invitationCodeInput);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransitionFinish(this);
    }

    private void setupViews() {
        refreshInviteState();
        binding.invitationCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus changes nothing, so the hint stays cleared once the field has been
                // focused.
                if (hasFocus) {
                    binding.invitationCodeInput.setHint("");
                    binding.invitationCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    KeyboardUtil.showKeyboardFor(binding.invitationCodeInput);
                }
            }
        });
        binding.invitationCodeInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                super.afterTextChanged(s);
                String trim = s.toString().trim();
                // The button's selected state doubles as "has input", and onClick reads it. Input
                // of two spaces trims to length 0 and leaves the button unselected; " AB " trims
                // to "AB" and selects it.
                binding.submitButton.setSelected(trim.length() > 0);
            }
        });
        binding.submitButton.setOnClickListener(this);
        binding.chargeButton.setOnClickListener(this);
    }

    private void readIntent() {
        // With no intent at all, invitees stays null.
        if (getIntent() == null) {
            return;
        }
        if (getIntent().hasExtra(EXTRA_INVITEES)) {
            Serializable extra = getIntent().getSerializableExtra(EXTRA_INVITEES);
            if (extra instanceof ActivityInvitees) {
                invitees = (ActivityInvitees) extra;
            }
        }
    }

    private void refreshInviteState() {
        if (invitees != null) {
            int prizeAmount = invitees.getPrizeAmount();
            // Only a flag of exactly 1 counts as finished; any other value shows the editing
            // state.
            if (invitees.isCompleteInvitation() == 1) {
                binding.codeLayout.setVisibility(View.GONE);
                binding.prizeLayout.setVisibility(View.GONE);
                binding.finishedLayout.setVisibility(View.VISIBLE);
                binding.rechargeHintText.setText(String.format(APP.getString(R.string.recharge_any_amount_to_grab), invitees.getRechargeAmount()));
                binding.chargePrizeText.setText(String.valueOf(prizeAmount));
                // In the finished state the submit button is marked selected even though the code
                // layout is hidden.
                binding.submitButton.setSelected(true);
                EventTracker.trackEvent(new ShowInviteCodeBlockEvent("invite_code_finish"));
            } else {
                binding.finishedLayout.setVisibility(View.GONE);
                binding.codeLayout.setVisibility(View.VISIBLE);
                binding.prizeLayout.setVisibility(View.VISIBLE);
                binding.submitButton.setSelected(false);
                binding.prizeAmountText.setText(String.valueOf(prizeAmount));
                // The hint embeds the prize amount; the focus listener clears it when the user
                // starts typing.
                binding.invitationCodeInput.setHint(String.format(getResources().getString(R.string.fill_invitation_code_tip, prizeAmount)));
                EventTracker.trackEvent(new ShowInviteCodeBlockEvent("invite_code_edit"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_invitation_code_submit) {
            // When doubleClickFilter returns true the tap is treated as a repeat and dropped
            // before any other work.
            if (Util.doubleClickFilter(0L)) {
                return;
            }
            // An unselected button means the trimmed input is empty, so the user is prompted
            // instead of a request being sent.
            if (!binding.submitButton.isSelected()) {
                binding.invitationCodeInput.requestFocus();
                APP.showToast(getResources().getString(R.string.toast_fill_invitation_code));
                KeyboardUtil.showKeyboardFor(binding.invitationCodeInput);
            } else {
                binding.invitationCodeInput.clearFocus();
                KeyboardUtil.hideKeyboardFor((View) binding.invitationCodeInput);
                submitCode();
            }
            // Tracked for both the empty-input branch and the submit branch.
            EventTracker.trackEvent(new ClickInviteCodeContentEvent("invite_code_edit", "submit"));
        } else if (v.getId() == R.id.btn_to_charge) {
            if (Util.doubleClickFilter(0L)) {
                return;
            }
            binding.invitationCodeInput.clearFocus();
            EventTracker.trackEvent(new ClickInviteCodeContentEvent("invite_code_finish", "recharge"));
            // The source string tells the recharge screen where the user came from; the dialog
            // path passes a different value.
            navigateToCharge("invite_code");
        }
    }

    private void navigateToCharge(String source) {
        RechargeNavigator.open(this, source);
        // Finishes right after opening the recharge flow, so going back from it does not return
        // here.
        finish();
    }

    /**
     * Sends the same state events as refreshInviteState without touching any view; onResume uses
     * it after a pause.
     */
    private void reportInviteBlock() {
        if (invitees != null) {
            if (invitees.isCompleteInvitation() == 1) {
                EventTracker.trackEvent(new ShowInviteCodeBlockEvent("invite_code_finish"));
            } else {
                EventTracker.trackEvent(new ShowInviteCodeBlockEvent("invite_code_edit"));
            }
        }
    }

    private void submitCode() {
        // Trimmed the same way as the text watcher's check, so the submitted code matches what
        // enabled the button.
        String trim = binding.invitationCodeInput.getText().toString().trim();
        ActivityRepository repository = new ActivityRepository();
        Call<Result<InvitationResultEntry>> repositoryInvitationCode = repository.submitInvitationCode(trim);
        repositoryInvitationCode.enqueue(new Callback<Result<InvitationResultEntry>>() {
            @Override
            public void onResponse(Call<Result<InvitationResultEntry>> call, Response<Result<InvitationResultEntry>> response) {
                // The reply can arrive while the screen is closing; returning here avoids showing
                // toasts or dialogs for a finishing activity.
                if (isFinishing()) {
                    return;
                }
                Result<InvitationResultEntry> body = response.body();
                // Success needs both the response envelope and its payload.
                if (body != null && body.body != null) {
                    InvitationResultEntry data = body.body;
                    // Rebuilds invitees with the completed flag set to 1 while keeping the
                    // new-user flag and prize amount. Without the extra there is nothing to
                    // rebuild, so invitees stays null.
                    if (invitees != null) {
                        // Because the completed flag is now 1, the refreshInviteState calls in the
                        // dialog listener show the finished state.
                        invitees = new ActivityInvitees(invitees.isNewUser(), invitees.getPrizeAmount(), 1, data.getActId(), data.getRechargeAmount());
                    }
                    EventDispatcher.postSafely(new EventCompleteTaskLimit(10000));
                    // The dialog is shown 120 ms later, centred on the root layout, and its show
                    // event is tracked once it is on screen.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RechargeDialog2 dialog = new RechargeDialog2(ActivityFillInvitationCode.this, data);
                            dialog.setListener(new RechargeDialog2.Listener() {
                                @Override
                                public void onConfirm() {
                                    EventTracker.trackEvent(new ClickInviteSuccessWindowEvent(StringUtil.of(data.getActId()), false, "sure"));
                                    EventTracker.trackEvent(new EnterInviteCodeEvent());
                                    refreshInviteState();
                                    // Confirm refreshes the screen first, then opens recharge with
                                    // the popup source and finishes this activity.
                                    navigateToCharge("invite_code_popup");
                                }

                                @Override
                                public void onDismiss() {
                                    EventTracker.trackEvent(new ClickInviteSuccessWindowEvent(StringUtil.of(data.getActId()), false, "close"));
                                    EventTracker.trackEvent(new EnterInviteCodeEvent());
                                    refreshInviteState();
                                }
                            });
                            dialog.showAtLocation(binding.fillInvitationCodeLayout, Gravity.CENTER, 0, 0);
                            EventTracker.trackEvent(new ShowInviteSuccessWindowEvent(StringUtil.of(data.getActId()), false));
                        }
                    }, 120);
                } else if (body != null) {
                    APP.showToast(toErrorMessage(body.code));
                } else {
                    // Retrofit returns a null body for non-2xx responses, which ends up here with
                    // the generic failure toast.
                    APP.showToast(getResources().getString(R.string.toast_invitation_code_binding_failed));
                }
            }

            // Maps error codes to messages: -2001 means a wrong code, -2002 a code already used,
            // -2000 and -2003 both mean expired, and -2009 means the user's own code. Any other
            // value, such as -1, falls back to the generic binding failure text.
            private String toErrorMessage(int errorCode) {
                if (errorCode == -2001) {
                    return getResources().getString(R.string.toast_invitation_code_error);
                } else if (errorCode == -2002) {
                    return getResources().getString(R.string.toast_invitation_code_used);
                } else if (errorCode == -2000 || errorCode == -2003) {
                    return getResources().getString(R.string.toast_invitation_code_expired);
                } else if (errorCode == -2009) {
                    return getResources().getString(R.string.toast_no_self_invitation_code);
                }
                return getResources().getString(R.string.toast_invitation_code_binding_failed);
            }

            @Override
            public void onFailure(Call<Result<InvitationResultEntry>> call, Throwable t) {
                // The same finishing guard as in onResponse, applied to network or conversion
                // failures.
                if (isFinishing()) {
                    return;
                }
                APP.showToast(getResources().getString(R.string.toast_invitation_code_binding_failed));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate is skipped because onCreate has already reported both
        // the entry event and the block event.
        if (isPaused) {
            EventTracker.trackEvent(new EnterInviteCodeEvent());
            reportInviteBlock();
        }
    }

}
