/*
 * Runs the OAuth 2.0 authorization-code flow. authorize opens an AuthDialog on the provider's
 * authorization URL, the returned state is checked, and the code is exchanged for a token by a
 * POST to the token URL. Subclasses supply both URLs, and clientId, clientSecret and redirectUri
 * must be set before authorize because they are encoded into the requests. Token results reach the
 * listener through a Handler as a Bundle built by AccessToken2.toBundle, while dialog errors and
 * cancels call the listener directly.
 */
package oauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.net.OnHttpEventListener;

import com.torbedor.net.BaseHttpRequest;
import net.UrlRewritingHttpClient;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

public abstract class AuthClient {

	public AuthListener listener;

	public String clientSecret;

	public Handler handler;

	public String clientId;

	public static final int MSG_ERROR = 0;

	public static final int MSG_SUCCESS = 1;

	public String redirectUri;

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;

	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void authorize(Activity activity, AuthListener listener) {

		this.listener = listener;
		// The no-argument Handler binds to the calling thread's Looper, so authorize must be
		// called on a thread with a Looper, normally the main thread, and token callbacks later
		// run on that thread.
		if (handler == null) {
			initHandler();
		}

		startAuthDialog(activity, new QueryParams());

	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case MSG_ERROR:
						if (listener != null) {
							listener.onError();
						}
						break;

					case MSG_SUCCESS:
						if (listener != null) {
							listener.onSuccess(msg.getData());
						}
						break;

					default:
						break;
				}
			}
		};
	}

	public void startAuthDialog(Context context, QueryParams params) {

		params.add(OAuthParams.CLIENT_ID, clientId);
		params.add(OAuthParams.RESPONSE_TYPE, OAuthParams.CODE);
		params.add(OAuthParams.REDIRECT_URI, redirectUri);
		// 130 random bits written in base 32 form the state value; a redirect whose state differs
		// is reported as an error, so a response not tied to this dialog is rejected.
		final String state = new BigInteger(130, new SecureRandom()).toString(32);
		params.add(OAuthParams.STATE, state);

		String url = params.appendTo(getAuthUrl());

		new AuthDialog(context, url, getRedirectUri(), new AuthListener() {

			@Override
			public void onError() {
				listener.onError();
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onSuccess(Bundle values) {

				if (!state.equals(values.getString(OAuthParams.STATE))) {
					listener.onError();
					return;
				}

				String code = values.getString(OAuthParams.CODE);
				// An empty code with a matching state leads to neither a token request nor any
				// listener call.
				if (!TextUtils.isEmpty(code)) {
					requestToken(code);
				}
			}
		}).show();
	}

	public void requestToken(String code) {

		QueryParams params = new QueryParams();

		params.add(OAuthParams.CLIENT_ID, clientId);
		params.add(OAuthParams.CLIENT_SECRET, clientSecret);

		params.add(OAuthParams.GRANT_TYPE, OAuthParams.AUTHORIZATION_CODE);
		params.add(OAuthParams.CODE, code);
		params.add(OAuthParams.REDIRECT_URI, redirectUri);

		UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(BaseHttpRequest httpRequest, int requestCode, Object e) {

				// Request code 0 is reported as an error. For code 5 the event object is parsed as
				// the token response, and a missing or empty access token also counts as an error.
				// Other codes are ignored.
				if (requestCode == 0) {

					handler.sendEmptyMessage(MSG_ERROR);

				} else if (requestCode == 5) {

					AccessToken2 accessToken = AccessToken2.parse((String) e);

					if (accessToken != null && accessToken.hasAccessToken()) {

						Bundle bundle = AccessToken2.toBundle(accessToken);

						Message message = new Message();

						message.what = MSG_SUCCESS;
						message.setData(bundle);
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(MSG_ERROR);
					}

				}
			}
		});
		// All parameters travel in the URL query string; the body map is empty.
		client.post(params.appendTo(getTokenUrl()), new HashMap());
	}

	public abstract String getTokenUrl();

	public abstract String getAuthUrl();

	public String getRedirectUri() {
		return redirectUri;
	}
}
