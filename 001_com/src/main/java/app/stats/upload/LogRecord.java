/*
 * Base of queued records: EventQueue sets sequence and writes the toLogString output as one line.
 */
package app.stats.upload;

import org.json.JSONObject;

public abstract class LogRecord {
    
    public int sequence;
    
    public String type;
    
    public LogRecord(String type) {
        this.type = type;
    }
    
    public abstract JSONObject toJson();
    
    public abstract String toLogString();
}
