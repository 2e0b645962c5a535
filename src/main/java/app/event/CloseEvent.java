package app.event;

/**
 * Posted on the bus to have the open screens close themselves (after sign-out, a theme change
 * or the end of a setup flow); it carries no data.
 */
public class CloseEvent {
}
