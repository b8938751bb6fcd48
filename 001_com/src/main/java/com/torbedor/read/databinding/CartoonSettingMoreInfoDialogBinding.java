/*
 * Holds the views of the cartoon_setting_more_info_dialog layout: a GroupLinearLayout root with
 * cancel and confirm TextViews, an inner LinearLayout and two Line_CheckBox rows. inflate inflates
 * the layout and passes its root to bind. bind finds the five children by ID in alphabetical ID
 * order and stops at the first null, throwing with that ID's name. A constructed binding therefore
 * has every field set.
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

import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.ui.extension.view.GroupLinearLayout;
import com.torbedor.read.R;

public final class CartoonSettingMoreInfoDialogBinding implements ViewBinding {
    /**
     * Typed as GroupLinearLayout, so getRoot returns that type. bind casts the given root to it.
     */
    @NonNull
    public final GroupLinearLayout rootView;

    @NonNull
    public final TextView cancel;

    /**
     * An inner LinearLayout found by ID beneath the root; it is a different view from rootView.
     */
    @NonNull
    public final LinearLayout cartoonRootview;

    @NonNull
    public final TextView confirm;

    @NonNull
    public final Line_CheckBox settingReadShowBottominfobarId;

    @NonNull
    public final Line_CheckBox settingReadShowTopinfobarId;

    /**
     * Parameters follow bind's lookup order: cancel, inner layout, confirm, bottom-bar checkbox,
     * top-bar checkbox. Both checkboxes share a type, so swapping them would compile unnoticed.
     */
    public CartoonSettingMoreInfoDialogBinding(@NonNull GroupLinearLayout rootView, @NonNull TextView cancel,
            @NonNull LinearLayout cartoonRootview, @NonNull TextView confirm,
            @NonNull Line_CheckBox settingReadShowBottominfobarId,
            @NonNull Line_CheckBox settingReadShowTopinfobarId) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.cartoonRootview = cartoonRootview;
        this.confirm = confirm;
        this.settingReadShowBottominfobarId = settingReadShowBottominfobarId;
        this.settingReadShowTopinfobarId = settingReadShowTopinfobarId;
    }

    @Override
    @NonNull
    public GroupLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CartoonSettingMoreInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonSettingMoreInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached, then adds the root itself when asked. attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.cartoon_setting_more_info_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CartoonSettingMoreInfoDialogBinding bind(@NonNull View rootView) {
        // Look up each child view in turn; the first missing one is reported by name.
        int id;
        String missingId;
        missingId: {
            // Lookups stop at the first null. Later IDs are not checked, so one run reports at
            // most one missing view.
            id = R.id.cancel;
            missingId = "cancel";
            TextView cancel = rootView.findViewById(id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.cartoon_rootview;
            missingId = "cartoonRootview";
            LinearLayout cartoonRootview = rootView.findViewById(id);
            if (cartoonRootview == null) {
                break missingId;
            }

            id = R.id.confirm;
            missingId = "confirm";
            TextView confirm = rootView.findViewById(id);
            if (confirm == null) {
                break missingId;
            }

            id = R.id.setting_read_show_bottominfobar_id;
            missingId = "settingReadShowBottominfobarId";
            Line_CheckBox settingReadShowBottominfobarId = rootView.findViewById(id);
            if (settingReadShowBottominfobarId == null) {
                break missingId;
            }

            id = R.id.setting_read_show_topinfobar_id;
            missingId = "settingReadShowTopinfobarId";
            Line_CheckBox settingReadShowTopinfobarId = rootView.findViewById(id);
            if (settingReadShowTopinfobarId == null) {
                break missingId;
            }

            // A root that is not a GroupLinearLayout throws ClassCastException here.
            return new CartoonSettingMoreInfoDialogBinding((GroupLinearLayout) rootView, cancel, cartoonRootview,
                    confirm, settingReadShowBottominfobarId, settingReadShowTopinfobarId);
        }
        // For example, if cancel and cartoon_rootview are found but confirm is not, the break
        // leaves missingId as "confirm" and that is the name reported.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
