/*
 * Wraps the dialog_coupon_arrival layout in a holder of typed view references. Inflation always
 * funnels into bind, which looks up twelve children by id in field order and stops at the first
 * one missing. On success, the root and all twelve children are fixed in final fields, and getRoot
 * exposes the root for display. Callers that already have the inflated tree can skip inflate and
 * call bind with its root.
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

import com.torbedor.read.R;

public final class DialogCouponArrivalBinding implements ViewBinding {
    /**
     * The top of the view tree; bind obtains it by casting its argument to LinearLayout rather
     * than by id.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout adLayout;
    @NonNull
    public final Button btnNewUse;
    @NonNull
    public final ImageView imageClose;
    /**
     * A second LinearLayout, distinct from rootView and adLayout, found through the id literally
     * named layout.
     */
    @NonNull
    public final LinearLayout layout;
    @NonNull
    public final RelativeLayout rewardedLayout;
    @NonNull
    public final TextView tvCountDown;
    /**
     * Typed RelativeLayout, as the tv_coupon_bg lookup assigns it. It is a container, so text
     * cannot be set on it the way it can on the other tv fields.
     */
    @NonNull
    public final RelativeLayout tvCouponBg;
    @NonNull
    public final TextView tvCouponContent;
    @NonNull
    public final TextView tvCouponNum;
    @NonNull
    public final TextView tvCouponText;
    @NonNull
    public final TextView tvCouponTitle;
    @NonNull
    public final TextView tvTimeRemind;

    /**
     * bind fills these parameters positionally. Six are TextView and two are RelativeLayout, so
     * keeping the argument order in bind aligned with this list is what keeps each field on its
     * own view.
     */
    public DialogCouponArrivalBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adLayout, @NonNull Button btnNewUse, @NonNull ImageView imageClose, @NonNull LinearLayout layout, @NonNull RelativeLayout rewardedLayout, @NonNull TextView tvCountDown, @NonNull RelativeLayout tvCouponBg, @NonNull TextView tvCouponContent, @NonNull TextView tvCouponNum, @NonNull TextView tvCouponText, @NonNull TextView tvCouponTitle, @NonNull TextView tvTimeRemind) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.btnNewUse = btnNewUse;
        this.imageClose = imageClose;
        this.layout = layout;
        this.rewardedLayout = rewardedLayout;
        this.tvCountDown = tvCountDown;
        this.tvCouponBg = tvCouponBg;
        this.tvCouponContent = tvCouponContent;
        this.tvCouponNum = tvCouponNum;
        this.tvCouponText = tvCouponText;
        this.tvCouponTitle = tvCouponTitle;
        this.tvTimeRemind = tvTimeRemind;
    }

    /**
     * Narrows ViewBinding's root type to LinearLayout, returning the instance handed to bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * No parent is given, so the root keeps no parent-specific layout params and stays detached
     * until the caller adds it somewhere.
     */
    @NonNull
    public static DialogCouponArrivalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is fixed to false so LayoutInflater returns the layout root itself. Any
     * attaching is done afterwards by hand, and bind always receives the dialog's own root.
     */
    @NonNull
    public static DialogCouponArrivalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_coupon_arrival, parent, false);
        // A true attachToParent with a null parent fails here, since addView is invoked on parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run from ad_layout to tv_time_remind; each one is nested inside the success of the
     * one before. Because findViewById assigns to the declared type, a view of another class under
     * one of these ids throws ClassCastException instead of reaching a null check.
     */
    @NonNull
    public static DialogCouponArrivalBinding bind(@NonNull View rootView) {
        String missingId;
        LinearLayout linearLayout = rootView.findViewById(R.id.ad_layout);
        if (linearLayout != null) {
            Button button = rootView.findViewById(R.id.btn_new_use);
            if (button != null) {
                ImageView imageView = rootView.findViewById(R.id.image_close);
                if (imageView != null) {
                    LinearLayout linearLayout2 = rootView.findViewById(R.id.layout);
                    if (linearLayout2 != null) {
                        RelativeLayout relativeLayout = rootView.findViewById(R.id.rewarded_layout);
                        if (relativeLayout != null) {
                            TextView textView = rootView.findViewById(R.id.tv_count_down);
                            if (textView != null) {
                                RelativeLayout relativeLayout2 = rootView.findViewById(R.id.tv_coupon_bg);
                                if (relativeLayout2 != null) {
                                    TextView textView2 = rootView.findViewById(R.id.tv_coupon_content);
                                    if (textView2 != null) {
                                        TextView textView3 = rootView.findViewById(R.id.tv_coupon_num);
                                        if (textView3 != null) {
                                            TextView textView4 = rootView.findViewById(R.id.tv_coupon_text);
                                            if (textView4 != null) {
                                                TextView textView5 = rootView.findViewById(R.id.tv_coupon_title);
                                                if (textView5 != null) {
                                                    TextView textView6 = rootView.findViewById(R.id.tv_time_remind);
                                                    if (textView6 != null) {
                                                        // Reached only when all twelve lookups returned
                                                        // views; the root cast to LinearLayout happens here.
                                                        return new DialogCouponArrivalBinding((LinearLayout) rootView, linearLayout, button, imageView, linearLayout2, relativeLayout, textView, relativeLayout2, textView2, textView3, textView4, textView5, textView6);
                                                    }
                                                    missingId = "tvTimeRemind";
                                                } else {
                                                    missingId = "tvCouponTitle";
                                                }
                                            } else {
                                                missingId = "tvCouponText";
                                            }
                                        } else {
                                            missingId = "tvCouponNum";
                                        }
                                    } else {
                                        missingId = "tvCouponContent";
                                    }
                                } else {
                                    missingId = "tvCouponBg";
                                }
                            } else {
                                missingId = "tvCountDown";
                            }
                        } else {
                            missingId = "rewardedLayout";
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
        // Example: with tv_coupon_num absent, ad_layout through tv_coupon_content succeed,
        // missingId is tvCouponNum, and tv_coupon_text onward are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
