/*
 * Binds the views of the push_style_smallpic layout into one object: a RelativeLayout root holding
 * an icon, a background image and three text views. Callers can inflate the layout through either
 * inflate method, or pass an already inflated root to bind. Both routes end in bind, which looks
 * up each child by id and builds the binding only when all five are found. The fields are set once
 * in the constructor and never change, so a binding always refers to the same views it was built
 * with.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PushStyleSmallpicBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView smallpicBg;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView title;

    public PushStyleSmallpicBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
            @NonNull ImageView smallpicBg, @NonNull TextView content, @NonNull TextView time,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.smallpicBg = smallpicBg;
        this.content = content;
        this.time = time;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PushStyleSmallpicBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PushStyleSmallpicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create layout params for the root.
        // Attaching is done separately by addView, so when attachToParent is true the parent must
        // be non-null.
        View root = inflater.inflate(R.layout.push_style_smallpic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PushStyleSmallpicBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, reported if it is missing.
        String missingId;
        // Each step stores its name in missingId before searching, so a break reports the first
        // view not found. For example, if iv_icon is present but iv_smallpic_bg is absent, the
        // exception reads "Missing required view with ID: ivSmallpicBg". The throw after the block
        // is reached only through a break, because a full match returns from inside it.
        missingId: {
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
            // This id comes from VellelorIds rather than R.id, as does the title lookup below.
            TextView content = rootView.findViewById(com.vellelor.iReader.R.id.tv_content);
            if (content == null) {
                break missingId;
            }

            missingId = "tvTime";
            TextView time = rootView.findViewById(R.id.tv_time);
            if (time == null) {
                break missingId;
            }

            missingId = "tvTitle";
            TextView title = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
            if (title == null) {
                break missingId;
            }

            // The cast requires the root to be a RelativeLayout; any other view type throws
            // ClassCastException.
            return new PushStyleSmallpicBinding((RelativeLayout) rootView, icon, smallpicBg,
                    content, time, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
