/*
 * Exposes one static setup method whose empty body does nothing when called.
 */
package notification;

public final class ActionSetupTwo {
    public static void setup() {
    }
}
