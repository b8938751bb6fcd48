package com.torbedor.read.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.search.R;
import com.torbedor.iReader.search.ui.SearchDefaultFragment;

import app.search.callback.BackPressHandler;

/**
 * The search page opened by PluginFactory.openSearch: hosts SearchDefaultFragment with the
 * intent's extras (search_key, search_from, not_use_cache, ...) as its arguments.
 */
public class SearchFragmentActivity extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The search fragments put the result page into this container by its id.
        container.setId(R.id.search_main_view__content_root_view);
        setContentView(container);
        if (savedInstanceState == null) {
            SearchDefaultFragment fragment = new SearchDefaultFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    /** The shown search page first closes its own list (suggestions, an earlier result) if it has one open. */
    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.search_main_view__content_root_view);
        if (top instanceof BackPressHandler && ((BackPressHandler) top).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
