/*
 * Binds a LinearLayout root with several LinearLayout sections, a TextView and a
 * GroupButtonUnSelected. Either inflate overload produces the view tree and calls bind. bind
 * resolves six views by ID in order and constructs the binding, throwing NullPointerException with
 * the first missing name if any lookup fails. Callers reach the sections through the final fields
 * and the top view through getRoot.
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

import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.read.R;

/**
 * rootView is the top view passed in, while zyDialogRootLayout is found by ID at or beneath it;
 * the two stay separate fields even if they resolve to one object.
 */
public final class ZyDialogBaseBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final GroupButtonUnSelected alertGroupBtn;

    @NonNull
    public final TextView alertSimpleConfirmTip;

    @NonNull
    public final LinearLayout zyDialogBarLayout;

    @NonNull
    public final LinearLayout zyDialogButtomLayout;

    @NonNull
    public final LinearLayout zyDialogCenterLayout;

    @NonNull
    public final LinearLayout zyDialogRootLayout;

    /**
     * Accepts views from any source without checking them; only bind makes sure each is non-null.
     */
    public ZyDialogBaseBinding(@NonNull LinearLayout rootView,
            @NonNull GroupButtonUnSelected alertGroupBtn, @NonNull TextView alertSimpleConfirmTip,
            @NonNull LinearLayout zyDialogBarLayout, @NonNull LinearLayout zyDialogButtomLayout,
            @NonNull LinearLayout zyDialogCenterLayout, @NonNull LinearLayout zyDialogRootLayout) {
        this.rootView = rootView;
        this.alertGroupBtn = alertGroupBtn;
        this.alertSimpleConfirmTip = alertSimpleConfirmTip;
        this.zyDialogBarLayout = zyDialogBarLayout;
        this.zyDialogButtomLayout = zyDialogButtomLayout;
        this.zyDialogCenterLayout = zyDialogCenterLayout;
        this.zyDialogRootLayout = zyDialogRootLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZyDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZyDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A parent, if given, only shapes the root's layout params here; adding to it is done
        // afterwards and then requires parent to be non-null.
        View root = inflater.inflate(R.layout.zy_dialog_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZyDialogBaseBinding bind(@NonNull View rootView) {
        // A missing view breaks out with the name of its binding field.
        String missingId;
        missingId: {
            // The ID ends in _id, which the field name drops, so a missing button group is
            // reported as alertGroupBtnId.
            GroupButtonUnSelected alertGroupBtn = rootView.findViewById(R.id.alert_group_btn_id);
            if (alertGroupBtn == null) {
                missingId = "alertGroupBtnId";
                break missingId;
            }

            TextView alertSimpleConfirmTip = rootView.findViewById(R.id.alert_simple_confirm_tip);
            if (alertSimpleConfirmTip == null) {
                missingId = "alertSimpleConfirmTip";
                break missingId;
            }

            LinearLayout zyDialogBarLayout = rootView.findViewById(R.id.zy_dialog_bar_layout);
            if (zyDialogBarLayout == null) {
                missingId = "zyDialogBarLayout";
                break missingId;
            }

            LinearLayout zyDialogButtomLayout = rootView.findViewById(R.id.zy_dialog_buttom_layout);
            if (zyDialogButtomLayout == null) {
                missingId = "zyDialogButtomLayout";
                break missingId;
            }

            LinearLayout zyDialogCenterLayout = rootView.findViewById(R.id.zy_dialog_center_layout);
            if (zyDialogCenterLayout == null) {
                missingId = "zyDialogCenterLayout";
                break missingId;
            }

            LinearLayout zyDialogRootLayout = rootView.findViewById(R.id.zy_dialog_root_layout);
            if (zyDialogRootLayout == null) {
                missingId = "zyDialogRootLayout";
                break missingId;
            }

            // All six lookups succeeded here; a root that is not a LinearLayout fails this cast
            // with ClassCastException.
            return new ZyDialogBaseBinding((LinearLayout) rootView, alertGroupBtn,
                    alertSimpleConfirmTip, zyDialogBarLayout, zyDialogButtomLayout,
                    zyDialogCenterLayout, zyDialogRootLayout);
        }
        // Only a break reaches here, so missingId always holds one of the six names assigned
        // above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
