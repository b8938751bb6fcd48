/*
 * Parameter names of the OAuth 2.0 authorization-code flow, shared by the request builders, the
 * redirect handling and the token conversions so every side reads and writes the same keys.
 */
package oauth;

public class OAuthParams {

	public static final String CLIENT_ID = "client_id";

	public static final String RESPONSE_TYPE = "response_type";

	public static final String REDIRECT_URI = "redirect_uri";

	public static final String SCOPE = "scope";

	public static final String STATE = "state";

	public static final String ACCESS_TOKEN = "access_token";

	public static final String ERROR_URI = "error_uri";

	public static final String ERROR_DESCRIPTION = "error_description";

	public static final String ERROR = "error";

	public static final String EXPIRES_IN = "expires_in";

	public static final String CODE = "code";

	public final static String EMPTY = "";

	/**
	 * Has the same value as CODE, so either one reads or writes the authorization code.
	 */
	public final static String CODE_PARAM = "code";

	public final static String CLIENT_SECRET = "client_secret";

	public final static String GRANT_TYPE = "grant_type";

	public final static String REFRESH_TOKEN = "refresh_token";

	public final static String AUTHORIZATION_CODE = "authorization_code";
}
