package events;

/** Posted when the server configuration (app id, urls) has been loaded. */
public class ServerConfigEvent {
}
