/*
 * Sends the email-account requests (code login, binding, password reset, activation and
 * verification) as signed POSTs through UrlRewritingHttpClient. Each public method first calls the
 * callback's onStart, then builds a parameter map. AccountLoginBase.signParams is applied last,
 * once every field is in the map. The map is posted to a URL passed through URL.rewriteUrl. An
 * anonymous listener then reports the outcome: event type 0 becomes a failure callback, and event
 * type 5 has its String payload parsed as JSON. Login results also come from inherited fields that
 * handleLoginResponse fills.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountApi extends AccountLoginBase {

    /**
     * Reads body.signed from a JSON reply and treats any other shape as false. For example,
     * {"body":{"signed":true}} gives true, while {"code":0} or unparseable text gives false.
     */
    private boolean isSigned(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject body = json.optJSONObject("body");
            if (body != null) return body.optBoolean("signed", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shared by forgetPassword and verifyEmail; the map carries only the email before signing.
     */
    private Map<String, String> buildEmailParams(String email) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("email", email);

        AccountLoginBase.signParams(params);

        return params;
    }

    /**
     * The callback may be null; every notification is guarded, so the request is still sent
     * without one.
     */
    public void loginWithEmail(String email, String pcode, final PhoneBindCallback callback) {
        if (callback != null) callback.onStart();

        UrlRewritingHttpClient httpRequest = new UrlRewritingHttpClient(
                new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(BaseHttpRequest event, int eventType, Object param) {
                        switch (eventType) {
                            case 0: {
                                // A failed event reports no session id and both flags false, with
                                // -1 as the error code.
                                if (callback != null) callback.onResult(false, -1, null, false, false);
                            }
                            break;
                            case 5: {
                                // handleLoginResponse has to run before the callback is built,
                                // because the error code, session id and both flags are read from
                                // instance fields that it sets for this reply.
                                boolean result = handleLoginResponse((String) param);
                                if (callback != null)
                                    callback.onResult(result, AccountApi.this.errorCode, AccountApi.this.pcodeSid,
                                            AccountApi.this.newlyBound, AccountApi.this.mergedFlag);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
        );

        Map<String, String> params = buildLoginParams(email, pcode);

        httpRequest.post(URL.rewriteUrl("https://uc.service.example/user/smail/login/pcode"), params);
    }

    /**
     * Posts the email and code to the bind endpoint and reports success from the reply's code
     * alone; no session id or flags are ever passed back.
     */
    public void bindEmail(String email, String pcode, final PhoneBindCallback callback) {
        if (callback != null) callback.onStart();

        UrlRewritingHttpClient httpRequest = new UrlRewritingHttpClient(
                new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(BaseHttpRequest event, int eventType, Object param) {
                        // Stays -1 when the reply cannot be parsed, and optInt also gives -1 when
                        // "code" is absent. Only a code of exactly 0 counts as success: {"code":0}
                        // gives onResult(true, 0, ...) and {"code":7} gives onResult(false, 7,
                        // ...).
                        int status = -1;
                        switch (eventType) {
                            case 0: {
                                if (callback != null) callback.onResult(false, -1, null, false, false);
                            }
                            break;
                            case 5: {
                                try {
                                    status = new JSONObject((String) param)
                                            .optInt("code", -1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (callback != null)
                                    callback.onResult(status == 0, status, null, false, false);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
        );

        Map<String, String> params = buildBindParams(email, pcode);

        httpRequest.post(URL.rewriteUrl("https://uc.service.example/user/smail/bind/pcode"), params);
    }

    /**
     * Same fields as buildBindParams; the two differ only in which endpoint they are posted to.
     */
    private Map<String, String> buildLoginParams(String email, String pcode) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("email", email);
        params.put("pcode", pcode);

        AccountLoginBase.signParams(params);

        return params;
    }

    /**
     * Holds email and pcode, signed last like the other builders.
     */
    private Map<String, String> buildBindParams(String email, String pcode) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("email", email);
        params.put("pcode", pcode);

        AccountLoginBase.signParams(params);

        return params;
    }

    /**
     * Both event paths hide the progress dialog before reporting. A reply always goes to
     * onComplete with false as its first argument, so the server code is the only outcome signal.
     */
    public void forgetPassword(String email, final LoginListener callback) {
        if (callback != null) callback.onStart();

        UrlRewritingHttpClient httpRequest = new UrlRewritingHttpClient(
                new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(BaseHttpRequest event, int eventType, Object param) {

                        switch (eventType) {
                            case 0: {
                                APP.hideProgressDialog();
                                if (callback != null) callback.onError(-1, null);
                            }
                            break;
                            case 5: {
                                APP.hideProgressDialog();

                                if (param != null) {
                                    try {
                                        // optInt without a fallback yields 0 when "code" is
                                        // missing. A reply of {} therefore reports status 0, while
                                        // text that is not JSON goes to onError(-1, null).
                                        int status = new JSONObject((String) param)
                                                .optInt("code");
                                        if (callback != null) callback.onComplete(false, status);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (callback != null) callback.onError(-1, null);
                                    }
                                } else {
                                    if (callback != null) callback.onError(-1, null);
                                }

                            }
                            break;
                            default:
                                break;
                        }

                    }
                }
        );

        Map<String, String> params = buildEmailParams(email);

        httpRequest.post(URL.rewriteUrl("https://uc.service.example/user/smail/password/forget"), params);
    }

    /**
     * The reply's code and msg are passed straight to onResult. Only an event of type 0, or a
     * reply that fails to parse, reaches onError(-1, null).
     */
    public void activateAccount(String email, String pass, String userName, final ActivateCallback callback) {
        if (callback != null) callback.onStart();

        UrlRewritingHttpClient httpRequest = new UrlRewritingHttpClient(
                new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(BaseHttpRequest event, int eventType, Object param) {

                        switch (eventType) {
                            case 0: {
                                APP.hideProgressDialog();
                                if (callback != null) callback.onError(-1, null);
                            }
                            break;
                            case 5: {
                                APP.hideProgressDialog();

                                try {
                                    JSONObject json = new JSONObject((String) param);
                                    // A missing "code" becomes 0 and a missing "msg" becomes an
                                    // empty string, so a reply of {} reports onResult(0, "").
                                    int errorno = json.optInt("code");
                                    String errmsg = json.optString("msg");
                                    if (callback != null) callback.onResult(errorno, errmsg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) callback.onError(-1, null);
                                }

                            }
                            break;
                            default:
                                break;
                        }

                    }
                }
        );

        Map<String, String> params = buildActivateParams(email, pass, userName);

        httpRequest.post(URL.rewriteUrl("https://uc.service.example/user/smail/activate"), params);
    }

    /**
     * Along with the credentials, it adds the device identifiers, channel and version ids from the
     * app classes, and a fixed refresh_mytoken of "0". The userName argument fills "type", and
     * "user_name" comes from the stored Account instance.
     */
    private Map<String, String> buildActivateParams(String email, String pass, String userName) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("email", email);
        params.put("password", pass);
        params.put("imei", DeviceInfor.getIMEI());
        params.put("device", DeviceInfor.model);
        params.put("channel_id", Device.CUSTOMER_ID);
        params.put("version_id", Device.VERSION_ID);
        params.put("refresh_mytoken", "0");
        params.put("type", userName);
        params.put("user_name", Account.getInstance().getUserName());

        AccountLoginBase.signParams(params);

        return params;
    }

    /**
     * Asks whether the email is signed and passes that through onComplete; a null payload goes to
     * onError(-1, null) instead.
     */
    public void verifyEmail(String email, final LoginListener callback) {
        if (callback != null) callback.onStart();

        UrlRewritingHttpClient httpRequest = new UrlRewritingHttpClient(
                new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(BaseHttpRequest event, int eventType, Object param) {

                        switch (eventType) {
                            // Event 0 hides the progress dialog, like the other requests here.
                            case 0: {
                                APP.hideProgressDialog();
                                if (callback != null) callback.onError(-1, null);
                            }
                            break;
                            case 5: {
                                APP.hideProgressDialog();
                                if (param != null) {
                                    boolean signed = isSigned((String) param);
                                    // The second argument is fixed at 0; only the first argument
                                    // carries the reply's meaning.
                                    if (callback != null) callback.onComplete(signed, 0);
                                } else {
                                    if (callback != null) callback.onError(-1, null);
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
        );

        Map<String, String> params = buildEmailParams(email);

        httpRequest.post(URL.rewriteUrl("https://uc.service.example/user/smail/verify"), params);
    }
}
