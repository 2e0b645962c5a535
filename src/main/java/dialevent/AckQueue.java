package dialevent;

/** Event posted on the bus; it carries no data. */
public class AckQueue {
}
