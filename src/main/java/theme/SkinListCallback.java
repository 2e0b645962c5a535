package theme;

/** Told when the skin list request has ended: 0 when the list was loaded, 1 when it failed. */
public interface SkinListCallback {
    void onResult(int code);
}
