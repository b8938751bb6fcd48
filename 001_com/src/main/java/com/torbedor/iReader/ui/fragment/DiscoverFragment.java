/*
 * Builds a scrolling list of tappable rows from items the presenter supplies, with a divider after
 * each row, inside a root view that is inflated once and reused. A click counts only while the
 * fragment is resumed. It clears the row's badge and passes the row's LineItemData tag to the
 * presenter. Header and content backgrounds come from the theme manager and are rebuilt on every
 * view creation and theme change. A wave header is started in onResume. The audio play-entry view
 * is registered with PlayEntryUtils at inflation and removed in onDestroy.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.discover.DiscoverItems;
import com.torbedor.iReader.discover.LineItemData;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.discover.DiscoverItemLineView;
import com.torbedor.iReader.ui.view.widget.ItemLineView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import app.promotion2.WaveDrawable;

import audioplay.PlayEntryUtils;

import presenter.DiscoverPresenter;

public class DiscoverFragment extends BaseFragment<DiscoverPresenter> implements ItemLineView.OnSwitchListener, OnThemeChangedListener {

    /**
     * Cached across onCreateView calls so the same view hierarchy and its rows are returned each
     * time.
     */
    public View rootView;
    /**
     * True only between onResume and onPause; onClick ignores taps while it is false.
     */
    public boolean resumed;
    public ScrollView scrollView;
    public View headerView;
    public View scrollContent;
    public PlayTrendsView audioEntryView;
    /**
     * Target of showItems, which empties it before adding rows and dividers.
     */
    public ViewGroup contentContainer;

    /**
     * The presenter is set in the constructor so mPresenter exists before any lifecycle callback
     * or click.
     */
    public DiscoverFragment() {
        setPresenter(new DiscoverPresenter(this));
    }

    /**
     * Used just before a click is forwarded, so any marker or description set by updateFocusStyle
     * disappears from the tapped row.
     */
    public final void clearItemState(ItemLineView lineView) {
        lineView.reset();
        lineView.setDesc("");
    }

    /**
     * The theme flag waveAnimate picks the header: a new WaveDrawable in the theme wave colour, or
     * the theme's static header drawable.
     */
    public final void updateBackgrounds() {
        scrollContent.setBackgroundDrawable(ThemeUtil.getContentBackground());

        Drawable drawable;
        if (ThemeManager.getInstance().getBoolean(R.bool.waveAnimate)) {
            drawable = new WaveDrawable(ThemeManager.getInstance().getColor(R.color.theme_wave_color));
        } else {
            drawable = ThemeManager.getInstance().getDrawable(R.drawable.scroll_header_background);
        }
        headerView.setBackgroundDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        if (!resumed) {
            return;
        }
        // Only rows built by addItem carry a LineItemData tag, so dividers and other views are
        // ignored.
        if (v instanceof ItemLineView && v.getTag() != null && v.getTag() instanceof LineItemData) {
            ItemLineView lineView = (ItemLineView) v;
            clearItemState(lineView);
            mPresenter.onItemClick((LineItemData) v.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view lookup and play-entry registration happen only on the first call, so the
        // single removeView in onDestroy matches one addView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discover, container, false);
            contentContainer = rootView.findViewById(R.ViewId.content);
            scrollView = rootView.findViewById(R.ViewId.scrollView);
            headerView = rootView.findViewById(R.ViewId.tv_discover);
            scrollContent = rootView.findViewById(R.ViewId.scroll_content);
            audioEntryView = rootView.findViewById(R.ViewId.audio_playentry_discover);
            PlayEntryUtils.addView(audioEntryView);
            // Runs with the inflate only, so the reused view keeps the status bar height added
            // once to its top padding.
            if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() + Util.getStatusBarHeight(),
                        scrollView.getPaddingRight(), scrollView.getPaddingBottom());
            }
        }
        // Runs on every call, including reuse, so a theme change made while the view was detached
        // still shows.
        updateBackgrounds();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the audio entry view that was registered at inflation.
        PlayEntryUtils.removeView(audioEntryView);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a WaveDrawable header is started; a static drawable or no background is left alone.
        if (headerView.getBackground() == null) {
            // do nothing
        } else {
            if (headerView.getBackground() instanceof WaveDrawable) {
                ((WaveDrawable) headerView.getBackground()).startWave();
            }
        }
        // Set after the wave is started, so clicks are accepted only from this point until
        // onPause.
        resumed = true;
    }

    @Override
    public void onThemeChanged(boolean change) {
        super.onThemeChanged(change);
        updateBackgrounds();
    }

    public final void addDivider() {
        View divider = new View(getActivity());
        divider.setBackgroundResource(R.drawable.drawable_common_divide_line);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = Util.dipToPixel2(getActivity(), 15);
        params.rightMargin = Util.dipToPixel2(getActivity(), 15);
        contentContainer.addView(divider, params);
    }

    /**
     * Picks the left icon in order: a non-empty icon string gets a transparent placeholder and
     * then loadIcon; otherwise a non-zero resId gets that drawable; otherwise transparent. For
     * example, icon "" and resId 0 give a transparent icon. Each row is 60dp tall with 20dp side
     * padding.
     */
    public final void addItem(LineItemData item) {
        DiscoverItemLineView itemLineView = new DiscoverItemLineView(getActivity());
        itemLineView.setContent(item.title);
        if (!TextUtils.isEmpty(item.icon)) {
            itemLineView.setLeftIcon(new ColorDrawable(Color.TRANSPARENT));
            itemLineView.loadIcon(item.icon);
        } else if (item.resId != 0) {
            itemLineView.setLeftIcon(getResources().getDrawable(item.resId));
        } else {
            itemLineView.setLeftIcon(new ColorDrawable(Color.TRANSPARENT));
        }
        itemLineView.setContentDescription("ceshiyixiaha");
        itemLineView.setRightIcon(getResources().getDrawable(R.drawable.arrow_next));
        // The tag is what onClick reads back to find the item for the presenter.
        itemLineView.setTag(item);
        itemLineView.setOnSwitchListener(this);
        updateFocusStyle(itemLineView, item.focus, mPresenter.redPointKey(item));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getActivity(), 60));
        itemLineView.setPadding(Util.dipToPixel2(getActivity(), 20), 0, Util.dipToPixel2(getActivity(), 20), 0);
        // Registers the row with the theme system so its background selector follows theme
        // changes.
        addThemeView(itemLineView, "background", R.drawable.theme_item_bg_selector);
        addThemeView(itemLineView);
        contentContainer.addView(itemLineView, params);
    }

    /**
     * An empty redPointKey returns at once and leaves both the row and focus.shown unchanged.
     * Otherwise the presenter's decision is stored in focus.shown. When shown, "focus_style_3"
     * shows only the new marker, "focus_style_4" shows only focus.desc, and any other style shows
     * neither.
     */
    public void updateFocusStyle(DiscoverItemLineView lineView, LineItemData.FocusInfo focus, String redPointKey) {
        if (TextUtils.isEmpty(redPointKey)) {
            return;
        }
        boolean shouldShow = mPresenter.shouldShowRedPoint(redPointKey, focus);
        focus.shown = shouldShow;
        if (!shouldShow) {
            lineView.setNewVisible(false);
            lineView.setDesc("");
            return;
        }
        if ("focus_style_3".equals(focus.style)) {
            lineView.setNewVisible(true);
            lineView.setDesc("");
        } else if ("focus_style_4".equals(focus.style)) {
            lineView.setNewVisible(false);
            lineView.setDesc(focus.desc);
        } else {
            lineView.setNewVisible(false);
            lineView.setDesc("");
        }
    }

    @Override
    public void onSwitched(View v, boolean on) {
    }

    /**
     * Clears old rows first, then adds a row and divider for each item, so n items give 2n
     * children and the last child is a divider.
     */
    public void showItems(DiscoverItems items) {
        contentContainer.removeAllViews();
        for (LineItemData item : items.items) {
            addItem(item);
            addDivider();
        }
    }

    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

}
