/*
 * Binds the read_exit_stay_popup_window layout, a FrameLayout root with nine required descendants.
 * These are a feedback button, two containers of each layout kind, a close icon, a title, two
 * description texts and a plain divider view. inflate creates the root and calls bind. bind finds
 * each descendant by id in a fixed order and stops at the first one missing. Callers read the
 * views through the final fields and get the root from getRoot.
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

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class ReadExitStayPopupWindowBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final MaterialButton btnFeedback;

    @NonNull
    public final ConstraintLayout clContainer;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final LinearLayout llContainer;

    @NonNull
    public final AppCompatTextView tvDesc1;

    @NonNull
    public final AppCompatTextView tvDesc2;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final View vLine;

    public ReadExitStayPopupWindowBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton btnFeedback, @NonNull ConstraintLayout clContainer,
            @NonNull FrameLayout flContainer, @NonNull AppCompatImageView ivClose,
            @NonNull LinearLayout llContainer, @NonNull AppCompatTextView tvDesc1,
            @NonNull AppCompatTextView tvDesc2, @NonNull AppCompatTextView tvTitle,
            @NonNull View vLine) {
        this.rootView = rootView;
        this.btnFeedback = btnFeedback;
        this.clContainer = clContainer;
        this.flContainer = flContainer;
        this.ivClose = ivClose;
        this.llContainer = llContainer;
        this.tvDesc1 = tvDesc1;
        this.tvDesc2 = tvDesc2;
        this.tvTitle = tvTitle;
        this.vLine = vLine;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadExitStayPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReadExitStayPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params for the root; the root is attached by addView
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.read_exit_stay_popup_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadExitStayPopupWindowBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, reported if it is missing.
        String missingId;
        // missingId is overwritten before each lookup, so after a break it holds the first missing
        // name. For example, if btn_feedback and cl_container exist but fl_container does not, the
        // exception reads "Missing required view with ID: flContainer", and the later views are
        // never looked up.
        missingId: {
            missingId = "btnFeedback";
            MaterialButton btnFeedback = rootView.findViewById(R.id.btn_feedback);
            if (btnFeedback == null) {
                break missingId;
            }

            missingId = "clContainer";
            ConstraintLayout clContainer = rootView.findViewById(R.id.cl_container);
            if (clContainer == null) {
                break missingId;
            }

            missingId = "flContainer";
            FrameLayout flContainer = rootView.findViewById(R.id.fl_container);
            if (flContainer == null) {
                break missingId;
            }

            // The close icon is checked fourth, after the three containers and the button, so its
            // name is reported only when those earlier lookups have all succeeded.
            missingId = "ivClose";
            // The close icon and the title use ids from VellelorIds. The other views use R.id.
            AppCompatImageView ivClose = rootView.findViewById(com.vellelor.iReader.R.id.iv_close);
            if (ivClose == null) {
                break missingId;
            }

            missingId = "llContainer";
            LinearLayout llContainer = rootView.findViewById(R.id.ll_container);
            if (llContainer == null) {
                break missingId;
            }

            missingId = "tvDesc1";
            AppCompatTextView tvDesc1 = rootView.findViewById(R.id.tv_desc_1);
            if (tvDesc1 == null) {
                break missingId;
            }

            missingId = "tvDesc2";
            AppCompatTextView tvDesc2 = rootView.findViewById(R.id.tv_desc_2);
            if (tvDesc2 == null) {
                break missingId;
            }

            missingId = "tvTitle";
            AppCompatTextView tvTitle = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
            if (tvTitle == null) {
                break missingId;
            }

            missingId = "vLine";
            // Declared as a plain View, so any view type carrying the v_line id satisfies this
            // lookup.
            View vLine = rootView.findViewById(R.id.v_line);
            if (vLine == null) {
                break missingId;
            }

            // All nine lookups passed; the root must be a FrameLayout, or the cast throws
            // ClassCastException.
            return new ReadExitStayPopupWindowBinding((FrameLayout) rootView, btnFeedback,
                    clContainer, flContainer, ivClose, llContainer, tvDesc1, tvDesc2, tvTitle, vLine);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
