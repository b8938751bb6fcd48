/*
 * Holds one history row: its id and its info string.
 */
package sb;

public class HistoryEntry {
    public int id;
    public String info;
}
