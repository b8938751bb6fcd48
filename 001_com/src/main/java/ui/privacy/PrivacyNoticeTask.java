/*
 * Reads and updates a single "author notice" switch through the same privacy endpoints. It stores
 * the switch in the shared authorNotice field, and the view then receives that value.
 * requestPrivacy parses with parseAuthorNoticeState, which ignores the response code and maps the
 * value to "1" or "0". setPrivacy parses with parseAuthorNotice, which requires code 0 and copies
 * the raw value. In both paths, parsing happens on the HTTP callback thread. The resulting boolean
 * is captured for a UI-thread Runnable, which either passes authorNotice to onRemoteSwitchChanged
 * or shows the no-network toast.
 */
package ui.privacy;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;
import notify.MessageNotificationPresenter;
import dorrinex.UrlParams;

public class PrivacyNoticeTask {
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public MessageNotificationPresenter presenter;
    public final String privacyUrl = URL.URL_BASE_PHP_WEB_ROOT + "/zyuc/api/homepage/home/privacy?";
    public final String setPrivacyUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/homepage/home/setprivacy?";
    /**
     * Starts at "0". Both parse methods write this field, and the UI Runnables read it when they
     * run, not when they are posted.
     */
    public String authorNotice = "0";

    public PrivacyNoticeTask(MessageNotificationPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Any failure, or a response that cannot be parsed, ends in the same no-network toast, but
     * only while a view with an activity is attached.
     */
    public void requestPrivacy() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(param);
        // The sign parameters are added to the map before the query string is built, so they are
        // included in the request.
        String url = PluginRely.appendURLParam(privacyUrl + UrlParams.buildQueryString(param, "usr"));
        PluginRely.IPluginHttpListener mPluginHttpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int msgType, Object resultObj, Object... objArr) {
                if (msgType == 0) {// 0: 请求失败
                    if (isViewAttached()) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    PluginRely.showToast(presenter.getView().getResources().getString(R.string.open_book_drm_no_net));
                                }
                            }
                        });
                    }
                } else if (msgType == 5) {// 5: 请求返回数据
                    // Parsing here, before posting, means the Runnable only needs the final
                    // success flag.
                    final boolean parsed = parseAuthorNoticeState(resultObj);
                    if (isViewAttached()) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    if (parsed) {
                                        presenter.getView().onRemoteSwitchChanged(authorNotice);
                                    } else {
                                        PluginRely.showToast(presenter.getView().getResources().getString(R.string.open_book_drm_no_net));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
        PluginRely.getUrlString(true, url, mPluginHttpListener, null);
    }

    /**
     * optInt returns 0 when "code" is missing, so a reply without a code counts as success. With
     * code 0 but no body, the method returns true and leaves authorNotice unchanged. The value is
     * copied as-is: {"code":0,"body":{"author_notice":"open"}} sets authorNotice to "open", not
     * "1". A missing key sets it to "". A non-zero code, non-String input or bad JSON returns
     * false.
     */
    public final boolean parseAuthorNotice(Object resultObj) {
        if (resultObj != null && resultObj instanceof String && !TextUtils.isEmpty(((String) resultObj))) {
            try {
                JSONObject jsonObject = new JSONObject((String) resultObj);
                int code = jsonObject.optInt("code");
                JSONObject body = jsonObject.optJSONObject("body");
                if (code == 0) {
                    if (body != null) {
                        authorNotice = body.optString("author_notice");
                    }
                    return true;
                }
            } catch (JSONException e) {
                LOG.e(e);
            }
        }
        return false;
    }


    /**
     * Unlike parseAuthorNotice, the "code" field is ignored; only a "body" object is required. A
     * missing key reads as "" through optString, so it counts as open. For example, "close" gives
     * "0" and a missing key gives "1".
     */
    public final boolean parseAuthorNoticeState(Object resultObj) {
        if (resultObj != null && resultObj instanceof String && !TextUtils.isEmpty((String) resultObj)) {
            try {
                JSONObject jsonObject = new JSONObject((String) resultObj);
                JSONObject body = jsonObject.optJSONObject("body");
                if (body != null) {
                    String noticeState = body.optString("author_notice");
                    if (StringUtil.isEmpty(noticeState)) {
                        //noticeState为空时按开启处理
                        authorNotice = "1";
                    } else if (noticeState.equals("open")) {//开关的状态
                        authorNotice = "1";//开
                    } else {
                        authorNotice = "0";//关
                    }
                    return true;
                }
            } catch (JSONException e) {
                LOG.e(e);
            }
        }
        return false;
    }

    /**
     * status is sent unchanged, and the reply goes through parseAuthorNotice, so the view may
     * receive a raw server value rather than "1" or "0".
     */
    public void setPrivacy(int kind, String status) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(param);
        param.put("kinds", kind + "");
        param.put("status", status);
        String url = PluginRely.appendURLParam(setPrivacyUrl + UrlParams.buildQueryString(param, "usr"));
        PluginRely.IPluginHttpListener mPluginHttpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int msgType, Object resultObj, Object... objArr) {
                if (msgType == 0) {// 0: 请求失败
                    if (isViewAttached()) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    PluginRely.showToast(presenter.getView().getResources().getString(R.string.open_book_drm_no_net));
                                }
                            }
                        });
                    }
                } else if (msgType == 5) {// 5: 请求返回数据
                    // Unlike requestPrivacy, success here depends on the response code being 0 (or
                    // missing).
                    final boolean parsed = parseAuthorNotice(resultObj);
                    if (isViewAttached()) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    if (parsed) {
                                        presenter.getView().onRemoteSwitchChanged(authorNotice);
                                    } else {
                                        PluginRely.showToast(presenter.getView().getResources().getString(R.string.open_book_drm_no_net));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };

        PluginRely.getUrlString(true, url, mPluginHttpListener, null);

    }

    /**
     * There is no null check on presenter here, so presenter must be non-null once any request has
     * been sent.
     */
    public final boolean isViewAttached() {
        return presenter.getView() != null && presenter.getView().getActivity() != null;

    }
}
