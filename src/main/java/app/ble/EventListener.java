package app.ble;

/** Told the result of a watch request: a code (1 = success, 0 = failure) and the data it returned. */
public interface EventListener {
    void onEvent(int what, Object data);
}
