package app.redpoint;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;

import notice.BadgeInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**  红点数据管理
 *
 *  红点记录保存在本地缓存中，变化时通知数量
 */
public class RedPointManager {

    public static final int NONE = -1;

    public interface RedPointListener{

        void onCountChanged(int countTotal);
    }

    public interface CountProvider {

        int getCount(Map<String, BadgeInfo> BadgeInfoMap);
    }

    /**
     * Created eagerly when the class loads; the field is public and not final.
     */
    public static RedPointManager INSTANCE = new RedPointManager();

    public static RedPointManager getInstance(){

        return INSTANCE;
    }

    public static CountProvider getCountProvider(RedPointManager manager){

        return manager.countProvider;
    }

    public static Map getRedPoints(RedPointManager manager){

        return manager.redPoints;
    }

    /**
     * Keyed by each BadgeInfo's url; a later entry with the same url replaces the earlier one.
     */
    public Map<String, BadgeInfo> redPoints = new HashMap<>();

    public RedPointListener listener;

    public CountProvider countProvider;

    public void refresh(){

        // An empty map stores an empty string, which loadFromCache skips without parsing.
        if(redPoints.size() > 0){

            Collection<BadgeInfo> badgeInfos = redPoints.values();

            String redPointJson = BadgeInfo.toJsonString(badgeInfos);

            SPHelperTemp.getInstance().setString("redPointJson", redPointJson);
        }
        else{

            SPHelperTemp.getInstance().setString("redPointJson", "");
        }

        // The count is computed when the Runnable runs, so it reflects the map at that moment
        // rather than at this call.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                int countTotal = NONE;

                if(null != countProvider){

                    countTotal = countProvider.getCount(redPoints);
                }
                else{

                    BadgeInfo myInfo = redPoints.get("open://message");

                    if(null != myInfo && myInfo.isShow){

                        // A shown entry of type 0 gives 0; any other type gives its number, e.g.
                        // type 1 with number 5 reports 5.
                        countTotal = (myInfo.type == 0) ? 0 : myInfo.number;
                    }
                }

                notifyCount(countTotal);
            }
        });
    }

    /**
     * The stored badges and the saved JSON are kept; only the provider and listener are cleared.
     */
    public void reset(){

        countProvider = null;
        listener = null;
    }

    /**
     * Merges stored entries into the current map without clearing it and without calling refresh,
     * so no count is sent.
     */
    public void loadFromCache(){

        String redPointJson = SPHelperTemp.getInstance().getString("redPointJson", "");

        if(!TextUtils.isEmpty(redPointJson)){

            try{

                JSONArray array = new JSONArray(redPointJson);

                if(array.length() > 0){

                    // If one object fails to parse, entries read before it stay in the map and the
                    // rest are skipped.
                    for(int i=0; i<array.length(); i++){

                        JSONObject object = array.getJSONObject(i);

                        BadgeInfo item = BadgeInfo.fromJson(object);

                        if(null != item){

                            redPoints.put(item.url, item);
                        }
                    }
                }
            }
            catch (Exception e){

                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty input leaves the map unchanged and sends no count; otherwise all items are
     * stored before a single refresh.
     */
    public void updateRedPoints(List<BadgeInfo> items){

        if(null == items || items.size() == 0){

            return;
        }

        for(BadgeInfo info: items){

            redPoints.put(info.url, info);
        }

        refresh();
    }

    /**
     * 计数都为0时移除红点
     */
    public boolean removeRedPoint(String url){

        BadgeInfo info = redPoints.get(url);

        // An entry is removed only when both systemNum and userNum are 0, and number is not checked
        // here.
        if(null != info && info.systemNum == 0 && info.userNum == 0){

            redPoints.remove(url);

            refresh();

            return true;
        }

        return false;
    }

    public BadgeInfo getItem(String url){

        return redPoints.get(url);
    }

    /**
     * Only updates a URL already in the map; a new URL or a null badgeInfo is ignored without a
     * refresh. An entry whose number, systemNum and userNum are all 0 is removed instead of
     * stored.
     */
    public void putRedPoint(String url, BadgeInfo badgeInfo){

        BadgeInfo oldInfo = redPoints.get(url);

        if(null == oldInfo || null == badgeInfo){

            return;
        }

        if(badgeInfo.number == 0 && badgeInfo.systemNum == 0 && badgeInfo.userNum == 0){

            redPoints.remove(url);
        }
        else{

            redPoints.put(url, badgeInfo);
        }

        refresh();
    }

    /**
     * Runs on the caller's thread; without a listener the count is dropped.
     */
    public void notifyCount(int countTotal){

        if(null != listener){

            this.listener.onCountChanged(countTotal);
        }
    }

    public void setCountProvider(CountProvider countProvider) {

        this.countProvider = countProvider;
    }

    public void setListener(RedPointListener listener) {

        this.listener = listener;
    }
}
