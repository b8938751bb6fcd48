/*
 * Binds a LinearLayout root holding nested LinearLayouts, a description TextView, several
 * ImageViews and a Slider set between two of them. inflate builds the layout and hands its root to
 * bind. bind resolves eight views by ID in a fixed order and builds the binding from them, or
 * throws on the first one it cannot find. The resulting object holds nothing but these final
 * references.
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
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

/**
 * Each field is set once in the constructor and refers into the view tree whose top is rootView.
 */
public final class WindowReadSettingFontBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout readSettingFont;

    @NonNull
    public final TextView readSettingFontDesc;

    @NonNull
    public final LinearLayout readStyle;

    @NonNull
    public final ImageView readStyleHVLayout;

    @NonNull
    public final ImageView readStyleLanguage;

    @NonNull
    public final ImageView sliderFontAdd;

    @NonNull
    public final Slider sliderFontSize;

    @NonNull
    public final ImageView sliderFontSub;

    /**
     * Stores already-resolved views without checks; bind is the path that makes sure none of them
     * is null.
     */
    public WindowReadSettingFontBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout readSettingFont, @NonNull TextView readSettingFontDesc,
            @NonNull LinearLayout readStyle, @NonNull ImageView readStyleHVLayout,
            @NonNull ImageView readStyleLanguage, @NonNull ImageView sliderFontAdd,
            @NonNull Slider sliderFontSize, @NonNull ImageView sliderFontSub) {
        this.rootView = rootView;
        this.readSettingFont = readSettingFont;
        this.readSettingFontDesc = readSettingFontDesc;
        this.readStyle = readStyle;
        this.readStyleHVLayout = readStyleHVLayout;
        this.readStyleLanguage = readStyleLanguage;
        this.sliderFontAdd = sliderFontAdd;
        this.sliderFontSize = sliderFontSize;
        this.sliderFontSub = sliderFontSub;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root stored at construction, which bind supplies as the cast top view.
        return rootView;
    }

    @NonNull
    public static WindowReadSettingFontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WindowReadSettingFontBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attach is false lets the inflater build layout params from the
        // parent without adding the view; addView below attaches it only when asked, and needs a
        // non-null parent in that case.
        View root = inflater.inflate(R.layout.window_read_setting_font, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WindowReadSettingFontBinding bind(@NonNull View rootView) {
        // A missing view breaks out with the name of its binding field.
        String missingId;
        // Views are checked in declaration order, so when several are absent only the first, such
        // as readSettingFont, is reported.
        missingId: {
            LinearLayout readSettingFont = rootView.findViewById(R.id.read_setting_font);
            if (readSettingFont == null) {
                missingId = "readSettingFont";
                break missingId;
            }

            TextView readSettingFontDesc = rootView.findViewById(R.id.read_setting_font_desc);
            if (readSettingFontDesc == null) {
                missingId = "readSettingFontDesc";
                break missingId;
            }

            LinearLayout readStyle = rootView.findViewById(R.id.read_Style);
            if (readStyle == null) {
                missingId = "readStyle";
                break missingId;
            }

            ImageView readStyleHVLayout = rootView.findViewById(R.id.read_style_h_v_layout);
            if (readStyleHVLayout == null) {
                missingId = "readStyleHVLayout";
                break missingId;
            }

            ImageView readStyleLanguage = rootView.findViewById(R.id.read_style_language);
            if (readStyleLanguage == null) {
                missingId = "readStyleLanguage";
                break missingId;
            }

            ImageView sliderFontAdd = rootView.findViewById(R.id.slider_font_add);
            if (sliderFontAdd == null) {
                missingId = "sliderFontAdd";
                break missingId;
            }

            // findViewById casts to the type of the variable it is assigned to, so a view with
            // this ID that is not a Slider throws ClassCastException here rather than being
            // reported as missing.
            Slider sliderFontSize = rootView.findViewById(R.id.slider_font_size);
            if (sliderFontSize == null) {
                missingId = "sliderFontSize";
                break missingId;
            }

            ImageView sliderFontSub = rootView.findViewById(R.id.slider_font_sub);
            if (sliderFontSub == null) {
                missingId = "sliderFontSub";
                break missingId;
            }

            // The root cast assumes the layout's top element is a LinearLayout; any other root
            // type throws ClassCastException instead of the NullPointerException below.
            return new WindowReadSettingFontBinding((LinearLayout) rootView, readSettingFont,
                    readSettingFontDesc, readStyle, readStyleHVLayout, readStyleLanguage,
                    sliderFontAdd, sliderFontSize, sliderFontSub);
        }
        // Only reached through a break, so missingId holds the name assigned just before that
        // break.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
