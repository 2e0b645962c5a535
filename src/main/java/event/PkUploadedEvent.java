package event;

/** Event posted on the bus; it carries no data. */
public class PkUploadedEvent {
}
