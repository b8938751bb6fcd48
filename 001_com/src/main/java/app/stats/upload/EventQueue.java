/*
 * Buffers log records in memory and appends them to a log file once enough pile up.
 * addEventWithConfig numbers each record, queues it and calls flushToFile. flushToFile writes the
 * whole queue when the caller asks for a simple write or the queue reaches the cache size. The
 * file lives under the config's log path or else BEvent.sLogPath; once it grows past MAX_FILE_SIZE
 * it is renamed to a unique backup before the next write. Lines pass through XorOutputStream
 * unless Config.ENCRYPT_ENABLED is set.
 */
package app.stats.upload;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONObject;

public class EventQueue {
    
    /**
     * Records not yet written, in arrival order; flushToFile polls it until empty when it writes.
     */
    public Queue<LogRecord> eventList = new LinkedList<LogRecord>();
    
    /**
     * Sequence counter: a SessionEvent resets it to 0 and every other record raises it by one. A
     * session start therefore gets sn 0 and the records after it 1, 2, 3.
     */
    public int eventCount;
    
    /**
     * 100 * 1024 = 102400 bytes; a file already longer than this is rotated before the next write.
     */
    public static final int MAX_FILE_SIZE = 100 * 1024;
    
    /**
     * Number of queued records that triggers a write when no EventConfig is available.
     */
    public static final int DEFAULT_CACHE_SIZE = 10;
    
    /**
     * Used when addEventWithConfig gets a null config; if this is null too, flushToFile falls back
     * to the defaults.
     */
    public EventConfig config;
    
    public EventQueue() {
        
    }
    
    public EventQueue(EventConfig config) {
        this.config = config;
        
    }
    
    public void add(LogRecord event) {
        addEvent(event, false);
    }
    
    public synchronized void addEvent(LogRecord event, boolean simple) {
        addEventWithConfig(event,simple, config);
    }
    
    /**
     * A non-null config argument overrides the queue's own config for this call only.
     */
    public synchronized void addEventWithConfig(LogRecord event, boolean simple, EventConfig config) {
        if (event instanceof SessionEvent) {
            LOG.d("new session reset");
            eventCount = 0;
        } else {
            eventCount++;
        }
        event.sequence = eventCount;
        eventList.offer(event);
        flushToFile(simple, config == null ? this.config : config);
    }
    
    public void flushToFile(boolean simple,  EventConfig config) {
        try {
            int cacheSize;
            if (config == null) {
                cacheSize = DEFAULT_CACHE_SIZE;
            } else {
                cacheSize = config.getCacheSize();
            }
            LOG.dRealtime(config,
                    "realtime2 EventQueue this: " + this + " flushToFile mConfig: " + config + " cacheSize: " + cacheSize + " mEventList.size: " + eventList.size());
            // Example: with the default cache size of 10 and simple false, the first nine records
            // only wait in eventList and the tenth triggers a write of all ten.
            if (simple || eventList.size() >= cacheSize) {
                boolean isFirst = false;
                String logPath;
                boolean containAccount;
                // Only the default log path gets the header line; a log path from the config sets
                // containAccount false.
                if (config == null || TextUtils.isEmpty(config.getLogPath())) {
                    logPath = BEvent.sLogPath + File.separator + "mob_analysis" + Config.LOG_SUFFIX;
                    containAccount = true;
                } else {
                    logPath = config.getLogPath() + File.separator + "mob_analysis" + Config.LOG_SUFFIX;
                    containAccount = false;
                }
                File logFile = new File(logPath);
                // A newly created or empty file is marked as first so the header is written before
                // any record.
                if (!logFile.exists()) {
                    LOG.d("cache file not exist create " + logFile.getAbsolutePath());
                    if (logFile.getParentFile() != null && !logFile.getParentFile().exists()) {
                        logFile.getParentFile().mkdirs();
                    }
                    logFile.createNewFile();
                    isFirst = true;
                } else {
                    if (logFile.length() == 0) {
                        isFirst = true;
                    }
                    LOG.D("BEvent", "cache file exist " + logFile.getAbsolutePath() + " " + logFile.length());
                }
                LOG.dRealtime(config, "realtime2 EventQueue this: " + this + " flushToFile length: " + logFile.length() + " FILE_MAX_SIZE: " + MAX_FILE_SIZE);
                // Rotation renames the full file to mob_analysis_ plus a random UUID with the same
                // suffix. It then creates an empty file in its place and calls
                // BEvent.trigUploadTimer(0, 0x02, config).
                if (logFile.length() > MAX_FILE_SIZE) {
                    LOG.d("cache file too large,backUpFile...");
                    String backupFile;
                    if (config == null || TextUtils.isEmpty(config.getLogPath())) {
                        backupFile = BEvent.sLogPath + File.separator + "mob_analysis_" + UUID.randomUUID() + Config.LOG_SUFFIX;
                    } else {
                        backupFile = config.getLogPath() + File.separator + "mob_analysis_" + UUID.randomUUID() + Config.LOG_SUFFIX;
                    }
                    LOG.dRealtime(config, "realtime2 EventQueue this: " + this + " flushToFile backUpFile: " + backupFile);
                    FILE.rename(logPath, backupFile);
                    logFile.createNewFile();
                    isFirst = true;
                    BEvent.trigUploadTimer(0, 0x02, config);
                }
                PrintWriter pw;
                // With ENCRYPT_ENABLED false the bytes pass through XorOutputStream, and
                // XorInputStream applies the same XOR to read them back. Both branches open the
                // file in append mode.
                if (!Config.ENCRYPT_ENABLED) {
                    FileOutputStream out = new FileOutputStream(logPath, true);
                    XorOutputStream cout = new XorOutputStream(out);
                    pw = new PrintWriter(cout);
                } else {
                    FileOutputStream out = new FileOutputStream(logPath, true);
                    pw = new PrintWriter(out);
                }
                if (isFirst && containAccount) {
                    String header = buildHeader();
                    pw.println(header);
                }
                LogRecord event;
                // Flushing after each line pushes every record to the file as soon as it is
                // printed.
                while ((event = eventList.poll()) != null) {
                    pw.println(event.toLogString());
                    pw.flush();
                }
                pw.close();
                // Configs that ask for it trigger an upload right after each write, not only on
                // rotation.
                if (null != config && config.isAtOnceReportHttpAfterWriteFile()) {
                    BEvent.trigUploadTimer(0, 0x02, config);
                }
            }
        } catch (Exception e) {
            LOG.e("flushToFile::", e);
        }
    }
    
    /**
     * Builds the first line of a new default log file, with sn fixed at 0 and the session id from
     * SPHelperTemp, or "" if none is stored. Any failure while filling fields is swallowed, so the
     * header may lack later fields but a string is still returned.
     */
    public final String buildHeader() {
        
        JSONObject header = new JSONObject();
        try {
            header.put("type", Config.KEY_HEADER);
            header.put(Config.KEY_SESSION_ID, SPHelperTemp.getInstance().getString(Config.KEY_SESSION_ID, ""));
            header.put("ts", System.currentTimeMillis());
            header.put("sn", 0);
            header.put("package_name", TrackingHelper.getAppPackage(BEvent.getAppContext()));
            header.put("app_version", Device.APP_UPDATE_VERSION);
            header.put("device_id", Account.getInstance().getUserId());
            header.put("user_id", Account.getInstance().getUserName());
            header.put("rgt", "7");
            header.put("channel_id", Device.CHANNEL_ID);
            header.put("channel_id2", "");
            header.put("channel_inner", "");
            header.put("app_platform", Device.APP_PLATFORM);
        } catch (Throwable e) {
            
        }
        return header.toString();
    }
    
}
