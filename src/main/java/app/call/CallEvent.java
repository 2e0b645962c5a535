package app.call;

/** Posted when a phone call starts or ends, so the service keeps its watchdog timer running. */
public class CallEvent {
}
