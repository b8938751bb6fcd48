/*
 * Exposes a static run() entry point that performs no work.
 */
package fa;

public class Initializer {

    public static void run() {
    }
}
