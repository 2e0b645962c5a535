package skinevent;

/** Event posted on the bus; it carries no data. */
public class SkinRefreshEvent {
}
