/*
 * Tests single bits of the module bitmasks that BleController holds, where i counts bits from 1.
 * Each method shifts the mask right by i-1 and checks whether the result is odd. Example: a mask
 * of 0b101 with i=3 shifts by 2 to 1, which is odd, so the feature is present.
 */
package app.device.battery;

import app.ble.BleController;
import app.log.LogHelper;

public class FeatureFlags {
    public static boolean hasFeature(int i) {
        BleController instance = BleController.getInstance();
        long appModuleId = instance.getAppModuleId();
        long module_gg1 = appModuleId >> (i - 1);

        return module_gg1 % 2 == 1;
    }

    public static boolean hasOtherFeature(int i) {
        BleController instance = BleController.getInstance();
        long otherModuleFlags = instance.getOtherModuleFlags();

        LogHelper.logDebug("TAG", "hasOtherFunc: " + otherModuleFlags);
        long module_gg1 = otherModuleFlags >> (i - 1);
        return module_gg1 % 2 == 1;
    }

    public static boolean hasExtraFeature(int i) {
        BleController instance = BleController.getInstance();
        long moduleFlags = instance.getModuleFlags();
        long module_gg1 = moduleFlags >> (i - 1);
        return module_gg1 % 2 == 1;
    }


    /**
     * Tests the bit worth 4 of the value passed in, without reading BleController.
     */
    public static boolean isFlag4Set(long otherModule) {
        return (otherModule & 4) != 0;
    }

}
