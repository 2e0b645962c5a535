package app.gif;

/** Told when GifPlayer's GIF has played its last frame. */
public interface PlayEndListener {
    void onPlayEnd();
}
