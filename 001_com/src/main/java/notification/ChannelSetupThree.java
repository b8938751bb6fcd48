/*
 * Exposes one static setup method whose empty body does nothing when called.
 */
package notification;

public final class ChannelSetupThree {
    public static void setup() {
    }
}
