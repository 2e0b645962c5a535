package app.dial2;

/**
 * The dial file side of {@link DialDfuManager} (file path / download, md5 check, start of the
 * dial push), under the name the sync code uses; both names give the same instance.
 */
public final class DialFileManager {

    private DialFileManager() {
    }

    public static DialDfuManager getInstance() {
        return DialDfuManager.getInstance();
    }
}
