/*
 * Runs the reading-preference selection screen: it inflates a horizontally scrolling PrefRootView
 * of category containers and makes the presenter their listener. It also forwards toolbar and
 * button actions to that presenter. The presenter is built in the constructor. Its getEnterFrom
 * value, MODE_SETTING or MODE_GUIDE, picks the inflation theme, the toolbar menu and the title
 * style, and decides whether a show event is reported. refreshMenuState, refreshPrefItems and
 * scrollToPosition read hasSelection and getCategories from the presenter to update the select
 * button, the reset item, the decor images and the category views.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vellelor.iReader.ui.activity.SelectBook.preference.PrefRootView;
import com.vellelor.iReader.ui.activity.SelectBook.preference.SinglePrefContainer;
import com.vellelor.iReader.ui.activity.SelectBook.preference.PreferenceCategory;
import com.vellelor.iReader.ui.activity.SelectBook.preference.SelectCategoryPresenter;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;

import app.preference.AnimUtil;
import app.preference.Dimens;
import app.preference.PreferenceEvents;

public class SelectCategoryFragment extends BaseFragment<SelectCategoryPresenter> implements View.OnClickListener {
    public Button selectButton;
    public HorizontalScrollView scrollView;
    public PrefRootView prefRootView;
    public ImageView paperImage;
    public ImageView planeImage;
    public static final String ENTER_FROM = "enterFrom";

    /** 从引导进入 */
    public static final int MODE_GUIDE = 1;
    /** 从设置进入 */
    public static final int MODE_SETTING = 0;

    /**
     * Creating the presenter here means mPresenter already exists when onCreateView and
     * assembleToolbar ask it for getEnterFrom.
     */
    public SelectCategoryFragment() {
        SelectCategoryPresenter presenter = new SelectCategoryPresenter(this);
        setPresenter(presenter);
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public void onNavigationClick(View v) {
        finish();
    }

    /**
     * The select button and the reset menu item are enabled only while the presenter has a
     * selection, and the paper and plane decor is hidden in that state and shown again when
     * nothing is selected.
     */
    public void refreshMenuState() {
        boolean hasSelection = mPresenter.hasSelection();
        selectButton.setEnabled(hasSelection);
        setDecorVisibility(hasSelection ? View.INVISIBLE : View.VISIBLE);
        // The toolbar or its menu may be missing, so the button and decor are updated first and
        // only the menu item update is skipped.
        if (mToolbar == null || mToolbar.getMenu() == null) {
            return;
        }
        MenuItem item = mToolbar.getMenu().findItem(R.id.menu_preference_reset_id);
        if (item != null) {
            item.setEnabled(hasSelection);
        }
    }

    /**
     * The visibility is applied at once before the alpha animation starts on both images: VISIBLE
     * fades from 0 to 1, and any other value fades from 1 to 0.
     */
    public void setDecorVisibility(int visibility) {
        float startAlpha = 1f;
        float endAlpha = 0;
        if (visibility == View.VISIBLE) {
            startAlpha = 0f;
            endAlpha = 1f;
        }
        paperImage.setVisibility(visibility);
        planeImage.setVisibility(visibility);
        AnimUtil.animateAlpha(paperImage, startAlpha, endAlpha);
        AnimUtil.animateAlpha(planeImage, startAlpha, endAlpha);
    }

    public final void setupToolbarTitle() {
        if (mPresenter.getEnterFrom() == MODE_SETTING) {
            mToolbar.setTitle(R.string.title_read_preference_setting);
        } else {
            // Guide mode removes the navigation icon and draws the title as a custom TextView with
            // a 20 dp left margin instead of calling setTitle.
            mToolbar.setNavigationIcon(null);
            TextView text = new TextView(getActivity());
            text.setText(APP.getString(R.string.preference_title));
            text.setTextAppearance(getActivity(), R.style.Overwrite_Toolbar_TitleTextAppearance);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = Util.dipToPixel2(20);
            mToolbar.addCustomView(text, layoutParams);
        }
    }

    /**
     * Category i is bound to the i-th child of prefRootView, so the presenter's order must match
     * the order in which the containers were added. A category without a matching child is
     * skipped, and only the select button is refreshed here, not the decor or the menu.
     */
    public void refreshPrefItems() {
        List<PreferenceCategory> categories = mPresenter.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            SinglePrefContainer singlePrefContainer = (SinglePrefContainer) prefRootView.getChildAt(i);
            if (singlePrefContainer != null) {
                bindPrefItem(singlePrefContainer, categories.get(i));
            }
        }
        selectButton.setEnabled(mPresenter.hasSelection());
    }

    public final void bindPrefItem(SinglePrefContainer singlePrefContainer, PreferenceCategory preferenceCategory) {
        singlePrefContainer.setIconResourceAlt(preferenceCategory.getIconRes());
        singlePrefContainer.refreshCheckIcon();
        singlePrefContainer.updateCheckIcon(preferenceCategory.isSelected());
        singlePrefContainer.bindCategory(preferenceCategory);
    }

    /**
     * Smooth-scrolls to offsetX only when the current scrollX lies more than 25% either side of
     * SCROLL_CENTER_X. With a centre of 400 px the window is 300 to 500, so 450 stays put and 600
     * scrolls. The window is measured around the centre, not around offsetX.
     */
    public void scrollToPosition(int offsetX) {
        double scrollX = scrollView.getScrollX();
        double t1 = Dimens.SCROLL_CENTER_X;
        double epsilon = 0.25;
        if (scrollX < t1 * (1 - epsilon) || scrollX > t1 * (1 + epsilon)) {
            scrollView.smoothScrollTo(offsetX, 0);
        }
    }

    @Override
    public void assembleToolbar() {
        if (mPresenter.getEnterFrom() == MODE_SETTING) {
            mToolbar.inflateMenu(R.menu.menu_preference);
        } else {
            mToolbar.inflateMenu(R.menu.menu_preference_guide);
        }
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.menu_preference_reset_id) {
            mPresenter.restoreExpanded();
            return true;
        } else if (item.getItemId() == R.id.menu_preference_jump_id) {
            // The jump item posts a message to the host's handler, so the host must be an
            // ActivityBase. It then reports a restore event and requests a book digest only if
            // SignController allows it.
            Message msg = Message.obtain();
            msg.what = 920020;
            msg.obj = 63;
            ActivityBase activity = (ActivityBase) getActivity();
            activity.getHandler().sendMessage(msg);
            PreferenceEvents.reportRestore(String.valueOf(1));
            if (SignController.getInstance().canRequestDigest()) {
                SignController.getInstance().requestBookDigest(true);
            }
            return true;
        }
        return super.onToolMenuItemClick(item);
    }

    @SuppressLint("InflateParams")
    public final void initViews(View root, LayoutInflater inflater) {
        // The layout must provide every id looked up below, and the presenter becomes the listener
        // of each category container as soon as the root view is found.
        prefRootView = root.findViewById(R.id.container_fl);
        scrollView = root.findViewById(R.id.scroll_view);
        prefRootView.bindPresenter(mPresenter);
        selectButton = root.findViewById(R.id.btn_select);
        selectButton.setContentDescription("开启阅读之旅");
        selectButton.setOnClickListener(this);
        paperImage = root.findViewById(R.id.pref_paper);
        planeImage = root.findViewById(R.id.pref_plane);
        // The listener removes itself after the first global layout pass, so only the initial
        // layout scrolls to SCROLL_CENTER_X.
        prefRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                prefRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.scrollTo(Dimens.SCROLL_CENTER_X, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: it clears the toolbar background and tints the toolbar with the
        // theme title colour.
        mToolbar.setBackgroundDrawable(null);
        mToolbar.setColorFilter(getResources().getColor(R.color.theme_title_color));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbarTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Settings mode clones the inflater over a ContextThemeWrapper so the same layout picks up
        // the settings preference theme. Guide mode keeps the original inflater and is the only
        // mode that reports a show event.
        if (mPresenter.getEnterFrom() == MODE_SETTING) {
            Context context = new ContextThemeWrapper(getActivity(), R.style.Theme_ActivitySetting_Preference);
            inflater = inflater.cloneInContext(context);
        }
        View inflate = inflater.inflate(R.layout.splash_fragment_select_category, container, false);
        initViews(inflate, inflater);
        if (mPresenter.getEnterFrom() != MODE_SETTING) {
            PreferenceEvents.reportShow(String.valueOf(1));
        }
        return inflate;
    }

    @Override
    public void addThemeView(OnThemeChangedListener listener) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select) {
            // Taps caught by the quick-click guard return early, so a burst of taps does not call
            // onConfirm repeatedly.
            if (Util.inQuickClick()) {
                return;
            }
            mPresenter.onConfirm();
        }
    }

    public PrefRootView getPrefRootView() {
        return prefRootView;
    }

}
