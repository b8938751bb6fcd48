/*
 * Requests a verification code for a phone number. sendCode builds the parameters: an optional
 * country code, the phone, transMode and a flag of "1" or "0". It signs them, calls onStatus, then
 * posts. The reply is parsed into the public fields code, interval and remains and reported
 * through statusCallback. Set the country code before calling sendCode, since it is read then.
 * statusCallback is read again when the reply arrives, so a callback swapped in between gets the
 * result.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmsCodeSender {

	public static final int sms = 0;
	public static final int phone = 1;

	public UrlRewritingHttpClient httpRequest;
	public StatusCallback statusCallback;

	public String countryCode;
	public int code;
	public int interval;
	public int remains;

	/**
	 * Fills code, interval and remains from the reply and returns true only when code is 0; any
	 * parse failure returns false.
	 */
	private boolean parseResponse(String result) {
		// code is read first with getInt, which throws when it is missing. In that case interval
		// and remains keep their previous values and the result is false. Without a body, both
		// interval and remains fall back to 120. For example, {"code":0,"body":{"interval":60}}
		// sets interval 60 and remains 120 and returns true.
		try {
			JSONObject json = new JSONObject(result);
			code = json.getInt(ResponseKeys.CODE);
			JSONObject body = json.optJSONObject(ResponseKeys.BODY);
			interval = body != null ? body.optInt(ResponseKeys.INTERVAL, 120) : 120;
			remains = body != null ? body.optInt(ResponseKeys.REMAINS, 120) : 120;
			return code == 0 ? true : false;
		} catch (Exception e) {
			return false;
		}

	}

	public void sendCode(String mobile, final int transMode, boolean resetFlag) {
		final Map<String, String> params = new HashMap<String, String>();

		// country_code is sent only when a non-empty code has been set.
		if (!TextUtils.isEmpty(countryCode)) {
			params.put(RequestKeys.COUNTRY_CODE, countryCode);
		}
		params.put(RequestKeys.PHONE, mobile);
		params.put(RequestKeys.TRANS_MODE, String.valueOf(transMode));
		params.put(RequestKeys.FLAG, resetFlag ? RequestKeys.FLAG_ON : RequestKeys.FLAG_OFF);

		AccountLoginBase.signParams(params);

		// Replaced on every call, so the field holds only the latest request.
		httpRequest = new UrlRewritingHttpClient(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(BaseHttpRequest event, int eventType, Object param) {
				boolean success = false;
				switch (eventType) {
				case 0:
					try {
						// parseResponse catches its own errors, so the catch below is reached
						// through the String cast. That path reports -1 along with the current
						// interval rather than remains.
						success = parseResponse((String) param);
						if (statusCallback != null) {
							statusCallback.onResult(success, code, transMode, remains);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (statusCallback != null) {
							statusCallback.onResult(false, -1, transMode, interval);
						}
					}
					break;
				case 5:
					// A successful reply reports remains as the fourth value, and the transMode
					// given to sendCode is passed back unchanged.
					success = parseResponse((String) param);
					if (statusCallback != null) {
						statusCallback.onResult(success, code, transMode, remains);
					}
					break;
				default:
					break;
				}

			}
		});
		if (statusCallback != null) {
			statusCallback.onStatus(transMode);
		}

		httpRequest.post(URL.rewriteUrl("https://uc.service.example/user/spcode/send"), params);
	}

	public class RequestKeys {
		public static final String COUNTRY_CODE = "country_code";
		public static final String PHONE = "phone";
		public static final String TRANS_MODE = "trans_mode";
		public static final String FLAG = "flag";
		public static final String FLAG_ON = "1";
		public static final String FLAG_OFF = "0";
	}

	public class ResponseKeys {
		public static final String CODE = "code";
		public static final String MSG = "msg";
		public static final String BODY = "body";
		public static final String INTERVAL = "interval";
		public static final String REMAINS = "remains";
	}

	public void setCountryCode(String code) {
		this.countryCode = code;
	}

	public void setStatusCallback(StatusCallback statusCallback) {
		this.statusCallback = statusCallback;
	}

	/**
	 * Names the same two modes as the int constants sms and phone; sendCode takes the int form.
	 */
	public static enum SendType {
		sms, phone
	}

}
