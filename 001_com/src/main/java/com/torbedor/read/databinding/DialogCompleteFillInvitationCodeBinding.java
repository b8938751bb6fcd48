/*
 * Gives typed access to the views of the dialog_complete_fill_invitation_code layout, so callers
 * never look views up themselves. Both inflate overloads build the view tree and pass its root to
 * bind; callers that already hold an inflated tree call bind directly. bind finds eleven child
 * views by id, in a fixed order, and stores them with the root in a new instance whose fields
 * never change afterwards. If any lookup fails, bind throws a NullPointerException naming that
 * view, so no instance is ever made with a null field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DialogCompleteFillInvitationCodeBinding implements ViewBinding {
    /**
     * The root of the tree, kept apart from the child fields and returned by getRoot. bind gets it
     * by casting the view it was handed, not by an id lookup.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final AppCompatTextView btnToCharge;
    @NonNull
    public final ConstraintLayout clDialogPartTop;
    /**
     * Found by the dialog_root_view id, so it differs from rootView unless the root itself carries
     * that id, because findViewById also matches the view it is called on.
     */
    @NonNull
    public final LinearLayout dialogRootView;
    @NonNull
    public final AppCompatImageView ivDialogClose;
    @NonNull
    public final FrameLayout llDialogPartBottom;
    @NonNull
    public final AppCompatTextView tvChargeIVouchers;
    @NonNull
    public final AppCompatTextView tvIvouchersEquals;
    @NonNull
    public final AppCompatTextView tvRechargeCountDown;
    @NonNull
    public final AppCompatTextView tvRechargeLabel;
    @NonNull
    public final AppCompatTextView tvRewardAmount;
    @NonNull
    public final AppCompatTextView tvSendYou;

    /**
     * Stores each argument as given. bind must pass the views in exactly this order: seven
     * parameters are AppCompatTextView and two are LinearLayout, so a swapped pair would still
     * compile and point a field at the wrong view.
     */
    public DialogCompleteFillInvitationCodeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView btnToCharge, @NonNull ConstraintLayout clDialogPartTop, @NonNull LinearLayout dialogRootView, @NonNull AppCompatImageView ivDialogClose, @NonNull FrameLayout llDialogPartBottom, @NonNull AppCompatTextView tvChargeIVouchers, @NonNull AppCompatTextView tvIvouchersEquals, @NonNull AppCompatTextView tvRechargeCountDown, @NonNull AppCompatTextView tvRechargeLabel, @NonNull AppCompatTextView tvRewardAmount, @NonNull AppCompatTextView tvSendYou) {
        this.rootView = rootView;
        this.btnToCharge = btnToCharge;
        this.clDialogPartTop = clDialogPartTop;
        this.dialogRootView = dialogRootView;
        this.ivDialogClose = ivDialogClose;
        this.llDialogPartBottom = llDialogPartBottom;
        this.tvChargeIVouchers = tvChargeIVouchers;
        this.tvIvouchersEquals = tvIvouchersEquals;
        this.tvRechargeCountDown = tvRechargeCountDown;
        this.tvRechargeLabel = tvRechargeLabel;
        this.tvRewardAmount = tvRewardAmount;
        this.tvSendYou = tvSendYou;
    }

    /**
     * Returns the root that bind was given, narrowed to LinearLayout. This is the view to hand to
     * whatever displays the dialog; every child field lives inside it.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes have no parent to be resolved
     * against. The tree is not attached anywhere; the caller must place getRoot() itself.
     */
    @NonNull
    public static DialogCompleteFillInvitationCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Gives LayoutInflater the parent but always passes attachToRoot false. The root then gets
     * layout params suited to that parent, and inflate returns the layout's own root rather than
     * the parent, which is the view bind needs.
     */
    @NonNull
    public static DialogCompleteFillInvitationCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_complete_fill_invitation_code, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nests one null check per lookup and builds the binding only when all eleven succeed. The
     * view passed in must be a LinearLayout, since the final cast otherwise throws
     * ClassCastException.
     */
    @NonNull
    public static DialogCompleteFillInvitationCodeBinding bind(@NonNull View rootView) {
        // Holds the field name of the first view whose lookup returned null. Later lookups are
        // skipped, so a single message names only one view even when several are absent.
        String missingId;
        AppCompatTextView appCompatTextView = rootView.findViewById(R.id.btn_to_charge);
        if (appCompatTextView != null) {
            ConstraintLayout constraintLayout = rootView.findViewById(R.id.cl_dialog_part_top);
            if (constraintLayout != null) {
                LinearLayout linearLayout = rootView.findViewById(R.id.dialog_root_view);
                if (linearLayout != null) {
                    AppCompatImageView appCompatImageView = rootView.findViewById(R.id.iv_dialog_close);
                    if (appCompatImageView != null) {
                        FrameLayout frameLayout = rootView.findViewById(R.id.ll_dialog_part_bottom);
                        if (frameLayout != null) {
                            AppCompatTextView appCompatTextView2 = rootView.findViewById(R.id.tv_charge_iVouchers);
                            if (appCompatTextView2 != null) {
                                AppCompatTextView appCompatTextView3 = rootView.findViewById(R.id.tv_ivouchers_equals);
                                if (appCompatTextView3 != null) {
                                    AppCompatTextView appCompatTextView4 = rootView.findViewById(R.id.tv_recharge_count_down);
                                    if (appCompatTextView4 != null) {
                                        AppCompatTextView appCompatTextView5 = rootView.findViewById(R.id.tv_recharge_label);
                                        if (appCompatTextView5 != null) {
                                            AppCompatTextView appCompatTextView6 = rootView.findViewById(R.id.tv_reward_amount);
                                            if (appCompatTextView6 != null) {
                                                AppCompatTextView appCompatTextView7 = rootView.findViewById(R.id.tv_send_you);
                                                if (appCompatTextView7 != null) {
                                                    // The root cast happens only here, after every id
                                                    // was found, so a root of the wrong type shows up as
                                                    // a ClassCastException only when all the children
                                                    // exist.
                                                    return new DialogCompleteFillInvitationCodeBinding((LinearLayout) rootView, appCompatTextView, constraintLayout, linearLayout, appCompatImageView, frameLayout, appCompatTextView2, appCompatTextView3, appCompatTextView4, appCompatTextView5, appCompatTextView6, appCompatTextView7);
                                                }
                                                missingId = "tvSendYou";
                                            } else {
                                                missingId = "tvRewardAmount";
                                            }
                                        } else {
                                            missingId = "tvRechargeLabel";
                                        }
                                    } else {
                                        missingId = "tvRechargeCountDown";
                                    }
                                } else {
                                    missingId = "tvIvouchersEquals";
                                }
                            } else {
                                missingId = "tvChargeIVouchers";
                            }
                        } else {
                            missingId = "llDialogPartBottom";
                        }
                    } else {
                        missingId = "ivDialogClose";
                    }
                } else {
                    missingId = "dialogRootView";
                }
            } else {
                missingId = "clDialogPartTop";
            }
        } else {
            missingId = "btnToCharge";
        }
        // Example: if tv_recharge_label is absent, the first eight lookups succeed and missingId
        // becomes tvRechargeLabel. The message reads "Missing required view with ID:
        // tvRechargeLabel", and tv_reward_amount and tv_send_you are never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
