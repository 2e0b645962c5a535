package app.event;

/** Event posted on the bus; it carries no data. */
public class ThemeChangedEvent {
}
