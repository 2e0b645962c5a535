package app.holder;

/** Posted by the skin preview screen once it is shown. */
public class ThemeEvent {
}
