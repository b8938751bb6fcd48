/*
 * Hands vivo banner ad results to a WebView page by loading JavaScript callback URLs. loadBannerAd
 * serializes a response's image URL, dimensions and logo flag into the JSON argument of
 * achieve_vivo_banner_ok. A null response goes through notifyBannerFailed, which calls
 * achieve_vivo_banner_failed with an error code. A shared instance is reached through getInstance.
 */
package app.vivo.ad;

import android.webkit.WebView;

import com.vivo.adsdk.ads.natived.ADResponse;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoBannerBridge {

    public static class SingletonHolder {
        public static final VivoBannerBridge instance = new VivoBannerBridge();

        public static VivoBannerBridge getInstance() {
            return instance;
        }
    }

    public static VivoBannerBridge getInstance(){
        return SingletonHolder.getInstance();
    }

    public VivoBannerBridge() {
    }

    /**
     * A JSONException is only printed, so the callback still runs with whatever keys were put
     * before the failure. Exposure is reported only after the script is loaded, so with a null
     * webView neither the page nor onExposured sees the ad.
     */
    public void loadBannerAd(WebView webView, ADResponse response){
        if(response != null){
            JSONObject jsonArg = new JSONObject();

            try {
                jsonArg.put("image_url",response.getImgUrl()) ;
                jsonArg.put("dimensions",response.getPictureDimensions());
                jsonArg.put("is_show_logo",response.isShowAdLogo() ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String method = "javascript:achieve_vivo_banner_ok(" + jsonArg.toString() +")";
            LOG.D("ad2_Log_output", "onAchieveVivoBannerAd webView: " + webView + " method: " + method);
            if(webView != null){
                webView.loadUrl(method);
                //广告展现上报
                response.onExposured();
            }

        }else{
            notifyBannerFailed(webView, 301);
        }

    }

    public void notifyBannerFailed(WebView webView, int errorCode){
        // The error code is inserted as a bare number, so the page receives an int argument, for
        // example achieve_vivo_banner_failed(301) for a null response.
        String method ="javascript:achieve_vivo_banner_failed(" + errorCode + ")";
        LOG.D("ad2_Log_output", "onAchieveVivoBannerAdFailed webView: " + webView + " method: " + method);
        if(webView != null){
            webView.loadUrl(method);
        }
    }
}
