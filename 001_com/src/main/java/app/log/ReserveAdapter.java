package app.log;

/**
 * One line for the monitor log file: its kind and its text.
 */
public class ReserveAdapter {
    public int type;
    public String content;

    public ReserveAdapter(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
