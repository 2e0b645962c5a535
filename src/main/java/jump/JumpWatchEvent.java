package jump;

/** Event posted on the bus; it carries no data. */
public class JumpWatchEvent {
}
