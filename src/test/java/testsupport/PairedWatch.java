package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import api.ApiCallbacks;
import app.ble.BleController;
import app.config2.HttpManager;
import app.data.DataManager;
import app.device.battery.BleAppInfoManager;
import app.prefs.PrefsHelper;

/**
 * The state the app holds once a watch has been paired (ScanActivity.saveDevice) and StartPageAct has run: a
 * server (tourist) account, a bound device of model 1001 ("HitFit" BLE name on the stand-in) and the app info.
 * Also the waits for the app's asynchronous callbacks.
 */
public final class PairedWatch {
    public static final int PROJECT = 1001;
    public static final String MAC = "AA:BB:CC:DD:EE:01";

    private PairedWatch() {
    }

    /** Returns the server user id. */
    public static int pair(Context ctx) {
        DataManager.instance = null; // singletons outlive Robolectric's per-test application
        BleAppInfoManager.getInstance().cacheKey = "**";
        BleAppInfoManager.getInstance().cachedDeviceInfo = null;
        Object[] r = call(cb -> new UserUtils().registerTourist(ctx, cb));
        int webId = ((UserLoginEntity) r[1]).getData2().getId();
        HttpManager.getInstance().setUserIdAndVersion(String.valueOf(webId), "1.0");
        User user = new User();
        user.setUserId("local1");
        user.setWebId(String.valueOf(webId));
        DataManager.getInstance().saveUser(user);
        PrefsHelper.putString2(ctx, "CURRENT_USER_ID", "local1");
        DataManager.getInstance().saveDevice(new Device(MAC, "local1", "HitFit-01", "CorvexWatch", "", true,
                String.valueOf(PROJECT), null, "", 0, 0, 0));
        BleAppInfoManager.getInstance().fetchAppInfo(ctx);
        waitFor(() -> !PrefsHelper.getString2(ctx, "SAVE_BLE_MSG1", "").isEmpty()); // saveAppInfo
        assertNotNull(BleController.getInstance().getDeviceWebInfo());
        return webId;
    }

    /** Runs one request and returns {success, reply} once its callback has come. */
    public static Object[] call(Consumer<ApiCallbacks.ResponseCallback> request) {
        CountDownLatch latch = new CountDownLatch(1);
        Object[] out = new Object[2];
        request.accept(new ApiCallbacks.ResponseCallback() {
            @Override public <T> void onSuccess(T data) { out[0] = true; out[1] = data; latch.countDown(); }
            @Override public <T> void onFailure(T data) { out[0] = false; out[1] = data; latch.countDown(); }
        });
        await(latch);
        return out;
    }

    public static void await(CountDownLatch latch) {
        waitFor(() -> latch.getCount() == 0);
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                TimeUnit.MILLISECONDS.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
