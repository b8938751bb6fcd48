/*
 * Binds a LinearLayout root holding a Slider between two icons, a row with a further icon, and an
 * info TextView. inflate creates the view tree and delegates to bind. bind looks up six views by
 * ID and either returns a binding holding all of them or throws, naming the first one missing.
 * Fields are final and set only through the constructor.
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

public final class WindowReadSettingLightBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView brightLeftIcon;

    @NonNull
    public final ImageView brightRightIcon;

    @NonNull
    public final Slider readBrightAdjustGroup;

    @NonNull
    public final LinearLayout readTheme;

    @NonNull
    public final ImageView readThemeMore;

    @NonNull
    public final TextView tvReadMoreInfo;

    /**
     * Stores the references in the order bind resolves them; no lookup or validation happens here.
     */
    public WindowReadSettingLightBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView brightLeftIcon, @NonNull ImageView brightRightIcon,
            @NonNull Slider readBrightAdjustGroup, @NonNull LinearLayout readTheme,
            @NonNull ImageView readThemeMore, @NonNull TextView tvReadMoreInfo) {
        this.rootView = rootView;
        this.brightLeftIcon = brightLeftIcon;
        this.brightRightIcon = brightRightIcon;
        this.readBrightAdjustGroup = readBrightAdjustGroup;
        this.readTheme = readTheme;
        this.readThemeMore = readThemeMore;
        this.tvReadMoreInfo = tvReadMoreInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WindowReadSettingLightBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false, which leaves the root detached and without
        // parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WindowReadSettingLightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is kept apart from inflation; with attachToParent true and parent null,
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.window_read_setting_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WindowReadSettingLightBinding bind(@NonNull View rootView) {
        // A missing view breaks out with the name of its binding field.
        String missingId;
        missingId: {
            ImageView brightLeftIcon = rootView.findViewById(R.id.bright_left_icon);
            if (brightLeftIcon == null) {
                missingId = "brightLeftIcon";
                break missingId;
            }

            ImageView brightRightIcon = rootView.findViewById(R.id.bright_right_icon);
            if (brightRightIcon == null) {
                missingId = "brightRightIcon";
                break missingId;
            }

            // The ID carries an _id suffix that the field drops, so a missing slider is reported
            // as readBrightAdjustGroupId rather than as the field's name.
            Slider readBrightAdjustGroup = rootView.findViewById(R.id.read_bright_adjust_group_id);
            if (readBrightAdjustGroup == null) {
                missingId = "readBrightAdjustGroupId";
                break missingId;
            }

            LinearLayout readTheme = rootView.findViewById(R.id.read_Theme);
            if (readTheme == null) {
                missingId = "readTheme";
                break missingId;
            }

            ImageView readThemeMore = rootView.findViewById(R.id.read_Theme_more);
            if (readThemeMore == null) {
                missingId = "readThemeMore";
                break missingId;
            }

            TextView tvReadMoreInfo = rootView.findViewById(R.id.tv_read_more_info);
            if (tvReadMoreInfo == null) {
                missingId = "tvReadMoreInfo";
                break missingId;
            }

            // Reaching this line means all six lookups returned non-null; the cast still requires
            // a LinearLayout root.
            return new WindowReadSettingLightBinding((LinearLayout) rootView, brightLeftIcon,
                    brightRightIcon, readBrightAdjustGroup, readTheme, readThemeMore,
                    tvReadMoreInfo);
        }
        // missingId is definitely assigned here because every break sets it first; the message
        // then reads, for example, Missing required view with ID: tvReadMoreInfo.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
