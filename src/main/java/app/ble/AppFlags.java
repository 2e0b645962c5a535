package app.ble;

/**
 * Set while a dial or firmware transfer to the watch runs; the data sync that follows the transfer
 * clears it.
 */
public class AppFlags {

    private static final AppFlags INSTANCE = new AppFlags();

    private volatile boolean enabled;

    public static AppFlags getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
