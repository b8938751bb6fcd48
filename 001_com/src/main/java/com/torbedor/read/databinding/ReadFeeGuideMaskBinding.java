/*
 * Binds the read_fee_guide_mask layout, a ConstraintLayout root with ten required descendants: two
 * AppCompatImageViews, seven AppCompatTextViews and a nested ConstraintLayout. inflate creates the
 * root and passes it to bind. bind looks up each descendant by id in a fixed order and throws on
 * the first one missing. The binding's fields use descriptive names, while the error messages use
 * the camel-cased id names.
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

public final class ReadFeeGuideMaskBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView heading;

    @NonNull
    public final AppCompatTextView firstButton;

    @NonNull
    public final AppCompatTextView secondButton;

    @NonNull
    public final ConstraintLayout guideContainer;

    @NonNull
    public final AppCompatTextView bodyText;

    @NonNull
    public final AppCompatImageView badgeImage;

    @NonNull
    public final AppCompatTextView captionText;

    @NonNull
    public final AppCompatTextView noteText;

    @NonNull
    public final AppCompatTextView footerText;

    public ReadFeeGuideMaskBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView heading,
            @NonNull AppCompatTextView firstButton, @NonNull AppCompatTextView secondButton,
            @NonNull ConstraintLayout guideContainer, @NonNull AppCompatTextView bodyText,
            @NonNull AppCompatImageView badgeImage, @NonNull AppCompatTextView captionText,
            @NonNull AppCompatTextView noteText, @NonNull AppCompatTextView footerText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.heading = heading;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.guideContainer = guideContainer;
        this.bodyText = bodyText;
        this.badgeImage = badgeImage;
        this.captionText = captionText;
        this.noteText = noteText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadFeeGuideMaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReadFeeGuideMaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root; attaching is done by addView only
        // when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.read_fee_guide_mask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadFeeGuideMaskBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, reported if it is missing.
        String missingId;
        // The error names follow the ids, not the fields. For example, if appCompatImageView and
        // appCompatTextView are found but button2 is not, the message reads "Missing required view
        // with ID: button2". A maintainer searching for a failing field such as firstButton must
        // use this mapping.
        missingId: {
            missingId = "appCompatImageView";
            // Maps the id appCompatImageView to the field iconImage, and the id appCompatTextView
            // to heading.
            AppCompatImageView iconImage = rootView.findViewById(R.id.appCompatImageView);
            if (iconImage == null) {
                break missingId;
            }

            missingId = "appCompatTextView";
            AppCompatTextView heading = rootView.findViewById(R.id.appCompatTextView);
            if (heading == null) {
                break missingId;
            }

            missingId = "button2";
            // The ids button2 and button3 are read as AppCompatTextViews and stored as firstButton
            // and secondButton.
            AppCompatTextView firstButton = rootView.findViewById(R.id.button2);
            if (firstButton == null) {
                break missingId;
            }

            missingId = "button3";
            AppCompatTextView secondButton = rootView.findViewById(R.id.button3);
            if (secondButton == null) {
                break missingId;
            }

            missingId = "clReadFeeGuideMask";
            // The id cl_read_fee_guide_mask becomes guideContainer, a ConstraintLayout nested
            // below the root.
            ConstraintLayout guideContainer = rootView.findViewById(R.id.cl_read_fee_guide_mask);
            if (guideContainer == null) {
                break missingId;
            }

            missingId = "textView10";
            AppCompatTextView bodyText = rootView.findViewById(R.id.textView10);
            if (bodyText == null) {
                break missingId;
            }

            missingId = "textView13";
            // The id textView13 is read as an AppCompatImageView and stored as badgeImage. The
            // other textView ids map to bodyText (textView10), captionText (textView14), noteText
            // (textView2) and footerText (textView9).
            AppCompatImageView badgeImage = rootView.findViewById(R.id.textView13);
            if (badgeImage == null) {
                break missingId;
            }

            missingId = "textView14";
            AppCompatTextView captionText = rootView.findViewById(R.id.textView14);
            if (captionText == null) {
                break missingId;
            }

            missingId = "textView2";
            AppCompatTextView noteText = rootView.findViewById(R.id.textView2);
            if (noteText == null) {
                break missingId;
            }

            missingId = "textView9";
            AppCompatTextView footerText = rootView.findViewById(R.id.textView9);
            if (footerText == null) {
                break missingId;
            }

            // All ten lookups passed; the root must be a ConstraintLayout, or the cast throws
            // ClassCastException.
            return new ReadFeeGuideMaskBinding((ConstraintLayout) rootView, iconImage, heading,
                    firstButton, secondButton, guideContainer, bodyText, badgeImage, captionText,
                    noteText, footerText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
