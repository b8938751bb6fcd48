/*
 * Wraps the cartoon_read_page_style layout: a LinearLayout root containing three pairs of a
 * checkbox and a LinearLayout row, for screen adjustment, immersive mode and menu page. Callers
 * get an instance from inflate, which inflates the layout and passes its root to bind, or they
 * call bind on an existing view. bind checks the six child IDs in a fixed order and builds the
 * binding only when all are present. On the first absent ID it throws NullPointerException naming
 * that ID.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CartoonReadPageStyleBinding implements ViewBinding {
    /**
     * bind fills this by casting the root passed to it, so the root must be a LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatCheckBox adjustScreenCheck;

    @NonNull
    public final LinearLayout adjustScreenLayout;

    @NonNull
    public final AppCompatCheckBox immersiveCheck;

    @NonNull
    public final LinearLayout immersiveContent;

    @NonNull
    public final AppCompatCheckBox menuPageCheck;

    @NonNull
    public final LinearLayout menuPageLayout;

    /**
     * Arguments alternate checkbox then row, in the same order bind finds them. Every argument is
     * an AppCompatCheckBox or a LinearLayout, so misordering them still compiles but wires the
     * wrong views.
     */
    public CartoonReadPageStyleBinding(@NonNull LinearLayout rootView, @NonNull AppCompatCheckBox adjustScreenCheck,
            @NonNull LinearLayout adjustScreenLayout, @NonNull AppCompatCheckBox immersiveCheck,
            @NonNull LinearLayout immersiveContent, @NonNull AppCompatCheckBox menuPageCheck,
            @NonNull LinearLayout menuPageLayout) {
        this.rootView = rootView;
        this.adjustScreenCheck = adjustScreenCheck;
        this.adjustScreenLayout = adjustScreenLayout;
        this.immersiveCheck = immersiveCheck;
        this.immersiveContent = immersiveContent;
        this.menuPageCheck = menuPageCheck;
        this.menuPageLayout = menuPageLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CartoonReadPageStyleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CartoonReadPageStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches directly. When attachToParent is true the root is added
        // afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.cartoon_read_page_style, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CartoonReadPageStyleBinding bind(@NonNull View rootView) {
        // Look up each child view in turn; the first missing one is reported by name.
        int id;
        String missingId;
        missingId: {
            id = R.id.adjust_screen_check;
            missingId = "adjustScreenCheck";
            AppCompatCheckBox adjustScreenCheck = rootView.findViewById(id);
            if (adjustScreenCheck == null) {
                break missingId;
            }

            id = R.id.adjust_screen_rl;
            // Reports "adjustScreenRl", derived from the ID adjust_screen_rl, although the field
            // is adjustScreenLayout.
            missingId = "adjustScreenRl";
            LinearLayout adjustScreenLayout = rootView.findViewById(id);
            if (adjustScreenLayout == null) {
                break missingId;
            }

            id = R.id.cartoon_immersive_check;
            missingId = "cartoonImmersiveCheck";
            AppCompatCheckBox immersiveCheck = rootView.findViewById(id);
            if (immersiveCheck == null) {
                break missingId;
            }

            id = R.id.cartoon_immersive_content;
            missingId = "cartoonImmersiveContent";
            LinearLayout immersiveContent = rootView.findViewById(id);
            if (immersiveContent == null) {
                break missingId;
            }

            id = R.id.cartoon_menu_page_check;
            missingId = "cartoonMenuPageCheck";
            AppCompatCheckBox menuPageCheck = rootView.findViewById(id);
            if (menuPageCheck == null) {
                break missingId;
            }

            id = R.id.cartoon_menu_page_h;
            missingId = "cartoonMenuPageH";
            LinearLayout menuPageLayout = rootView.findViewById(id);
            if (menuPageLayout == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new CartoonReadPageStyleBinding((LinearLayout) rootView, adjustScreenCheck, adjustScreenLayout,
                    immersiveCheck, immersiveContent, menuPageCheck, menuPageLayout);
        }
        // missingId always names the failing ID here. For example, if only cartoon_menu_page_h is
        // absent, the first five lookups succeed and the message ends with "cartoonMenuPageH".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
