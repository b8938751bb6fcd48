/*
 * Fetches VIP information for the reading screen over HttpChannel and reports results through one
 * of two callback interfaces. Each constructor sets only one callback. fetchVipVoucher reports
 * only to a ReadCallback and fetchChapterVip only to a VipCallback, so calling the other method on
 * an instance built for the wrong type produces no callbacks. Each fetch builds its URL and
 * installs a listener that calls onLoadFail on event 0, parses the response string on event 5, and
 * ignores other events. Both request with the same cache arguments.
 */
package app.promotion;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fetcher.VipBean;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import account.AccountAuthBase;

import app.util5.ResponseParser;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读界面VIP信息拉取工具类
 */
public class VipReadFetcher {

    // 章节VIP信息查询接口
    public static final String READ_URL = URL.URL_BASE_PHP + "/zybk/api/book/read";

    /**
     * Set only by the ReadCallback constructor and used only by fetchVipVoucher.
     */
    public ReadCallback readCallback;
    /**
     * Set only by the VipCallback constructor and used only by fetchChapterVip.
     */
    public VipCallback vipCallback;

    public interface ReadCallback {
        void onLoaded(VipPromoInfo info);

        void onLoadFail();
    }

    public interface VipCallback {
        void onVipLoaded(VipBean vipBean);

        void onLoadFail();
    }

    public VipReadFetcher(ReadCallback callback) {
        this.readCallback = callback;
    }

    public VipReadFetcher(VipCallback callback) {
        this.vipCallback = callback;
    }

    public void fetchVipVoucher() {
        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object o) {
                switch (type) {
                    case 0:
                        if (readCallback != null) {
                            readCallback.onLoadFail();
                        }
                        break;
                    case 5:
                        String json = (String) o;
                        try {
                            // A missing code reads as -1 and counts as failure; only 0 leads to
                            // parsing.
                            int code = new JSONObject(json).optInt("code", -1);
                            if (code == 0) {
                                VipPromoInfo info = ResponseParser.parseObject(json, VipPromoInfo.class);
                                // If parsing gives null, neither onLoaded nor onLoadFail is
                                // called.
                                if (readCallback != null && info != null) {
                                    readCallback.onLoaded(info);
                                }
                            } else {
                                if (readCallback != null) {
                                    readCallback.onLoadFail();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from reading the code or parsing becomes onLoadFail.
                            LOG.e(e);
                            if (readCallback != null) {
                                readCallback.onLoadFail();
                            }
                        }
                        break;
                }
            }
        });
        channel.requestWithCache(buildVoucherUrl(), 2, 1);
    }

    public void fetchChapterVip(String bookId, String chapterId) {
        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object o) {
                switch (type) {
                    case 0:
                        if (vipCallback != null) {
                            vipCallback.onLoadFail();
                        }
                        break;
                    case 5:
                        String json = (String) o;
                        try {
                            int code = new JSONObject(json).optInt("code", -1);
                            if (code == 0) {
                                // parseVipBean absorbs errors and may return null, which is then
                                // passed to onVipLoaded instead of being reported as a failure.
                                VipBean vipBean = parseVipBean(json);
                                if (vipCallback != null) {
                                    vipCallback.onVipLoaded(vipBean);
                                }
                            } else {
                                if (vipCallback != null) {
                                    vipCallback.onLoadFail();
                                }
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught here, since parse errors are already
                            // absorbed inside parseVipBean.
                            LOG.e(e);
                            if (vipCallback != null) {
                                vipCallback.onLoadFail();
                            }
                        }
                        break;
                }
            }
        });
        channel.requestWithCache(buildChapterUrl(bookId, chapterId), 2, 1);
    }

    /**
     * The parameter map goes through AccountAuthBase.signParams before it is encoded into the
     * query string, and URL.appendURLParam is then applied to the whole URL.
     */
    public final String buildVoucherUrl() {
        StringBuilder url = new StringBuilder(URL.URL_SVIP_GET_LIMIT_VOUVHER);
        Map<String, String> params = new HashMap<>();
        params.put("", Account.getInstance().getUserName());
        params.put("business_type", "vivo");
        AccountAuthBase.signParams(params);
        url.append(Util.getUrledParamStr(params));
        return URL.appendURLParam(url.toString());
    }

    public final String buildChapterUrl(String bookId, String chapterId) {
        StringBuilder url = new StringBuilder(READ_URL);
        // A null or empty chapterId gives an empty chapterId value. bookId is appended as it is,
        // so a null bookId becomes the text null.
        return URL.appendURLParam(url.append("").append(bookId)
                .append("&chapterId=").append(TextUtils.isEmpty(chapterId) ? "" : chapterId)
                .toString());
    }

    /**
     * Catches Throwable, so any parse failure returns null instead of propagating.
     */
    public final VipBean parseVipBean(String json) {
        VipBean vipBean = null;
        try {
            vipBean = ResponseParser.parseObject(json, VipBean.class);
        } catch (Throwable tr) {
            LOG.e(tr);
        }
        return vipBean;
    }
}
