package com.torbedor.iReader.lab;

import android.os.Bundle;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * The lab page opened from the overseas settings: a titled page with the lab's description.
 */
public class ActivityIReaderLab extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_lab);
        TextView tip = new TextView(this);
        int padding = Util.dipToPixel(this, 16);
        tip.setPadding(padding, padding, padding, padding);
        tip.setText(R.string.settings_lab_tip);
        setContentView(tip);
    }
}
