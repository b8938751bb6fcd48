/*
 * Process-wide cache of channel item lists keyed by date string, loaded lazily from an encoded
 * JSON file. getItems triggers the load while the map is null. clear and destroy drop the map, so
 * the next getItems reads the file again.
 */
package activity;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jd.ByteCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import app.channel.model.ChannelItem;
import channel.JsonChannelItem;

public class ReadRecordCache {
    public static ReadRecordCache instance;
    public Map<String, List<ChannelItem>> cache;

    /**
     * Reads the file, decodes it with ByteCodec and parses a JSON object whose keys are dates and
     * whose values are item arrays. A missing file leaves cache null; any exception is printed and
     * keeps whatever entries were filled so far.
     */
    private void loadFromFile() {
        try {
            byte[] buf = FILE.readToByte(PATH.getReadRecordPath());
            if (buf == null) {
                return;
            }
            buf = ByteCodec.decode(buf);
            JSONObject json = new JSONObject(new String(buf, "UTF-8"));
            if (cache != null) {
                cache.clear();
            }
            cache = new HashMap<>();
            Iterator<String> stringIterator = json.keys();
            while (stringIterator.hasNext()) {
                String dateKey = stringIterator.next();
                JSONArray list = json.optJSONArray(dateKey);
                // A key whose value is not an array maps to null. An empty array is first put as
                // null and then replaced by an empty list below.
                if(list==null || list.length()==0){
                    cache.put(dateKey,null);
                }
                List<ChannelItem> mList = new ArrayList<>();
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JsonChannelItem item = JsonChannelItem.fromJson(list.getJSONObject(i));
                        // Items that fromJson cannot build are skipped.
                        if (item == null) {
                            continue;
                        }
                        mList.add(item);
                    }
                    cache.put(dateKey, mList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReadRecordCache getInstance() {
        if (instance == null) {
            instance = new ReadRecordCache();
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.clear();
            instance = null;
        }
    }

    /**
     * On the call that loads the file, the entry is returned as stored, so an empty list comes
     * back as it is and no item is marked. Later calls return null for an empty list and mark each
     * item as coming from the cache.
     */
    public List<ChannelItem> getItems(String beginTime) {
        if (cache == null) {
            loadFromFile();
            if (cache != null) {
                return cache.get(beginTime);
            } else {
                return null;
            }
        }
        List<ChannelItem> items = cache.get(beginTime);
        if (items == null || items.size() == 0) {
            return null;
        }
        for (ChannelItem item : items) {
            item.setFromCache(true);
        }
        return items;
    }

    public void clear() {
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }

}
