/*
 * Exposes one static setup method whose empty body does nothing when called.
 */
package notification;

public final class StyleSetup {
    public static void setup() {
    }
}
