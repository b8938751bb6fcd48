/*
 * Binds the rank_rule_layout layout, a LinearLayout root with one text view and one
 * AppCompatImageView. inflate creates the root, optionally adds it to a parent, and passes it to
 * bind. bind looks up both children and returns a binding holding them.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RankRuleLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView ruleText;

    @NonNull
    public final AppCompatImageView typeImage;

    public RankRuleLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView ruleText,
            @NonNull AppCompatImageView typeImage) {
        this.rootView = rootView;
        this.ruleText = ruleText;
        this.typeImage = typeImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RankRuleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RankRuleLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching happens through addView
        // below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.rank_rule_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RankRuleLayoutBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, reported if it is missing.
        String missingId;
        // The reported names are "rankRuleTxt" and "rankTypeImage", which differ from the fields
        // ruleText and typeImage. If rank_rule_txt is found but rank_type_image is not, the
        // message reads "Missing required view with ID: rankTypeImage".
        missingId: {
            missingId = "rankRuleTxt";
            TextView rankRuleTxt = rootView.findViewById(R.id.rank_rule_txt);
            if (rankRuleTxt == null) {
                break missingId;
            }

            missingId = "rankTypeImage";
            AppCompatImageView rankTypeImage = rootView.findViewById(R.id.rank_type_image);
            if (rankTypeImage == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new RankRuleLayoutBinding((LinearLayout) rootView, rankRuleTxt, rankTypeImage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
