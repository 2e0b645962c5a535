package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app events on the process-wide EventBus, so that every {@code @Subscribe} method of a
 * registered screen receives them.
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
