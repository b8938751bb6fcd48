/*
 * Gives typed access to the child views of the cartoon_download_delete_layout resource through
 * final fields. Both inflate overloads end in bind, which is also the entry point when the tree is
 * already inflated. bind finds each child by resource ID in a fixed order and builds the binding
 * only when every lookup succeeds, so an instance never holds a null view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BraviLioDeleteLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView braviLioEdit;

    @NonNull
    public final ExpandableListView braviLioLv;

    @NonNull
    public final TextView braviLioPauseAll;

    @NonNull
    public final TextView braviLioStartAll;

    @NonNull
    public final LinearLayout themellSkinAndFont;

    public BraviLioDeleteLayoutBinding(@NonNull LinearLayout root, @NonNull TextView braviLioEdit,
            @NonNull ExpandableListView braviLioLv, @NonNull TextView braviLioPauseAll,
            @NonNull TextView braviLioStartAll, @NonNull LinearLayout themellSkinAndFont) {
        this.root = root;
        this.braviLioEdit = braviLioEdit;
        this.braviLioLv = braviLioLv;
        this.braviLioPauseAll = braviLioPauseAll;
        this.braviLioStartAll = braviLioStartAll;
        this.themellSkinAndFont = themellSkinAndFont;
    }

    @NonNull
    public static BraviLioDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater with attachment off, so it supplies layout parameters
     * for the root without adding it. addView attaches the root only when asked. If attachToParent
     * is true, parent must not be null, or addView throws a NullPointerException.
     */
    @NonNull
    public static BraviLioDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cartoon_download_delete_layout, parent, false);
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

    /**
     * A null rootView fails at the first findViewById. A root or child of the wrong widget type
     * fails its cast with a ClassCastException.
     */
    @NonNull
    public static BraviLioDeleteLayoutBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up when a lookup fails.
        String missingId;
        // Each step sets missingId before its lookup, so a break leaves it naming the view that
        // failed. The block's only normal exit is the return, so the throw below runs only after a
        // break.
        missingId: {
            missingId = "braviLioEdit";
            TextView braviLioEdit = (TextView) rootView.findViewById(R.id.cartoon_download_edit);
            if (braviLioEdit == null) {
                break missingId;
            }

            missingId = "braviLioLv";
            ExpandableListView braviLioLv = (ExpandableListView) rootView.findViewById(R.id.cartoon_download_lv);
            if (braviLioLv == null) {
                break missingId;
            }

            missingId = "braviLioPauseAll";
            TextView braviLioPauseAll = (TextView) rootView.findViewById(R.id.cartoon_download_pause_all);
            if (braviLioPauseAll == null) {
                break missingId;
            }

            missingId = "braviLioStartAll";
            TextView braviLioStartAll = (TextView) rootView.findViewById(R.id.cartoon_download_start_all);
            if (braviLioStartAll == null) {
                break missingId;
            }

            missingId = "themellSkinAndFont";
            LinearLayout themellSkinAndFont = (LinearLayout) rootView.findViewById(R.id.themell_skin_and_font);
            if (themellSkinAndFont == null) {
                break missingId;
            }

            return new BraviLioDeleteLayoutBinding((LinearLayout) rootView, braviLioEdit,
                    braviLioLv, braviLioPauseAll, braviLioStartAll, themellSkinAndFont);
        }
        // Only the first missing view, in lookup order, is reported, by its field name such as
        // "braviLioLv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
