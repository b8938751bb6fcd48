package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.Preference;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A preference row whose title stands centred across the row (a plain action such as log out). */
public class PreferenceCenterHoriz extends Preference {

    public PreferenceCenterHoriz(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            if (title.getLayoutParams() != null) {
                title.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }
}
