/*
 * Binds the reading reward layout, a ConstraintLayout root with one image view and one text view,
 * so callers get both as typed final fields. inflate creates the tree and bind checks the icon
 * first, then the text, throwing on the first one absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LayoutReadingMarkRewardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView rewardIcon;

    @NonNull
    public final AppCompatTextView rewardText;

    /**
     * Stores the three references unchecked; only bind gives the presence guarantee.
     */
    public LayoutReadingMarkRewardBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull AppCompatImageView rewardIcon, @NonNull AppCompatTextView rewardText) {
        this.rootView = rootView;
        this.rewardIcon = rewardIcon;
        this.rewardText = rewardText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutReadingMarkRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutReadingMarkRewardBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; with attachToParent true it must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.layout_reading_mark_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutReadingMarkRewardBinding bind(@NonNull View rootView) {
        int id;
        String missingName;
        missingId:
        {
            // If both children are missing, only ivReadingRewardIvouch is reported, since the
            // break skips the text lookup.
            id = R.id.iv_reading_reward_ivouch;
            AppCompatImageView rewardIcon = (AppCompatImageView) rootView.findViewById(id);
            if (rewardIcon == null) {
                missingName = "ivReadingRewardIvouch";
                break missingId;
            }

            id = R.id.tv_reading_reward_text;
            AppCompatTextView rewardText = (AppCompatTextView) rootView.findViewById(id);
            if (rewardText == null) {
                missingName = "tvReadingRewardText";
                break missingId;
            }

            // The cast requires a ConstraintLayout root; any other class throws ClassCastException
            // rather than the missing-view message.
            return new LayoutReadingMarkRewardBinding((ConstraintLayout) rootView, rewardIcon,
                    rewardText);
        }
        // missingName is set by whichever break ran, so the message names exactly one view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
