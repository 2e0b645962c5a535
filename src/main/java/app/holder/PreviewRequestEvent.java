package app.holder;

/** Event posted on the bus; it carries no data. */
public class PreviewRequestEvent {
}
