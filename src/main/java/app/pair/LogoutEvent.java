package app.pair;

/**
 * Posted when the user logs out, after the local session data is cleared.
 */
public class LogoutEvent {
}
