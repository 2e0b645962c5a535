package app.callback;

/** Told when the watch style list has changed (a style was picked or applied). */
public interface StyleCallback {
    void onCallBack();
}
