package clientlog;

/**
 * Settings of the client log: where it reports, batch and cache sizes, and the diagnosis level
 * (0 turns recording off).
 */
public class ClientLogConfig {
    public final String serverUrl;
    public boolean logEnabled;
    public int flushBulkSize = 100;
    public long maxCacheSize = 16 * 1024 * 1024L;
    public int levelSwitch;
    public int minDelayTime;
    public int maxDelayTime;

    public ClientLogConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public ClientLogConfig setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public ClientLogConfig setFlushBulkSize(int size) {
        flushBulkSize = Math.max(1, size);
        return this;
    }

    public ClientLogConfig setMaxCacheSize(long bytes) {
        maxCacheSize = bytes;
        return this;
    }

    public ClientLogConfig setLevelSwitch(int level) {
        levelSwitch = level;
        return this;
    }

    public ClientLogConfig setDelayTime(int min, int max) {
        minDelayTime = min;
        maxDelayTime = max;
        return this;
    }
}
