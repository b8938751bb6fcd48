/*
 * Mutable pair of a long timestamp and an int count.
 */
package app.log;

public final class Tick {
    public long timestamp;
    public int count;

    public Tick(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
