/*
 * Drives a screen of category icons, each with an expandable panel of selectable items. Categories
 * are loaded locally first; with enterFrom 0 they are then overlaid with selections fetched from
 * the server. Icon, container and panel taps update PreferenceCategory state and the shared
 * PrefSelectListener count, and onConfirm saves or reports the result. Opening, closing and
 * switching categories run chained animations through ExpandEndListener, ResetEndListener,
 * SwapAnimListener and SwapEndListener, and the animating flag set in onContainerClick is cleared
 * at the end of each chain. Views are matched to models by tags: each SinglePrefContainer holds
 * its Integer category id, and its icon container holds a Boolean open flag.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jalvovia.HttpEventListener2;

import app.preference.AnimUtil;
import app.preference.Dimens;
import app.preference.PrefListener;
import app.preference.PrefSelectListener;
import app.preference.PreferenceEvents;
import app.preference.PreferenceTables;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.NetworkUtils;

import app.stat.EventTracker;

public class SelectCategoryPresenter extends FragmentPresenter<SelectCategoryFragment> implements PrefListener {
    /**
     * Only 0 and 1 are tested: 0 enables the server fetch and the network-checked confirm path,
     * and 1 selects the confirm path that reports the selected count.
     */
    public int enterFrom = 0; // 默认0
    public ArrayList<PreferenceCategory> categories;
    /**
     * Blocks onContainerClick while an open, close or switch chain runs; it is cleared in
     * collapseOthers' end listener, ResetEndListener and SwapEndListener.
     */
    public boolean animating = false;
    /**
     * A separate guard for onIconClick's scale animations, so an icon tap can still start a
     * container animation while the icon is shrinking.
     */
    public boolean iconAnimating = false;
    /**
     * Time of the last accepted panel toggle in onExpandClick; it starts at 0, so the first toggle
     * always passes the 900 ms check.
     */
    public long lastClickTime;
    /**
     * Filled from the server body by categoriesListener, then applied to categories by
     * saveSelections.
     */
    public HashMap<String, List<String>> selectedItems = new HashMap<>();

    /**
     * The dimension and layout tables are set up before any view callback, because the positioning
     * steps read PreferenceTables.
     */
    public SelectCategoryPresenter(SelectCategoryFragment mView) {
        super(mView);
        Dimens.init();
        PreferenceTables.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = mView.getArguments();
        if (bundle != null) {
            // Missing arguments or a missing key keep enterFrom at 0.
            enterFrom = bundle.getInt("enterFrom", 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Local categories load first, so the view has items and this.categories is set before
        // saveSelections applies the fetch result to it.
        loadCategories();
        fetchCategories();
    }

    /**
     * Shared selection counter: hasSelection and onConfirm read its count, saveCategory and
     * saveSelections update it through PreferenceHelper, and restoreDefaults resets it.
     */
    public PrefSelectListener selection = new PrefSelectListener();

    public int getEnterFrom() {
        return this.enterFrom;
    }

    public List<PreferenceCategory> getCategories() {
        return this.categories;
    }

    public boolean hasSelection() {
        return this.selection.getSelectedCount() > 0;
    }

    public final void loadCategories() {
        // restoreDefaults reuses this to rebuild the list and refresh the items.
        this.categories = SelectCategoryFetcher.getCategories();
        this.mView.refreshPrefItems();
    }

    public final void fetchCategories() {
        // Only the enterFrom 0 entry reads existing selections from the server; other entries keep
        // the local list.
        if (this.enterFrom == 0) {
            if (!NetworkUtils.isUnsupportedDevice()) {
                SelectCategoryFetcher.fetchSelectedCategories(this.categoriesListener);
            } else {
                APP.showToast(R.string.tip_net_error);
            }
        }
    }

    public HttpEventListener2 categoriesListener = new HttpEventListener2() {

        @Override
        public void onHttpEvent(int type, Object obj) {
            try {
                // Other event types are ignored; for type 5, obj is read as the JSON text. Parse
                // or cast errors are logged and leave the selections unchanged.
                if (type == 5) {
                    JSONObject jsonObj = new JSONObject((String) obj);
                    // A missing or non-numeric code becomes -1, so only a code of 0 applies the
                    // body.
                    int code = jsonObj.optInt("code", -1);
                    if (code == 0) {
                        PreferenceHelper.fillPreferenceMap(jsonObj.optJSONObject("body"),
                                SelectCategoryPresenter.this.selectedItems);
                        SelectCategoryPresenter.this.saveSelections();
                    }
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    };

    /**
     * The container's Integer tag is the category id: a selected category gets the open icon, an
     * unselected one the plain icon.
     */
    public void refreshIcon(PreferenceCategory category, SinglePrefContainer prefContainer) {
        Integer tag = (Integer) prefContainer.getTag();
        if (!category.isSelected()) {
            prefContainer.setIconResource(PreferenceTables.getIcon(tag.intValue()));
        } else {
            prefContainer.setIconResource(PreferenceTables.getOpenIcon(tag.intValue()));
        }
    }

    /**
     * A category counts as selected when at least one item is checked. With none checked, it is
     * saved as unselected only when isExpanded() is false. For example, unchecking the only
     * checked item of an expanded category leaves it selected and counted.
     */
    public void updateSelectionState(PreferenceCategory category) {
        boolean selected = false;
        for (PreferenceCategory.PreferenceItem2 item : category.getItems()) {
            if (item.isChecked()) {
                selected = true;
                break;
            }
        }
        if (selected) {
            this.saveCategory(category, selected);
        } else if (!category.isExpanded()) {
            this.saveCategory(category, selected);
        }
    }

    /**
     * The model update runs on the calling thread. The menu refresh is posted to the application's
     * main handler and skipped if the view has detached by the time it runs.
     */
    public final void saveCategory(final PreferenceCategory category, boolean enabled) {
        PreferenceHelper.setCategorySelected(category, enabled, this.selection);
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!SelectCategoryPresenter.this.isViewAttached()) {
                    return;
                }
                SelectCategoryPresenter.this.mView.refreshMenuState();
            }
        });
    }

    /**
     * Brings back the check icon that setCheckIconHidden shrank away, showing the category's
     * current selected state.
     */
    public final void bindContainer(PreferenceCategory category, SinglePrefContainer prefContainer) {
        prefContainer.updateCheckIcon(category.isSelected());
        prefContainer.animateCheckIcon();
    }

    // Helpers used by the separate animation listener classes
    public static void bindAfterAnim(SelectCategoryPresenter presenter, PreferenceCategory category,
                                     SinglePrefContainer prefContainer) {
        presenter.bindContainer(category, prefContainer);
    }

    public static void setAnimating(SelectCategoryPresenter presenter, boolean animating) {
        presenter.animating = animating;
    }

    public static void restoreDefaultsStatic(SelectCategoryPresenter presenter) {
        presenter.restoreDefaults();
    }

    /**
     * Moves each icon except clickedId from its spot in the layout around clickedId back to its
     * own left/top, growing it from 0.9 to 1. Every child is cast to SinglePrefContainer, so the
     * root must hold only those. Example: width 100 gives an offset of 100 × 0.1 / 2 = 5, so a
     * layout x of 200 starts at 195.
     */
    public void dimOthers(int clickedId) {
        if (!isViewAttached()) {
            return;
        }
        ViewGroup parent = this.mView.getPrefRootView();
        int i = 0;
        while (true) {
            if (i < parent.getChildCount()) {
                SinglePrefContainer child = (SinglePrefContainer) parent.getChildAt(i);
                View childView = child.getIconContainer();
                if (((Integer) child.getTag()).intValue() != clickedId) {
                    int[] centers = PreferenceTables.getLayout(clickedId, ((Integer) child.getTag()).intValue());

                    int left3 = childView.getLeft();
                    float centerX3 = ((float) childView.getWidth()) * (1.0f - 0.9f);
                    float x3 = ((float) centers[0]) - (centerX3 / 2.0f);

                    int top3 = childView.getTop();
                    float centerY3 = ((float) childView.getWidth()) * (1.0f - 0.9f);
                    float y3 = ((float) centers[1]) - (centerY3 / 2.0f);
                    AnimUtil.moveAndScale(childView, 0, x3, left3, y3, top3, 0, 0, null,
                            0.9f, 1f, 0.9f, 1f);
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Used while switching categories. Each icon other than the old (expandedId) and new
     * (collapsedId) category glides from its place around expandedId to its place around
     * collapsedId and stays at 0.9 scale, so both ends subtract the same 0.9 offset.
     */
    public void moveOthers(int expandedId, int collapsedId) {
        if (!isViewAttached()) {
            return;
        }
        ViewGroup parent = this.mView.getPrefRootView();
        int i = 0;
        while (true) {
            if (i < parent.getChildCount()) {
                SinglePrefContainer child = (SinglePrefContainer) parent.getChildAt(i);
                View childView = child.getIconContainer();
                if (((Integer) child.getTag()).intValue() != expandedId && ((Integer) child.getTag()).intValue() != collapsedId) {
                    int[] centers = PreferenceTables.getLayout(expandedId, ((Integer) child.getTag()).intValue());
                    int[] expandedLayout = PreferenceTables.getLayout(collapsedId, ((Integer) child.getTag()).intValue());

                    float x2 = ((float) centers[0]) - (((float) childView.getWidth()) * (1.0f - 0.9f) / 2.0f);
                    float x3 = ((float) expandedLayout[0]) - (((float) childView.getWidth()) * (1.0f - 0.9f) / 2.0f);
                    float y2 = ((float) centers[1]) - (((float) childView.getWidth()) * (1.0f - 0.9f) / 2.0f);
                    float y3 = ((float) expandedLayout[1]) - (((float) childView.getWidth()) * (1.0f - 0.9f) / 2.0f);
                    AnimUtil.moveAndScale(childView, 0, x2, x3, y2, y3, 0, 0, null,
                            0.9f, 0.9f, 0.9f, 0.9f);
                }
                i++;
            } else {
                return;
            }
        }
    }


    /**
     * Applies the fetched selectedItems to categories and the selection count, then posts an item
     * refresh that is skipped if the view has detached.
     */
    public final void saveSelections() {
        PreferenceHelper.applyPreferences(this.selectedItems, this.categories, this.selection);
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!SelectCategoryPresenter.this.isViewAttached()) {
                    return;
                }
                SelectCategoryPresenter.this.mView.refreshPrefItems();
            }
        });
    }

    /**
     * There are three outcomes. With nothing selected, it sends message 920020 with obj 63 to the
     * host activity and may call requestBookDigest. With enterFrom 1, it saves, sends 920020 with
     * the selected count, and calls requestBookDigest 500 ms after a type 5 save event. Any other
     * entry saves and finishes the screen after 500 ms.
     */
    public void onConfirm() {
        if (!this.hasSelection()) {
            Message message = Message.obtain();
            message.what = 920020;
            message.obj = 63;
            ActivityBase activity = (ActivityBase) this.mView.getActivity();
            // Requires the hosting activity to be an ActivityBase.
            activity.getHandler().sendMessage(message);
            if (SignController.getInstance().canRequestDigest()) {
                SignController.getInstance().requestBookDigest(true);
            }
        } else if (this.getEnterFrom() == 1) {
            SelectCategoryFetcher.savePreferences(this.categories, new HttpEventListener2() {
                public void onHttpEvent(int type, Object obj) {
                    // The digest request is skipped when the main handler is null.
                    if (type == 5 && IreaderApplication.getInstance().getMainHandler() != null) {
                        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                            public void run() {
                                SignController.getInstance().requestBookDigest(true);
                            }
                        }, 500L);
                    }
                }
            });
            Message message = Message.obtain();
            message.what = 920020;
            message.obj = SelectCategoryPresenter.this.selection.getSelectedCount();
            ActivityBase activity = (ActivityBase) this.mView.getActivity();
            activity.getHandler().sendMessage(message);
            PreferenceEvents.reportOpen(String.valueOf(1));
            EventTracker.clickReadPreferEntry("open", "1");
        } else {
            // Checked before saving, so when isUnsupportedDevice() is true this branch neither
            // saves nor finishes.
            if (NetworkUtils.isUnsupportedDevice()) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            SelectCategoryFetcher.savePreferences(this.categories, this.saveResultListener);
            // The screen finishes 500 ms after the save starts and does not wait for
            // saveResultListener.
            IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    if (!SelectCategoryPresenter.this.isViewAttached()) {
                        return;
                    }
                    SelectCategoryPresenter.this.mView.finish();
                    EventTracker.clickReadPreferEntry("open", "2");
                }
            }, 500L);
            if (SignController.getInstance().canRequestDigest()) {
                SignController.getInstance().requestBookDigest(true);
            }
        }
    }

    /**
     * optString turns a numeric 0 into "0", so a zero code sent as either a number or a string
     * shows the success toast; other codes show nothing.
     */
    public HttpEventListener2 saveResultListener = new HttpEventListener2() {

        @Override
        public void onHttpEvent(int type, Object obj) {
            if (type == 5) {
                try {
                    String resultStr = (String) obj;
                    JSONObject resultJsonObj = new JSONObject(resultStr);
                    String code = resultJsonObj.optString("code");
                    if ("0".equals(code)) {
                        APP.showToast(APP.getString(R.string.set_success));
                    }
                } catch (JSONException e) {
                    LOG.e(e);
                }
            }
        }
    };

    @Override
    public void onIconClick(final SinglePrefContainer prefContainer, final ImageView imgIcon) {
        // Ignores taps while an icon animation is running; each branch clears the flag in its last
        // animation's end listener.
        if (this.iconAnimating) {
            return;
        }
        this.iconAnimating = true;
        final int tag = (Integer) prefContainer.getTag();
        PreferenceCategory category = PreferenceHelper.findCategoryById(tag, this.categories);
        // Unselected: mark it, shrink the icon image away, save and open its panel through
        // onContainerClick. That call returns early if a container animation is already running,
        // but the selection is kept either way.
        if (!category.isSelected()) {
            category.setHasSelection(true);
            AnimUtil.scale(imgIcon, 0, 1f, 0f, 1f, 0f, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imgIcon.setVisibility(View.INVISIBLE);
                    SelectCategoryPresenter.this.iconAnimating = false;
                }
            });
            this.saveCategory(category, true);
            this.refreshIcon(category, prefContainer);
            this.onContainerClick(prefContainer);
        } else {
            // Selected: the icon shrinks, switches to the add icon and grows back, and the flag
            // clears only after the second scale. Meanwhile all items are unchecked, the panel is
            // rebound and the category is saved as unselected.
            category.setHasSelection(false);
            AnimUtil.scale(imgIcon, 0, 1f, 0f, 1f, 0f, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imgIcon.setImageResource(PreferenceTables.getAddIcon(tag));
                    AnimUtil.scale(imgIcon, 0, 0f, 1f, 0f, 1f,
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    SelectCategoryPresenter.this.iconAnimating = false;
                                }
                            });
                }
            });
            category.clearSelection();
            prefContainer.bindExpandView(category);
            this.saveCategory(category, false);
            this.refreshIcon(category, prefContainer);
        }
    }

    @Override
    public void onContainerClick(SinglePrefContainer prefContainer) {
        // One container animation at a time; the flag stays set until the chain's final listener
        // clears it.
        if (this.animating) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        this.animating = true;
        View iconContainer = prefContainer.getIconContainer();
        // The Boolean tag is true while the panel is open, so tapping an open category closes it.
        boolean selected = ((Boolean) iconContainer.getTag()).booleanValue();
        int clickedId = ((Integer) prefContainer.getTag()).intValue();
        int[] clickedCenters = PreferenceTables.getCenters(clickedId);
        PreferenceCategory clickedCategory = PreferenceHelper.findCategoryById(clickedId, this.categories);
        if (selected) {
            this.expandContainer(prefContainer, clickedId, clickedCenters, clickedCategory, false);
        } else {
            SinglePrefContainer selectedContainer = PreferenceHelper.findSelectedContainer(this.mView);
            // Set only after findSelectedContainer has run, so that lookup returns the previously
            // open container, not the one being opened.
            iconContainer.setTag(Boolean.TRUE);
            if (selectedContainer != null) {
                this.swapWithExpanded(prefContainer, clickedId, clickedCenters, selectedContainer);
            } else {
                this.collapseOthers(prefContainer, clickedId, clickedCenters, this.mView.getPrefRootView());
            }
        }
    }

    /**
     * Closes an open category: it flags the container closed, updates its icon and collapses its
     * panel. ExpandEndListener then restores sizes and ResetEndListener finishes; save true makes
     * the chain end in restoreDefaults.
     */
    public final void expandContainer(final SinglePrefContainer prefContainer, final int clickedId, final int[] clickedCenters,
                                 final PreferenceCategory category, final boolean save) {
        final RelativeLayout iconContainer = prefContainer.getIconContainer();
        iconContainer.setTag(Boolean.FALSE);
        this.refreshIcon(category, prefContainer);
        final ExpandViewContainer expandView = prefContainer.getExpandView();
        AnimUtil.collapse(expandView, new ExpandEndListener(this, expandView, iconContainer, clickedCenters, category, prefContainer, save, clickedId));
    }

    /**
     * Opens a category when none is open. The clicked icon shrinks from 1 to 0.6 onto its centre
     * from getCenters, its check icon hides, and each other icon shrinks from 1 to 0.9 into
     * getLayout(clickedId, child). The panel expands and the flag clears only when the clicked
     * icon's move ends.
     */
    public final void collapseOthers(final SinglePrefContainer clickedContainer, int clickedId, int[] clickedCenters,
                                PrefRootView parent) {
        this.mView.scrollToPosition(Dimens.SCROLL_POSITION);
        final View iconContainer = clickedContainer.getIconContainer();
        float centerX = iconContainer.getX();
        // Makes up for the 0.6 shrink: width 100 gives an offset of (1 − 0.6) × 100 / 2 = 20, so a
        // centre x of 300 becomes a target of 280.
        float centerX2 = ((float) clickedCenters[0]) - (((1.0f - 0.6f) * ((float) iconContainer.getWidth())) / 2.0f);
        float centerY = iconContainer.getY();
        float centerY2 = ((float) clickedCenters[1]) - (((1.0f - 0.6f) * ((float) iconContainer.getWidth())) / 2.0f);
        AnimUtil.moveAndScale(iconContainer, 0, centerX, centerX2, centerY, centerY2, 0, 0,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ExpandViewContainer expandView = clickedContainer.getExpandView();
                        expandView.setVisibility(View.VISIBLE);
                        AnimUtil.expand(expandView);
                        SelectCategoryPresenter.this.animating = false;
                    }
                }, 1.0f, 0.6f, 1.0f, 0.6f);
        this.setCheckIconHidden(clickedContainer);
        for (int i = 0; i < parent.getChildCount(); i++) {
            SinglePrefContainer child = (SinglePrefContainer) parent.getChildAt(i);
            View childView = child.getIconContainer();
            if (((Integer) child.getTag()).intValue() != clickedId) {
                int[] layout = PreferenceTables.getLayout(clickedId, ((Integer) child.getTag()).intValue());

                float x3 = childView.getX();
                float x = ((float) layout[0]) - (((float) childView.getWidth()) * (1.0f - 0.9f) / 2.0f);
                float y3 = childView.getY();
                float y = ((float) layout[1]) - (((float) childView.getWidth()) * (1.0f - 0.9f) / 2.0f);
                AnimUtil.moveAndScale(childView, 0, x3, x, y3, y, 0, 0, null,
                        1.0f, 0.9f, 1.0f, 0.9f);
            }
        }
    }


    /**
     * Shrinks the check icon to zero, then makes it invisible; bindContainer brings it back after
     * a collapse.
     */
    public final void setCheckIconHidden(final SinglePrefContainer prefContainer) {
        AnimUtil.scale(prefContainer.getCheckIconView(), 0, 1f, 0f, 1f, 0f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                prefContainer.setCheckIconVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Switches from the open category to the clicked one. Both icons are refreshed, the old
     * container is flagged closed, the new container's check icon hides, and the old panel
     * collapses. SwapAnimListener and SwapEndListener carry out the moves; centers is the old
     * category's own centre and serves as its start point.
     */
    public final void swapWithExpanded(SinglePrefContainer nextPrefContainer, int nextId, int[] nextCenters,
                                  SinglePrefContainer expandedContainer) {
        SinglePrefContainer prefContainer = nextPrefContainer;
        ExpandViewContainer expandView = expandedContainer.getExpandView();
        RelativeLayout expandedLayout = expandedContainer.getIconContainer();
        int expandedId = (Integer) expandedContainer.getTag();
        int[] centers = PreferenceTables.getCenters(expandedId);
        PreferenceCategory expandedCategory = PreferenceHelper.findCategoryById(expandedId, this.categories);
        this.refreshIcon(expandedCategory, expandedContainer);
        this.refreshIcon(PreferenceHelper.findCategoryById(nextId, this.categories), nextPrefContainer);
        expandedLayout.setTag(Boolean.FALSE);
        this.mView.scrollToPosition(Dimens.SCROLL_POSITION);
        this.setCheckIconHidden(prefContainer);
        AnimUtil.collapse(expandView, new SwapAnimListener(this, expandView, nextId, expandedId, expandedLayout, centers, expandedCategory, expandedContainer, nextPrefContainer, nextCenters));
    }

    @Override
    public void onExpandClick(final ExpandViewContainer view, final View click) {
        // Item chips are TextViews tagged with their PreferenceItem2, inside an
        // ExpandViewContainer tagged with its PreferenceCategory.
        if (click instanceof TextView) {
            TextView tv = (TextView) click;
            PreferenceCategory category = (PreferenceCategory) view.getTag();
            PreferenceCategory.PreferenceItem2 item = (PreferenceCategory.PreferenceItem2) tv.getTag();
            if (item.isChecked()) {
                item.setChecked(false);
                tv.setTextColor(APP.getResources().getColor(PreferenceTables.getBgColor(category.getCategoryId())));
                tv.setBackgroundResource(PreferenceTables.getIcon2nd(category.getCategoryId()));
            } else {
                item.setChecked(true);
                // The checked state changes even when the fragment view is gone; only the
                // restyling is skipped.
                if (this.getView() != null) {
                    tv.setTextColor(this.getView().getResources().getColor(R.color.theme_color_tab_select));
                    tv.setBackgroundResource(PreferenceTables.getSelectedIcon2nd(category.getCategoryId()));
                }
            }

            this.updateSelectionState(category);
            // Requires the panel's direct parent to be its SinglePrefContainer.
            this.refreshIcon(category, (SinglePrefContainer) view.getParent());
        } else if (click instanceof FrameLayout) {
            // A FrameLayout click toggles the panel, and repeats within 900 ms of the last
            // accepted toggle are dropped. For example, taps at 1000 ms and 1500 ms act only once.
            if (System.currentTimeMillis() - this.lastClickTime < 900L) {
                return;
            }
            this.lastClickTime = System.currentTimeMillis();
            // The first child of the frame rotates from 0 to 180 degrees, starting again at 0 on
            // every toggle.
            ObjectAnimator start = ObjectAnimator.ofFloat((ImageView) ((FrameLayout) click).getChildAt(0),
                    "rotation", 0.0f, 180.0f);
            start.setDuration(250L);
            start.start();
            AnimUtil.animateToggle(view);
            // Rebinding is posted to the fragment view's handler, so it runs after animateToggle
            // has been started; getView must be non-null here.
            this.getView().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    PreferenceCategory category = (PreferenceCategory) view.getTag();
                    view.bind(category);
                }
            });
        }
    }

    /**
     * Rebuilds categories through loadCategories, zeroes the selection count and refreshes the
     * menu. The tracked label is "1" for enterFrom 1 and "2" otherwise.
     */
    public final void restoreDefaults() {
        this.loadCategories();
        this.selection.reset();
        this.mView.refreshMenuState();
        EventTracker.clickReadPreferEntry("restore",
                this.getEnterFrom() == 1 ? "1" : "2");
    }

    /**
     * With a panel open, the reset waits for the collapse chain, because save true makes
     * ResetEndListener call restoreDefaults, so the list is not rebuilt under running animations.
     * With none open, it resets at once.
     */
    public void restoreExpanded() {
        SinglePrefContainer container = PreferenceHelper.findSelectedContainer(this.mView);
        if (container == null) {
            this.restoreDefaults();
            return;
        }
        int temp = (Integer) container.getTag();
        this.expandContainer(container, temp, PreferenceTables.getCenters(temp),
                PreferenceHelper.findCategoryById(temp, this.categories), true);
    }
}
