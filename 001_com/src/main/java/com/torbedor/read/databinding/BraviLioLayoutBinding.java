/*
 * Binds the cartoon_download_layout resource, a LinearLayout root holding a CartoonGridView,
 * start-related views and a nested LinearLayout. Both inflate overloads funnel into bind, which
 * finds the five children by resource ID one after another. The binding is built only if every
 * lookup finds a view. The first miss stops the search and raises a NullPointerException naming
 * that field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.cartoon.view.CartoonGridView;
import com.torbedor.read.R;

public final class BraviLioLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * bind casts the view with this ID to CartoonGridView, so it throws ClassCastException unless
     * that view is a CartoonGridView.
     */
    @NonNull
    public final CartoonGridView braviLioGv;

    @NonNull
    public final TextView braviLioStart;

    @NonNull
    public final LinearLayout braviLioStartLayout;

    @NonNull
    public final TextView braviLioStartSize;

    @NonNull
    public final LinearLayout themellSkinAndFont;

    public BraviLioLayoutBinding(@NonNull LinearLayout root, @NonNull CartoonGridView braviLioGv,
            @NonNull TextView braviLioStart, @NonNull LinearLayout braviLioStartLayout,
            @NonNull TextView braviLioStartSize, @NonNull LinearLayout themellSkinAndFont) {
        this.root = root;
        this.braviLioGv = braviLioGv;
        this.braviLioStart = braviLioStart;
        this.braviLioStartLayout = braviLioStartLayout;
        this.braviLioStartSize = braviLioStartSize;
        this.themellSkinAndFont = themellSkinAndFont;
    }

    @NonNull
    public static BraviLioLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BraviLioLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is handed over with attachment off, which gives the root the parent's layout
        // parameters. addView then attaches the root only when attachToParent is true, and it
        // needs parent to be non-null.
        View root = inflater.inflate(R.layout.cartoon_download_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BraviLioLayoutBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up when a lookup fails.
        String missingId;
        // Lookups run in field order. For example, if both braviLioStart and braviLioStartSize are
        // missing, only braviLioStart is reported.
        missingId: {
            missingId = "braviLioGv";
            CartoonGridView braviLioGv = (CartoonGridView) rootView.findViewById(R.id.cartoon_download_gv);
            if (braviLioGv == null) {
                break missingId;
            }

            missingId = "braviLioStart";
            TextView braviLioStart = (TextView) rootView.findViewById(R.id.cartoon_download_start);
            if (braviLioStart == null) {
                break missingId;
            }

            missingId = "braviLioStartLayout";
            LinearLayout braviLioStartLayout = (LinearLayout) rootView.findViewById(R.id.cartoon_download_start_layout);
            if (braviLioStartLayout == null) {
                break missingId;
            }

            missingId = "braviLioStartSize";
            TextView braviLioStartSize = (TextView) rootView.findViewById(R.id.cartoon_download_start_size);
            if (braviLioStartSize == null) {
                break missingId;
            }

            missingId = "themellSkinAndFont";
            LinearLayout themellSkinAndFont = (LinearLayout) rootView.findViewById(R.id.themell_skin_and_font);
            if (themellSkinAndFont == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded. rootView must itself be a
            // LinearLayout, or this cast throws ClassCastException.
            return new BraviLioLayoutBinding((LinearLayout) rootView, braviLioGv, braviLioStart,
                    braviLioStartLayout, braviLioStartSize, themellSkinAndFont);
        }
        // The message names the field, e.g. "braviLioGv", rather than the resource ID.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
