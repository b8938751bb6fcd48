package com.torbedor.read.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.search.ui.SearchDefaultFragment;

/**
 * The search page opened by PluginFactory.openSearch: hosts SearchDefaultFragment with the
 * intent's extras (search_key, search_from, not_use_cache, ...) as its arguments.
 */
public class SearchFragmentActivity extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            SearchDefaultFragment fragment = new SearchDefaultFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
