/*
 * Abstract fragment base that switches the screen between a loading indicator, an error panel with
 * a tappable retry message, and a hidden state. Each public method posts its view work through the
 * handler and drops it if the activity is invalid by then. The loading view is looked up lazily
 * and cached for later calls. The error panel is inflated from its stub on the first error and
 * reused afterwards.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.app.APP;

import loading.LoadingView;

import util.ResourceUtil;

public abstract class BaseLoadingView extends ChatStoryFragmentBase implements LoadingView {
    /**
     * Cached loading layout, set on the first showLoading or hideLoading and reused by both.
     */
    public View loadingView;
    /**
     * Stays null until the first showError inflates the stub, so showLoading only hides it once it
     * exists.
     */
    public View errorView;

    @Override
    public void showLoading() {
        // The work is deferred, so the activity check runs when the posted task executes, not when
        // showLoading is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInvalid()){
                    return;
                }
                // The layout is searched for only while nothing is cached.
                BaseLoadingView.this.loadingView = loadingView == null ? findView(R.id.layout_loading_anim) : loadingView;
                if (BaseLoadingView.this.errorView != null) {
                    BaseLoadingView.this.errorView.setVisibility(View.GONE);
                }
                if (BaseLoadingView.this.loadingView != null) {
                    BaseLoadingView.this.loadingView.setVisibility(View.VISIBLE);
                    BaseLoadingView.this.loadingView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInvalid()){
                    return;
                }
                if (BaseLoadingView.this.errorView == null) {
                    // Inflation and listener setup happen only once, because errorView stays
                    // non-null afterwards.
                    BaseLoadingView.this.errorView = ((ViewStub) findView(R.id.store_loading_error)).inflate();
                    TextView loadError = (TextView) errorView.findViewById(R.id.net_error_tv);
                    String html = APP.getString(ResourceUtil.getIdentifier("cartoon_chapter_load_error", "string"));
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(html);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.plugin_top_bg));
                    // Highlight the text after the full-width comma
                    int start = html.indexOf('\uFF0C');
                    loadError.setTextColor(getContext().getResources().getColor(R.color.loading_error_text_color));
                    // If the string has no full-width comma, indexOf gives -1 and the span starts
                    // at 0, coloring the whole text. A comma at index 4 in a 10-character string
                    // colors indices 5 to 9.
                    spannableString.setSpan(blueSpan, start + 1, html.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    loadError.setText(spannableString);
                    loadError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The panel is hidden before reload is called, so the retry message
                            // disappears as soon as it is tapped.
                            BaseLoadingView.this.errorView.setVisibility(View.INVISIBLE);
                            BaseLoadingView.this.reload();
                        }
                    });
                }
                // This runs on every call, whether the panel was just inflated or reused.
                if (BaseLoadingView.this.loadingView != null) {
                    BaseLoadingView.this.loadingView.setVisibility(View.INVISIBLE);
                }
                if (BaseLoadingView.this.errorView != null) {
                    BaseLoadingView.this.errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInvalid()){
                    return;
                }
                BaseLoadingView.this.loadingView = loadingView == null ? findView(R.id.layout_loading_anim) : loadingView;
                // Both the layout and its progress child are hidden, matching the two views that
                // showLoading makes visible.
                BaseLoadingView.this.loadingView.setVisibility(View.INVISIBLE);
                BaseLoadingView.this.loadingView.findViewById(R.id.loading_progress).setVisibility(View.INVISIBLE);
            }
        });
     }
}
