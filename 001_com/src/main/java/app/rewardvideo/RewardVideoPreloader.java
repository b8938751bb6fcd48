/*
 * Asks the ad proxy to preload a reward video. A lazily created singleton supplies the instance.
 * Each call builds a Bundle with ACTION_PRELOAD, the caller's action id under POSITION_KEY and a
 * true preload flag, and optionally a code id. It passes the Bundle to the proxy's transact, whose
 * reply is only logged.
 */
package app.rewardvideo;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.LOG;

public class RewardVideoPreloader {
    public static RewardVideoPreloader INSTANCE;

    /**
     * The unlocked test skips the lock once INSTANCE exists. The second test inside the lock stops
     * two first callers from each building an instance.
     */
    public static RewardVideoPreloader getInstance() {
        if (INSTANCE == null) {
            synchronized (RewardVideoPreloader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RewardVideoPreloader();
                }
            }
        }
        return INSTANCE;
    }

    public void preloadRewardVideo(String actionId) {
        LOG.D("GZGZ", "performPreLoadRewardVideo " + actionId);
        Proxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        // With no proxy from ProxyFactory, the request is dropped without a callback or error.
        if (adProxy != null) {
            Bundle requestParamBundle = new Bundle();
            requestParamBundle.putInt(RewardVideoKeys.ACTION_KEY, RewardVideoKeys.ACTION_PRELOAD);
            requestParamBundle.putString(RewardVideoKeys.POSITION_KEY, actionId);
            requestParamBundle.putBoolean(RewardVideoKeys.PRE_LOAD_KEY, true);
            adProxy.transact(requestParamBundle, new Callback() {
                @Override
                public void onReply(Bundle replyBundle, Object... objects) {
                    LOG.D("GZGZ", "onReply " + replyBundle.toString());
                }
            });
        }
    }

    /**
     * Sends the same request as preloadRewardVideo plus CODE_ID_KEY. The log line omits the code
     * id.
     */
    public void preloadRewardVideoWithCode(String actionId, String codeId) {
        LOG.D("GZGZ", "performPreLoadRewardVideo " + actionId);
        Proxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            Bundle requestParamBundle = new Bundle();
            requestParamBundle.putInt(RewardVideoKeys.ACTION_KEY, RewardVideoKeys.ACTION_PRELOAD);
            requestParamBundle.putString(RewardVideoKeys.POSITION_KEY, actionId);
            requestParamBundle.putBoolean(RewardVideoKeys.PRE_LOAD_KEY, true);
            requestParamBundle.putString(RewardVideoKeys.CODE_ID_KEY, codeId);
            adProxy.transact(requestParamBundle, new Callback() {
                @Override
                public void onReply(Bundle replyBundle, Object... objects) {
                    LOG.D("GZGZ", "onReply " + replyBundle.toString());
                }
            });
        }
    }
}
