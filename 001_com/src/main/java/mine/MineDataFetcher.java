/*
 * Loads the personal-center profile. fetch first replays the cached reply from disk, then posts
 * the signed user name and passes the parsed UserProfile to FetchListener. A fetching flag keeps
 * one request per instance in flight. Each successful live reply is written back to the cache file
 * on a pool thread. The listener comes from the constructor and is used without a null check, so
 * it must be non-null.
 */
package mine;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import account.AccountAuthBase;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;

import app.user.profile.UserProfile;

public class MineDataFetcher implements HttpEventListener {
    public static final String TAG = "MineDataFetcher";
    public FetchListener listener;
    public HttpChannel httpChannel;

    /**
     * Set by fetch and cleared on message 0, message 5 or an encoding failure. Any other message
     * leaves it set.
     */
    public boolean fetching;

    public MineDataFetcher(FetchListener listener) {
        this.listener = listener;
    }

    public void loadCache() {
        String read = FILE.read(getCachePath());
        if (!TextUtils.isEmpty(read)) {
            parseResponse(read, true);
        }

    }

    public void fetch() {
        if (fetching) {
            return;
        }
        fetching = true;
        Map<String, String> param = new HashMap<>();
        param.put("usr", Account.getInstance().getUserName());
        // usr is put into the map before signParamsWithAccount, and that same map is then encoded
        // as the POST body.
        AccountAuthBase.signParamsWithAccount(param);
        String paramStr = Util.getUrledParamStr(param);
        httpChannel = new HttpChannel();
        httpChannel.setListener(this);
        try {
            // The cached profile is parsed synchronously, so the listener can get onSuccess twice:
            // once from disk and again from the network.
            loadCache();
            final String url = URL.appendURLParamNoSign(MineUrls.USER_MYTAB_URL);
            byte[] paramBytes = paramStr.getBytes("UTF-8");
            httpChannel.postRaw(url, paramBytes);
            LOG.D(TAG, "fetch param:" + paramStr);
        } catch (UnsupportedEncodingException e) {
            fetching = false;
            LOG.E("log", e.getMessage());
            listener.onError(e);
        }
    }

    public final boolean parseResponse(String responseJsonData, boolean fromCache) {
        LOG.D(TAG, "parseResponse json  " + responseJsonData);
        try {
            UserProfile userProfile = new UserProfile(responseJsonData);
            listener.onSuccess(userProfile);
            // Only live replies are saved, and only after the listener has received them. A bad
            // cached reply fails without reporting an error.
            if (!fromCache) {
                saveCache(getCachePath(), responseJsonData);
            }
            return true;
        } catch (JSONException | JSONCodeException e) {
            LOG.E("log", e.getMessage());
            if (!fromCache) {
                listener.onError(e);
            }
            return false;
        }
    }

    @Override
    public void onHttpEvent(BaseHttpRequest request, int Msg, Object obj) {
        switch (Msg) {
            case 0:
                fetching = false;
                // Message 0 is reported to the listener as a NetworkErrorException.
                listener.onError(new NetworkErrorException());
                break;
            case 5:
                fetching = false;
                String rspStr = (String) obj;
                parseResponse(rspStr, false);
                break;
        }
    }

    /**
     * Static, so cache writers from every instance share one monitor.
     */
    public static Object LOCK = new Object();

    public static Object getLock() {
        return LOCK;
    }

    public final String getCachePath() {
        String url = MineUrls.USER_MYTAB_URL;
        url = URL.appendURLParamNoSign(url);
        // The file name is the hash code of the converted request URL, so it stays the same for a
        // given URL and parameters.
        return PATH.getCacheDir() + URL.toConversion(url).hashCode();
    }

    public final void saveCache(final String cachePath, final String content) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (getLock()) {
                    FILE.createDirWithFile(cachePath);
                    FILE.writeFile(content.getBytes(), cachePath);
                }
            }
        });
    }

    public interface FetchListener {
        void onSuccess(UserProfile profile);

        void onError(Exception e);
    }
}
