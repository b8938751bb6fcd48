package event;

import bus.EventBusHelper;

/** Posts events on the app's event bus. */
public class EventDispatcher {

    public static void postSafely(Object event) {
        EventBusHelper.postSafely(event);
    }

    public static void post(Object event) {
        EventBusHelper.postSafely(event);
    }
}
