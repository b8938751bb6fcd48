/*
 * Fetches the user's privacy switch settings from the backend, shows them in the presenter's view,
 * and sends switch changes back to the server. requestPrivacy and setPrivacy both add the user
 * name and sign parameters to a query string and request the URL through PluginRely. On message
 * type 5, the response goes either to a caller's callback or to applyPrivacyConfig.
 * applyPrivacyConfig parses the JSON "body" and, on the UI thread, syncs the switches with codes
 * 6, 7 and 10. hasActivity is checked both before posting to the UI thread and again inside the
 * Runnable, because the screen may be gone by the time a response arrives.
 */
package ui.privacy;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import notify.VivoMessageNotificationPresenter;
import dorrinex.UrlParams;

/**
 * 通过接口从后端获取配置更新UI
 */
public class PrivacyConfigLoader {

    /**
     * Switch ids passed to the view's syncSwitch, and (from callers) sent as the "kinds" value in
     * setPrivacy.
     */
    public static final int VIP_TYPE = 6;
    public static final int VIP_TYPE_UPDATE = 7;
    public static final int VIP_TYPE_SHELF = 10;
    public VivoMessageNotificationPresenter presenter;
    /**
     * The URL ends in "?" so the built query string can be appended directly; setPrivacyUrl uses a
     * different base (PluginRely.URL_BASE_PHP).
     */
    public final String privacyUrl = URL.URL_BASE_PHP_WEB_ROOT + "/zyuc/api/homepage/home/privacy?";


    public static final int MAX_CODE = 1000;
    public static final String VIVO_ASSET = "vivo_asset"; //code=6
    public static final String VIVO_BK_UPDATE = "vivo_bk_update"; //code=7
    public static final String SHELF_BK_UPDATE = "shelf_bk_update";  //code=10

    public final String setPrivacyUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/homepage/home/setprivacy?";
    public String notice = "0";

    /**
     * The presenter may be null; hasActivity checks for that before any view access.
     */
    public PrivacyConfigLoader(VivoMessageNotificationPresenter presenter) {
        this.presenter = presenter;
    }

    public interface ResultCallback {
        void onResult(Object resultObj);
    }

    /**
     * callback may be null, in which case the response is applied to the view through
     * applyPrivacyConfig.
     */
    public void requestPrivacy(ResultCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("usr", PluginRely.getUserName());
        // Sign parameters are added before the query string is built, so they end up in the URL
        // along with "usr".
        PluginRely.addSignParam(param);
        String url = PluginRely.appendURLParam(privacyUrl + UrlParams.buildQueryString(param, "usr"));
        PluginRely.IPluginHttpListener mPluginHttpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int msgType, Object resultObj, Object... objArr) {
                if (msgType == 0) {// 0: 请求失败
                    if (hasActivity()) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the Runnable, because the activity can go
                                // away between posting and running.
                                if (hasActivity()) {
                                    PluginRely.showToast(presenter.getView().getResources().getString(R.string.open_book_drm_no_net));
                                }
                            }
                        });
                    }
                } else if (msgType == 5) {// 5: 请求返回数据
                    // With a callback, the raw response object is handed over unparsed and the
                    // view is not touched here.
                    if (callback != null) {
                        callback.onResult(resultObj);
                    } else {
                        applyPrivacyConfigTo(PrivacyConfigLoader.this, resultObj);
                    }
                }
            }
        };
        PluginRely.getUrlString(true, url, mPluginHttpListener, null);
    }


    /**
     * Input that is not a String, or is an empty String, is ignored; a JSONException is only
     * logged. Parsing runs on the caller's thread and view updates run on the UI thread. A key
     * that is missing or empty leaves its switch unchanged. Any value other than "open" (for
     * example "close") turns the switch off. clearState runs after every posted update, even when
     * none of the three keys were present.
     */
    public final void applyPrivacyConfig(Object mObj) {
        if (mObj instanceof String && !TextUtils.isEmpty(((String) mObj))) {
            try {
                JSONObject jsonObject = new JSONObject((String) mObj);
                final JSONObject body = jsonObject.optJSONObject("body");
                if (body != null && hasActivity()) {
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasActivity()) {
                                String asset = body.optString(VIVO_ASSET, "");
                                if (!TextUtils.isEmpty(asset)) { // 刷新开关状态
                                    boolean isOpen = TextUtils.equals("open", asset);
                                    presenter.getView().syncSwitch(VIP_TYPE, isOpen);
                                }
                                String isUpdate = body.optString(VIVO_BK_UPDATE, "");
                                if (!TextUtils.isEmpty(isUpdate)) {  //书籍更新开关
                                    boolean isUpdateOpen = TextUtils.equals("open", isUpdate);
                                    presenter.getView().syncSwitch(VIP_TYPE_UPDATE, isUpdateOpen);
                                    // Only the book-update switch is also saved locally, under
                                    // "book_update_state".
                                    SPHelperTemp.getInstance().setBoolean("book_update_state", isUpdateOpen);
                                }
                                String isBkShelf = body.optString(SHELF_BK_UPDATE, ""); //书架同步开关
                                if (!TextUtils.isEmpty(isBkShelf)) {
                                    boolean isBkSelectOpen = TextUtils.equals("open", isBkShelf);
                                    presenter.getView().syncSwitch(VIP_TYPE_SHELF, isBkSelectOpen);
                                }
                                presenter.getView().clearState();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                LOG.e(e);
            }
        }
    }

    /**
     * Static bridge that the anonymous listeners use to reach applyPrivacyConfig on the outer
     * instance.
     */
    private static void applyPrivacyConfigTo(PrivacyConfigLoader object, Object resultObj) {
        object.applyPrivacyConfig(resultObj);
    }

    /**
     * status is sent unchanged. When isWaitingOperation is true, failures are silent and the view
     * is not refreshed; only the local book-update flag may change.
     */
    public void setPrivacy(int kind, String status, final boolean isWaitingOperation) {
        Map<String, String> param = new HashMap<>();
        param.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(param);
        param.put("kinds", kind + "");
        param.put("status", status);
        String url = PluginRely.appendURLParam(setPrivacyUrl + UrlParams.buildQueryString(param, "usr"));

        PluginRely.IPluginHttpListener mPluginHttpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int msgType, Object resultObj, Object... objArr) {
                if (msgType == 0) {// 0: 请求失败
                    if (!isWaitingOperation) {
                        if (hasActivity()) {
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (hasActivity()) {
                                        PluginRely.showToast(presenter.getView().getResources().getString(R.string.open_book_drm_no_net));
                                    }
                                }
                            });
                        }
                    }
                } else if (msgType == 5) {// 5: 请求返回数据
                    if (isWaitingOperation) {
                        // Only a kind of 7 updates local storage, and only to true: a reply with
                        // any value other than "open" leaves the stored flag as it was. Any
                        // exception from the cast or the parse is caught and printed.
                        if (kind == VIP_TYPE_UPDATE) { //请求成功后更新本地状态
                            try {
                                JSONObject jsonObject = new JSONObject((String) resultObj);
                                final JSONObject body = jsonObject.optJSONObject("body");
                                if (body != null) {
                                    String isUpdate = body.optString(VIVO_BK_UPDATE, "");
                                    if (TextUtils.equals("open", isUpdate)) {
                                        SPHelperTemp.getInstance().setBoolean("book_update_state", true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else { // 请求成功刷新UI
                        // In the normal case the reply is parsed and applied to the view, the same
                        // way requestPrivacy does without a callback.
                        applyPrivacyConfigTo(PrivacyConfigLoader.this, resultObj);
                    }
                }
            }
        };
        PluginRely.getUrlString(true, url, mPluginHttpListener, null);
    }

    /**
     * True only when the presenter, its view and the view's activity are all non-null.
     */
    public final boolean hasActivity() {
        return presenter != null && presenter.getView() != null && presenter.getView().getActivity() != null;
    }
}
