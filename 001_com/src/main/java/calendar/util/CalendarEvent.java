package calendar.util;

/**
 * A reminder to put into the system calendar: its kind, title and text, start and end time, and
 * how many days it repeats.
 */
public class CalendarEvent {
    private final String type;
    private final String title;
    private final String description;
    private final long startMillis;
    private final long endMillis;
    private final int repeatCount;

    public CalendarEvent(String type, String title, String description, long startMillis, long endMillis, int repeatCount) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.repeatCount = repeatCount;
    }

    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public long getStartMillis() { return startMillis; }
    public long getEndMillis() { return endMillis; }
    public int getRepeatCount() { return repeatCount; }
}
