/*
 * Holds the recommendation bean that drives the home-tab floats and picks which float to show.
 * requestRecommend() fetches the bean once, and a result is kept only until showRecommend() first
 * runs. showRecommend() debounces calls, computes the display mode once, and routes to
 * ReadContinueManager or RecommendFloatManager.
 */
package app.promo;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.globalDialog.bean.TodayRecommendBean;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import app.history.ReadHistoryDao;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountAuthBase;

public final class TodayRecommendManager {

    /**
     * Stays true until the first showRecommend() call that passes the debounce and bean checks.
     */
    private boolean pending = true;

    private static final int MODE_NONE = -1;

    /**
     * 展示继续阅读入口
     */
    private static final int MODE_CONTINUE_READ = 1;

    /**
     * 展示会员入口
     */
    private static final int MODE_MEMBER = 2;

    /**
     * 展示听书入口
     */
    private static final int MODE_LISTEN = 3;

    /**
     * Computed on the first show and reused while it is not -1.
     */
    public int displayMode = -1;

    public TodayRecommendBean getRecommendBean() {
        return recommendBean;
    }

    public void showRecommend(MainTabFragment tabFragment, int sourceType) {
        long now = System.currentTimeMillis();
        // Calls less than 200 ms apart are dropped: after a call at 1000, a call at 1150 returns
        // here.
        if (now - lastClickTime < 200) {
            return;
        }
        lastClickTime = now;
        if (recommendBean == null) {
            return;
        }
        pending = false;
        // From here on, responses to requestRecommend() no longer replace the bean.
        triggered = true;
        if (displayMode == MODE_NONE) {
            displayMode = computeDisplayMode();
        }
        // Listen mode has no branch, so in that mode nothing is shown.
        switch (displayMode) {
            case MODE_CONTINUE_READ:
                ReadContinueManager.getInstance().onTabChanged(tabFragment, sourceType);
                break;
            case MODE_MEMBER:
                RecommendFloatManager.getInstance().onPageChanged(tabFragment, sourceType);
                break;
        }
    }

    /**
     * 计算浮窗展现模式
     */
    private int computeDisplayMode() {
        String time = DATE.getDateYMD();
        // Records today's date under the user name each time the mode is computed.
        SPHelper.getInstance().setString("showMagicalRecTime_" + PluginRely.getUserName(), time);
        ReadHistoryInfo historyInfo = ReadHistoryDao.getInstance().getLatestRecord(recommendBean.getDay(), false);
        // A default bean picks continue-reading when a history record exists, and listen mode
        // otherwise.
        if (recommendBean.isDefault()) {
            if (historyInfo != null) {
                return MODE_CONTINUE_READ;
            }
            return MODE_LISTEN;
        }
        // This day is stored when the continue-reading float is shown and cleared when it is
        // tapped. If it equals today, the float was shown today without a tap, so member mode
        // wins.
        String noClickDay = SPHelperTemp.getInstance().getString("SP_KEY_READ_CONTINUE_NO_CLICK_DAY", "");
        if (!time.equals(noClickDay) && historyInfo != null) {
            return MODE_CONTINUE_READ;
        }
        return MODE_MEMBER;
    }

    private long lastClickTime = -1;

    /**
     * Set before sending and never reset, so only one request is made even if it fails.
     */
    private boolean requested;

    public void requestRecommend() {
        if (requested) {
            return;
        }
        requested = true;
        String url = URL.URL_RECOMMEND_TODAY;
        HttpChannel ch = new HttpChannel();
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(params);
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventId, Object msg) {
                switch (eventId) {
                    case 0:
                        if (msg instanceof String) {
                            LOG.E("http error", (String) msg);
                        }
                        break;
                    case 5:
                        String json = (String) msg;
                        try {
                            JSONObject obj = new JSONObject(json);
                            // A missing code reads as -1, which leaves the bean unchanged like any
                            // other nonzero code.
                            int code = obj.optInt("code", -1);
                            String body = obj.optString("body");
                            if (code == 0) {
                                TodayRecommendBean result = JSON.parseObject(body, TodayRecommendBean.class);
                                // A response that arrives after the first showRecommend() is
                                // ignored, so that call's bean stays.
                                if (!triggered && result != null) {
                                    recommendBean = result;
                                }
                            }
                        } catch (JSONException ignore) {
                        }
                        break;
                }
            }
        });
        // Any exception while sending is swallowed, and requested stays true, so no retry follows.
        try {
            ch.getString(URL.appendURLParam(url + Util.getUrledParamStr(params)));
        } catch (Exception ignore) {
        }
    }

    /**
     * Starts as an empty bean and is only replaced by non-null results, so getRecommendBean() does
     * not return null.
     */
    private TodayRecommendBean recommendBean = new TodayRecommendBean();

    public boolean isPending() {
        return pending;
    }

    private boolean triggered;

    public static TodayRecommendManager obtain() {
        return TodayRecommendManager.InstanceHolder.getInstance();
    }

    /**
     * The holder idiom creates the single instance when obtain() first touches this class.
     */
    private static final class InstanceHolder {
        private static final TodayRecommendManager INSTANCE = new TodayRecommendManager();

        public static TodayRecommendManager getInstance() {
            return INSTANCE;
        }
    }

    private TodayRecommendManager() {
    }
}
