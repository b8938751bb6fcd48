/*
 * Fetches the welfare-page AB assignment, parses it into an AbBean and holds it in a singleton for
 * later checks. requestAb stamps the request time in SPHelperTemp, sends the request and hands the
 * parsed bean, or null, to an EvaWelfareABListener; a non-null bean is also stored in mAbBean.
 * isExperimentGroup and isHitEvaWelfareAB read that stored bean, so they answer false until a
 * request has stored one. checkRequestDaily compares the stored timestamp with now and requests
 * again only when DATE.isSameDay says they differ, and only in free mode.
 */
package com.torbedor.iReader.ab;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.util.List;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class EvaWelfareAB extends BaseAB {
//    福利页的AB测试
    public static final String SP_KEY_REQUEST_EVAWELFAREAB = "SP_KEY_REQUEST_EVAWELFAREAB";

    public static final String KEY_SANDBOX = "f_1925DEB3B0D94A49AA01E8530AE4C0F9";
    private static final String KEY_FORMAT = "f_56A96D2E365F46E7BF406FE125062825";

    public final String TAG = "EvaWelfareAB";

    private static EvaWelfareAB instance;

    private EvaWelfareAB() {
    }

    public static synchronized EvaWelfareAB getInstance() {
        if (instance == null) {
            instance = new EvaWelfareAB();
        }
        return instance;
    }
    /**
     * Reads body.result.<resource id>.params.id with getJSONObject and getString, so any missing
     * level throws and ends in null. The id text is itself JSON and is parsed by fastjson into an
     * AbBean. A non-zero code or an empty id also gives null.
     */
    private AbBean getResult(String json) {
        try {
            JSONObject dataJson = new JSONObject(json);
            int code = dataJson.optInt("code", -1);

            if (code == 0) {
                JSONObject data = dataJson.getJSONObject("body");
                JSONObject result = data.getJSONObject("result");
                JSONObject resultja = result.getJSONObject(getResourceIds());
                JSONObject params = resultja.getJSONObject("params");
                String id = params.getString("id");
                if (!TextUtils.isEmpty(id)) {
                    return  JSON.parseObject(id, AbBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getResourceIds() {
        // Mode 4 selects the sandbox id and every other mode the production one; getResult looks
        // up the same id, so the parsed entry follows the mode.
        if (AppConfig.mode == 4) {
            return KEY_SANDBOX;
        } else {
            return KEY_FORMAT;//正式
        }
    }

    /**
     * Volatile because it is written from the request callback and read by the check methods,
     * possibly on other threads. Only a non-null parse replaces it, so a failed request keeps the
     * previous bean.
     */
    private volatile AbBean mAbBean;

    public AbBean getmAbBean() {
        return mAbBean;
    }

    /**
     * Case-insensitive: a Behavior of "V1" or "v2" counts as the experiment group, while "v3", a
     * null Behavior or no stored bean do not.
     */
    public boolean isExperimentGroup() {
        return mAbBean != null && mAbBean.getBehavior() != null
                && (mAbBean.getBehavior().equalsIgnoreCase("v1") || mAbBean.getBehavior().equalsIgnoreCase("v2"));
    }

    public boolean isHitEvaWelfareAB() {
        // Needs both conditions: the current free mode must equal 5 and the stored bean must be in
        // the experiment group.
        boolean isFreeMode = FreeControl.getInstance().getCurrentMode() == 5;
        return isFreeMode && isExperimentGroup();
    }

    public void checkRequestDaily() {
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            SPHelperTemp sp = SPHelperTemp.getInstance();
            // When no time has been stored, the fallback is the current time, so an absent key
            // compares now with now.
            long lastRequestTime = sp.getLong(SP_KEY_REQUEST_EVAWELFAREAB, System.currentTimeMillis());
            boolean isRequestDay = DATE.isSameDay(lastRequestTime, System.currentTimeMillis());
            if (!isRequestDay) {
                requestAb(new EvaWelfareABListener() {
                    @Override
                    public void onSuccess(AbBean bean) {

                    }
                });
            }
        }
    }


    public void requestAb(EvaWelfareABListener listener) {
        // The timestamp is written before the null-listener check, so a null listener still
        // updates the daily marker but sends no request.
        SPHelperTemp.getInstance().setLong(SP_KEY_REQUEST_EVAWELFAREAB, System.currentTimeMillis());
        if (listener == null) {
            return;
        }

        requestABUrl(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {
                if (result == null) {
                    LOG.D(TAG, "requestAb res == null");
                } else {
                    LOG.D(TAG, "requestAb res : " + result.toString());
                }
                switch (what) {
                    case 5: // 请求完成
                        // A completed event with a null body breaks without calling the listener,
                        // and events other than 5 and 0 are ignored as well.
                        if (result == null)
                            break;
                        try {
                            AbBean bean = parseAbBean(EvaWelfareAB.this, (String) result);
                            if (bean != null) {
                                storeAbBean(EvaWelfareAB.this, bean);
                            }
                            // The listener gets null when parsing fails, so callers must handle
                            // null as well as a bean.
                            listener.onSuccess(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onSuccess(null);
                        }
                        break;
                    case 0: // 请求出错
                        listener.onSuccess(null);
                        break;
                }
            }
        });
    }

    public static void storeAbBean(EvaWelfareAB ab, AbBean abBean) {
        ab.mAbBean = abBean;
    }

    public static AbBean parseAbBean(EvaWelfareAB ab, String s) {
        return ab.getResult(s);
    }

    public interface EvaWelfareABListener {
        void onSuccess(AbBean bean);
    }


    public static class AbBean {

        private int is_show_exchange;
        private List<String> act_id_list;
        private String Behavior;
        private List<Integer> with_draw_id_list;

        public int getIsShowExchange() {
            return is_show_exchange;
        }

        public List<String> getActIdList() {
            return act_id_list;
        }

        public String getBehavior() {
            return Behavior;
        }

        public List<Integer> getWithDrawIdList() {
            return with_draw_id_list;
        }

        public void setIsShowExchange(int is_show_exchange) {
            this.is_show_exchange = is_show_exchange;
        }

        public void setActIdList(List<String> act_id_list) {
            this.act_id_list = act_id_list;
        }

        public void setBehavior(String Behavior) {
            this.Behavior = Behavior;
        }

        public void setWithDrawIdList(List<Integer> with_draw_id_list) {
            this.with_draw_id_list = with_draw_id_list;
        }
    }
}
