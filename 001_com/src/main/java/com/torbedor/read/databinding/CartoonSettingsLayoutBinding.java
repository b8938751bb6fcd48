/*
 * Binds the cartoon_settings_layout layout: a ZYShadowLinearLayout root with a title bar, a
 * settings group, a slide-text row and two switch rows. inflate inflates the layout and delegates
 * to bind. bind resolves each view by ID in a fixed order and throws on the first one that is
 * absent. Only when all five are found does it cast the root and call the constructor, so fields
 * are never null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class CartoonSettingsLayoutBinding implements ViewBinding {
    /**
     * bind fills this by casting the given root, so the layout's top element must be a
     * ZYShadowLinearLayout.
     */
    @NonNull
    public final ZYShadowLinearLayout rootView;

    @NonNull
    public final SettingGroupLinearLayout groupTitleIdStyle;

    @NonNull
    public final Line_SwitchButton settingGroupItemReadHBookCover;

    @NonNull
    public final Line_SlideText settingConsumeId;

    @NonNull
    public final Line_SwitchButton settingProgressShowMode;

    @NonNull
    public final ZYTitleBar titleBar;

    /**
     * The argument order is group, title bar, slide text, book-cover switch, progress switch,
     * matching bind's lookups. The two Line_SwitchButton arguments are interchangeable to the
     * compiler, so take care not to swap them.
     */
    public CartoonSettingsLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
            @NonNull SettingGroupLinearLayout groupTitleIdStyle, @NonNull ZYTitleBar titleBar,
            @NonNull Line_SlideText settingConsumeId, @NonNull Line_SwitchButton settingGroupItemReadHBookCover,
            @NonNull Line_SwitchButton settingProgressShowMode) {
        this.rootView = rootView;
        this.groupTitleIdStyle = groupTitleIdStyle;
        this.settingGroupItemReadHBookCover = settingGroupItemReadHBookCover;
        this.settingConsumeId = settingConsumeId;
        this.settingProgressShowMode = settingProgressShowMode;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ZYShadowLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CartoonSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated without attaching and then added to parent only when attachToParent
        // is true. That path needs a non-null parent.
        View root = inflater.inflate(R.layout.cartoon_settings_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CartoonSettingsLayoutBinding bind(@NonNull View rootView) {
        // Look up each child view in turn; the first missing one is reported by name.
        int id;
        String missingId;
        missingId: {
            id = R.id.group_title_id_style;
            missingId = "groupTitleIdStyle";
            SettingGroupLinearLayout groupTitleIdStyle = rootView.findViewById(id);
            if (groupTitleIdStyle == null) {
                break missingId;
            }

            id = R.id.public_top;
            // The field is titleBar, but failures report "publicTop", after the resource ID
            // public_top.
            missingId = "publicTop";
            ZYTitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.setting_consume_id;
            missingId = "settingConsumeId";
            Line_SlideText settingConsumeId = rootView.findViewById(id);
            if (settingConsumeId == null) {
                break missingId;
            }

            id = R.id.setting_groupItem_read_h_book_cover;
            missingId = "settingGroupItemReadHBookCover";
            Line_SwitchButton settingGroupItemReadHBookCover = rootView.findViewById(id);
            if (settingGroupItemReadHBookCover == null) {
                break missingId;
            }

            id = R.id.setting_progress_show_mode;
            missingId = "settingProgressShowMode";
            Line_SwitchButton settingProgressShowMode = rootView.findViewById(id);
            if (settingProgressShowMode == null) {
                break missingId;
            }

            // Throws ClassCastException for a root of any other type.
            return new CartoonSettingsLayoutBinding((ZYShadowLinearLayout) rootView, groupTitleIdStyle, titleBar,
                    settingConsumeId, settingGroupItemReadHBookCover, settingProgressShowMode);
        }
        // Reached only by a break. If setting_consume_id is missing, the group and title bar were
        // found, the switches were never looked up, and the message ends with "settingConsumeId".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
