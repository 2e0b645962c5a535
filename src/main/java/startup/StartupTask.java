package startup;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

/**
 * Work the home screen starts once the app may use Bluetooth and location: the background service
 * that keeps the watch connected. Later calls in the same process do nothing.
 */
public class StartupTask {

    private static final StartupTask INSTANCE = new StartupTask();

    private boolean started;

    public static StartupTask getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        HitFitApplication.getInstance().startMainService();
    }
}
