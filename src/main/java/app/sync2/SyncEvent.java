package app.sync2;

/**
 * Posted on the bus when the watch's data changed (a sync finished or its watch-face list
 * changed), so the screens showing it reload; it carries no data.
 */
public class SyncEvent {
}
