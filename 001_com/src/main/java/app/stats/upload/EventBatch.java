/*
 * Public-field holder pairing one event's name, id, type and value with ServerConfig entries.
 */
package app.stats.upload;

import java.util.List;

public class EventBatch {

    public String eventName;
    public String eventId;
    public String eventType;
    public String eventValue;
    public List<ServerConfig> entries;
}
