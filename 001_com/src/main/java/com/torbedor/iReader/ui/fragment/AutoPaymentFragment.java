/*
 * Shows and edits an automatic-payment setting: a presenter loads an AutoPayBean, and updateView
 * copies its tips, two price levels and sign status onto the screen. Tapping a price row opens a
 * choice dialog that writes the picked index back into that same bean. Two baseline indexes
 * remember the selections the screen first showed, and updateConfirmButton enables the pay button
 * for a signed user only while the bean's selection differs from them. The pay button either
 * starts signing or saves the change through the presenter, and a 0x7000 result either retries
 * that save or reloads the data.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fetcher.AutoPayBean;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.AlphaImageView;
import com.torbedor.iReader.ui.view.AutoPayDialogContent;
import com.torbedor.iReader.ui.view.AutoPaymentItem;
import com.torbedor.iReader.ui.view.EmptyViewGroup;
import com.torbedor.iReader.ui.view.widget.AutoPayCancelContent;
import com.torbedor.iReader.ui.view.widget.AutoPayDialogItem;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.navigation.PageRouter;

import presenter.AutoPaymentPresenter;

import java.util.List;

public class AutoPaymentFragment extends BaseFragment<AutoPaymentPresenter> implements View.OnClickListener {
    public View rootView;
    public View contentView;
    public EmptyViewGroup emptyView;
    public TitleBar titleBar;
    public Menu<PlayTrendsView> menu;

    public TextView hintText;
    public AlphaImageView hintIcon;

    public AutoPaymentItem priceLowItem;

    public AutoPaymentItem levelItem;
    public AutoPaymentItem methodItem;
    public TextView payButton;
    public TextView cancelText;
    public ZYDialog cancelDialog;
    public ZYDialog levelDialog;
    public AutoPayDialogContent levelDialogContent;


    public int dialogWidth;


    /**
     * Baselines for the two level selections, where -1 means unset; updateView fills each from the
     * first bean it shows, and later picks in the dialogs are measured against them.
     */
    public int underAmountFocusIndex = -1;
    public int amountFocusIndex = -1;

    public AutoPaymentFragment() {
        setPresenter(new AutoPaymentPresenter(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until the presenter holds a bean, so a restore without the key skips
        // rebuilding the screen.
        if (mPresenter != null && mPresenter.getAutoPayBean() != null) {
            if (outState != null) {
                outState.putSerializable("autoPaymentBean", mPresenter.getAutoPayBean());
                outState.putInt("underAmountFocusIndex", underAmountFocusIndex);
                outState.putInt("amountFocusIndex", amountFocusIndex);
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("autoPaymentBean")) {
            AutoPayBean autoPayBean = (AutoPayBean) savedInstanceState.getSerializable("autoPaymentBean");
            if (autoPayBean != null && mPresenter != null) {
                // The saved baselines replace the -1 set in onCreateView, so updateView keeps them
                // instead of taking the restored bean's current picks, and a change made before
                // saving still enables the button.
                underAmountFocusIndex = savedInstanceState.getInt("underAmountFocusIndex", -1);
                amountFocusIndex = savedInstanceState.getInt("amountFocusIndex", -1);
                mPresenter.setAutoPayBean(autoPayBean);
                updateView(autoPayBean);
                // updateView leaves the pay button disabled for a signed user, so this re-enables
                // it when the restored picks differ from the baselines.
                updateConfirmButton();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auto_payment, null);
        // Both dialogs use the display width minus 25 dip.
        dialogWidth = DeviceInfor.DisplayWidth() - Util.dipToPixel2(getActivity(), 25);
        // A rebuilt view must record its baselines again from the next bean, so both indexes go
        // back to unset, unless saved state restores them.
        underAmountFocusIndex = -1;
        amountFocusIndex = -1;
        initViews();
        initTitleBar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the audio-play entry from the title-bar menu view; toggleAudioEntry does
        // nothing if initTitleBar never built the menu.
        toggleAudioEntry(true);
    }

    /**
     * For each level list, focusIndex is used only when it is below the list size, otherwise the
     * first entry is shown; for example, a focusIndex of 5 on a three-entry list shows entry 0. A
     * null bean changes no views but still clears jsCommandPending.
     */
    public void updateView(AutoPayBean mAutoPayBean) {
        if (mAutoPayBean != null) {
            if (mAutoPayBean.tips != null) {
                hintText.setText(mAutoPayBean.tips.text);
            }
            if (mAutoPayBean.underAmountLevel != null) {
                if (mAutoPayBean.underAmountLevel.list != null) {
                    int index = 0;
                    if (mAutoPayBean.underAmountLevel.focusIndex < mAutoPayBean.underAmountLevel.list.size()) {
                        index = mAutoPayBean.underAmountLevel.focusIndex;
                    }
                    // Only the first bean after a reset sets the baseline; for example, a first
                    // bean with focusIndex 2 sets it to 2, and a later bean with 1 leaves it at 2.
                    if (underAmountFocusIndex < 0) {
                        underAmountFocusIndex = index;
                    }
                    AutoPayBean.PriceBean priceBean = mAutoPayBean.underAmountLevel.list.get(index);
                    // The lower-price row gets only price plus unit here, with no tip, though a
                    // pick in its dialog goes through updateItem and can show one.
                    priceLowItem.priceText.setText(priceBean.price + mAutoPayBean.underAmountLevel.unit);
                }
            }
            if (mAutoPayBean.amountInfo != null) {
                if (mAutoPayBean.amountInfo.list != null) {
                    int index = 0;
                    if (mAutoPayBean.amountInfo.focusIndex < mAutoPayBean.amountInfo.list.size()) {
                        index = mAutoPayBean.amountInfo.focusIndex;
                    }
                    if (amountFocusIndex < 0) {
                        amountFocusIndex = index;
                    }
                    AutoPayBean.PriceBean priceBean = mAutoPayBean.amountInfo.list.get(index);
                    updateItem(levelItem, priceBean, mAutoPayBean.amountInfo.unit);
                }
            }
            // Runs before jsCommandPending is cleared below, so a pending sign result still gets
            // its toast.
            updateSignStatus(mAutoPayBean.signStatus);
        }
        mPresenter.jsCommandPending = false;
    }

    /**
     * With a command pending, this toasts the sign outcome and closes the screen on success.
     * Otherwise a signed user gets the save label with the button disabled until
     * updateConfirmButton sees a change, and an unsigned user gets the sign label with the button
     * enabled.
     */
    public final void updateSignStatus(boolean isSignSuccess) {
        if (mPresenter.jsCommandPending) {
            APP.showToast(getResources().getString(isSignSuccess ? R.string.auto_payment_open_success :
                    R.string.auto_payment_open_fail));
            if (isSignSuccess) {
                finish();
                return;
            }
        }
        payButton.setText(getResources().getString(isSignSuccess ? R.string.save_note : R.string.auto_payment_btn));
        if (isSignSuccess) {
            cancelText.setText(R.string.auto_payment_close_hint);
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
            String hintStr = getResources().getString(R.string.auto_payment_close_hint_2);
            SpannableString span = new SpannableString(hintStr);
            // Bolds the characters at indexes 1 to 5 of the hint, so the string resource must be
            // at least six characters long or setSpan throws.
            span.setSpan(new StyleSpan(Typeface.BOLD), 1, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cancelText.setText(span);
        }
    }

    public final void initViews() {
        contentView = rootView.findViewById(R.ViewId.auto_payment_content);
        emptyView = rootView.findViewById(R.ViewId.auto_payment_empty);
        titleBar = rootView.findViewById(R.ViewId.title_bar);

        hintText = rootView.findViewById(R.ViewId.header_hint_text);
        hintIcon = rootView.findViewById(R.ViewId.header_hint_icon);

        priceLowItem = rootView.findViewById(R.ViewId.price_low);
        levelItem = rootView.findViewById(R.ViewId.auto_payment_level);
        methodItem = rootView.findViewById(R.ViewId.auto_payment_method);
        payButton = rootView.findViewById(R.ViewId.auto_payment_btn);
        cancelText = rootView.findViewById(R.ViewId.auto_payment_cancel);

        hintIcon.setOnClickListener(this);
        priceLowItem.setOnClickListener(this);
        levelItem.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // Starts with the content shown and the empty view hidden; updateNetState(false) swaps
        // them.
        updateNetState(true);
        emptyView.setOnRetryListener(new EmptyViewGroup.OnRetryListener() {
            @Override
            public void onRetry() {
                if (mPresenter != null) {
                    // Retry asks the presenter to load again with false, unlike the true passed
                    // after a 0x7000 result.
                    mPresenter.requestInfo(false);
                }
            }
        });
    }

    public final void initTitleBar() {
        titleBar.setTitle(R.string.auto_payment_title);
        titleBar.setNavigationIconDefault();
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Removes the entry from a menu kept from an earlier view before that menu is replaced; on
        // the first call menu is null and nothing happens.
        toggleAudioEntry(true);
        menu = new Menu<PlayTrendsView>() {
            @Override
            public PlayTrendsView getMenuView() {
                // Builds the PlayTrendsView once and returns that same instance afterwards, so the
                // add and remove calls in toggleAudioEntry act on one view. If the referenced
                // context is gone, the cached view is dropped and null is returned.
                if (mContextRef != null) {
                    Context context = mContextRef.get();
                    if (context != null) {
                        if (mView != null) {
                            return mView;
                        }
                        mView = new PlayTrendsView(context);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        mView.setLayoutParams(layoutParams);
                        mView.setDefaultPadding();
                        return mView;

                    } else if (mView != null) {
                        mView = null;
                    }
                }
                return mView;
            }
        };
        titleBar.addMenu(menu);
        titleBar.onThemeChanged(true);
        Util.setActionBarBackground(titleBar.getNavigationView(), getActivity());
        // The audio entry is attached only after the new menu has been added to the title bar.
        toggleAudioEntry(false);
    }

    public void toggleAudioEntry(boolean isRemove) {
        if (menu != null) {
            if (isRemove) {
                PluginRely.removeViewAudioPlayEntry(menu.getMenuView());
            } else {
                PluginRely.addViewAudioPlayEntry(menu.getMenuView());
            }
        }
    }

    /**
     * Exactly one of the content and the empty view is visible; the empty view gets state 0 with
     * no text when connected, or state 1 with the no-network tip.
     */
    public void updateNetState(boolean connected) {
        contentView.setVisibility(connected ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(connected ? View.GONE : View.VISIBLE);
        if (connected) {
            emptyView.setState(0, "");
        } else {
            emptyView.setState(1, getResources().getString(R.string.tip_no_Net));
        }
    }


    /**
     * The tip row appears only when the price entry has non-empty text, which is inserted into the
     * level hint string.
     */
    public final void updateItem(AutoPaymentItem item, AutoPayBean.PriceBean priceBean, String unit) {
        item.priceText.setText(priceBean.price + unit);
        if (TextUtils.isEmpty(priceBean.text)) {
            item.showTip(false);
        } else {
            item.showTip(true);
            item.tipText.setText(getResources().getString(R.string.auto_payment_pay_level_hint, priceBean.text));
        }
    }

    /**
     * Enables the pay button for a signed user only when either level's focusIndex differs from
     * its baseline. For example, with a baseline amountFocusIndex of 1, a pick of 2 enables it and
     * picking 1 again disables it. For an unsigned user, or without a bean, the button keeps the
     * state updateSignStatus gave it.
     */
    public final void updateConfirmButton() {
        boolean hasChanged = false;
        if (mPresenter != null && mPresenter.getAutoPayBean() != null) {
            if (mPresenter.getAutoPayBean().signStatus) {
                if (mPresenter.getAutoPayBean().underAmountLevel != null &&
                        mPresenter.getAutoPayBean().underAmountLevel.focusIndex != underAmountFocusIndex) {
                    hasChanged = true;
                }
                if (!hasChanged &&
                        mPresenter.getAutoPayBean().amountInfo != null &&
                        mPresenter.getAutoPayBean().amountInfo.focusIndex != amountFocusIndex) {
                    hasChanged = true;
                }
                payButton.setEnabled(hasChanged);
            }
        }
    }

    /**
     * The dialog is built on first show, and the dismiss listener clears the field, so each show
     * after a dismissal builds fresh content and listeners.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            View cancelDialogView = new AutoPayCancelContent(getActivity());
            ((AutoPayCancelContent) cancelDialogView).cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCancelDialog();
                    EventMapData data = new EventMapData();
                    data.page_type = "auto_recharge_win";
                    data.page_name = "自动充值页";
                    data.cli_res_type = "cancel";
                    Util.clickEvent(data);
                }
            });
            ((AutoPayCancelContent) cancelDialogView).confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCancelDialog();
                    if (mPresenter != null) {
                        // Confirming passes the close request to the presenter after the dialog is
                        // gone, then logs a close click; the cancel button only dismisses and
                        // logs.
                        mPresenter.onCloseClicked(true);
                    }
                    EventMapData data = new EventMapData();
                    data.page_type = "auto_recharge_win";
                    data.page_name = "自动充值页";
                    data.cli_res_type = "close";
                    Util.clickEvent(data);
                }
            });
            cancelDialog = ZYDialog.newDialog(getActivity()).
                    setContent(cancelDialogView).
                    setWindowWidth(dialogWidth).
                    setGravity(Gravity.CENTER).create();
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelDialog = null;
                }
            });
        }
        cancelDialog.show();
    }

    public final void dismissCancelDialog() {
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            cancelDialog = null;
        }
    }


    /**
     * Shared by both price rows: one content view is reused, so the title, close listener, and
     * every row's selection, listener and text are bound again on each call to point at the given
     * item and bean. Does nothing for a null item, a null bean or an empty list.
     */
    public final void showLevelDialog(final AutoPaymentItem item, final AutoPayBean.AmountBean amountBean) {
        if (item == null || amountBean == null || amountBean.list == null || amountBean.list.size() <= 0) {
            return;
        }
        if (levelDialogContent == null) {
            levelDialogContent = new AutoPayDialogContent(getActivity());
        }
        levelDialogContent.titleText.setText(amountBean.title);
        levelDialogContent.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLevelDialog();
            }
        });

        // Rows are rebuilt only when their count differs from the list size; with equal counts the
        // existing rows are reused by position, so two three-entry lists share the same three
        // rows.
        boolean refreshView = (amountBean.list.size() != levelDialogContent.itemContainer.getChildCount());
        if (refreshView) {
            levelDialogContent.itemContainer.removeAllViews();
        }
        int size = amountBean.list.size();
        for (int i = 0; i < size; i++) {
            AutoPayDialogItem dialogItem;
            if (refreshView) {
                dialogItem = new AutoPayDialogItem(getActivity());
                levelDialogContent.itemContainer.addView(dialogItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                dialogItem = (AutoPayDialogItem) levelDialogContent.itemContainer.getChildAt(i);
            }
            dialogItem.point.setPointSelected(amountBean.focusIndex == i);
            final int position = i;
            dialogItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick is written into the presenter's bean itself, which is what
                    // updateConfirmButton compares with the baselines and what onSaveInstanceState
                    // saves.
                    amountBean.focusIndex = position;
                    updateItem(item, amountBean.list.get(amountBean.focusIndex), amountBean.unit);
                    updateConfirmButton();
                    dismissLevelDialog();
                }
            });
            dialogItem.titleView.setText(amountBean.list.get(i).price + amountBean.unit);

        }
        // dismissLevelDialog nulls the dialog, so a new one is built after every dismissal; the
        // content view is detached first because a view that already has a parent cannot be added
        // to another.
        if (levelDialog == null) {
            if (levelDialogContent.getParent() != null) {
                ((ViewGroup) levelDialogContent.getParent()).removeView(levelDialogContent);
            }
            levelDialog = ZYDialog.newDialog(getActivity()).
                    setContent(levelDialogContent).
                    setWindowWidth(dialogWidth).
                    setGravity(Gravity.CENTER).create();
            levelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing by any route ends in dismissLevelDialog, so the field is cleared
                    // and the next show builds a new dialog.
                    dismissLevelDialog();
                }
            });
        }
        levelDialog.show();
    }

    public final void dismissLevelDialog() {
        if (levelDialog != null) {
            if (levelDialog.isShowing()) {
                levelDialog.dismiss();
            }
            levelDialog = null;
        }
    }

    /**
     * A signed user saves the changed levels, but only while the button is enabled, that is, while
     * a selection differs from the baselines. An unsigned user starts signing. Without a bean
     * nothing happens.
     */
    public final void pay() {
        if (mPresenter != null && mPresenter.getAutoPayBean() != null) {
            if (mPresenter.getAutoPayBean().signStatus) {
                if (payButton.isEnabled() && mPresenter != null) {
                    mPresenter.onChangeSaved(true);
                }
            } else {
                if (mPresenter != null) {
                    mPresenter.onSignClicked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity; the hint icon opens tips.url only when it is
        // non-empty.
        if (v == hintIcon) {
            if (mPresenter != null && mPresenter.getAutoPayBean() != null &&
                    mPresenter.getAutoPayBean().tips != null) {
                if (!TextUtils.isEmpty(mPresenter.getAutoPayBean().tips.url)) {
                    PageRouter.open(getActivity(), mPresenter.getAutoPayBean().tips.url, null);
                }
            }
        } else if (v == priceLowItem) {
            if (mPresenter != null && mPresenter.getAutoPayBean() != null) {
                showLevelDialog(priceLowItem, mPresenter.getAutoPayBean().underAmountLevel);
            }
        } else if (v == levelItem) {
            if (mPresenter != null && mPresenter.getAutoPayBean() != null) {
                showLevelDialog(levelItem, mPresenter.getAutoPayBean().amountInfo);
            }
        } else if (v == payButton) {
            pay();
        } else if (v == cancelText) {
            if (mPresenter != null && mPresenter.getAutoPayBean() != null) {
                // Closing is offered only to a signed user, and the click is logged before the
                // confirm dialog is answered.
                if (mPresenter.getAutoPayBean().signStatus) {
                    showCancelDialog();
                    EventMapData data = new EventMapData();
                    data.page_type = "auto_recharge";
                    data.page_name = "自动充值页";
                    data.cli_res_type = "close";
                    Util.clickEvent(data);
                }
            }

        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // A 0x7000 success either resumes a save the presenter marked with isSaving, clearing the
        // flag first so pay runs once, or reloads the info with true. onActivityResult repeats
        // this, so the result is handled through either callback.
        if (requestCode == 0x7000 && resultCode == Activity.RESULT_OK) {
            if (mPresenter != null) {
                if (mPresenter.isSaving) {
                    mPresenter.isSaving = false;
                    pay();
                } else {
                    mPresenter.requestInfo(true);
                }
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x7000 && resultCode == Activity.RESULT_OK) {
            if (mPresenter != null) {
                if (mPresenter.isSaving) {
                    mPresenter.isSaving = false;
                    pay();
                } else {
                    mPresenter.requestInfo(true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDataEmpty() {}

    /**
     * Replaces the baseline that updateConfirmButton compares with; setting it to the current
     * focusIndex makes the selection count as unchanged.
     */
    public void setUnderAmountFocusIndex(int focusIndex) {
        underAmountFocusIndex = focusIndex;
    }

    public void setAmountFocusIndex(int focusIndex) {
        amountFocusIndex = focusIndex;
    }
}
