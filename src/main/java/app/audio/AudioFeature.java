package app.audio;

/** Event posted on the bus; it carries no data. */
public class AudioFeature {
}
