package account;

import com.torbedor.net.BaseHttpRequest;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import org.json.JSONObject;

/**
 * Fetches the signed-in user's profile and blocks the calling thread until the request ends (for
 * the account service, which answers other apps from a binder thread).
 */
public class UserInfoFetcher extends AuthCodeSyncRequester {
    public String userInfo;

    /** The profile body (JSON) of the signed-in user, or null when the request fails or is refused. */
    public String fetch(String appId, String packageName, String packageSign) {
        new UrlRewritingHttpClient(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int what, Object data) {
                if (what == 5) {
                    userInfo = parseBody((String) data);
                    markDone();
                } else if (what == 0) {
                    markDone();
                }
            }
        }).post(URL.buildUrl("https://uc.books.example/user/scomm/user_info"), new UserInfoRequester().buildParams());
        awaitDone();
        return userInfo;
    }

    public static String parseBody(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 0) {
                return json.getJSONObject("body").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
