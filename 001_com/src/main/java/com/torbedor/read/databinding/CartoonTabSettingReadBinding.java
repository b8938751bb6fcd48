/*
 * Binds the cartoon_tab_setting_read layout: a LinearLayout root with a brightness Slider flanked
 * by two icons, a double-scale checkbox and its row, and a more-info TextView. inflate inflates
 * the layout and delegates to bind. bind finds each child by ID, stopping at the first that is
 * missing and throwing with that ID's name. Only a complete set of six views reaches the
 * constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public final class CartoonTabSettingReadBinding implements ViewBinding {
    /**
     * bind sets this by casting the given root to LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Slider brightAdjustSlider;

    @NonNull
    public final ImageView brightLeftIcon;

    @NonNull
    public final ImageView brightRightIcon;

    @NonNull
    public final AppCompatCheckBox doubleScaleCheck;

    @NonNull
    public final LinearLayout doubleScaleLayout;

    @NonNull
    public final TextView moreInfoText;

    /**
     * Parameters follow lookup order: left icon, right icon, checkbox, row, slider, text. The
     * slider comes fifth here even though it is the first field, and the two ImageView arguments
     * can be swapped without a compile error.
     */
    public CartoonTabSettingReadBinding(@NonNull LinearLayout rootView, @NonNull ImageView brightLeftIcon,
            @NonNull ImageView brightRightIcon, @NonNull AppCompatCheckBox doubleScaleCheck,
            @NonNull LinearLayout doubleScaleLayout, @NonNull Slider brightAdjustSlider,
            @NonNull TextView moreInfoText) {
        this.rootView = rootView;
        this.brightAdjustSlider = brightAdjustSlider;
        this.brightLeftIcon = brightLeftIcon;
        this.brightRightIcon = brightRightIcon;
        this.doubleScaleCheck = doubleScaleCheck;
        this.doubleScaleLayout = doubleScaleLayout;
        this.moreInfoText = moreInfoText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CartoonTabSettingReadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonTabSettingReadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached and adds the root by hand if attachToParent is true. That path fails
        // at addView for a null parent.
        View root = inflater.inflate(R.layout.cartoon_tab_setting_read, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CartoonTabSettingReadBinding bind(@NonNull View rootView) {
        // Look up each child view in turn; the first missing one is reported by name.
        int id;
        String missingId;
        missingId: {
            id = R.id.bright_left_icon;
            missingId = "brightLeftIcon";
            ImageView brightLeftIcon = rootView.findViewById(id);
            if (brightLeftIcon == null) {
                break missingId;
            }

            id = R.id.bright_right_icon;
            missingId = "brightRightIcon";
            ImageView brightRightIcon = rootView.findViewById(id);
            if (brightRightIcon == null) {
                break missingId;
            }

            id = R.id.cartoon_setting_double_scale_cb;
            missingId = "cartoonSettingDoubleScaleCb";
            AppCompatCheckBox doubleScaleCheck = rootView.findViewById(id);
            if (doubleScaleCheck == null) {
                break missingId;
            }

            id = R.id.cartoon_setting_double_scale_content;
            missingId = "cartoonSettingDoubleScaleContent";
            LinearLayout doubleScaleLayout = rootView.findViewById(id);
            if (doubleScaleLayout == null) {
                break missingId;
            }

            // The slider is looked up fifth because lookups go in ID order. Its failure name is
            // "readBrightAdjustGroupId", not the field name brightAdjustSlider.
            id = R.id.read_bright_adjust_group_id;
            missingId = "readBrightAdjustGroupId";
            Slider brightAdjustSlider = rootView.findViewById(id);
            if (brightAdjustSlider == null) {
                break missingId;
            }

            id = R.id.tv_read_more_info;
            missingId = "tvReadMoreInfo";
            TextView moreInfoText = rootView.findViewById(id);
            if (moreInfoText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new CartoonTabSettingReadBinding((LinearLayout) rootView, brightLeftIcon, brightRightIcon,
                    doubleScaleCheck, doubleScaleLayout, brightAdjustSlider, moreInfoText);
        }
        // For example, if only tv_read_more_info is absent, the five earlier lookups pass and the
        // message ends with "tvReadMoreInfo".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
