/*
 * Opens the recharge screen for a logged-in user and the login screen otherwise. The three shorter
 * overloads fill from with "" and bundle with null, then delegate to the four-argument open. That
 * method records card and from as statistics sources and puts card into the intent as order_from.
 * It then copies any extras and starts ActivityCharge through APP.
 */
package nb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCharge;

import kf.SensorsStats;

/**
 * Navigator for opening recharge activity. note that user must have already logged in,
 * otherwise the login activity is opened instead.
 */
public class RechargeNavigator {

    /**
     * Values for card, which open records as the recharge source and sends as the order_from
     * extra.
     */
    public static final String STAY_WINDOW_BALL = "stay_window_ball";//悬浮球
    public static final String ORDER_PLUGIN = "orderPlugin";
    public static final String ORDER_PLUGIN_POPUP = "orderpluginpopup";
    /**
     * Holds the same string as ORDER_PLUGIN, so the two reach the recharge screen identically.
     */
    public static final String ORDER_PLUGIN_SECOND = "orderPlugin";
    public static final String ACCOUNT = "account";
    public static final String BATCH_PURCHASE_POPUP = "batchPurchasePopup";
    public static final String PURCHASE_POPUP = "purchasePopup";
    public static final String INVITE_CODE_POPUP = "invite_code_popup";
    public static final String REWARD = "reward";
    public static final String RECHARGE = "recharge";
    public static final String INVITE_CODE = "invite_code";
    public static final String DISCOVER_ICON = "discoverIcon";
    public static final String MINE = "mine";
    //活动
    public static final String OPERATION_ACT = "operationAct";
    public static final String TOP_UP_CARD = "topUpCard";
    public static final String OPERATION_POSITION = "operationPosition";
    public static final String WEB = "web";

    public static void open(Context context,String card){
        open(context, card, "");
    }
    public static void open(Context context,String card,String from){
        open(context, card, from, null);
    }

    public static void open(Context context,String card,Bundle bundle){
        open(context, card,"", bundle);
    }

    public static void open(Context context,String card,String from,Bundle bundle){

        Context parent = context;
        // A null context falls back to APP.getCurrentContext(), which then also serves as the
        // intent's context.
        if (parent == null) {
            parent = APP.getCurrentContext();
        }
        // Both the logged-in flag and a session are required. Otherwise the login screen opens
        // with LauncherBy set to Cloud, and card, from and bundle are dropped.
        if( (!Account.getInstance().isLoggedIn())  || (!Account.getInstance().hasSession())  ){
            Bundle bundleTemp = new Bundle();
            bundleTemp.putSerializable("LauncherBy", LauncherByType.Cloud);
            LoginActivity.launch(bundleTemp);
        }else{
            // Both sources are set before the activity is started.
            SensorsStats.setRechargeSource(card);
            SensorsStats.setSource(from);
            Intent intent = new Intent(parent, ActivityCharge.class);
            intent.putExtra("order_from", card);
            // Extras are copied after order_from, so a bundle carrying its own order_from key
            // replaces card.
            if(bundle!=null){
                intent.putExtras(bundle);
            }
            APP.startActivity(intent);
            // The transition override needs an Activity; an application context or other
            // non-Activity skips it.
            if (parent instanceof Activity) {
                Util.overridePendingTransition((Activity) parent);
            }
        }
    }

}
