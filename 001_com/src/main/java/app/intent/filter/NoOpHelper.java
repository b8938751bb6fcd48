/*
 * Holds a single static run method whose empty body does nothing.
 */
package app.intent.filter;

public final class NoOpHelper {
    public static void run() {
    }
}
