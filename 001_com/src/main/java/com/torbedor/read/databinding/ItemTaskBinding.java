/*
 * Wraps an inflated task row in an object that exposes its divider and five text views as typed
 * fields, so callers skip repeated lookups. Either inflate overload builds the view tree from the
 * task row layout and hands it to bind. bind looks up each child by id in a fixed order and either
 * builds the holder or stops at the first absent view with an exception. Instances never change
 * after construction, and getRoot returns the same view bind received.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/**
 * Each field is final and set once by the constructor; bind throws rather than store null, so
 * callers can read any field without a null check.
 */
public final class ItemTaskBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView claim;

    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView doneProgress;

    @NonNull
    public final AppCompatTextView ivouchers;

    @NonNull
    public final TextView title;

    /**
     * Stores the references as given without checking them; only bind guarantees they are present.
     */
    public ItemTaskBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
                           @NonNull TextView claim, @NonNull TextView desc, @NonNull TextView doneProgress,
                           @NonNull AppCompatTextView ivouchers, @NonNull TextView title) {
        this.rootView = rootView;
        this.divider = divider;
        this.claim = claim;
        this.desc = desc;
        this.doneProgress = doneProgress;
        this.ivouchers = ivouchers;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params from that parent
        // while leaving attachment to the next step; attachToParent true needs a non-null parent,
        // since addView is then called on it.
        View root = inflater.inflate(R.layout.item_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTaskBinding bind(@NonNull View rootView) {
        // id and missingName are declared outside the labeled block so the throw after it can read
        // the name set just before a break.
        int id;
        String missingName;
        // Each lookup either continues or breaks out of this block; the return inside is reached
        // only when all six children are found.
        missingId:
        {
            id = R.id.divider2;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                missingName = "divider2";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_claim;
            TextView claim = (TextView) rootView.findViewById(id);
            if (claim == null) {
                missingName = "tvClaim";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_desc;
            TextView desc = (TextView) rootView.findViewById(id);
            if (desc == null) {
                missingName = "tvDesc";
                break missingId;
            }

            id = com.torbedor.read.R.id.tv_done_progress;
            TextView doneProgress = (TextView) rootView.findViewById(id);
            if (doneProgress == null) {
                missingName = "tvDoneProgress";
                break missingId;
            }

            id = R.id.tv_ivouchers;
            AppCompatTextView ivouchers = (AppCompatTextView) rootView.findViewById(id);
            if (ivouchers == null) {
                missingName = "tvIvouchers";
                break missingId;
            }

            id = com.vellelor.iReader.R.id.tv_title;
            TextView title = (TextView) rootView.findViewById(id);
            if (title == null) {
                missingName = "tvTitle";
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; any other root class throws
            // ClassCastException here instead of the missing-view exception.
            return new ItemTaskBinding((ConstraintLayout) rootView, divider, claim, desc, doneProgress,
                    ivouchers, title);
        }
        // The reported name is the camelCase form of the id, which can differ from the field name:
        // a row lacking both tv_claim and tv_desc reports only "tvClaim", because lookups stop at
        // the first gap.
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
