package app.listener;

/** Listener of a home card's watch state; a card that reacts to nothing implements no method. */
public interface StatusListener {
}
