package g7;

/**
 * One legacy behaviour event: its id, its value and when it happened.
 */
public class LogEntry {
    public final String id;
    public final String value;
    public final long time;

    public LogEntry(String id, String value) {
        this.id = id;
        this.value = value;
        this.time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return time + "\t" + id + "\t" + value;
    }
}
