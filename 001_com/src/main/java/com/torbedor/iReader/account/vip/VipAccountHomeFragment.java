/*
 * Shows the VIP home page: the user's login and VIP state, a list of purchasable VIP plans, and
 * entries to privilege sub-pages. A VipPresenter created in onCreate loads the data and reports
 * back through the VipHomeView callbacks, most of which post their view work to the UI thread and
 * stop if the page has been destroyed. Each price row is tagged with its list index, and a tap
 * maps that index back to the presenter's item before asking the VipPayManager singleton to pay.
 * Successful payments reach the presenter through the listener registered in initViews, and a
 * successful login started here reloads the data.
 */
package com.torbedor.iReader.account.vip;

import com.torbedor.iReader.app.URL;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.StoreChannelView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.DeleteLineTextView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import f6.MapBuilder;

import org.json.JSONObject;

import sc.DateUtil;

import t6.VipHomeView;
import t6.VipPresenter;
import t6.VipPriceItem;
import t6.VipPriceResult;
import t6.VipUserInfo;

import ta.VipPayManager;

public class VipAccountHomeFragment extends BookStoreFragmentBase implements VipHomeView, View.OnClickListener {
    public static final String TAG = "VipAccountHomeFragment";
    /**
     * Created only if still null, so a second onCreate on the same instance keeps the existing
     * presenter and its loaded items.
     */
    public VipPresenter mPresenter;
    public TextView nicknameText;
    public TextView vipInfoText;
    public SlideAccountView headImageView;
    public ImageView vipMarkView;
    public LinearLayout priceListLayout;
    /**
     * Set by updateUserInfo from the account's user name and session; onClick uses it to send a
     * tap on a price row to login instead of payment.
     */
    public boolean isLoggedIn;
    public View titleLayout;
    public View loadingView;
    /**
     * Null until the first load error inflates the ViewStub, which is why showLoadingView checks
     * it.
     */
    public View errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = new VipPresenter(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before loadData(true), so the presenter's callbacks find them ready.
        mRootView = inflater.inflate(R.layout.vip_home_page_layout, null);
        initViews();
        mPresenter.loadData(true);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BEvent.umEvent("page_show",
                MapBuilder.build("page_name", "me_myvip_page"));
    }

    private void initViews() {
        ZYTitleBar titleBar = (ZYTitleBar) findView(R.id.vip_home_titlebar);
        titleLayout = findView(R.id.vip_top_layout);
        // The activity makes the status bar translucent under the same version check, and the
        // title area is pushed down by IMenu.MENU_HEAD_HEI to sit below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && titleLayout != null) {
            titleLayout.setPadding(0, IMenu.MENU_HEAD_HEI, 0, 0);
        }

        titleBar.setTitleText(R.string.home_user_my_vip);
        titleBar.setIconOnClickListener(this);
        loadingView = findView(R.id.home_loading_progress);
        nicknameText = (TextView) findView(R.id.user_nickname);
        vipInfoText = (TextView) findView(R.id.user_vip_info);
        headImageView = (SlideAccountView) findView(R.id.img_head);
        vipMarkView = (ImageView) findView(R.id.user_vip_mark);
        priceListLayout = (LinearLayout) findView(R.id.vip_price_list_layout);
        findView(R.id.vip_service_protocol).setOnClickListener(this);
        findView(R.id.vip_question_answer).setOnClickListener(this);
        findView(R.id.vip_free_book_tag).setOnClickListener(this);
        findView(R.id.vip_vouchers_tag).setOnClickListener(this);
        findView(R.id.vip_medal_tag).setOnClickListener(this);
        // Registers this page's callback with the VipPayManager singleton; the activity sets it to
        // null in onDestroy. Only SUCCESS is forwarded, with its order, to the presenter, and
        // other statuses are ignored here.
        VipPayManager.getInstance().setPayListener((status, pamentOrder) -> {
            if (status == VipPayManager.PayStatus.SUCCESS) {
                if (mPresenter == null) {
                    return;
                }
                mPresenter.onPaySuccess(pamentOrder);
            }
        });
    }

    /**
     * Logged in here means a non-empty user name plus a session. The title click handler is
     * cleared first, so a login handler set by an earlier call does not stay once the user is a
     * VIP.
     */
    private void updateUserInfo(VipUserInfo userVipInfo) {
        if (!TextUtils.isEmpty(Account.getInstance().getUserName()) && Account.getInstance().hasSession()) {
            nicknameText.setText(Account.getInstance().getNickName());
            headImageView.invalidateHeadPic();
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }

        titleLayout.setOnClickListener(null);
        if (VipUserInfo.isVip(userVipInfo) && isLoggedIn) {
            String endDate;
            // If parsing or formatting the end date throws, the raw string from VipUserInfo is
            // shown instead.
            try {
                endDate = DateUtil.formatDate(DateUtil.parseDate(userVipInfo.getEndDate()));
            } catch (Exception e) {
                endDate = userVipInfo.getEndDate();
            }

            if (userVipInfo.isAutoRenew()) {
                vipInfoText.setText(String.format(APP.getString(R.string.vip_renew_desc_text), endDate));
            } else {
                vipInfoText.setText(String.format(APP.getString(R.string.vip_expire_date), endDate));
            }
            vipMarkView.setVisibility(View.VISIBLE);
            Account.getInstance().setVipType(userVipInfo.getVipType());
        } else {
            vipInfoText.setText(R.string.vip_no_buy_welcome);
            vipMarkView.setVisibility(View.INVISIBLE);
            // For a non-VIP, the title area becomes a login entry only when the account has no
            // session or reports itself logged out. The request code is the one onActivityResult
            // checks before reloading.
            if (!Account.getInstance().hasSession() || !Account.getInstance().isLoggedIn()) {
                nicknameText.setText(Account.getInstance().getUserName());
                titleLayout.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 28672);
                });
            }
        }
    }

    @Override
    public void renderPriceList(VipPriceResult priceResult) {
        // Posted to the UI thread and dropped if the page is destroyed or the result is null.
        APP.runOnUiThread(() -> {
            if (isPageDestroyed() || priceResult == null) {
                return;
            }

            updateUserInfo(priceResult.getUserInfo());
            // A null price list returns before removeAllViews, so rows from the previous render
            // stay on screen; an empty list clears them.
            if (priceResult.getPriceList() == null) {
                return;
            }
            priceListLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(APP.getCurrActivity());
            int priceSize = priceResult.getPriceList().size();
            for (int i = 0; i < priceSize; i++) {
                VipPriceItem priceItem = (VipPriceItem) priceResult.getPriceList().get(i);

                BottomLineLinearLayout logoutView = (BottomLineLinearLayout) inflater.inflate(R.layout.vip_price_item_layout, null);
                TextView contentText = (TextView) logoutView.findViewById(R.id.vip_price_text);
                TextView giftText = (TextView) logoutView.findViewById(R.id.vip_gift_text);
                // Subscription items show either a plain price line or, with a discount, a title
                // plus the original and current prices from addPriceRow. The gift line shows the
                // first gift's amount unless the user already auto-renews, in which case it shows
                // the renewal text.
                if (priceItem.isSubscription()) {
                    if (priceItem.hasDiscount()) {
                        contentText.setText(R.string.vip_subscription);
                        addPriceRow(logoutView, priceItem.getOriginalPrice(), priceItem.getPrice());
                    } else {
                        contentText.setText(Html.fromHtml(String.format(APP.getString(R.string.vip_subscription_price), priceItem.getPrice())));
                    }

                    if (priceResult.getUserInfo() != null && priceResult.getUserInfo().isAutoRenew()) {
                        giftText.setText(R.string.vip_renew_enable_text);
                    } else {
                        if (priceItem.getGifts() != null && priceItem.getGifts().size() > 0) {
                            giftText.setVisibility(View.VISIBLE);
                            giftText.setText(String.format(APP.getString(R.string.vip_gift_text), ((VipPriceItem.Gift) priceItem.getGifts().get(0)).amount));
                        }
                    }
                } else {
                    // Integer division of the day count by 31: 93 days gives 3, 365 gives 11, and
                    // anything under 31 gives 0. The value fills the first format argument.
                    int avgPrice = priceItem.getDays() / 31; // 31 days as a month
                    if (priceItem.hasDiscount()) {
                        contentText.setText(String.format(APP.getString(R.string.vip_user_info_discount), avgPrice));
                        addPriceRow(logoutView, priceItem.getOriginalPrice(), priceItem.getPrice());
                    } else {
                        contentText.setText(Html.fromHtml(String.format(APP.getString(R.string.vip_user_info), avgPrice, priceItem.getPrice())));
                    }

                    if (priceItem.getGifts() != null && priceItem.getGifts().size() > 0) {
                        giftText.setVisibility(View.VISIBLE);
                        giftText.setText(String.format(APP.getString(R.string.vip_gift_text), ((VipPriceItem.Gift) priceItem.getGifts().get(0)).amount));
                    }
                }

                if (i == priceSize - 1) {
                    logoutView.setLineHeight(0);
                }
                logoutView.setBackgroundResource(R.drawable.bg_list_selector);
                // The tag is the row's index in the price list; onClick reads it back and passes
                // it to mPresenter.getPriceItem, so the presenter's list must be in the same order
                // as the rendered one.
                logoutView.setTag(i);
                logoutView.setOnClickListener(this);
                // Each row is 60dp high, converted to pixels for the current screen.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 60));
                priceListLayout.addView(logoutView, layoutParams);
            }

        });
    }

    @Override
    public void onRefreshState(boolean isRefresh) {
        if (isRefresh) {
            showLoadingView();
        } else {
            APP.showProgressDialog(APP.getString(R.string.vip_user_info_refresh));
        }
    }

    @Override
    public void onPayResult(int status) {
        // Posted to the app handler and skipped once the page is destroyed. Every status first
        // dismisses the progress dialog, and a status outside the three cases shows no toast.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isPageDestroyed()) {
                return;
            }
            APP.hideProgressDialog();
            switch (status) {
                case 0: // purchase succeeded
                    APP.showToast(R.string.vip_buy_succ);
                    // Reloads with false, the same flag used after a login, then notifies
                    // StoreChannelView of the VIP change.
                    mPresenter.loadData(false);
                    StoreChannelView.onVipStateChanged();
                    break;
                case -1: // query failed
                    APP.showToast(R.string.vip_query_fail);
                    break;
                case -2: // query timeout
                    APP.showToast(R.string.vip_query_time_out);
                    break;
            }
        });
    }

    @Override
    @Deprecated
    public void onJsonResult(boolean isFalied, JSONObject json) {

    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            hideLoadingView();
        } else {
            APP.hideProgressDialog();
        }
    }

    public void hideLoadingView() {
        // Posted to the app handler; hides both the loading container and the md_progress bar.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isPageDestroyed()) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            MaterialProgressBar load = (MaterialProgressBar) findView(R.id.md_progress);
            load.setVisibility(View.GONE);
        });
    }

    public void showLoadingView() {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isPageDestroyed()) {
                return;
            }
            // The error view exists only after the first showLoadError, so it may still be null
            // here.
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
            loadingView.setVisibility(View.VISIBLE);
            MaterialProgressBar load = (MaterialProgressBar) findView(R.id.md_progress);
            load.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showLoadError() {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isPageDestroyed()) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            MaterialProgressBar load = (MaterialProgressBar) findView(R.id.md_progress);
            load.setVisibility(View.GONE);
            // A ViewStub can be inflated only once, so the first error inflates and sets up the
            // retry view and later errors just show it again.
            if (errorView == null) {
                errorView = ((ViewStub) findView(R.id.store_loading_error)).inflate();
                TextView errorBtn = errorView.findViewById(R.id.online_error_btn_retry);
                String text = APP.getString(R.string.cartoon_chapter_load_error);
                SpannableStringBuilder errorTips = new SpannableStringBuilder(text);
                ForegroundColorSpan highlight = new ForegroundColorSpan(APP.getAppContext().getResources().getColor(R.color.md_text_color));
                // highlight the text after the full-width comma
                int indexOfHighlight = text.indexOf('，') + 1;
                errorBtn.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
                // Highlights from just after the full-width comma to the end; if the text has no
                // such comma, indexOf returns -1 and the span starts at 0, covering the whole
                // text.
                errorTips.setSpan(highlight, indexOfHighlight, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                errorBtn.setText(errorTips);
                // Retry uses the same true flag as the first load in onCreateView.
                errorBtn.setOnClickListener(v -> mPresenter.loadData(true));
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onOrderFail() {
        APP.hideProgressDialog();
        APP.showToast(R.string.vip_get_order_fail);
    }

    @Override
    public void showProgress() {
        APP.showProgressDialog(APP.getString(R.string.progressing));
    }

    @Override
    public void hideProgress() {
        APP.hideProgressDialog();
    }

    @Override
    public void showQueryDialog() {
        APP.showProgressDialog(APP.getString(R.string.vip_query_tip));
    }

    @Nullable
    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started by this fragment reloads; the
        // false flag matches the reload after a purchase.
        if (requestCode == 28672 && resultCode == Activity.RESULT_OK) {
            mPresenter.loadData(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Branches by view id; any view not matched, which means the tagged price rows, falls
        // through to the last branch.
        if (view.getId() == R.id.title_iv_back) {
            BookStoreFragmentManager.getInstance().goBack();
        } else if (view.getId() == R.id.vip_service_protocol) {
            // Both help pages open through Online after their address is passed through
            // URL.rewrite.
            Online.startOnlineURL(getActivity(), URL.rewrite("http://app.example/app/app.php?ca=Vip.VipProtocol"), false);
            BEvent.umEvent("my_vip_operation",
                    MapBuilder.build("operation", "click_agreement"));
        } else if (view.getId() == R.id.vip_question_answer) {
            Online.startOnlineURL(getActivity(), URL.rewrite("http://app.example/app/app.php?ca=Vip.VipProblem"), false);
            BEvent.umEvent("my_vip_operation",
                    MapBuilder.build("operation", "click_question"));
        } else if (view.getId() == R.id.vip_free_book_tag) {
            // Each privilege page is pushed onto the activity's fragment stack, and an analytics
            // event names the tapped entry.
            openSubFragment(new VipPrivilegeFreeBookFragment());
            BEvent.umEvent("my_vip_operation",
                    MapBuilder.build("operation", "click_rights_freebooks"));
        } else if (view.getId() == R.id.vip_medal_tag) {
            openSubFragment(new VipPrivilegeMedalFragment());
            BEvent.umEvent("my_vip_operation",
                    MapBuilder.build("operation", "click_rights_show"));
        } else if (view.getId() == R.id.vip_vouchers_tag) {
            openSubFragment(new VipPrivilegeVouchersFragment());
            BEvent.umEvent("my_vip_operation",
                    MapBuilder.build("operation", "click_rights_voucher"));
        } else {
            // A logged-out user is sent to login instead of paying, and the page reloads on a
            // successful return.
            if (!isLoggedIn) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 28672); /* login after will refresh the vip state */
                return;
            }
            // Only views tagged with an Integer may reach this line; a null tag would throw while
            // unboxing.
            int index = (Integer) view.getTag();
            VipPriceItem priceItem = mPresenter.getPriceItem(index);
            // A null item is ignored and nothing is paid.
            if (priceItem != null) {
                VipPayManager.getInstance().pay(priceItem.getProductId(), priceItem.getPayType(), priceItem.getPayParams());
            }
        }
    }

    /**
     * Inserts two price views into a row: the original price at child index 1 and the current
     * price at index 2, both right after the row's first child. The row needs at least one child
     * already, or addView at index 1 throws. Text sizes are 14 in scaled pixels, and the margins
     * and padding are dp converted to pixels.
     */
    private void addPriceRow(ViewGroup layout, String oriPrice, String curPrice) {
        Context context = getContext();
        DeleteLineTextView oriPriceTV = new DeleteLineTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = Util.dipToPixel(APP.getAppContext(), 4);
        oriPriceTV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        oriPriceTV.setLayoutParams(params);
        int pixel = Util.dipToPixel(APP.getAppContext(), 1);
        oriPriceTV.setPadding(pixel, 0, pixel, 0);
        oriPriceTV.setTextColor(APP.getResources().getColor(R.color.book_list__general__999999));
        oriPriceTV.setTextSize(14);
        oriPriceTV.setText(oriPrice);
        layout.addView(oriPriceTV, 1);

        TextView curPriceTV = new TextView(context);
        LinearLayout.LayoutParams curPricePrams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        curPricePrams.leftMargin = Util.dipToPixel(APP.getAppContext(), 4);
        curPriceTV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        curPriceTV.setLayoutParams(params);
        curPriceTV.setTextColor(APP.getResources().getColor(R.color.vip_text_color));
        curPriceTV.setTextSize(14);
        curPriceTV.setText(curPrice);
        layout.addView(curPriceTV, 2);
    }

    /**
     * Does nothing if the fragment is detached or its activity is finishing; otherwise pushes the
     * page into fragment_container through the shared stack. The cast requires the host to be a
     * VipAccountHomeActivity.
     */
    private void openSubFragment(BookStoreFragmentBase fragment) {
        Activity act = (VipAccountHomeActivity) getActivity();
        if (act == null || act.isFinishing()) {
            return;
        }
        BookStoreFragmentManager.getInstance().addFragment(R.id.fragment_container, fragment, null);
    }
}
