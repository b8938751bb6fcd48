/*
 * Drives a VIP subscription page: whenever the fragment resumes or is shown again it fetches the
 * user's subscription state and a list of store sections, then rebinds the top block to match that
 * state. The subscription response picks among an unsubscribed layout, a subscribed layout, a
 * renewal-failed tip and an expired layout. The unsubscribed and expired paths fill a horizontal
 * product tab list whose selection swaps the rights list and the buy button text. Purchases go
 * through the payManager singleton, while a VipChargeManager presenter reports back through the
 * VipPurchaseCallback methods, which mostly post to the application handler and stop once the
 * fragment is unavailable. Successful pay events from the event bus trigger a fresh subscription
 * fetch.
 */
package com.torbedor.iReader.account.vip;

import com.torbedor.iReader.app.URL;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.adapter.StoreHomePageRVAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.StoreChannelView;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;
import com.torbedor.read.databinding.VipHomePageLayoutBinding;
import com.torbedor.read.kt.bookstore.decoration.StoreItemDecoration;
import com.torbedor.read.kt.helper.LeftSnapHelper;
import com.torbedor.read.kt.model.CashierInfo;
import com.torbedor.read.kt.model.EventPayResult;
import com.torbedor.read.kt.model.VipInfo;
import com.torbedor.read.kt.model.VipSubscribeInfo;
import com.torbedor.read.kt.rank.dialog.VipRuleDialog;
import com.torbedor.read.kt.statistic.model.ClickVipBuyEventModel;
import com.torbedor.read.kt.statistic.model.ClickVipItemEventModel;
import com.torbedor.read.kt.statistic.model.ShowVipContentEventModel;
import com.torbedor.read.kt.statistic.model.ShowVipItemEventModel;
import com.torbedor.read.kt.subscribe.adapter.FeeVipTabItemAdapter;
import com.torbedor.read.kt.subscribe.model.VipProductCashierV2;

import mg.VipRepository;

import googleplay.FeeGooglePlay;

import bus.EventBusHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nb.StorePageParser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pg.EventTracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.DateUtil;

import v7.VipChargeManager;
import v7.VipHelper;
import v7.VipPageData;
import v7.VipUserInfo;
import v7.VipProduct;
import v7.VipPurchaseCallback;

/**
 * Serves as the VipPurchaseCallback for its own presenter, created in onCreate, and as the click
 * listener for the back icon and for product views that carry an Integer tag.
 */
public class HomeVipFragment extends BookStoreFragmentBase implements VipPurchaseCallback, View.OnClickListener {

    public static final String TAG = "SubscribeVip";
    /**
     * Read from the fragment arguments in onCreate; when true, initViews shows the back icon and
     * resets the scroll view to the top.
     */
    public  boolean             showBack        = false;

    /**
     * Inflated in onCreateView; every bind method reads views from it, so none of them may run
     * before the view is created.
     */
    public VipHomePageLayoutBinding binding;

    public StoreHomePageRVAdapter        storeAdapter;
    public FeeGooglePlay             payManager;
    /**
     * Set only by updateUserHeader; while it is false, onClick sends product taps to the login
     * screen instead of loading charge info.
     */
    public             boolean            loggedIn;
    /**
     * Inflated from the error ViewStub on the first onLoadComplete call; later calls only make it
     * visible again.
     */
    public             View               errorView;
    public SlideAccountView accountView;
    public             View               loadingView;
    public VipUnSubscribeRightAdapter rightAdapter;
    /**
     * Collapse state of the subscribed rights list; it starts collapsed, survives rebinds and is
     * inverted by the toggle click.
     */
    public boolean rightCollapsed = true;
    /**
     * Index of the tab the user last selected; it is reported with the buy event and is reset to 0
     * when the cashier list is rebound.
     */
    public int selectedPosition = 0;
    /**
     * Rule text from the latest subscription response with a body; it stays empty until such a
     * response arrives.
     */
    public String ruleContent = "";
    public FeeVipTabItemAdapter tabAdapter;
    /**
     * Created in onCreate when absent, so it exists before onCreateView retries payments and loads
     * the page through it.
     */
    public VipChargeManager presenter;
    @Override
    public String getPageName() {
        return null;
    }

    public void onVisibilityChanged(boolean b) {

    }


    /**
     * Called from onCreateView after rootView is assigned and before the adapters are created.
     */
    private void initViews() {
        if (showBack) {
            binding.backIcon.setVisibility(View.VISIBLE);
            binding.scrollView.scrollTo(0,0);
        } else {
            binding.backIcon.setVisibility(View.GONE);
        }
        findView(R.id.iv_vip_back).setOnClickListener(this);
        loadingView = findView(R.id.home_loading_progress);
        binding.ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The dialog receives ruleContent at click time, so it shows an empty rule
                    // until requestSubscribeInfo has succeeded.
                    new VipRuleDialog(ruleContent).show(getParentFragmentManager(),"sign rule");
            }
        });
    }

    /**
     * Fetches the store sections shown below the VIP block; it runs together with
     * requestSubscribeInfo on resume, when the fragment is shown again, and from the retry button.
     */
    public void requestChannelData() {

        RequestUtil.onGetData(false,
                true, URL.appendURLParam(URL.rewrite("https://api.bookstore.example/store/vip/channel?scene=3&payType=2&not_query_vip=1")), new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean fromCache, int state, Object obj) {
                // Every state other than 5 is ignored; for state 5 the payload is treated as the
                // raw JSON text of the response.
                if (state == 5) {
                    String json = (String) obj;
                    parseChannelData(json);

                }
            }
        });
    }


    /**
     * Parsing runs on whichever thread delivered the response; only the RecyclerView setup is
     * posted to the UI thread.
     */
    private void parseChannelData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A code other than 0 leaves the current list untouched; a missing body throws inside
            // the try, and that error, like any parse error, is only logged.
            if (jsonObject.optInt("code") == 0) {
                List<BaseStoreItemBean> allItems;

                JSONObject body = jsonObject.optJSONObject("body");
                JSONArray     dataArray = body.optJSONArray("data");

                allItems = StorePageParser.parseSectionArray(dataArray);
                getActivity().runOnUiThread(()->{
                    // The layout manager and adapter are set again on every response; the
                    // decoration count check keeps repeated responses from stacking extra bottom
                    // spacing.
                    binding.homeRecycler.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
                    binding.homeRecycler.setAdapter(storeAdapter);
                    storeAdapter.setItems(allItems);
                    if(binding.homeRecycler.getItemDecorationCount()==0){
                        binding.homeRecycler.addItemDecoration(new StoreItemDecoration(0,0,0,15 ,0,0));
                    }
                });
            }
        } catch (Exception e) {
            LOG.E(TAG, "e:" + e.toString());

        }

    }


    /**
     * Only a response whose outer and inner bodies are both non-null hides the error stub, stores
     * the rule text and rebinds the top block; a null at any level, or a failure, leaves the views
     * as they were.
     */
    private void requestSubscribeInfo() {

        //请求订阅组件信息；
        new VipRepository().getVipSubscribeMine(3).enqueue(new Callback<Result<VipSubscribeInfo>>() {
            @Override
            public void onResponse(Call<Result<VipSubscribeInfo>> call, Response<Result<VipSubscribeInfo>> response) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().body != null) {

                            binding.errorStub.setVisibility(View.GONE);

                            ruleContent = response.body().body.getRule_content();
                            bindSubscribeInfo(response);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<VipSubscribeInfo>> call, Throwable t) {
                // Nothing is shown to the user on failure; the call only writes a log line.
                LOG.E(TAG, "onFailure!! " + t.toString());

            }
        });
    }

    /**
     * All four status-dependent views are hidden first, so a change of status between calls never
     * leaves an earlier layout showing; the switch then turns on only those for the current
     * status.
     */
    private void bindSubscribeInfo(Response<Result<VipSubscribeInfo>> response) {
        //先隐藏所有内容布局
        binding.rightRenewTip.setVisibility(View.GONE);
        binding.subscribedLayout.setVisibility(View.GONE);
        binding.unsubscribeLayout.setVisibility(View.GONE);
        binding.timeText.setVisibility(View.GONE);
        int vipStatus = response.body().body.getVip_status();

        //VIP组件信息
        VipInfo vipInfo = response.body().body.getVip_info();
        CashierInfo cashierInfo = response.body().body.getCashier_list();
        // Any status outside 0 to 3 leaves all four views hidden and sends no show event.
        switch (vipStatus) {
            case 0:
                //未订阅
                binding.unsubscribeLayout.setVisibility(View.VISIBLE);
                // Status 0 passes false and status 3 passes true, and that flag only changes how
                // VipHelper chooses the cashier title.
                bindCashierInfo(false, cashierInfo);
                EventTracker.trackEvent(new ShowVipContentEventModel("未订阅", "0"));
                break;
            case 1:
                //订阅中
                binding.subscribedLayout.setVisibility(View.VISIBLE);
                bindVipInfo(vipInfo);
                EventTracker.trackEvent(new ShowVipContentEventModel("订阅中", "1"));
                break;
            case 2:
                //已欠费
                binding.rightRenewTip.setVisibility(View.VISIBLE);
                // Above Android N (API 24) the tip string is formatted with the single argument 0;
                // on N and below the raw resource string goes to Html.fromHtml without formatting.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    binding.renewTipText.setText(Html.fromHtml(APP.getFormatString(R.string.vip_auto_renewal_failed_tip, new Object[]{0})));
                }else{
                    binding.renewTipText.setText(Html.fromHtml(APP.getString(R.string.vip_auto_renewal_failed_tip)));

                }
                EventTracker.trackEvent(new ShowVipContentEventModel("已欠费", "2"));
                break;
            case 3:
                //已过期
                bindCashierInfo(true, cashierInfo);
                binding.unsubscribeLayout.setVisibility(View.VISIBLE);
                binding.timeText.setVisibility(View.VISIBLE);
                int expiredDays = response.body().body.getExpireDays();
                String timeTipText = "";
                // Only values above 1 use the plural string, so 0, 1 and negative counts all take
                // the single-day string; for example 5 yields vip_more_expired with 5, and 1
                // yields vip_one_expired with 1.
                if (expiredDays > 1) {
                    timeTipText = String.format(APP.getString(R.string.vip_more_expired), expiredDays);
                } else {
                    timeTipText = String.format(APP.getString(R.string.vip_one_expired), expiredDays);

                }
                binding.timeText.setText(timeTipText);

                EventTracker.trackEvent(new ShowVipContentEventModel("已过期", "3"));

                break;


        }


    }

    /**
     * Returns early when the cashier list is null or empty, so nothing is bound and no events are
     * sent; otherwise the first product supplies the title, the initial rights list and the buy
     * text, and every call replaces the tab adapter's listeners.
     */
    private void bindCashierInfo(boolean isState3Or4, CashierInfo cashierInfo) {
        if (cashierInfo == null) return;
        if (cashierInfo.getList() == null) return;
        if (cashierInfo.getList().size() <= 0) return;

        String mineTitle = VipHelper.getMineTitle(isState3Or4, cashierInfo.getList().get(0).getPkMineTitleShow());
        LOG.E(TAG, "title: " + mineTitle);
        binding.titleText.setText(mineTitle);
        if (cashierInfo.getList().get(0).getPkRightShow() != null) {
            // rightAdapter is replaced here and in bindVipInfo; the tab select listener updates
            // the adapter attached to rightContainer.
            rightAdapter = new VipUnSubscribeRightAdapter(cashierInfo.getList().get(0).getPkRightShow(),2);
            // The decoration count check stops the 10-unit spacing from being added again, while a
            // new vertical layout manager is installed on every bind.
            if (binding.rightContainer.getItemDecorationCount() == 0) {
                binding.rightContainer.addItemDecoration(new StoreItemDecoration(0, 10, 0,0,0,0));
            }
            binding.rightContainer.setLayoutManager(new LinearLayoutManager(APP.getAppContext(), RecyclerView.VERTICAL, false));
            binding.rightContainer.setAdapter(rightAdapter);
        }
        // The null check and the text that is set both use the button field.
        if(cashierInfo.getList().get(0).getPkButtonShow()!=null){
            binding.buyButton.setText(cashierInfo.getList().get(0).getPkButtonShow());
        }


            // The tab list receives a fresh horizontal layout manager each time and reuses the
            // tabAdapter created in onCreateView; updateItems with 0 starts on the first product,
            // in line with selectedPosition.
            binding.tabRecycler.setLayoutManager(new LinearLayoutManager(APP.getAppContext(), RecyclerView.HORIZONTAL, false));
            binding.tabRecycler.setAdapter(tabAdapter);
            if (binding.tabRecycler.getItemDecorationCount() == 0) {
                binding.tabRecycler.addItemDecoration(new StoreItemDecoration(0, 0, 15, 0, 0, 0));
            }
            selectedPosition = 0;
            tabAdapter.updateItems(cashierInfo.getList(),0);
            // Empty lists returned early, so this count is at least 1 here.
            int vipListCount = cashierInfo.getList().size();

            // Sends one show event per product, each with its index, and then one click event for
            // the default first tab.
            for (int i = 0; i < vipListCount; i++) {
                VipProductCashierV2 v = cashierInfo.getList().get(i);
                EventTracker.trackEvent(new ShowVipItemEventModel(v.getPkMineButtonShow(),i,v.getProductId()));

            }
            if (vipListCount > 0) {
               VipProductCashierV2  v=cashierInfo.getList().get(0);
                EventTracker.trackEvent(new ClickVipItemEventModel(v.getPkMineButtonShow(), 0, v.getProductId()));
            }
            // Selecting another tab updates selectedPosition, swaps the rights shown in
            // rightContainer, changes the buy text and reports a click with the new index;
            // choosing the third tab, for example, sets selectedPosition to 2.
            tabAdapter.setSelectListener(new Function2<Integer, VipProductCashierV2, Unit>() {
                @Override
                public Unit invoke(Integer integer, VipProductCashierV2 vipProductCashierV2) {
                    selectedPosition=integer;
                    // The rights list is updated only if rightContainer has an adapter, which is
                    // missing when the first product had no rights list.
                    VipUnSubscribeRightAdapter unsubscribedAdapter = (VipUnSubscribeRightAdapter) binding.rightContainer.getAdapter();
                    if (unsubscribedAdapter != null) {
                        unsubscribedAdapter.replaceList(vipProductCashierV2.getPkRightShow());
                        unsubscribedAdapter.notifyDataSetChanged();
                    }
                    binding.buyButton.setText(vipProductCashierV2.getPkButtonShow());
                    EventTracker.trackEvent(new ClickVipItemEventModel(vipProductCashierV2.getPkMineButtonShow(), integer,vipProductCashierV2.getProductId()));

                    return null;
                }
            });
            // The reselect callback buys the product it receives, which is the same path the buy
            // button takes.
            tabAdapter.setReselectListener(new Function1<VipProductCashierV2, Unit>() {
                @Override
                public Unit invoke(VipProductCashierV2 vipProductCashierV2) {
                    buyVipProduct(vipProductCashierV2);
                    return null;
                }
            });
            tabAdapter.setClickListener(new Function2<Integer, VipProductCashierV2, Unit>() {
                @Override
                public Unit invoke(Integer integer, VipProductCashierV2 vipProductCashierV2) {
                    return null;
                }
            });

        // The buy button reads the adapter's selection at click time, so it follows later tab
        // changes without being rebound.
        binding.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyVipProduct(tabAdapter.getSelectedItem());

            }
        });

    }

    /**
     * A null product only logs; otherwise the buy event carries selectedPosition and the
     * subscription starts through payManager.
     */
    private void buyVipProduct(VipProductCashierV2 vipItem) {

        if (vipItem != null) {

            // The price argument is the introductory amount converted to text, or the literal
            // "none" when the product has no introductory price.
            String productPrice = "none";
            if (vipItem.getIntroducePrice() != null) {

                productPrice = String.valueOf(vipItem.getIntroducePrice().getAmount());
            }
            EventTracker.trackEvent(new ClickVipBuyEventModel(vipItem.getPkMineButtonShow(),vipItem.getProductId(),selectedPosition));
            // payManager is assigned in onCreateView, so a purchase relies on that having run; the
            // external product id goes first and the internal product id third.
            payManager.subscribe(vipItem.getExternalProductId(), productPrice, vipItem.getProductId(), "1", "vip", "0");
        } else {
            LOG.E(TAG, "vipItem == null");
        }


    }


    /**
     * A null vipInfo returns at once, leaving the expiry text and rights list as they were,
     * although the caller has already made the subscribed layout visible.
     */
    private void bindVipInfo(VipInfo vipInfo) {
        if (vipInfo == null) return;

        String expiredFormat = String.format(APP.getString(R.string.vip_activated_expires_on), vipInfo.getExpireTime());

        binding.expireText.setText(expiredFormat);
        if(vipInfo.getPkRightShow()!=null){
             rightAdapter = new VipUnSubscribeRightAdapter(vipInfo.getPkRightShow(),0);
            if (binding.rightSubscribedContainer.getItemDecorationCount() == 0) {
                binding.rightSubscribedContainer.addItemDecoration(new StoreItemDecoration(0, 10, 0,0,0,0));
            }
            binding.rightSubscribedContainer.setLayoutManager(new LinearLayoutManager(APP.getAppContext(), RecyclerView.VERTICAL, false));
            binding.rightSubscribedContainer.setAdapter(rightAdapter);

        }
        // The stored rightCollapsed value is applied on every bind, so a refresh keeps whichever
        // state the user last chose.
        if (rightCollapsed) {
            binding.rightSubscribedContainer.setVisibility(View.GONE);
            binding.subscribedArrow.setImageResource(R.drawable.icon_vip_right_array_down);
        } else {
            binding.rightSubscribedContainer.setVisibility(View.VISIBLE);
            binding.subscribedArrow.setImageResource(R.drawable.icon_vip_right_array_up);
        }
        // The toggle shows or hides the list according to the current flag and then inverts the
        // flag, so afterwards the flag matches the state on screen.
        binding.rightToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rightCollapsed) {
                    binding.rightSubscribedContainer.setVisibility(View.VISIBLE);
                    binding.subscribedArrow.setImageResource(R.drawable.icon_vip_right_array_up);
                } else {
                    binding.rightSubscribedContainer.setVisibility(View.GONE);
                    binding.subscribedArrow.setImageResource(R.drawable.icon_vip_right_array_down);
                }
                rightCollapsed = !rightCollapsed;
            }
        });
    }



    /**
     * Shows the load error UI: it hides both progress indicators and shows the error view, whose
     * retry button repeats both requests; it is posted to the handler and skipped if the fragment
     * is unavailable by then.
     */
    @Override
    public void onLoadComplete() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                
                ((MaterialProgressBar) findView(R.id.md_progress)).setVisibility(View.GONE);
                // A ViewStub can inflate only once, so later calls reuse errorView, and the retry
                // listener is attached only at inflation.
                if (errorView == null) {
                    ViewStub viewStub = (ViewStub) findView(R.id.store_loading_error);
                    errorView = viewStub.inflate();
                    ((TextView) errorView.findViewById(R.id.online_error_btn_retry)).setOnClickListener(view -> {
                        requestSubscribeInfo();
                        requestChannelData();
                    });
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Code -1 shows the query failure toast and -2 the timeout toast; 0 shows success, reloads the
     * VIP page and dispatches a channel refresh; any other code only closes the progress dialog.
     */
    @Override
    public void onPayStatus(final int resultCode) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                APP.hideProgressDialog();
                switch (resultCode) {
                    case -1:
                        APP.showToast(R.string.vip_query_fail);
                        break;
                    case -2:
                        APP.showToast(R.string.vip_query_time_out);
                        break;
                    case 0:
                        APP.showToast(R.string.vip_buy_succ);
                        presenter.loadVipPage(false);
                        StoreChannelView.dispatchChannelRefresh();
                        break;
                }
            }
        });
    }


    @Override
    public void onRetry() {

        // The dialog opened here and in onLoadStarted is closed later by onPayStatus, onFailure or
        // onChargeInfoLoaded.
        APP.showProgressDialog(APP.getString(R.string.vip_query_tip));
    }

    @Override
    public void onLoadStarted() {


        APP.showProgressDialog(APP.getString(R.string.progressing));
    }

    @Override
    public void onFailure() {
        APP.hideProgressDialog();
        APP.showToast(R.string.vip_get_order_fail);
    }

    @Override
    public void onChargeInfoLoaded() {
        APP.hideProgressDialog();

    }

    @Override
    public void onSubscriptionChanged(boolean vipState) {

    }

    @Override
    public void onLoadingChanged(boolean isSubscribed) {

    }

    /**
     * The back icon finishes the host activity with the finish transition; any other view must
     * carry an Integer tag, which selects a presenter product, and users who are not logged in go
     * to login with request code 28672 instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_vip_back) {
            if (getActivity() != null) {
                getActivity().finish();
                Util.overridePendingTransitionFinish(getActivity());
            }
        } else {
            if (!loggedIn) {

                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 28672);
                return;
            }
            int tag = (int) v.getTag();
            VipProduct vipProduct = presenter.getProduct(tag);
            if (vipProduct != null) {
                presenter.loadChargeInfo( vipProduct.isSubscribed(), vipProduct.getFeeId());

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login request started in onClick reloads the VIP page;
        // a cancelled login changes nothing.
        if (requestCode == 28672 && resultCode == Activity.RESULT_OK) {
            presenter.loadVipPage(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false here instead of being passed to the superclass; every other
        // key is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing presenter is kept, so only the first onCreate creates one bound to this
        // fragment.
        if (presenter == null) {
            presenter = new VipChargeManager(this);
        }
        if (getArguments() != null) {
            showBack = getArguments().getBoolean("showBack");
        }

        SystemBarUtil.initMainStatusBar(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration lets onEventPayResult receive EventPayResult on the main thread.
        EventBusHelper.register(this);

        binding = VipHomePageLayoutBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();
        initViews();
        // storeAdapter is created here but attached to homeRecycler only when a channel response
        // arrives.
        storeAdapter = new StoreHomePageRVAdapter(getActivity(), handler, "", false);
        storeAdapter.setVipMode(true);
        tabAdapter = new FeeVipTabItemAdapter(APP.getAppContext(),binding.tabRecycler);
        LeftSnapHelper leftSnapHelper = new LeftSnapHelper();
        // The snap helper is attached to the rights list, not to the tab list.
        leftSnapHelper.attachToRecyclerView(binding.rightContainer);
        // Pending payments are retried before the page load; results such as onVipInfoLoaded
        // arrive later through the handler.
        presenter.retryPayments();
        presenter.loadVipPage(true);

        // payManager is taken once from the FeeGooglePlay singleton and then kept for later
        // purchases.
        if (payManager == null) {
            payManager = FeeGooglePlay.getInstance();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BEvent.umEvent("page_show", Collections.singletonMap("page_name", "me_myvip_page"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.dispatch(this);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayResult(EventPayResult event) {

        // Only successful pay events refresh, and only while the app is active; the channel list
        // is not reloaded here.
        if (event.isSuccess()) {
            if (APP.isActive()) {
                requestSubscribeInfo();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads both the subscription block and the channel sections, the
        // same as onResume.
        if (!hidden) {
            LOG.E(TAG, "onHiddenChanged() :requestSubscribeVipInfo");
            requestSubscribeInfo();
            requestChannelData();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        LOG.E(TAG, "onResume(), requestSubscribeVipInfo()");
        requestSubscribeInfo();
        requestChannelData();



    }


    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // Vip mode is reapplied only on a change from not visible to visible, tracked through
        // resumedVisible, which is updated on every call.
        if (isVisibleToUser && !resumedVisible) {
            if (storeAdapter != null) {
                storeAdapter.setVipMode(true);
            }
        }
        resumedVisible = isVisibleToUser;
    }

    @Override
    public void onPayloadLoaded(final boolean hasGpService, JSONObject servicesVersion) {
        final IreaderApplication application = IreaderApplication.getInstance();
        application.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;

                }
                // The toast appears only when FeeGooglePlay.getInstance() returns null at the
                // moment the posted task runs.
                if (FeeGooglePlay.getInstance() == null) {
                    APP.showToast(R.string.recharge_no_gp_service_tip);
                }
            }
        });
    }

    @Override
    public void onVipInfoLoaded(final VipPageData info) {
        final IreaderApplication application = IreaderApplication.getInstance();
        application.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // Null page data is ignored; otherwise the header is refreshed from the user VIP
                // info it carries.
                if (info != null) {
                    updateUserHeader(info.getUserVipInfo());
                }
            }
        });
    }


    /**
     * A non-empty user name together with an active session fills both nickname views, refreshes
     * both avatars and sets loggedIn; otherwise loggedIn becomes false, so onClick routes product
     * taps to login.
     */
    private void updateUserHeader(VipUserInfo vipInfo) {
        if (!TextUtils.isEmpty(Account.getInstance().getUserName()) && Account.getInstance().hasSession()) {
            binding.nickname.setText(Account.getInstance().getNickName());
            binding.subscribedNickname.setText(Account.getInstance().getNickName());
            binding.subscribedAvatar.invalidateHeadPic();
            binding.avatar.invalidateHeadPic();
            loggedIn = true;
        } else {
            loggedIn = false;
        }

        if(VipUserInfo.isVipActive(vipInfo)&&loggedIn){
                try {
                    DateUtil.format(DateUtil.parse(vipInfo.getExpireAt()));
                }catch (Exception e){
                    vipInfo.getExpireAt();
                }
                // For an active VIP with a logged-in user, the account's VIP type is set from the
                // info's level.
                Account.getInstance().setVipType(vipInfo.getLevel());




        }else{

            // Outside that case, the plain user name is written only when the account has no
            // session or is not logged in.
            if (!Account.getInstance().hasSession() || !Account.getInstance().isLoggedIn()) {
                binding.nickname.setText(Account.getInstance().getUserName());
            }
        }
    }
}
