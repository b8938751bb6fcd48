/*
 * Holds the activity, container, placement id and listener that splash ad subclasses share, plus
 * two helpers they build on. reportEvent packs its arguments into an EventMapData and forwards it
 * through MainProxy. release, the Releasable hook, strips extra children off the window's decor
 * view via clearActivityContent. VivoSplashAd's override calls super.release() first, so this
 * clearing happens before it adds its own views.
 */
package app.vivo.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.idriver.ad.loader.IAdLoaderListener;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;

public abstract class BaseSplashAd implements Releasable{

    public Activity activity;
    public ViewGroup container;
    public String placeId;
    public IAdLoaderListener listener;
    public static final String SOURCE_VIVO = "vivoAD";
    public static final String SOURCE_NET = "vivoADnet";
    public static final String pageName = "商业化开屏_vivo";
    public static final String pageNameAlt = "书城打底开屏_vivo";
    public static final String adSourceName = "书城广告";

    public BaseSplashAd(Activity activity, ViewGroup container, String placeId, IAdLoaderListener listener) {
        this.activity = activity;
        this.container = container;
        this.placeId = placeId;
        this.listener = listener;
    }

    /**
     * Every event carries the fixed page_type "screen" and an empty page_key. The four ext values
     * go in as given, so callers pass "" for unused fields. When ProxyFactory returns no
     * MainProxy, the event is dropped without notice.
     */
    public void reportEvent(boolean isLogicEvent, String adSource, String page_name,String cli_res_type,String fail_code,String fail_reason,String ad_type){
        EventMapData mapData = new EventMapData();
        mapData.page_type = "screen";
        mapData.page_name = page_name;
        mapData.cli_res_type = cli_res_type;
        mapData.page_key = "";
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_source",adSource);
        map.put("fail_code",fail_code);
        map.put("fail_reason",fail_reason);
        map.put("ad_type",ad_type);
        mapData.ext = map;
        MainProxy proxy = ProxyFactory.createProxy(MainProxy.class);
        if(proxy != null){
            proxy.bEventExt(isLogicEvent,mapData);
        }
    }

    /**
     * 移除DecorView中除第一个以外的子View
     */
    public final void clearActivityContent() {
        if (activity == null) {
            return;
        }
        ViewGroup parent;
        int count;
        try {
			// Children are removed from the highest index down, and only index 0 is kept; with
			// three children, index 2 goes and then index 1. If the decor view is not a ViewGroup,
			// the cast throws a ClassCastException, which the catch below logs.
			parent = (ViewGroup) activity.getWindow().getDecorView();
            count = parent.getChildCount();
            if (count > 1) {
                while (count > 1) {
                	parent.removeViewAt(count - 1);
                    --count;
                }
            }
        } catch (Exception e) {
            LOG.D("ad2_Log_output_clearActivityContent", e.getMessage());
        }
    }

    @Override
    public void release() {
        clearActivityContent();
    }
}
