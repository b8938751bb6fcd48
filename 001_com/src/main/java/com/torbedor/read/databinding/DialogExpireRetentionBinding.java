/*
 * Provides typed references into the dialog_expire_retention layout: a LinearLayout root and ten
 * children, one of them a Lottie animation view. inflate builds the tree and hands the root to
 * bind, which looks up the children in order and throws on the first one absent. Several ids here,
 * such as ad_layout, btn_new_use and tv_coupon_title, also appear in DialogCouponArrivalBinding.
 * Each lookup is scoped to the root passed in, so the shared constants do not collide.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.torbedor.read.R;

public final class DialogExpireRetentionBinding implements ViewBinding {
    /**
     * Root of the dialog, obtained by casting the view given to bind.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout adLayout;
    @NonNull
    public final Button newUseButton;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * A Lottie LottieAnimationView, so the view under retain_lottie_anim must be of that class for
     * bind's typed assignment to succeed.
     */
    @NonNull
    public final LottieAnimationView retainLottieAnim;
    @NonNull
    public final RelativeLayout rewardedLayout;
    @NonNull
    public final TextView couponContentText;
    @NonNull
    public final TextView couponTitleText;
    @NonNull
    public final TextView timeContentText;
    @NonNull
    public final TextView timeTitleText;

    /**
     * bind fills these positionally. The four trailing TextView parameters come in the order
     * couponContent, couponTitle, timeContent, timeTitle, and an exchange among them would compile
     * unnoticed.
     */
    public DialogExpireRetentionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adLayout, @NonNull Button newUseButton, @NonNull ImageView closeImage, @NonNull LinearLayout contentLayout, @NonNull LottieAnimationView retainLottieAnim, @NonNull RelativeLayout rewardedLayout, @NonNull TextView couponContentText, @NonNull TextView couponTitleText, @NonNull TextView timeContentText, @NonNull TextView timeTitleText) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.newUseButton = newUseButton;
        this.closeImage = closeImage;
        this.contentLayout = contentLayout;
        this.retainLottieAnim = retainLottieAnim;
        this.rewardedLayout = rewardedLayout;
        this.couponContentText = couponContentText;
        this.couponTitleText = couponTitleText;
        this.timeContentText = timeContentText;
        this.timeTitleText = timeTitleText;
    }

    /**
     * Returns the LinearLayout given to bind; every child field lies beneath it.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached and without a parent, so the caller must attach getRoot() wherever the
     * dialog is shown.
     */
    @NonNull
    public static DialogExpireRetentionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is fixed at false so the inflater returns the layout root. Attaching happens
     * afterwards, only on request.
     */
    @NonNull
    public static DialogExpireRetentionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_expire_retention, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because addView is called
            // on it.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Names in missingId follow the ids, not the fields: btnNewUse is newUseButton, imageClose is
     * closeImage, layout is contentLayout, and each tv name maps to a field ending in Text, for
     * example tvTimeTitle to timeTitleText.
     */
    @NonNull
    public static DialogExpireRetentionBinding bind(@NonNull View rootView) {
        String missingId;
        LinearLayout linearLayout = rootView.findViewById(R.id.ad_layout);
        if (linearLayout != null) {
            Button button = rootView.findViewById(R.id.btn_new_use);
            if (button != null) {
                ImageView imageView = rootView.findViewById(R.id.image_close);
                if (imageView != null) {
                    LinearLayout linearLayout2 = rootView.findViewById(R.id.layout);
                    if (linearLayout2 != null) {
                        LottieAnimationView lottieAnimationView = rootView.findViewById(R.id.retain_lottie_anim);
                        if (lottieAnimationView != null) {
                            RelativeLayout relativeLayout = rootView.findViewById(R.id.rewarded_layout);
                            if (relativeLayout != null) {
                                TextView textView = rootView.findViewById(R.id.tv_coupon_content);
                                if (textView != null) {
                                    TextView textView2 = rootView.findViewById(R.id.tv_coupon_title);
                                    if (textView2 != null) {
                                        TextView textView3 = rootView.findViewById(R.id.tv_time_content);
                                        if (textView3 != null) {
                                            TextView textView4 = rootView.findViewById(R.id.tv_time_title);
                                            if (textView4 != null) {
                                                // Only reached with all ten lookups non-null; the
                                                // root is cast to LinearLayout at this point.
                                                return new DialogExpireRetentionBinding((LinearLayout) rootView, linearLayout, button, imageView, linearLayout2, lottieAnimationView, relativeLayout, textView, textView2, textView3, textView4);
                                            }
                                            missingId = "tvTimeTitle";
                                        } else {
                                            missingId = "tvTimeContent";
                                        }
                                    } else {
                                        missingId = "tvCouponTitle";
                                    }
                                } else {
                                    missingId = "tvCouponContent";
                                }
                            } else {
                                missingId = "rewardedLayout";
                            }
                        } else {
                            missingId = "retainLottieAnim";
                        }
                    } else {
                        missingId = "layout";
                    }
                } else {
                    missingId = "imageClose";
                }
            } else {
                missingId = "btnNewUse";
            }
        } else {
            missingId = "adLayout";
        }
        // Example: with tv_time_content absent, the eight lookups before it succeed and the
        // message ends with tvTimeContent; tv_time_title is never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
