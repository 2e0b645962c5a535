package app.callback;

/** Tells the caller that a list load (ranks, pay list, game config, watch faces) has finished. */
public interface RankDataCallback {

    void onComplete();
}
