package galvovia;

/** Told when GalvoVia has fetched every resource of a dial, or when a fetch failed. */
public interface GalvoViaCallback {

    void onFailed();

    void onFinished();
}
