/*
 * Binds the seven views of the new_signed_gift_last_day_item layout, whose root is a
 * RelativeLayout. inflate builds the layout and hands its root to bind. bind finds each view by id
 * in a fixed order, stops at the first one that is absent, and throws a NullPointerException
 * carrying that view's binding name; otherwise it passes all seven to the constructor. Every field
 * is final and set once, so a binding built by bind never holds a null view. getRoot returns the
 * RelativeLayout that callers place on screen.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/**
 * Implements ViewBinding, so code that handles bindings generically can reach the root view
 * without knowing this class.
 */
public final class NewSignedGiftLastDayItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView ivAnimate;

    @NonNull
    public final RelativeLayout layoutSigninItem;

    @NonNull
    public final LinearLayout layoutText;

    @NonNull
    public final TextView tvSignItemState;

    @NonNull
    public final TextView tvSigninItemDay;

    @NonNull
    public final TextView tvSigninItemMidNumber;

    @NonNull
    public final TextView tvSigninLastDayTriple;

    /**
     * Assigns each argument to its field without checking it. The single call in bind supplies the
     * arguments in the same order as its lookups, so reordering parameters means updating that
     * call too.
     */
    public NewSignedGiftLastDayItemBinding(@NonNull RelativeLayout rootView,
                                            @NonNull ImageView ivAnimate,
                                            @NonNull RelativeLayout layoutSigninItem,
                                            @NonNull LinearLayout layoutText,
                                            @NonNull TextView tvSignItemState,
                                            @NonNull TextView tvSigninItemDay,
                                            @NonNull TextView tvSigninItemMidNumber,
                                            @NonNull TextView tvSigninLastDayTriple) {
        this.root = rootView;
        this.ivAnimate = ivAnimate;
        this.layoutSigninItem = layoutSigninItem;
        this.layoutText = layoutText;
        this.tvSignItemState = tvSignItemState;
        this.tvSigninItemDay = tvSigninItemDay;
        this.tvSigninItemMidNumber = tvSigninItemMidNumber;
        this.tvSigninLastDayTriple = tvSigninLastDayTriple;
    }

    /**
     * Returns the stored RelativeLayout, narrowing ViewBinding's View return type so callers need
     * no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static NewSignedGiftLastDayItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With a null parent the root gets no layout params from a container. With attachToParent
     * true, parent must be non-null because it is used directly.
     */
    @NonNull
    public static NewSignedGiftLastDayItemBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the root is added at most once, by
        // the branch below.
        View root = inflater.inflate(R.layout.new_signed_gift_last_day_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach. If a required view is missing, the exception comes after the
        // root is already in parent.
        return bind(root);
    }

    /**
     * findViewById searches rootView and its descendants. rootView must also be a RelativeLayout,
     * or the cast at the end fails after all lookups succeed.
     */
    @NonNull
    public static NewSignedGiftLastDayItemBinding bind(@NonNull View rootView) {
        // Each failed lookup records the binding name of the missing view before leaving the block.
        int id;
        // Set only just before a break. That is why it can be read at the throw, since the block
        // otherwise always returns.
        String missingId;
        missingId: {
            // The order of these checks decides which name is reported. For example, with both
            // iv_animate and tv_signin_last_day_triple absent, the message names ivAnimate.
            id = R.id.iv_animate;
            // The generic lookup casts to ImageView here. A view with this id but of another class
            // throws ClassCastException instead of being reported as missing.
            ImageView ivAnimate = rootView.findViewById(id);
            if (ivAnimate == null) {
                missingId = "ivAnimate";
                break missingId;
            }

            id = R.id.layout_signin_item;
            RelativeLayout layoutSigninItem = rootView.findViewById(id);
            if (layoutSigninItem == null) {
                missingId = "layoutSigninItem";
                break missingId;
            }

            id = R.id.layout_text;
            LinearLayout layoutText = rootView.findViewById(id);
            if (layoutText == null) {
                missingId = "layoutText";
                break missingId;
            }

            id = R.id.tv_sign_item_state;
            TextView tvSignItemState = rootView.findViewById(id);
            if (tvSignItemState == null) {
                missingId = "tvSignItemState";
                break missingId;
            }

            id = R.id.tv_signin_item_day;
            TextView tvSigninItemDay = rootView.findViewById(id);
            if (tvSigninItemDay == null) {
                missingId = "tvSigninItemDay";
                break missingId;
            }

            id = R.id.tv_signin_item_mid_number;
            TextView tvSigninItemMidNumber = rootView.findViewById(id);
            if (tvSigninItemMidNumber == null) {
                missingId = "tvSigninItemMidNumber";
                break missingId;
            }

            // This is the last check. Passing it means all seven views exist and the constructor
            // call below receives no nulls.
            id = R.id.tv_signin_last_day_triple;
            TextView tvSigninLastDayTriple = rootView.findViewById(id);
            if (tvSigninLastDayTriple == null) {
                missingId = "tvSigninLastDayTriple";
                break missingId;
            }

            // The root is cast to RelativeLayout only here, after every lookup has succeeded.
            return new NewSignedGiftLastDayItemBinding((RelativeLayout) rootView, ivAnimate,
                    layoutSigninItem, layoutText, tvSignItemState, tvSigninItemDay,
                    tvSigninItemMidNumber, tvSigninLastDayTriple);
        }
        // Reached only through a break, for example "Missing required view with ID:
        // tvSigninItemMidNumber" when that view is the first one absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
