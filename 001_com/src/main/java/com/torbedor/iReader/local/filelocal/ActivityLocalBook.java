package com.torbedor.iReader.local.filelocal;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Shows the local books screen (LocalBookFragment) as a page of its own; the intent extras reach
 * the fragment as its arguments.
 */
public class ActivityLocalBook extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        LocalBookFragment fragment = new LocalBookFragment();
        fragment.setArguments(getIntent().getExtras());
        getCoverFragmentManager().startFragment(fragment, container);
    }
}
