/*
 * Contract for tracking named events with optional parameters, resetting, recording responses, and
 * checking page support.
 */
package tracking;

import java.util.Set;

public interface EventTracker {

    void track(String event);

    void track(String event, String param);

    void track(String event, Set<String> param);

    void reset();

    void respond(String event, String description);

    boolean isSupported(String page);
}
