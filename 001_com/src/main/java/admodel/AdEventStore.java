package admodel;

import android.content.Context;

import ads.AdTimeUtil;

import common.ActivityHelper;
import common.CodecUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Date;

/**
 * The record of ads shown: day, position and result, kept in a file of the ad cache.
 */
public class AdEventStore {
    public static final String FILE_NAME = "ad_events";

    private final File file;
    private JSONArray records = new JSONArray();

    private AdEventStore(File file) {
        this.file = file;
    }

    public static AdEventStore create(Context context) {
        AdEventStore store = new AdEventStore(new File(ActivityHelper.getCacheDir(), FILE_NAME));
        store.reload(context);
        return store;
    }

    /** Reads the records saved in the file again. */
    public synchronized void reload(Context context) {
        String text = CodecUtil.readFileText(file);
        try {
            records = text == null ? new JSONArray() : new JSONArray(text);
        } catch (Exception e) {
            records = new JSONArray();
        }
    }

    public synchronized void save(Date date, String position, String result) {
        try {
            JSONObject record = new JSONObject();
            record.put("day", AdTimeUtil.format(date));
            record.put("pos", position);
            record.put("result", result);
            records.put(record);
            CodecUtil.writeFile(records.toString().getBytes("utf-8"), file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
