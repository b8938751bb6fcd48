package bus;

import com.torbedor.iReader.tools.LOG;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus (EventBus.getDefault) with registration and posting that never throw. */
public class EventBusHelper {

    /** Registers the subscriber once; one without @Subscribe methods is left out. */
    public static void register(Object subscriber) {
        try {
            if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (RuntimeException e) {
            LOG.E("EventBus", "register " + subscriber + ": " + e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Lets the subscriber go: the pair of register, for onDestroy. */
    public static void dispatch(Object subscriber) {
        unregister(subscriber);
    }

    public static void post(Object event) {
        postSafely(event);
    }

    public static void postSafely(Object event) {
        try {
            EventBus.getDefault().post(event);
        } catch (RuntimeException e) {
            LOG.E("EventBus", "post " + event + ": " + e.getMessage());
        }
    }
}
