package event;

import bus.EventBusHelper;

/** Posts events on the app's event bus. */
public class EventPoster {

    public static void postSafely(Object event) {
        EventBusHelper.postSafely(event);
    }

    /** Asks the screens on the bus to refresh (a RefreshEvent). */
    public static void refresh() {
        EventBusHelper.postSafely(new RefreshEvent());
    }

    /** The event of refresh(). */
    public static class RefreshEvent {
    }
}
