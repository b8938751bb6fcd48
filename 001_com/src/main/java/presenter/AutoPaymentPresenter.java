/*
 * Drives the auto-recharge settings screen. The initial load and each user action go through the
 * AutoPayPresenter fetcher as an info, sign, change or close request. The fetcher's results come
 * back through onSignResult, onChangeResult and onCloseResult, which update the stored AutoPayBean
 * and the fragment or show a toast; each returns early when the view is detached. runJsCommand and
 * onResume work as a pair: the command marks a pending reload that the next resume carries out.
 * The show, save and open actions also send analytics events for the page.
 */
package presenter;

import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fetcher.AutoPayBean;
import com.torbedor.iReader.ui.fetcher.AutoPayPresenter;
import com.torbedor.iReader.ui.fragment.AutoPaymentFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

public class AutoPaymentPresenter extends FragmentPresenter<AutoPaymentFragment> {

    public AutoPayPresenter autoPayFetcher;
    public AutoPayBean autoPayBean;

    public static final String ACTION_INFO = "info";
    public static final String ACTION_SIGN = "sign";
    public static final String ACTION_CHANGE = "change";
    public static final String ACTION_CLOSE = "close";
    
    public JavascriptAction javascriptAction;
    public boolean jsCommandPending = false;

    public boolean isSaving = false;
    /**
     * Set by onSignResult: true when it replaced the stored bean, false when the sign status came
     * back unchanged.
     */
    public boolean needsRefresh = true;

    public AutoPaymentPresenter(AutoPaymentFragment fragment) {
        super(fragment);
        autoPayFetcher = new AutoPayPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // jsCommandPending is cleared here, so only the first resume after a command shows the
        // progress dialog and reloads.
        if (jsCommandPending) {
            jsCommandPending = false;
            APP.showProgressDialog("正在加载…");
            // With no attached view or no view handler, the reload runs at once; otherwise it is
            // posted through the view's handler 3000 ms later. Both paths reload without the
            // animation, unlike the first load in onViewCreated.
            boolean shouldDelay = !isViewAttached() || getView().getHandler() == null;
            if (shouldDelay) {
                requestInfo(false);
            } else {
                getView().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestInfo(false);
                    }
                }, 3000L);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestInfo(true);
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "auto_recharge";
        eventMapData.page_name = "自动充值页";
        eventMapData.cli_res_type = "show";
        Util.showEvent(eventMapData);
    }

    public void onSignResult(AutoPayBean recivedBean) {
        if (!isViewAttached() || recivedBean == null) {
            return;
        }
        // A first result, or one whose signStatus differs from the stored bean, replaces the bean
        // and redraws the view. For example, stored false and received true redraws, while stored
        // false and received false only shows the open-failure toast.
        if (autoPayBean == null || autoPayBean.signStatus != recivedBean.signStatus) {
            needsRefresh = true;
            autoPayBean = recivedBean;
            getView().updateView(autoPayBean);
        } else {
            needsRefresh = false;
            String message = getView().getResources().getString(recivedBean.signStatus ?
                    R.string.auto_payment_open_success : R.string.auto_payment_open_fail);
            APP.showToast(message);
        }
    }

    public AutoPayBean getAutoPayBean() {
        return autoPayBean;
    }

    /**
     * Only success is handled: both focus indices are reset to -1 and the view is redrawn from the
     * stored bean. A failed change leaves the screen as it is.
     */
    public void onChangeResult(boolean success) {
        if (!isViewAttached()) {
            return;
        }
        if (success) {
            if (autoPayBean != null) {
                getView().setUnderAmountFocusIndex(-1);
                getView().setAmountFocusIndex(-1);
                getView().updateView(autoPayBean);
                APP.showToast(R.string.auto_payment_change_success);
            }
        }
    }

    /**
     * On success the stored bean is marked unsigned before the page finishes, so getAutoPayBean
     * then returns the closed state. On failure only the open_book_drm_no_net toast is shown.
     */
    public void onCloseResult(boolean data) {
        if (!isViewAttached()) {
            return;
        }
        if (data) {
            if (autoPayBean != null) {
                autoPayBean.signStatus = false;
            }
            getView().finish();
            APP.showToast(R.string.auto_payment_close_success);
        } else {
            APP.showToast(R.string.open_book_drm_no_net);
        }
    }

    /**
     * useAnim is forwarded as the fetcher's second argument: true for the first load from
     * onViewCreated, false for reloads after a command.
     */
    public void requestInfo(boolean useAnim) {
        autoPayFetcher.requestAction(ACTION_INFO, useAnim);
    }

    /**
     * Sends the change request, then a save click event. isClosePage is forwarded in the same
     * argument slot that requestInfo uses for useAnim.
     */
    public void onChangeSaved(boolean isClosePage) {
        autoPayFetcher.requestAction(ACTION_CHANGE, isClosePage);
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "auto_recharge";
        eventMapData.page_name = "自动充值页";
        eventMapData.cli_res_type = "save";
        Util.clickEvent(eventMapData);
    }

    public void onCloseClicked(boolean isClosePage) {
        autoPayFetcher.requestAction(ACTION_CLOSE, isClosePage);
    }

    public void onSignClicked(boolean isClosePage) {
        autoPayFetcher.requestAction(ACTION_SIGN, isClosePage);
        AutoPayBean.PriceBean amountPrice;
        AutoPayBean.PriceBean balancePrice;
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "auto_recharge";
        eventMapData.page_name = "自动充值页";
        eventMapData.cli_res_type = "open";
        // The ext map with prices is attached only when the bean, both level objects and both
        // lists exist; otherwise the open event is sent without it.
        boolean validDataAvailable = autoPayBean != null &&
                autoPayBean.amountInfo != null &&
                autoPayBean.underAmountLevel != null &&
                autoPayBean.amountInfo.list != null &&
                autoPayBean.underAmountLevel.list != null;
        if (validDataAvailable) {
            // A focusIndex outside its list yields no price for that entry.
            int amountFocusIndex = autoPayBean.amountInfo.focusIndex;
            amountPrice = amountFocusIndex >= 0 && amountFocusIndex < autoPayBean.amountInfo.list.size()
                    ? autoPayBean.amountInfo.list.get(amountFocusIndex) : null;
            int balanceFocusIndex = autoPayBean.underAmountLevel.focusIndex;
            balancePrice = balanceFocusIndex >= 0 && balanceFocusIndex < autoPayBean.underAmountLevel.list.size()
                    ? autoPayBean.underAmountLevel.list.get(balanceFocusIndex) : null;
            // For example, amountInfo.focusIndex 1 over a two-item list adds gear with item 1's
            // price, while underAmountLevel.focusIndex -1 leaves balance out.
            SimpleArrayMap<String, Object> map = new ArrayMap<>();
            if (amountPrice != null) {
                map.put("gear", amountPrice.price);
            }
            if (balancePrice != null) {
                map.put("balance", balancePrice.price);
            }
            eventMapData.ext = map;
        }
        Util.clickEvent(eventMapData);
        
    }

    /**
     * The JavascriptAction is created on first use and reused. The pending flag is set before the
     * command runs.
     */
    public void runJsCommand(String subSite) {
        if (javascriptAction == null) {
            javascriptAction = new JavascriptAction();
        }
        jsCommandPending = true;
        javascriptAction.do_command(subSite);
    }

    public void setAutoPayBean(AutoPayBean bean) {
        this.autoPayBean = bean;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
