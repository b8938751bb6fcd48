/*
 * Plain holder for one history row: its id and info text.
 */
package app.reader.support;

public class HistoryEntry {
    public int recordId;
    public String info;

    public HistoryEntry() {
    }
}
