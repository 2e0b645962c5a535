package deviceinfo;

import app.ble.BleController;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;

/** Loads the web info (model id, firmware line) of the bound watch; null when none is bound. */
public class DeviceInfoLoader {

    public DeviceWebInfo loadDeviceInfo() {
        return BleController.getInstance().getDeviceWebInfo();
    }
}
