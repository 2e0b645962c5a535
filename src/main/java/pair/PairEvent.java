package pair;

/** Posted when the watch asks the user to sign in again (the pairing belongs to no account). */
public class PairEvent {
}
