package callback;

import app.ble.EventListener;

/**
 * Result of a request to the watch: a code (the request's own result or state code) and the
 * data that came with it, or null. It is also an {@link EventListener}, so it can be handed to the
 * watch calls that report through {@code onEvent}.
 */
public interface DataCallback extends EventListener {

    void onResult(int code, Object data);

    @Override
    default void onEvent(int what, Object data) {
        onResult(what, data);
    }
}
