/*
 * Holds typed references to three views under a LinearLayout root: a TabLayout, a
 * ViewPagerCannotScroll and a plain View. Either inflate overload builds the layout and hands its
 * root to bind. bind looks each view up by ID and returns a binding only when all three are found;
 * otherwise it throws. Callers keep the binding and use its final fields instead of repeating the
 * lookups.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.ui.extension.view.ViewPagerCannotScroll;
import com.torbedor.read.R;

public final class WindowReadSettingContentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TabLayout readSettingTab;

    @NonNull
    public final ViewPagerCannotScroll readSettingViewpager;

    @NonNull
    public final View tablayotBelowLine;

    public WindowReadSettingContentBinding(@NonNull LinearLayout rootView,
            @NonNull TabLayout readSettingTab, @NonNull ViewPagerCannotScroll readSettingViewpager,
            @NonNull View tablayotBelowLine) {
        this.rootView = rootView;
        this.readSettingTab = readSettingTab;
        this.readSettingViewpager = readSettingViewpager;
        this.tablayotBelowLine = tablayotBelowLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WindowReadSettingContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WindowReadSettingContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so it can supply layout params for the
        // root, while attaching is done by hand below; a true attachToParent with a null parent
        // therefore fails at addView.
        View root = inflater.inflate(R.layout.window_read_setting_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WindowReadSettingContentBinding bind(@NonNull View rootView) {
        // A missing view breaks out with the name of its binding field.
        String missingId;
        missingId: {
            TabLayout readSettingTab = rootView.findViewById(R.id.read_setting_tab);
            if (readSettingTab == null) {
                missingId = "readSettingTab";
                break missingId;
            }

            ViewPagerCannotScroll readSettingViewpager = rootView.findViewById(R.id.read_setting_viewpager);
            if (readSettingViewpager == null) {
                missingId = "readSettingViewpager";
                break missingId;
            }

            View tablayotBelowLine = rootView.findViewById(R.id.tablayot_below_line);
            if (tablayotBelowLine == null) {
                missingId = "tablayotBelowLine";
                break missingId;
            }

            return new WindowReadSettingContentBinding((LinearLayout) rootView, readSettingTab,
                    readSettingViewpager, tablayotBelowLine);
        }
        // Reached only after a break, when missingId names the first view not found; for example
        // it is "readSettingViewpager" when the tab exists but the pager does not.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
