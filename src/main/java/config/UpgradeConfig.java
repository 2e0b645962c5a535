package config;

/**
 * Switches of the download service's self-upgrade. Self-upgrade stays off until the app turns it
 * on; while off, no self-upgrade task is queued or run.
 */
public class UpgradeConfig {

    private static volatile UpgradeConfig instance;

    public boolean selfUpgradeEnabled = false;

    public static UpgradeConfig getInstance() {
        if (instance == null) {
            synchronized (UpgradeConfig.class) {
                if (instance == null) {
                    instance = new UpgradeConfig();
                }
            }
        }
        return instance;
    }
}
