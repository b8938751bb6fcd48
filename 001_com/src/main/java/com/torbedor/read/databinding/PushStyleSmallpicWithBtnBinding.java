/*
 * Binds the push_style_smallpic_with_btn layout: a RelativeLayout root with a button, an icon, a
 * background image, a title and a content text. Both inflate methods inflate the layout and hand
 * the root to bind. bind finds each child by id and throws as soon as one is absent. The result
 * exposes each view as a final field, and getRoot returns the root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PushStyleSmallpicWithBtnBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView smallpicBg;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView title;

    public PushStyleSmallpicWithBtnBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
            @NonNull ImageView icon, @NonNull ImageView smallpicBg, @NonNull TextView content,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.button = button;
        this.icon = icon;
        this.smallpicBg = smallpicBg;
        this.content = content;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PushStyleSmallpicWithBtnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PushStyleSmallpicWithBtnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent only supplies layout params. The root is added
        // by hand when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.push_style_smallpic_with_btn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PushStyleSmallpicWithBtnBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, reported if it is missing.
        String missingId;
        // Lookups run in the order button, icon, background, content, title, and the reported name
        // is the first one missing. For example, a layout lacking both btn_action and iv_icon
        // yields "Missing required view with ID: btnAction". The message uses the camel-cased id
        // name, such as "ivIcon", not the field name icon.
        missingId: {
            missingId = "btnAction";
            // The button and the two text views use ids from VellelorIds. The image views use R.id.
            Button button = rootView.findViewById(com.vellelor.iReader.R.id.btn_action);
            if (button == null) {
                break missingId;
            }

            missingId = "ivIcon";
            ImageView icon = rootView.findViewById(R.id.iv_icon);
            if (icon == null) {
                break missingId;
            }

            missingId = "ivSmallpicBg";
            ImageView smallpicBg = rootView.findViewById(R.id.iv_smallpic_bg);
            if (smallpicBg == null) {
                break missingId;
            }

            missingId = "tvContent";
            TextView content = rootView.findViewById(com.vellelor.iReader.R.id.tv_content);
            if (content == null) {
                break missingId;
            }

            missingId = "tvTitle";
            TextView title = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
            if (title == null) {
                break missingId;
            }

            // Reaching this line means all five lookups succeeded; the root must be a
            // RelativeLayout or the cast throws ClassCastException.
            return new PushStyleSmallpicWithBtnBinding((RelativeLayout) rootView, button, icon,
                    smallpicBg, content, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
