package clientlog;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects client log records with the registered properties and writes them in batches as JSON
 * lines to files/clientlog/records.log, while the diagnosis level is above 0.
 */
public class ClientLogManager {
    private static final ClientLogManager INSTANCE = new ClientLogManager();

    private ClientLogConfig config = new ClientLogConfig(null);
    private File logFile;
    private final JSONObject superProperties = new JSONObject();
    private DynamicPropertiesProvider dynamicProperties;
    private final List<JSONObject> pending = new ArrayList<>();

    public static ClientLogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, ClientLogConfig config) {
        this.config = config;
        logFile = new File(context.getApplicationContext().getFilesDir(), "clientlog/records.log");
    }

    public synchronized ClientLogConfig getConfig() {
        return config;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    public synchronized void registerDynamicSuperProperties(DynamicPropertiesProvider provider) {
        dynamicProperties = provider;
    }

    public synchronized void track(String type, JSONObject properties) {
        if (logFile == null || config.levelSwitch <= 0) {
            return;
        }
        JSONObject record = new JSONObject();
        copy(superProperties, record);
        if (dynamicProperties != null) {
            copy(dynamicProperties.getDynamicSuperProperties(), record);
        }
        copy(properties, record);
        try {
            record.put("type", type);
            record.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        pending.add(record);
        if (pending.size() >= config.flushBulkSize) {
            flush();
        }
    }

    public synchronized void flush() {
        if (logFile == null || pending.isEmpty()) {
            return;
        }
        logFile.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(logFile, logFile.length() < config.maxCacheSize)) {
            for (JSONObject record : pending) {
                out.write(record.toString());
                out.write('\n');
            }
            pending.clear();
        } catch (IOException e) {
            // kept for the next flush
        }
    }

    private static void copy(JSONObject from, JSONObject into) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                // keys() gives no null key
            }
        }
    }
}
